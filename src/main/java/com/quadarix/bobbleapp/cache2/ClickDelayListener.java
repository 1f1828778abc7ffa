/*
 * Tells a single click from a double click: each click bumps actionType and posts a delayed
 * Runnable, which reads the count after delayMillis and calls the matching ViewActionListener
 * method.
 */
package com.quadarix.bobbleapp.cache2;

import android.os.Handler;
import android.view.View;

import com.quadarix.bobbleapp.listeners.ViewActionListener;
import com.quadarix.bobbleapp.util.DebugLog;

public class ClickDelayListener implements View.OnClickListener {
    /**
     * Takes no Looper argument, so delayed callbacks run on the Looper of the thread that creates
     * this listener.
     */
    private final Handler handler = new Handler();
    private final ViewActionListener listener;
    private boolean busy;
    private int actionType;
    private long delayMillis;

    public ClickDelayListener(ViewActionListener viewActionListener, long delayMillis) {
        busy = false;
        listener = viewActionListener;
        this.delayMillis = delayMillis;
    }

    public ClickDelayListener(ViewActionListener viewActionListener) {
        this(viewActionListener, 200L);
        delayMillis = 200L;
    }

    @Override
    public void onClick(View view) {
        try {
            if (busy) {
                return;
            }
            busy = true;
            actionType++;
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        // Each click posts its own callback. With two clicks inside the delay, the
                        // first callback sees 2, fires onSecondaryClick and resets the count to 0,
                        // so the second callback does nothing. Three quick clicks match neither
                        // branch.
                        if (actionType == 2) listener.onSecondaryClick(view);
                        if (actionType == 1) listener.onPrimaryClick(view);
                        actionType = 0;
                    }

                }
            }, delayMillis);
            busy = false;
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
