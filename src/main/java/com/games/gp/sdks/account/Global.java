package com.games.gp.sdks.account;

/**
 * Login state shared across the account package; times are in seconds.
 */
public class Global {
	public static User curAccount = null;
	public static long regTime = 0;
	public static long curTime = 0;
	public static String activityList = "";
	/**
	 * Created up front, unlike curAccount, which starts null.
	 */
	public static ActivityData activityData = new ActivityData();
}
