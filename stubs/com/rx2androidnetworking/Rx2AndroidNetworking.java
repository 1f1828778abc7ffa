/* Stand-in for Fast Android Networking's Rx2 module (com.amitshekhar.android:rx2-android-networking),
 * which no registry here serves: only the members this project calls, written from its callers. */
package com.rx2androidnetworking;

/** Entry points for requests whose results come as RxJava 2 Singles. */
public final class Rx2AndroidNetworking {
    private Rx2AndroidNetworking() {
    }

    public static Rx2ANRequest.GetRequestBuilder get(String url) {
        return new Rx2ANRequest.GetRequestBuilder(url);
    }

    public static Rx2ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new Rx2ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
