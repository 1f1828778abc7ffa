/*
 * Subclasses implement onSafeClick, which onClick calls only when the time since the last
 * forwarded click is outside the window.
 */
package com.zenrania.headcreation.utils;

import android.os.SystemClock;
import android.view.View;

// Ignores clicks that come within 500 ms of the previous one.
public abstract class DebouncedClickListener implements View.OnClickListener {
    public static final Companion Companion = new Companion((byte) 0);
    private static final long MINIMUM_INTERVAL = 500;
    /**
     * This field is static, so the 500 ms window is shared by every instance. It starts at class
     * load, so clicks in the first 500 ms after that are dropped.
     */
    private static long lastClickTime = SystemClock.elapsedRealtime();

    public abstract void onSafeClick(View view);

    @Override
    public void onClick(View view) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (elapsedRealtime - lastClickTime >= MINIMUM_INTERVAL) {
            lastClickTime = elapsedRealtime;
            onSafeClick(view);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
