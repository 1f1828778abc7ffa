/*
 * Supplies a main-thread executor and the shared fixed background pool.
 */
package com.quadarix.bobbleapp.executor;

import java.util.concurrent.Executor;

public interface ExecutorProvider {
    Executor getMainExecutor();

    FixedThreadPoolExecutor getBackgroundExecutor();
}
