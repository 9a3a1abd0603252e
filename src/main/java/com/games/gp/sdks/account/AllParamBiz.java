/*
 * Keeps one shared instance that posts the basic params plus a token to the all-param URL and
 * stores the answer's data.logInit object, as text, in Constants.logInitJson.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AllParamBiz extends BaseNet {
	private static AllParamBiz instance = null;

	private AllParamBiz(Context context) {
		super(context);
	}

	/**
	 * The first caller's context is kept; later calls get that instance whatever context they
	 * pass.
	 */
	public static synchronized AllParamBiz getInstance(Context context) {
		if (instance == null) {
			instance = new AllParamBiz(context);
		}
		return instance;
	}

	/** Fetches the game's params and keeps their log-init part in Constants.logInitJson. */
	public void getAllParam(String token) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		try {
			JSONObject json = HttpClientUtil.postJSON(URLConfig.URL_GET_ALL_PARAM, params);
			JSONObject data = json.optJSONObject("data");
			if (data != null && data.has("logInit")) {
				Constants.logInitJson = data.getJSONObject("logInit").toString();
			}
		} catch (Exception e) {
			// On any network or JSON failure, logInitJson keeps its previous value.
			Logger.printStackTrace(e);
		}
	}
}
