package com.games.gp.sdks.account;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.games.gp.sdks.Logger;

public class Tools {
	public static boolean hasSdCard(Context context) {
		// The context is not used; only the shared external storage state is read.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetWorking(Context context) {
		return BaseNet.getNetType(context) != -1;
	}

	public static boolean isInstall(Context context, String pkg) {
		try {
			// Any failure, not only an unknown package, counts as not installed.
			context.getPackageManager().getPackageInfo(getRealPackageName(pkg), 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** A store id may carry a referrer after '&': the package name is what comes before it. */
	public static String getRealPackageName(String pkg) {
		// Example: "com.game.x&ref=abc" gives "com.game.x". A name without '&' is only trimmed.
		int end = pkg.indexOf('&');
		return (end < 0 ? pkg : pkg.substring(0, end)).trim();
	}

	/** Views the uri in the app pkg when it is installed, else in any app that views it. */
	public static void startIntent(Context context, Uri uri, String pkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package is set only when it is installed; otherwise the system picks a viewer.
		if (isInstall(context, pkg)) {
			intent.setPackage(pkg);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.e("no app views " + uri);
		}
	}
}
