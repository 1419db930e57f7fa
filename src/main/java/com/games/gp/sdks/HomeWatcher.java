/*
 * Declares a home-button listener interface with press and long-press callbacks; in the watcher
 * itself the constructor only writes a log line, and the listener setter, startWatch and stopWatch
 * have empty bodies.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;


public class HomeWatcher {

    private Context mContext;
    private IntentFilter mFilter;

    public HomeWatcher(Context context) {
    	Log.i("Unity", "HomeWatcher...");

    }

    public interface OnHomePressedListener {

        public void onHomePressed();
        public void onHomeLongPressed();
    }

    private OnHomePressedListener mListener;
    public void setOnHomePressedListener(OnHomePressedListener listener) {
    }

    public void startWatch() {
    }

    public void stopWatch() {
    }

}
