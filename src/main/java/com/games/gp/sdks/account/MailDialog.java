/*
 * Shows a mail dialog built in code: show opens it at once, loads the mails on a background thread
 * through MailBiz, then fills the list on the main thread and marks those mails read. Every
 * dismissal tells the mail listener in SDKCallbacks and reports the unread count to the game
 * callback.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the mails (loaded off the main thread) and marks them read. On close it tells the
 * game's MailCloseListener and the new unread count.
 */
public class MailDialog extends Dialog {
	private Context mContext;
	private LinearLayout mList;

	public MailDialog(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(30, 30, 30, 30);
		addLine(root, "Mail", 22);
		ScrollView scroll = new ScrollView(context);
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(mList);
		// Weight 1 with zero height lets the scroll view take the space left between the title and
		// the Close button.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button btnClose = new Button(context);
		btnClose.setText("Close");
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(btnClose);
		setContentView(root);
		// Runs on any dismissal, whatever closed the dialog; the count comes from the mails last
		// loaded and the read ids now stored.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (SDKCallbacks.mMailListener != null) {
					SDKCallbacks.mMailListener.onClose();
				}
				if (SDKCallbacks.mInf != null) {
					SDKCallbacks.mInf.onMailCountChanged(MailBiz.getInstance().getUnreadNum());
				}
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Views may only be touched on the main thread, so the list is filled through this
		// handler, while loadMails does network work on the new thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final List<JSONObject> mails = MailBiz.getInstance().loadMails();
				handler.post(new Runnable() {
					@Override
					public void run() {
						fill(mails);
					}
				});
			}
		}.start();
	}

	private void fill(List<JSONObject> mails) {
		// Closed before the list came: nothing was seen, so nothing is marked read.
		if (!isShowing()) {
			return;
		}
		// An empty list also follows a failed load, since loadMails gives an empty list in that
		// case.
		if (mails.isEmpty()) {
			addLine(mList, "No mail", 16);
		}
		for (JSONObject mail : mails) {
			addLine(mList, mail.optString("title"), 18);
			addLine(mList, mail.optString("content"), 14);
		}
		MailBiz.getInstance().setRead(mails);
	}

	private void addLine(LinearLayout parent, String text, int size) {
		TextView tv = new TextView(mContext);
		tv.setText(text);
		tv.setTextSize(size);
		parent.addView(tv);
	}
}
