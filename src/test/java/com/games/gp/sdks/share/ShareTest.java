/*
 * Tests sharing from SDKMainActivity to Facebook, Messenger and Twitter in Robolectric. setUp
 * writes an empty shot.png in the files directory, signs out FacebookSignIn and clears the Unity
 * messages. An app is made present by installing a package record. sent checks the next share
 * intent without consuming it, and answer feeds a result back and returns the OnResult payload for
 * obj: 1 for success, 0 otherwise.
 */
package com.games.gp.sdks.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.facebook.FacebookSignIn;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.GPSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private SDKMainActivity act;

    @Before
    public void setUp() throws Exception {
        act = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        // An empty file is enough, because only its name and presence matter.
        new FileOutputStream(new File(act.getFilesDir(), "shot.png")).close();
        FacebookSignIn.signOut();
        UnityPlayer.messages.clear();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(act.getPackageManager()).installPackage(info);
    }

    private String last(String method) {
        // Reads the newest Unity message and checks that it went to obj with the expected method.
        String[] m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("obj." + method, m[0] + "." + m[1]);
        return m[2];
    }

    // The share intent the game sent to the app pkg.
    private Intent sent(String pkg) {
        // peek leaves the intent queued so the same share can be answered afterwards.
        Intent i = shadowOf(act).peekNextStartedActivity();
        assertEquals(pkg, i.getPackage());
        assertEquals("image/*", i.getType());
        assertEquals("shot.png", ((Uri) i.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        return i;
    }

    private String answer(Intent i, int result) {
        shadowOf(act).receiveResult(i, result, null);
        return last("OnResult");
    }

    @Test
    public void facebookShareScreen() {
        // Without the Facebook app, nothing starts and the result is 0 at once.
        GPSDK.shareFBWithCallback("obj", false, "shot.png");
        assertEquals("0", last("OnResult"));
        assertNull(shadowOf(act).peekNextStartedActivity());

        install("com.facebook.katana");
        // With the app installed but no such file, the result is still 0.
        GPSDK.shareFBWithCallback("obj", false, "none.png");
        assertEquals("0", last("OnResult"));

        UnityPlayer.messages.clear();
        GPSDK.shareFBWithCallback("obj", false, "shot.png");
        Intent i = sent("com.facebook.katana");
        // A result for unrelated request code 7901 is ignored and sends nothing to Unity.
        shadowOf(act).callOnActivityResult(7901, Activity.RESULT_OK, null);
        assertTrue(UnityPlayer.messages.isEmpty());
        // Answering the real share with RESULT_OK gives 1, and the cancelled share below gives 0.
        assertEquals("1", answer(i, Activity.RESULT_OK));

        GPSDK.shareFBWithCallback("obj", false, "shot.png");
        assertEquals("0", answer(sent("com.facebook.katana"), Activity.RESULT_CANCELED));
    }

    @Test
    public void facebookSilentShareAndFriendsNeedSignIn() throws Exception {
        // Silent sharing and the friend list both need sign-in. Before it they give 0 and an empty
        // list; after it they give 1 and the signed-in friend list as JSON.
        GPSDK.shareFBWithCallback("obj", true, "shot.png");
        assertEquals("0", last("OnResult"));
        GPSDK.getFBFriends("obj");
        assertEquals("[]", last("OnGetFriends"));

        FacebookSignIn.signIn(new JSONArray("[{\"id\":\"7\",\"name\":\"Ann\"}]"));
        GPSDK.shareFBWithCallback("obj", true, "shot.png");
        assertEquals("1", last("OnResult"));
        GPSDK.getFBFriends("obj");
        assertEquals("[{\"id\":\"7\",\"name\":\"Ann\"}]", last("OnGetFriends"));
    }

    @Test
    public void messengerGetsTheImage() {
        install("com.facebook.orca");
        GPSDK.sendImageMessageToFB("shot.png");
        sent("com.facebook.orca");
    }

    @Test
    public void twitterShare() {
        install("com.twitter.android");
        // The message text travels as the intent's EXTRA_TEXT alongside the image.
        GPSDK.shareTwitterWithCallback("obj", "My score", "shot.png");
        Intent i = sent("com.twitter.android");
        assertEquals("My score", i.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("1", answer(i, Activity.RESULT_OK));
    }
}
