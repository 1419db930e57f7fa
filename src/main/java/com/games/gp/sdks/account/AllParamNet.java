/*
 * Builds the request body for the combined parameter call from a token plus two derived counters,
 * posts it, and returns the response text, or an empty string on failure. Both counters treat
 * Global.curTime as seconds and format it as a yyyy-MM-dd day in the default time zone.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AllParamNet extends BaseNet {

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    
    public String getAllParam(final String token){
        String result = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("token", token);
            jsonObj.put("day_count", String.valueOf(getDayCount()));
            jsonObj.put("reg_count", String.valueOf(getRegCount()));
            result = GPHttp.postString(URLConfig.getUrlGetAllParam(), "data", jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Keeps a persisted per-day counter. Each call on the same day as the stored login_time
     * increments it, so a stored 2 returns 3. A new day, or no stored day, resets it to 1 and
     * records today, so calling getAllParam twice in one day counts twice.
     */
    private int getDayCount(){
        SharedPreferences sharedPreferences = GlobalHelper.getmCurrentActivity().getSharedPreferences("day_count_file", Context.MODE_PRIVATE);
        String now = format.format(new Date(Global.curTime * 1000L));
        String last = sharedPreferences.getString("login_time", "");
        boolean isToday = false;
        if("".equals(last)){
            isToday = false;
        }else{
            isToday = now.equals(last) ? true : false;
        }
        
        int count = 0;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if(isToday){
            count = sharedPreferences.getInt("day_count", 0);
            count ++;
            edit.putInt("day_count", count);
        }else{
            count = 1;
            edit.putInt("day_count", count);
            edit.putString("login_time", now);
        }
        edit.apply();
        return count;
    }
    
    /**
     * Counts whole days from the registration day to today, rounded so that days not exactly 24
     * hours long still count as one. 0 or less gives 0, 1 to 3 return themselves, 4 to 7 give 4,
     * and more gives 5; a parse failure leaves 0.
     */
    private int getRegCount(){
        String regDay = format.format(new Date(Global.regTime * 1000L));
        String now = format.format(new Date(Global.curTime * 1000L));
        long totalReg = 0;
        
        try {
            totalReg = Math.round((format.parse(now).getTime() - format.parse(regDay).getTime()) / (1000.0 * 60 * 60 * 24));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(totalReg <= 0){
            return 0;
        }else if(totalReg == 1){
            return 1;
        }else if(totalReg == 2){
            return 2;
        }else if(totalReg == 3){
            return 3;
        }else if(totalReg > 3 && totalReg <= 7){
            return 4;
        }else{
            return 5;
        }
    }
}
