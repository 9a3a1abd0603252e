// Stands in for the Mobvista ad SDK: runs tasks off the main thread.
package com.mobvista.msdk.base.common.e;

import android.content.Context;

public final class b {
    public b(Context context) {
    }

    // Runs task.a() on a new thread, then tells the listener the task has run.
    public void a(final a task, final a.b listener) {
        new Thread(() -> {
            task.a();
            listener.a(a.a_2.e);
        }).start();
    }
}
