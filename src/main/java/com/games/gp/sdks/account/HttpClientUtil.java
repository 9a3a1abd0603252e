/*
 * Sends a form-encoded POST and parses the reply body as one JSON object; AllParamBiz, UserBiz,
 * LogCache and AdSDKApi send their requests through it.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpClientUtil {
	/** Posts the params as a form and gives the answer as JSON; throws when either fails. */
	public static JSONObject postJSON(String url, List<BasicNameValuePair> params) throws Exception {
		StringBuilder body = new StringBuilder();
		// Names and values are URL-encoded as UTF-8 and joined with '&'; a null value is sent as
		// empty, so [(uid,7),(token,null)] gives uid=7&token=.
		for (BasicNameValuePair p : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
		}
		Logger.d("post " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// Any status other than 200 throws, so callers see a failed HTTP answer the same way
			// as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " from " + url);
			}
			return new JSONObject(FileUtil.read(conn.getInputStream()));
		} finally {
			// The connection is released on success and on every throw.
			conn.disconnect();
		}
	}
}
