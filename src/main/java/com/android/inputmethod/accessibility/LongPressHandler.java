package com.android.inputmethod.accessibility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.inputmethod.keyboard.Key;
import com.quadarix.bobbleapp.R;

/**
 * Calls onLongPress once a key has been held for the configured accessibility timeout. It is
 * created without a Looper, so it runs on the creating thread's looper.
 */
public final class LongPressHandler extends Handler {
    private final LongPressListener owner;
    private final long timeoutMillis;

    public interface LongPressListener {
        void onLongPress(Key key);
    }

    public LongPressHandler(LongPressListener owner, Context context) {
        this.owner = owner;
        this.timeoutMillis = context.getResources().getInteger(R.integer.config_accessibility_long_press_key_timeout);
    }

    public void postLongPress(Key key) {
        // Only one long press is ever pending, so touching a new key restarts the timer for that
        // key.
        cancelLongPress();
        sendMessageDelayed(obtainMessage(1, key), this.timeoutMillis);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != 1) {
            super.handleMessage(message);
            return;
        }
        cancelLongPress();
        this.owner.onLongPress((Key) message.obj);
    }

    public void cancelLongPress() {
        removeMessages(1);
    }
}
