// Stands in for the Mobvista ad SDK: Base64.
package com.mobvista.msdk.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class a {
    public static String b(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
