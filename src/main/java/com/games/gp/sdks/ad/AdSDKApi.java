/*
 * Lets ad code get the current activity from GlobalHelper.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;

import com.games.gp.sdks.GlobalHelper;

public class AdSDKApi {
	public static Activity GetContext() {
		return GlobalHelper.getmCurrentActivity();
	}
}
