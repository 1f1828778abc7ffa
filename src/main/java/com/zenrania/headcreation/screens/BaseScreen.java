/*
 * Defines the common shape of a head-creation screen. Each subclass is built from the hosting
 * activity, the shared HeadCreationView, a ScreenListener and a dark-theme flag, and must
 * implement show, hide and getView. The lifecycle hooks for pause, resume, camera permission,
 * reset and file selection do nothing by default, so a subclass overrides only the ones it reacts
 * to. Two static helpers send a screen-landed analytics event, one with a head id and one without.
 */
package com.zenrania.headcreation.screens;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrania.headcreation.analytics.HeadCreationAnalytics;
import com.zenrania.headcreation.custom.HeadCreationView;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseScreen {

    private final AppCompatActivity context;
    private final HeadCreationView headCreationView;
    private final ScreenListener listener;
    private final boolean darkTheme;

    /**
     * A null activity, view or listener fails at once through Kotlin's null check, so the getters
     * below never hand back null for those three.
     */
    public BaseScreen(AppCompatActivity context, HeadCreationView headCreationView,
            ScreenListener listener, boolean darkTheme) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(headCreationView, "headCreationView");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.context = context;
        this.headCreationView = headCreationView;
        this.listener = listener;
        this.darkTheme = darkTheme;
    }

    public AppCompatActivity getContext() {
        return context;
    }

    public HeadCreationView getHeadCreationView() {
        return headCreationView;
    }

    public ScreenListener getListener() {
        return listener;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public abstract void show();

    public abstract void hide();

    public abstract View getView();

    public void onPause() {
    }

    public void onResume() {
    }

    public void onCameraPermissionGranted() {
    }

    public void onReset() {
    }

    /**
     * Only the null check runs here; a screen that handles a picked file must override this.
     */
    public void onFileSelected(Uri fileUri) {
        Intrinsics.checkParameterIsNotNull(fileUri, "fileUri");
    }

    public static void logScreen(String screenName) {
        Intrinsics.checkParameterIsNotNull(screenName, "screenName");
        HeadCreationAnalytics.logScreenLanded(screenName);
    }

    /**
     * Both arguments must be non-null, so callers substitute a fallback id rather than pass null
     * when no head id is known.
     */
    public static void logScreenWithId(String screenName, String headId) {
        Intrinsics.checkParameterIsNotNull(screenName, "screenName");
        Intrinsics.checkParameterIsNotNull(headId, "headId");
        HeadCreationAnalytics.logLandedWithHeadId(screenName, headId);
    }
}
