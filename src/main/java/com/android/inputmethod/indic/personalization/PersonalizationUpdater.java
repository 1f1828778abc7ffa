package com.android.inputmethod.indic.personalization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.inputmethod.indic.DictionaryFacilitator;

/**
 * Saves the learnt words a while after typing in an app stops, and when the app changes; runs the
 * given callback after each save.
 */
public class PersonalizationUpdater {

    static final long SAVE_DELAY_MS = 60_000L;
    private final DictionaryFacilitator dictionaryFacilitator;
    private final Runnable onUpdated;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable saveTask = this::save;
    private boolean enabled;
    private String packageName;

    public PersonalizationUpdater(Context context, DictionaryFacilitator dictionaryFacilitator, Runnable onUpdated) {
        this.dictionaryFacilitator = dictionaryFacilitator;
        this.onUpdated = onUpdated;
    }

    /** Nothing to prepare: the learnt words are loaded with the dictionaries. */
    public static void init(Context context) {
    }

    public void updatePersonalization(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            handler.removeCallbacks(saveTask);
        }
    }

    /** A new app is in front: saves what was learnt in the last one, then waits again. */
    public void updatePackage(String packageName) {
        if (packageName != null && !packageName.equals(this.packageName) && this.packageName != null) {
            save();
        }
        this.packageName = packageName;
        if (enabled) {
            handler.removeCallbacks(saveTask);
            handler.postDelayed(saveTask, SAVE_DELAY_MS);
        }
    }

    private void save() {
        if (!enabled) return;
        dictionaryFacilitator.flush();
        if (onUpdated != null) onUpdated.run();
    }

    public void stop() {
        handler.removeCallbacks(saveTask);
        save();
    }
}
