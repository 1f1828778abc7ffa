/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.common;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.core.Core;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.androidnetworking.internal.ANRequestQueue;
import com.androidnetworking.internal.SynchronousCall;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request: built by a builder, then run asynchronously (getAsJSONObject, startDownload:
 * the listener is told on the main thread) or on the calling thread (execute*).
 */
public class ANRequest<T extends ANRequest> {
    private final int mMethod;
    private final Priority mPriority;
    private final int mRequestType;
    private final String mUrl;
    private int sequenceNumber;
    private final Object mTag;
    private ResponseType mResponseType;
    private final Map<String, String> mBodyParameterMap = new HashMap<>();
    private final Map<String, String> mQueryParameterMap = new HashMap<>();
    private final Map<String, String> mPathParameterMap = new HashMap<>();
    private final Map<String, String> mMultiPartParameterMap = new HashMap<>();
    private final Map<String, File> mMultiPartFileMap = new HashMap<>();
    private final Map<String, String> mMultiPartContentTypeMap = new HashMap<>();
    private String mDirPath;
    private String mFileName;
    private CacheControl mCacheControl;
    private OkHttpClient mOkHttpClient;
    private Type mType;
    private Call call;
    private JSONObjectRequestListener mJSONObjectRequestListener;
    private OkHttpResponseListener mOkHttpResponseListener;
    private DownloadListener mDownloadListener;
    private DownloadProgressListener mDownloadProgressListener;
    private UploadProgressListener mUploadProgressListener;
    private AnalyticsListener mAnalyticsListener;

    public ANRequest(GetRequestBuilder builder) {
        mRequestType = RequestType.SIMPLE;
        mMethod = Method.GET;
        mPriority = builder.mPriority;
        mUrl = builder.mUrl;
        mTag = builder.mTag;
        mQueryParameterMap.putAll(builder.mQueryParameterMap);
        mCacheControl = builder.mCacheControl;
    }

    public ANRequest(PostRequestBuilder builder) {
        mRequestType = RequestType.SIMPLE;
        mMethod = Method.POST;
        mPriority = builder.mPriority;
        mUrl = builder.mUrl;
        mTag = builder.mTag;
        mBodyParameterMap.putAll(builder.mBodyParameterMap);
        mPathParameterMap.putAll(builder.mPathParameterMap);
    }

    public ANRequest(DownloadBuilder builder) {
        mRequestType = RequestType.DOWNLOAD;
        mMethod = Method.GET;
        mPriority = builder.mPriority;
        mUrl = builder.mUrl;
        mTag = builder.mTag;
        mDirPath = builder.mDirPath;
        mFileName = builder.mFileName;
    }

    public ANRequest(MultiPartBuilder builder) {
        mRequestType = RequestType.MULTIPART;
        mMethod = Method.POST;
        mPriority = builder.mPriority;
        mUrl = builder.mUrl;
        mTag = null;
        mMultiPartParameterMap.putAll(builder.mMultiPartParameterMap);
        mMultiPartFileMap.putAll(builder.mMultiPartFileMap);
        mMultiPartContentTypeMap.putAll(builder.mMultiPartContentTypeMap);
        mOkHttpClient = builder.mOkHttpClient;
    }

    public T setAnalyticsListener(AnalyticsListener analyticsListener) {
        mAnalyticsListener = analyticsListener;
        return (T) this;
    }

    public T setDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        mDownloadProgressListener = downloadProgressListener;
        return (T) this;
    }

    public void getAsJSONObject(JSONObjectRequestListener requestListener) {
        mResponseType = ResponseType.JSON_OBJECT;
        mJSONObjectRequestListener = requestListener;
        ANRequestQueue.getInstance().addRequest(this);
    }

    public void getAsOkHttpResponse(OkHttpResponseListener requestListener) {
        mResponseType = ResponseType.OK_HTTP_RESPONSE;
        mOkHttpResponseListener = requestListener;
        ANRequestQueue.getInstance().addRequest(this);
    }

    public void startDownload(DownloadListener downloadListener) {
        mDownloadListener = downloadListener;
        ANRequestQueue.getInstance().addRequest(this);
    }

    public ANResponse executeForJSONObject() {
        mResponseType = ResponseType.JSON_OBJECT;
        return SynchronousCall.execute(this);
    }

    public ANResponse executeForString() {
        mResponseType = ResponseType.STRING;
        return SynchronousCall.execute(this);
    }

    public ANResponse executeForObject(Class objectClass) {
        mType = objectClass;
        mResponseType = ResponseType.PARSED;
        return SynchronousCall.execute(this);
    }

    public ANResponse executeForDownload() {
        return SynchronousCall.execute(this);
    }

    public int getRequestType() {
        return mRequestType;
    }

    public ResponseType getResponseAs() {
        return mResponseType;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public int getMethod() {
        return mMethod;
    }

    public Object getTag() {
        return mTag;
    }

    public String getDirPath() {
        return mDirPath;
    }

    public String getFileName() {
        return mFileName;
    }

    public CacheControl getCacheControl() {
        return mCacheControl;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Call getCall() {
        return call;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public AnalyticsListener getAnalyticsListener() {
        return mAnalyticsListener;
    }

    public DownloadProgressListener getDownloadProgressListener() {
        return mDownloadProgressListener;
    }

    public UploadProgressListener getUploadProgressListener() {
        return mUploadProgressListener;
    }

    /** The URL with its {path} parameters filled in and its query parameters added. */
    public String getUrl() {
        String url = mUrl;
        for (Map.Entry<String, String> entry : mPathParameterMap.entrySet()) {
            url = url.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : mQueryParameterMap.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    public RequestBody getRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : mBodyParameterMap.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    public RequestBody getMultiPartRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : mMultiPartParameterMap.entrySet()) {
            if (entry.getValue() != null) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, File> entry : mMultiPartFileMap.entrySet()) {
            String contentType = mMultiPartContentTypeMap.get(entry.getKey());
            MediaType type = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
            builder.addFormDataPart(entry.getKey(), entry.getValue().getName(), RequestBody.create(type, entry.getValue()));
        }
        return builder.build();
    }

    /** Reads the body as the request asked; a body that does not parse gives an error with detail "parseError". */
    public ANResponse parseResponse(Response response) {
        try {
            switch (mResponseType) {
                case JSON_OBJECT:
                    return new ANResponse(new JSONObject(response.body().string()));
                case PARSED:
                    return new ANResponse(AndroidNetworking.getParserFactory().responseBodyParser(mType).convert(response.body()));
                default:
                    return new ANResponse(response.body().string());
            }
        } catch (Exception e) {
            ANError error = new ANError(e);
            error.setErrorCode(0);
            error.setErrorDetail("parseError");
            return new ANResponse(error);
        }
    }

    public void deliverOkHttpResponse(final Response response) {
        Core.getInstance().getExecutorSupplier().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                if (mOkHttpResponseListener != null) {
                    mOkHttpResponseListener.onResponse(response);
                }
                finish();
            }
        });
    }

    public void deliverResponse(final ANResponse response) {
        Core.getInstance().getExecutorSupplier().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                if (mJSONObjectRequestListener != null) {
                    mJSONObjectRequestListener.onResponse((JSONObject) response.getResult());
                }
                finish();
            }
        });
    }

    /** Called on the main thread (DownloadRunnable.notifyResult) with the request's error. */
    public void deliverError(ANError anError) {
        if (mJSONObjectRequestListener != null) {
            mJSONObjectRequestListener.onError(anError);
        } else if (mOkHttpResponseListener != null) {
            mOkHttpResponseListener.onError(anError);
        } else if (mDownloadListener != null) {
            mDownloadListener.onError(anError);
        }
    }

    public void updateDownloadCompletion() {
        Core.getInstance().getExecutorSupplier().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                if (mDownloadListener != null) {
                    mDownloadListener.onDownloadComplete();
                }
                finish();
            }
        });
    }

    /** Drops the listeners once the outcome is delivered. */
    public void finish() {
        mJSONObjectRequestListener = null;
        mOkHttpResponseListener = null;
        mDownloadListener = null;
        mDownloadProgressListener = null;
        mUploadProgressListener = null;
        mAnalyticsListener = null;
    }

    public static class GetRequestBuilder<T extends GetRequestBuilder> {
        Priority mPriority = Priority.MEDIUM;
        final String mUrl;
        Object mTag;
        final Map<String, String> mQueryParameterMap = new HashMap<>();
        CacheControl mCacheControl;

        public GetRequestBuilder(String url) {
            mUrl = url;
        }

        public T setPriority(Priority priority) {
            mPriority = priority;
            return (T) this;
        }

        public T setTag(Object tag) {
            mTag = tag;
            return (T) this;
        }

        public T addQueryParameter(String key, String value) {
            mQueryParameterMap.put(key, value);
            return (T) this;
        }

        public T addQueryParameter(Map<String, String> queryParameterMap) {
            if (queryParameterMap != null) {
                mQueryParameterMap.putAll(queryParameterMap);
            }
            return (T) this;
        }

        /** Answers from the HTTP cache only (used when there is no network). */
        public T getResponseOnlyFromCache() {
            mCacheControl = CacheControl.FORCE_CACHE;
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public static class PostRequestBuilder<T extends PostRequestBuilder> {
        Priority mPriority = Priority.MEDIUM;
        final String mUrl;
        Object mTag;
        final Map<String, String> mBodyParameterMap = new HashMap<>();
        final Map<String, String> mPathParameterMap = new HashMap<>();

        public PostRequestBuilder(String url) {
            mUrl = url;
        }

        public T setPriority(Priority priority) {
            mPriority = priority;
            return (T) this;
        }

        public T setTag(Object tag) {
            mTag = tag;
            return (T) this;
        }

        public T addBodyParameter(Map<String, String> bodyParameterMap) {
            if (bodyParameterMap != null) {
                mBodyParameterMap.putAll(bodyParameterMap);
            }
            return (T) this;
        }

        public T addPathParameter(String key, String value) {
            mPathParameterMap.put(key, value);
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public static class DownloadBuilder<T extends DownloadBuilder> {
        Priority mPriority = Priority.MEDIUM;
        final String mUrl;
        Object mTag;
        final String mDirPath;
        final String mFileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            mUrl = url;
            mDirPath = dirPath;
            mFileName = fileName;
        }

        public T setPriority(Priority priority) {
            mPriority = priority;
            return (T) this;
        }

        public T setTag(Object tag) {
            mTag = tag;
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public static class MultiPartBuilder<T extends MultiPartBuilder> {
        Priority mPriority = Priority.MEDIUM;
        final String mUrl;
        final Map<String, String> mMultiPartParameterMap = new HashMap<>();
        final Map<String, File> mMultiPartFileMap = new HashMap<>();
        final Map<String, String> mMultiPartContentTypeMap = new HashMap<>();
        OkHttpClient mOkHttpClient;

        public MultiPartBuilder(String url) {
            mUrl = url;
        }

        public T setPriority(Priority priority) {
            mPriority = priority;
            return (T) this;
        }

        public T addMultipartParameter(Map<String, String> multiPartParameterMap) {
            if (multiPartParameterMap != null) {
                mMultiPartParameterMap.putAll(multiPartParameterMap);
            }
            return (T) this;
        }

        public T addMultipartFile(String key, File file, String contentType) {
            mMultiPartFileMap.put(key, file);
            if (contentType != null) {
                mMultiPartContentTypeMap.put(key, contentType);
            }
            return (T) this;
        }

        public T setOkHttpClient(OkHttpClient okHttpClient) {
            mOkHttpClient = okHttpClient;
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
