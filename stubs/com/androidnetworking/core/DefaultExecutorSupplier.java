/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Network work runs on small pools (IMMEDIATE requests on their own); results go to the main thread. */
public class DefaultExecutorSupplier {
    private final ExecutorService mNetworkExecutor = Executors.newFixedThreadPool(3);
    private final ExecutorService mImmediateNetworkExecutor = Executors.newFixedThreadPool(2);
    private final Executor mMainThreadExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };

    public ExecutorService forNetworkTasks() {
        return mNetworkExecutor;
    }

    public ExecutorService forImmediateNetworkTasks() {
        return mImmediateNetworkExecutor;
    }

    public Executor forMainThreadTasks() {
        return mMainThreadExecutor;
    }
}
