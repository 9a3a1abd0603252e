/*
 * Turns the system's close-dialogs broadcast into listener calls: startWatch registers the
 * receiver on the given context, and each broadcast whose reason extra is homekey or recentapps
 * calls onHomePressed or onHomeLongPressed.
 */
package com.games.gp.sdks.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/** Reports the home key and the recent-apps key from the system's close-dialogs broadcast. */
public class HomeWatcher {
	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private final Context mContext;
	private OnHomePressedListener mListener = null;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			// Broadcasts are ignored until a listener is set, and a missing or other reason is
			// dropped.
			if (mListener == null || reason == null) {
				return;
			}
			if (reason.equals("homekey")) {
				mListener.onHomePressed();
			} else if (reason.equals("recentapps")) {
				mListener.onHomeLongPressed();
			}
		}
	};

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// From API 33 the exported flag must be stated when registering; older levels use the
		// two-argument call.
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
	}
}
