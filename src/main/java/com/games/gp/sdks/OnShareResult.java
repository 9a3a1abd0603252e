package com.games.gp.sdks;

/** The result of a share, handed to the game. */
public interface OnShareResult {
    /**
     * Called when the share went through; OnFailed is called otherwise.
     */
    void OnSuccess();

    void OnFailed();
}
