package com.games.gp.sdks;

import android.content.Intent;

/** One onActivityResult call, handed to the registered listeners. */
public class ActivityResultData {
    /**
     * The three arguments of onActivityResult, as they came; intent may be null.
     */
    public int requestCode;
    public int resultCode;
    public Intent intent;
}
