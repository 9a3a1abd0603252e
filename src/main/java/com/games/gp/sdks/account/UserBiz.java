/*
 * Logs the device in with one server call and keeps the account in its own preferences file:
 * fastLogin picks registration or login from the saved record, stores a successful answer both in
 * Global and on disk, and reports the outcome through NetChecker. getLastLoginRecord reads back
 * what save wrote, so the next run logs in instead of registering.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserBiz extends BaseNet {
	private static final String RECORD = "gp_user_record";

	public UserBiz(Context context) {
		super(context);
	}

	/** Registers on the first run, logs in with the saved uid and token after. */
	public Protocol<User> fastLogin() {
		// No saved uid means a first run, so the quick-register URL is used with only the basic
		// params.
		User last = getLastLoginRecord();
		List<BasicNameValuePair> params = getBasicParams();
		String url = URLConfig.URL_QUICK_REG;
		if (last != null) {
			url = URLConfig.URL_USER_LOGIN;
			params.add(new BasicNameValuePair("uid", String.valueOf(last.uid)));
			params.add(new BasicNameValuePair("token", last.token.value));
		}
		Protocol<User> protocol = new Protocol<User>();
		try {
			JSONObject json = HttpClientUtil.postJSON(url, params);
			protocol.head = parseProtocolHead(json);
			// Only status 1 counts as success; any other status leaves protocol.data null, and a
			// throw from postJSON leaves head null as well.
			if (protocol.head != null && protocol.head.status == 1) {
				JSONObject data = json.getJSONObject("data");
				User user = new User();
				user.uid = data.getLong("uid");
				user.nickname = data.optString("nickname");
				user.token.value = data.getString("token");
				Global.regTime = data.optLong("regTime");
				Global.curAccount = user;
				protocol.data = user;
				save(user);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		// The report follows the URL chosen above, and success means a user was parsed; for
		// example, status 1 with no token in data throws and is reported as a failure.
		if (last == null) {
			NetChecker.SendRegResult(protocol.data != null);
		} else {
			NetChecker.SendLoginResult(protocol.data != null);
		}
		return protocol;
	}

	private void save(User user) {
		mContext.getSharedPreferences(RECORD, Context.MODE_PRIVATE).edit()
				.putLong("uid", user.uid).putString("nickname", user.nickname)
				.putString("token", user.token.value).putLong("regTime", Global.regTime).commit();
	}

	/** The user saved by the last login, or null before the first one. */
	public User getLastLoginRecord() {
		SharedPreferences sp = mContext.getSharedPreferences(RECORD, Context.MODE_PRIVATE);
		if (!sp.contains("uid")) {
			return null;
		}
		User user = new User();
		user.uid = sp.getLong("uid", 0);
		user.nickname = sp.getString("nickname", "");
		user.token.value = sp.getString("token", "");
		return user;
	}
}
