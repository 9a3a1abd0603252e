// Stands in for the Mobvista ad SDK: its log.
package com.mobvista.msdk.base.utils;

import android.util.Log;

public final class h {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
