package com.quadarix.bobbleapp.util;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.nio.file.Paths;

import server.StandInServer;

/**
 * Robolectric with ApiEndPoint pointed at the stand-in server. ApiEndPoint reads local.server.url
 * once, when it loads, and the app's start loads it; so the server is started and the property set
 * here, before any test of these classes boots the app, and these classes get a sandbox of their
 * own (StandInServer is shared with it: the key of a sandbox counts classes not acquired, not packages), in which ApiEndPoint loads afresh.
 */
public class LocalServerRunner extends RobolectricTestRunner {
    private static StandInServer server;

    public LocalServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (LocalServerRunner.class) {
            if (server == null) {
                try {
                    server = StandInServer.start(0, Paths.get("stubs/server-data"));
                } catch (IOException e) {
                    throw new InitializationError(e);
                }
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("server.StandInServer").build();
    }

    /** Set again before each test boots the app: another test class may have cleared it meanwhile. */
    @Override
    protected void beforeTest(org.robolectric.internal.bytecode.Sandbox sandbox, FrameworkMethod method, java.lang.reflect.Method bootstrapped) throws Throwable {
        System.setProperty("local.server.url", server.baseUrl());
        super.beforeTest(sandbox, method, bootstrapped);
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return true;
    }

    /** Accepts the privacy policy on a provisioned device, as BobbleUtils.isPrivacyAccepted reads it. */
    public static void acceptPrivacy(android.content.Context context) {
        android.provider.Settings.Secure.putInt(context.getContentResolver(), android.provider.Settings.Secure.DEVICE_PROVISIONED, 1);
        com.quadarix.bobbleapp.BobbleApp.getInstance().getBobblePrefs().hasUserAcceptedTermsOfUser().put(true);
    }

    /** The device is online: WorkManager's CONNECTED constraint also wants a validated network. */
    public static void validatedNetwork() {
        android.net.ConnectivityManager connectivity = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        org.robolectric.Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        for (android.net.ConnectivityManager.NetworkCallback callback : org.robolectric.Shadows.shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
        }
    }
}
