package com.quadarix.bobbleapp.services;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.IBinder;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.accessibility.AccessibilityHelper;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.SubtypeManager;
import com.android.inputmethod.indic.ImportantNoticeDialog;
import com.android.inputmethod.indic.InputState;
import com.android.inputmethod.indic.ImeHelper;
import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.indic.suggestions.SuggestionStripCallback;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.InputViewHelper;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.appnext.adapter.MyAppsAdapter;
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener;
import com.android.inputmethod.keyboard.emoji.OnStateChangedListener;
import com.android.inputmethod.keyboard.fonts.FontPreviewHelper;
import com.android.inputmethod.latin.utils.DictionaryContext;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.acid.SentenceCompleteListener;
import com.quadarix.bobbleapp.acid.TextUpdateListener;
import com.quadarix.bobbleapp.activities.MoreSettingsActivity;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.KeyboardLanguageManager;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.ContentPrefs;
import com.quadarix.bobbleapp.providers.ServiceProvider;
import com.quadarix.bobbleapp.providers.ServiceProviders;
import com.quadarix.bobbleapp.rating.RatingCallback;
import com.quadarix.bobbleapp.rating.RatingStripView;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.staticcontent.ContentType;
import com.quadarix.bobbleapp.staticcontent.stickerSetting.customUi.CustomStickerPackView;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.RichContentCommitter;
import com.quadarix.bobbleapp.util.Utils2;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;

public class BobbleKeyboard extends InputMethodService implements DictionaryFacilitator.Listener, ImportantNoticeDialog.Listener, SuggestionStripView.StripListener, SuggestionStripCallback, MyAppsAdapter.OnAppClickListener, ShortcutListener, KeyboardActionListener, SentenceCompleteListener, TextUpdateListener, RatingCallback {

    public static boolean sCanShowPredictions = true;
    private static final String TAG = BobbleKeyboard.class.getSimpleName();
    private final ViewTreeObserver.OnPreDrawListener preDrawListener;
    private final EmojiBarController inputStateHolder;
    private final SubtypeManager fontManager;
    public final KeyboardController mKeyboardSwitcher;
    public boolean buggyInputMode;
    public View mInputView;
    private AppPrefs2 preferenceHelper;
    private boolean inputRestarted = false;
    /**
     * Field initializers run in textual order. The facilitator must be created before inputLogic,
     * which receives it; swapping these two lines would pass null.
     */
    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(new DictionaryContext(this));
    private final InputLogic inputLogic = new InputLogic(this, this, dictionaryFacilitator);
    public final KeyboardHandler mHandler = new KeyboardHandler(this);
    private int selectionEnd = 0;
    private int slideX = 0;
    private int charCount = 0;
    private String lastSuggestion = "";
    private int suggestionIndex = 0;
    private boolean keyboardOpen = false;
    private HashSet<String> emojis = new HashSet<>();
    private LinkedHashSet<String> orderedEmojis = new LinkedHashSet<>();
    public ReentrantLock reentrantLock = new ReentrantLock();
    private boolean gifShareReady = false;
    private boolean hasSecondaryFeatures = false;
    private boolean pendingRefresh = false;
    private ServiceProvider serviceProvider = ServiceProviders.get();
    private TextView cursorAnchorView;
    private String currentFontName;
    private RatingStripView ratingStripView;
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener;
    private ImeHelper keyboardSwitcherHelper;
    private OnStateChangedListener emojiPalette;
    private String clipboardText;
    private h.a.o.a disposables = new h.a.o.a();
    private SuggestionStripView suggestionStripView;

    /**
     * "image" themes get only the bar background colour; other themes get the full theme.
     * parseColor throws on a colour string it cannot parse.
     */
    public void resetTheme() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null && suggestionStripView != null) {
            if (theme.getThemeType().equals("image"))
                suggestionStripView.setBackgroundColor(Color.parseColor(theme.getSuggestionsBarBackgroundColor()));
            else
                suggestionStripView.applyTheme(Color.parseColor(theme.getSuggestionsBarBackgroundColor()), theme);
        }
    }

    public void sendEmojiUndoEvent() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.undoEmoji();
        }
    }

    /**
     * Commits nothing when there is no input state. In phone fields the text is committed only if
     * the whole of it matches Patterns.PHONE, so mixed text is dropped rather than trimmed.
     */
    public final void sendTextToConnectedInput(final String text, boolean useBullet) {
        final InputState inputState = EmojiBarController.getInstance().getCurrent().inputState;
        if (inputState == null){
            return;
        }
        if (inputState.isPhoneField) {
            Matcher matcher = Patterns.PHONE.matcher(text);
            if (matcher.matches() && matcher.groupCount() > 0) {
                String phoneNumber = matcher.group(0);
                if (Utils2.isPresent(phoneNumber)) {
                    if (useBullet) {
                        commitTextBullet(phoneNumber);
                    } else {
                        commitTextForFont(phoneNumber);
                    }
                }
            }
        } else if (useBullet) {
            commitTextBullet(text);
        } else {
            commitTextForFont(text);
        }
    }

    public void updateDecayMinThreshold(int duration) {
        dictionaryFacilitator.updateDecayMinThreshold(duration);
    }

    /**
     * tryLock does not wait. If another thread holds the lock, the new set is dropped and the
     * previous one stays in use.
     */
    public void setEmojis(HashSet<String> emojis) {
        if (reentrantLock.tryLock()) {
            this.emojis = emojis;
            reentrantLock.unlock();
        }

    }

    public void setEmojisNew(LinkedHashSet<String> emojisNew) {
        if (reentrantLock.tryLock()) {
            this.orderedEmojis = emojisNew;
            reentrantLock.unlock();
        }
    }

    /**
     * Moves preDrawListener from the old extract TextView to the new one. A view whose
     * inputExtractEditText is missing or is not a TextView counts as no anchor.
     */
    @Override
    public void setExtractView(final View view) {
        final TextView previousCursorAnchorView = cursorAnchorView;

        super.setExtractView(view);

        final TextView newCursorAnchorView = view != null ? view.findViewById(android.R.id.inputExtractEditText) instanceof TextView
                ? (TextView) view.findViewById(android.R.id.inputExtractEditText) : null : null;
        // The same anchor, or null both times, means nothing to move. Adding the listener again
        // would register it twice on the same observer.
        if (previousCursorAnchorView == newCursorAnchorView) {
            return;
        }

        // Detach from the old anchor before replacing the reference, or the old view keeps calling
        // the listener.
        if (previousCursorAnchorView != null) {
            previousCursorAnchorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        cursorAnchorView = newCursorAnchorView;
        if (newCursorAnchorView != null) {
            newCursorAnchorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * newInputView must not be null, since it is searched for the strips right away.
     */
    @Override
    public void setInputView(final View newInputView) {
        super.setInputView(newInputView);
        mInputView = newInputView;

        suggestionStripView = (SuggestionStripView) newInputView.findViewById(R.id.suggestion_strip_view);
        ratingStripView = (RatingStripView) newInputView.findViewById(R.id.rating_strip_view);

        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null) {
            if (theme.getThemeType().equals("image"))
                suggestionStripView.setBackgroundColor(Color.parseColor(theme.getSuggestionsBarBackgroundColor()));
            else
                suggestionStripView.applyTheme(Color.parseColor(theme.getSuggestionsBarBackgroundColor()), theme);
        }

        if (hasSuggestionStripView()) {
            suggestionStripView.attachListener(this, newInputView);
        }
        inputLogic.addKeyboardListener(new InputViewHelper(this, newInputView));

    }

    /**
     * The language is recorded before the layout is selected. Font and subtype errors are logged
     * and not rethrown, so the language and layout already applied stay in place. The font is left
     * alone on reset.
     */
    public void setKeyboardLanguage(LayoutsModel layoutsModel, boolean isOnReset, boolean isOnSwipe) {
        clipboardText = layoutsModel.getLanguageLocale();
        KeyboardLanguageManager.getInstance().setKeyboardLanguage(layoutsModel);
        if (isOnSwipe) {
            mKeyboardSwitcher.prepareLanguageSwitch();
        }
        selectLayoutForKey(layoutsModel.getType());
        try {
            if (!isOnReset) {
                updateCurrentFont();
            }
            changeSubtype(isOnReset, isOnSwipe);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public void setKeyboardOpen(boolean isKeyboardOpen) {
        this.keyboardOpen = isKeyboardOpen;
    }

    /**
     * The composer is marked neutral before the neutral info is pushed to the strip.
     */
    @Override
    public void setNeutralSuggestionStrip() {
        final SuggestionInfo neutralSuggestion = SuggestionInfo.NEUTRAL;
        inputLogic.wordComposer.setSuggestionsNeutral(true);
        updateSuggestions(neutralSuggestion);
    }

    /**
     * Snapshots the state the slide works on. slideX is the moving left end, charCount the fixed
     * right end, lastSuggestion the committed text and suggestionIndex its length. Suggestion
     * updates are cancelled first so they cannot change the text mid-slide.
     */
    @Override
    public void setParametersForBackSpaceSlideMode() {
        mHandler.cancelSuggestionUpdate();
        inputLogic.prepareForBackSpaceSlide();
        slideX = selectionEnd;
        charCount = slideX;
        lastSuggestion = inputLogic.inputConnection.committedText.toString();
        suggestionIndex = lastSuggestion.length();
        // Clamps slideX to a valid index into lastSuggestion. With "one two three" (length 13) and
        // selectionEnd 13, slideX becomes 12 while charCount stays 13.
        if (slideX >= lastSuggestion.length()) {
            slideX = lastSuggestion.length() - 1;
        }
    }

    public void setPopTextView() {
        disposables.e(
                new h.a.r.e.a.e_2(() -> pickRandomClipItem()).i(h.a.t.a.c).f()
        );

    }

    /**
     * Moves the left end of the selection by whole words inside the text captured in
     * setParametersForBackSpaceSlideMode, keeping the right end fixed at charCount. Example with
     * "one two three", charCount 13 and slideX 12: a direction of -1 selects 8..13 ("three"); from
     * slideX 0 a direction of +1 selects 4..13 ("two three").
     */
    @Override
    public void setSelectionOnBackSpaceSlide(int slideDirection) {
        // A negative direction moves the selection start back by that many words, a positive one forward
        if (slideDirection < 0) {
            if (slideX == 0) {
                return;
            }
            int wordsToMove = slideDirection * -1;
            boolean isWord = false;
            int wordCount = 0;
            int moved = 0;
            // Walks left from slideX - 1. A word is counted only when a space follows non-space
            // characters in this walk, so leading spaces are skipped first. If no such space is
            // found, moved equals slideX and the selection starts at 0.
            for (int index = slideX - 1; index >= 0; index--, moved++) {
                if (!isWord) {
                    if (lastSuggestion.charAt(index) != ' ') {
                        isWord = true;
                    }
                } else if (lastSuggestion.charAt(index) == ' ') {
                    wordCount++;
                    if (wordCount == wordsToMove) {
                        break;
                    }
                    isWord = false;
                }
            }
            slideX -= moved;
            for (int index = 0; index < 5; index++) {
                inputLogic.inputConnection.setSelection(slideX, charCount);
            }
        } else if (slideDirection > 0) {
            // The left end has already reached the fixed right end, so there is nothing left to
            // shrink.
            if (slideX >= charCount) {
                return;
            }
            boolean isWord = false;
            int moved = 0;
            int wordCount = 0;
            // Walks right but never past suggestionIndex, the length of the captured text. The
            // selection start lands on the first character after the spaces that end the last
            // counted word.
            for (int i = slideX; i > -1 && i < suggestionIndex; i++, moved++) {
                if (!isWord) {
                    if (i < lastSuggestion.length() && lastSuggestion.charAt(i) != ' ') {
                        isWord = true;
                    }
                } else if (i < lastSuggestion.length() && lastSuggestion.charAt(i) == ' ') {
                    // Skip the run of spaces after the word
                    for (; i < suggestionIndex && lastSuggestion.charAt(i) == ' '; i++) {
                        moved++;
                    }
                    wordCount++;
                    if (wordCount == slideDirection) {
                        break;
                    }
                    isWord = false;
                }
            }
            slideX += moved;
            for (int i = 0; i < 5; i++) {
                inputLogic.inputConnection.setSelection(slideX, charCount);
            }
        }
    }

    public void setStartInputListener(OnStateChangedListener onStartInputListener) {
        emojiPalette = onStartInputListener;
    }

    /**
     * Returns true only when direct share is supported for the package and the commit succeeds.
     */
    public boolean shareFormat(Uri contentUri, String packageName) {
        if (isFormatDirectShareSupported(packageName)) {
            if (RichContentCommitter.getInstance(getApplicationContext()).commitContent("", packageName, contentUri, getCurrentInputEditorInfo(), getCurrentInputConnection(), getCurrentInputBinding())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A path ending in .webp switches to the webp sticker MIME. When gifShareReady is false,
     * nothing is committed and a failure is logged.
     */
    public boolean shareGif(Uri contentUri, String packageName) {
        String mimeGif = AppConstants2.MIME_GIF;
        if (contentUri != null && contentUri.getPath().endsWith(".webp")) {
            mimeGif = AppConstants2.MIME_WEBP_STICKER;
        }
        boolean isSuccess = false;
        if (gifShareReady && RichContentCommitter.getInstance(getApplicationContext()).commitContent("", mimeGif, contentUri, getCurrentInputEditorInfo(), getCurrentInputConnection(), getCurrentInputBinding())) {
            isSuccess = true;
        }

        if (isSuccess) {
            String stats = "Direct sharing android success";
            // A non-empty package name is prefixed and the message lowercased. With "pkg" the
            // label becomes "pkg direct sharing android success"; with "" it stays "Direct sharing
            // android success". packageName must not be null.
            if (!packageName.isEmpty()) {
                stats = " " + stats;
                stats = stats.toLowerCase();
            }
            stats = packageName + stats;
            EventLogger2.getInstance().logEventLegacy("keyboard view", stats, "direct_share_android_success_gif", "packageName:" + getCurrentPackageName(), System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
        } else {
            String stats = "Direct sharing android failed";
            if (!packageName.isEmpty()) {
                stats = " " + stats;
                stats = stats.toLowerCase();
            }
            stats = packageName + stats;
            EventLogger2.getInstance().logEventLegacy("keyboard view", stats, "direct_share_android_failed_gif", "packageName:" + getCurrentPackageName(), System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
        }
        return isSuccess;

    }

    /**
     * The webp sticker MIME is used only when the host app supports webp and the file extension is
     * webp; otherwise PNG is declared. No commit is tried unless hasSecondaryFeatures is set, and
     * that case is logged as a failure.
     */
    public boolean shareSticker(Uri contentUri, String packageName) {
        String type = FileUtils.getExtension(contentUri.toString());
        String mimePng = AppConstants2.MIME_PNG;

        String hostPackage = getCurrentPackageName();
        if (hostPackage != null && BobbleUtils.isWhatsAppPackage(hostPackage)) {
            if (type.equalsIgnoreCase("webp")) {
                mimePng = AppConstants2.MIME_WEBP_STICKER;
            }

        }

        boolean isSuccess = false;

        if (hasSecondaryFeatures && RichContentCommitter.getInstance(getApplicationContext()).commitContent("", mimePng, contentUri, getCurrentInputEditorInfo(), getCurrentInputConnection(), getCurrentInputBinding())) {
            isSuccess = true;
        }

        if (isSuccess) {
            String stats = "Direct sharing android success";
            if (!packageName.isEmpty()) {
                stats = " " + stats;
                stats = stats.toLowerCase();
            }
            stats = packageName + stats;
            EventLogger2.getInstance().logEventLegacy("keyboard view", stats, "direct_share_android_success_sticker", "packageName:" + getCurrentPackageName(), System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
        } else {
            String stats = "Direct sharing android failed";
            if (!packageName.isEmpty()) {
                stats = " " + stats;
                stats = stats.toLowerCase();
            }
            stats = packageName + stats;
            EventLogger2.getInstance().logEventLegacy("keyboard view", stats, "direct_share_android_failed_sticker", "packageName:" + getCurrentPackageName(), System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
        }

        // The caption is committed only when the current target is one of the caption targets. It
        // is cleared whenever present, so it is used once at most.
        if (isSuccess) {
            String value = (String) preferenceHelper.getStickerCaption().get();
            if (Utils2.isPresent(value)) {
                if (ContentPrefs.getInstance().getCaptionTargets().contains(ContentPrefs.getInstance().getCurrentTarget())) {
                    commitTextBullet(value);
                }
                ContentPrefs.getInstance().clearCaption();

            }
        }

        return isSuccess;
    }

    /**
     * Without a window token, the editor's own setting decides alone.
     */
    public boolean shouldShowLanguageSwitchKey() {
        final boolean shouldShowImes = inputStateHolder.getCurrent().isLanguageSwitchKeyEnabled();
        final IBinder token = getWindow().getWindow().getAttributes().token;
        if (token == null) {
            return shouldShowImes;
        }
        return keyboardSwitcherHelper.shouldShowSwitchKey(token, shouldShowImes);
    }

    /**
     * Without a suggestion strip the word is not added to the dictionary either.
     */
    @Override
    public void showAddToDictionaryHint(String word) {
        if (!hasSuggestionStripView()) {
            return;
        }

        setNeutralSuggestionStrip();
        addWordToUserDictionary(word);
    }

    /**
     * Clearing buggyInputMode makes showStickersOnRelaunch return false from now on.
     */
    public void showContentTabOnRelaunch(ContentType contentType, CustomStickerPackView.HeadPreference headPreference) {
        buggyInputMode = false;
        toggleContent(contentType, headPreference);
    }

    /**
     * Phone fields never show this bar, and nothing happens while the stored bar state is
     * "emojiBarShown". The emoji flag also covers contact fields; the numerical flag covers only
     * number and decimal fields.
     */
    public void showEmojiNumber(boolean setOnClickListener, boolean isPress) {
        if (inputStateHolder.getCurrent().inputState.isPhoneField) {
            return;
        }
        if (!"emojiBarShown".equalsIgnoreCase((String) preferenceHelper.getEmojiBarState().get())) {
            if (isPress) {
                if (setOnClickListener) {
                    EventLogger2.getInstance().logEventLegacy("keyboard view", "Top bar", "top_bar_open", "", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
                } else {
                    EventLogger2.getInstance().logEventLegacy("keyboard view", "Top bar", "top_bar_close", "", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
                }
            }
            boolean emoji = inputStateHolder.getCurrent().inputState.isNumberField || inputStateHolder.getCurrent().inputState.isDecimalField || inputStateHolder.getCurrent().inputState.isContactField;
            boolean numerical = inputStateHolder.getCurrent().inputState.isNumberField || inputStateHolder.getCurrent().inputState.isDecimalField;
            mKeyboardSwitcher.showEmojiNumberBar(setOnClickListener, emoji, numerical);
        }
    }

    public void showImportantNoticeContents() {
        final ImportantNoticeDialog dialog = new ImportantNoticeDialog(this, this);
        showDialog(dialog);
    }

    public final void showKeyboardView() {
        disableKeyboardSwitcherMode();
    }

    public void showMenuAfterSwiping() {
        suggestionStripView.showSuggestionStrip();
    }

    public void showMenuBarAndHideSuggestion() {
        SuggestionStripView ssv = suggestionStripView;
        if (ssv != null) {
            ssv.hideStrips();
        }
    }

    public void showMenuIcons() {
        suggestionStripView.resetStrips();
    }

    public void showSettingsScreen() {
        Intent intent = new Intent(this, MoreSettingsActivity.class);

        intent.setFlags(32768);
        intent.setFlags(268435456);
        startActivity(intent);
    }

    public boolean showStickersOnRelaunch() {
        return buggyInputMode;
    }

    /**
     * An empty result is replaced by NEUTRAL, which is compared by identity below. Contact fields
     * and unsuppressed phone fields with no text get contact or stored suggestions instead of a
     * neutral strip. If those lists are empty, the neutral info is shown.
     */
    @Override
    public void showSuggestionStrip(SuggestionInfo suggestionStripInfo) {
        final SuggestionInfo suggestionsInfo;
        if (suggestionStripInfo.isEmpty()) {
            suggestionsInfo = SuggestionInfo.NEUTRAL;
        } else {
            suggestionsInfo = suggestionStripInfo;
        }

        if (SuggestionInfo.NEUTRAL == suggestionsInfo && !inputStateHolder.getCurrent().inputState.isContactField && (!inputStateHolder.getCurrent().inputState.isPhoneField || inputStateHolder.getCurrent().inputState.suppressStoredSuggestions)) {
            setNeutralSuggestionStrip();
        } else if (SuggestionInfo.NEUTRAL == suggestionsInfo && inputStateHolder.getCurrent().inputState.isContactField && Utils2.isEmpty(getExtractedText())) {
            ArrayList<SuggestionInfo.Candidate> contactSuggestions = getContactSuggestions();
            if (contactSuggestions != null && contactSuggestions.size() > 0) {
                updateSuggestions(new SuggestionInfo(contactSuggestions, null, true, false, true, 6));
            } else {
                updateSuggestions(suggestionsInfo);
            }
        } else if (SuggestionInfo.NEUTRAL == suggestionsInfo && inputStateHolder.getCurrent().inputState.isPhoneField && !inputStateHolder.getCurrent().inputState.suppressStoredSuggestions && Utils2.isEmpty(getExtractedText())) {
            ArrayList<SuggestionInfo.Candidate> contactSuggestions = getStoredSuggestion();
            if (contactSuggestions != null && contactSuggestions.size() > 0) {
                updateSuggestions(new SuggestionInfo(contactSuggestions, null, false, false, false, 1));
            } else {
                updateSuggestions(suggestionsInfo);
            }
        } else {
            updateSuggestions(suggestionsInfo);
        }
        // Accessibility gets the info actually shown, but isPrediction comes from the caller's
        // original argument.
        AccessibilityHelper.getInstance().setSuggestion(suggestionsInfo, suggestionStripInfo.isPrediction);
    }

    /**
     * A service is not an activity context, so every activity started from here gets
     * FLAG_ACTIVITY_NEW_TASK added; a null intent goes straight to super.
     */
    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent);
    }

    /**
     * With a single language there is nothing to switch to, so the language screen opens instead.
     */
    @Override
    public void switchLanguage() {
        if (!ActiveLanguages.getInstance().hasOtherLanguage()) {
            openLanguagesActivity(false);
        } else {
            mKeyboardSwitcher.showLanguageSwitcher();
        }
    }

    /**
     * The language is advanced before the current layout is read. Any exception is logged and
     * swallowed, possibly after the move has already happened.
     */
    public void switchToNextSubtype() {
        try {
            ActiveLanguages.getInstance().switchToNextLayout();
            LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
            mKeyboardSwitcher.showLanguageName(layoutsModel.getLanguageName());
            setKeyboardLanguage(layoutsModel, false, true);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * The rating strip appears only when no content view, expanded view, action rows or content
     * bar icons are showing. Phone fields get a toast instead.
     */
    public void takeFeedback() {
        if (!inputStateHolder.getCurrent().inputState.isPhoneField) {
            final int countActonRows = mKeyboardSwitcher.getActionRowCount();
            final int countContentBarIcons = mKeyboardSwitcher.getContentBarIconCount();
            if (ratingStripView != null && !mKeyboardSwitcher.isContentViewShown() && !mKeyboardSwitcher.isExpandedViewShown() && countActonRows == 0 && countContentBarIcons == 0) {
                ratingStripView.setActionListener(this);
                ratingStripView.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(this, R.string.feedback_cannot_open_toast, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void toggleActions() {
        mKeyboardSwitcher.toggleActions();
    }

    @Override
    public void toggleCampaign() {
        mKeyboardSwitcher.toggleCampaign(getEditorFieldId());
    }

    @Override
    public void toggleClipboardClick() {
        sCanShowPredictions = true;
        mKeyboardSwitcher.toggleClipboard();
    }

    public void toggleContent(ContentType contentType) {
        toggleContent(contentType, null);
    }

    @Override
    public void toggleCustomise() {
        mKeyboardSwitcher.toggleCustomise(false);
    }

    /**
     * Does nothing while the emoji view is already showing.
     */
    @Override
    public void toggleEmojis() {
        if (mKeyboardSwitcher.isEmojiViewShown()) {
            return;
        }

        mKeyboardSwitcher.sendKeyCode(-11, 16384, -1);
    }

    @Override
    public void toggleFonts() {
        mKeyboardSwitcher.toggleFonts();
    }

    /**
     * 49 is the limit, so 50 or more characters trigger the toast. When this app's own
     * MainActivity is on top and the editor belongs to this package, the text is submitted instead
     * and false is returned even over the limit. Elsewhere, overlong text blocks the GIF view
     * unless long text is allowed.
     */
    public boolean toggleGifs() {
        int MAX_CHARS_FOR_GIF = 49;
        if (!getExtractedText().isEmpty() && "com.quadarix.bobbleapp.activities.MainActivity".equals(AppUtils.getTopActivityName(getApplicationContext()))) {
            if (getCurrentInputEditorInfo().packageName.equals(getPackageName())) {
                if (getExtractedText().length() > MAX_CHARS_FOR_GIF) {
                    Toast.makeText(this, getResources().getString(R.string.otf_limit), Toast.LENGTH_LONG).show();
                }
                // Falls back to a raw Enter key-down only when no editor action was performed and
                // a connection exists.
                if (!sendDefaultEditorAction(true) && getCurrentInputConnection() != null) {
                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                }
                return false;
            }
        }
        if (getExtractedText().length() > MAX_CHARS_FOR_GIF && !mKeyboardSwitcher.isLongTextAllowed()) {
            Toast.makeText(this, getResources().getString(R.string.otf_limit), Toast.LENGTH_LONG).show();
            return false;
        }
        mHandler.requestKeyboardRefresh();
        return true;
    }

    @Override
    public void toggleMic() {
        mHandler.requestKeyboardReset();
    }

    @Override
    public void toggleThemes() {
        mKeyboardSwitcher.toggleThemes();
    }


    /**
     * Returns quietly when no listener was registered or there is no clipboard service; failures
     * are logged, not thrown.
     */
    public void unregisterClipboardListener() {
        try {
            if (clipboardListener == null) {
                return;
            }

            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboardManager == null) {
                return;
            }

            clipboardManager.removePrimaryClipChangedListener(clipboardListener);
        } catch (Exception e) {
            DebugLog.logErrorWithException(TAG, "unregisterClipboardListener()", e);
        }
    }

    /**
     * The font helper is touched only when the stored font name differs from the one last applied.
     */
    public void updateCurrentFont() {
        String currentFont = (String) preferenceHelper.getCurrentFont().get();
        if (Utils2.isDifferentText(currentFontName, currentFont)) {
            currentFontName = currentFont;
            FontPreviewHelper.getInstance().setCurrentFont(currentFontName);
        }
    }
}
