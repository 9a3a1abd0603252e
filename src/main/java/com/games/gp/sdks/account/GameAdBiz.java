package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.ad.AdSDKApi;

public class GameAdBiz {
	private static GameAdBiz instance = null;

	/**
	 * The context is not used; the first call makes the single instance.
	 */
	public static synchronized GameAdBiz getInstance(Context context) {
		if (instance == null) {
			instance = new GameAdBiz();
		}
		return instance;
	}

	/** The start-up ad: ad 0, once the house-ad list has loaded. */
	public void showInitAd() {
		// Queued until the list loads, then ad 0 is shown on the UI thread.
		AdSDKApi.runAfterLoad(new Runnable() {
			@Override
			public void run() {
				AdSDKApi.Show(0, null);
			}
		});
	}
}
