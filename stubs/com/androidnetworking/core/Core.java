/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.core;

/** Holds the executors the requests run and deliver on. */
public final class Core {
    private static final Core sInstance = new Core();
    private final DefaultExecutorSupplier mExecutorSupplier = new DefaultExecutorSupplier();

    private Core() {
    }

    public static Core getInstance() {
        return sInstance;
    }

    public DefaultExecutorSupplier getExecutorSupplier() {
        return mExecutorSupplier;
    }
}
