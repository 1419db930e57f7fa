/*
 * Fetches the combined start-up parameter response through AllParamNet. When its status is 1, each
 * section of its data object goes to a handler: one may start a game update, one loads or clears
 * ads, one stores or clears the recharge list in preferences, and the rest forward activity, mail
 * and log-init entries. Each handler catches its own exceptions, so a bad section does not stop
 * those after it. A failed request, an unparsable reply or any other status clears the stored
 * recharge list.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Constants;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.account.biz.ActivityCenterBiz;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllParamBiz {

    private static AllParamBiz instance;
    private Context context = null;
    
    private AllParamBiz(final Context context){
        this.context = context;
    }
    
    /**
     * Created lazily; the context from the first call is kept, and contexts passed later are
     * ignored.
     */
    public static AllParamBiz getInstance(final Context context){
        if(instance == null){
            instance = new AllParamBiz(context);
        }
        return instance;
    }
    
    public void getAllParam(final String token){
        try{
            String json = new AllParamNet().getAllParam(token);
            JSONObject jsonObj = new JSONObject(json);
            // Because of the early return below, clearRechargeList only runs when the request,
            // parsing or the status check fails. An empty reply from AllParamNet fails parsing and
            // ends up there too.
            if(jsonObj.has("status") && jsonObj.getInt("status") == 1){
            	JSONObject dataObj = jsonObj.getJSONObject("data");
            	checkVersion(dataObj);
            	getAdList(dataObj);
                getRechargeList(dataObj);
                getActivityList(dataObj);
                getMailList(dataObj);
                getLogInit(dataObj);
                getOtherParams(dataObj);
                return;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        clearRechargeList();
    }
    
    /**
     * getJSONArray throws if the value is not an array; the exception is caught and
     * ActivityCenterBiz is not called.
     */
    private void getActivityList(final JSONObject jsonObj){
        try{
            if(jsonObj.has("getActData")){
                JSONArray actDataArr = jsonObj.getJSONArray("getActData");
            	ActivityCenterBiz.getInstance().getActData(actDataArr);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * The value is read as text and parsed back into an array. Empty text publishes status 0 with
     * an empty array; anything else publishes status 1 with the parsed array. arrLogInit is only
     * replaced when the array has entries, so an empty array keeps the previous one, and a parse
     * failure leaves logInitJson unchanged.
     */
    private void getLogInit(final JSONObject jsonObj){
        try{
            if(jsonObj.has("getLogInit")){
                String data = jsonObj.optString("getLogInit", "");
                if(data == null || "".equals(data)){
                    JSONObject json = new JSONObject();
                    JSONArray array = new JSONArray();
                    json.put("status", 0);
                    json.put("data", array);
                    Constants.logInitJson = json.toString();
                }else{
                    JSONObject json = new JSONObject();
                    json.put("status", 1);
                    JSONArray array = new JSONArray(data);
                    json.put("data", array);
                    
                    if(array.length() > 0){
                        Constants.arrLogInit = new int[array.length()];
                        for(int i = 0; i < array.length(); i ++){
                            Constants.arrLogInit[i] = array.getInt(i);
                        }
                    }
                    Constants.logInitJson = json.toString();
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * An update is started only when a non-empty download address is present; is_update defaults
     * to 0 when it is missing.
     */
    private void checkVersion(final JSONObject jsonObj){
        try{
            if(jsonObj.has("checkVersion")){
                JSONObject version = jsonObj.optJSONObject("checkVersion");
                if(version != null){
                    String downloadUrl = "";
                    if(version.has("download")) downloadUrl = version.getString("download");
                    int isUpdate = 0;
                    if(version.has("is_update")) isUpdate = version.getInt("is_update");
                    if(!"".equals(downloadUrl)){
                        GameUpdateUtil.getInstance(GlobalHelper.getmCurrentActivity()).updateGame(downloadUrl, isUpdate);
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    private void getOtherParams(final JSONObject jsonObj){
    }
    
    /**
     * A missing getAdList key changes nothing. An empty or non-array value, or an exception,
     * blanks the stored init_ad entry.
     */
    private void getAdList(final JSONObject jsonObj){
        try{
        	if(jsonObj.has("getAdList")){
        		JSONArray jsonArr = jsonObj.optJSONArray("getAdList");
        		if(jsonArr != null && jsonArr.length() > 0){
        			GameAdBiz.getInstance(context).loadNetData(jsonArr);
        		}else{
        			SharedPreferences sp = context.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE);
	                android.content.SharedPreferences.Editor edit = sp.edit();
	                edit.putString("init_ad", "");
	                edit.apply();
        		}
        	} 
        }catch(Exception ex){
            ex.printStackTrace();
            SharedPreferences sp = context.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor edit = sp.edit();
            edit.putString("init_ad", "");
            edit.apply();
        }
    }
    
    /**
     * Unlike the ad list, a missing key here also clears. The stored activity_ad text is kept only
     * when getRecharge is a non-empty array; every other path falls through to clearRechargeList.
     */
    private void getRechargeList(final JSONObject jsonObj){
        SharedPreferences sp = context.getSharedPreferences("activity_ad_file", Context.MODE_PRIVATE);
        try{
            if(jsonObj.has("getRecharge")){
                JSONArray jsonArr = jsonObj.optJSONArray("getRecharge");
                if(jsonArr != null && jsonArr.length() > 0){
                    android.content.SharedPreferences.Editor edit = sp.edit();
                    edit.putString("activity_ad", jsonArr.toString());
                    edit.apply();
                    return;
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        clearRechargeList();
    }
    
    private void clearRechargeList(){
        SharedPreferences sp = context.getSharedPreferences("activity_ad_file", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor edit = sp.edit();
        edit.putString("activity_ad", "");
        edit.apply();
    }
    
    /**
     * optJSONArray yields null when the value is not an array, and that null is passed on to
     * MailBiz as is.
     */
    private void getMailList(final JSONObject jsonObj){
        try{
            if(jsonObj.has("getMailList")){
                JSONArray jsonArr = jsonObj.optJSONArray("getMailList");
                MailBiz.getInstance().getMailList(jsonArr);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
