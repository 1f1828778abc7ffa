/*
 * Listens for a debug broadcast and passes the requested dictionary name to the keyboard service
 * it was built with, which performs the dump.
 */
package com.android.inputmethod.indic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadarix.bobbleapp.services.BobbleKeyboard;

/** On a dictionary-dump request, dumps the dictionary named in the "dictName" extra (for debugging). */
public class KeyboardEventReceiver extends BroadcastReceiver {
    static final String DICT_DUMP_ACTION = "com.android.inputmethod.latin.DICT_DUMP";
    static final String DICTIONARY_NAME_KEY = "dictName";

    private final BobbleKeyboard keyboard;

    public KeyboardEventReceiver(BobbleKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, and a dump request without a dictName extra does nothing.
        if (!DICT_DUMP_ACTION.equals(intent.getAction())) return;
        String dictName = intent.getStringExtra(DICTIONARY_NAME_KEY);
        if (dictName != null) {
            keyboard.dumpDictionaryForDebug(dictName);
        }
    }
}
