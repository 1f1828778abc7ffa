package com.quadarix.bobbleapp.services;

import android.content.ClipboardManager;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.PersonalizedEmojiHandler;
import com.android.inputmethod.accessibility.AccessibilityHelper;
import com.android.inputmethod.event.InputEvent;
import com.android.inputmethod.indic.SubtypeManager;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.InputState;
import com.android.inputmethod.indic.KeyEventListener;
import com.android.inputmethod.indic.KeyFeedback;
import com.android.inputmethod.indic.ImportantNoticeDialog;
import com.android.inputmethod.indic.ImeHelper;
import com.android.inputmethod.indic.SuggestionFetcher;
import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.indic.personalization.PersonalizationUpdater;
import com.android.inputmethod.indic.personalization.PersonalizationUtils;
import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.indic.settings.KeyboardState;
import com.android.inputmethod.indic.suggestions.SuggestionStripCallback;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.appnext.adapter.MyAppsAdapter;
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener;
import com.android.inputmethod.keyboard.emoji.OnStateChangedListener;
import com.android.inputmethod.latin.emoji.EmojiDictionary;
import com.android.inputmethod.latin.utils.DictionaryContext;
import com.android.inputmethod.latin.utils.KeyboardUtils;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.acid.ComposingTextBuffer;
import com.quadarix.bobbleapp.acid.SentenceCompleteListener;
import com.quadarix.bobbleapp.acid.TextUpdateListener;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.custom.EmojiCandidate;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.rating.RatingCallback;
import com.quadarix.bobbleapp.rating.RatingStripView;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.PrefsHelper;
import com.quadarix.bobbleapp.util.Utils2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONObject;

public class BobbleKeyboard extends InputMethodService implements DictionaryFacilitator.Listener, ImportantNoticeDialog.Listener, SuggestionStripView.StripListener, SuggestionStripCallback, MyAppsAdapter.OnAppClickListener, ShortcutListener, KeyboardActionListener, SentenceCompleteListener, TextUpdateListener, RatingCallback {

    private final KeyEventListener commandHandler;
    private final SubtypeManager fontManager;
    private final EmojiBarController inputStateHolder;
    public final KeyboardController mKeyboardSwitcher;
    public final KeyboardHandler mHandler = new KeyboardHandler(this);
    public Random random = new Random();
    public boolean buggyInputMode;
    /**
     * Lookups below always lowercase the word first, so only lowercase keys are ever matched.
     */
    public static HashMap<String, ArrayList<String>> suggestedWordToEmojiMap = new HashMap<>();
    private String orientationName = "portait";
    private boolean isTyping;
    private boolean dictionaryUnavailable;
    private int inputType;
    private int selectionStart, selectionEnd;
    private int layoutId = 3;
    private AppPrefs2 appSettings;
    private boolean inputViewCreated;
    private long lastEventTime;
    private String pendingText = "";
    private final Runnable pendingUpdate;
    private RatingStripView ratingStripView;
    private SuggestionStripView suggestionStripView;
    private ImeHelper imeHelper;
    private HashMap<String, Integer> keyboardLayoutMap;
    private PersonalizedEmojiHandler inputAttributes = new PersonalizedEmojiHandler(this);
    public static String packageName;
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener;
    private String clipboardText;
    private boolean inputRestarted;
    private OnStateChangedListener emojiPalette;
    /**
     * Guards emoji bar updates. Callers use tryLock, so when an update is already running the
     * emoji part is skipped rather than waited for.
     */
    private final ReentrantLock emojiLock = new ReentrantLock();
    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(new DictionaryContext(this));
    private final PersonalizationHelper personalizationHelper =
            new PersonalizationHelper(this, dictionaryFacilitator);
    /**
     * After personalization work, a suggestion update is scheduled with a delay of 0.
     */
    private final PersonalizationUpdater personalizationHelper2 = new PersonalizationUpdater(
            this, dictionaryFacilitator, new Runnable() {

        @Override
        public void run() {
            mHandler.scheduleSuggestionUpdate(0);
        }
    });
    private final InputLogic inputLogic = new InputLogic(this, this, dictionaryFacilitator);

    /**
     * super runs first, and state is refreshed before anything reads it.
     */
    private void startInputView(final EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        imeHelper.refreshState();

        if (restarting) {
            if ((Boolean) BobbleApp.getInstance().getBobblePrefs().
                    isEmojiSuggestionPersonalizationEnabled().getValue()) {
                // Learning has to happen before clear(), which discards the session's composed
                // text. The buffer is cleared only while this preference is on.
                EmojiDictionary.learnFromText(ComposingTextBuffer.getInstance().getText()).i(h.a.t.a.c).f();
                ComposingTextBuffer.getInstance().clear();
            }

            // Update the current edit text field.
            inputLogic.onFinishAcid(inputType, orientationName, selectionStart, selectionEnd);
            inputLogic.onFinishSwipeSession();
        }

        // Posted, so refreshPopText runs after this method has returned.
        mHandler.post(this::refreshPopText);

        // Static and overwritten on every input start.
        packageName = editorInfo.packageName;

        KeyboardController mainKeyboardSwitcher = mKeyboardSwitcher;
        mainKeyboardSwitcher.reset();
        KeyboardHandler.applyShiftPending(mHandler, mainKeyboardSwitcher.isAutoShift());

        // The top-key preference is reapplied only on a fresh start, and only once appSettings is
        // set.
        if (!restarting) {
            if (appSettings != null) {
                mKeyboardSwitcher.setTopKeyEnabled(PrefsHelper.getBooleanPref("topKeyEnabled"));
            }
        }

        final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        KeyboardState state = inputStateHolder.getState();

        // Without a main view, the language, suggestion strip and personalization setup below are
        // all skipped.
        if (mainKeyboardView == null) {
            return;
        }

        // Announce headphone hint
        final AccessibilityHelper accessibilityManager = AccessibilityHelper.getInstance();
        if (accessibilityManager.isTouchExplorationOn()) {
            accessibilityManager.announceHeadphoneHint(
                    mainKeyboardView, editorInfo, restarting);
        }

        // Always true on a fresh start. On a restart it is true only when the state needs no
        // headphone hint.
        final boolean needsResetCounter = !restarting || !state.needsHeadphoneHint(editorInfo);
        updateFullscreenMode();
        final SuggestionFetcher suggestionFetcher = inputLogic.suggestionFetcher;
        // Set when the initial selection could not be applied, so the keyboard is redrawn below.
        boolean needsRedraw = false;

        // While input is locked, no composition or session starts and no redraw is requested.
        if (!state.isInputLocked) {
            inputLogic.startNewComposition(commandHandler.getLanguageTag(), state);
            inputLogic.onStartSession(editorInfo);
            inputLogic.onStartInput(editorInfo);

            // When the editor's initial selection is rejected, a delayed state update is scheduled
            // instead of shifting the keyboard right away.
            if (!inputLogic.inputConnection.validateSelection(editorInfo.initialSelStart, editorInfo.initialSelEnd, false)) {
                mHandler.scheduleStateUpdate(needsResetCounter, 5);
                needsRedraw = true;
            } else {
                inputLogic.inputConnection.refreshCursor();

                mHandler.requestKeyboardShift(true, true);
            }
        }

        // A language setup failure is only logged; the keys are still refreshed.
        try {
            LayoutsModel currentSubtypeLanguage = ActiveLanguages.getInstance().getCurrentLayout();
            setKeyboardLanguage(currentSubtypeLanguage, restarting, Utils2.isDifferentText(clipboardText, currentSubtypeLanguage.getLanguageLocale()));
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        mKeyboardSwitcher.refreshKeys();

        if (needsResetCounter) {
            mainKeyboardView.resetTouchState();
            // The state is read again after the touch reset, so the checks below see the current
            // values.
            state = inputStateHolder.getState();

            if (state.isFirstLaunch) {
                suggestionFetcher.updateTime(state.lastEventTime);
            }
            if (needsRedraw) {
                mKeyboardSwitcher.requestRedraw();
            }
        }
        setNeutralSuggestionStrip();
        mHandler.onInputViewStarted();

        // The dictionary is marked available only when the facilitator is ready, the dictionary is
        // not flagged unavailable, and the language is English.
        mainKeyboardView.setMainDictionaryAvailability(!dictionaryFacilitator.isReady() || dictionaryUnavailable || !isCurrentLanguageEnglish() ? false : true);
        boolean iSetKeyPopupMode = state.keyPreviewPopup;

        // The theme's key popup setting takes precedence over the user's setting.
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // Each step of the theme chain can be null; the state's value stays in use unless all of
        // them are set.
        if (theme != null && theme.getSettings() != null && theme.getSettings().getKeyboardKeyPopup() != null) {
            iSetKeyPopupMode = theme.getSettings().getKeyboardKeyPopup().booleanValue();
        }

        mainKeyboardView
                .setKeyPopupMode(iSetKeyPopupMode, state.lastDraft);

        mainKeyboardView.setSlidingKeyInputPreviewEnabled(state.slidingPreview);
        mainKeyboardView.setKeyboardFlags(state.resetKeyboardSwitcher, state.inputMethodHelper,
                state.showPopup);
        mainKeyboardView.setSuggestionEnabled(state.isSuggestionEnabled());

        personalizationHelper2.updatePackage(editorInfo.packageName);

        KeyboardController keyboardSwitcher = mKeyboardSwitcher;
        if (keyboardSwitcher != null) {
            keyboardSwitcher.resetLayout();
            mKeyboardSwitcher.updateKeyboardView();
        }

        if (emojiPalette != null) {
            emojiPalette.onStateChanged(restarting);
        }
    }

    private void startInput(EditorInfo attribute, final boolean restarting) {
        super.onStartInput(attribute, restarting);
    }

    private void finishInputView(final boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        resetInputState();
    }

    private void setInputRecordingEnabled(boolean enabled) {
        inputLogic.inputConnection.setComposingEnabled(enabled);
    }

    /**
     * Only code 4, and only while the keyboard is open, sets isTyping. Nothing here clears it.
     */
    private void handleOpenKeyboardCode(int val) {
        if (isKeyboardOpen() && val == 4) {
            isTyping = true;
        }
    }

    /**
     * Re-reads the keyboard state for the current editor and applies it to the key feedback.
     */
    public void refreshKeyboardSettings() {
        // Any failure is logged, and the key feedback keeps its previous state.
        try {
            Locale locale = commandHandler.getLocale();
            InputState inputState = new InputState(
                    getCurrentInputEditorInfo(), isFullscreenMode(), getPackageName());
            inputStateHolder.init(this, locale, inputState);
            KeyboardState state = inputStateHolder.getState();
            KeyFeedback.getInstance().setKeyboardStateAndFeedback(state, mKeyboardSwitcher.getMainKeyboardView());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Turning personalization off also resets the stored personalization data and the dictionary
     * facilitator, after both helpers have been told.
     */
    private void applySettings(KeyboardState state) {
        personalizationHelper.setPersonalized(state.isPersonalized,
                commandHandler.getKeyboardLocale());
        personalizationHelper2.updatePersonalization(state.isPersonalized);

        if (!state.isPersonalized) {
            PersonalizationUtils.reset(this);
            dictionaryFacilitator.reset();
        }
    }

    private void loadDictionaries(final Locale locale) {
        KeyboardState state = inputStateHolder.getState();

        // Input logic is paused before the dictionaries load; this service receives the load
        // callbacks.
        inputLogic.onPause();
        dictionaryFacilitator.load(this, locale,
                state.textPrediction, state.isPersonalized, false, this);
        if (state.isFirstLaunch) {
            inputLogic.suggestionFetcher.updateTime(state.lastEventTime);
        }
    }

    /**
     * Both keys refresh the key borders and the value is not used. Other keys do nothing.
     */
    private void onPreferenceChanged(final String key, final boolean value) {
        switch (key) {
            case "topKeyEnabled":
            case "keyBorderEnabled":
                mKeyboardSwitcher.refreshKeyBorders();
                break;
        }
    }


    public void updateSubtype(final InputMethodSubtype subtype) {
        final Locale locale = commandHandler.getLocale();
        final EditorInfo editorInfo = getCurrentInputEditorInfo();

        // The editor's input type is rewritten in place before InputState is built, so the new
        // state sees the rewritten type.
        if (editorInfo != null) {
            final String editorPackageName = editorInfo.packageName;
            if (editorPackageName != null
                    && (editorPackageName.equals("com.google.android.talk") || editorInfo.inputType == 180289)) {
                editorInfo.inputType = 180225;
            }
        }

        InputState inputState = new InputState(editorInfo, isFullscreenMode(), getPackageName());
        inputStateHolder.init(this, locale, inputState);
        KeyboardState state = inputStateHolder.getState();
        KeyFeedback.getInstance().setKeyboardState(state);
        // With a null subtype, recent words come from the helper instead.
        if (subtype != null) {
            final ArrayList<InputMethodSubtype> recentSubtypes = new ArrayList<>();
            recentSubtypes.add(subtype);
            dictionaryFacilitator.setRecentWords(recentSubtypes);
        } else {
            dictionaryFacilitator.setRecentWords(imeHelper.getRecentWords(true));
        }

        applySettings(state);
        KeyboardUtils.applyState(state);
    }

    private void logOrientationChange(Configuration newConfig) {
        try {
            // Determine orientation
            String orientationValue = "undefined";
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientationValue = "portrait";
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientationValue = "landscape";
            }
            // Assigned before the JSON is built, so the orientation is updated even if logging
            // fails. Values written here are "portrait", "landscape" or "undefined"; until the
            // first call the field keeps its initializer.
            orientationName = orientationValue;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceHeight", KeyboardPrefs.getInstance().getDeviceHeight());
            jsonObject.put("deviceWidth", KeyboardPrefs.getInstance().getDeviceWidth());
            jsonObject.put("screenHeight", KeyboardPrefs.getInstance().getScreenHeight());
            jsonObject.put("screenWidth", KeyboardPrefs.getInstance().getScreenWidth());
            // The timestamp is in whole seconds.
            EventLogger2.getInstance().logTimedEvent("keyboard view", "Orientation Changed", orientationName, jsonObject.toString(), System.currentTimeMillis() / 1000);

        } catch (Exception ignored) {
        }
    }

    private void selectLayoutForKey(final String condition) {
        Integer id = null;
        id = keyboardLayoutMap.get(condition);
        // Falls back to the "default" entry. If neither key exists, layoutId keeps its current
        // value, starting at 3.
        if (id == null) {
            id = keyboardLayoutMap.get("default");
        }
        if (id != null) {
            layoutId = id;
        }
    }

    /**
     * Maps a key code to an event. Non-positive codes travel as the mode with code -1. For
     * example, 65 becomes (65, mode 0), -5 becomes (-1, mode -5) and 0 becomes (-1, mode 0).
     */
    private static InputEvent createKeyboardEvent(final int code,
                                                  final int x, final int y, final boolean isKeyRepeat,
                                                  final int repeatCount) {
        int tempCode = code;
        int mode = 0;
        // Non-positive codes are passed on as the mode, with code -1.
        if (tempCode <= 0) {
            mode = tempCode;
            tempCode = -1;
        }

        return InputEvent.create(tempCode, mode, x, y, isKeyRepeat, repeatCount);
    }

    private void setSwipeSuggestions(final SuggestionInfo suggestionInfo,
                                     final boolean voiceStarted) {
        // An empty result leaves the stored suggestions unchanged; otherwise the first entry is
        // shown as the swipe suggestion.
        if (suggestionInfo.size() > 0) {
            suggestionStripView.setSwipeSuggestion(suggestionInfo.getInfo(0));
            inputLogic.suggestions = suggestionInfo;
        }
        final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (voiceStarted) {
            mainKeyboardView.clearPreview();
        }
    }

    private void setSuggestionStripShown(final boolean shown) {
        if (suggestionStripView != null) {
            suggestionStripView.setStripShown(shown);
        }
    }

    /**
     * Shifts both selection ends by the same amount, so a selection keeps its length. The offset
     * is clamped to the text the connection returns. For example, asking for +5 with 3 chars after
     * the cursor moves 3. With no text, or a null result, in that direction nothing moves.
     */
    private void moveCursorBy(int offset) {
        if (offset > 0) {
            final CharSequence next = inputLogic.inputConnection.getTextAfterCursor(offset, 0);
            if (next == null || next.length() == 0) {
                return;
            }
            offset = Math.min(offset, next.length());
        } else if (offset < 0) {
            final CharSequence sequenceBefore = inputLogic.inputConnection.getTextBeforeCursor(
                    -offset, 0);
            if (sequenceBefore == null || sequenceBefore.length() == 0) {
                return;
            }
            offset = Math.max(offset, -sequenceBefore.length());
        }
        selectionStart += offset;
        selectionEnd += offset;
        inputLogic.inputConnection.setSelection(selectionStart, selectionEnd);
    }

    /**
     * Moves by code points rather than chars. It reads offset * 2 chars because each code point
     * can be a surrogate pair. The char count is then clamped to the text actually returned, so
     * the cursor never moves past the available text.
     */
    private void moveCursorBySurrogates(int offset) {
        if (offset > 0) {
            CharSequence next = inputLogic.inputConnection.getTextAfterCursor(offset * 2, 0);

            if (next == null || next.length() == 0) {
                return;
            }

            offset = Math.min(getNextCharCount(offset, next), next.length());
        } else if (offset < 0) {
            final CharSequence sequenceBefore = inputLogic.inputConnection.getTextBeforeCursor(
                    -offset * 2, 0);
            if (sequenceBefore == null || sequenceBefore.length() == 0) {
                return;
            }

            offset = Math.max(getPreviousCharCount(offset, sequenceBefore), -sequenceBefore.length());
        }
        selectionStart += offset;
        selectionEnd += offset;
        inputLogic.inputConnection.setSelection(selectionStart, selectionEnd);
    }

    /**
     * Turns a count of code points into a count of chars, scanning forward from index 0. A high
     * surrogate counts as 2 chars and anything else as 1, and the sign of position is ignored. For
     * example, position 2 over "😀a" (high, low, 'a') returns 3.
     */
    private int getNextCharCount(final int position, final CharSequence string) {
        int offsetActual = 0;
        int offset = position;
        if (offset < 0) {
            offset = -offset;
        }
        for (int i = 0; i < offset;) {
            if (Character.isHighSurrogate(string.charAt(offsetActual))) {
                offsetActual += 2;
            } else {
                offsetActual += 1;
            }
            i++;
        }
        return offsetActual;
    }

    /**
     * The backward version of getNextCharCount: it scans from the end of the string, counts a
     * trailing low surrogate as 2 chars, and returns a negative value. For example, position -1
     * over text ending in "😀" returns -2.
     */
    private int getPreviousCharCount(final int position, final CharSequence string) {
        int offsetActual = 0;
        int offset = position;
        if (offset < 0) {
            offset = -offset;
        }
        for (int i = 0; i < offset;) {
            if (Character.isLowSurrogate(string.charAt(string.length() - 1 - offsetActual))) {
                offsetActual += 2;
            } else {
                offsetActual += 1;
            }
            i++;
        }
        return -offsetActual;
    }


    /**
     * A null info is ignored. When the emoji lock is busy, only the emoji bar update is skipped;
     * the suggestion strip is still processed.
     */
    private void updateSuggestions(final SuggestionInfo info) {
        if (info == null) {
            return;
        }
        int suggestionMode = KeyboardController.getInstance().getSuggestionMode();

        if (!(Boolean) BobbleApp.getInstance().getBobblePrefs().isEmojiSuggestionPersonalizationEnabled().getValue()) {

            // With no suggestions and an empty field on both sides of the cursor, the emoji bar is
            // cleared.
            if (mKeyboardSwitcher != null && inputStateHolder.isEmojiEnabled() && info == SuggestionInfo.EMPTY
                    && TextUtils.isEmpty(inputLogic.inputConnection.textBefore)
                    && TextUtils.isEmpty(inputLogic.inputConnection.textAfter)
                    && emojiLock.tryLock()) {
                try {
                    setEmojis(new HashSet<String>());
                    mHandler.scheduleEmojiBarUpdate();
                } catch (Exception e) {
                    DebugLog.logException(e);
                } finally {
                    emojiLock.unlock();
                }
            } else if (mKeyboardSwitcher != null && inputStateHolder.isEmojiEnabled() && info != SuggestionInfo.EMPTY
                    && emojiLock.tryLock()) {
                try {
                    // Matches only ASCII letters, digits, space, underscore and the punctuation in
                    // the ranges !-/ and :-@.
                    boolean englishWord = inputLogic.composingWord.text.toString().matches("[0-9A-Za-z!-/:-@_ ]+");
                    long start = System.nanoTime();
                    DebugLog.logWarning("Start", "Emoji Old " + start);

                    // This path runs only when nothing is being typed but the composing word
                    // passes the check above; the composing word then becomes the lookup key.
                    if (inputLogic.wordComposer.getTypedWord().equals("") && englishWord) {
                        HashSet<String> emojiSet = new HashSet<String>();
                        ArrayList<String> typedEmojis = new ArrayList<String>();
                        String key = inputLogic.composingWord.text.toString().toLowerCase();
                        if (suggestedWordToEmojiMap.containsKey(key)) {
                            typedEmojis = suggestedWordToEmojiMap.get(key);
                        }

                        for (int i = 0; i < typedEmojis.size(); i++) {
                            // Empty and single-space entries are never added to the bar.
                            if (!typedEmojis.get(i).equals("") && !typedEmojis.get(i).equals(" ")) {
                                emojiSet.add(typedEmojis.get(i));
                            }
                        }

                        setEmojis(emojiSet);
                        mHandler.scheduleEmojiBarUpdate();
                        long end = System.nanoTime();
                        DebugLog.logWarning("Stop", "Emoji Old :" + end);
                        DebugLog.logWarning("Total Time ", "Emoji Old :" + (end - start));
                    }
                    if (!inputLogic.wordComposer.getTypedWord().equals("")) {
                        HashSet<String> emojiSet = new HashSet<String>();
                        ArrayList<String> typedEmojis = new ArrayList<String>();
                        ArrayList<String> firstSuggestionEmojis = new ArrayList<String>();
                        ArrayList<String> otherEmojis = new ArrayList<String>();
                        String key = inputLogic.wordComposer.getTypedWord().toLowerCase();
                        if (suggestedWordToEmojiMap.containsKey(key)) {
                            typedEmojis = suggestedWordToEmojiMap.get(key);
                        }
                        // The first suggestion's word can be null, so it is checked before
                        // lowercasing.
                        if (info.word != null && suggestedWordToEmojiMap.containsKey(info.word.toLowerCase())) {
                            firstSuggestionEmojis.addAll(suggestedWordToEmojiMap.get(info.word.toLowerCase()));
                        }
                        // Only the second and third suggestions feed otherEmojis; anything after
                        // index 2 is ignored.
                        if (info.size() > 1) {
                            if (suggestedWordToEmojiMap.containsKey(info.getWord(1).toLowerCase())) {
                                otherEmojis.addAll(suggestedWordToEmojiMap.get(info.getWord(1).toLowerCase()));
                            }
                        }
                        if (info.size() > 2) {
                            if (suggestedWordToEmojiMap.containsKey(info.getWord(2).toLowerCase())) {
                                otherEmojis.addAll(suggestedWordToEmojiMap.get(info.getWord(2).toLowerCase()));
                            }
                        }

                        // Walks all three lists index by index up to the longest one. For example,
                        // sizes 3, 1 and 0 give three passes. The set drops emojis that appear in
                        // more than one list.
                        int maxLength = Math.max(typedEmojis.size(), Math.max(firstSuggestionEmojis.size(), otherEmojis.size()));
                        for (int i = 0; i < maxLength; i++) {
                            if (i < typedEmojis.size() && !typedEmojis.get(i).equals("") && !typedEmojis.get(i).equals(" ")) {
                                emojiSet.add(typedEmojis.get(i));
                            }
                            if (i < firstSuggestionEmojis.size() && !firstSuggestionEmojis.get(i).equals("") && !firstSuggestionEmojis.get(i).equals(" ")) {
                                emojiSet.add(firstSuggestionEmojis.get(i));
                            }
                            if (i < otherEmojis.size() && !otherEmojis.get(i).equals("") && !otherEmojis.get(i).equals(" ")) {
                                emojiSet.add(otherEmojis.get(i));
                            }
                        }
                        setEmojis(emojiSet);
                        mHandler.scheduleEmojiBarUpdate();
                        long end = System.nanoTime();
                        DebugLog.logWarning("Stop", "Emoji Old :" + end);
                        DebugLog.logWarning("Total Time ", "Emoji Old :" + (end - start));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                } finally {
                    emojiLock.unlock();
                }
            }
            KeyboardState state = inputStateHolder.getState();
            inputLogic.onSuggestionsChanged(info, state, mHandler);
            if (!hasSuggestionStripView()) {
                return;
            }
            if (!onEvaluateInputViewShown()) {
                return;
            }
            // Suggestions show when the language flag is set, when autocorrect is enabled and
            // there is text, or when suggestions are allowed. An active correction always hides
            // them.
            final boolean autoCorrectSetting = state.correction.enabled
                    && state.hasText();
            final boolean shouldShowSuggestionsIfPossible = state.currentLanguage
                    || autoCorrectSetting || state.isSuggestionsAllowed();
            final boolean shouldShowSuggestions = shouldShowSuggestionsIfPossible
                    && !state.correction.active;
            if (!shouldShowSuggestions) {
                resetStatesSetByBackSpaceSlideMode(true);
            }
            suggestionStripView.updateVisibility(shouldShowSuggestions, isFullscreenMode());
            if (!shouldShowSuggestions) {
                return;
            }
            final boolean hasAutoCorrection;
            // When suggestions are allowed and the info is typed, autocorrection counts as
            // present. Otherwise it counts only for the empty info or a correction.
            if (state.isSuggestionsAllowed()
                    && info.isTyped()) {
                hasAutoCorrection = true;
            } else {
                hasAutoCorrection =
                        SuggestionInfo.EMPTY == info || info.isCorrection();
            }

            if (state.hasText() || state.isSuggestionsAllowed() ||
                    hasAutoCorrection) {
                // If the current layout cannot be read, the strip falls back to the locale of the
                // handler's input language.
                try {
                    LayoutsModel currentSubtypeLanguage = ActiveLanguages.getInstance().getCurrentLayout();
                    suggestionStripView.setSuggestions(info, LocaleUtils.fromLocale(LocaleUtils.toLocale(currentSubtypeLanguage.getLanguageCode())));
                } catch (Exception e) {
                    suggestionStripView.setSuggestions(info, LocaleUtils.fromLanguage(commandHandler.getInputLanguage()));
                }
            }
        } else {
            // The personalized path uses an insertion-ordered set when clearing the emoji bar.
            if (mKeyboardSwitcher != null && inputStateHolder.isEmojiEnabled() && info == SuggestionInfo.EMPTY
                    && TextUtils.isEmpty(inputLogic.inputConnection.textBefore)
                    && TextUtils.isEmpty(inputLogic.inputConnection.textAfter)
                    && emojiLock.tryLock()) {
                try {
                    setEmojisNew(new LinkedHashSet<String>());
                    mHandler.scheduleEmojiBarUpdate();
                } catch (Exception e) {
                    DebugLog.logException(e);
                } finally {
                    emojiLock.unlock();
                }
            } else {
                try {
                    String word1 = info.word;
                    // Missing second or third suggestions are passed as empty strings, together
                    // with the real suggestion count.
                    String word2 = "", word3 = "";
                    if (info.size() > 1) {
                        word2 = info.getWord(1);
                    }

                    if (info.size() > 2) {
                        word3 = info.getWord(2);
                    }
                    EmojiCandidate emojiCandidate = new EmojiCandidate(word1, word2, word3, info.size());

                    inputAttributes.requestEmojis(emojiCandidate, suggestionMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        KeyboardState state = inputStateHolder.getState();
        inputLogic.onSuggestionsChanged(info, state, mHandler);
        if (!hasSuggestionStripView()) {
            return;
        }
        if (!onEvaluateInputViewShown()) {
            return;
        }
        final boolean autoCorrectSetting = state.correction.enabled
                && state.hasText();
        final boolean shouldShowSuggestionsIfPossible = state.currentLanguage
                || autoCorrectSetting || state.isSuggestionsAllowed();
        final boolean shouldShowSuggestions = shouldShowSuggestionsIfPossible
                && !state.correction.active;
        if (!shouldShowSuggestions) {
            resetStatesSetByBackSpaceSlideMode(true);
        }
        suggestionStripView.updateVisibility(shouldShowSuggestions, isFullscreenMode());
        if (!shouldShowSuggestions) {
            return;
        }
        final boolean hasAutoCorrection;
        if (state.isSuggestionsAllowed()
                && info.isTyped()) {
            hasAutoCorrection = true;
        } else {
            hasAutoCorrection =
                    SuggestionInfo.EMPTY == info || info.isCorrection();
        }

        if (state.hasText() || state.isSuggestionsAllowed() ||
                hasAutoCorrection) {
            try {
                LayoutsModel currentSubtypeLanguage = ActiveLanguages.getInstance().getCurrentLayout();
                suggestionStripView.setSuggestions(info, LocaleUtils.fromLocale(LocaleUtils.toLocale(currentSubtypeLanguage.getLanguageCode())));
            } catch (Exception e) {
                suggestionStripView.setSuggestions(info, LocaleUtils.fromLanguage(commandHandler.getInputLanguage()));
            }
        }
    }

}
