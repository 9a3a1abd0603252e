/*
 * Builds a title-less dialog in code, with a vertical layout holding the text above an OK button
 * that dismisses it.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;

/** The text and an OK button that closes it. An empty text shows nothing. */
public class ShowInfoDialog extends Dialog {
	private String mText;

	public ShowInfoDialog(Context context, String text) {
		super(context);
		mText = text;
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(30, 30, 30, 30);
		TextView tvText = new TextView(context);
		tvText.setText(text);
		root.addView(tvText);
		Button btnOk = new Button(context);
		btnOk.setText("OK");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(btnOk);
		setContentView(root);
	}

	@Override
	public void show() {
		// TextUtils.isEmpty is true for null as well as "", so both log an error and leave the
		// dialog unshown; a single space still shows.
		if (TextUtils.isEmpty(mText)) {
			Logger.e("ShowInfoDialog: empty text, nothing shown");
			return;
		}
		super.show();
	}
}
