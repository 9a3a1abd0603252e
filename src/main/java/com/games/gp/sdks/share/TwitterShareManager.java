/*
 * Shares an image with a title to the Twitter app. It reuses FacebookShareManager's intent, start
 * and finish helpers, under its own request code and its own waiting callback. Init must run
 * before ShareTwitter, and the listener Init returns must receive the activity results.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.OnShareResult;

public class TwitterShareManager {
    static final int REQUEST_SHARE = 6402;
    private static Activity mActivity;
    private static OnShareResult mCallback;

    public static OnResultListener Init(Activity activity) {
        mActivity = activity;
        return new OnResultListener() {
            @Override
            public void OnResult(boolean success, Object data) {
                mCallback = FacebookShareManager.finish(REQUEST_SHARE, mCallback, (ActivityResultData) data);
            }
        };
    }

    public static void ShareTwitter(String imgName, String title, OnShareResult callback) {
        Intent intent = FacebookShareManager.shareIntent(mActivity, "com.twitter.android", imgName);
        if (intent != null) {
            // The title is added only when the intent exists. Otherwise start fails the callback
            // at once.
            intent.putExtra(Intent.EXTRA_TEXT, title);
        }
        mCallback = FacebookShareManager.start(mActivity, intent, REQUEST_SHARE, callback);
    }
}
