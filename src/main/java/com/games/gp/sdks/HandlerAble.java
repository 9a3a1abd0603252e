/*
 * Lets a subclass move work to the main thread: messages sent through SendEmptyMessage or
 * SendMessage queue on a Handler bound to the main looper, which passes each to OnHandlerMessage
 * there.
 */
package com.games.gp.sdks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Messages sent here are handled by OnHandlerMessage on the main thread.
public abstract class HandlerAble {
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            OnHandlerMessage(msg);
        }
    };

    public void SendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void SendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    protected abstract void OnHandlerMessage(Message msg);
}
