/*
 * Records session and custom events into LogCache as JSON objects of type "event". StartActivity
 * stamps the start time, and StopActivity logs the session length and flushes the cache, so the
 * two calls are paired.
 */
package com.games.gp.sdks.analysis;

import android.content.Context;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.log.LogCache;

import org.json.JSONObject;

public class Analystics {
    private static long sessionStart = 0;

    public static void Init(Context context) {
        Logger.d("Analystics Init");
    }

    public static void StartActivity(Context context) {
        sessionStart = System.currentTimeMillis();
        Send("Session", "start", "");
    }

    /** Ends the session with its length in seconds and sends what is kept. */
    public static void StopActivity(Context context) {
        // Example: a start at 10000 ms and a stop at 72500 ms give "62" whole seconds. Without a
        // start, sessionStart is 0 and the length is the full epoch time.
        Send("Session", "end", String.valueOf((System.currentTimeMillis() - sessionStart) / 1000));
        LogCache.flush();
    }

    public static void Send(String category, String action, String label) {
        Logger.d("Analystics " + category + "," + action + "," + label);
        try {
            // If building the JSON throws, the event is dropped.
            LogCache.add(new JSONObject().put("type", "event").put("cat", category)
                    .put("action", action).put("label", label));
        } catch (Exception e) {
        }
    }
}
