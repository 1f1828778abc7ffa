/*
 * Turns a list of emoji ids into (id, content) pairs for the suggestion row and publishes them
 * through LiveData. getEmojiSuggestions chooses the ids for a word and records whether fallback
 * mode applies. In normal mode the ids are the dictionary's emojis for the word; in fallback mode
 * they are ordered by cached positions, then defaults, then padding from the cache.
 * setSuggestionWords stores the ids, and loadSuggestions builds their content on an IO thread with
 * buildEmojiList, which EmojiSubscriber publishes on the main thread. In fallback mode each id
 * loads its own content, while otherwise each id expands through the shared word-to-emoji map.
 */
package com.android.inputmethod.keyboard.emoji;

import android.graphics.Bitmap;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.latin.emoji.EmojiDictionary;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.cache2.EmojiCache;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.util.BitmapUtils;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.Utils2;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class EmojiSuggestionManager {

    private static EmojiSuggestionManager instance;
    /**
     * Dictionary emojis from the last recompute in getEmojiSuggestions, which compares them with
     * the next lookup.
     */
    public List<String> wordEmojis = new ArrayList<>();
    public boolean loading = false;
    public boolean refreshing = false;
    /**
     * Holds the build in flight. loadSuggestions clears it before starting a build, which disposes
     * the older one so only the newest result reaches the LiveData.
     */
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    public final CompositeDisposable loadingSubscriptions = new CompositeDisposable();
    public String lastWord = "";
    /**
     * Caps both how many ids are built and how many pairs are published, and buildEmojiList
     * divides it among the ids.
     */
    public static int maxSuggestionCount = 10;
    /**
     * The current id list from getEmojiSuggestions. It starts as every cached emoji so the
     * constructor can publish them.
     */
    private final List<String> allEmojiIds = new ArrayList<>(Arrays.asList(EmojiCache.getInstance().getEmojis()));
    /**
     * The padding pool findEmojisForWord draws from. It is rebuilt only in fallback mode, on the
     * main thread while the build reads it, so both hold its lock.
     */
    private final List<String> fallbackEmojiIds = new ArrayList<>(Arrays.asList(EmojiCache.getInstance().getEmojis()));
    private final List<String> suggestionWords = new ArrayList<>();
    private final MutableLiveData<List<Pair<String, Object>>> emojiLiveData = new MutableLiveData<>();
    /**
     * True when the last recompute found no emojis for the word. It decides how buildEmojiList
     * treats each id.
     */
    private boolean fallbackMode = true;
    /**
     * Copy of the last computed list, returned when getEmojiSuggestions skips recomputing.
     */
    private final List<String> lastResult = new ArrayList<>();
    /**
     * Type from the last recompute, reused when setSuggestionWords has to refill from an empty
     * list.
     */
    private int emojiType = 1;

    class EmojiSubscriber implements SingleObserver<List> {
        EmojiSubscriber() {
        }

        @Override
        public void onError(Throwable throwable) {
            // On failure the ids are refilled from the empty-word suggestions, and a new build
            // starts.
            setSuggestionWords(null);
            subscriptions.clear();
        }

        public void onLoaded(List<Pair<String, Object>> list) {
            loading = false;
            // Runs on the main thread, as setValue requires, and publishes at most the first
            // maxSuggestionCount pairs.
            emojiLiveData.setValue(list.subList(0, Math.min(list.size(), maxSuggestionCount)));
            subscriptions.clear();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            subscriptions.add(disposable);
        }

        @Override
        public void onSuccess(List result) {
            onLoaded(result);
        }
    }

    public static MutableLiveData liveDataFrom(EmojiSuggestionManager manager) {
        return manager.emojiLiveData;
    }

    public MutableLiveData<List<Pair<String, Object>>> getEmojiLiveData() {
        return this.emojiLiveData;
    }

    public void reloadSuggestions() {
        loadSuggestions(false);
    }

    /**
     * Empties the lists, disposes pending builds and drops the singleton, so the next getInstance
     * creates a fresh manager. Any caller still holding this object keeps it with empty lists.
     */
    public void reset() {
        allEmojiIds.clear();
        synchronized (fallbackEmojiIds) {
            fallbackEmojiIds.clear();
        }
        suggestionWords.clear();
        subscriptions.clear();
        loadingSubscriptions.clear();
        instance = null;
    }

    /**
     * Publishes every cached emoji as an (id, id) pair, which the adapter shows as text. Because
     * setValue runs here, the first getInstance call has to come from the main thread.
     */
    public EmojiSuggestionManager() {
        loading = false;
        List<Pair<String, Object>> pairList = new ArrayList<>();
        for (String emojiId : allEmojiIds) {
            pairList.add(new Pair<>(emojiId, emojiId));
        }
        emojiLiveData.setValue(pairList);
    }

    public static synchronized EmojiSuggestionManager getInstance() {
        EmojiSuggestionManager emojiSuggestionManager;
        synchronized (EmojiSuggestionManager.class) {
            if (instance == null) {
                instance = new EmojiSuggestionManager();
            }
            emojiSuggestionManager = instance;
        }
        return emojiSuggestionManager;
    }

    /**
     * Runs on the IO thread. In fallback mode each non-blank id becomes one pair with its own
     * content. Otherwise each id gets a share of the cap: with 3 ids and a cap of 10, each gets
     * 10/3 = 3, and the last id tops the total up to 10, so after 6 entries it gets 4. With 10 or
     * more ids each share stays 10. The LinkedHashSet keeps first-seen order and drops only pairs
     * equal in both id and content.
     */
    private List buildEmojiList(List<String> words) {
        int chunkSize;
        Set<Pair<String, Object>> entrySet = new LinkedHashSet<>();
        for (int index = 0; index < words.size(); index++) {
            String word = words.get(index);
            if (!Utils2.isBlank(word)) {
                if (!fallbackMode) {
                    chunkSize = maxSuggestionCount;
                    // With fewer ids than the cap, integer division splits the cap among them.
                    if (words.size() < chunkSize) {
                        chunkSize /= words.size();
                    }
                    // The last id takes whatever is left when the earlier ids fell short of the
                    // cap.
                    if (index == words.size() - 1) {
                        int currentSize = entrySet.size() + chunkSize;
                        int max = maxSuggestionCount;
                        if (currentSize < max) {
                            chunkSize = max - entrySet.size();
                        }
                    }
                    List<Pair<String, Object>> emojis = findEmojisForWord(entrySet, word, chunkSize);
                    if (!emojis.isEmpty()) {
                        entrySet.addAll(emojis);
                    }
                } else {
                    Object content = loadEmojiContent(word);
                    entrySet.add(new Pair<>(word, content));
                }
            }
        }
        return new ArrayList(entrySet);
    }

    /**
     * A null or empty list is replaced by the suggestions for an empty word. That call is made
     * without forceLoad, so getEmojiSuggestions does not call back here. In either case a build
     * starts.
     */
    public void setSuggestionWords(List<String> list) {
        suggestionWords.clear();
        if (Utils2.hasItems(list)) {
            suggestionWords.addAll(list);
        } else {
            List<String> emojis = getEmojiSuggestions(emojiType, "", false, null);
            suggestionWords.addAll(emojis);
        }
        loadSuggestions(true);
    }

    private void loadSuggestions(boolean forceLoad) {
        subscriptions.clear();
        loadingSubscriptions.clear();
        // Once over the cap, only the first maxSuggestionCount words are used. With 15 words, 10
        // are built.
        List<String> subList = new ArrayList<>(suggestionWords.size() > maxSuggestionCount ? suggestionWords.subList(0, maxSuggestionCount) : suggestionWords);
        // The build reads its own copy, so later changes to suggestionWords do not reach it.
        Callable<List> callable = () -> buildEmojiList(subList);
        // The list is built on an IO thread and delivered on the main thread. EmojiSubscriber
        // registers the disposable so that the next load can cancel it.
        Single.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmojiSubscriber());
        // Looks up the first word whose emoji list contains the first suggestion; the result is not used
        Iterator<String> it = suggestionWords.iterator();
        if (it.hasNext()) {
            String next = it.next();
            Iterator<String> it2 = BobbleKeyboard.suggestedWordToEmojiMap.keySet().iterator();
            while (it2.hasNext()) {
                List<String> list = BobbleKeyboard.suggestedWordToEmojiMap.get(it2.next());
                if (list != null && list.contains(next)) {
                    break;
                }
            }
        }
    }

    /**
     * Moves emojiId to the front of every matching list in suggestedWordToEmojiMap. Each such list
     * is replaced by a reordered copy, since the main thread reads the shared lists while this runs
     * in the background. If fewer than `limit` candidates are found, fallbackEmojiIds pads them.
     * Ids already in `existing` are skipped.
     */
    private List<Pair<String, Object>> findEmojisForWord(Set<Pair<String, Object>> existing, String emojiId, int limit) {
        ArrayList result = new ArrayList();
        Set<String> candidates = new LinkedHashSet<>();
        for (String word : BobbleKeyboard.suggestedWordToEmojiMap.keySet()) {
            List<String> list = BobbleKeyboard.suggestedWordToEmojiMap.get(word);
            if (list != null && list.contains(emojiId)) {
                ArrayList<String> reordered = new ArrayList<>(list);
                reordered.remove(emojiId);
                reordered.add(0, emojiId);
                BobbleKeyboard.suggestedWordToEmojiMap.put(word, reordered);
                candidates.addAll(reordered);
            }
        }
        // When no map entry holds the id, the id alone is the candidate.
        if (candidates.size() == 0) {
            candidates.add(emojiId);
        }
        // Padding from the fallback pool is added only when there are too few candidates; the
        // shared lock keeps a rebuild of the pool from happening during the copy.
        if (candidates.size() < limit) {
            synchronized (fallbackEmojiIds) {
                candidates.addAll(fallbackEmojiIds);
            }
        }
        for (String candidate : candidates) {
            if (!Utils2.isBlank(candidate)) {
                boolean isNew = true;
                // Duplicates are checked by id against every pair built so far, because pairs that
                // hold different bitmaps are never equal.
                for (Pair<String, Object> pair : existing) {
                    Object existingId = pair.first;
                    if (existingId != null && ((String) existingId).equals(candidate)) {
                        isNew = false;
                    }
                }
                if (isNew) {
                    result.add(new Pair(candidate, loadEmojiContent(candidate)));
                }
                // Content is loaded only for new ids, and the loop stops once the limit is
                // reached.
                if (result.size() >= limit) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns a File when the current package matches one of two fixed names and the id has a webp
     * path that exists; the adapter shows it as view type 2. Otherwise it returns a Bitmap centred
     * in a 512 square, made from the scaled cached image or from the id drawn as text, which the
     * adapter shows as type 1.
     */
    private Object loadEmojiContent(String emojiId) {
        Bitmap bitmap;
        String currentPackage = KeyboardController.getInstance().getCurrentPackage();
        boolean isWhatsApp = currentPackage != null && (currentPackage.equalsIgnoreCase("com.whatsapp") || currentPackage.equalsIgnoreCase("com.whatsapp.w4b"));
        boolean containsKey = EmojiCache.getInstance().getWebpUrls().containsKey(emojiId);
        if (isWhatsApp && containsKey) {
            String webpPath = EmojiCache.getInstance().getWebpUrls().get(emojiId);
            if (FileUtils.isResourceExists(BobbleApp.getInstance().getApplicationContext(), webpPath)) {
                return new File(webpPath);
            }
        }
        if (EmojiCache.getInstance().getImageUrls().containsKey(emojiId)) {
            Bitmap loadScaledFile = BitmapUtils.loadScaledFile(EmojiCache.getInstance().getImageUrls().get(emojiId), 4, 500, 500, 4);
            if (loadScaledFile != null) {
                bitmap = BitmapUtils.centerInSquare(loadScaledFile, 512, emojiId, BobbleApp.getInstance().getApplicationContext());
            } else {
                Bitmap textBitmap = BitmapUtils.textToBitmap(emojiId, 4, 500, 500, 4);
                return BitmapUtils.centerInSquare(textBitmap, 512, emojiId, BobbleApp.getInstance().getApplicationContext());
            }
        } else {
            Bitmap textBitmap = BitmapUtils.textToBitmap(emojiId, 4, 500, 500, 4);
            return BitmapUtils.centerInSquare(textBitmap, 512, emojiId, BobbleApp.getInstance().getApplicationContext());
        }
        return bitmap;
    }

    /**
     * Only an unforced lookup in fallback mode, where the word has no emojis and matches the
     * previous result, skips recomputing and returns lastResult. A recompute returns allEmojiIds
     * itself, not a copy.
     */
    public List<String> getEmojiSuggestions(int type, String word, boolean forceLoad, LinkedHashSet<String> presetEmojis) {
        List<String> emojisForWord = EmojiDictionary.getEmojisForWord(word);
        if (forceLoad || !wordEmojis.equals(emojisForWord) || !Utils2.isNullOrEmpty(emojisForWord) || !fallbackMode) {
            lastWord = word;
            wordEmojis = emojisForWord;
            LinkedHashSet<String> sourceEmojis = presetEmojis;
            // A null or empty preset falls back to the word's dictionary emojis. Those come out
            // reversed below, while preset emojis keep their order.
            if (presetEmojis == null || presetEmojis.size() <= 0) {
                sourceEmojis = new LinkedHashSet<>(wordEmojis);
            }
            emojiType = type;
            allEmojiIds.clear();
            LinkedHashSet<String> uniqueEmojis = new LinkedHashSet<>();
            if (sourceEmojis.size() > 0) {
                uniqueEmojis.addAll(sourceEmojis);
                allEmojiIds.addAll(uniqueEmojis);
                if (presetEmojis == null || presetEmojis.size() == 0) {
                    Collections.reverse(allEmojiIds);
                }
                fallbackMode = false;
            } else {
                // Fallback mode: no source emojis, so the list is built from cached positions,
                // then defaults, then padding from the cache.
                fallbackMode = true;
                HashMap<String, Integer> positions = EmojiCache.getInstance().getPositions();
                if (positions != null && positions.size() > 0) {
                    List<String> orderedIds = new ArrayList<>(positions.keySet());
                    // Ids sort by ascending position, with missing positions last, so the inserts
                    // below fill indexes from the front.
                    Collections.sort(orderedIds, (a, b) -> Integer.compare(positions.get(a) == null ? Integer.MAX_VALUE : positions.get(a), positions.get(b) == null ? Integer.MAX_VALUE : positions.get(b)));
                    for (String emojiId : orderedIds) {
                        if (!(emojiId == null || positions.get(emojiId) == null)) {
                            try {
                                int position = positions.get(emojiId);
                                allEmojiIds.remove(emojiId);
                                if (!emojiId.isEmpty() && Emoji.isSupportedForType(emojiId, type)) {
                                    // Inserting at a position beyond the current size throws, and
                                    // the catch skips that id. For example, positions a=0, b=1 and
                                    // c=5 place a and b, and c is dropped because the list holds
                                    // only two items.
                                    allEmojiIds.add(position, emojiId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Defaults go after the positioned ids, leaving out any that are already present.
                uniqueEmojis.addAll(EmojiDictionary.getDefaultEmojis(type));
                uniqueEmojis.removeAll(allEmojiIds);
                allEmojiIds.addAll(uniqueEmojis);
                // If the list is still short of the cap, it is padded from the full cache with ids
                // supported for the type, stopping at the cap.
                if (allEmojiIds.size() < maxSuggestionCount) {
                    String[] emojis = EmojiCache.getInstance().getEmojis();

                    for (String key : emojis) {
                        if (!(allEmojiIds.size() == maxSuggestionCount || !Emoji.isSupportedForType(key, type) || allEmojiIds.contains(key))) {
                            allEmojiIds.add(key);
                        }
                    }
                }
                // Snapshot taken under the lock that findEmojisForWord uses while padding.
                synchronized (fallbackEmojiIds) {
                    fallbackEmojiIds.clear();
                    fallbackEmojiIds.addAll(allEmojiIds);
                }
            }
            lastResult.clear();
            lastResult.addAll(allEmojiIds);
            // A forced call passes the result to setSuggestionWords, which starts a build.
            if (forceLoad) {
                setSuggestionWords(allEmojiIds);
            }
            return allEmojiIds;
        }
        return lastResult;
    }
}
