package com.games.gp.sdks.account.log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.account.URLConfig;
import com.games.gp.sdks.account.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/** Analytics and ad log events kept until flush() sends them to the logger. */
public class LogCache {
	private static final List<JSONObject> events = new ArrayList<JSONObject>();

	public static void add(JSONObject event) {
		try {
			// Stamped when added, not when sent, so a delayed event keeps its real time. A failing
			// put is ignored.
			event.put("time", System.currentTimeMillis());
		} catch (Exception e) {
		}
		synchronized (events) {
			events.add(event);
		}
	}

	/** Posts the kept events off the main thread; what was sent is dropped, a failed post keeps them. */
	public static void flush() {
		final List<JSONObject> sending;
		synchronized (events) {
			if (events.isEmpty()) {
				return;
			}
			// Copied and cleared under the lock, so events added during the post wait for the next
			// flush.
			sending = new ArrayList<JSONObject>(events);
			events.clear();
		}
		new Thread() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("app_id", String.valueOf(Global.appId)));
				params.add(new BasicNameValuePair("uuid", Utils.getUuid()));
				params.add(new BasicNameValuePair("logs", new JSONArray(sending).toString()));
				try {
					HttpClientUtil.postJSON(URLConfig.URL_LOGGER, params);
				} catch (Exception e) {
					Logger.printStackTrace(e);
					synchronized (events) {
						// Put back at the front, so older events stay ahead of newer ones.
						events.addAll(0, sending);
					}
				}
			}
		}.start();
	}
}
