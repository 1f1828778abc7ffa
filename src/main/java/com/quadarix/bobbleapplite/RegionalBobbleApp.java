/*
 * Sets up process-wide state when the app starts. It wraps the base context in the locale from
 * LocaleManger, and stores itself in a static field so that other code can reach it through
 * getMInstance or check it with isInitialised. onCreate builds the shared Gson and BobblePrefs,
 * fixes the night mode to light, registers the lifecycle handler and starts the keyboard SDK. It
 * initialises the ad SDK only when the user is unlocked. Preferences from getPreferenceByName live
 * in device-protected storage where the API level allows it.
 */
package com.quadarix.bobbleapplite;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;

import com.appnext.base.Appnext;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapplite.locale.LocaleManger;
import com.quadarix.bobbleapplite.prefrences.BobblePrefs;
import com.quadarix.bobbleapplite.utils.LifecycleHandler;
import com.quadarix.bobbleapplite.utils.Utils;
import com.quadarix.bobbleime.sdk.BobbleIMESDKBase;

public final class RegionalBobbleApp extends Application implements Configuration.Provider {

    /**
     * Null until onCreate runs, and that null is what isInitialised reports as false.
     */
    private static RegionalBobbleApp mInstance;
    /**
     * Written only through setMIsAppInForeGround and read through getMIsAppInForeGround.
     */
    private boolean mIsAppInForeGround;

    public static final Companion Companion = new Companion();
    /**
     * Starts as an empty string rather than null, so getSessionId returns non-null until something
     * sets it.
     */
    private String sessionId = "";
    public Gson gson;
    public BobblePrefs mBobblePrefs;


    private void initInternalSDKs() {
        Appnext.init(this);
        // The flag is set only after Appnext.init returns, so a throwing init leaves it unchanged.
        BobbleApp.isAppNextInit = true;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Only a non-null base goes through LocaleManger; a null base is handed straight to the
        // superclass.
        if (base != null) {
            super.attachBaseContext(LocaleManger.INSTANCE.setLocale(base));
        } else {
            super.attachBaseContext(base);
        }
    }

    public final SharedPreferences getDefaultSharedPreferences(Context context, String prefName, int mode) {
        Context storageContext;
        // From API 24 (N) on, the file sits in device-protected storage, so it can be read before
        // the user first unlocks the device; older versions have only the normal,
        // credential-protected storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            storageContext = context.createDeviceProtectedStorageContext();
        } else {
            storageContext = context;
        }
        return storageContext.getSharedPreferences(prefName, mode);
    }

    public final BobblePrefs getMBobblePrefs() {
        return this.mBobblePrefs;
    }

    public final void setMBobblePrefs(BobblePrefs bobblePrefs) {
        this.mBobblePrefs = bobblePrefs;
    }

    public final Gson getGson() {
        return this.gson;
    }

    public final void setGson(Gson gson) {
        this.gson = gson;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final boolean getMIsAppInForeGround() {
        return this.mIsAppInForeGround;
    }

    public final SharedPreferences getPreferenceByName(String prefName) {
        return getDefaultSharedPreferences(this, prefName, Context.MODE_PRIVATE);
    }

    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK and other setup run, so code they trigger can already get the
        // instance.
        mInstance = this;
        setGson(new GsonBuilder().create());
        setMBobblePrefs(new BobblePrefs());
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        registerActivityLifecycleCallbacks(new LifecycleHandler());
        BobbleIMESDKBase.initialise(getApplicationContext());
        // The ad SDK is initialised only when the user is unlocked; before that it is skipped for
        // the rest of this onCreate.
        if (Utils.INSTANCE.isUserUnlocked(this)) {
            initInternalSDKs();
        }
        // The locale is applied once more to the application context after setup.
        LocaleManger.INSTANCE.setLocale(this);
    }

    /**
     * WorkManager's default setup, made on its first use (work-runtime's manifest initializer is
     * not merged into this manifest).
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static boolean isInitialised() {
        return Companion.isInitialised();
    }

    public static RegionalBobbleApp getMInstance() {
        return Companion.getMInstance();
    }

    /**
     * Holds the static accessors as a single instance, the Companion field of the outer class.
     */
    public static final class Companion {
        private Companion() {
        }

        public final boolean isInitialised() {
            if (RegionalBobbleApp.mInstance != null) {
                return true;
            }
            return false;
        }

        public final RegionalBobbleApp getMInstance() {
            return RegionalBobbleApp.mInstance;
        }
    }

    public final void setMIsAppInForeGround(boolean isInForeground) {
        this.mIsAppInForeGround = isInForeground;
    }
}
