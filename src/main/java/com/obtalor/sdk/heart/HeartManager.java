/*
 * Sends a heartbeat each time accumulated game time reaches heartRateMinute minutes. It does this
 * by registering a ticker with GameTimeChecker and running the network call on ThreadPool. All
 * state is static: application also acts as the started flag, so startHeart takes effect only
 * once, and stop only removes the ticker.
 */
package com.obtalor.sdk.heart;

import android.app.Application;

import com.games.gp.sdks.ThreadPool;

/**
 * 心跳管理器
 *
 */
public class HeartManager {
	private static long timeCount;
	private static Application application;
	
	public static void startHeart(Application _application, final Integer heartRateMinute) {
		if (null != application) return;
		if (heartRateMinute <= 0) return;
		
		application = _application;
		// Seeds the counter with the remainder of today's time. Example: a 5-minute rate (300000
		// ms) and 730000 ms already played give 130000, so the first heart fires after 170000 ms
		// more.
		timeCount = GameTimeChecker.getTodayGameRunningTime() % (heartRateMinute * 60*1000);
		
		_listener =  new GameTimeChecker.OnTimeTicker() {
			@Override
			public void ticker(int intervalMillis,final long curGameTotalMillis,final long curDayTotalMillis,final long totalGameRunningTime) {
				timeCount += intervalMillis;
				if (timeCount >= heartRateMinute*60*1000){
					// time is copied before the counter resets, because the pooled runnable runs
					// later and must send the value reached at this tick.
					final long time = timeCount;
					
					ThreadPool.getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							NetConnection.heart(application,time,curGameTotalMillis,curDayTotalMillis,totalGameRunningTime);
						}
					});
					timeCount=0;
				}
			}
		};
		GameTimeChecker.addGameChecker(_listener);
		GameTimeChecker.doInitialize(_application, "");
	}
	
	private static GameTimeChecker.OnTimeTicker _listener;
	public static void stop(){
		// application stays set after stop, so a later startHeart call still returns early.
		if (null == _listener) return;
		GameTimeChecker.removeGameChecker(_listener);
	}
}
