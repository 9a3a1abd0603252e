/*
 * Tells the game that an ad type had nothing to show, or reports a reward from the wall.
 */
package com.games.gp.sdks.ad.inf;

public interface AdResultCallback {
    void OnNoData(int pushType);

    void OnGMGWallReward(float reward);
}
