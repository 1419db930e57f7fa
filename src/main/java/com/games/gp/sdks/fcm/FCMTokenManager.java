/*
 * Manages the Firebase Cloud Messaging token upload and the server calls for push messages. An
 * upload happens only after a "not uploaded" flag has been stored in SharedPreferences, either by
 * sendRegistrationToServer or by a failed upload; a missing flag reads as already uploaded.
 * doUploadToken then posts the token with the device time zone on a background thread and stores
 * the result as the new flag. The static isUploading field stops overlapping doUploadToken calls
 * from starting a second upload. sendFCMMessage and delPush post synchronously and return the raw
 * response, or an empty string on any early exit or error.
 */
package com.games.gp.sdks.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.URLConfig;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.AdSDKApi;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class FCMTokenManager {
    /**
     * Set before the upload thread starts and cleared in its finally block, so a failed post also
     * releases it.
     */
    private static boolean isUploading = false;
    /**
     * Falls back to AdSDKApi.GetContext when given null, then clears the uploaded flag. The token
     * argument is only logged, and the checks after the flag write end the method with no further
     * action.
     */
    public static void sendRegistrationToServer(Context context, String token) {
        Logger.e("sendRegistrationToServer token = " + token);
        if (context == null) {
            if (AdSDKApi.GetContext() == null){
                return;
            }
            context = AdSDKApi.GetContext();
        }
        //强制更新服务器token
        setTokenHasUploaded(context, false);

        if(context == null){
            return;
        }

        if ("".equals(GPSDK.getUid())){
            return;
        }
    }

    public static void doUploadToken(final Context context, String token){
        if(isUploading){
            return;
        }

        try {

            // A null or empty argument is replaced by the token FirebaseInstanceId currently
            // holds. Error is caught too, so a missing or failing Firebase setup just skips the
            // upload.
            if (token == null || "".equals(token)) {
                token = FirebaseInstanceId.getInstance().getToken();
            }

            if (token == null){
                return;
            }

            if ("".equals(token)){
                return;
            }

        } catch(Exception | Error ex){
            return;
        }

        // The flag defaults to uploaded, so this returns unless sendRegistrationToServer or an
        // earlier failed post has written 0.
        if (getIsTokenHasUploaded(context)) {
            return;
        }

        if (!DataCenter.isFcm(context)){
            return;
        }

        final String _token = token;

        isUploading = true;

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    boolean ret = postToken(_token);
                    Log.e("Unity", "FCM Token uplaod :" + ret);
                    // A false result stores 0, so the next doUploadToken call tries again.
                    setTokenHasUploaded(context, ret);
                }catch(Exception e){
                    Log.e("Unity", "Uplaod FCM Token Exception:" + e.getMessage());
                }finally {
                    isUploading = false;
                }
            }
        }).start();
    }


    /**
     * Posts the token and the default time zone id, for example "Asia/Tokyo". It succeeds only
     * when the response JSON has status 1; any exception, including an unparsable reply, gives
     * false.
     */
    private static boolean postToken(String token) {
        TimeZone tz = TimeZone.getDefault();
        boolean ret = false;
        try {
            JSONObject object = new JSONObject();
            object.put("token", token);
            object.put("timezone", tz.getID());
            String api = URLConfig.getUrlUploadFcmToken();
            String data = GPHttp.postString(api, "", object);
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.optInt("status", 0) == 1) {
                ret = true;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return ret;
    }


    private static void setTokenHasUploaded(Context context, boolean ret) {
        if (context == null) {
            return;
        }

        // The flag lives in the preferences file named after the app package, stored as 1 for
        // uploaded and 0 otherwise.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putInt("FCM_TOKEN_UPDATED__", ret ? 1 : 0).apply();
    }

    private static boolean getIsTokenHasUploaded(Context context) {
        if (context == null) {
            return false;
        }

        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        int iRet = preferences.getInt("FCM_TOKEN_UPDATED__", 1);
        return iRet == 1;
    }


    /**
     * send_time is formatted in Asia/Shanghai time whatever the device zone, so a Date at 00:00
     * UTC is sent as 08:00:00 of the same day. A null time throws inside the try and yields an
     * empty string.
     */
    public static String sendFCMMessage(String title,String content,Date time,String token) {
        if (TextUtils.isEmpty(token)){
            return "";
        }

        try {

            if (!DataCenter.isFcm(GlobalHelper.getmCurrentActivity())){
                return "";
            }

            if (TextUtils.isEmpty(token)){
                return "";
            }

            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("zh", ""));
            ft.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            JSONObject object = new JSONObject();
            object.put("token", token);
            object.put("title", title);
            object.put("content", content);
            object.put("send_time", ft.format(time));

            String api = URLConfig.getUrlFcmPush();
            return GPHttp.postString(api, "", object);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return "";
    }

    /**
     * Sends pushid as the "ids" field and returns the server reply. The FCM check uses the current
     * activity as its context.
     */
    public static String delPush(String pushid){
        if (!DataCenter.isFcm(GlobalHelper.getmCurrentActivity())){
            return "";
        }

        try {
            JSONObject object = new JSONObject();
            object.put("ids", pushid);

            String api = URLConfig.getUrlDelPush();
            return GPHttp.postString(api, "", object);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return "";

    }
}
