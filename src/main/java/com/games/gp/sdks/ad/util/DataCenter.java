/*
 * Holds shared ad state: a video-playing flag, int settings in the private preferences file
 * gp_sdk_data, and the channel config. The config is read once from assets and kept in memory.
 * Every read goes through Global.gameContext, which must be set before any call.
 */
package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Global;

import org.json.JSONObject;

public class DataCenter {
    public static boolean isVideoPlaying = false;
    private static JSONObject config = null;

    private static SharedPreferences sp() {
        return Global.gameContext.getSharedPreferences("gp_sdk_data", Context.MODE_PRIVATE);
    }

    public static int GetIntFromSp(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void SetIntToSp(String key, int value) {
        // commit() writes before returning, so a read right after sees the new value.
        sp().edit().putInt(key, value).commit();
    }

    /** A value of the channel config, the plain JSON asset cha.chg; def when it has none. */
    public static synchronized String GetStringFromConfig(String key, String def) {
        try {
            // If loading fails, config stays null and def is returned, so the next call reads the
            // asset again.
            if (config == null) {
                config = new JSONObject(FileUtil.read(Global.gameContext.getAssets().open("cha.chg")));
            }
            return config.optString(key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
