/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.common;

/** The kind of request, as app.download.task.DownloadRunnable switches on it. */
public interface RequestType {
    int SIMPLE = 0;
    int DOWNLOAD = 1;
    int MULTIPART = 2;
}
