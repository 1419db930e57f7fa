/*
 * doInitialize loads the stored times once and hooks activity resume and pause to setPlaying,
 * which starts or stops a self-reposting one-second tick on the main-thread Handler. Each tick
 * runs under the class lock: it rolls the day, adds INTERVAL to the session, today and total
 * counts, saves them and reposts itself. It then calls the listeners outside the lock. The day key
 * is the device's local date as yyyyMMdd, and a new day resets only today's count; the session
 * count lives only in memory.
 */
package com.obtalor.sdk.heart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.games.gp.sdks.GlobalHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the time the game is in the foreground (an activity resumed) and ticks the listeners
 * every second with the session, today's and the total play time in milliseconds. Today's and the
 * total time are kept in preferences.
 */
public class GameTimeChecker {

	public interface OnTimeTicker {
		void ticker(int interval, long session, long today, long total);
	}

	private static final int INTERVAL = 1000;
	private static final String DEFAULT_PREFS = "game_time_checker";
	private static final String KEY_DAY = "day";
	private static final String KEY_TODAY = "today";
	private static final String KEY_TOTAL = "total";
	private static final String KEY_LAST_DAY = "last_day";
	private static final String KEY_LAST_GAME_TIME = "last_game_time";

	/**
	 * Copy-on-write, so a listener may add or remove listeners during a tick without breaking the
	 * loop.
	 */
	private static final List<OnTimeTicker> mTickers = new CopyOnWriteArrayList<>();
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Null until load runs; save does nothing until then.
	 */
	private static SharedPreferences mPrefs = null;
	private static boolean mInitialized = false;
	private static boolean mPlaying = false;
	private static String mDay = "";
	private static long mSession = 0;
	private static long mToday = 0;
	private static long mTotal = 0;

	private static final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			long session, today, total;
			synchronized (GameTimeChecker.class) {
				// Covers a tick already running when playing was turned off: it stops without
				// counting or reposting.
				if (!mPlaying) {
					return;
				}
				// Rolling before adding puts a tick just after midnight into the new day: today at
				// 3600000 becomes 1000, while total keeps growing.
				rollDay();
				mSession += INTERVAL;
				mToday += INTERVAL;
				mTotal += INTERVAL;
				save();
				session = mSession;
				today = mToday;
				total = mTotal;
				// Reposting from inside the tick keeps it running until setPlaying(false) removes
				// it.
				mHandler.postDelayed(this, INTERVAL);
			}
			for (OnTimeTicker ticker : mTickers) {
				ticker.ticker(INTERVAL, session, today, total);
			}
		}
	};

	/**
	 * Before doInitialize the stored time is read through the current activity.
	 */
	public static synchronized long getTodayGameRunningTime() {
		if (mPrefs == null && GlobalHelper.getmCurrentActivity() != null) {
			load(GlobalHelper.getmCurrentActivity(), null);
		}
		rollDay();
		return mToday;
	}

	public static void addGameChecker(OnTimeTicker ticker) {
		if (ticker != null && !mTickers.contains(ticker)) {
			mTickers.add(ticker);
		}
	}

	public static void removeGameChecker(OnTimeTicker ticker) {
		mTickers.remove(ticker);
	}

	/**
	 * @param name preferences file for the times; empty uses the default one
	 */
	public static synchronized void doInitialize(Application application, String name) {
		if (mInitialized) {
			return;
		}
		mInitialized = true;
		load(application, name);
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// Switching activities pauses the old one before resuming the new, so the tick
				// restarts and the unfinished second is not counted.
				setPlaying(true);
			}

			@Override
			public void onActivityPaused(Activity activity) {
				setPlaying(false);
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
		// Started from the running game, so it counts as playing until the first pause.
		setPlaying(true);
	}

	/**
	 * Keeps today's game time as last reported to the server.
	 */
	public static synchronized void setLastGameTime(Context context, long time) {
		SharedPreferences prefs = mPrefs != null ? mPrefs : context.getSharedPreferences(DEFAULT_PREFS, Context.MODE_PRIVATE);
		prefs.edit().putString(KEY_LAST_DAY, getDay()).putLong(KEY_LAST_GAME_TIME, time).apply();
	}

	private static synchronized void setPlaying(boolean playing) {
		// A repeated state does nothing, so a resume while already playing keeps the pending
		// tick's timing.
		if (mPlaying == playing) {
			return;
		}
		mPlaying = playing;
		// Removing first keeps at most one tick pending.
		mHandler.removeCallbacks(mTick);
		if (playing) {
			mHandler.postDelayed(mTick, INTERVAL);
		}
	}

	private static void load(Context context, String name) {
		mPrefs = context.getSharedPreferences(TextUtils.isEmpty(name) ? DEFAULT_PREFS : name, Context.MODE_PRIVATE);
		mDay = mPrefs.getString(KEY_DAY, "");
		mToday = mPrefs.getLong(KEY_TODAY, 0);
		mTotal = mPrefs.getLong(KEY_TOTAL, 0);
		rollDay();
	}

	private static void save() {
		if (mPrefs == null) {
			return;
		}
		mPrefs.edit().putString(KEY_DAY, mDay).putLong(KEY_TODAY, mToday).putLong(KEY_TOTAL, mTotal).apply();
	}

	private static void rollDay() {
		String day = getDay();
		// An empty stored day never matches a date, so a first run starts today at 0.
		if (!day.equals(mDay)) {
			mDay = day;
			mToday = 0;
		}
	}

	private static String getDay() {
		// Uses the device's time zone, so the day turns at local midnight; Locale.US keeps the
		// digits ASCII.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
