/*
 * Keeps three plain-text word lists for the current language and answers word checks, predictions,
 * corrections and shortcut lookups from them. load switches the locale and refills all three lists
 * on a single background thread. It clears the ready flag first, sets it when done, and then tells
 * the listener whether the main list has any words. Lookups put the user list first, followed by
 * the learnt-history and main lists ranked together by score. User words are saved as soon as they
 * are added. Learnt words stay in memory until flush or close writes them to a per-locale file.
 */
package com.android.inputmethod.indic;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.DictionaryContext;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.data.ShortcutToWord;
import com.quadarix.bobbleapp.data.local.DictionaryDatabase;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.RemoteConfigUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The dictionaries of the current language: the main word list (the current layout's dictionary
 * file, or the bundled list for English), the user's own words and, when personalization is on,
 * the words the user has typed. Word lists are plain text (see {@link WordListDictionary}).
 */
public class DictionaryFacilitator {

    /** Told when the main dictionary has been (re)loaded. */
    public interface Listener {
        void onUpdateMainDictionaryAvailability(boolean isMainDictionaryAvailable);
    }

    /**
     * Caps both what each list returns and the length of a merged result.
     */
    public static final int MAX_PREDICTIONS = 18;
    static final String USER_DICTIONARY_FILE = "user_dictionary.txt";
    /**
     * The learnt words are stored per locale, for example "user_history_en_US.txt" in the app's
     * files directory.
     */
    static final String HISTORY_FILE_PREFIX = "user_history_";

    private final Context context;
    private final WordListDictionary mainDictionary = new WordListDictionary("main");
    private final WordListDictionary userDictionary = new WordListDictionary("user");
    private final WordListDictionary historyDictionary = new WordListDictionary("history");
    /**
     * A single thread runs queued loads one after another, so a later load always finishes after
     * an earlier one.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private volatile Locale locale;
    /**
     * Both are written on the caller's thread and on the loader thread and read from other
     * threads, hence volatile.
     */
    private volatile boolean ready;
    private boolean personalized;
    private int decayMinThreshold;
    private final ArrayList<InputMethodSubtype> recentSubtypes = new ArrayList<>();

    public DictionaryFacilitator(DictionaryContext context) {
        this.context = context;
    }

    /** (Re)loads the dictionaries for the locale in the background, then tells the listener. */
    public void load(final Context context, final Locale newLocale, boolean useContacts, final boolean usePersonalized,
                     boolean forceReload, final Listener listener) {
        // When the same locale and personalization setting are already loaded, the listener hears
        // true at once and nothing is reloaded.
        if (!forceReload && ready && newLocale != null && newLocale.equals(locale) && personalized == usePersonalized) {
            if (listener != null) listener.onUpdateMainDictionaryAvailability(true);
            return;
        }
        // The ready flag drops before the task is queued, so isReady stays false until this load
        // completes.
        ready = false;
        locale = newLocale;
        personalized = usePersonalized;
        loader.execute(() -> {
            boolean available = loadMain(context, newLocale);
            loadWords(userDictionary, new File(context.getFilesDir(), USER_DICTIONARY_FILE));
            // History is cleared even when personalization is off, so words learnt under the
            // previous setting do not linger.
            historyDictionary.clear();
            if (usePersonalized) {
                loadWords(historyDictionary, historyFile(context, newLocale));
            }
            // Set only after all three lists are filled. The listener is then called on the loader
            // thread, not the caller's.
            ready = true;
            if (listener != null) listener.onUpdateMainDictionaryAvailability(available);
        });
    }

    public void resetDictionaries(Context context, Locale newLocale, boolean useContacts, boolean usePersonalized,
                                  boolean forceReload, Listener listener) {
        load(context, newLocale, useContacts, usePersonalized, forceReload, listener);
    }

    private boolean loadMain(Context context, Locale newLocale) {
        mainDictionary.clear();
        // If the remote config lookup throws, the path stays empty and the method falls back to
        // the bundled list.
        String path = "";
        try {
            path = RemoteConfigUtils.getDictionaryPath();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        try {
            // A configured file path applies to any locale. Without one, only English gets the
            // bundled list, and every other language leaves the main list empty.
            if (path != null && !path.isEmpty()) {
                mainDictionary.load(new File(path));
            } else if (newLocale != null && "en".equals(newLocale.getLanguage())) {
                mainDictionary.load(context.getResources().openRawResource(R.raw.main_en));
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        }
        // The main list counts as available only when it ended up with at least one word.
        return !mainDictionary.isEmpty();
    }

    private static void loadWords(WordListDictionary dictionary, File file) {
        dictionary.clear();
        // A missing file leaves the list empty without raising an error.
        if (!file.exists()) return;
        try {
            dictionary.load(file);
        } catch (IOException e) {
            DebugLog.logException(e);
        }
    }

    static File historyFile(Context context, Locale locale) {
        // A null locale gives the name "user_history_.txt".
        return new File(context.getFilesDir(), HISTORY_FILE_PREFIX + (locale == null ? "" : locale.toString()) + ".txt");
    }

    public boolean isReady() {
        return ready;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isValidWord(String word, boolean ignoreCase) {
        // A word is valid if any of the three lists knows it.
        return mainDictionary.isValidWord(word, ignoreCase) || userDictionary.isValidWord(word, ignoreCase)
                || historyDictionary.isValidWord(word, ignoreCase);
    }

    /** Words starting with the prefix: the user's own first, then the others by score. */
    public ArrayList<SuggestionInfo.Candidate> searchPredictions(String prefix) {
        // Each list returns at most MAX_PREDICTIONS words before merge combines and caps them.
        return merge(userDictionary.getPredictions(prefix, MAX_PREDICTIONS), historyDictionary.getPredictions(prefix, MAX_PREDICTIONS),
                mainDictionary.getPredictions(prefix, MAX_PREDICTIONS));
    }

    /** Known words one edit from the word (what auto-correct offers for an unknown word), in the same order. */
    public ArrayList<SuggestionInfo.Candidate> searchCorrections(String word) {
        return merge(userDictionary.getCorrections(word, MAX_PREDICTIONS), historyDictionary.getCorrections(word, MAX_PREDICTIONS),
                mainDictionary.getCorrections(word, MAX_PREDICTIONS));
    }

    /** The phrases of the user's text shortcuts (saved on the text replacement screen) for the typed word. */
    public ArrayList<SuggestionInfo.Candidate> searchShortcuts(String typed) {
        ArrayList<SuggestionInfo.Candidate> result = new ArrayList<>();
        for (ShortcutToWord shortcut : DictionaryDatabase.getInstance().getAllWords()) {
            // A phrase saved without a shortcut is stored under itself with no word: nothing to offer.
            if (shortcut.getWord() != null && shortcut.getShortcut().equalsIgnoreCase(typed)) {
                // Shortcut phrases get the top score and are credited to the user dictionary, with
                // no further filtering or cap.
                result.add(new SuggestionInfo.Candidate(shortcut.getWord(), Integer.MAX_VALUE, SuggestionInfo.Candidate.KIND_CORRECTION,
                        userDictionary, -1, -1, false));
            }
        }
        return result;
    }

    private static ArrayList<SuggestionInfo.Candidate> merge(ArrayList<SuggestionInfo.Candidate> user,
                                                             ArrayList<SuggestionInfo.Candidate> history,
                                                             ArrayList<SuggestionInfo.Candidate> main) {
        ArrayList<SuggestionInfo.Candidate> result = new ArrayList<>(user);
        ArrayList<SuggestionInfo.Candidate> others = new ArrayList<>(history);
        others.addAll(main);
        // Sorts history and main words together by descending score. User words stay ahead of them
        // in their own order.
        others.sort((a, b) -> b.mScore - a.mScore);
        for (SuggestionInfo.Candidate candidate : others) {
            // User words count toward the cap, so a full user list leaves no room for any other
            // word.
            if (result.size() >= MAX_PREDICTIONS) break;
            boolean seen = false;
            for (SuggestionInfo.Candidate c : result) {
                // Duplicates are compared ignoring case, and the earlier entry wins. Example: user
                // "Hello", history "hello" (5) and main "help" (9) sort to help, hello, giving
                // [Hello, help].
                if (c.word.equalsIgnoreCase(candidate.word)) {
                    seen = true;
                    break;
                }
            }
            if (!seen) result.add(candidate);
        }
        return result;
    }

    /** Adds the word to the user's dictionary and saves it. */
    public void addWordToUserDictionary(Context context, String word) {
        if (word == null || word.trim().isEmpty()) return;
        // Trimmed and given half the largest int as its score, so it ranks high if the word also
        // appears in another list.
        userDictionary.addWord(word.trim(), Integer.MAX_VALUE / 2);
        try {
            userDictionary.save(new File(context.getFilesDir(), USER_DICTIONARY_FILE));
        } catch (IOException e) {
            DebugLog.logException(e);
        }
    }

    /** Learns a word of a finished sentence when personalization is on (saved by {@link #flush()}). */
    public void addToUserHistory(String word) {
        // Nothing is learnt while personalization is off, or for a word whose first code point is
        // not a letter.
        if (!personalized || word == null || word.isEmpty() || !Character.isLetter(word.codePointAt(0))) return;
        int score = historyDictionary.isValidWord(word, true) ? 1 : 0;
        // An exact case-insensitive match among the prefix predictions supplies the current score.
        // Example: a word stored with 3 is re-added with 4, and a new word starts at max(0, 1) =
        // 1.
        for (SuggestionInfo.Candidate c : historyDictionary.getPredictions(word, MAX_PREDICTIONS)) {
            if (c.word.equalsIgnoreCase(word)) score = c.mScore + 1;
        }
        historyDictionary.addWord(word, Math.max(score, 1));
    }

    public void setPersonalized(boolean personalized) {
        this.personalized = personalized;
    }

    /** Saves the learnt words. */
    public void flush() {
        // Writes only when personalization is on and something has been learnt, to the file of the
        // current locale.
        if (!personalized || historyDictionary.isEmpty()) return;
        try {
            historyDictionary.save(historyFile(context, locale));
        } catch (IOException e) {
            DebugLog.logException(e);
        }
    }

    /** Forgets the learnt words (their file is removed by PersonalizationUtils.reset). */
    public void reset() {
        // Empties only the in-memory history. A later flush with no new words therefore writes
        // nothing.
        historyDictionary.clear();
    }

    public void close() {
        // Flushes before shutting down the loader. A shutdown still lets any queued load run to
        // the end.
        flush();
        ready = false;
        loader.shutdown();
    }

    public void setRecentSubtypes(ArrayList<InputMethodSubtype> subtypes) {
        recentSubtypes.clear();
        // Keeps its own copy, so later changes to the caller's list do not affect it. A null list
        // simply empties it.
        if (subtypes != null) recentSubtypes.addAll(subtypes);
    }

    public void updateDecayMinThreshold(int threshold) {
        this.decayMinThreshold = threshold;
    }

    public void dumpDictionaryForDebug(String dictName) {
        // Logs only the word count of each list and the current locale, never the words
        // themselves.
        DebugLog.log("DictionaryFacilitator", dictName + ": main=" + mainDictionary.size() + " user="
                + userDictionary.size() + " history=" + historyDictionary.size() + " locale=" + locale);
    }
}
