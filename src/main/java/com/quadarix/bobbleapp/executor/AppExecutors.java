package com.quadarix.bobbleapp.executor;

import java.util.concurrent.Executor;

/**
 * The app-wide executors, created once on first use over one {@link AppExecutors2}.
 */
public final class AppExecutors {
    private static AppExecutors instance;
    private final Executors executors;

    private AppExecutors(ExecutorProvider provider) {
        executors = new Executors(provider);
    }

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors(new AppExecutors2());
        }
        return instance;
    }

    public Executors getExecutors() {
        return executors;
    }

    public static final class Executors {
        private final ExecutorProvider provider;

        private Executors(ExecutorProvider provider) {
            this.provider = provider;
        }

        /**
         * Posts to the main looper; a command never runs inline.
         */
        public Executor mainThread() {
            return provider.getMainExecutor();
        }

        /**
         * The shared background pool.
         */
        public FixedThreadPoolExecutor getFixedThreadPool() {
            return provider.getBackgroundExecutor();
        }
    }
}
