/*
 * Builds a dialog in code with no title: the question on top and a row of Yes and No buttons
 * below. Each button reports its answer to the listener before dismissing, so the listener runs
 * while the dialog is still up. Closing the dialog another way, such as with the back key, reports
 * nothing.
 */
package com.games.gp.sdks.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.games.gp.sdks.share.OnResultListener;

/** A question with Yes and No: the answer goes to the listener, then the dialog closes. */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, String text, final OnResultListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(30, 30, 30, 30);
        TextView tvText = new TextView(context);
        tvText.setText(text);
        root.addView(tvText);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        // One loop builds both buttons. yes is final on each pass, so each click handler keeps its
        // own answer, and Yes comes first in the row.
        for (final boolean yes : new boolean[] {true, false}) {
            Button button = new Button(context);
            button.setText(yes ? "Yes" : "No");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnResult(yes, null);
                    dismiss();
                }
            });
            buttons.addView(button);
        }
        setContentView(root);
    }
}
