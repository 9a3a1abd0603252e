/*
 * Keeps the activity given to Initialize and, on exitGame, shows a ConfirmDialog on it. Only a Yes
 * answer finishes that activity. Initialize must run first, or there is no activity to show the
 * dialog on.
 */
package com.games.gp.sdks.exit;

import android.app.Activity;

import com.games.gp.sdks.share.OnResultListener;
import com.games.gp.sdks.ui.ConfirmDialog;

/** Asks before the game exits: yes finishes the game's activity, no leaves it running. */
public class ExitPushManager {
    private static final ExitPushManager instance = new ExitPushManager();
    private Activity mActivity;

    public static ExitPushManager getInstance() {
        return instance;
    }

    public void Initialize(Activity activity) {
        mActivity = activity;
    }

    public void exitGame() {
        new ConfirmDialog(mActivity, "Exit the game?", new OnResultListener() {
            @Override
            public void OnResult(boolean success, Object data) {
                if (success) {
                    mActivity.finish();
                }
            }
        }).show();
    }
}
