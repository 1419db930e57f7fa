/*
 * Wraps android.util.Log with the fixed UnitySDK tag, gating each call on a constant flag set to
 * true. It also reads a JSON array from a fixed file on external storage.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.json.JSONArray;

public class Logger
{
    private static final String TAG = "UnitySDK";
    
    private final static boolean isOpenLog = true;
    
    /**
     * Returns null when there is no SD card or no storage permission, and for any exception, such
     * as a missing or malformed file, so callers must treat null as no config.
     */
    public static JSONArray getSenBoxConfig(){
		
		if (!Sysgetter.hasSdCard(GlobalHelper.getmCurrentActivity())) {
			return null;
		}
		if (!PermissionUtils.hasStoragePermission(GlobalHelper.getmCurrentActivity())) {
			return null;
		}
		try {
			String fileName = Environment.getExternalStorageDirectory()
					.getPath() + "/.aa/aa/aa/lttext.txt";
			File file = new File(fileName);
			Logger.i("file path:" + file.getAbsolutePath() );
			Logger.i("file is exit:" + file.exists() );
			JSONArray root = FileUtil.readJSONArray(file);
			return root;
		} catch (Exception e) {
			return null;
		}
	}
    
    
	private static boolean isLogOn(String tag) {
        try {
        	
            // Any Throwable from isLoggable is treated as logging being off.
            return Log.isLoggable(tag, Log.VERBOSE);
            
        } catch(Throwable ex) {
        }
        
        return false;
                
    }
    
    public static void initLog(Context ctx) {
    }
    
    
    public static void i(String msg) {
        if(isOpenLog){
            Log.i(TAG, msg);
            
        }
    }

    /**
     * Uses the caller's tag instead of TAG.
     */
    public static void i(String tag, String msg) {
        if(isOpenLog){
            Log.i(tag, msg);
            
        }
    }

    public static void e(String msg)
    {
        if(isOpenLog){
            Log.e(TAG, msg);
            
        }
    }
    
    public static void w(String msg)
    {
        if(isOpenLog){
            Log.w(TAG, msg);
            
        }
    }
    
    public static void d(String msg) {
        if(isOpenLog){
            Log.d(TAG, msg);
        }
    }
    
    public static void v(String msg) {
        if(isOpenLog){
            Log.v(TAG,msg);
            
        }
    }
    
    /**
     * Writes the trace to standard error through printStackTrace, not through Log with TAG.
     */
    public static void printStackTrace(Exception e) {
        if(isOpenLog){
            e.printStackTrace();
        }
    }
}
