/*
 * Tests CleverRequest under Robolectric against a local GameServer, collecting listener callbacks
 * in answers as "ok …" or "failed …" strings. A successful load must post to /setting a "p" field
 * that is Base64 of a form query; that query's "clever" field is Base64 of a JSON array built from
 * the load arguments, next to app_id, sign and device fields. A null context must leave cache null
 * and send nothing. An unreachable server must reach the listener as a failure.
 */
package com.obsadex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CleverRequestTest {
    private final List<String> answers = new ArrayList<>();

    /**
     * GameServer.start hands back an already running server, so without this stop its recorded
     * posts would carry into the next test.
     */
    @After
    public void stopServer() {
        GameServer.stop();
    }

    /**
     * Polls at most 100 times at 50 ms, about 5 s, and stops at the first answer; the request is
     * returned so a test can read its fields.
     */
    private CleverRequest load(CleverRequest r) throws Exception {
        r.setListener(new RequestListener() {
            public void onSuccess(String answer) { answers.add("ok " + answer); }
            public void onFailed(String msg) { answers.add("failed " + msg); }
        });
        r.load("home", "2", Arrays.asList("x", "y"), "shoes", "new");
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            // Runs tasks queued on Robolectric's main looper, so a listener call posted there
            // lands in answers.
            ShadowLooper.idleMainLooper();
        }
        return r;
    }

    private static String decode(String b64) {
        return new String(Base64.decode(b64, Base64.NO_WRAP));
    }

    @Test
    public void loadPostsEncodedCleverBodyWithCommonParams() throws Exception {
        com.mobvista.msdk.base.b.a.d().a("12345", "key");
        GameServer server = GameServer.start();
        load(new CleverRequest(RuntimeEnvironment.getApplication()));
        assertTrue(answers.toString(), answers.get(0).startsWith("ok {\"status\":1"));
        Map<String, String> body = new HashMap<>();
        // split with a limit of 2 keeps any '=' inside a value.
        for (String pair : decode(server.posts("/setting").get(0).get("p")).split("&")) {
            String[] kv = pair.split("=", 2);
            body.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("[{\"p\":\"home\",\"v\":\"2\",\"ul\":[\"x\",\"y\"],\"kw\":\"shoes\",\"fl\":\"new\"}]",
                decode(body.get("clever")));
        assertEquals("12345", body.get("app_id"));
        assertEquals("44cee3b863dc0f80f23beb36e1249009", body.get("sign")); // MD5 of "12345key"
        assertEquals("1", body.get("is_clever"));
        assertEquals("com.games.gp.sdks", body.get("package_name"));
        assertTrue(body.get("screen_size").matches("\\d+x\\d+"));
    }

    @Test
    public void nullContextBuildsNoCacheAndSendsNothing() throws Exception {
        GameServer server = GameServer.start();
        // No answer ever arrives here, so load waits the full 5 s before these checks.
        assertNull(load(new CleverRequest(null)).cache);
        assertTrue(answers.isEmpty());
        assertTrue(server.posts("/setting").isEmpty());
    }

    @Test
    public void serverDownReachesListenerAsFailure() throws Exception {
        GameServer.start();
        // Stopping right away leaves port 8100 closed, so the connection is refused.
        GameServer.stop();
        load(new CleverRequest(RuntimeEnvironment.getApplication()));
        assertTrue(answers.toString(), answers.get(0).startsWith("failed java.net.ConnectException"));
    }
}
