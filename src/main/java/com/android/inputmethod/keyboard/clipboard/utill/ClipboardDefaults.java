/*
 * Builds starter content for the clipboard and phrase lists: three tip entries from string
 * resources, and phrase entries parsed from the current keyboard layout's serialized shortcuts.
 * Each call returns a newly built list, so callers may change it freely.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import android.content.Context;

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.roomDB.model.ShortcutParcelable;
import com.quadarix.bobbleapp.util.Utils2;

import java.util.ArrayList;
import java.util.List;

public class ClipboardDefaults {

    /**
     * Gets the default clipboard [tips]
     *
     * @param context The context instance
     * @return The default clipboard items
     */
    public static List<ClipboardModel> getDefaultClipboardModels(Context context) {
        ArrayList<ClipboardModel> result = new ArrayList<>();

        result.add(new ClipboardModel(context.getString(R.string.default_clipboard_1), false));

        result.add(new ClipboardModel(context.getString(R.string.default_clipboard_2), false));

        result.add(new ClipboardModel(context.getString(R.string.default_clipboard_3), false));

        return result;
    }

    /**
     * Gets the default phrases.
     *
     * @return The default text phrases
     */
    public static ArrayList<PhraseModel> getDefaultPhrases() {
        ArrayList<PhraseModel> result = new ArrayList<>();
        String shortcuts = ActiveLanguages.getInstance().getCurrentLayout().getShortcuts();
        // A layout with no shortcuts gives an empty list, never null.
        if (shortcuts != null) {
            String[] shortcutArr = ShortcutParcelable.deserialize(shortcuts);
            if (shortcutArr.length > 0) {
                for (String shortcut : shortcutArr) {
                    // Entries that fail `Utils2.isPresent` are skipped, so the result can be
                    // shorter than the parsed array.
                    if (Utils2.isPresent(shortcut)) {
                        PhraseModel phraseModel = new PhraseModel();
                        // Every default phrase gets the same id 1 and is marked default, so the id
                        // alone cannot tell two defaults apart.
                        phraseModel.setId(1L);
                        phraseModel.setPhrase(shortcut);
                        phraseModel.setTemp(0);
                        phraseModel.setTimestamp();
                        phraseModel.setDefault(true);
                        result.add(phraseModel);
                    }
                }
            }
        }
        return result;
    }

}
