// Stand-in for the Unity engine: UnitySendMessage prints each message as the engine would deliver it
// to the named game object, and keeps it so a caller can read what the game received.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Every message sent so far, as {object, method, message}. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        synchronized (messages) {
            messages.add(new String[]{obj, method, msg});
        }
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + msg + ")");
    }
}
