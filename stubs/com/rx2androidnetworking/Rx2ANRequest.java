/* Stand-in for Fast Android Networking's Rx2 module (com.amitshekhar.android:rx2-android-networking),
 * which no registry here serves: only the members this project calls, written from its callers. */
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;

import java.util.concurrent.Callable;

import io.reactivex.Single;

/** A request whose result is a Single: it runs when subscribed and fails with the ANError. */
public class Rx2ANRequest extends ANRequest<Rx2ANRequest> {

    public Rx2ANRequest(GetRequestBuilder builder) {
        super(builder);
    }

    public Rx2ANRequest(DownloadBuilder builder) {
        super(builder);
    }

    public Single<String> getStringSingle() {
        return single(new Callable<ANResponse>() {
            @Override
            public ANResponse call() {
                return executeForString();
            }
        });
    }

    public <T> Single<T> getObjectSingle(final Class<T> objectClass) {
        return single(new Callable<ANResponse>() {
            @Override
            public ANResponse call() {
                return executeForObject(objectClass);
            }
        });
    }

    private static <T> Single<T> single(final Callable<ANResponse> call) {
        return Single.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                ANResponse response = call.call();
                if (!response.isSuccess()) {
                    throw response.getError();
                }
                return (T) response.getResult();
            }
        });
    }

    public static class GetRequestBuilder extends ANRequest.GetRequestBuilder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url);
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }

    public static class DownloadBuilder extends ANRequest.DownloadBuilder<DownloadBuilder> {
        public DownloadBuilder(String url, String dirPath, String fileName) {
            super(url, dirPath, fileName);
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }
}
