/*
 * Holds process-wide static references for the rest of the SDK: the current Activity, the connect
 * and user implementations, and a Handler. Runnables posted through it run on that Handler's
 * thread. Channel values are read from and written to DataCenter's shared preferences.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class GlobalHelper
{
    private static Activity mCurrentActivity;
    private static Handler  _mHandler;
    private static IConnect mConnectImpl;
    
    private static IUser mUserImpl;
    
    public static void setUserImpl(IUser impl)
    {
        mUserImpl = impl;
    }
    
    public static IUser getUserImpl()
    {
        return mUserImpl;
    }
    
    /**
     * Builds a main-looper Handler lazily, and only if doInit has not already set one, so
     * whichever of the two paths runs first decides the Handler's thread.
     */
    private static Handler getHandler()
    {
        Logger.i("_mHandler =" + _mHandler);
        if(_mHandler==null)
        {
            _mHandler = new Handler(Looper.getMainLooper());
        }
        return _mHandler;
    }
    
    public static Activity getmCurrentActivity()
    {
        return mCurrentActivity;
    }
    
    /**
     * The first call also creates the Handler on the calling thread's looper, which then becomes
     * the target for runOnUIThread and waitForMillIs.
     */
    public static void setCurrentActivity(Activity current)
    {
        mCurrentActivity = current;
        doInit();
    }
    
    public static void setConnectImpl(IConnect impl)
    {
        mConnectImpl = impl;
    }
    
    public static IConnect getConnectImpl()
    {
        return mConnectImpl;
    }
    
    private static void doInit()
    {
    	Log.i("Unity", "GlobalHelper doInit");
    	
    	if(_mHandler!=null)
    	{
    		return;
    	}
        
    	// The no-argument Handler binds to the calling thread's Looper and throws on a thread that
    	// has none.
    	_mHandler = new Handler();
    	
		
    }
    
    public static void runOnUIThread(Runnable r)
    {
        getHandler().post(r);
    }
    
    public static void waitForMillIs(Runnable r,long ms)
    {
        getHandler().postDelayed(r, ms);
    }
    
    /**
     * Removes only pending posts of this same Runnable instance, so callers must keep the
     * reference they passed to waitForMillIs.
     */
    public static void removeWait(Runnable r)
    {
        getHandler().removeCallbacks(r);
    }
    
    public static String getChannelSource(String key)
    {
    	// Returns none when the key was never stored.
    	return DataCenter.GetStringFromSp(key,"none");
    }
    
    public static void setChannelValue(String key,String value)
    {
    	DataCenter.SetStringToSp(key , value);
    }
    
    public static String getChannelName()
    {
    	return GlobalHelper.getChannelSource("utm_source");
    }

	/**
	 * Posted through the Handler so the Toast is shown from a looper thread; the activity is read
	 * when the runnable runs, not when showToast is called.
	 */
	public static void showToast(final String msg) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getmCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		};
		runOnUIThread(r);
	}
    
}
