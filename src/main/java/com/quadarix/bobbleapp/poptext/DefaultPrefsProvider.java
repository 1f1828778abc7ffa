/*
 * Supplies the SharedPreferences file named POP_TEXT_PREF as a zero-argument Kotlin function. The
 * single INSTANCE can be handed straight to a lazy initializer.
 */
package com.quadarix.bobbleapp.poptext;

import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultPrefsProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final DefaultPrefsProvider INSTANCE;

    /**
     * Gets the app singleton twice and passes its application context, the file name and mode 0 to
     * the app's own preferences lookup.
     */
    public final SharedPreferences createPrefs() {
        BobbleApp app = BobbleApp.getInstance();
        BobbleApp appForContext = BobbleApp.getInstance();
        return app.getDefaultSharedPreferences(appForContext.getApplicationContext(), "POP_TEXT_PREF", 0);
    }

    @Override
    public SharedPreferences invoke() {
        return createPrefs();
    }

    public DefaultPrefsProvider() {
        // The arity 0 passed to Lambda matches Function0, whose invoke takes no arguments.
        super(0);
    }

    static {
        DefaultPrefsProvider instance = new DefaultPrefsProvider();
        INSTANCE = instance;
    }
}
