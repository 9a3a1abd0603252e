// Stands in for the Mobvista ad SDK: an app's settings (1 = allowed).
package com.mobvista.msdk.b;

public final class a_2 {
    private int deviceIds, androidId, location;

    // May the device ids (IMEI, MAC) be sent.
    public int O() {
        return deviceIds;
    }

    // May the Android id be sent.
    public int P() {
        return androidId;
    }

    // May the location be sent.
    public int ai() {
        return location;
    }
}
