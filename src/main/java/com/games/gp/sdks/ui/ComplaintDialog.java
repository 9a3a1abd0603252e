/*
 * Builds a dialog in code with no title: a vertical layout holding the help text, the about text
 * and a Close button that dismisses it. Both texts come from GPSDK and are trimmed, so they must
 * not be null when the dialog is built.
 */
package com.games.gp.sdks.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.games.gp.sdks.account.GPSDK;

/** The help and about texts of the asset helpabout, and a close button. */
public class ComplaintDialog extends Dialog {

    public ComplaintDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The padding is in raw pixels, not dp, so it shrinks on dense screens.
        root.setPadding(30, 30, 30, 30);
        TextView tvHelp = new TextView(context);
        tvHelp.setText("Help\n" + GPSDK.gethelpstr().trim());
        root.addView(tvHelp);
        TextView tvAbout = new TextView(context);
        tvAbout.setText("\nAbout\n" + GPSDK.getaboutstr().trim());
        root.addView(tvAbout);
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
    }
}
