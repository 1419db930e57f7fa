/*
 * getMailList merges the server's list with the stored one and saves the result. loadData reloads
 * the stored list, and getNeverReadMailNum counts unread mails, loading them first if needed.
 * Prefs are opened through the current activity, so these calls need one to exist. mailList is
 * public, and saveMailState writes whatever it holds back to prefs.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the mail list in prefs "mail_file": "mail" holds the mails with their read/reward state,
 * "delete_mail_id" the mails the player has cleared.
 */
public class MailBiz {
	private static final String PREF_NAME = "mail_file";
	private static final String KEY_MAIL = "mail";
	private static final String KEY_DELETE = "delete_mail_id";

	private static MailBiz instance = null;
	public ArrayList<Mail> mailList = null;

	private MailBiz() {
	}

	public static MailBiz getInstance() {
		if (instance == null) {
			instance = new MailBiz();
		}
		return instance;
	}

	/**
	 * Registers the listener with SDKCallbacks, then opens MailDialog on the current activity on
	 * the UI thread. If building or showing the dialog throws, the error is only logged and the
	 * listener is not told.
	 */
	public static void showMailDialog(final MailCloseListener listener) {
		SDKCallbacks.mMailListener = listener;
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				try {
					MailDialog dialog = new MailDialog(GlobalHelper.getmCurrentActivity());
					// Like MailDetailDialog, every close of the list tells the listener.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							if (listener != null) listener.onClose();
						}
					});
					dialog.show();
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		});
	}

	private SharedPreferences getPrefs() {
		return GlobalHelper.getmCurrentActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Null or empty data gives an empty list. On bad JSON, the mails parsed before the error are
	 * kept.
	 */
	private ArrayList<Mail> readMails(String data) {
		ArrayList<Mail> list = new ArrayList<Mail>();
		if (data == null || "".equals(data)) {
			return list;
		}
		try {
			JSONArray arr = new JSONArray(data);
			for (int i = 0; i < arr.length(); i++) {
				list.add(new Mail(arr.getJSONObject(i)));
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return list;
	}

	/**
	 * Takes the server's mail array: cleared mails are left out, and a mail already stored keeps
	 * its read and reward state; the game is told the unread count.
	 */
	public void getMailList(JSONArray jsonArr) {
		SharedPreferences sp = getPrefs();
		HashSet<Integer> delIds = new HashSet<Integer>();
		// Deleted ids are stored as mail objects holding only an id (see getDelIds), so readMails
		// parses them back like mails.
		for (Mail del : readMails(sp.getString(KEY_DELETE, ""))) {
			delIds.add(del.id);
		}
		HashMap<Integer, Mail> stored = new HashMap<Integer, Mail>();
		// Indexed by id, so for a duplicate id in the stored data the last entry wins.
		for (Mail old : readMails(sp.getString(KEY_MAIL, ""))) {
			stored.put(old.id, old);
		}

		ArrayList<Mail> list = new ArrayList<Mail>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject obj = jsonArr.optJSONObject(i);
			if (obj == null) continue;
			Mail mail = new Mail(obj);
			// Example: with a stored delete list of [{"id":3}] and server mails 3 and 4, only mail
			// 4 is kept, and if 4 was stored with isRead 1 it stays read.
			if (delIds.contains(mail.id)) continue;
			Mail old = stored.get(mail.id);
			if (old != null) {
				mail.isRead = old.isRead;
				mail.isReward = old.isReward;
			}
			list.add(mail);
		}
		// The new list replaces the old one, so stored mails that the server no longer sends are
		// dropped when saving.
		mailList = list;
		saveMailState();
		// Runs after saving, so the game sees the merged unread count.
		SDKCallbacks.OnMailCountChanged();
	}

	public void loadData() {
		mailList = readMails(getPrefs().getString(KEY_MAIL, ""));
	}

	public int getNeverReadMailNum() {
		// Loads only on the first call; after that the in-memory list is used even if prefs change
		// elsewhere.
		if (mailList == null) {
			loadData();
		}
		int num = 0;
		for (Mail mail : mailList) {
			if (mail.isRead != 1) num++;
		}
		return num;
	}

	/**
	 * The ids as a JSON array of {"id":..} objects, which Mail(JSONObject) reads back.
	 */
	public String getDelIds(ArrayList<Mail> list) {
		JSONArray arr = new JSONArray();
		HashSet<Integer> ids = new HashSet<Integer>();
		try {
			for (Mail mail : list) {
				// HashSet.add returns false for an id already seen, so each id is written once.
				if (!ids.add(mail.id)) continue;
				JSONObject obj = new JSONObject();
				obj.put("id", mail.id);
				arr.put(obj);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return arr.toString();
	}

	public void saveMailState() {
		// With nothing loaded yet there is nothing to save, so the stored list is not overwritten
		// with an empty one.
		if (mailList == null) {
			return;
		}
		JSONArray arr = new JSONArray();
		try {
			for (Mail mail : mailList) {
				arr.put(mail.toJSON());
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			// On a serialisation error nothing is written, so prefs keep the previous list instead
			// of a partial one.
			return;
		}
		SharedPreferences.Editor edit = getPrefs().edit();
		edit.putString(KEY_MAIL, arr.toString());
		// apply writes in the background; readers of mailList already see the current state.
		edit.apply();
	}
}
