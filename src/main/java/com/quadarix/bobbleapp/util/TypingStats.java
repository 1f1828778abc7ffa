/*
 * Collects typing statistics in static counters, maps, sets and keystroke timing lists while the
 * keyboard is used, and reports them as one typing_summary event through EventLogger2. Callers
 * raise counters with the inc and record methods as events happen. sendTypingSummary builds the
 * event from the totals and then always calls resetStats, so each summary covers only what was
 * recorded since the previous one. Separate send methods log dictionary-related events with the
 * session id and two numbers.
 */
package com.quadarix.bobbleapp.util;

import android.util.Pair;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class TypingStats {

    private static final String TAG = "av";
    /**
     * Plain per-summary counters raised one at a time by the inc and record methods and zeroed by
     * resetStats.
     */
    private static int wordCount;
    private static int emojiCount;
    private static int emojiBarEmojiCount;
    private static int unreportedCount;
    private static int unreportedTotal;
    private static int autocorrectCount;
    private static int autocorrectUndoCount;
    private static int autocorrectDeleteCount;
    /**
     * Per-algorithm counters keyed by algorithm name; each record method adds one to the entry,
     * starting from zero when it is absent.
     */
    private static final HashMap<String, Integer> autocorrectAlgoCounts = new HashMap<>();
    private static final HashMap<String, Integer> autocorrectAlgoUndoCounts = new HashMap<>();
    private static final HashMap<String, Integer> autocorrectAlgoDeleteCounts = new HashMap<>();
    private static final HashMap<String, Integer> unreportedAlgoCounts = new HashMap<>();
    /**
     * Filled by getAutocorrectMode and cleared by resetStats.
     */
    private static String autocorrectMode = "";
    private static float autocorrectThreshold;
    private static final HashSet<String> unreportedAlgoSet = new LinkedHashSet<>();
    private static int swipeCount;
    private static int swipeUndoCount;
    private static int suggestCount = 0;
    private static int suggestShownCount = 0;
    private static int predictCount = 0;
    private static int predictShownCount = 0;
    private static int transCount = 0;
    private static int transUndoCount = 0;
    private static int suggestionCharsCount = 0;
    private static int suggestionCharsSaved = 0;

    /**
     * Time values passed to recordKeyStroke, one per stroke; overallKeyStrokes gets every stroke
     * and each of the other three gets the strokes of its kind, so the summary can report their
     * averages.
     */
    private static final List<Long> overallKeyStrokes = new LinkedList<>();
    private static final List<Long> functionalKeyStrokes = new LinkedList<>();
    private static final List<Long> spaceKeyStrokes = new LinkedList<>();
    private static final List<Long> alphanumKeyStrokes = new LinkedList<>();

    /**
     * Position buckets: indexes 0 to 5 have their own label and every larger index shares 5+; the
     * two position arrays are sized to match, seven slots.
     */
    private static final String[] SUGGEST_POS_LABELS = {"0", "1", "2", "3", "4", "5", "5+"};

    private static final int[] suggestPosCounts = new int[SUGGEST_POS_LABELS.length];
    private static final int[] predictPosCounts = new int[SUGGEST_POS_LABELS.length];
    private static final HashMap<String, Integer> suggestAlgoCounts = new HashMap<>();
    private static final HashMap<String, Integer> suggestAlgoShownCounts = new HashMap<>();
    private static final HashMap<String, Integer> unreportedSuggestAlgoCounts = new HashMap<>();

    /**
     * Insertion-ordered sets of algorithm names that generated candidates; adding a name twice
     * leaves one entry.
     */
    private static final HashSet<String> suggestAlgoGenerated = new LinkedHashSet<>();
    private static final HashMap<String, Integer> predictAlgoCounts = new HashMap<>();
    private static final HashMap<String, Integer> predictAlgoShownCounts = new HashMap<>();


    private static final HashSet<String> predictAlgoGenerated = new LinkedHashSet<>();
    private static final HashMap<String, Integer> transAlgoCounts = new HashMap<>();
    private static final HashMap<String, Integer> transAlgoUndoCounts = new HashMap<>();


    private static final HashSet<String> transAlgoGenerated = new LinkedHashSet<>();

    public static void incWordCount() {
        wordCount++;
    }

    public static void incEmojiCount() {
        emojiCount++;
    }

    public static void incEmojiBarCount() {
        emojiBarEmojiCount++;
    }

    public static void incAutocorrectCount() {
        autocorrectCount++;
    }

    public static void incAutocorrectUndo() {
        autocorrectUndoCount++;
    }

    public static void incAutocorrectDelete() {
        autocorrectDeleteCount++;
    }

    /**
     * Reads the user's chosen mode and falls back to the server's mode when that is blank; the
     * result is also kept in the static field until the next reset.
     */
    public static String getAutocorrectMode() {
        autocorrectMode = BobbleApp.getInstance().getBobblePrefs().getUserSelectedAutoCorrectMode().get();
        if (Utils2.isBlank(autocorrectMode)) {
            autocorrectMode = BobbleApp.getInstance().getBobblePrefs().getAutoCorrectModeFromServer().get();
        }
        return autocorrectMode;
    }

    public static void incSwipeCount() {
        swipeCount++;
    }

    public static void incSwipeUndo() {
        swipeUndoCount++;
    }

    public static void incSuggestShown() {
        suggestShownCount++;
    }

    public static void incPredictShown() {
        predictShownCount++;
    }

    public static void incTransCount() {
        transCount++;
    }

    public static void incTransUndo() {
        transUndoCount++;
    }

    /**
     * Sends only if the session had an alphanumeric keystroke, an emoji, an emoji-bar emoji or a
     * swipe. resetStats runs in either case, so a session with, say, only suggestions or space
     * presses is discarded unreported.
     */
    public static void sendTypingSummary() {
        List<Long> alphanumKeyStrokes = TypingStats.alphanumKeyStrokes;
        if (alphanumKeyStrokes.size() != 0 || emojiBarEmojiCount != 0 || emojiCount != 0 || swipeCount != 0) {

            LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
            Pair<String, String> languageCodeAndVersion = LanguageUtils.getLanguageCodeAndVersion(layoutsModel);

            // Populators that write nested JSON for the averages, the position arrays and the
            // algorithm maps.
            EventLogger2.JsonPopulator<Long> averagePopulator = (avg, json) -> TypingStats.putAverage(avg, json);
            EventLogger2.JsonPopulator<int[]> suggestPosPopulator =
                    (positions, json) -> TypingStats.putSuggestPositions(positions, json);
            EventLogger2.JsonPopulator<HashMap<String, Integer>> algoPopulator
                    = (algoMap, json) -> TypingStats.putAlgoCounts(algoMap, json);

            // averageOf gives null for an empty timing list and nonZeroOrNull gives null for an
            // all-zero position array, so those params are handed null rather than zeros; the
            // autocorrect mode is read fresh from preferences here.
            EventLogger2.newEventBuilder()
                    .setEventAction("typing_summary")
                    .setScreenAt("kb_home")
                    .setEventType("typing")

                    .addLabelParam("session_id", BobbleKeyboard.sUniqueSessionId)
                    .addLabelParam("package_name", BobbleKeyboard.packageName)
                    .addLabelParam("overall_key_stroke",
                            averageOf(overallKeyStrokes), averagePopulator)
                    .addLabelParam("functional_key_stroke",
                            averageOf(functionalKeyStrokes), averagePopulator)
                    .addLabelParam("space_key_stroke",
                            averageOf(spaceKeyStrokes), averagePopulator)
                    .addLabelParam("alphanum_key_stroke",
                            averageOf(alphanumKeyStrokes), averagePopulator)
                    .addLabelParam("theme_id", ThemeManager.getInstance().getCurrentTheme().getThemeId())
                    .addLabelParam("layout_id", layoutsModel.getId())
                    .addLabelParam("language_code", languageCodeAndVersion.first)
                    .addLabelParam("language_version", languageCodeAndVersion.second)

                    .addLabelParam("word_count", wordCount, 0)
                    .addLabelParam("emoji_count", emojiCount, 0)
                    .addLabelParam("emoji_bar_emoji_count", emojiBarEmojiCount, 0)
                    .addLabelParam("autocorrect_count", autocorrectCount, 0)
                    .addLabelParam("autocorrect_undo_count", autocorrectUndoCount, 0)
                    .addLabelParam("autocorrect_delete_count", autocorrectDeleteCount, 0)
                    .addLabelParam("autocorrect_algo_count", autocorrectAlgoCounts, algoPopulator)
                    .addLabelParam("autocorrect_algo_undo_count", autocorrectAlgoUndoCounts, algoPopulator)
                    .addLabelParam("autocorrect_algo_delete_count", autocorrectAlgoDeleteCounts, algoPopulator)
                    .addLabelParam("autocorrect_mode", getAutocorrectMode())
                    .addLabelParam("autocorrect_threshold", autocorrectThreshold)
                    .addLabelParam("swipe_count", swipeCount, 0)
                    .addLabelParam("swipe_undo_count", swipeUndoCount, 0)

                    .addLabelParam("suggest_count", suggestCount, 0)
                    .addLabelParam("suggest_shown_count", suggestShownCount, 0)
                    .addLabelParam("suggest_pos_count", nonZeroOrNull(suggestPosCounts), suggestPosPopulator)
                    .addLabelParam("suggest_algo_count", suggestAlgoCounts, algoPopulator)
                    .addLabelParam("suggest_algo_shown_count", suggestAlgoShownCounts, algoPopulator)
                    .addLabelParam("suggest_algo_generated", suggestAlgoGenerated)

                    .addLabelParam("predict_count", predictCount, 0)
                    .addLabelParam("predict_shown_count", predictShownCount, 0)
                    .addLabelParam("predict_pos_count", nonZeroOrNull(predictPosCounts), suggestPosPopulator)
                    .addLabelParam("predict_algo_count", predictAlgoCounts, algoPopulator)
                    .addLabelParam("predict_algo_shown_count", predictAlgoShownCounts, algoPopulator)
                    .addLabelParam("predict_algo_generated", predictAlgoGenerated)

                    .addLabelParam("trans_count", transCount, 0)
                    .addLabelParam("trans_undo_count", transUndoCount, 0)
                    .addLabelParam("trans_algo_count", transAlgoCounts, algoPopulator)
                    .addLabelParam("trans_algo_undo_count", transAlgoUndoCounts, algoPopulator)
                    .addLabelParam("trans_algo_generated", transAlgoGenerated)

                    .addLabelParam("suggestion_chars_count", suggestionCharsCount, 0)
                    .addLabelParam("suggestion_chars_saved", suggestionCharsSaved, 0)

                    .log();
        }
        // Runs whether or not an event was sent, so counters never carry over into the next
        // summary.
        resetStats();
    }

    /**
     * Returns every counter, map, set, list and position array to zero or empty, including fields
     * the summary does not send. The final collections are cleared in place and the arrays
     * zero-filled, so the same instances keep being used.
     */
    private static void resetStats() {
        wordCount = 0;
        emojiCount = 0;
        emojiBarEmojiCount = 0;
        unreportedCount = 0;
        unreportedTotal = 0;
        autocorrectCount = 0;
        autocorrectUndoCount = 0;
        autocorrectDeleteCount = 0;
        autocorrectAlgoCounts.clear();
        autocorrectAlgoUndoCounts.clear();
        autocorrectAlgoDeleteCounts.clear();
        unreportedAlgoCounts.clear();
        autocorrectMode = "";
        autocorrectThreshold = 0;
        unreportedAlgoSet.clear();

        swipeCount = 0;
        swipeUndoCount = 0;
        suggestCount = 0;
        suggestShownCount = 0;
        suggestAlgoCounts.clear();
        suggestAlgoShownCounts.clear();
        unreportedSuggestAlgoCounts.clear();
        suggestAlgoGenerated.clear();
        predictCount = 0;
        predictShownCount = 0;
        predictAlgoCounts.clear();
        predictAlgoShownCounts.clear();
        predictAlgoGenerated.clear();
        transCount = 0;
        transUndoCount = 0;
        transAlgoCounts.clear();
        transAlgoUndoCounts.clear();
        transAlgoGenerated.clear();
        suggestionCharsCount = 0;
        suggestionCharsSaved = 0;

        overallKeyStrokes.clear();
        functionalKeyStrokes.clear();
        spaceKeyStrokes.clear();
        alphanumKeyStrokes.clear();

        Arrays.fill(suggestPosCounts, 0);
        Arrays.fill(predictPosCounts, 0);
    }

    /**
     * The first call for a name stores 1, the next stores 2; a null name is counted under the null
     * key, which HashMap allows.
     */
    public static void recordAutocorrectAlgo(String name) {
        Integer count = autocorrectAlgoCounts.get(name);
        autocorrectAlgoCounts.put(name, (count == null ? 0 : count) + 1);
    }

    public static void recordAutocorrectAlgoUndo(String name) {
        Integer count = autocorrectAlgoUndoCounts.get(name);
        autocorrectAlgoUndoCounts.put(name, (count == null ? 0 : count) + 1);
    }

    public static void recordAutocorrectAlgoDelete(String name) {
        Integer count = autocorrectAlgoDeleteCounts.get(name);
        autocorrectAlgoDeleteCounts.put(name, (count == null ? 0 : count) + 1);
    }

    public static void recordSuggestAlgo(String algoName) {
        Integer count = suggestAlgoCounts.get(algoName);
        suggestAlgoCounts.put(algoName, (count == null ? 0 : count) + 1);
    }

    public static void recordSuggestAlgoShown(String algoName) {
        Integer count = suggestAlgoShownCounts.get(algoName);
        suggestAlgoShownCounts.put(algoName, (count == null ? 0 : count) + 1);
    }

    /**
     * Set membership only: recording the same name again changes nothing, and the summary gets the
     * names in first-recorded order.
     */
    public static void recordSuggestAlgoGenerated(String algoName) {
        suggestAlgoGenerated.add(algoName);
    }

    public static void recordPredictAlgoShown(String algoName) {
        Integer count = predictAlgoShownCounts.get(algoName);
        predictAlgoShownCounts.put(algoName, (count == null ? 0 : count) + 1);
    }

    public static void recordPredictAlgoGenerated(String algoName) {
        predictAlgoGenerated.add(algoName);
    }

    public static void recordTransAlgo(String algoName) {
        Integer count = transAlgoCounts.get(algoName);
        transAlgoCounts.put(algoName, (count == null ? 0 : count) + 1);
    }

    public static void recordTransAlgoUndo(String algoName) {
        Integer count = transAlgoUndoCounts.get(algoName);
        transAlgoUndoCounts.put(algoName, (count == null ? 0 : count) + 1);
    }

    public static void recordTransAlgoGenerated(String algoName) {
        transAlgoGenerated.add(algoName);
    }

    public static void recordPredictAlgo(String algoName) {
        Integer count = predictAlgoCounts.get(algoName);
        predictAlgoCounts.put(algoName, (count == null ? 0 : count) + 1);
    }

    /**
     * Reported as is in the next summary and zeroed by resetStats.
     */
    public static void setAutocorrectThreshold(float autocorrectThreshold) {
        TypingStats.autocorrectThreshold = autocorrectThreshold;
    }

    /**
     * Logs a dictionary_updated event whose label is a JSON string with the session id and the two
     * numbers; a failure while building or logging is only logged.
     */
    public static void sendDictionaryUpdated(long version, long dictionaryType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("dictionary_version", dictionaryType);
            jsonObject.put("layout", version);
            EventLogger2.getInstance().logEvent2("feature", "kb_home", "dictionary_updated", jsonObject.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Same payload as sendDictionaryUpdated, logged under the transliteration_dictionary action.
     */
    public static void sendTransliterationDictionary(long version, long dictionaryType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("dictionary_version", dictionaryType);
            jsonObject.put("layout", version);
            EventLogger2.getInstance().logEvent2(AnalyticsConstants.feature, "kb_home", "transliteration_dictionary", jsonObject.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }

    }

    /**
     * Same payload again, logged under the transliteration_character_mapping_dictionary action.
     */
    public static void sendTransliterationCharMapping(long version, long dictionaryType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("dictionary_version", dictionaryType);
            jsonObject.put("layout", version);
            EventLogger2.getInstance().logEvent2(AnalyticsConstants.feature, "kb_home", "transliteration_character_mapping_dictionary", jsonObject.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Counts a chosen suggestion, the characters it covers, how many of them differ from the
     * selected text, and its list position. Null strings count as empty.
     */
    public static void recordSuggestion(String suggestion, String suggestionSelected, int index) {
        suggestCount++;

        if (suggestion == null) suggestion = "";
        if (suggestionSelected == null) suggestionSelected = "";
        int suggestionLength = suggestion.length();
        int suggestionSelectedLength = suggestionSelected.length();
        int diff = 0;
        // Counts mismatched positions over the shorter length, then adds the length difference.
        // Example: suggestion hello and selected help match on h, e, l and differ at index 3,
        // giving 1, plus 5 - 4 = 1, so 2 is added to suggestionCharsSaved and 5 to
        // suggestionCharsCount.
        for (int i = Math.min(suggestionLength, suggestionSelectedLength) - 1; i >= 0; i--) {
            if (suggestion.charAt(i) != suggestionSelected.charAt(i)) {
                diff++;
            }
        }
        diff += Math.abs(suggestion.length() - suggestionSelected.length());

        suggestionCharsCount += suggestionLength;
        suggestionCharsSaved += diff;

        // Index 0 to 5 goes to its own bucket and 6 or more to the 5+ bucket; a negative index is
        // not bucketed, though suggestCount was already raised.
        if (index >= 0 && index <= 5) {
            suggestPosCounts[index]++;
        } else if (index >= 0) {
            suggestPosCounts[suggestPosCounts.length - 1]++;
        }
    }

    /**
     * Buckets the position like recordSuggestion, except that a negative index also lands in 5+;
     * it raises predictCount, while predictShownCount is raised only by incPredictShown.
     */
    public static void recordPredictShown(int index) {
        if (index >= 0 && index <= 5) {
            predictPosCounts[index]++;
        } else {
            predictPosCounts[predictPosCounts.length - 1]++;
        }
        predictCount++;
    }

    /**
     * Sorts a stroke by key code: a negative code is functional, 32 is space and any other
     * non-negative code is alphanumeric; every stroke is also added to overallKeyStrokes. Example:
     * code -5 goes to the functional and overall lists.
     */
    public static void recordKeyStroke(int keyCode, long timeTaken) {
        if (keyCode > -1) {
            if (keyCode == 32) { // 32 is SPACE
                spaceKeyStrokes.add(timeTaken);
            } else {
                alphanumKeyStrokes.add(timeTaken);
            }
        } else {
            functionalKeyStrokes.add(timeTaken);
        }
        overallKeyStrokes.add(timeTaken);
    }

    private static void putAverage(Long value, JSONObject json) throws JSONException {
        json.put("avg", value);
    }

    /**
     * Writes one entry per label, for example key 0 with value 3 and key 5+ with value 1; the
     * array must have at least seven slots.
     */
    private static void putSuggestPositions(int[] positions, JSONObject json) throws JSONException {
        for (int i = 0; i < SUGGEST_POS_LABELS.length; i++) {
            json.put(SUGGEST_POS_LABELS[i], positions[i]);
        }
    }

    /**
     * Copies each name and count into the object; entry order follows HashMap iteration and is not
     * fixed.
     */
    private static void putAlgoCounts(HashMap<String, Integer> algoMap, JSONObject json) throws JSONException {
        for (Map.Entry<String, Integer> entry : algoMap.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns the same array, not a copy, when any slot is non-zero; all zeros, or an empty array,
     * give null.
     */
    private static int[] nonZeroOrNull(int[] counts) {
        for (int i : counts) {
            if (i != 0) {
                return counts;
            }
        }
        return null;
    }

    /**
     * Rounds the mean half up by adding 0.5 before truncating: 100 and 101 average 100.5, plus 0.5
     * is 101.0, giving 101. An empty list gives null rather than dividing by zero.
     */
    private static Long averageOf(List<Long> values) {
        long size = values.size();
        if (size == 0) {
            return null;
        }
        long sum = 0;
        for (Long value : values) {
            sum += value;
        }
        return (long) (sum * 1f / size + 0.5);
    }
}
