/*
 * Keeps a process-wide record of the keyboard subtype and derives its locale from it. A subtype
 * set through setCurrentSubtype overrides what the system reports; until one is set, each lookup
 * asks the input method manager, which needs init to have supplied a context.
 */
package com.android.inputmethod.indic;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.LocaleUtils;

import java.util.Locale;

/** The keyboard subtype (language) in use. */
public class SubtypeManager {
    private static final SubtypeManager INSTANCE = new SubtypeManager();
    private Context context;
    private InputMethodSubtype currentSubtype;

    public static SubtypeManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context;
    }

    /** The subtype set last, else the one the system reports as current, else one for the device locale. */
    public InputMethodSubtype getCurrentSubtype() {
        // An explicit subtype sticks until it is replaced; passing null to setCurrentSubtype
        // returns to asking the system.
        if (currentSubtype != null) return currentSubtype;
        InputMethodManager manager = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodSubtype subtype = manager == null ? null : manager.getCurrentInputMethodSubtype();
        if (subtype != null) return subtype;
        // With no context or no answer from the system, a fresh keyboard-mode subtype for the
        // default locale is built on every call and is never stored.
        return new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(Locale.getDefault().toString())
                .setSubtypeMode("keyboard")
                .build();
    }

    public void setCurrentSubtype(InputMethodSubtype subtype) {
        currentSubtype = subtype;
    }

    public Locale getCurrentSubtypeLocale() {
        return LocaleUtils.toLocale(getCurrentSubtype().getLocale());
    }

    public Locale getCurrentLocale() {
        return getCurrentSubtypeLocale();
    }
}
