/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

/** Told on the main thread with the raw response or the error. */
public interface OkHttpResponseListener {
    void onResponse(Response response);

    void onError(ANError anError);
}
