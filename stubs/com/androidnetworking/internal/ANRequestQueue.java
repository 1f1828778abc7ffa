/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.internal;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.core.Core;

import java.util.concurrent.atomic.AtomicInteger;

import app.download.task.DownloadRunnable;

/** Numbers each asynchronous request and runs it through the project's DownloadRunnable. */
public final class ANRequestQueue {
    private static final ANRequestQueue sInstance = new ANRequestQueue();
    private final AtomicInteger mSequenceGenerator = new AtomicInteger();

    public static ANRequestQueue getInstance() {
        return sInstance;
    }

    public ANRequest addRequest(ANRequest request) {
        request.setSequenceNumber(mSequenceGenerator.incrementAndGet());
        if (request.getPriority() == Priority.IMMEDIATE) {
            Core.getInstance().getExecutorSupplier().forImmediateNetworkTasks().submit(new DownloadRunnable(request));
        } else {
            Core.getInstance().getExecutorSupplier().forNetworkTasks().submit(new DownloadRunnable(request));
        }
        return request;
    }
}
