package com.android.inputmethod.keyboard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Times a held key: after the long-press delay it either starts repeating (a repeatable key ticks
 * every repeat interval, counting from 1) or expires once (a long press). The proxy hears the
 * timer; the one process-wide listener (the overlay view) hears which key is pressed and released.
 */
public final class KeyTimer extends Handler {
    private static final int MSG_EXPIRE = 1;
    private static final int MSG_TICK = 2;

    private static Listener listener;

    public interface Listener {
        void invalidateKey(Key key);

        void onInputStarted();

        void onKeyPressed(Key key);

        void onKeyReleased(Key key);

        void onTimerStarted(KeyTimer timer);

        void onTimerToggled(KeyTimer timer, boolean started);
    }

    public interface TimerProxy {
        void onTimerStarted(KeyTimer timer);

        void onTimerTick(KeyTimer timer, int repeatCount);

        void onTimerExpired(KeyTimer timer);

        void onTimerStopped(KeyTimer timer);

        void onTimerCancelled(KeyTimer timer);

        void onTimerUpdate(KeyTimer timer, int keyCode, int duration);

        boolean isTimerActive();

        void onKeyChanged(Key key);

        void onInputEnded();

        void onInputFinished();
    }

    private final TimerProxy proxy;
    private final int longPressDelay;
    private final int repeatInterval;
    private Key key;
    private int repeatCount;

    public KeyTimer(TimerProxy proxy, int longPressDelay, int repeatInterval) {
        super(Looper.getMainLooper());
        this.proxy = proxy;
        this.longPressDelay = longPressDelay;
        this.repeatInterval = repeatInterval;
    }

    public static void setListener(Listener newListener) {
        listener = newListener;
    }

    public static Listener getListener() {
        return listener;
    }

    /** Tells the listener that key went down and must be redrawn pressed. */
    public static void notifyKeyPressed(Key key) {
        if (listener != null) {
            listener.onKeyPressed(key);
            listener.invalidateKey(key);
        }
    }

    /** Tells the listener that key went up; nothing is drawn pressed any more. */
    public static void notifyKeyReleased(Key key) {
        if (listener != null) {
            listener.onKeyReleased(key);
            listener.invalidateKey(null);
        }
    }

    public Key getKey() {
        return key;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public boolean isRunning() {
        return key != null;
    }

    /** Starts timing key, cancelling a key still being timed. */
    public void start(Key newKey) {
        if (key != null) {
            cancel();
        }
        key = newKey;
        repeatCount = 0;
        sendEmptyMessageDelayed(MSG_EXPIRE, longPressDelay);
        proxy.onTimerStarted(this);
        if (listener != null) {
            listener.onTimerStarted(this);
            listener.onTimerToggled(this, true);
        }
    }

    /** The key went up normally. */
    public void stop() {
        if (key == null) {
            return;
        }
        clear();
        proxy.onTimerStopped(this);
    }

    /** The touch left the key or was taken away. */
    public void cancel() {
        if (key == null) {
            return;
        }
        clear();
        proxy.onTimerCancelled(this);
    }

    private void clear() {
        removeMessages(MSG_EXPIRE);
        removeMessages(MSG_TICK);
        key = null;
        if (listener != null) {
            listener.onTimerToggled(this, false);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (key == null) {
            return;
        }
        if (msg.what == MSG_EXPIRE && !key.isRepeatable()) {
            Key expired = key;
            removeMessages(MSG_TICK);
            proxy.onTimerExpired(this);
            if (key == expired) {
                key = null;
                if (listener != null) {
                    listener.onTimerToggled(this, false);
                }
            }
            return;
        }
        repeatCount++;
        proxy.onTimerTick(this, repeatCount);
        proxy.onTimerUpdate(this, key == null ? 0 : key.getCode(), repeatCount * repeatInterval);
        if (key != null) {
            sendEmptyMessageDelayed(MSG_TICK, repeatInterval);
        }
    }
}
