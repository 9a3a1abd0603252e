package com.obsadex;

import com.obsadex.cache.CleverRequest;
import com.obsadex.cache.RequestListener;

import java.util.Arrays;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

// Asks the ad network's setting server (here the stand-in on 127.0.0.2:8100) for a clever page and prints its answer.
@RunWith(RobolectricTestRunner.class)
public class CleverExample {
    @Test
    public void run() throws Exception {
        GameServer.start();
        com.mobvista.msdk.base.b.a.d().a("12345", "demo-key");
        // A one-element array lets the anonymous listener hand the answer back to this method.
        final String[] result = new String[1];
        CleverRequest request = new CleverRequest(RuntimeEnvironment.getApplication());
        request.setListener(new RequestListener() {
            public void onSuccess(String answer) { result[0] = "Setting server answered: " + answer; }
            public void onFailed(String msg) { result[0] = "Request failed: " + msg; }
        });
        // Returns at once; the answer comes later through the listener.
        request.load("home", "1.0", Arrays.asList("new_user"), "puzzle", "free");
        // The request is built and sent on background threads; the answer comes back on the main looper.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Prints null when neither callback ran within the loop's wait of 200 turns of 50 ms,
        // about ten seconds.
        System.out.println(result[0]);
        GameServer.stop();
    }
}
