// Stands in for the Mobvista ad SDK: the per-app settings that the SDK fetches from the ad network.
package com.mobvista.msdk.b;

public final class b {
    // Loads the saved settings; the stand-in fetches none.
    public static void a() {
    }

    // The settings of that app, null when none were fetched (always, here).
    public static a_2 b(String appId) {
        return null;
    }
}
