/*
 * Implements IUser as a thin layer that passes game calls on to the account, plane, mail, ad and
 * activity helpers, often returning their raw JSON strings. Login state lives in two static fields
 * shared by all instances: isLoging blocks overlapping logins and tryLoginTimes counts online
 * attempts. Nickname changes go to the server and, when the reply has a positive status, are
 * copied into the stored account record.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.IUser;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.account.biz.ActivityCenterBiz;
import com.games.gp.sdks.account.models.ActivityCenter;
import com.games.gp.sdks.account.net.HostUtils;
import com.games.gp.sdks.account.ui.ActivityCenterDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UserImpl implements IUser {
	
	/**
	 * Set while userLogin runs fastLogin; any call that arrives meanwhile returns true at once.
	 */
	private static boolean isLoging = false;
	// 记录userLogin执行了几次的变量，执行user3次后直接设置userlogin为true
	private static int tryLoginTimes = 0;

	@Override
	public void doInit(SDKCallbackInf mInf) {
		// Kept in SDKCallbacks' static field, where the later calls of this class, such as
		// onGotCDKey, reach it.
		SDKCallbacks.mInf = mInf;
	}
	
	@Override
	public String getUserId() {
		return UserAPI.getUid();
	}

	@Override
	public String getNickName() {
		Logger.i("getNickNameT()");

		User account = Global.curAccount;
		if (account == null) {
			// With no in-memory account, the last stored record is read; String.valueOf turns a
			// null nickname into the text "null".
			account = new UserBiz(GlobalHelper.getmCurrentActivity()).getLastLoginRecord();
		}
		
		if (account != null)
			return String.valueOf(account.nickname);
		else
			return "";
	}

	@Override
	public String updateUserInfo(String phone, String nickname) {
		String argReturn = new UserBiz(GlobalHelper.getmCurrentActivity()).updateUser(nickname, phone, "");
		synLocalNickname(argReturn, nickname);
		return argReturn;
	}
	
	private static void synLocalNickname(String argReturn, String nickname) {
		try {
			// The reply must be JSON with a status above zero; anything else, including the empty
			// string updateUser returns on failure, leaves the record unchanged, and parse errors
			// are caught below.
			JSONObject json = new JSONObject(argReturn);
			if (!json.has("status")) {
				return;
			}
			int status = json.getInt("status");
			if (status <= 0) {
				return;
			}
			User account = Global.curAccount;
			if (account == null) {
				account = new UserBiz(GlobalHelper.getmCurrentActivity()).getLastLoginRecord();
			}
			
			if (account == null)
				return;
			
			account.nickname = nickname;
			new UserBiz(GlobalHelper.getmCurrentActivity()).saveLoginRecord(account);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getCDKey(String cdkey, boolean isMySelfCall) {
		String data = PlaneBiz.getInstance().getCDKey("", cdkey);
		// The callback fires only when isMySelfCall is true; the data is returned either way.
		if (isMySelfCall) {
			SDKCallbacks.onGotCDKey(data);
		}
		return data;
	}

	@Override
	public void getAdPage() {
		GameAdBiz.getInstance(GlobalHelper.getmCurrentActivity()).showInitAd();

	}

	@Override
	public String getParamConfig() {
		String resultPacksData = PlaneBiz.getInstance().getPacksList();
			
		SDKCallbacks.onGotPackListData(resultPacksData);

		return resultPacksData;
	}
	
	@Override
	public boolean forceParamConfig() {
		String vRet = DataCenter.GetStringFromConfig("forceParamConfig", "false");
		if (Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.obtalor.log.test")) {
			GlobalHelper.showToast("当前游戏是否强制获取控制参数：" + vRet);
		}
		
		
		if ("true".equals(vRet)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getRanksData() {
		return PlaneBiz.getInstance().getRanksData();
	}

	@Override
	public String uploadUserRankData() {
		return PlaneBiz.getInstance().uploadUserRankData();
	}
	
	@Override
	public void showMailDialog(final Action<Boolean> listener) {
		MailCloseListener actionMailListener = new MailCloseListener() {
			
			@Override
			public void onClose() {
				if (listener != null) {
					listener.onResult(true);
				}
			}
		};
		MailBiz.showMailDialog(actionMailListener);
	}

	@Override
	public int getNeverReadMailNum() {
		return MailBiz.getInstance().getNeverReadMailNum();
	}

	@Override
	public String getMailList() {
		return PlaneBiz.getInstance().getMailList("");
	}
	
	@Override
	public String delMail(String argMailId) {
		return PlaneBiz.getInstance().delMails(argMailId);
	}

	/**
	 * Returns true without logging in when three online attempts are already counted and the
	 * network is up, while a login is running, or when there is no current activity; otherwise it
	 * runs fastLogin. Example: after three online attempts tryLoginTimes is 3, so the next online
	 * call returns true at once, while an offline call still tries fastLogin.
	 */
	@Override
	public boolean userLogin() {
		// 当有网，并且记录上限大于等于三次，则直接返回成功
		if (Sysgetter.isNetWorking() && tryLoginTimes >= 3) {
			return true;
			// 登录失败但已经超过三次，直接都返回成功
		} else if (tryLoginTimes > 3) {
			return true;
			// 登录中，直接返回成功
		} else if (isLoging) {
			return true;
			// 登录执行
		} else {
			// isLoging is set while this login runs and cleared when it ends, so a later call
			// tries again.
			isLoging = true;
			// 没有当前Activity，直接返回成功
			if (GlobalHelper.getmCurrentActivity() == null) {
				// With no current activity the guard is cleared and true is returned without
				// counting an attempt.
				isLoging = false;
				return true;
			} else { // 正常逻辑
				// 有网则记录一次登录次数
				if (Sysgetter.isNetWorking()) {
					// Attempts count only while the network is up, so offline failures never move
					// toward the three-attempt limit.
					tryLoginTimes++;
				}
				// 执行登录
				Protocol<User> pt = new UserBiz(GlobalHelper.getmCurrentActivity()).fastLogin();
				// 成功则获取配置，并将是否正在登陆改为false
				if (pt != null && pt.head != null && pt.head.status == 1) {
					// Success means a head status of exactly 1; any other positive status still
					// fills the account in postAccount but makes this method return false.
					AllParamBiz.getInstance(GlobalHelper.getmCurrentActivity()).getAllParam("");
					isLoging = false;
					return true;
				}
			}
		}
		// 登录失败
		isLoging = false;
		return false;
	}

	@Override
	public String uploadRankScore(int score) {
		return PlaneBiz.getInstance().uploadRankScore(score);
	}
	
	@Override
	public long getRegTime() {
		return Global.regTime;
	}
	
	@Override
	public String getUUID() {
		return Tools.getUuid();
	}
	
	@Override
	public void setHost(String host) {
		URLConfig.SERVER_ROOT = host;
	}
	
	@Override
	public String getAdUrl() {
		return com.games.gp.sdks.URLConfig.getUrlPushData();
	}
	
	@Override
	public void checkHost(Action<Boolean> checkHost) {
		// Two fixed gateway hosts are passed to HostUtils.switchHost together with the caller's
		// action.
		ArrayList<String> aHosts = new ArrayList<String>();
		aHosts.add("https://us.api-gateway.example/");
		aHosts.add("https://sg.api-gateway.example/");
		HostUtils.switchHost(checkHost, aHosts);
	}
	
	@Override
	public String getPayCheckUrl() {
		return com.games.gp.sdks.URLConfig.getUrlPaycheck();
	}
	
	@Override
	public boolean getActivityPage() {
		ArrayList<ActivityCenter> activityCenters = ActivityCenterBiz.getInstance().activityCenters;
		// Returns false when no activity is loaded; otherwise the page is shown later on the UI
		// thread and true is returned at once.
		if (activityCenters == null || activityCenters.size() == 0) {
			return false;
		}
		// Global.activityList is serialised here, before posting, and the runnable reads that
		// value.
		Global.activityList = Global.activityData.toJson();
		GlobalHelper.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The list is read again inside the runnable because it may have changed
					// before the UI thread runs it.
					ArrayList<ActivityCenter> activityCenters = ActivityCenterBiz.getInstance().activityCenters;
					Logger.i("activityCenters is null or empty :" + (activityCenters != null && activityCenters.size() > 0));
					if (activityCenters == null || activityCenters.size() <= 0)
						return;
					
					// A single activity of type 0 opens its web page directly; any other single
					// activity, or several activities, open the list dialog.
					if (activityCenters.size() == 1) {
						ActivityCenter ac = activityCenters.get(0);
						if (ac != null && ac.getType() == 0) {
							activityPage(Global.activityList, activityCenters.get(0).getId());
						} else {
							new ActivityCenterDialog(GlobalHelper.getmCurrentActivity(), 
									activityCenters).show();
						}
					} else {
						new ActivityCenterDialog(GlobalHelper.getmCurrentActivity(), 
								activityCenters).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	
		return true;
	}


	@Override
	public void activityPage(String data, String id) {
		String url = UrlUtils.getInstance(GlobalHelper.getmCurrentActivity()).getUrlConfig(URLConfig.getActivityUrl());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data", EncryptUtil.encrypt(String.valueOf(data)));
		map.put("id", id);
		Tools.showWebViewByDialog(url, map);
	}
	
	@Override
	public boolean forceLogin() {
		return false;
	}
	
	@Override
	public boolean forcePayCheck() {
		return false;
	}
	
}
