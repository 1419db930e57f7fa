/*
 * Keeps a process-wide list of activity-result listeners and passes each result to all of them in
 * registration order.
 */
package com.games.gp.sdks.events;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class LEventsManager {
	/**
	 * Guarded by synchronizing on the list itself. Duplicates are allowed, and removing drops only
	 * the first match.
	 */
	private static List<OnActivityResultListener> __activityResultListeners = new ArrayList<>();
	public static void addOnActivityResultListener(OnActivityResultListener listener) {
		synchronized (__activityResultListeners) {
			__activityResultListeners.add(listener);
		}
	}
	public static void rmOnActivityResultListener(OnActivityResultListener listener) {
		synchronized (__activityResultListeners) {
			__activityResultListeners.remove(listener);
		}
	}
	/**
	 * Listeners run on a copy of the list, so a listener may add or remove listeners during the
	 * callback.
	 */
	public static void sendOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// The lock is held during callbacks, so another thread registering a listener waits until
		// every callback returns.
		synchronized (__activityResultListeners) {
			for (OnActivityResultListener listener : new ArrayList<>(__activityResultListeners)) {
				listener.onActivityResult(activity, requestCode, resultCode, data);
			}
		}
	}
}
