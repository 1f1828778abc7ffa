package com.quadarix.bobbleapp.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes on one click and drops the ones that follow it within
 * THROTTLE_MS, so a double tap runs the action once.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    private static final long THROTTLE_MS = 500;
    private long lastClickTime = -THROTTLE_MS;

    public abstract void onThrottledClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < THROTTLE_MS) {
            return;
        }
        lastClickTime = now;
        onThrottledClick(v);
    }
}
