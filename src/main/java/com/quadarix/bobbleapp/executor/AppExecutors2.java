/*
 * Holds one main-thread executor and one fixed pool of background-priority threads sized to the
 * CPU count. Both are created once per instance and handed out through ExecutorProvider.
 */
package com.quadarix.bobbleapp.executor;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;

public class AppExecutors2 implements ExecutorProvider {
    /**
     * Read once at class load; an 8-core device gets 8 pool threads.
     */
    public static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    private final Executor mainExecutor;
    private final FixedThreadPoolExecutor backgroundExecutor;

    public AppExecutors2() {
        ThreadFactory priorityDefaultThreadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
        mainExecutor = new MainThreadExecutor();
        backgroundExecutor = new FixedThreadPoolExecutor(CORE_POOL_SIZE, priorityDefaultThreadFactory);
    }

    @Override
    public Executor getMainExecutor() {
        return mainExecutor;
    }

    @Override
    public FixedThreadPoolExecutor getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
