package com.quadarix.bobbleapp.services;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.android.inputmethod.compat.CursorAnchorInfoWrapper;
import com.android.inputmethod.event.InputEvent;
import com.android.inputmethod.indic.ComposingBuffer;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.SubtypeManager;
import com.android.inputmethod.indic.ImeHelper;
import com.android.inputmethod.indic.ImportantNoticeDialog;
import com.android.inputmethod.indic.KeyboardEventReceiver;
import com.android.inputmethod.indic.ConfigChangeReceiver;
import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.indic.personalization.PersonalizationUpdater;
import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.indic.settings.KeyboardState;
import com.android.inputmethod.indic.suggestions.SuggestionStripCallback;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.appnext.adapter.MyAppsAdapter;
import com.android.inputmethod.keyboard.clipboard.ClipboardAnalytics;
import com.android.inputmethod.keyboard.clipboard.ClipboardState;
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener;
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs;
import com.android.inputmethod.keyboard.clipboard.ui.ClipboardListPresenter;
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardEditManager;
import com.android.inputmethod.latin.utils.DictionaryContext;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.acid.AcidLogger;
import com.quadarix.bobbleapp.acid.ComposingTextBuffer;
import com.quadarix.bobbleapp.acid.SentenceCompleteListener;
import com.quadarix.bobbleapp.acid.TextUpdateListener;
import com.quadarix.bobbleapp.analytics.KeyboardSessionEvents;
import com.quadarix.bobbleapp.keyboard.KeyboardTaskThread;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.analytics2.AppnextEventSender;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.PackageLists;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.rating.RatingCallback;
import com.quadarix.bobbleapp.rating.RatingStripView;
import com.quadarix.bobbleapp.speechToTextIme.LanguageRegistry;
import com.quadarix.bobbleapp.staticcontent.contentDialog.CommonSearchDialog;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.RichContentCommitter;
import com.quadarix.bobbleapp.util.TypingStats;
import com.quadarix.bobbleapp.util.Utils2;
import com.quadarix.bobbleapp.validation.ScriptFactory;
import com.quadarix.bobbleapp.validation.ScriptValidator;
import com.quadarix.bobbleime.sdk.activity.SelectLayoutActivity;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

/**
 * Input method service that ties key input, suggestions, clipboard tracking, content keyboards and
 * session analytics together. Most state lives for one show/hide cycle of the keyboard window.
 */
public class BobbleKeyboard extends InputMethodService
        implements DictionaryFacilitator.Listener, ImportantNoticeDialog.Listener,
        SuggestionStripView.StripListener, SuggestionStripCallback,
        MyAppsAdapter.OnAppClickListener, ShortcutListener, KeyboardActionListener, SentenceCompleteListener, TextUpdateListener, RatingCallback {

    private static boolean debugMode = false;
    public static String packageName;
    public static int sContentKeyboardExpansionHeight = 0;
    private com.android.inputmethod.keyboard.emoji.OnStateChangedListener emojiPalette;
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener;

    /**
     * Static, so the clip state is shared by every instance and survives between sessions. It is
     * updated in processClipboardItem and onWindowHidden.
     */
    public static ClipboardState sCurrentClipboard = new ClipboardState();

    private String clipboardText;

    public boolean buggyInputMode;
    private boolean fullScreenTouchAccess;
    public int previousExtractedStringLength = 0;

    private boolean inputRestarted = false;

    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(new DictionaryContext(this));
    private final PersonalizationHelper personalizationHelper = new PersonalizationHelper(this,
            dictionaryFacilitator);
    /**
     * The callback asks for a suggestion update with zero delay once the personalization task
     * calls back.
     */
    private final PersonalizationUpdater personalizationHelper2 = new PersonalizationUpdater(this,
            dictionaryFacilitator, new Runnable() {
        @Override
        public void run() {
            mHandler.scheduleSuggestionUpdate(0);
        }
    });
    private final InputLogic inputLogic = new InputLogic(this, this, dictionaryFacilitator);
    /**
     * Starts with capacity 1. The SparseArray grows if more tags are stored.
     */
    public final SparseArray<Object> messageTags = new SparseArray<>(1);
    private final BroadcastReceiver configReceiver = new ConfigChangeReceiver(this);
    private final BroadcastReceiver broadcastReceiver = new KeyboardEventReceiver(this);
    private final BroadcastReceiver ringerModeReceiver;
    private final EmojiBarController inputStateHolder;
    public final KeyboardHandler mHandler = new KeyboardHandler(this);
    public static String sUniqueSessionId = "";

    private int cursorPosition = 0;
    private String idPrefix = "id_";
    private String pendingText = "";
    private long lastEventTime = 0l;
    private boolean inputViewCreated = false;
    private long lastRequestTime = 0l;
    private boolean isRequestPending = false;


    private String currentLanguage = "";
    private int selectionStart = 0;
    private int selectionEnd = 0;
    private boolean backSpaceSlideModeActive = false;
    private int inputType = 0;
    private final SubtypeManager fontManager;

    private boolean dictionaryUnavailable = false;
    private String lastLanguage = "";
    private HashSet<String> emojis = new HashSet<>();
    private boolean gifShareReady = false;
    private boolean hasSecondaryFeatures = false;
    private final boolean fullscreenDisabled;
    private h.a.o.a disposables = new h.a.o.a();
    private boolean isPredictionEnabled = false;
    private ScriptValidator bobblePreferences = ScriptFactory.createDefault();
    private ComposingTextBuffer acdManager = ComposingTextBuffer.getInstance();
    private ImeHelper imeHelper;
    private RatingStripView ratingStripView;
    private ConcurrentHashMap<String, Long> wordTimestamps = new ConcurrentHashMap<>();
    private KeyboardTaskThread feedbackManager;
    private static final intentdetection.core.engine.TaskQueue backgroundTaskQueue = new intentdetection.core.engine.TaskQueue();
    /**
     * Static flag that pasteClipboard clears and the handler turns back on later, so suggestions
     * stay off while pasted text is sent.
     */
    public static boolean sCanShowPredictions = true;
    private AppPrefs2 appSettings;
    public final KeyboardController mKeyboardSwitcher;
    private SuggestionStripView suggestionStripView;

    @Override
    public void onStartInputView(final EditorInfo attribute, final boolean restarting) {
        // The open-time baseline is taken only on a fresh start before the input view exists.
        // onWindowShown subtracts it to log how long opening took.
        if (!restarting && !inputViewCreated) {
            lastEventTime = System.currentTimeMillis();
        }
        String currentPackageName = getCurrentPackageName();
        AppnextEventSender.getInstance().queueEvent(currentPackageName);
        setKeyboardOpen(true);
        resetStatesSetByBackSpaceSlideMode(true);
        inputRestarted = restarting;
        mHandler.onStartInput2(attribute,restarting);
        dismissFullScreenTouchAccess();

        if (!restarting) {
            Bundle bundle = new Bundle();
            bundle.putString("currentLanguageCode", currentLanguage);

            ThemeManager themeManager = ThemeManager.getInstance();
            if (!themeManager.validateBackgroundImage(getApplicationContext())) {
                mKeyboardSwitcher.reloadTheme();
            }
        }
        // The validator is rebuilt from the current language on every start, including restarts,
        // and handed to the input logic before any typing.
        bobblePreferences = ScriptFactory.forLanguage(currentLanguage.toLowerCase());
        inputLogic.setSuggestionSource(bobblePreferences);
        previousExtractedStringLength = 0;
        String[] backgroundThreadpdatedMimeTypes = new String[]{AppConstants2.MIME_GIF, AppConstants2.MIME_PNG, AppConstants2.MIME_JPEG, AppConstants2.MIME_WEBP_STICKER};
        for (String mimeType : backgroundThreadpdatedMimeTypes) {
            // A MIME type only counts when the editor accepts it and PackageLists also reports the
            // container package as outdated. GIF support sets gifShareReady; PNG, JPEG or WebP
            // sticker support sets hasSecondaryFeatures. Neither flag is cleared here, so once set
            // it stays true across later starts.
            boolean supportsNewMimeType = RichContentCommitter.getInstance(getApplicationContext()).supportsMimeType(attribute, mimeType, getCurrentInputConnection(), getCurrentInputBinding());
            if (supportsNewMimeType) {
                supportsNewMimeType = PackageLists.getInstance().isVersionOutdated(getContainerPackageName());
            }
            if (supportsNewMimeType) {
                if (mimeType.equals(AppConstants2.MIME_GIF)) {
                    gifShareReady = true;
                } else if (mimeType.equals(AppConstants2.MIME_PNG) || mimeType.equals(AppConstants2.MIME_JPEG) || mimeType.equals(AppConstants2.MIME_WEBP_STICKER)) {
                    hasSecondaryFeatures = true;
                }
            }
        }

        // lastLanguage is filled once with the device id. The stored id is preferred, and a
        // freshly read id is written back, so later starts skip both lookups.
        if (lastLanguage.isEmpty()) {
            lastLanguage = DeviceInfoPrefs.getInstance().getDeviceId();
            if (lastLanguage.isEmpty()) {
                lastLanguage = AppUtils.getDeviceId(getApplicationContext());
                DeviceInfoPrefs.getInstance().setDeviceId(lastLanguage);
            }
        }

        // If the listener cannot be attached, the error is logged and the listener is cleared.
        // Startup of the input view continues either way.
        try {
            AcidLogger.getInstance((Context) this).setListener((SentenceCompleteListener) this);
        }catch (Exception e){
            AcidLogger.getInstance((Context) this).clearListener();
            DebugLog.logException(e);
        }

        (new h.a.r.e.a.e_2(() -> flushPendingEvents())).i(h.a.t.a.c).f();
    }

    @Override
    public void onTextInput(String text, int shiftState) {
        InputEvent inputEvent = InputEvent.createTextEvent(text, 0);
        handleKeyboardEvent(inputLogic.onKeyEvent(inputStateHolder.getCurrent(), inputEvent, mKeyboardSwitcher.getKeyboardShiftMode(), mHandler, shiftState, mKeyboardSwitcher.getMainKeyboardView().getHeight(), selectionStart, selectionEnd));
        mKeyboardSwitcher.onCodeInput(-4, getSuggestionMode(), getTransliterationMode());
        // In varnmala layouts the keyboard shift is requested again after every text input.
        if (ActiveLanguages.getInstance().getCurrentLayout().isVarnmalaMode()) {
            mHandler.requestKeyboardShift(false, false);
        }
        if (!inputLogic.inputConnection.isDeleting()) {
            feedbackManager.setDeleting(false);
        }
        handleMenuAnimations();

    }

    @Override
    public void onTextUpdate(String string) {
        if (suggestionStripView != null) {
            suggestionStripView.updateSuggestions(string, false);
        }
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.onTextUpdate(string);
        }
    }

    @Override
    public void onUpdateBatchInput(ComposingBuffer batch) {
        inputLogic.onUpdateSuggestions(inputStateHolder.getCurrent(), batch, mKeyboardSwitcher);
    }

    /**
     * Update cursor and anchor information
     *
     * @param cursorAnchorInfo cursor and anchor information
     */
    @Override
    public void onUpdateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {

        // Cursor anchor updates are ignored while the editor runs in fullscreen mode.
        if (isFullscreenMode())
            return;
        inputLogic.onUpdateCursorAnchorInfo(CursorAnchorInfoWrapper.wrap(cursorAnchorInfo));
    }

    /**
     * Update status of whether main dictionary is available for current language
     */
    @Override
    public void onUpdateMainDictionaryAvailability(boolean mainDictionaryAvailable) {
        final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            // The main dictionary is marked available only when the facilitator reports it,
            // dictionaryUnavailable is false and the current language is English.
            mainKeyboardView.setMainDictionaryAvailability(mainDictionaryAvailable && !dictionaryUnavailable && isCurrentLanguageEnglish());
        }
        if (mainDictionaryAvailable && dictionaryUnavailable) {
            inputLogic.onDestroy();
        }
        mHandler.requestKeyboardShift(true, false);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart,
            int newSelEnd, int candidatesStart, int candidatesEnd) {

        // The selection is stored before anything else. onTextInput and pickSuggestionManually
        // pass these values to the input logic.
        selectionStart = newSelStart;
        selectionEnd = newSelEnd;
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart,
                newSelEnd, candidatesStart, candidatesEnd);
        acdManager.setComposingStart(candidatesStart);
        acdManager.setComposingEnd(candidatesEnd);
        final KeyboardState state = inputStateHolder.getCurrent();
        // While selection updates are blocked, the input logic is not told of the move. The text
        // before the cursor below is still updated.
        if (!state.isSelectionUpdateBlocked) {
            final boolean resetComposing = inputLogic.onUpdateSelection(
                    oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                    state, inputType
            );
            if (resetComposing) {
                mKeyboardSwitcher.requestUpdatingShiftState(getSuggestionMode(),getTransliterationMode());
            }
        }
        String bufferContent = ComposingTextBuffer.getInstance().getText();
        if (bufferContent != null) {
            // The text before the cursor is a prefix of the composing buffer. For example, buffer
            // "hello" with newSelStart 3 gives "hel". A cursor at 0 or past the buffer end gives
            // "". A negative start matches neither branch, so nothing is sent.
            if (newSelStart == 0 || bufferContent.length() < newSelStart) {
                mKeyboardSwitcher.setTextBeforeCursor("",true);
            } else if (newSelStart > 0) {
                mKeyboardSwitcher.setTextBeforeCursor(bufferContent.substring(0, newSelStart),false);
            }
        }

    }

    @Override
    public void onUserAcknowledgmentOfImportantNoticeDialog(int actionType) {
        setNeutralSuggestionStrip();
    }

    @Override
    public void onViewClicked(boolean focusChanged) {
        resetStatesSetByBackSpaceSlideMode(true);
        super.onViewClicked(focusChanged);

        // The cast unboxes the preference value, so that value must be a Boolean.
        if((Boolean)appSettings.hasUserAcceptedTermsOfUser().get() ){
            disableKeyboardSwitcherMode();
        } else {
            if (suggestionStripView != null) {
                suggestionStripView.hidePopTextIfNeeded();
            }
        }
        CommonSearchDialog.Companion.dismissDialog();
        isRequestPending = true;

    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        isPredictionEnabled = false;
        ClipboardEditManager.getInstance().reset();

        if (ratingStripView != null) {
            onRatingCanceled();
        }
        if (suggestionStripView != null)
            suggestionStripView.updatePopTextVisibility(false);
        if (sCurrentClipboard.hasClip()) {
            // Each hide counts one more session for the current clip. The clip stays in the strip
            // only while it has not been pasted and the count is below the session limit. With a
            // limit of 3, it shows after the first and second hides and not after the third.
            sCurrentClipboard.setSessionCount(sCurrentClipboard.getSessionCount() + 1);
            ClipboardState clipboardState = sCurrentClipboard;
            clipboardState.setShowInStrip(!clipboardState.isPasted()
                    && sCurrentClipboard.getSessionCount() < ClipboardPrefs.Companion.getInstance().getSessionLimit());
        }

        if (suggestionStripView != null && suggestionStripView.isClipboardShown()) {
            suggestionStripView.updateClipboard(false, false);
        }
        MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.dismissPopups();
        }
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.onWindowHidden();
        }
        // Any exception in this block is logged. It also skips the session-count increment when
        // the preference read fails first.
        try {
            if ((boolean) appSettings.isExpandContentKeyboardHeightEnabled().get()) {
                mKeyboardSwitcher.setExpandRequested(false);
                if (mKeyboardSwitcher.isHeightExpanded()) {
                    mKeyboardSwitcher.setHeightExpanded(false);
                    mKeyboardSwitcher.resetKeyboardHeight();
                }
            } else {
                sContentKeyboardExpansionHeight = 0;
            }
            KeyboardPrefs.getInstance().incrementKeyboardSessionCount();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        acdManager.clear();
        // When no start time was recorded, timing starts now, so the logged session length comes
        // out close to zero. The value is reset to 0 at the end, so each hide logs once.
        if (lastRequestTime == 0l) {
            lastRequestTime = System.currentTimeMillis();
        }
        if (lastRequestTime != 0l) {
            long timeTaken = System.currentTimeMillis() - lastRequestTime;
            KeyboardSessionEvents.logKeyboardSessionClosed(idPrefix, getCurrentPackageName(), timeTaken);
            TypingStats.sendTypingSummary();
            if (lastRequestTime != 0l) {
                EventLogger2.getInstance().logKeyboardCloseTime(timeTaken, getCurrentPackageName(), this);
                (new h.a.r.e.a.e_2(() -> updateIconUsageCounts())).i(h.a.t.a.b_3).f();
            }
            lastRequestTime = 0;
        }
        
        if(disposables!=null){
            disposables.g();
        }
    }

    /**
     * Window shown
     */
    @Override
    public void onWindowShown() {
        super.onWindowShown();
        setPopTextView();
        // isPredictionEnabled is cleared in onWindowHidden. Session-open logging and the
        // switcher's onWindowShown therefore run once per show, not on every repeated show call.
        if (!isPredictionEnabled) {
            try {
                // This local shadows the inputType field. It defaults to "password"; numeric
                // fields give "numeric", and any field that is none of the password kinds gives
                // "text".
                String inputType = "password";
                idPrefix = "id_";
                long currentTimeMillis = System.currentTimeMillis();
                // The session id is "id_" followed by the current time in milliseconds. The
                // app-wide id is only replaced when it is empty or still the bare prefix.
                idPrefix += String.valueOf(currentTimeMillis);
                if(BobbleApp.getInstance().sessionId.isEmpty() || BobbleApp.getInstance().sessionId.equals("id_")){
                    BobbleApp.getInstance().sessionId = idPrefix;
                }
                sUniqueSessionId = idPrefix;
                if (EmojiBarController.getInstance().getCurrent().inputAttributes.isNumericField) {
                    inputType = "numeric";
                } else if (!(EmojiBarController.getInstance().getCurrent().inputAttributes.isPasswordField
                        || EmojiBarController.getInstance().getCurrent().inputAttributes.isWebPasswordField
                        || EmojiBarController.getInstance().getCurrent().inputAttributes.isVisiblePasswordField)) {
                    // Text input type
                    inputType = "text";
                }

                long timeTaken = currentTimeMillis - lastEventTime;
                int orientation = getResources().getConfiguration().orientation;
                String orientationName = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? "landscape" : "portrait";
                KeyboardSessionEvents.logKeyboardSessionOpened(idPrefix, getCurrentPackageName(), inputType, timeTaken, orientationName);
                KeyboardSessionEvents.logKeyboardOpenedTime(timeTaken, inputViewCreated);
            } catch (Exception e) {
                DebugLog.logException(e);
            }

            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.onWindowShown();
            }
        }
        // pendingText holds the last package name seen, so onPackageChanged fires only when the
        // editor belongs to a different package than before.
        if (Utils2.isDifferentText(pendingText, getCurrentPackageName())) {
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.onPackageChanged();
                pendingText = getCurrentPackageName();
            }

        }
        isPredictionEnabled = true;
        if (mHandler != null) {
            mHandler.requestKeyboardUpdate();
        }

        // Cleared so the next fresh onStartInputView takes a new open-time baseline.
        inputViewCreated = false;
    }

    /**
     * Open gif/mojis keyboard
     *
     * @return True if succefully open
     */
    @Override
    public boolean openGIFKeyboard() {
        // Inside this app's MainActivity, with text already typed, the text is submitted instead.
        // The default editor action is tried first, then an ENTER key-down event is sent. The
        // keyboard is not opened, and false is returned.
        if (!getExtractedText().isEmpty() && "com.quadarix.bobbleapp.activities.MainActivity".equals(AppUtils.getTopActivityName(getApplicationContext())) && getCurrentInputEditorInfo().packageName.equals(getPackageName())) {
            if (getExtractedText().length() > 49) {
                Toast.makeText(this, getResources().getString(R.string.otf_limit), Toast.LENGTH_LONG).show();
            }
            if (!sendDefaultEditorAction(true)) {
                if (getCurrentInputConnection() != null) {
                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                }
            }
            return false;
        } else {
            // More than 49 characters blocks opening, unless a content view is already open.
            if (getExtractedText().length() > 49 && !mKeyboardSwitcher.isContentViewOpen()) {

                Toast.makeText(this, getResources().getString(R.string.otf_limit), Toast.LENGTH_LONG).show();
                return false;
            } else {
                mHandler.requestKeyboardRefresh();
                return true;
            }
        }
    }

    /**
     * Open languages
     */
    public void openLanguagesActivity(boolean fromSettings) {
        Intent dialogIntent = new Intent(getApplicationContext(), SelectLayoutActivity.class);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dialogIntent.putExtra("source", 0);
        dialogIntent.putExtra("finish_on_add", true);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(dialogIntent);
    }

    /**
     * Open Offers
     */
    @Override
    public void openOffers() {
        EventLogger2.newEventBuilder().setEventType("feature").setScreenName("kb_home")
                .setEventAction("kb_special_offers_icon_clicked").addLabel("session_id", sUniqueSessionId).addLabel("package_name", packageName).log();
        onQuickAccessIconTap();
    }

    @Override
    public void openQuickReplyToggles(IconType type) {
        mKeyboardSwitcher.openQuickReplyToggles(type);
    }

    /**
     * Open sticker keyboard
     *
     * @return True if succefully opened
     */
    @Override
    public boolean openStickerKeyboard(boolean fromSettings) {
        // Same gating as openGIFKeyboard. The only difference is that a successful open requests
        // the keyboard state with fromSettings.
        if (!getExtractedText().isEmpty() && "com.quadarix.bobbleapp.activities.MainActivity".equals(AppUtils.getTopActivityName(getApplicationContext())) && getCurrentInputEditorInfo().packageName.equals(getPackageName())) {
            if (getExtractedText().length() > 49) {
                Toast.makeText(this, getResources().getString(R.string.otf_limit), Toast.LENGTH_LONG).show();
            }
            if (!sendDefaultEditorAction(true)) {
                if (getCurrentInputConnection() != null) {
                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                }
            }
            return false;
        } else {
            if (getExtractedText().length() > 49 && !mKeyboardSwitcher.isContentViewOpen()) {
                Toast.makeText(this, getResources().getString(R.string.otf_limit), Toast.LENGTH_LONG).show();
                return false;
            } else {
                mHandler.requestKeyboardState(fromSettings);
                return true;
            }
        }
    }

    @Override
    public void pasteClipboard(String clip) {
        // Predictions are switched off before the clip is sent and turned back on after a delay,
        // so the pasted text does not produce suggestions.
        sCanShowPredictions = false;
        sendTextToConnectedInput(clip, false);
        mHandler.enablePredictionsDelayed();
        ClipboardAnalytics.Companion.onClipPasted(clip);
    }

    /**
     * Personalize current words
     */
    public synchronized void personaliseWords(String word) {
        if (Utils2.isPresent(word)) {
            inputLogic.startComposing(inputStateHolder.getCurrent(), word);
        }
    }

    /**
     * Pick Suggestion manually
     */
    @Override
    public void pickSuggestionManually(SuggestionInfo.Candidate candidate, int index) {
        handleKeyboardEvent(inputLogic.onSuggestionPicked(inputStateHolder.getCurrent(), candidate, mKeyboardSwitcher.getKeyboardShiftMode(), mKeyboardSwitcher.getCurrentScriptId(), mHandler, index, mKeyboardSwitcher.getMainKeyboardView().getHeight(), selectionStart, selectionEnd));
        try {
            if (mKeyboardSwitcher.isVoiceInputMode() && Utils2.isPresent(mKeyboardSwitcher.getVoiceInputText())) {
                JSONObject jsonObject = new JSONObject();
                // Any failure while building or logging this voice event is swallowed. The
                // suggestion has already been applied above.
                jsonObject.put("type", LanguageRegistry.getDisplayEngineName((String) appSettings.getVoiceInputService().get()));
                jsonObject.put("language", LanguageRegistry.getSpeechIdentifier(KeyboardPrefs.getInstance().getSelectedVoiceLanguage()));
                EventLogger2.getInstance().logEvent("Voice input screen", "Voice ouput partial deletion", "voice_ouput_partial_deletion", jsonObject.toString(), System.currentTimeMillis() / 1000);
            }
        } catch (Exception e) {
        }
    }

    public void processClipboardItem(String clipText) {
        String clipHistory = ClipboardPrefs.Companion.getInstance().getClipHistory();
        ClipboardListPresenter clipboardListPresenter = new ClipboardListPresenter(this,
                (Long) appSettings.getClipRemovalTime().get());
        // Blank history means there is nothing to compare against, so the clip is always saved and
        // becomes the current clip with a reset state.
        if (Utils2.isBlank(clipHistory)) {
            clipboardListPresenter.saveClipboard(clipText);
            ClipboardPrefs.Companion.getInstance().addClip(clipText);
            ClipboardPrefs.Companion.getInstance().saveClips();

            sCurrentClipboard.setText(clipText);
            sCurrentClipboard.setCopiedTime(System.currentTimeMillis());
            sCurrentClipboard.setShowInStrip(true);
            sCurrentClipboard.setPasted(false);
            sCurrentClipboard.setDismissed(false);
            sCurrentClipboard.setSessionCount(0);
            sCurrentClipboard.setSessionId(sUniqueSessionId);
        } else {
            // The history is not blank here, so it has at least one character. Its last character
            // is compared with the clip marker.
            String lastClipChar = clipHistory.substring(clipHistory.length() - 1);
            String withoutLastChar = clipHistory.substring(0, clipHistory.length() - 1);

            // The clip is dropped as a duplicate when it equals the history minus its last
            // character and that last character is not the marker.
            if (clipText.equals(withoutLastChar) &&
                    !lastClipChar.equals(ClipboardPrefs.Companion.getClipMarker())) {
                return;
            }

            clipboardListPresenter.saveClipboard(clipText);
            ClipboardPrefs.Companion.getInstance().addClip(clipText);
            ClipboardPrefs.Companion.getInstance().saveClips();
            // A new clip starts with session count 0, not pasted and not dismissed. It is tagged
            // with this session's id so onWindowHidden can start counting sessions for it.
            sCurrentClipboard.setText(clipText);
            sCurrentClipboard.setCopiedTime(System.currentTimeMillis());
            sCurrentClipboard.setShowInStrip(true);
            sCurrentClipboard.setPasted(false);
            sCurrentClipboard.setDismissed(false);
            sCurrentClipboard.setSessionCount(0);
            sCurrentClipboard.setSessionId(sUniqueSessionId);
        }
    }

    /**
     * Unregisters the receivers and resets the input logic
     */
    public void recycle() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. All three must be registered before this is called.
        unregisterReceiver(configReceiver);
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(ringerModeReceiver);
        inputLogic.resetState();
    }

    /**
     * Refresh suggestions of entire layout
     */
    @Override
    public void refreshSuggestions() {
        inputLogic.updateAutoCompletion(
                inputStateHolder.getCurrent(), true, mKeyboardSwitcher.getCurrentScriptId());
    }

    /**
     * Registers a listener for changes of the primary clip
     */
    public void registerClipboardListener(Context context) {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        // If no clipboard service is available, no listener is registered and the method returns
        // silently.
        if (clipboard == null) return;
        clipboardListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                BobbleKeyboard.this.readClipboard(clipboard);
            }
        };
        clipboard.addPrimaryClipChangedListener(clipboardListener);
    }

    /**
     * Request full screen touch access
     */
    public void requestFullScreenTouchAccess() {
        fullScreenTouchAccess = true;
    }

    /**
     * Reset states applied/set by back space slide mode
     */
    @Override
    public void resetStatesSetByBackSpaceSlideMode(boolean resetBoolean) {
        // Passing true shows the suggestion strip again and turns input recording back on. The
        // slide mode flag is always cleared.
        setSuggestionStripShown(resetBoolean);
        setInputRecordingEnabled(resetBoolean);
        backSpaceSlideModeActive = false;
    }

    /**
     * Reset main dictionary
     */
    public void resetSuggestMainDict() {
        final KeyboardState state = inputStateHolder.getCurrent();
        // The dictionaries are reloaded for the facilitator's current locale, using the contacts
        // and personalization settings current at the time of the call.
        dictionaryFacilitator.resetDictionaries(this,
                dictionaryFacilitator.getLocale(), state.useContactsDict, state.usePersonalizedDicts,
                true, this);
    }
}
