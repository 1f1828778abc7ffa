/*
 * Keeps clipboard settings in one private SharedPreferences file behind a single shared instance.
 * The first getInstance call runs init, which stores the prefs and one shared editor in the
 * companion. Getters read straight from prefs. Setters only queue puts on the shared editor, and
 * nothing is saved or visible to getters until applyPrefs runs. Defaults are: enabled true, swipe
 * flags false, max shown count 2, expiry 3600, recent clip empty.
 */
package com.android.inputmethod.keyboard.clipboard.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.util.DebugLog

class ClipboardPrefs @SuppressLint("CommitPrefEdits") private constructor() {

    init {
        prefs =
            BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance().applicationContext, PREF_FILE_NAME,  Context.MODE_PRIVATE);
        prefsEditor = prefs.edit()
    }

    val isClipboardEnabled: Boolean
        get() {
            // Missing key counts as enabled.
            return prefs.getBoolean("clipboard_enabled", true)
        }

    val isClipboardSwipedOnce: Boolean
        get() {
            return prefs.getBoolean("is_swiped_once_clipboard", false)
        }

    val isPhraseSwipedOnce: Boolean
        get() {
            return prefs.getBoolean("is_swiped_once_phrase", false)
        }

    val isPhraseCreatedSwipedOnce: Boolean
        get() {
            return prefs.getBoolean("is_swiped_once_phrase_created", false)
        }

    fun setClipboardSwipedOnce(boolean: Boolean?) {
        // A null argument throws NullPointerException through !!, and the same holds for the other
        // Boolean? setters.
        prefsEditor?.putBoolean("is_swiped_once_clipboard", boolean!!)
    }

    fun setPhraseSwipedOnce(boolean: Boolean?) {
        prefsEditor?.putBoolean("is_swiped_once_phrase", boolean!!)
    }

    fun setPhraseCreatedSwipedOnce(boolean: Boolean?) {
        prefsEditor?.putBoolean("is_swiped_once_phrase_created", boolean!!)
    }

    /**
     * Applies every queued put from every setter at once; for example, after
     * setClipboardEnabled(false), isClipboardEnabled still returns true until this runs.
     */
    fun applyPrefs() {
        if (prefsEditor != null) {
            DebugLog.logError("ClipboardPrefs","ClipboardPrefs apply")
            prefsEditor?.apply()
        }
    }

    fun setClipboardEnabled(isEnabled: Boolean?) {
        prefsEditor?.putBoolean("clipboard_enabled", isEnabled!!)
    }

    fun getMaxShownCount(): Int {
        return prefs.getInt("max_shown_count", 2);
    }

    fun setMaxShownCount(maxShownCount: Int) {
        prefsEditor?.putInt("max_shown_count", maxShownCount);
    }

    fun getUnpinnedClipsExpiryTime(): Int {
        return prefs.getInt("keyboardUnpinnedClipsExpiryTime", 3600);
    }

    fun getRecentClipboard(): String? {
        return prefs.getString("recent_clipboard", "");
    }

    fun setRecentClipboard(clipboardText: String) {
        // Adds a "0" marker, so "hello" is stored as "hello0", and getRecentClipboard returns it
        // with the marker.
        prefsEditor?.putString("recent_clipboard", clipboardText + "0");
    }

    // Replaces the trailing marker character of the stored clip with clipboardSuffix
    fun trimRecentClipboard() {
        // Reads the saved value, so an unapplied setRecentClipboard is not seen here. "hello0"
        // becomes "hello1", and an empty value becomes just "1".
        val recentClipboard = prefs.getString("recent_clipboard", "");
        val updatedRecentClipboard =
            recentClipboard?.dropLast(1);
        prefsEditor?.putString(
            "recent_clipboard",
            updatedRecentClipboard?.let { "$it$clipboardSuffix" }
        );
    }

    companion object {
        private const val PREF_FILE_NAME = "ai_clipboard_prefs"
        /**
         * Assigned only in init, so getInstance must run before any getter or setter touches
         * these.
         */
        private lateinit var prefs: SharedPreferences
        private var prefsEditor: SharedPreferences.Editor? = null
        private var instance: ClipboardPrefs? = null

        var clipboardSuffix = "1"
            private set

        @Synchronized
        fun getInstance(): ClipboardPrefs {
            if (instance == null) {
                instance = ClipboardPrefs()
            }
            return instance as ClipboardPrefs
        }
    }
}
