/*
 * Static helpers that read channel config values through DataCenter, package and version info
 * through the PackageManager, SIM details through the TelephonyManager, and a per-install id from
 * the gp_sdk preferences. getSimOperator, getOpName and getUuid use Global.gameContext, so it must
 * be set before they are called.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.games.gp.sdks.ad.util.DataCenter;

import java.util.UUID;

public class Utils {
	public static String getAppId(Context context) {
		return DataCenter.GetStringFromConfig("appId", "");
	}

	public static String getChannelId(Context context) {
		return DataCenter.GetStringFromConfig("channelId", "");
	}

	public static boolean isInstallGooglePlay(Context context) {
		return Tools.isInstall(context, "com.android.vending");
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) Global.gameContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getSimOperator() {
		return telephony().getSimOperator();
	}

	public static String getOpName() {
		return telephony().getSimOperatorName();
	}

	/**
	 * Both version getters pass NameNotFoundException up to the caller instead of giving a
	 * default.
	 */
	public static String getVersion(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static int getVersionCode(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	/** A random id made on the first call and kept, so it stays the same for this install. */
	public static synchronized String getUuid() {
		// The method is synchronized so that two concurrent first calls cannot each make and save
		// a different id.
		SharedPreferences sp = Global.gameContext.getSharedPreferences("gp_sdk", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", "");
		if ("".equals(uuid)) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static void Alert(final Activity act, final String msg) {
		// Builds and shows the dialog on the UI thread, so Alert may be called from any thread.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(act).setMessage(msg).setPositiveButton("OK", null).show();
			}
		});
	}
}
