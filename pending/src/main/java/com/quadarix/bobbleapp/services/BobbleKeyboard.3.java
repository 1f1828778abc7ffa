package com.quadarix.bobbleapp.services;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.event.KeyboardEvent;
import com.android.inputmethod.indic.AnimationEffectCache;
import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.SubtypeManager;
import com.android.inputmethod.indic.KeyEventListener;
import com.android.inputmethod.indic.ImportantNoticeDialog;
import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.indic.SuggestionResults;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.indic.personalization.PersonalizationUpdater;
import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.indic.settings.KeyboardState;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.indic.suggestions.SuggestionStripCallback;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.appnext.adapter.MyAppsAdapter;
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.latin.emoji.EmojiDictionary;
import com.android.inputmethod.latin.emoji.EmojiInfo;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.latin.utils.DictionaryContext;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.quadarix.bobbleapp.acid.ComposingTextBuffer;
import com.quadarix.bobbleapp.acid.SentenceCompleteListener;
import com.quadarix.bobbleapp.acid.TextUpdateListener;
import com.quadarix.bobbleapp.analytics2.KeyboardLanguageManager;
import com.quadarix.bobbleapp.analytics2.PackageLists;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.custom.EmojiCandidate;
import com.quadarix.bobbleapp.keyboard.KeyboardTaskThread;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.rating.RatingCallback;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.RichContentCommitter;
import com.quadarix.bobbleapp.util.Utils2;
import com.quadarix.bobbleapp.validation.ScriptFactory;
import com.quadarix.bobbleapp.validation.ScriptValidator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class BobbleKeyboard extends InputMethodService implements
        DictionaryFacilitator.Listener, ImportantNoticeDialog.Listener,
        SuggestionStripView.StripListener, SuggestionStripCallback, MyAppsAdapter.OnAppClickListener,
        ShortcutListener, KeyboardActionListener, SentenceCompleteListener,
        TextUpdateListener, RatingCallback {
    /**
     * Subtracted in onComputeInsets only while the content area is expanded.
     */
    public static int sContentKeyboardExpansionHeight = 0;
    /**
     * A static map shared by every instance, keyed by lowercase word. It is replaced and filled
     * while emojiLock is held.
     */
    public static HashMap<String, ArrayList<String>> suggestedWordToEmojiMap = new HashMap<>();
    private final ReentrantLock emojiLock;
    private final EmojiBarController inputStateHolder;
    private final SubtypeManager fontManager;
    public final KeyboardController mKeyboardSwitcher;
    public View mInputView;
    private final DictionaryFacilitator dictionaryFacilitator =
            new DictionaryFacilitator(new DictionaryContext(this));
    /**
     * The Runnable reads mHandler only when it runs. mHandler is assigned at a later field, so
     * running it during construction would see null. A delay of 0 asks for an immediate suggestion
     * refresh.
     */
    private final PersonalizationUpdater personalizationHelper2 =
            new PersonalizationUpdater(this, dictionaryFacilitator,
                    new Runnable() {
                        @Override
                        public void run() {
                            mHandler.scheduleSuggestionUpdate(0);
                        }
                    }
            );
    private final InputLogic inputLogic =
            new InputLogic(this, this, dictionaryFacilitator);
    public final KeyboardHandler mHandler = new KeyboardHandler(this);
    private int suggestionCount;
    private boolean fullScreenTouchAccess;
    private AlertDialog alertDialog;
    private SuggestionStripView suggestionStripView;
    private boolean inputRestarted = false;
    private boolean backSpaceSlideModeActive;
    private int inputType;
    private boolean keyboardOpen;
    private boolean dictionaryUnavailable;
    private boolean gifShareReady;
    private boolean hasSecondaryFeatures;
    private KeyboardTaskThread feedbackManager;
    private String currentOrientation;
    private boolean isPredictionEnabled;
    private int screenWidth;
    private ScriptValidator bobblePreferences;
    private String[] emptyArray;
    private int layoutId;

    { // initialize instance fields
        inputType = 0;
        keyboardOpen = false;
        dictionaryUnavailable = false;
        gifShareReady = false;
        hasSecondaryFeatures = false;
        backSpaceSlideModeActive = false;
        isPredictionEnabled = false;
        bobblePreferences = ScriptFactory.createDefault();
        // A shared zero-length array is used when the buffer is blank, so no words are scanned.
        emptyArray = new String[0];
        layoutId = 3;
        emojiLock = new ReentrantLock();
        currentOrientation = "";
    }

    /**
     * Builds the emoji bar list for the text being composed. It is capped at the max emoji count
     * from KeyboardPrefs. Order of priority: dictionary hits first, then emoji mapped to the typed
     * word, then the suggested word, then the second and third candidate words. The method does
     * nothing when the switcher is null or emoji are disabled.
     */
    public void getPersonalizedEmojis(final EmojiCandidate emojiCandidate, int style) {
        if (mKeyboardSwitcher == null || !inputStateHolder.isEmojiEnabled()) {
            return;
        }
        // tryLock skips the whole update if the lock is held, for example while
        // loadSuggestedWordToEmojiMap rebuilds the map. The bar then keeps its previous emoji.
        // unlock runs only on this path, where the lock was taken.
        if (emojiLock.tryLock()) {
            try {
                int allowedEmojisCount = KeyboardPrefs.getInstance().getMaxEmojiCount();
                String composingTextBuffer = ComposingTextBuffer.getInstance().getText().trim();
                String[] aWordSplit;
                if (Utils2.isBlank(composingTextBuffer)) {
                    aWordSplit = emptyArray;
                } else {
                    // Consecutive spaces give empty tokens. "good  day" splits to ["good", "",
                    // "day"].
                    aWordSplit = composingTextBuffer.split(" ");
                }
                LinkedHashSet<String> textEmoji = new LinkedHashSet<>();
                LinkedHashSet<String> seeds = new LinkedHashSet<>();
                String da_token = "";
                boolean isSuffixSpace = false;
                if (aWordSplit.length > 0) {
                    // The last word is read before reversing. Arrays.asList writes through to the
                    // array, so afterwards aWordSplit is newest word first. Example: "i love
                    // pizza" gives da_token "pizza" and ["pizza", "love", "i"].
                    da_token = aWordSplit[aWordSplit.length - 1];
                    Collections.reverse(Arrays.asList(aWordSplit));
                }
                if (Utils2.isPresent(da_token)) {
                    da_token = da_token.toLowerCase();
                    isSuffixSpace = Character.isWhitespace(composingTextBuffer.charAt(composingTextBuffer.length() - 1));
                }
                EmojiDictionary.load();
                // This branch uses only the current word plus the candidate words. The else branch
                // scans every word of the buffer, newest first.
                if (Utils2.isPresent(da_token) && !isSuffixSpace) {
                    LinkedHashSet<String> textWords = new LinkedHashSet<>();
                    LinkedHashSet<String> suggestedWordEmoji = new LinkedHashSet<>();
                    LinkedHashSet<String> otfWordEmoji = new LinkedHashSet<>();
                    // NFD splits accented letters into a base letter plus combining marks; the
                    // dictionary is looked up with that form.
                    String normalizedSuggestion = Normalizer.normalize(da_token.toLowerCase(), Normalizer.Form.NFD);
                    HashMap<String, EmojiInfo> emojiMap = EmojiDictionary.lookup(normalizedSuggestion, style);
                    if (emojiMap != null && emojiMap.size() > 0) {
                        seeds.addAll(emojiMap.keySet());
                        for (int i = 0; i < seeds.size(); i++) {
                            EmojiDictionary.logSelection(i, "local_dict");
                        }
                    }
                    // The mapping is looked up with the lowercased token as typed, not the NFD
                    // form used for the dictionary.
                    if (suggestedWordToEmojiMap.containsKey(da_token)) {
                        textWords.addAll(suggestedWordToEmojiMap.get(da_token));
                    }
                    if (emojiCandidate.getWord() != null && suggestedWordToEmojiMap.containsKey(emojiCandidate.getWord().toLowerCase())) {
                        suggestedWordEmoji.addAll(suggestedWordToEmojiMap.get(emojiCandidate.getWord().toLowerCase()));
                    }
                    // The word count is checked first, so the second and third words are only read
                    // when the candidate has that many.
                    if (emojiCandidate.getWordCount() > 1 && suggestedWordToEmojiMap.containsKey(emojiCandidate.getSecondWord().toLowerCase())) {
                        otfWordEmoji.addAll(suggestedWordToEmojiMap.get(emojiCandidate.getSecondWord().toLowerCase()));
                    }
                    if (emojiCandidate.getWordCount() > 2 && suggestedWordToEmojiMap.containsKey(emojiCandidate.getThirdWord().toLowerCase())) {
                        otfWordEmoji.addAll(suggestedWordToEmojiMap.get(emojiCandidate.getThirdWord().toLowerCase()));
                    }
                    // textEmoji drops duplicates across the sources, and emoji not supported in
                    // this style are skipped. Logged positions start after the dictionary's emoji
                    // list, so they continue its numbering.
                    if (textWords.size() != 0) {
                        Iterator itr = textWords.iterator();
                        int index = EmojiDictionary.getEmojiList().size();
                        while (itr.hasNext()) {
                            String emoji = (String) itr.next();
                            if (!textEmoji.contains(emoji) && Emoji.isSupported(emoji, style)) {
                                textEmoji.add(emoji);
                                EmojiDictionary.logSelection(index, "current_type_word");
                                index++;
                            }
                        }
                    }
                    if (suggestedWordEmoji.size() != 0) {
                        Iterator itr = suggestedWordEmoji.iterator();
                        int index = EmojiDictionary.getEmojiList().size();
                        while (itr.hasNext()) {
                            String emoji = (String) itr.next();
                            if (!textEmoji.contains(emoji) && Emoji.isSupported(emoji, style)) {
                                textEmoji.add(emoji);
                                EmojiDictionary.logSelection(index, "suggested_word");
                                index++;
                            }
                        }
                    }
                    if (otfWordEmoji.size() != 0) {
                        Iterator itr = otfWordEmoji.iterator();
                        int index = EmojiDictionary.getEmojiList().size();
                        while (itr.hasNext()) {
                            String emoji = (String) itr.next();
                            if (!textEmoji.contains(emoji) && Emoji.isSupported(emoji, style)) {
                                textEmoji.add(emoji);
                                EmojiDictionary.logSelection(index, "OTF");
                                index++;
                            }
                        }
                    }
                } else {
                    LinkedHashSet<String> textWords = new LinkedHashSet<>();
                    int length = aWordSplit.length;
                    for (int i = 0; i < length; i++) {
                        String normalizedSuggestion = Normalizer.normalize(aWordSplit[i].toLowerCase(), Normalizer.Form.NFD);
                        HashMap<String, EmojiInfo> textEmojiMap = EmojiDictionary.lookup(normalizedSuggestion, style);
                        // A dictionary hit needs the exact word as a key. Otherwise the word falls
                        // back to the suggested word map.
                        if ((textEmojiMap != null) && (textEmojiMap.size() > 0) && textEmojiMap.containsKey(normalizedSuggestion)) {
                            seeds.addAll(textEmojiMap.keySet());
                            for (int j = 0; j < seeds.size(); j++) {
                                EmojiDictionary.logSelection(j, "local_dict");
                            }
                        } else {
                            if (suggestedWordToEmojiMap.containsKey(normalizedSuggestion) && suggestedWordToEmojiMap.get(normalizedSuggestion) != null) {
                                textWords.addAll(suggestedWordToEmojiMap.get(normalizedSuggestion));
                            }
                        }
                    }
                    Iterator itr = textWords.iterator();
                    int index = 0;
                    if (EmojiDictionary.getEmojiList().size() != 0) {
                        index = EmojiDictionary.getEmojiList().size();
                    }
                    while (itr.hasNext()) {
                        String emoji = (String) itr.next();
                        if (!textEmoji.contains(emoji) && Emoji.isSupported(emoji, style)) {
                            textEmoji.add(emoji);
                            EmojiDictionary.logSelection(index, "suggested_word");
                            index++;
                        }
                    }
                }
                // Dictionary seeds stay ahead of mapped emoji. LinkedHashSet keeps the first
                // occurrence and insertion order, which the cap relies on.
                seeds.addAll(textEmoji);
                // Keeps the first allowedEmojisCount entries. Example: with a cap of 8 and 11
                // collected, the last 3 are dropped. A negative cap makes subList throw, which the
                // catch below absorbs.
                if (seeds.size() > allowedEmojisCount) {
                    List<String> result = new ArrayList<>(seeds);
                    LinkedHashSet<String> filteredSet = new LinkedHashSet<>(result.subList(0, allowedEmojisCount));
                    setEmojisNew(filteredSet);
                } else {
                    setEmojisNew(seeds);
                }

                mHandler.scheduleEmojiBarUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                emojiLock.unlock();
            }
        }
    }

    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

    public EmojiBarController getSettings() {
        return this.inputStateHolder;
    }

    /**
     * Returns the same lock that guards the map; any other code touching the map should take it.
     */
    public ReentrantLock getSuggestedWordToEmojiMapLock() {
        return this.emojiLock;
    }

    /**
     * A missing keyboard answers at once with an empty result, so the callback is always called.
     */
    public void getSuggestedWords(final int sessionId, final int position, final SuggestionResults.Callback callback) {
        Keyboard keyboard = this.mKeyboardSwitcher.getKeyboard();
        if (keyboard == null) {
            callback.onResult(SuggestionInfo.EMPTY);
            return;
        }
        this.inputLogic.fetchSuggestionsAsync(this.inputStateHolder.getState(), keyboard.getProximityInfo(),
                this.mKeyboardSwitcher.getShiftState(), sessionId, position, callback);
    }

    @Override
    public int getSuggestionCount() {
        return this.layoutId;
    }

    /**
     * Draws the theme bar colour with black at 0.15 alpha layered over it. Zero insets make both
     * layers fill the bounds. An unparsable theme colour makes parseColor throw.
     */
    public LayerDrawable getSuggestionStripDrawableWithBlackTransparency(Theme paramTheme) {
        Drawable[] colorDrawables = new Drawable[2];
        colorDrawables[0] = new ColorDrawable(Color.parseColor(paramTheme.getBobbleBar()));
        colorDrawables[1] = new ColorDrawable(Color.parseColor(addAlpha("#000000", 0.15D)));
        LayerDrawable layerDrawable = new LayerDrawable(colorDrawables);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        return layerDrawable;
    }


    public SuggestionStripView getSuggestionStripView() {
        return this.suggestionStripView;
    }

    public void handleMenuAnimations() {
        if (inputStateHolder.getState().isComposing) {
            mHandler.scheduleDelayedUpdate();
        }
    }

    public void handleSpaceAnimations(int keyCode) {
        Theme paramTheme = ThemeManager.getInstance().getCurrentTheme();
        // Animations run only when the current theme defines at least one effect.
        if ((paramTheme != null) && (paramTheme.getAnimationEffects() != null) && (paramTheme.getAnimationEffects().length > 0)) {
            String animationType;
            // map the key code to the animation effect that belongs to it
            switch (keyCode) {
                case -10:
                    animationType = "language_switcher";
                    break;
                case -5:
                    animationType = "delete";
                    break;
                case 10:
                    animationType = "enter";
                    break;
                case 32:
                    animationType = "space";
                    break;
                case -2:
                case -1:
                case -12:
                    animationType = "shift";
                    break;
                case -14:
                case -13:
                    animationType = "mode_switcher";
                    break;
                default:
                    animationType = "default";
                    break;
            }
            // Only a locally cached effect is played; an empty path schedules nothing.
            String animationPath = AnimationEffectCache.getInstance().getLocalPathForKey(animationType);
            if (Utils2.isPresent(animationPath)) {
                mHandler.scheduleAnimation(animationPath);
            }
        }
    }

    public boolean hasSlowInputConnection() {
        return this.inputLogic.inputConnection.isInputActive();
    }

    public boolean hasSuggestionStripView() {
        return suggestionStripView != null;
    }

    public void hideMenuWhileSwiping() {
        suggestionStripView.showCenterStrip();
    }

    /**
     * Hides the switcher and dismisses any open dialog before the window goes. The field is
     * cleared so a later hide does not dismiss it again.
     */
    @Override
    public void hideWindow() {
        mKeyboardSwitcher.hide();
        if (this.isDialogShowing()) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
        super.hideWindow();
    }

    public void inviteAFriend(String aText) {
        commitTextBullet(aText);
    }

    public String isAutoCorrect() {
        return inputStateHolder.getAutoCorrectSetting();
    }


    public boolean isCurrentLanguageEnglish() {
        return ActiveLanguages.getInstance().getCurrentLayout().isQwerty();
    }

    public boolean isFormatDirectShareSupported(String str) {
        RichContentCommitter outb = RichContentCommitter.getInstance(getApplicationContext());
        EditorInfo inb = getCurrentInputEditorInfo();
        InputConnection inc = getCurrentInputConnection();
        InputBinding inbin = getCurrentInputBinding();
        // Both the mime type support and the package check must hold.
        return outb.supportsMimeType(inb, str, inc, inbin) && PackageLists.getInstance().isVersionOutdated(getContainerPackageName());
    }

    public boolean isGifSupported() {
        return gifShareReady;
    }

    /**
     * A one-shot flag: reading it clears it, so a second call returns false until it is set again.
     */
    @Override
    public boolean isInputRestarted() {
        if (inputRestarted) {
            inputRestarted = false;
            return true;
        }
        return false;
    }

    public boolean isKeyboardOpen() {
        return this.keyboardOpen;
    }

    /**
     * With no editor info the field is treated as not secure.
     */
    public boolean isSecureField() {
        EditorInfo inb = getCurrentInputEditorInfo();
        if (inb == null) {
            return false;
        }
        int inputVar = inb.inputType;
        return InputTypeUtils.isPasswordInputType(inputVar) || InputTypeUtils.isVisiblePasswordInputType(inputVar)
                || InputTypeUtils.isWebPasswordInputType(inputVar);
    }


    public boolean isShowingMixedSuggestions() {
        return inputLogic.isLatinSuggestion();
    }

    public boolean isStickerSupported() {
        return this.hasSecondaryFeatures;
    }

    public boolean isValidWord(String aWord) {
        return dictionaryFacilitator.isValidWord(aWord, true);
    }

    /**
     * Rebuilds the shared word-to-emoji map under a blocking lock. While this runs,
     * getPersonalizedEmojis skips its update. The map is emptied first. The base JSON loads, then
     * the extra English files for any language code starting with "en". Errors are only logged, so
     * the map can stay empty or partly filled.
     */
    public void loadSuggestedWordToEmojiMap() {
        emojiLock.lock();
        try {
            suggestedWordToEmojiMap = new HashMap<>();
            String mappingJson = KeyboardLanguageManager.getInstance().loadEmojiMappingJson(this.getApplicationContext());
            if (Utils2.isPresent(mappingJson)) {
                KeyboardLanguageManager.getInstance().loadSuggestedWordToEmojiMap(mappingJson);
            }
            LayoutsModel channelValues = ActiveLanguages.getInstance().getCurrentLayout();
            if (Utils2.isNotNull(channelValues.getLanguageCode())) {
                if (channelValues.getLanguageCode().equals("en") || channelValues.getLanguageCode().startsWith("en")) {
                    ArrayList<String> uris =
                            new ArrayList<>(KeyboardLanguageManager.getInstance().getEnglishKeywordEmojiMappingUris());
                    Iterator<String> itr = uris.iterator();

                    // Blank URIs and files with no content are skipped; the rest load in list
                    // order.
                    while (true) {
                        if (!itr.hasNext()) {
                            break;
                        }
                        String uri = itr.next();
                        if (Utils2.isPresent(uri)) {
                            mappingJson = KeyboardLanguageManager.getInstance().readFileContent(uri);
                            if (Utils2.isPresent(mappingJson)) {
                                KeyboardLanguageManager.getInstance().loadSuggestedWordToEmojiMap(mappingJson);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            emojiLock.unlock();
        }
    }

    public void makeSpaceForPrediction(final String otfText) {
        suggestionStripView.setSuggestionText(otfText);
    }

    @Override
    public void moveCursor(int caretDirection) {
        this.moveCursorBySurrogates(caretDirection);
    }

    @Override
    public void onAddShortcut() {
        KeyboardController.getInstance().addShortcutEntry(-1L, "", -1);
    }

    @Override
    public void onBackButtonClick() {
        mKeyboardSwitcher.setBackVisible(false);
        getSuggestionStripView().leftStrip.reset();
    }

    /**
     * After a backspace slide, shows the word at the cursor as a single forced suggestion. Null or
     * empty text does nothing. Integer.MAX_VALUE makes it the top-scored candidate.
     */
    @Override
    public void onBackSpaceSlideModeFinished() {
        CharSequence text = this.inputLogic.inputConnection.getTextAt(0);
        if (text != null) {
            if (text.length() == 0) {
                return;
            }
            String word = text.toString();
            this.inputLogic.refreshComposingText();
            SuggestionInfo.Candidate c = new SuggestionInfo.Candidate(word, Integer.MAX_VALUE, 1, Dictionary.DEFAULT_TYPE, -1, -1, true);
            ArrayList<SuggestionInfo.Candidate> sgs = new ArrayList<>();
            sgs.add(c);
            SuggestionInfo si = new SuggestionInfo(sgs, null, word, false, false, false, 1, -1);

            try {
                String paramEditorInfo = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
                // RTL comes from the current layout's language code. Any failure there falls back
                // to the current input locale.
                this.suggestionStripView.setSuggestionsForced(si, LocaleUtils.isRtl(LocaleUtils.toLocale(paramEditorInfo)), dictionaryUnavailable);
            } catch (Exception e) {
                this.suggestionStripView.setSuggestionsForced(si, LocaleUtils.isRtlInput(KeyEventListener.getCurrentLocale()), dictionaryUnavailable);
            }

            // The reset runs before the flag is set, so backSpaceSlideModeActive ends true
            // whatever the reset does.
            resetStatesSetByBackSpaceSlideMode(false);
            this.backSpaceSlideModeActive = true;
            this.inputLogic.setShowSuggestionsOnly(true);

            // The pointer count is 2 when text is pending, else 1.
            int c2 = this.inputLogic.inputConnection.getPendingLength() > 0 ? 2 : 1;
            KeyboardEvent ke = new KeyboardEvent(this.inputStateHolder.getState(),
                    null, SystemClock.uptimeMillis(),
                    this.inputLogic.lastInputState,
                    this.inputLogic.resolveShiftState(this.inputStateHolder.getState(), mKeyboardSwitcher.getShiftState()));
            ke.setPointerCount(c2);
            handleKeyboardEvent(ke);
            if (!this.inputLogic.inputConnection.isInputActive()) {
                this.feedbackManager.setDeleting(false);
            }
        }
    }

    @Override
    public void onCancelBatchInput() {
        this.inputLogic.addKeyboardListener(this.mHandler);
    }

    @Override
    public void onClickOnShortcut(String s3, boolean o2) {
        sendTextToConnectedInput(s3, o2);
    }

    @Override
    public void onCodeInput(final int code, final int coordX, final int coordY, final boolean handled) {
        onCodeInput(code, coordX, coordY, handled, 0);
    }

    public void onCommitChosenEmoji(KeyboardState ks, String s1, int i, String s2) {
        inputLogic.startComposingText(ks, s1, i, s2);
    }

    /**
     * Reports which part of the window covers the app and takes touches. It works from the full
     * input view height down to the top edge of the keyboard area. The result n7 becomes the
     * content and visible top inset, so the app below is laid out above the keyboard.
     */
    @Override
    public void onComputeInsets(final Insets outInsets) {
        super.onComputeInsets(outInsets);
        KeyboardState ks = inputStateHolder.getState();
        final View inputView = mKeyboardSwitcher.getKeyboardView();
        if ((inputView != null) && (hasSuggestionStripView())) {
            int y = this.mInputView.getHeight();
            // A blocked state with the keyboard gone puts both insets at the bottom edge, so
            // nothing is reserved and the method ends early.
            if (ks.isBlocked && inputView.getVisibility() == View.GONE) {
                outInsets.touchableInsets = y;
                outInsets.visibleTopInsets = y;
                return;
            }
            int fch = this.mKeyboardSwitcher.getHeaderHeight();
            this.inputType = inputView.getHeight();
            // A GONE keyboard counts as 0, so its stale height is not subtracted. The field is
            // overwritten with n7 at the end of the method.
            this.suggestionCount = inputView.getVisibility() != View.GONE ? inputView.getHeight() : 0;
            int fh = this.mKeyboardSwitcher.getFooterHeight();
            int pt = this.mKeyboardSwitcher.getPaddingTop();
            int pb = this.mKeyboardSwitcher.getPaddingBottom();
            int mb = this.mKeyboardSwitcher.getMarginBottom();
            int mt = this.mKeyboardSwitcher.getMarginTop();
            int n5 = (!(this.mKeyboardSwitcher.isCompact()) && (this.suggestionStripView.getVisibility() == View.VISIBLE))
                    ? this.suggestionStripView.getHeight() : 0;
            int n6 = (!this.mKeyboardSwitcher.isCompact() && (this.mKeyboardSwitcher.hasNavigationBar()))
                    ? getNavigationBarHeight(this.getApplicationContext()) : 0;
            // Subtracts every stacked part from the full height to find where the keyboard block
            // starts. Example: height 1000, keyboard 600, strip 120, footer 40, padding 10 + 10,
            // nothing else gives y2 = 220. With 2dp at density 2 (4px), n7 = 224.
            int y2 = y - this.suggestionCount - n5 - n6 - fch - fh - pt - pb - mb - mt
                    - (this.mKeyboardSwitcher.isContentExpanded() ? sContentKeyboardExpansionHeight : 0);
            int n7 = DisplayUtils.dpToPx(2.0F, getApplicationContext()) + y2;
            if (inputView.isShown()) {

                Region touchRegion = new Region();
                if (this.fullScreenTouchAccess) {
                    // 3 is Insets.TOUCHABLE_INSETS_REGION, so only touchableRegion receives
                    // touches. With full-screen access the whole input view is included.
                    outInsets.touchableInsets = 3;
                    Rect rect = new Rect(0, 0, this.mInputView.getWidth(), this.mInputView.getHeight());
                    touchRegion.union(rect);
                } else {
                    // The touch area starts at n7 unless the keyboard is fullscreen or the strip
                    // is hidden; then it starts at 0. Its bottom reaches 100px past the view
                    // height.
                    int top = (!(this.mKeyboardSwitcher.isFullscreen())) && (!(this.mKeyboardSwitcher.isStripHidden)) ? n7 : 0;
                    int width = inputView.getWidth();
                    int y3 = y + 100;
                    outInsets.touchableInsets = 3;
                    Rect rect2 = new Rect(0, top, width, y3);
                    touchRegion.union(rect2);
                    // In floating mode the band above n7 is also added, so the whole span from 0
                    // is touchable.
                    if (this.mKeyboardSwitcher.isFloatingMode()) {
                        Rect rect3 = new Rect(0, 0, width, n7);
                        touchRegion.union(rect3);
                    }
                }
                outInsets.touchableRegion.set(touchRegion);
            } else if (this.mKeyboardSwitcher.isFloatingMode()) {
                int top = this.mKeyboardSwitcher.isFullscreen() ? 0 : n7;
                int width = this.mInputView.getWidth();
                int y3 = y + 100;
                outInsets.touchableInsets = 3;
                Region region = new Region();
                Rect rect2 = new Rect(0, top, width, y3);
                region.union(rect2);
                if (this.mKeyboardSwitcher.isFloatingMode()) {
                    Rect rect3 = new Rect(0, 0, width, n7);
                    region.union(rect3);
                }
                outInsets.touchableRegion.set(region);
            }
            outInsets.contentTopInsets = n7;
            outInsets.visibleTopInsets = n7;
            this.suggestionCount = n7;
        }
    }
}
