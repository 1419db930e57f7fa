/*
 * Base for objects that process Messages one at a time on a background thread. Subclasses
 * implement OnHandlerMessage, and callers post messages with SendMessage.
 */
package com.games.gp.sdks;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Messages are handled on a HandlerThread of this object's own, started on the first send.
 */
public abstract class HandlerAble {
    private Handler mHandler;

    /**
     * Synchronized so that two first sends cannot start two threads. The thread is named after the
     * subclass, and nothing here quits its looper.
     */
    private synchronized Handler getHandler() {
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread(getClass().getSimpleName());
            thread.start();
            mHandler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    OnHandlerMessage(msg);
                }
            };
        }
        return mHandler;
    }

    public void SendMessage(Message msg) {
        getHandler().sendMessage(msg);
    }

    protected abstract void OnHandlerMessage(Message msg);
}
