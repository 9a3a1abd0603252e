// Stands in for the Mobvista ad SDK: its request constants.
package com.mobvista.msdk.base.common;

public final class a_2 {
    // The is_clever value of a clever request.
    public static final String r = "1";
}
