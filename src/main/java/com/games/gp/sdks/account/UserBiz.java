/*
 * Keeps the local account records and runs registration and login on top of UserNet. Each account
 * is stored as a JSON string keyed by username in one preference store. A second store holds a
 * single pointer to the last login username, and both store names end with URLConfig.getFlag(). A
 * successful registration or login writes the record and moves the pointer, and login also sets
 * Global.curAccount. fastLogin registers when there is no last record and logs in otherwise, then
 * reports the outcome through GlobalHelper's connect callbacks.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 档案 / 登录 BIZ
 * 
 */
public class UserBiz {
	/**
	 * 上下文对象
	 */
	private Context mContext;
	/**
	 * 帐号网络对象
	 */
	private UserNet accountNet;

	/**
	 * Shared instance; getInstance replaces it only when it is missing or has a null context, so
	 * otherwise the context of a later call is ignored.
	 */
	private static UserBiz Instance;

	private static final String PARAM_UID = "uid";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_USERNAME = "username";
	private static final String REG_TIME = "regTime";

	public UserBiz(Context context) {
		mContext = context;
		accountNet = new UserNet();
	}

	/**
	 * 获取单例对象
	 * 
	 * @param context
	 *            上下文对象
	 * @return 返回当前对象
	 */
	public static UserBiz getInstance(Context context) {
		if (Instance == null || Instance.mContext == null) {
			Instance = new UserBiz(context);
		}
		return Instance;
	}

	/**
	 * 快速注册帐号
	 * 
	 * @return 如果注册成功, 返回登录结果, 如果失败, 返回空的Protocol.
	 */
	public Protocol<User> quickReg() {
		Protocol<User> temp = null;
		try {
			// accountNet.quickReg returns null on any network or parse failure, so an empty
			// Protocol is used instead, which keeps the body check below from failing.
			temp = accountNet.quickReg();
			if (temp == null) {
				temp = new Protocol<User>();
			}
			// 注册成功后保存记录, 再用登录接口登录
			if (temp.body != null) {
				saveLastLoginUsername(temp.body.username);
				saveLoginRecord(temp.body); // 注册缓存
				// The registered account is then logged in by username, and the login result
				// replaces the registration result; login copies Global.regTime, which the
				// registration response may have set, into the record it saves.
				temp = login(temp.body.username);
			}
			
			// 如果不存在只能返回空数据
			return temp;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return new Protocol<User>();
	}

	/**
	 * 登录帐号
	 * 
	 * @param username
	 *            帐号字符串
	 * @return 登录结果, 如果失败, 返回空的Protocol
	 */
	public Protocol<User> login(String username) {
		Protocol<User> temp = null;
		try {
			// A head status of -1 drops the local record for this username; postAccount fills body
			// only for a status above zero, so this branch and the save below never both run.
			temp = accountNet.login(username);
			// 状态为-1时删除本地记录
			if (temp == null) {
				temp = new Protocol<User>();
			} else if (temp.head == null) {
			} else if (temp.head.status == -1) {
				deleteLoginRecord(username);
			}
			if (temp.body != null) {
				// The saved record takes Global.regTime and the requested username rather than the
				// values in the response, so its storage key matches the name the caller logged in
				// with.
				temp.body.regTime = Global.regTime;
				temp.body.username = username;
				saveLastLoginUsername(temp.body.username);
				saveLoginRecord(temp.body); // 保存到本地存储
				Global.curAccount = temp.body;
			}

		} catch (Exception e) {
			Logger.printStackTrace(e);
			temp = new Protocol<User>();
		}
		return temp;
	}

	/**
	 * 更新本地记录及当前帐号的用户名
	 * 
	 * @param username
	 *            新用户名
	 * @param oldUsername
	 *            原用户名
	 */
	public void updateUsername(String username, String oldUsername) {
		changeLoginRecord(oldUsername, username);
		Global.curAccount.username = username;
	}

	public void updateNickname(String nickname, String username) {
		User user = getLoginRecord(username);
		user.nickname = nickname;
		changeLoginRecord(username, user);
		Global.curAccount.nickname = nickname;
	}
	
	/**
	 * Moves the stored record from oldUsername to newUsername; a null newUsername keeps the old
	 * name and just rewrites the record. The pointer and record are deleted before they are saved
	 * again, because deleting the pointed-to record resets the pointer to another one.
	 */
	private void changeLoginRecord(String oldUsername, String newUsername) {
		User user = getLoginRecord(oldUsername);
		if (newUsername != null) {
			user.username = newUsername;
		} else {
			newUsername = oldUsername;
		}
		deleteLastLoginUsername();
		deleteLoginRecord(oldUsername);
		saveLastLoginUsername(newUsername);
		saveLoginRecord(user);
	}

	private void changeLoginRecord(String oldUsername, User newUser) {
		if (newUser == null)
			return;
		deleteLastLoginUsername();
		deleteLoginRecord(oldUsername);
		saveLastLoginUsername(newUser.username);
		saveLoginRecord(newUser);
	}

	/**
	 * 根据帐号保存最后一次登录的帐号
	 * 
	 * @param username
	 *            帐号
	 */
	private void saveLastLoginUsername(String username) {
		String prefname = "spv_" + URLConfig.getFlag();
		String key = "spllu";
		RecordUtil.writeRecord(mContext, prefname, key, username);
	}

	/**
	 * 保存登录帐号记录
	 * 
	 * @param account
	 *            帐号对象
	 */
	public void saveLoginRecord(User account) {
		if (account == null)
			return;
		// Records share one store keyed by username, so saving an account with an existing
		// username overwrites it; the pointer also moves to this account.
		String prefname = "splr_" + URLConfig.getFlag();
		String key = account.username;
		String value = convertToAccountJsonStr(account);
		
		RecordUtil.writeRecord(mContext, prefname, key, value);
		
		saveLastLoginUsername(account.username);
	}

	/**
	 * 根据帐号, 获取登录记录
	 * 
	 * @param username
	 *            帐号字符串
	 * @return 登录记录对象
	 */
	public User getLoginRecord(String username) {
		if (username == null || username.equals(""))
			return null;

		// Null or empty usernames give null; otherwise every stored record is parsed and scanned
		// in order.
		ArrayList<User> usernameList = getLoginRecords();

		if (usernameList == null || usernameList.size() <= 0)
			return null;

		for (User account : usernameList) {
			if (account.username.equals(username))
				return account;
		}

		return null;
	}

	/**
	 * 查询所有登录记录
	 * 
	 * @return 所有登录记录集合
	 */
	public ArrayList<User> getLoginRecords() {
		ArrayList<User> accountList = new ArrayList<User>();

		String prefname = "splr_" + URLConfig.getFlag();

		HashMap<String, String> recordsMap = RecordUtil.readAllRecord(mContext,
				prefname);

		// An empty or missing store gives null rather than an empty list, so callers must check
		// for null.
		if (recordsMap == null || recordsMap.size() <= 0)
			return null;

		for (Map.Entry<String, String> entry : recordsMap.entrySet()) {
			String jsonStr = entry.getValue();

			User account = convertToAccount(jsonStr);

			if (account != null)
				accountList.add(account);
		}
		
		// The order comes from User's natural ordering; deleteLastLoginUsername takes the last
		// element as the next pointer.
		Collections.sort(accountList);
		
		return accountList;
	}

	/**
	 * 将Json字符串转换为Account类
	 * 
	 * @param jsonStr
	 *            Json字符串
	 * @return 返回Account对象
	 */
	private User convertToAccount(String jsonStr) {
		User account = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			account = new User();

			if (jsonObject.has(PARAM_UID)) {
				account.uid = jsonObject.getInt(PARAM_UID);
			}

			if (jsonObject.has(PARAM_NICKNAME)) {
				account.nickname = jsonObject.getString(PARAM_NICKNAME);
			}

			if (jsonObject.has(PARAM_USERNAME)) {
				account.username = jsonObject.getString(PARAM_USERNAME);
			}

			if (jsonObject.has(REG_TIME)) {
				account.regTime = jsonObject.getLong(REG_TIME);
			}

			return account;
		} catch (Exception e) {
			Logger.d("将Json字符串转换为Account类异常");
			Logger.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 将Account类转换为Json字符串
	 * 
	 * @param account
	 *            帐号对象
	 * @return 返回Json字符串
	 */
	private String convertToAccountJsonStr(User account) {
		String jsonStr = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(PARAM_UID, account.uid);
			// A null or empty nickname is left out, so reading the record back leaves nickname at
			// User's default.
			if (account.nickname != null && !"".equals(account.nickname)) {
				jsonObject.put(PARAM_NICKNAME, account.nickname);
			}
			jsonObject.put(PARAM_USERNAME, account.username);
			jsonObject.put(REG_TIME, account.regTime);

			jsonStr = jsonObject.toString();

			return jsonStr;
		} catch (Exception e) {
			Logger.d("将Account类转换为Json字符串异常");
			Logger.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 删除最后一次保存的帐号
	 */
	public void deleteLastLoginUsername() {
		String prefName = "spv_" + URLConfig.getFlag();
		String key = "spllu";
		RecordUtil.removeRecord(mContext, prefName, key);
		
		// Once the pointer is removed, it is reset to the last record in sorted order if any
		// remain; with records A and B where B sorts last, the pointer becomes B.
		ArrayList<User> list = getLoginRecords();
		
		if (list != null && list.size() > 0) {
			User user = list.get(list.size() - 1);
			if (user != null) 
				saveLastLoginUsername(user.username);
		}
		Logger.d("deleteLastLoginUsername and replace lastLoginRecord");
	}

	/**
	 * 获取最后一次保存的本地数据
	 * 
	 * @return
	 */
	public User getLastLoginRecord() {
		return getLoginRecord(getLastLoginUsername());
	}

	/**
	 * 删除一条帐号登录记录
	 */
	public void deleteLoginRecord(String username) {
		String prefName = "splr_" + URLConfig.getFlag();
		// The record is removed before the pointer is checked, so when the pointer named this
		// account, deleteLastLoginUsername picks only from the remaining records.
		RecordUtil.removeRecord(mContext, prefName, username);

		// 如果删除的是最后一次登录的帐号, 同时更新最后一次登录的记录
		String oldUsername = getLastLoginUsername();
		if (oldUsername != null && oldUsername.equals(username)) 
			deleteLastLoginUsername();
	}

	/**
	 * 查询最后一次保存的帐号
	 * 
	 * @return 返回帐号
	 */
	public String getLastLoginUsername() {
		String prefName = "spv_" + URLConfig.getFlag();
		String key = "spllu";
		return RecordUtil.readRecord(mContext, prefName, key);
	}
	
	public Protocol<User> fastLogin() {
		Protocol<User> pt = new Protocol<User>();
		// The record returned by UserAPI.getLastLoginRecord decides the path: none means quick
		// registration, otherwise login with that record's username.
		pt.body = UserAPI.getLastLoginRecord(mContext);

		if (pt.body == null) {
			// 无本地记录则执行注册
			Logger.d("fastLogin : reg");
			pt = UserAPI.quickReg(mContext);
			if (pt != null && pt.body != null) {
				GlobalHelper.getConnectImpl().onRegResult(true);
			} else {
				GlobalHelper.getConnectImpl().onRegResult(false);
			}
		} else {
			// Global.regTime is set from the stored record before logging in; UserBiz.login copies
			// Global.regTime into the record it saves, and parseAccountFromJson overwrites it only
			// when a response has regTime.
			Global.regTime = pt.body.regTime;
			Logger.d("fastLogin : login use local uname : " + pt.body.username);
			pt = UserAPI.login(mContext, pt.body.username);
			if (pt != null && pt.body != null) {
				GlobalHelper.getConnectImpl().onLoginResult(true);
			} else {
				GlobalHelper.getConnectImpl().onLoginResult(false);
			}
		}

		return pt;
	}
	
	public String updateUser(String nickname, String phone, String token) {
		return accountNet.updateUser(nickname, phone, token);
	}
}
