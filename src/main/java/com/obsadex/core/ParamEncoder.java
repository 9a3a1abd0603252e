package com.obsadex.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class ParamEncoder {
    // The request body as Base64 on one line: the "p" parameter the setting server reads.
    public static String encode(String body) {
        // NO_WRAP keeps the result on one line: "hi" becomes "aGk=".
        return Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
