package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.ad.util.DataCenter;

public class Global {
	public static Context gameContext = null;
	/**
	 * -1 here and below means not set yet.
	 */
	public static int appId = -1;
	public static int gameId = -1;
	public static int loginType = -1;
	public static long regTime = 0;
	public static boolean isShowFullPage = false;
	/**
	 * Set by UserBiz.fastLogin when a login succeeds and null before that; a failed login leaves
	 * it unchanged.
	 */
	public static User curAccount = null;

	/** The channel's name from the channel config cha.chg. */
	public static String getChannelName() {
		return DataCenter.GetStringFromConfig("channelName", "");
	}

	/** An install-source value (utm_*) from the channel config cha.chg. */
	public static String getChannelSource(String key) {
		return DataCenter.GetStringFromConfig(key, "");
	}
}
