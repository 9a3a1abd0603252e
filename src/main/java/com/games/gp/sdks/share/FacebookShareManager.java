/*
 * Shares an image from the game's files dir to the Facebook app and to Messenger, and sends
 * friends to Unity. An app-result share has two halves. start launches the target app under a
 * request code and keeps the callback. The listener that Init returns gets the activity result and
 * passes it to finish, which answers the callback once and clears it. Init must run first, since
 * every call uses the stored activity. The helpers are package-level so that another manager can
 * reuse them with its own request code and callback.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookSignIn;
import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.account.Tools;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class FacebookShareManager {
    /**
     * The request code that ties the share's result to this manager.
     */
    static final int REQUEST_SHARE = 6401;
    private static Activity mActivity;
    private static OnShareResult mCallback;

    public static OnResultListener Init(Activity activity) {
        mActivity = activity;
        return new OnResultListener() {
            @Override
            public void OnResult(boolean success, Object data) {
                // data must be an ActivityResultData or the cast throws. A result for another
                // request leaves the waiting callback in place.
                mCallback = finish(REQUEST_SHARE, mCallback, (ActivityResultData) data);
            }
        };
    }

    // The image the game saved under imgName (Unity's files dir).
    static File image(Activity activity, String imgName) {
        return new File(activity.getFilesDir(), imgName);
    }

    // A share intent of the image for the app pkg, or null when the app or the image is missing.
    static Intent shareIntent(Activity activity, String pkg, String imgName) {
        File file = image(activity, imgName);
        // The intent is pinned to pkg and attaches the file, so both the app and a regular file
        // must exist.
        if (!Tools.isInstall(activity, pkg) || !file.isFile()) {
            Logger.e("share: no " + pkg + " or no image " + file);
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setPackage(pkg);
        return intent;
    }

    // Starts the intent for the request, or fails at once without one. Returns the callback to keep.
    static OnShareResult start(Activity activity, Intent intent, int request, OnShareResult callback) {
        if (intent == null) {
            callback.OnFailed();
            // Null means no callback is left waiting.
            return null;
        }
        activity.startActivityForResult(intent, request);
        return callback;
    }

    // Hands the result of the request to the kept callback. Returns the callback still waiting.
    static OnShareResult finish(int request, OnShareResult callback, ActivityResultData data) {
        // Example: a result for 6402 arriving while this manager waits on 6401 returns the
        // callback unchanged.
        if (data.requestCode != request || callback == null) {
            return callback;
        }
        if (data.resultCode == Activity.RESULT_OK) {
            callback.OnSuccess();
        } else {
            callback.OnFailed();
        }
        return null;
    }

    public static void share(String imgName, OnShareResult callback) {
        // A new share replaces any callback still waiting, and that callback then never hears.
        mCallback = start(mActivity, shareIntent(mActivity, "com.facebook.katana", imgName), REQUEST_SHARE, callback);
    }

    public static void ShareSlient(OnShareResult callback, String imgName) {
        // When the user is not signed in, postPhoto is not called. A false from postPhoto also
        // counts as failure.
        if (FacebookSignIn.isSignedIn() && FacebookSignIn.postPhoto(image(mActivity, imgName))) {
            callback.OnSuccess();
        } else {
            callback.OnFailed();
        }
    }

    public static void SendMessage(String imgName) {
        // Messenger is started without waiting for a result, so there is no callback. A missing
        // app or image is only logged by shareIntent.
        Intent intent = shareIntent(mActivity, "com.facebook.orca", imgName);
        if (intent != null) {
            mActivity.startActivity(intent);
        }
    }

    public static void GetFirends(String objectName) {
        // Without sign-in the Unity object gets an empty JSON array.
        String json = FacebookSignIn.isSignedIn() ? FacebookSignIn.getFriends().toString() : "[]";
        UnityPlayer.UnitySendMessage(objectName, "OnGetFriends", json);
    }
}
