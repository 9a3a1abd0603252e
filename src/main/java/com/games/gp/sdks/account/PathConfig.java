package com.games.gp.sdks.account;

import android.content.Context;

public class PathConfig {
	/**
	 * Both paths are null until init runs.
	 */
	public static String ROOT_PATH = null;
	public static String ICON_PATH = null;

	/** The SDK's folders under the app's files dir. */
	public static void init(Context context) {
		// Lies under the app's internal files dir, so no storage permission is needed.
		ROOT_PATH = context.getFilesDir().getAbsolutePath() + "/gpsdk";
		ICON_PATH = ROOT_PATH + "/icons";
		FileUtil.sureDirExists(context, ICON_PATH);
	}
}
