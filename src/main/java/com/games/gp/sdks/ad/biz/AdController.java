package com.games.gp.sdks.ad.biz;

import com.games.gp.sdks.account.log.LogCache;

import org.json.JSONObject;

public class AdController {
    private static final AdController instance = new AdController();

    public static AdController getInstance() {
        return instance;
    }

    /** An event that is not an ad's own (wall shown, reward, share...) into the log cache. */
    public void SendNotAdLog(String event, int position, String result) {
        try {
            // Build or add failures are swallowed, so logging never throws back into the ad code
            // that called it.
            LogCache.add(new JSONObject().put("type", "ad").put("event", event)
                    .put("position", position).put("result", result));
        } catch (Exception e) {
        }
    }
}
