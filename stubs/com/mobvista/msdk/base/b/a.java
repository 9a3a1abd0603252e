// Stands in for the Mobvista ad SDK: the SDK instance with the app's id and key.
package com.mobvista.msdk.base.b;

import android.location.Location;

public final class a {
    private static final a INSTANCE = new a();
    private String appId;
    private String appKey;

    public static a d() {
        return INSTANCE;
    }

    // Init: the app id and key the ad network gave the app.
    public void a(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String k() {
        return appId;
    }

    public String l() {
        return appKey;
    }

    // The last known location; the stand-in keeps none.
    public Location h() {
        return null;
    }
}
