// Stands in for the Mobvista ad SDK: its build switches.
package com.mobvista.msdk;

public final class MobVistaConstans {
    public static final boolean DEBUG = false;
}
