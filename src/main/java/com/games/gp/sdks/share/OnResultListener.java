package com.games.gp.sdks.share;

/**
 * A result handed back to the SDK: a dialog answer, a share result or an activity result.
 */
public interface OnResultListener {
    /**
     * The type of data depends on the sender: ActivityResultData for activity results, null from
     * ConfirmDialog.
     */
    void OnResult(boolean success, Object data);
}
