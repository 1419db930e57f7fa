/*
 * Host hooks: event calls taking strings or counts, plus getters returning user data and activity
 * data as an object or a string.
 */
package com.games.gp.sdks.account;

public interface SDKCallbackInf {
	void onMailCountChanged(int unRead);

	void giveUserReward(String awards);

	void reduceUserItems(String items);

	void commonMethod(String method, String arg);

	void onGotPackListData(String jsonData);

	void onGotCDKey(String key);

	void jumpPage(String url);

	String getUserData();

	ActivityData GetActivityNeedData();

	String GetActivityNeedDataJson();

	void UseUIMode(int ui);
}
