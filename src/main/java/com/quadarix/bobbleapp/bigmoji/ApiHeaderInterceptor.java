package com.quadarix.bobbleapp.bigmoji;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AppPrefs2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the access token the app holds to every request of the shared client, once the server
 * config has turned client authentication on ("useClientAuthentication"). Without a token, or
 * with it off, requests go out unchanged.
 */
public class ApiHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
        String accessToken = prefs.getAccessToken().get();
        if (prefs.isClientAuthenticationUsed().get() && accessToken != null && !accessToken.isEmpty()) {
            request = request.newBuilder().header("Authorization", "Bearer " + accessToken).build();
        }
        return chain.proceed(request);
    }
}
