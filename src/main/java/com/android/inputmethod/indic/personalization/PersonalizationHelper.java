/*
 * Switches word learning on the shared DictionaryFacilitator and keeps the locale that came with
 * the last switch; close flushes whatever was learnt.
 */
package com.android.inputmethod.indic.personalization;

import android.content.Context;

import com.android.inputmethod.indic.DictionaryFacilitator;

import java.util.Locale;

/** Turns learning of typed words on or off for the current language. */
public class PersonalizationHelper {

    private final Context context;
    private final DictionaryFacilitator dictionaryFacilitator;
    private Locale locale;

    public PersonalizationHelper(Context context, DictionaryFacilitator dictionaryFacilitator) {
        this.context = context;
        this.dictionaryFacilitator = dictionaryFacilitator;
    }

    /**
     * The locale is stored whether learning goes on or off; turning it off also resets the
     * facilitator after setPersonalized(false).
     */
    public void setPersonalized(boolean personalized, Locale locale) {
        this.locale = locale;
        dictionaryFacilitator.setPersonalized(personalized);
        if (!personalized) {
            dictionaryFacilitator.reset();
        }
    }

    public Locale getLocale() {
        return locale;
    }

    /** Saves what was learnt. */
    public void close() {
        dictionaryFacilitator.flush();
    }
}
