/*
 * Builds a fresh JSON object of device, app and install-source fields for attaching to requests,
 * storing every value as a string. The app id and channel id are looked up through Utils only on a
 * call where they are still unset, then cached in Global.appId and the static cid. Each later
 * field is written in its own try block, so a failing lookup is logged and only that key is left
 * out while the rest are still filled in.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;

import java.util.Locale;

import org.json.JSONObject;

public class BasicParams {
	/**
	 * Null or empty means not yet loaded, so a lookup that returns null or empty is tried again on
	 * the next call.
	 */
	private static String cid = "";

	public static JSONObject getBasicParams() {
		Context mContext = AdSDKApi.GetContext();
		
		JSONObject params = new JSONObject();
		// A negative appId marks it as unset. Integer.valueOf throws NumberFormatException for a
		// non-numeric id, and this step sits outside the try blocks, so that exception reaches the
		// caller.
		if(Global.appId < 0){
			Global.appId = Integer.valueOf(Utils.getAppId(mContext));
		}
		if(cid == null || "".equals(cid)){
			cid = Utils.getChannelId(mContext);
		}
		try {
			// Width and height come from the default display's metrics in pixels and are stored as
			// text, for example "1080" and "1920".
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			params.put("screen_width", String.valueOf(dm.widthPixels));
			params.put("screen_height", String.valueOf(dm.heightPixels));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			// Stored as the text "1" or "0" rather than as a JSON boolean.
			if (Utils.isInstallGooglePlay(mContext)) {
				params.put("has_google_market", String.valueOf(1));
			} else {
				params.put("has_google_market", String.valueOf(0));
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("operator", Utils.getSimOperator());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("language", Locale.getDefault().getLanguage());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("country", Locale.getDefault().getCountry());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			// A fixed value, not read from any build setting.
			params.put("sdkVer", "1");
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("regTime", Global.regTime + "");
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("package_name", mContext.getPackageName());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			// Carries the code from BaseNet.getNetType as text: "-1" for offline, "1" for Wi-Fi,
			// "2" for any other connection.
			params.put("net_type", String.valueOf(BaseNet.getNetType(mContext)));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("app_id", String.valueOf(Global.appId));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("version", Utils.getVersion(mContext));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("mobile", android.os.Build.MODEL);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("versionCode", String.valueOf(Utils.getVersionCode(mContext)));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("gameid", String.valueOf(Global.gameId));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("opName", Utils.getOpName());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("guid", GPSDK.getUid());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			params.put("uuid", Utils.getUuid());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		try {
			// These six keys share one try block, so an exception from any utm lookup drops that
			// key and every key written after it.
			params.put("channel_id", cid);
			params.put("utm_source", Global.getChannelSource("utm_source"));
            params.put("utm_medium", Global.getChannelSource("utm_medium"));
            params.put("utm_term", Global.getChannelSource("utm_term"));
            params.put("utm_content", Global.getChannelSource("utm_content"));
            params.put("utm_campaign", Global.getChannelSource("utm_campaign"));

		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return params;
	}
}
