/*
 * Posts each Runnable to a Handler on the main looper, so it runs later on the main thread even
 * when submitted from that thread.
 */
package com.quadarix.bobbleapp.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
