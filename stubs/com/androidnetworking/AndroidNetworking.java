/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.gsonparserfactory.GsonParserFactory;
import com.androidnetworking.interfaces.Parser;
import com.androidnetworking.internal.InternalNetworking;

import okhttp3.OkHttpClient;

/** Entry points: set up once with the app's OkHttpClient, then build requests. */
public final class AndroidNetworking {
    private static Parser.Factory sParserFactory = new GsonParserFactory();

    private AndroidNetworking() {
    }

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        InternalNetworking.setClientWithCache(context.getApplicationContext(), okHttpClient);
    }

    public static void setParserFactory(Parser.Factory parserFactory) {
        sParserFactory = parserFactory;
    }

    public static Parser.Factory getParserFactory() {
        return sParserFactory;
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }
}
