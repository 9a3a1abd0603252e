package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.exit.ExitMoreDialog;

/** The full-screen house-ad page: the wall with no callback, once the list has loaded. */
public class FullDialog extends ExitMoreDialog {
	public FullDialog(Context context) {
		// With no callback, the outcome of the wall goes unreported.
		super(context, null);
	}

	@Override
	public void show() {
		// Waits for the house-ad list so the wall does not open before it. show() may return
		// before the dialog appears.
		AdSDKApi.runAfterLoad(new Runnable() {
			@Override
			public void run() {
				FullDialog.super.show();
			}
		});
	}
}
