/*
 * Static holders for the game's callbacks; each forwarding method does nothing while mInf is null.
 */
package com.games.gp.sdks.account;

public class SDKCallbacks {
	public static SDKCallbackInf mInf = null;
	public static MailCloseListener mMailListener = null;

	public static void onGotCDKey(String data) {
		if (mInf != null) {
			mInf.onGotCDKey(data);
		}
	}

	public static void onGotPackListData(String data) {
		if (mInf != null) {
			mInf.onGotPackListData(data);
		}
	}
}
