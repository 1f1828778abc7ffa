/* Stand-in for the Appnext ad SDK (com.appnext.*), which no registry here serves: only the members
 * this project calls. It serves no ads: every load reports "no ad". */
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.AppnextError;

/** Native ad loads. Each one answers once, on the main thread, with onError "No Ads". */
public final class AdLoader {
    private AdLoader() {
    }

    public static void load(Context context, String placementId, NativeAdRequest request, NativeAdListener listener, int count) {
        noAd(listener);
    }

    public static void getAdsByPackage(Context context, String placementId, String packageName, NativeAdRequest request, NativeAdListener listener, int count) {
        noAd(listener);
    }

    static void noAd(final NativeAdListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(null, new AppnextError(AppnextError.NO_ADS)));
    }
}
