/*
 * Moves recent-emoji data from older preference formats into the current emoji stores, on a
 * background thread. runAllMigrations warms up EmojiRepository and RecentEmojiManager. It then
 * runs three steps in a fixed order: the recent-emoticon JSON becomes a list of old emoji models,
 * the old recent list becomes a frequency map, and the serialized frequency data is restored into
 * both stores. Each step catches and logs its own exception, so a failure does not stop the steps
 * after it.
 */
package com.android.inputmethod.keyboard.emoji;

import com.android.inputmethod.latin.emoji.EmojiInfo;
import com.android.inputmethod.latin.emoji.RecentEmojiManager;
import com.quadarix.bobbleapp.model.DeprecatedModels;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

public class EmojiMigrator {

    public static void startMigration() {
        // Fire-and-forget: the migrations run on an io thread, so the caller returns at once and
        // the blocking saves inside never stall it.
        Runnable emojiMigrationsRunnable = () -> EmojiMigrator.runAllMigrations();
        Completable.fromRunnable(emojiMigrationsRunnable).subscribeOn(Schedulers.io()).subscribe();
    }

    private static void migrateEmojiList(){
        try {
            DebugLog.logWarning("EmojiMigrate Start", "Start Migrating ======>");
            if(!KeyboardPrefs.getInstance().getRecentEmoticons().isEmpty()){
                JSONArray array = new JSONArray(KeyboardPrefs.getInstance().getRecentEmoticons());
                ArrayList<DeprecatedModels.EmojiOld> recentEmojis = new ArrayList<>(0);
                for(int i=0; i<array.length(); i++){
                    // Each JSON element's string form fills both of the first two fields, and the
                    // third is left null.
                    recentEmojis.add(new DeprecatedModels.EmojiOld(array.get(i).toString(), array.get(i).toString(), null));
                }
                KeyboardPrefs.getInstance().setRecentEmojis(recentEmojis);
                KeyboardPrefs.getInstance().apply();
            }
        }
        catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    private static void migrateEmojiFrequencyMap(){
        try{
            if (!KeyboardPrefs.getInstance().getRecentEmojiOldList().isEmpty()){
                List<DeprecatedModels.EmojiOld> emojiOldList = KeyboardPrefs.getInstance().getRecentEmojiOldList();
                DeprecatedModels.EmojiByFrequencyMapOld frequencyMap = new DeprecatedModels.EmojiByFrequencyMapOld();
                for (int i = 0; i< emojiOldList.size(); i++){
                    // Every emoji gets frequency 1, and the order falls by one per index: three
                    // entries at time T get orders T, T-1 and T-2, so earlier items keep the
                    // higher order.
                    frequencyMap.put(emojiOldList.get(i), new EmojiInfo(1, System.currentTimeMillis() - i));
                }
                DebugLog.logWarning("EmojiMigrateMap", "Size of Migrate Map "+frequencyMap.size());
                KeyboardPrefs.getInstance().setSuggestedLoaderEmojis(frequencyMap);
                KeyboardPrefs.getInstance().apply();
            }
        }catch (Exception e){
            DebugLog.logException(e);
        }
    }

    private static void restoreEmojiFrequencies() {
        try {
            String serializedJson = KeyboardPrefs.getInstance().getSuggestedLoaderEmojis();
            // With nothing stored there is nothing to restore, and the deprecated prefs are left
            // untouched.
            if (Utils2.isBlank(serializedJson)) {
                return;
            }

            JSONArray jsonArray = new JSONArray(serializedJson);
            for (int i = 0; i < jsonArray.length(); i++) {

                // Each element is a two-item array: item 0 holds "emoji", and item 1 holds
                // "mFrequency" and "mOrder".
                JSONArray entry = jsonArray.getJSONArray(i);

                String emoji = entry.getJSONObject(0).getString("emoji");
                int frequency = entry.getJSONObject(1).getInt("mFrequency");
                long order = entry.getJSONObject(1).getLong("mOrder");


                Emoji emojiObject = EmojiRepository.getInstance().getEmoji(emoji);
                // Emoji the repository does not know are skipped without error.
                if (emojiObject != null) {
                    emojiObject.setSkinTone(emoji);
                    EmojiRepository.getInstance().putSkinMapping(emojiObject.getName(), emoji);
                    RecentEmojiManager.getInstance().putEmojiInfo(emoji, new EmojiInfo(frequency, order));
                }
            }

            // blockingAwait holds this io thread until each save ends and rethrows any save error
            // into the catch below.
            EmojiRepository.getInstance().saveAsync().blockingAwait();
            RecentEmojiManager.getInstance().saveInBackground().blockingAwait();
            // This is reached only if every entry parsed and both saves finished. Any exception
            // skips it, so the deprecated data is kept.
            KeyboardPrefs.getInstance().clearDeprecatedEmojiPrefs();
        }
        catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    private static void runAllMigrations(){
        EmojiRepository.warmUp();
        RecentEmojiManager.warmUp();
        migrateEmojiList();
        migrateEmojiFrequencyMap();
        restoreEmojiFrequencies();
    }

}
