package com.quadarix.bobbleapp.monetisation;

import com.quadarix.bobbleapp.util.DebugLog;

/**
 * Stand-in for the ad network SDKs, which this build does not link: it never loads or shows an ad.
 * init only logs that the named network has no SDK behind it.
 */
public final class AdNetworkProvider {
    private static final String TAG = "AdNetworkProvider";
    private final String network;

    private AdNetworkProvider(String network) {
        this.network = network;
    }

    public static AdNetworkProvider forNetwork(String network) {
        return new AdNetworkProvider(network);
    }

    public void init(boolean enabled) {
        DebugLog.logWarning(TAG, "init(" + enabled + "): no SDK for ad network " + network + ", no ads");
    }
}
