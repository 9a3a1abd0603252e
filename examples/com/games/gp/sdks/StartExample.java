package com.games.gp.sdks;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.shell.ShellMainActivity;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays Unity's part and no more. It starts the game-server stand-in, launches the game's
 * ShellMainActivity under Robolectric, calls GPSDK.initAPI as the game's script would, lets the main looper and
 * the background work run, and prints what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // Sends the SDK's log lines to standard output, so they show up next to the printed
        // results.
        ShadowLog.stream = System.out;
        GameServer.start();
        // setup() runs the activity through create, start and resume, as a launch would.
        ShellMainActivity activity = Robolectric.buildActivity(ShellMainActivity.class).setup().get();
        System.out.println("Started " + activity.getClass().getName());
        GPSDK.initAPI(activity, false, null, "SDKLinkUI");
        // Polls up to 100 turns of 100 ms, about ten seconds, until a user is logged in and Unity
        // holds at least one message. Each turn idles the main looper so that posted callbacks
        // run.
        for (int i = 0; i < 100 && (Global.curAccount == null || UnityPlayer.messages.isEmpty()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // A last pause and idle let callbacks posted after the loop ended reach Unity before the
        // counts are printed.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        System.out.println("Logged in: uid=" + GPSDK.getUid() + " nickname=" + GPSDK.getNickName());
        System.out.println("Unity received " + UnityPlayer.messages.size() + " message(s)");
        GameServer.stop();
    }
}
