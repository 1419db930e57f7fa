/*
 * Callback receiving an activity's onActivityResult arguments along with the activity.
 */
package com.games.gp.sdks.events;

import android.app.Activity;
import android.content.Intent;

public interface OnActivityResultListener {
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
