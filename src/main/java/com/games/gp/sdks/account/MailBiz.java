package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The mails from game/getMailList; the ids already read are kept in the app's preferences. */
public class MailBiz {
	private static final MailBiz instance = new MailBiz();
	/**
	 * Replaced whole by loadMails on a worker thread. Because the field is volatile, readers see
	 * either the old list or the new one.
	 */
	private volatile List<JSONObject> mails = new ArrayList<JSONObject>();

	public static MailBiz getInstance() {
		return instance;
	}

	/** Fetches and keeps the mail list (network: not on the main thread); empty on failure. */
	public List<JSONObject> loadMails() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject ret = new PlanNet(Global.gameContext).getMailList(GPSDK.getToken());
		// A failed fetch gives no data. The list is then empty and replaces the old one.
		JSONArray data = ret == null ? null : ret.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			list.add(data.optJSONObject(i));
		}
		mails = list;
		return list;
	}

	/**
	 * Loads over the network, so this must not be called on the main thread.
	 */
	public int getNeverReadMailNum() {
		loadMails();
		return getUnreadNum();
	}

	/** Unread among the mails last loaded. */
	public int getUnreadNum() {
		// The read ids form one comma-bounded string: ",3,17," holds ids 3 and 17. Searching for
		// ",1," cannot match 17.
		String read = prefs().getString("mail_read", ",");
		int n = 0;
		for (JSONObject m : mails) {
			if (!read.contains("," + m.optString("id") + ",")) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Synchronized so that two callers cannot both read the string and overwrite each other's
	 * additions.
	 */
	public synchronized void setRead(List<JSONObject> list) {
		String read = prefs().getString("mail_read", ",");
		for (JSONObject m : list) {
			if (!read.contains("," + m.optString("id") + ",")) {
				read += m.optString("id") + ",";
			}
		}
		prefs().edit().putString("mail_read", read).commit();
	}

	private SharedPreferences prefs() {
		return Global.gameContext.getSharedPreferences("gp_sdk", Context.MODE_PRIVATE);
	}
}
