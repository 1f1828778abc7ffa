/*
 * Checks isNetworkConnected against the active NetworkInfo that the shadow ConnectivityManager
 * reports. A connected Wi-Fi network counts. A mobile network that is still connecting does not
 * count, and neither does having no active network.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The shadow's setActiveNetworkInfo sets what getActiveNetworkInfo returns, so each test can
     * pick the active network directly without touching the real system.
     */
    private void setActiveNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void connectedActiveNetworkCounts() {
        setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkInfoHelper.isNetworkConnected(context));
    }

    @Test
    public void connectingOrMissingNetworkDoesNotCount() {
        // The network is available (the true flag) but its state is CONNECTING, so an answer of
        // false shows the helper requires the CONNECTED state, not just availability.
        setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(NetworkInfoHelper.isNetworkConnected(context));
        // With null the helper must answer false rather than throw.
        setActiveNetwork(null);
        assertFalse(NetworkInfoHelper.isNetworkConnected(context));
    }
}
