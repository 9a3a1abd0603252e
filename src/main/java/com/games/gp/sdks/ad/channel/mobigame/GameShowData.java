package com.games.gp.sdks.ad.channel.mobigame;

/** One house-ad game of the wall. */
public class GameShowData {
    /**
     * A plain holder: fields stay null or 0 until the caller sets them.
     */
    public String packageName;
    public String downloadUrl;
    public String title;
    public String description;
    public float rewardMul;
    public String icon;
}
