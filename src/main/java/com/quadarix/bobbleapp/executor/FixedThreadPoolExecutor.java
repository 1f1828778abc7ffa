/*
 * Thread pool with a fixed thread count and an unbounded queue, plus a submit variant that logs
 * task exceptions.
 */
package com.quadarix.bobbleapp.executor;

import com.quadarix.bobbleapp.util.DebugLog;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FixedThreadPoolExecutor extends ThreadPoolExecutor {
    public FixedThreadPoolExecutor(int N, ThreadFactory tf) {
        // Core size equals maximum size and the queue never fills, so the pool never exceeds N
        // threads and extra tasks wait in FIFO order.
        super(N, N, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), tf);
    }

    /**
     * Exceptions from call are logged and swallowed, so they never escape to the pool; the call's
     * result is discarded.
     */
    public void executeSafely(final Callable task) {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.call();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        });
    }
}
