// Stands in for the Mobvista ad SDK: a task that the SDK runs off the main thread.
package com.mobvista.msdk.base.common.e;

public abstract class a {
    // The work.
    public abstract void a();

    // Cancels the work.
    public abstract void b();

    // Told the task's state.
    public interface b {
        void a(int state);
    }

    public static final class a_2 {
        // State: the task has run.
        public static final int e = 4;
    }
}
