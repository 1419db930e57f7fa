package com.games.gp.sdks.account.log;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.applog.AppLogCache;

public class LogCache {
	/**
	 * Sends the cached app logs now.
	 */
	public static void flush() {
		// Flushes through whichever activity GlobalHelper holds as current at the time of the
		// call.
		AppLogCache.flushLog(GlobalHelper.getmCurrentActivity());
	}
}
