package com.games.gp.sdks.ad.channel;

/**
 * The flag is static, so one value is shared by every channel.
 */
public class BaseChannel {
    /** True while a video or the house-ad wall is on screen. */
    public static boolean hasVideoOrAdViewShowing = false;
}
