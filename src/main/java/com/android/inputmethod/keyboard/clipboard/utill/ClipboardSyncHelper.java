/*
 * Moves clips and shortcuts between the Room database and a backup format. importClipsAndShortcuts
 * reads a KeyboardShortcutsModel and inserts every clip or shortcut whose text is not already
 * stored. buildBackupJson does the reverse: it writes all phrases and only the pinned clips as
 * objects with "text" and "usedAt" fields, plus version fields. Both methods call the DAOs
 * directly on the calling thread.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import com.android.inputmethod.keyboard.clipboard.model.Clip;
import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;
import com.android.inputmethod.keyboard.clipboard.model.KeyboardShortcutsModel;
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;
import com.android.inputmethod.keyboard.clipboard.model.Shortcut;
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipboardSyncHelper {
    public static void importClipsAndShortcuts(KeyboardShortcutsModel model) {
        // A null model imports nothing; null or empty clip and shortcut lists are each skipped on
        // their own.
        if (model == null) return;

        if (model.getClips() != null && model.getClips().size() > 0) {
            List<ClipboardModel> clipboardModels = BobbleRoomDB.getDatabase().getClipboardDao().getAll();
            // A null DAO result counts as an empty table, so every incoming clip is inserted.
            if (clipboardModels == null) clipboardModels = new ArrayList<>();
            for (int i = 0; i < model.getClips().size(); i++) {
                // Each clip in turn is written as the recent clipboard and applied, so after the
                // loop the recent value is the last clip in the list.
                ClipboardPrefs.Companion.getInstance().setRecentClipboard(model.getClips().get(i).getText());
                ClipboardPrefs.Companion.getInstance().applyPrefs();
                boolean checkWithRestored = false;
                // Clips count as duplicates only on an exact text match; unlike shortcuts, no
                // trimming is done.
                for (int j = 0; j < clipboardModels.size(); j++) {
                    if (clipboardModels.get(j).getClipboard().equals(model.getClips().get(i).getText())) {
                        checkWithRestored = true;
                        break;
                    }
                }
                if (!checkWithRestored) {
                    // The new row keeps the usedAt time from the backup instead of the time of
                    // import.
                    ClipboardModel clipboardModel = new ClipboardModel(model.getClips().get(i).getText(), 0, true, model.getClips().get(i).getUsedAt());
                    BobbleRoomDB.getDatabase().getClipboardDao().insert(clipboardModel);
                }
            }
        }
        if (model.getShortcuts() != null && model.getShortcuts().size() > 0) {
            List<PhraseModel> phraseModels = BobbleRoomDB.getDatabase().getPhraseDao().getAll();
            if (phraseModels == null) phraseModels = new ArrayList<>();
            for (int i = 0; i < model.getShortcuts().size(); i++) {
                boolean checkWithRestored = false;
                for (int j = 0; j < phraseModels.size(); j++) {
                    // Both sides are trimmed, so a stored "hi" matches an incoming " hi " and the
                    // incoming one is skipped.
                    if (phraseModels.get(j).getPhrase().trim().equals(model.getShortcuts().get(i).getText().trim())) {
                        checkWithRestored = true;
                        break;
                    }
                }
                if (!checkWithRestored) {
                    // The phrase is stored trimmed, so later imports compare against the same
                    // trimmed text.
                    PhraseModel phraseModel = new PhraseModel(model.getShortcuts().get(i).getText().trim(), 0,
                            model.getShortcuts().get(i).getUsedAt());
                    BobbleRoomDB.getDatabase().getPhraseDao().insert(phraseModel);
                }
            }
        }
    }

    /**
     * Produces an object with optional "clips" and "shortcuts" arrays plus version fields; it is
     * returned even when some puts failed.
     */
    public static JSONObject buildBackupJson() {
        List<PhraseModel> phrases = BobbleRoomDB.getDatabase().getPhraseDao().getAll();
        // Only the pinned clips (getMarkedById(true)) are backed up, but all phrases are.
        List<ClipboardModel> clips = BobbleRoomDB.getDatabase().getClipboardDao().getMarkedById(true);
        JSONObject backupObject = new JSONObject();
        JSONArray clipsArray = new JSONArray();
        JSONArray shortcutsArray = new JSONArray();

        // A JSONException on one phrase is logged and only that entry is left out; the loop goes
        // on.
        for (PhraseModel _phrase : phrases) {
            try {
                JSONObject shortcutObj = new JSONObject();
                shortcutObj.put("text", _phrase.getPhrase());
                shortcutObj.put("usedAt", _phrase.getTimestamp());
                shortcutsArray.put(shortcutObj);
            } catch (JSONException e) {
                DebugLog.logException(e);
            }
        }
        for (ClipboardModel _clips : clips) {
            try {
                JSONObject clipObj = new JSONObject();
                clipObj.put("text", _clips.getClipboard());
                clipObj.put("usedAt", _clips.getTimestamp());
                clipsArray.put(clipObj);
            } catch (JSONException e) {
                DebugLog.logException(e);
            }
        }
        try {
            // An empty array leaves its key out of the object entirely instead of writing [].
            if (clipsArray.length() > 0) backupObject.put("clips", clipsArray);
            if (shortcutsArray.length() > 0) backupObject.put("shortcuts", shortcutsArray);
            // These puts share one try block, so an exception in one of them skips every put after
            // it.
            backupObject.put("appVersion", AppUtils.getAppVersionCode(BobbleApp.getInstance().getApplicationContext()));
            backupObject.put("bobbleSdkVersion", String.valueOf(AppUtils.getBuildCode()));
            // parentAppVersion is added only when the app preferences object exists.
            if (BobbleApp.getInstance().getBobblePrefs() != null) {
                backupObject.put("parentAppVersion", AppUtils.getParentAppVersionCode());
            }
        } catch (JSONException e) {
            DebugLog.logException(e);
        }

        return backupObject;
    }
}
