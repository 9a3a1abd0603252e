// Stands in for the Mobvista ad SDK: device facts, read from the Android APIs.
package com.mobvista.msdk.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

public final class c {
    // Mobile country code (0 when unknown).
    public static String a() {
        return String.valueOf(Resources.getSystem().getConfiguration().mcc);
    }

    // Mobile network code (0 when unknown).
    public static String b() {
        return String.valueOf(Resources.getSystem().getConfiguration().mnc);
    }

    public static String c() {
        return Build.MODEL;
    }

    public static String e() {
        return Build.BRAND;
    }

    // The system's HTTP user agent.
    public static String f() {
        return System.getProperty("http.agent");
    }

    // Time zone, e.g. "GMT+08:00".
    public static String g() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    // Google advertising id: needs Google Play services, which the stand-in does not reach.
    public static String j() {
        return "";
    }

    // IMEI (needs READ_PHONE_STATE; a SecurityException otherwise).
    public static String b(Context ctx) {
        return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public static String c(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String e(Context ctx) {
        return ctx.getResources().getConfiguration().locale.getLanguage();
    }

    // Configuration.ORIENTATION_PORTRAIT (1) or _LANDSCAPE (2).
    public static int f(Context ctx) {
        return ctx.getResources().getConfiguration().orientation;
    }

    public static String g(Context ctx) {
        return ((WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getMacAddress();
    }

    public static int h(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String i(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // Screen width in pixels.
    public static int j(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    // Screen height in pixels.
    public static int k(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static String l(Context ctx) {
        return ctx.getPackageName();
    }

    // ConnectivityManager.TYPE_* of the active network, -1 with none.
    public static int n(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    // Version name of the Google Play Store app, "" when it is not installed.
    public static String o(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo("com.android.vending", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
