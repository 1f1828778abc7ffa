package com.quadarix.bobbleapplite.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quadarix.bobbleapplite.RegionalBobbleApp;

/**
 * Custom implementation of Activity Lifecycle Callbacks.
 */
public final class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Tag used as the session id of the app.
     */
    private String uniqueLogTag = "id_";
    /**
     * Whether application is in foreground or not.
     */
    private boolean isApplicationInForeground;
    /**
     * The foreground activities.
     */
    private int foregroundActivities;
    /**
     * The was any activity started.
     */
    private boolean wasAnyActivityStarted;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * Called when activity is started.
     *
     * @param activity The Activity object
     */

    @Override
    public void onActivityStarted(Activity activity) {
        wasAnyActivityStarted = true;
    }

    /**
     * Called when activity is resumed.
     *
     * @param activity The resumed Activity object
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // Only the first resume after the app left the foreground starts a session. The id becomes
        // "id_" plus the current milliseconds, e.g. "id_12345".
        if (!isApplicationInForeground) {
            isApplicationInForeground = true;
            uniqueLogTag += System.currentTimeMillis();
            RegionalBobbleApp.Companion.getMInstance().setSessionId(uniqueLogTag);
            RegionalBobbleApp.Companion.getMInstance().setMIsAppInForeGround(true);
        }
        // Counts every resume, including the first, so each later pause can be matched by a
        // decrement.
        foregroundActivities++;
    }

    /**
     * Called when activity is paused.
     *
     * @param activity The Activity object
     */
    @Override
    public void onActivityPaused(Activity activity) {
        // When the last resumed activity pauses, the app is marked as in the background and the
        // session id goes back to plain "id_" until the next first resume.
        if (--foregroundActivities == 0) {
            RegionalBobbleApp.Companion.getMInstance().setMIsAppInForeGround(false);
            uniqueLogTag = "id_";
            RegionalBobbleApp.Companion.getMInstance().setSessionId(uniqueLogTag);
            isApplicationInForeground = false;
        }
        wasAnyActivityStarted = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


}
