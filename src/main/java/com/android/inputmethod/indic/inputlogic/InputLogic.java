/*
 * Keeps three pieces of state in step for the word at the cursor: the raw code points in
 * wordComposer.typed, the converted text in composingWord.text that the editor shows and that a
 * plain commit writes, and the suggestions list rebuilt after every code input. Ending a word goes
 * through commitWord or resetComposing, which empty both buffers and finish the transliteration
 * session together. Auto-correction depends on updateSuggestions having run for the current word,
 * because commitTyped takes the correction from the suggestions it left behind.
 */
package com.android.inputmethod.indic.inputlogic;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.compat.CursorAnchorInfoWrapper;
import com.android.inputmethod.event.InputEvent;
import com.android.inputmethod.event.KeyboardEvent;
import com.android.inputmethod.indic.ComposingBuffer;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.ImeController;
import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.indic.SuggestionResults;
import com.android.inputmethod.indic.TransliterationSession;
import com.android.inputmethod.indic.settings.KeyboardState;
import com.android.inputmethod.indic.suggestions.SuggestionStripCallback;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.fonts.FontPreviewHelper;
import com.quadarix.bobbleapp.validation.ScriptValidator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Turns key codes and text into composing and committed text through {@link ImeController}:
 * letters build the composing word (shown with predictions from the dictionaries), separators
 * commit it (auto-corrected when that is on), delete removes from the word or before the cursor,
 * a picked suggestion is committed with a space. In transliteration mode the composing word is
 * built by {@link TransliterationSession} instead.
 */
public class InputLogic {

    /**
     * Negative, so it cannot match a character's code point; onCodeInput tests it against both the
     * key code and the code point of an event.
     */
    public static final int CODE_DELETE = -5;
    /**
     * The newline code point; on enter onCodeInput first asks the editor for its default action
     * and commits a newline only if that is refused.
     */
    public static final int CODE_ENTER = 10;
    /**
     * The space code point, the only separator that can trigger the double-space period.
     */
    public static final int CODE_SPACE = 32;

    /** The word being typed. */
    public static class WordComposer {
        /**
         * Raw code points as typed, Latin input even while transliterating; its length is what the
         * whole class uses to decide whether a word is being composed.
         */
        final StringBuilder typed = new StringBuilder();
        public int capsMode;
        private boolean neutral;

        public String getTypedWord() {
            return typed.toString();
        }

        /**
         * False for an empty word and while the word is marked neutral; resetComposing clears the
         * neutral mark for the next word.
         */
        public boolean isComposingValid() {
            return typed.length() > 0 && !neutral;
        }

        public void setSuggestionsNeutral(boolean neutral) {
            this.neutral = neutral;
        }
    }

    /** What the editor shows as composing text. */
    public static class ComposingWord {
        /**
         * The display form after font conversion (and transliteration when that is on);
         * commitTyped commits this form, not the raw typed code points.
         */
        public CharSequence text = "";
    }

    /** When suggestions were last asked for. */
    public static class SuggestionFetcher {
        /**
         * Wall-clock milliseconds of the last updateSuggestions call, or 0 after resetKeyTiming.
         */
        public long lastUpdate;

        public void updateTime(long time) {
            lastUpdate = time;
        }
    }

    private final InputMethodService service;
    private final SuggestionStripCallback strip;
    private final DictionaryFacilitator dictionaryFacilitator;
    public final ImeController inputConnection;
    public final WordComposer wordComposer = new WordComposer();
    public final ComposingWord composingWord = new ComposingWord();
    public final SuggestionFetcher suggestionFetcher = new SuggestionFetcher();
    /**
     * Rebuilt by updateSuggestions and read by commitTyped for the auto-correction;
     * onSuggestionsChanged and onSwipeResult replace it wholesale.
     */
    public SuggestionInfo suggestions = SuggestionInfo.EMPTY;
    public int lastInputState;
    /** The transliteration composer of the current word. */
    public TransliterationSession transliterationSession;

    /**
     * Set only by initTransliterator; decides whether letters go through the session and whether
     * auto-correction may apply.
     */
    private boolean transliterating;
    private boolean suggestionsEnabled = true;
    private boolean suggestionsDisabled;
    private boolean showSuggestionsOnly;
    private boolean composingEnabled = true;
    private boolean gestureActive;
    private ScriptValidator scriptValidator;
    private List<String> algorithmOrder = new ArrayList<>();
    /**
     * Handlers whose queued work cancelPendingWork drops; onDestroy forgets them.
     */
    private final ArrayList<Handler> keyboardListeners = new ArrayList<>();
    private Object inputView;

    public InputLogic(InputMethodService service, SuggestionStripCallback strip, DictionaryFacilitator dictionaryFacilitator) {
        this.service = service;
        this.strip = strip;
        this.dictionaryFacilitator = dictionaryFacilitator;
        this.inputConnection = new ImeController(service);
        // The session exists from the start even with transliteration off, because resetComposing
        // always finishes a composition on it.
        this.transliterationSession = new TransliterationSession(dictionaryFacilitator);
    }

    // ---- typing -------------------------------------------------------------------------------

    public KeyboardEvent onCodeInput(KeyboardState settings, InputEvent event, int shiftMode, int scriptId,
                                     Handler handler, int keyboardHeight, int selStart, int selEnd) {
        // Built before the event is handled, so it carries the input state from before this event.
        KeyboardEvent result = new KeyboardEvent(settings, event, System.currentTimeMillis(), lastInputState, shiftMode);
        // Text events commit the composing word unchanged, with no auto-correction, and then the
        // text after it.
        if (event.text != null) {
            commitTyped(settings, false);
            inputConnection.commitText(event.text);
        } else if (event.keyCode == CODE_DELETE || event.codePoint == CODE_DELETE) {
            handleDelete();
        } else if (Character.isLetterOrDigit(event.codePoint) || event.codePoint == '\'') {
            // Letters, digits and apostrophes extend the word, so "don't" stays one composing
            // word; any other positive code point is treated as a separator.
            addCodePoint(event);
        } else if (event.codePoint > 0) {
            // Separators commit the word first, auto-corrected only when correction is on, so the
            // separator lands after it. Code points of 0 or below other than delete change no text
            // but still refresh the suggestions below.
            commitTyped(settings, settings != null && settings.correction.enabled);
            CharSequence before = inputConnection.getTextBeforeCursor(2, 0);
            // With "hi " before the cursor and space pressed, the space is deleted and ". "
            // committed, giving "hi. ". Exactly two characters back must be a letter or digit then
            // a space, so "hi  " or "hi, " gets a plain space.
            if (event.codePoint == CODE_SPACE && settings != null && settings.useDoubleSpacePeriod
                    && before.length() == 2 && Character.isLetterOrDigit(before.charAt(0)) && before.charAt(1) == ' ') {
                inputConnection.deleteBefore(1);
                inputConnection.commitText(". ");
            } else if (event.codePoint != CODE_ENTER || !service.sendDefaultEditorAction(true)) {
                inputConnection.commitText(new String(Character.toChars(event.codePoint)));
            }
        }
        // Runs after every event; after a commit the typed word is empty, so this clears the
        // suggestions.
        updateSuggestions(settings, 0);
        // Shift sets the shift state itself; auto-caps applied first would undo its press.
        if (event.keyCode != Key.CODE_SHIFT) {
            result.requireShiftUpdate(KeyboardEvent.SHIFT_UPDATE_NOW);
        }
        result.requireSuggestionUpdate(KeyboardEvent.UpdateInfo.TEXT);
        return result;
    }

    public KeyboardEvent onKeyEvent(KeyboardState settings, InputEvent event, int shiftMode, Handler handler,
                                    int shiftState, int keyboardHeight, int selStart, int selEnd) {
        // Hardware keys take the same path as soft keys, with script id 0.
        return onCodeInput(settings, event, shiftMode, 0, handler, keyboardHeight, selStart, selEnd);
    }

    private void addCodePoint(InputEvent event) {
        if (transliterating) {
            // The session records the key and builds the shown text, while typed still collects
            // the raw Latin input so delete and the emptiness checks keep working.
            transliterationSession.recordEvent(event, true);
            wordComposer.typed.appendCodePoint(event.codePoint);
            showComposing(transliterationSession.getComposingString());
            return;
        }
        wordComposer.typed.appendCodePoint(event.codePoint);
        showComposing(wordComposer.getTypedWord());
    }

    private void showComposing(CharSequence text) {
        // The converted text is stored even when composing is off, so a later commit still uses
        // the font-converted form.
        composingWord.text = FontPreviewHelper.getInstance().convertText(text.toString(), KeyboardController.getInstance().getCurrentFont());
        if (composingEnabled) {
            inputConnection.setComposingText(composingWord.text);
        }
    }

    private void handleDelete() {
        if (wordComposer.typed.length() > 0) {
            // Removes one whole code point, so a surrogate pair of two chars goes at once rather
            // than leaving half of it.
            int last = wordComposer.typed.codePointBefore(wordComposer.typed.length());
            wordComposer.typed.setLength(wordComposer.typed.length() - Character.charCount(last));
            if (transliterating) {
                // The session is shortened and also records a delete event, keeping its event
                // history in step with its text.
                transliterationSession.deleteLastChar();
                transliterationSession.recordEvent(InputEvent.create(InputEvent.NOT_A_CODE_POINT, CODE_DELETE,
                        InputEvent.NOT_A_COORDINATE, InputEvent.NOT_A_COORDINATE, false, 0), true);
                showComposing(transliterationSession.getComposingString());
            } else {
                showComposing(wordComposer.getTypedWord());
            }
            // Once the last letter is gone an empty string is committed without calling
            // resetComposing; the following updateSuggestions sees an empty word and clears the
            // suggestions.
            if (wordComposer.typed.length() == 0) {
                inputConnection.commitText("");
            }
        } else if (inputConnection.hasSelection()) {
            inputConnection.commitText("");
        } else {
            inputConnection.deleteBefore(1);
        }
    }

    /** Commits the composing word: its correction (after the typed word) when auto-correct is on and it is unknown. */
    private void commitTyped(KeyboardState settings, boolean autoCorrect) {
        // Without a composing word nothing is committed, so a second separator does not commit the
        // word again.
        if (wordComposer.typed.length() == 0) return;
        String word = composingWord.text.toString();
        // Correction needs all of: correction asked for, not transliterating, the shown word
        // unknown to the dictionaries with case ignored, and suggestions marked for
        // auto-correction. Index 1 is read because updateSuggestions puts the typed word at index
        // 0 whenever it marks auto-correction.
        if (autoCorrect && !transliterating && !dictionaryFacilitator.isValidWord(word, true)
                && !suggestions.isEmpty() && suggestions.willAutoCorrect) {
            word = applyCase(suggestions.getWord(1), wordComposer.getTypedWord());
        }
        commitWord(word);
    }

    private void commitWord(String word) {
        inputConnection.commitText(word);
        resetComposing();
    }

    private void resetComposing() {
        wordComposer.typed.setLength(0);
        wordComposer.setSuggestionsNeutral(false);
        composingWord.text = "";
        // Transliterating or not (as at the start of input, before it is turned on): the session's raw
        // input then starts empty.
        transliterationSession.finishComposition(1, "", null, null);
        transliterationSession.clearIfEmpty(true);
    }

    private static String applyCase(String word, String typed) {
        // Only raises the first letter, never lowers it: typed "Teh" with suggestion "the" gives
        // "The", typed "teh" keeps "the". An empty typed word or suggestion returns the suggestion
        // unchanged.
        if (typed.isEmpty() || word.isEmpty() || !Character.isUpperCase(typed.codePointAt(0))) return word;
        return word.substring(0, 1).toUpperCase() + word.substring(1);
    }

    /** Commits the picked suggestion followed by a space. */
    public KeyboardEvent onSuggestionPicked(KeyboardState settings, SuggestionInfo.Candidate candidate, int shiftMode,
                                            int scriptId, Handler handler, int index, int keyboardHeight,
                                            int selStart, int selEnd) {
        // The case is matched to the typed word before the trailing space is added; commitWord
        // then empties the composing state.
        commitWord(applyCase(candidate.word, wordComposer.getTypedWord()) + " ");
        suggestions = SuggestionInfo.EMPTY;
        KeyboardEvent result = new KeyboardEvent(settings, null, System.currentTimeMillis(), lastInputState, shiftMode);
        // Only a shift update is asked for; the suggestions were emptied directly above.
        result.requireShiftUpdate(KeyboardEvent.SHIFT_UPDATE_NOW);
        return result;
    }

    /** Commits text as is, in place of the composing word. */
    public void setComposingSequence(CharSequence text) {
        inputConnection.commitText(text);
        // Only a word in progress is reset, so with no composing word this just commits the text.
        if (wordComposer.typed.length() > 0) resetComposing();
    }

    // ---- suggestions --------------------------------------------------------------------------

    /** Predictions for the composing word from the dictionaries (or the transliterations). */
    public void updateSuggestions(KeyboardState settings, int inputStyle) {
        // Stamped before any early return, so a cleared result also counts as an update.
        suggestionFetcher.updateTime(System.currentTimeMillis());
        String typed = wordComposer.getTypedWord();
        // An empty word, the disabled flag or settings that disallow suggestions leave the list
        // empty; null settings do not block suggestions.
        if (typed.isEmpty() || suggestionsDisabled || (settings != null && !settings.isSuggestionsAllowed())) {
            suggestions = SuggestionInfo.EMPTY;
            return;
        }
        ArrayList<SuggestionInfo.Candidate> candidates = new ArrayList<>();
        if (transliterating) {
            // Transliteration candidates get score 0 and no dictionary, and the dictionary
            // searches below are skipped.
            for (String word : transliterationSession.getSuggestions()) {
                candidates.add(new SuggestionInfo.Candidate(word, 0, SuggestionInfo.Candidate.KIND_CORRECTION,
                        null, -1, -1, false));
            }
        } else {
            // Shortcuts come before predictions; corrections are searched only when both found
            // nothing, so a word with any prediction gets no one-edit corrections.
            candidates.addAll(dictionaryFacilitator.searchShortcuts(typed));
            candidates.addAll(dictionaryFacilitator.searchPredictions(typed));
            if (candidates.isEmpty()) candidates.addAll(dictionaryFacilitator.searchCorrections(typed));
        }
        // Validity is judged on the raw typed word, also while transliterating.
        boolean valid = dictionaryFacilitator.isValidWord(typed, true);
        // Example: correction on, typed "teh" unknown, no shortcuts or predictions, corrections
        // "the" and "ten": the list becomes "teh", "the", "ten" and commitTyped later takes "the".
        // A known word or an empty list turns auto-correction off.
        boolean autoCorrect = settings != null && settings.correction.enabled && !valid && !candidates.isEmpty();
        // As the strip and accessibility read it: the typed word first, the correction after it.
        if (autoCorrect) candidates.add(0, new SuggestionInfo.Candidate(typed, Integer.MAX_VALUE,
                SuggestionInfo.Candidate.KIND_TYPED, null, -1, -1, false));
        suggestions = new SuggestionInfo(candidates, null, typed, valid, autoCorrect, false,
                SuggestionInfo.INPUT_STYLE_TYPING, -1);
    }

    public void fetchSuggestionsAsync(KeyboardState settings, ProximityInfo proximityInfo, int shiftState,
                                      int sessionId, int position, SuggestionResults.Callback callback) {
        // Runs on the calling thread, so the callback gets the result before this method returns.
        updateSuggestions(settings, SuggestionInfo.INPUT_STYLE_TYPING);
        callback.onResult(suggestions);
    }

    public void onSuggestionsChanged(SuggestionInfo info, KeyboardState settings, Handler handler) {
        suggestions = info;
    }

    public void onSuggestionsReady(ComposingBuffer buffer) {
        transliterationSession.restoreCache(buffer);
    }

    public void onUpdateSuggestions(KeyboardState settings, ComposingBuffer buffer, KeyboardController controller) {
        updateSuggestions(settings, SuggestionInfo.INPUT_STYLE_TYPING);
    }

    public void onSwipeResult(KeyboardState settings, SuggestionInfo info, KeyboardController controller,
                              int keyboardHeight, int selStart, int selEnd) {
        // The given info replaces the suggestions even when null or empty; text changes only when
        // it holds a word.
        suggestions = info;
        if (info != null && !info.isEmpty()) {
            // A word in progress is committed first, so the swiped word follows it; the top entry
            // then goes in with a trailing space.
            if (wordComposer.typed.length() > 0) commitWord(composingWord.text.toString());
            setComposingSequence(info.getWord(0) + " ");
        }
    }

    public boolean isLatinSuggestion() {
        return !transliterating;
    }

    // ---- selection and state ------------------------------------------------------------------

    /** The editor's selection moved: ends the composing word when the user moved the cursor. */
    public boolean onUpdateSelection(int oldStart, int oldEnd, int newStart, int newEnd, KeyboardState settings,
                                     int composingSpanStart) {
        // When validateSelection accepts the new range and the editor still reports a composing
        // span, the composing word is kept and false returned.
        if (inputConnection.validateSelection(newStart, newEnd, true) && composingSpanStart >= 0) {
            return false;
        }
        // Otherwise a word in progress ends when a range is selected or the start moves: old 5 to
        // new 5,5 keeps it, new 3,3 ends it. True tells the caller the composing state was
        // dropped.
        if (wordComposer.typed.length() > 0 && (newStart != newEnd || oldStart != newStart)) {
            inputConnection.finishComposing();
            resetComposing();
            suggestions = SuggestionInfo.EMPTY;
            return true;
        }
        return false;
    }

    public void onUpdateCursorAnchorInfo(CursorAnchorInfoWrapper info) {
        if (info != null) {
            // Passes false where onUpdateSelection passes true; the result is ignored here.
            inputConnection.validateSelection(info.getSelectionStart(), info.getSelectionEnd(), false);
        }
    }

    public void finishComposing() {
        inputConnection.finishComposing();
        resetComposing();
    }

    public CharSequence getComposingText() {
        return composingWord.text;
    }

    public void refreshComposingText() {
        // Runs the font conversion again on the stored display text and shows it; nothing happens
        // without a word in progress.
        if (wordComposer.typed.length() > 0) showComposing(composingWord.text);
    }

    public void clearInputState() {
        // Drops the word without committing anything to the editor.
        resetComposing();
        suggestions = SuggestionInfo.EMPTY;
    }

    public void resetState() {
        clearInputState();
        inputConnection.clearCache();
    }

    public void startNewComposition(String languageTag, KeyboardState settings) {
        resetState();
        // The language is set after the reset, which has already finished the session's
        // composition.
        transliterationSession.setLanguage(languageTag);
    }

    /** Personalization: the words of a finished sentence go to the learnt words (the editor is left alone). */
    public void startComposing(KeyboardState settings, String text) {
        for (String word : text.split("[^\\p{L}\\p{N}']+")) dictionaryFacilitator.addToUserHistory(word);
    }

    public void startComposingText(com.android.inputmethod.keyboard.engine.KeyboardState rules, String text,
                                   int inputMode, String languageTag) {
        // Configures the session and replays the text into it only; the editor and wordComposer
        // are left untouched.
        transliterationSession.setKeyboardState(rules);
        transliterationSession.setInputMode(inputMode);
        transliterationSession.setLanguage(languageTag);
        transliterationSession.replayText(text);
    }

    public void onStartInput(EditorInfo editorInfo) {
        resetState();
    }

    public void onStartSession(EditorInfo editorInfo) {
        inputConnection.refreshCursor();
    }

    public void onFinishInput() {
        finishComposing();
        dictionaryFacilitator.flush();
    }

    public void onPause() {
        // Unlike finishComposing, leaves wordComposer and the session untouched, so only the
        // editor's composing span ends.
        inputConnection.finishComposing();
    }

    public void onDestroy() {
        keyboardListeners.clear();
    }

    public void cancelPendingWork() {
        // A null token removes every callback and message queued on each handler.
        for (Handler handler : keyboardListeners) handler.removeCallbacksAndMessages(null);
    }

    public void addKeyboardListener(Handler handler) {
        keyboardListeners.add(handler);
    }

    public void addKeyboardListener(Object inputView) {
        this.inputView = inputView;
    }

    public void onSettingsUpdated(InputMethodSubtype subtype, KeyboardState settings) {
        // Only clears; suggestions return on the next updateSuggestions once settings allow them.
        if (settings != null && !settings.isSuggestionsAllowed()) suggestions = SuggestionInfo.EMPTY;
    }

    public void onOrientationChange(KeyboardState settings) {
        finishComposing();
    }

    public void onKeyboardShift(KeyboardState settings, boolean shifted, int keyboardState) {
        wordComposer.capsMode = shifted ? 1 : 0;
    }

    public int resolveShiftState(KeyboardState settings, int shiftState) {
        // Reports 0 while a word is being composed, whatever shift state was passed in.
        return wordComposer.typed.length() > 0 ? 0 : shiftState;
    }

    /**
     * The caps mode the editor asks for at the cursor (its TYPE_TEXT_FLAG_CAP_* flags over the text
     * before it), or 0 with auto-caps off or no editor.
     */
    public int getAutoCapsFlags(KeyboardState settings) {
        EditorInfo editorInfo = service.getCurrentInputEditorInfo();
        InputConnection connection = service.getCurrentInputConnection();
        if (settings == null || !settings.autoCap || editorInfo == null || connection == null) return 0;
        return connection.getCursorCapsMode(editorInfo.inputType);
    }

    public int getSelectionHelperIndex() {
        return inputConnection.getSelectionStart();
    }

    public boolean startsWithWordChar(String combiningRules, KeyboardState settings) {
        CharSequence before = inputConnection.getTextBeforeCursor(1, 0);
        // False at the start of the text, when nothing comes before the cursor.
        return before.length() > 0 && Character.isLetterOrDigit(before.charAt(0));
    }

    public boolean shouldReloadKeyboard(boolean force, int keyboardId, Handler handler) {
        return force;
    }

    public void prepareForBackSpaceSlide() {
        finishComposing();
    }

    public void resetKeyTiming() {
        suggestionFetcher.updateTime(0);
    }

    public void updateAutoCompletion(KeyboardState settings, boolean enabled, int scriptId) {
        suggestionsEnabled = enabled;
    }

    public void setSuggestionsEnabled(boolean enabled) {
        suggestionsEnabled = enabled;
    }

    public void setSuggestionsDisabled(boolean disabled) {
        suggestionsDisabled = disabled;
    }

    public void setShowSuggestionsOnly(boolean only) {
        showSuggestionsOnly = only;
    }

    public void setGestureActive(boolean active) {
        gestureActive = active;
    }

    public void onComposingToggled(boolean enabled) {
        composingEnabled = enabled;
        // The flag gates showComposing; the display text is still kept while composing is off.
        inputConnection.setComposingEnabled(enabled);
    }

    public void setScriptValidator(ScriptValidator validator) {
        scriptValidator = validator;
        // A null validator is stored but leaves the session's filter as it was.
        if (validator != null) transliterationSession.setFilter(validator);
    }

    public void setSuggestionSource(ScriptValidator validator) {
        setScriptValidator(validator);
    }

    public void setAlgorithmOrder(List<String> algorithmOrder) {
        this.algorithmOrder = algorithmOrder;
        // The same list object goes to the session.
        transliterationSession.setTransliteratorNames(algorithmOrder);
    }

    public void startSwipeSession(KeyboardState settings, KeyboardController controller, Handler handler) {
        gestureActive = true;
    }

    public void onFinishSwipeSession() {
        gestureActive = false;
    }

    public void onFinishAcid(int count, String orientation, int width, int height) {
        dictionaryFacilitator.flush();
    }

    // ---- transliteration ----------------------------------------------------------------------

    /**
     * Turns transliteration on for the given method (or off when the method is empty); the
     * composer takes the method's rules from res/raw (ta-transliteration: ta_transliteration.json),
     * or none when no such file is shipped.
     */
    public void initTransliterator(boolean enabled, String method, Context context, long startTime) {
        transliterating = enabled && method != null && !method.isEmpty();
        transliterationSession.setEnabled(transliterating);
        // Dashes become underscores because Android resource names cannot contain them;
        // getIdentifier gives 0 when no raw resource has the name.
        int rules = transliterating ? context.getResources().getIdentifier(method.replace('-', '_'), "raw", context.getPackageName()) : 0;
        if (rules == 0) {
            transliterationSession.setKeyboardState(null);
            return;
        }
        try (Scanner scanner = new Scanner(context.getResources().openRawResource(rules), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token, parsed as a
            // single JSON object.
            transliterationSession.setKeyboardState(new com.android.inputmethod.keyboard.engine.KeyboardState(new JSONObject(scanner.useDelimiter("\\A").next())));
        } catch (JSONException e) {
            // Malformed JSON becomes an unchecked exception naming the method, and the rules
            // already set on the session stay in place.
            throw new IllegalStateException("Bad transliteration rules " + method, e);
        }
    }

    public void loadTransliterator(boolean enabled, Context context, long startTime) {
        // Only switches the session; unlike initTransliterator it neither loads rules nor changes
        // the transliterating flag, so letters still take the Latin path.
        transliterationSession.setEnabled(enabled);
    }
}
