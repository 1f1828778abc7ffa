/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Told on the main thread when a file download has landed or failed. */
public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError anError);
}
