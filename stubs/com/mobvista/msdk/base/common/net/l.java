// Stands in for the Mobvista ad SDK: a request's parameter list.
package com.mobvista.msdk.base.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class l {
    private final StringBuilder query = new StringBuilder();

    // Adds key=value; a parameter with no value is left out.
    public void a(String key, String value) {
        if (value == null) {
            return;
        }
        try {
            query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // The url-encoded query, e.g. "a=1&b=x+y".
    public String b() {
        return query.toString();
    }
}
