/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.internal;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Method;
import com.androidnetworking.utils.Utils;

import java.io.File;
import java.io.IOException;

import app.download.task.ProgressRequestBody;
import app.download.task.ProgressResponseBody;
import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Runs one request over OkHttp on the calling thread. */
public final class InternalNetworking {
    public static OkHttpClient sHttpClient = new OkHttpClient();

    private InternalNetworking() {
    }

    /** Uses the given client; one without a cache gets a 10 MB cache in the app's cache folder. */
    public static void setClientWithCache(Context context, OkHttpClient okHttpClient) {
        if (okHttpClient.cache() == null) {
            okHttpClient = okHttpClient.newBuilder()
                    .cache(new Cache(new File(context.getCacheDir(), "cache_an"), 10 * 1024 * 1024)).build();
        }
        sHttpClient = okHttpClient;
    }

    private static OkHttpClient client(ANRequest request) {
        return request.getOkHttpClient() != null ? request.getOkHttpClient() : sHttpClient;
    }

    private static Request.Builder builder(ANRequest request) {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        if (request.getTag() != null) {
            builder.tag(request.getTag());
        }
        if (request.getCacheControl() != null) {
            builder.cacheControl(request.getCacheControl());
        }
        return builder;
    }

    private static Response execute(ANRequest request, OkHttpClient client, Request okHttpRequest, long bytesSent) throws IOException {
        long startTime = System.currentTimeMillis();
        Call call = client.newCall(okHttpRequest);
        request.setCall(call);
        Response response = call.execute();
        if (request.getAnalyticsListener() != null) {
            boolean fromCache = response.cacheResponse() != null && response.networkResponse() == null;
            Utils.sendAnalytics(request.getAnalyticsListener(), System.currentTimeMillis() - startTime,
                    bytesSent, response.body() != null ? response.body().contentLength() : -1, fromCache);
        }
        return response;
    }

    public static Response performSimpleRequest(ANRequest request) throws IOException {
        Request.Builder builder = builder(request);
        long bytesSent = -1;
        if (request.getMethod() == Method.POST) {
            RequestBody body = request.getRequestBody();
            bytesSent = body.contentLength();
            builder.post(body);
        } else {
            builder.get();
        }
        return execute(request, client(request), builder.build(), bytesSent);
    }

    /** Downloads through app.download.task.ProgressResponseBody and saves a successful body to the request's file. */
    public static Response performDownloadRequest(final ANRequest request) throws IOException {
        OkHttpClient client = client(request).newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response original = chain.proceed(chain.request());
                return original.newBuilder()
                        .body(new ProgressResponseBody(original.body(), request.getDownloadProgressListener())).build();
            }
        }).build();
        Response response = execute(request, client, builder(request).get().build(), -1);
        if (response.code() < 400) {
            Utils.saveFile(response, request.getDirPath(), request.getFileName());
        }
        return response;
    }

    /** Posts the multipart body through app.download.task.ProgressRequestBody. */
    public static Response performUploadRequest(ANRequest request) throws IOException {
        RequestBody body = request.getMultiPartRequestBody();
        Request.Builder builder = builder(request).post(new ProgressRequestBody(body, request.getUploadProgressListener()));
        return execute(request, client(request), builder.build(), body.contentLength());
    }
}
