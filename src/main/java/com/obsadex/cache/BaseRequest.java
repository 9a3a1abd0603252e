/*
 * Base for requests sent to AlphabConfig.SETTING_URL. Subclasses fill the protected request and
 * listener fields and then post requestWhat to the main-looper handler, which starts a RequestTask
 * with them. addCommonParams passes app, device and SDK fields, keyed by name, to the given
 * object's a method. It also adds a "dvi" field built from device data that the app's settings
 * permit. The constructor creates the cache object only when a context is given.
 */
package com.obsadex.cache;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obsadex.AlphabConfig;
import com.mobvista.msdk.base.common.net.l;
import com.mobvista.msdk.base.utils.CommonMD5;
import com.mobvista.msdk.base.utils.a;
import com.mobvista.msdk.base.utils.c;
import com.mobvista.msdk.base.utils.h;

import org.json.JSONObject;

public abstract class BaseRequest {
	protected Context context;
	protected l request;
	protected RequestListener listener;
	/**
	 * The handler reacts only to messages whose what equals this value and ignores all others.
	 */
	protected int requestWhat = 1;
	
	protected com.mobvista.msdk.base.common.e.b cache;
	
	/**
	 * Bound to the main looper, so the send always starts on the main thread, whichever thread
	 * posts the message.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message message) {
			if (message.what == requestWhat) {
				RequestTask task = new RequestTask(context);
				h.a("AlphabReqImpl", "setting  is request");
				task.send(AlphabConfig.SETTING_URL, request, listener);
			}
		}
	};
	
	public BaseRequest(Context context) {
		this.context = context;
		
		// A null context leaves cache null, and CleverRequest checks for that before using it.
		if (cache == null && context != null) {
			cache = new com.mobvista.msdk.base.common.e.b(context);
		}
	}
	
	protected void addCommonParams(l local) {
		local.a("app_id", com.mobvista.msdk.base.b.a.d().k());
		// "sign" is the MD5 of the k() and l() values of the same accessor, concatenated in that
		// order.
		local.a("sign", CommonMD5.getMD5(com.mobvista.msdk.base.b.a.d().k()
				+ com.mobvista.msdk.base.b.a.d().l()));
		local.a("platform", "1");
		local.a("os_version", android.os.Build.VERSION.RELEASE);
		local.a("package_name", c.l(context));
		local.a("app_version_name", c.i(context));
		local.a("app_version_code", c.h(context) + "");
		local.a("orientation", c.f(context) + "");
		local.a("model", c.c());
		local.a("brand", c.e());
		local.a("gaid", c.j());
		local.a("mnc", c.b());
		local.a("mcc", c.a());
		local.a("network_type", c.n(context) + "");
		local.a("language", c.e(context));
		local.a("timezone", c.g());
		local.a("useragent", c.f());
		local.a("sdk_version", "MAL_8.7.3");
		local.a("gp_version", c.o(context));
		local.a("screen_size", c.j(context) + "x" + c.k(context));
		com.mobvista.msdk.b.b.a();
		com.mobvista.msdk.b.a_2 setting = com.mobvista.msdk.b.b
				.b(com.mobvista.msdk.base.b.a.d().k());
		if (setting != null) {
			// Device details are only collected where the app settings allow them
			JSONObject json = new JSONObject();
			try {
				// Each group of device fields is added only when its setting getter returns 1. The
				// location fields also need a non-null Location.
				if (setting.O() == 1) {
					json.put("imei", c.b(context));
					json.put("mac", c.g(context));
				}
				if (setting.P() == 1) {
					json.put("android_id", c.c(context));
				}
				if (setting.ai() == 1) {
					Location location = com.mobvista.msdk.base.b.a.d().h();
					if (location != null) {
						json.put("lat", location.getLatitude() + "");
						json.put("lng", location.getLongitude() + "");
						json.put("gpst", location.getTime() + "");
						json.put("gps_accuracy", location.getAccuracy() + "");
						json.put("gps_type", location.getProvider());
					}
				}
				// JSONObject.toString gives "{}" for an empty object, so a.b always runs once a
				// setting exists. "dvi" is added only when its result is non-empty.
				if (!TextUtils.isEmpty(json.toString())) {
					String dvi = a.b(json.toString());
					if (!TextUtils.isEmpty(dvi)) {
						local.a("dvi", dvi);
					}
				}
			} catch (Exception e) {
				// An exception skips the remaining device fields, but the fields passed before it
				// stay in place.
				e.printStackTrace();
			}

		}

	}
}
