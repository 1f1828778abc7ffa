package com.android.inputmethod.indic;

import com.android.inputmethod.event.ComposingText;
import com.android.inputmethod.event.InputEvent;
import com.android.inputmethod.keyboard.engine.KeyboardState;
import com.android.inputmethod.latin.SessionParams;
import com.android.inputmethod.latin.utils.CodePointArrays;
import com.android.inputmethod.latin.utils.CodePointUtils;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.TypingStats;
import com.quadarix.bobbleapp.validation.ScriptFactory;
import com.quadarix.bobbleapp.validation.ScriptValidator;
import com.quadarix.bobbleapp.x.scripts.EmptyScriptRange;
import com.quadarix.bobbleime.core.transliteration.BobbleTransliterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Composition session for the transliteration input flow.
 *
 * <p>This class keeps the active composing text, incoming {@link InputEvent}
 * stream, raw key sequence, transliteration suggestions and casing state for
 * the current composition. It routes the current input through the configured
 * transliterators and packages the composition into a {@link SuggestionResult}
 * when it is finished.
 */
public final class TransliterationSession
{
    /** Default transliteration backends used when no explicit order is supplied. */
    private static final List<String> DEFAULT_TRANSLITERATORS = Arrays.asList(
            "wfst_transliteration",
            "mapping_transliteration",
            "character_mapping_transliteration"
    );

    private String language;
    private final StringBuilder buffer = new StringBuilder();
    /** Transliteration route last used; reported to typing stats. */
    private TransliterationType transliterationType;
    private boolean analyticsStarted = false;
    private boolean transliterationEnabled = true;

    private ComposingText composing = new ComposingText("");
    private CharSequence composingText;
    private final ArrayList<InputEvent> events;
    private int inputMode;
    private KeyboardState keyboardState;
    private int codePointCount;
    private ComposingBuffer cache;
    private boolean allUpperCase;

    /** Number of uppercase characters seen in the active composition. */
    private int upperCount;

    /** Number of digit characters seen in the active composition. */
    private int digitCount;

    /** Set when a transliterated suggestion is shown; consumed by {@link #logCommit()}. */
    private boolean pendingSuggestion;
    private int selectionIndex;

    /** Latest transliterator-derived suggestions for the current composition. */
    private final List<String> emptyList = new ArrayList<>();
    private List<String> suggestionList = emptyList;
    private final ScriptValidator wordFilter;

    /** Script filter applied to WFST transliteration candidates. */
    private ScriptValidator filter;
    private String recentText = "";

    private boolean committed = false;

    /** Suggestion set by {@link #setSuggestion}; cleared on each recorded event. */
    private String suggestion;
    private String suggestionSource;
    private boolean batchInput = false;
    private boolean restoring = false;
    private String backup;
    private String pendingPrefix;
    private String currentInput = "";
    private String lastSuggestion;
    private boolean enabled;
    private List<String> transliteratorNames = DEFAULT_TRANSLITERATORS;

    private DictionaryFacilitator suggestionProvider;

    private BobbleTransliterator transliterator;

    /** Creates a session without a prediction source. */
    public TransliterationSession() {
        cache = new ComposingBuffer(48);
        wordFilter = ScriptFactory.forLanguage("en");
        events = new ArrayList<>();
        filter = new EmptyScriptRange();
        refreshComposingText();
        transliterationType = TransliterationType.BOBBLE_TRANSLITERATION_REGEX;
        backup = "";
        lastSuggestion = "";
        // The WFST route starts as the kill-switch preference allows; setEnabled can override it.
        enabled = KillSwitchPref.getInstance().isWfstTransliterationEnabled();
    }

    /** Creates a session that merges predictions from the given provider. */
    public TransliterationSession(DictionaryFacilitator suggestionProvider) {
        this();
        this.suggestionProvider = suggestionProvider;
    }

    /** Updates cached composing text and code-point count after the buffer changes. */
    private void refreshComposingText() {
        composingText = composing.getComposingText();
        codePointCount = Character.codePointCount(composingText, 0, composingText.length());
    }

    /**
     * Computes the current candidate list for the active composition.
     *
     * <p>Predictions from the provider are merged with WFST transliterations,
     * which are first validated through the script filter.</p>
     */
    private String[] computeTransliterations() {
        StringBuilder transliterated = new StringBuilder();
        long searchStartTs = System.currentTimeMillis();
        // The elapsed time covers only the prediction search.
        ArrayList<SuggestionInfo.Candidate> searchedPredictions = suggestionProvider.searchPredictions(getCurrentInput());
        String timeTaken = String.valueOf(System.currentTimeMillis() - searchStartTs);
        // Backends are tried in transliteratorNames order. A WFST result that has survived
        // filtering stops the loop.
        for (String algoName : this.transliteratorNames) {
            if ("wfst_transliteration".equalsIgnoreCase(algoName)) {
                if (this.enabled) {
                    // WFST runs only when enabled, a transliterator is set and the lowercased raw
                    // input passes the English script validator. currentInput must not be null
                    // here.
                    if (this.transliterator != null && this.wordFilter.isValid(this.currentInput.toLowerCase())) {
                        transliterated = new StringBuilder(this.transliterator.getTransliteration(this.currentInput.toLowerCase()));
                        transliterationType = TransliterationType.BOBBLE_TRANSLITERATION_WFST;
                        TypingStats.recordTransAlgoGenerated(TransliterationType.labelOf(TransliterationType.BOBBLE_TRANSLITERATION_WFST));
                        if (transliterated.length() > 0) {
                            String[] validTransliterationArray = filterSupported(transliterated.toString());
                            if (validTransliterationArray != null) {
                                // Rebuilt as a comma-terminated list, the same shape
                                // mergeSuggestions produces.
                                transliterated = new StringBuilder();
                                for (String word : validTransliterationArray) {
                                    transliterated.append(word).append(",");
                                }
                                break;
                            }
                        }
                    }
                }
            } else if ("mapping_transliteration".equalsIgnoreCase(algoName)) {
                continue;
            } else if ("character_mapping_transliteration".equalsIgnoreCase(algoName)) {
                boolean translitOn = BobbleApp.getInstance().getBobblePrefs().isCharacterMappingTransliterationEnabled().get();
            }
        }
        String transliteratedWords = transliterated.toString();
        String mergedWords = mergeSuggestions(searchedPredictions, transliteratedWords);
        return splitCsv(mergedWords);
    }

    public String getTypeLabel() {
        return transliterationType.getLabel();
    }

    public String getLastSuggestion() {
        return lastSuggestion;
    }

    public BobbleTransliterator getTransliterator() {
        return transliterator;
    }

    /** Returns the transliterated buffer text. */
    public String getBufferText() {
        return buffer.toString();
    }

    public void setLanguage(String language) {
        if (language == null) {
            language = "";
        }
        // null is treated as "", and the first call always rebuilds because language starts null.
        // A rebuild keeps the current composing text under the new language's rules.
        if (!language.equals(this.language)) {
            String composingPortion = composing.getComposingText().toString();
            this.composing = new ComposingText(composingPortion, ComposingText.rulesForLanguage(language));
            this.language = language;
        }
    }

    /** Clears all per-composition mutable state and cached display text. */
    public void reset() {
        // buffer, recentText, backup, inputMode and the key-point cache are not cleared here.
        composing.reset();
        events.clear();
        suggestion = null;
        upperCount = 0;
        digitCount = 0;
        committed = false;
        analyticsStarted = false;
        pendingSuggestion = false;
        allUpperCase = false;
        batchInput = false;
        restoring = false;
        selectionIndex = 0;
        pendingPrefix = null;
        currentInput = "";
        refreshComposingText();
    }

    public int getCodePointCount() {
        return codePointCount;
    }

    public boolean isSingleCodePoint() {
        return getCodePointCount() == 1;
    }

    public final boolean hasComposingText() {
        return getCodePointCount() > 0;
    }

    public ComposingBuffer getCache() {
        return cache;
    }

    public List<String> getSuggestions() {
        return this.suggestionList;
    }

    /** Clears the pending-suggestion flag. */
    public void clearPending() {
        pendingSuggestion = false;
    }

    /** Returns whether the raw selection cursor no longer points at the end of text. */
    public boolean hasSelectionChanged() {
        // Both values are in code points.
        return selectionIndex != codePointCount;
    }

    public void validatePrefix() {
        try {
            this.currentInput.toLowerCase();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /** Marks a pending suggestion as undone and records telemetry once. */
    public void logCommit() {
        if (pendingSuggestion) {
            pendingSuggestion = false;
            if (!committed) {
                committed = true;
                TypingStats.incTransUndo();
                TypingStats.recordTransAlgoUndo(TransliterationType.labelOf(transliterationType));
            }
        }
    }

    /** Returns the display string being offered for the composition range. */
    public String getComposingString() {
        return composingText.toString();
    }

    /**
     * Indicates whether the current composition is capitalized.
     *
     * <p>With composing text this is the tracked {@code allUpperCase} flag;
     * without it, any non-zero input mode counts.</p>
     */
    public boolean isCapitalized() {
        return hasComposingText() ? allUpperCase : inputMode != 0;
    }

    /** Returns whether the composition is all uppercase, or for at most one character whether the input mode is 7 or 3. */
    public boolean shouldAutoCommit() {
        return getCodePointCount() <= 1 ? inputMode == 7 || inputMode == 3 : upperCount == this.getCodePointCount();
    }

    public boolean isTransliterationMode() {
        return inputMode == 5 || inputMode == 1;
    }

    public boolean hasMultipleUppercase() {
        return upperCount > 1;
    }

    public boolean hasDigits() {
        return digitCount > 0;
    }

    public boolean isNumericMode() {
        return inputMode == 7 || inputMode == 5;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public String getSuggestionSource() {
        return suggestionSource;
    }

    public boolean isBatchInput() {
        return batchInput;
    }

    public boolean isRestoring() {
        return restoring;
    }

    public String getPendingPrefix() {
        return pendingPrefix;
    }

    public String getCurrentInput() {
        return currentInput;
    }

    /** Removes the last character of the raw input, keeping the original as backup once. */
    public void deleteLastChar() {
        if (this.currentInput == null) {
            return;
        }
        if (this.currentInput.length() == 0) {
            this.currentInput = "";
        } else {
            // Only the input before the first delete is kept, until clearBackup empties it.
            if (this.backup.equals("")) {
                this.backup = this.currentInput;
            }
            // Removes one UTF-16 char, not one code point.
            this.currentInput = this.currentInput.substring(0, this.currentInput.length() - 1);
        }
    }

    /** Clears the one-step delete backup. */
    public void clearBackup() {
        this.backup = "";
    }

    private String[] splitCsv(String candidate) {
        return candidate.split(",");
    }

    /**
     * Keeps the words the script filter accepts as valid starts. If none pass, the whole
     * unfiltered array is returned. For example, with "a,b" where only "b" passes, the result is
     * ["b"]; if neither passes, it is ["a","b"].
     */
    private String[] filterSupported(String s) {
        String[] dirtyArray = splitCsv(s);
        ArrayList<String> cleanWord = new ArrayList<>();
        boolean changed = false;
        for (String word : dirtyArray) {
            if (filter.isValidStart(word)) {
                cleanWord.add(word);
                changed = true;
            }
        }
        if (!changed) {
            return dirtyArray;
        }
        if (cleanWord.isEmpty()) {
            return null;
        }
        return cleanWord.toArray(new String[0]);
    }

    public void setInputMode(int mode) {
        this.inputMode = mode;
    }

    public void setPendingPrefix(String prefix) {
        this.pendingPrefix = prefix;
    }

    /** Applies an input mode only when no composing text exists. */
    public void setInputModeIfIdle(int mode) {
        // The mode can change only between compositions.
        if (!this.hasComposingText()) {
            this.setInputMode(mode);
        }
    }

    public void setKeyboardState(KeyboardState keyboardState) {
        this.keyboardState = keyboardState;
    }

    public KeyboardState getKeyboardState() {
        return this.keyboardState;
    }

    /**
     * Copies the code points of the composing text, without its trailing
     * skipped characters, into the given array.
     *
     * <p>Returns the number of code points copied, 0 when there is nothing to
     * copy, or -1 when the array is too small.</p>
     */
    public int copyComposingCodePoints(int[] destination) {
        String composingString = composingText.toString();
        int endIndex = composingString.length() - CodePointUtils.getTrailingSkipCount(composingString);
        if (endIndex <= 0) {
            return 0;
        }
        if (Character.codePointCount(composingString, 0, endIndex) > destination.length) {
            return -1;
        }
        return CodePointUtils.copyCodePoints(destination, composingString, 0, endIndex, true);
    }

    /** Passes a key event through the composing model and records it in the event list. */
    public InputEvent appendEvent(InputEvent keyEvent) {
        // The composing model sees only the earlier events; the new one is added to the list
        // afterwards.
        InputEvent event = composing.processEvent(events, keyEvent);
        refreshComposingText();
        this.events.add(keyEvent);

        return event;
    }

    /**
     * Updates the transliteration buffer for one key event.
     *
     * <p>Regular characters are transliterated together with the recent-text
     * context and merged into the buffer; delete re-transliterates the whole
     * raw input.</p>
     */
    public void applyEvent(InputEvent event) {
        int codePoint = event.codePoint;
        int i;
        if (this.keyboardState != null) {
            try {
                if (InputEvent.CODE_DELETE == event.keyCode) {
                    // Delete key
                    String output = this.keyboardState.transliterate(currentInput, null);
                    this.buffer.replace(0, this.buffer.length(), output);
                } else {
                    String character = new String(Character.toChars(codePoint));
                    // The window keeps the last maxInputLength + 1 chars of buffer plus the new
                    // character. For example, with maxInputLength 4, buffer "abcde" and key "f",
                    // oldOutput is "abcdef" (6 chars), 6 - 1 > 4 gives i = 6 - 4 - 1 = 1, and
                    // "bcdef" is sent for transliteration.
                    String oldOutput = this.buffer + character;
                    int maxLength = this.keyboardState.getMaxInputLength();
                    int currentLength = oldOutput.length();
                    i = 0;
                    if (currentLength - 1 > maxLength) {
                        i = (oldOutput.length() - this.keyboardState.getMaxInputLength()) - 1;
                    }
                    String oldBuffer = oldOutput.subSequence(i, oldOutput.length()).toString();
                    String newOutput = this.keyboardState.transliterateWithContext(oldBuffer, this.recentText, false);
                    // Only the part of the output that differs from the window is written back. i
                    // moves from the window start to the first changed position, so the unchanged
                    // head of buffer is left as it is.
                    int commonPrefixLength = commonPrefixLength(oldBuffer, newOutput);
                    newOutput = newOutput.substring(commonPrefixLength);
                    i += commonPrefixLength;
                    if (i < 0) {
                        i = 0;
                    }
                    // Replaces everything from the first changed position to the end of
                    // buffer-plus-key. The tail then holds the new transliteration, and the buffer
                    // may grow or shrink.
                    this.buffer.replace(i, oldOutput.length(), newOutput);

                    // The context is made of raw typed characters, not transliterated output. It
                    // is cut to the last getMaxContextLength() chars.
                    this.recentText += character;
                    if (this.recentText.length() > this.keyboardState.getMaxContextLength()) {
                        this.recentText = this.recentText.substring(this.recentText.length() - this.keyboardState.getMaxContextLength());
                    }
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Returns the index of the first differing char. When the shorter string is a prefix of the
     * longer one, it returns n - 1 instead of n, so the last shared char is treated as changed.
     * For example, "abc" and "abx" give 2, and "abc" and "abcd" also give 2.
     */
    public static int commonPrefixLength(String string1, String string2) {
        int n = string1.length() > string2.length() ? string2.length() : string1.length();
        for (int i = 0; i < n; ++i) {
            if (string1.charAt(i) == string2.charAt(i)) continue;
            return i;
        }
        return n - 1;
    }

    /**
     * Updates the composing display and suggestion list for one logical key event.
     *
     * <p>Characters are appended to the current input; delete records an undo
     * of a pending suggestion. The top candidate, or the buffer text when there
     * is none, becomes the composing display and the rest become the suggestion
     * list.</p>
     */
    public void processEvent(InputEvent event, boolean usePredictions) {
        suggestionList = emptyList;
        int codePoint = event.codePoint;
        applyEvent(event);
        refreshComposingText();
        String incrementalLS = composingText.toString();
        if (this.keyboardState != null) {
            String predictionInput = "";
            if (InputEvent.CODE_DELETE != event.keyCode) {
                predictionInput = new String(Character.toChars(codePoint));
            } else {
                // Delete counts as an undo of a shown suggestion. logCommit reports this at most
                // once per composition.
                logCommit();
            }
            // currentInput is extended after applyEvent, so applyEvent works from buffer for
            // character keys.
            this.currentInput = this.currentInput + predictionInput;
            String exact = "";
            try {
                if (transliterationEnabled) {
                    // Requires suggestionProvider to be set. Any exception leaves exact empty, so
                    // the buffer text is shown instead.
                    String[] allArr = computeTransliterations();
                    // splitCsv("") yields one empty string, so an empty result still reaches the
                    // buffer fallback below. Trailing commas produce no empty entries.
                    if (allArr.length > 0) {
                        exact = allArr[0];
                    }
                    ArrayList<String> rest = new ArrayList<>();
                    Collections.addAll(rest, allArr);
                    // Removes only the first occurrence, which is the entry promoted to the
                    // composing display.
                    rest.remove(exact);
                    suggestionList = rest;
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
            // With no candidate, the display falls back to the buffer, and the regex route is
            // recorded on every such event.
            if (exact == null || exact.isEmpty()) {
                transliterationType = TransliterationType.BOBBLE_TRANSLITERATION_REGEX;
                exact = this.buffer.toString();
                TypingStats.recordTransAlgo(TransliterationType.labelOf(transliterationType));
            } else if (usePredictions) {
                pendingSuggestion = true;
                if (!analyticsStarted) {
                    analyticsStarted = true;
                    TypingStats.incTransCount();
                    TypingStats.recordTransAlgo(TransliterationType.labelOf(transliterationType));
                }
            }
            lastSuggestion = exact;
            // Replaces the whole composing range with the chosen text.
            composing.replaceRange(0, incrementalLS.length(), exact);
        }
    }

    /**
     * Applies a key and updates incremental composition metadata.
     *
     * <p>Key coordinates are stored for the first 48 characters unless the
     * composition is being restored. Uppercase and digit counts are maintained
     * here for the casing checks.</p>
     */
    public void recordEvent(InputEvent event, boolean usePredictions) {
        composing.applyProcessedEvent(event);
        int codePoint = event.codePoint;
        int x = event.x;
        int y = event.y;
        // Read before processEvent changes the count, so this is the index of the new character.
        int cursorIndex = this.getCodePointCount();
        if (this.keyboardState != null) {
            processEvent(event, usePredictions);
        }
        refreshComposingText();
        // After each event the cursor sits at the end of the composition.
        this.selectionIndex = this.codePointCount;
        if (this.selectionIndex == 0) {
            this.allUpperCase = false;
        }
        if (InputEvent.CODE_DELETE != event.keyCode) {
            // The limit matches the 48 slots the cache was created with. Restoring leaves restored
            // points in place.
            if (cursorIndex < 48 && !this.restoring) {
                this.cache.addPointAt(cursorIndex, x, y, 0, 0);
            }
            if (cursorIndex == 0) {
                this.allUpperCase = Character.isUpperCase(codePoint);
            } else {
                this.allUpperCase = this.allUpperCase && !Character.isUpperCase(codePoint);
            }

            if (Character.isUpperCase(codePoint)) {
                ++this.upperCount;
            }
            if (Character.isDigit(codePoint)) {
                ++this.digitCount;
            }
        }
        // A suggestion set through setSuggestion is valid only until the next key.
        this.suggestion = null;
    }

    /**
     * Merges searched predictions with transliterator suggestions.
     *
     * <p>Predictions come first, in reversed order; transliterated words follow
     * unless they equal a prediction. Every entry is followed by a comma.</p>
     */
    public String mergeSuggestions(ArrayList<SuggestionInfo.Candidate> searchedPredictions, String transliteratedWords) {
        // With no predictions, the transliterated text is returned unchanged, without adding a
        // trailing comma.
        if (searchedPredictions.size() == 0) {
            return transliteratedWords;
        }
        StringBuilder mergedWords = new StringBuilder();
        // Reverses the caller's list in place.
        Collections.reverse(searchedPredictions);
        String[] transWords = transliteratedWords.split(",");
        // Duplicates among the predictions themselves are kept. Transliterated words are checked
        // only against the predictions.
        HashSet<String> predicted = new HashSet<>();
        for (SuggestionInfo.Candidate candidate : searchedPredictions) {
            predicted.add(candidate.word);
            mergedWords.append(candidate.word);
            mergedWords.append(",");
        }
        for (String transWord : transWords) {
            if (!predicted.contains(transWord)) {
                mergedWords.append(transWord);
                mergedWords.append(",");
            }
        }
        // For example, predictions [x, y] and transliterations "y,z" give "y,x,z,".
        return mergedWords.toString();
    }

    /**
     * Moves the selection cursor by the given number of UTF-16 chars.
     *
     * <p>Returns false, leaving the cursor unchanged, when the move does not
     * land exactly on a code-point boundary inside the composing text.</p>
     */
    public boolean moveCursor(int offsetCodePointCount) {
        // The composing model is reset even when the move is then rejected.
        this.composing.reset();
        int index = this.selectionIndex;
        int[] codePoints = CodePointUtils.toCodePointArray(composingText);
        int actualOffset = 0;
        if (offsetCodePointCount >= 0) {
            // The offset is counted in UTF-16 chars. Over "a😀b" starting at index 1, offset 1
            // stops after the emoji with actualOffset 2 and is rejected, while offset 2 lands on
            // index 2.
            while (actualOffset < offsetCodePointCount && index < codePointCount) {
                actualOffset += Character.charCount(codePoints[index]);
                index++;
            }
        } else {
            while (actualOffset > offsetCodePointCount && index > 0) {
                index--;
                // Guards against selectionIndex having been set past the end of the text.
                if (index < codePoints.length) {
                    int codePoint = codePoints[index];
                    actualOffset -= Character.charCount(codePoint);
                }
            }
        }
        boolean sourceTextCanBeApplied = actualOffset == offsetCodePointCount;
        if (!sourceTextCanBeApplied) {
            return false;
        }
        selectionIndex = index;
        return true;
    }

    public void replayText(String inputText) {
        reset();
        // Set after reset, which clears it, so replayed keys do not overwrite cached coordinates.
        this.restoring = true;
        for (int offset = 0, codePoint; offset < inputText.length(); offset += Character.charCount(codePoint)) {
            codePoint = Character.codePointAt(inputText, offset);
            InputEvent event = this.appendEvent(InputEvent.fromCodePoint(codePoint));
            // usePredictions is true here, unlike applyBatch, so replayed text can mark a
            // suggestion as pending and count analytics.
            this.recordEvent(event, true);
        }
    }

    public void setSelectionIndex(int i) {
        selectionIndex = i;
    }

    public void clearIfEmpty(boolean empty) {
        if (empty) {
            String composingWord = getComposingString();
            if (composingWord.isEmpty()) {
                // Only an empty composing display clears the transliteration buffer and the raw
                // input.
                this.buffer.replace(0, this.buffer.length(), "");
                this.currentInput = "";
            }
        }
    }

    public void restoreCache(final ComposingBuffer cache) {
        this.cache.set(cache);
        // Stops recordEvent from writing key points over the restored ones.
        this.restoring = true;
    }

    public void setSuggestion(String suggestion, String source) {
        this.suggestion = suggestion;
        this.suggestionSource = source;
    }

    /** Replays a word from code points and their packed coordinates. */
    public void applyBatch(int[] inputCodePoints, int[] xValues) {
        reset();
        int count = inputCodePoints.length;
        for (int index = 0; index < count; ++index) {
            InputEvent event = this.appendEvent(InputEvent.fromCodePointWithCoordinates(inputCodePoints[index],
                    CodePointArrays.xAt(xValues, index), CodePointArrays.yAt(xValues, index)));
            this.recordEvent(event, false);
        }
        // Set after the loop because reset at the start clears it.
        batchInput = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Produces the committed word/result and resets per-composition state.
     *
     * <p>The result captures the composition before the reset. Unless the
     * commit action is 1 or 2, the result is deactivated.</p>
     */
    public SuggestionResult finishComposition(int commitAction, CharSequence literalWord, String gestureString, final SessionParams params) {
        SuggestionResult result;
        // The result is built before any state below is cleared.
        String lastCompositionCache = composingText.toString();
        result = new SuggestionResult(
                events,
                cache,
                lastCompositionCache,
                literalWord,
                gestureString,
                params,
                inputMode,
                upperCount,
                suggestionSource
        );

        cache.reset();
        // Only commit actions 1 and 2 keep the result active.
        if (commitAction != 2 && commitAction != 1) {
            result.deactivate();
        }

        // buffer, currentInput and recentText are left as they are; clearIfEmpty clears the first
        // two.
        this.upperCount = 0;
        this.digitCount = 0;
        this.restoring = false;
        composing.reset();
        events.clear();
        this.codePointCount = 0;
        this.allUpperCase = false;
        this.inputMode = 0;
        refreshComposingText();
        this.suggestion = null;
        this.selectionIndex = 0;
        this.batchInput = false;
        this.pendingPrefix = null;

        return result;
    }

    public void setTransliterator(BobbleTransliterator transliterator) {
        this.transliterator = transliterator;
    }

    /** Sets the backend order using explicit runtime names or defaults when empty. */
    public void setTransliteratorNames(List<String> transliteratorNames) {
        if ((transliteratorNames == null) || transliteratorNames.isEmpty()) {
            this.transliteratorNames = DEFAULT_TRANSLITERATORS;
        } else {
            // The list is stored as given and read on every lookup.
            this.transliteratorNames = transliteratorNames;
        }
    }

    public void setFilter(ScriptValidator filter) {
        this.filter = filter;
    }

    public enum TransliterationType {

        BOBBLE_TRANSLITERATION_REGEX("Regex"),
        BOBBLE_TRANSLITERATION_WORDMAP("WordMap"),
        BOBBLE_TRANSLITERATION_CHARMAP("CharMap"),
        BOBBLE_TRANSLITERATION_WFST("WFST");

        private final String label;

        TransliterationType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public static String labelOf(TransliterationType transliterationType) {
            return transliterationType.label;
        }
    }
}
