package com.quadarix.bobbleapp.services;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.TextView;

import com.android.inputmethod.compat.CursorAnchorInfoWrapper;
import com.android.inputmethod.event.InputEvent;
import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.ImeHelper;
import com.android.inputmethod.indic.ImportantNoticeDialog;
import com.android.inputmethod.indic.SubtypeManager;
import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.indic.personalization.PersonalizationUpdater;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.indic.suggestions.SuggestionStripCallback;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.appnext.adapter.MyAppsAdapter;
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener;
import com.android.inputmethod.keyboard.emoji.OnStateChangedListener;
import com.android.inputmethod.keyboard.fonts.FontPreviewHelper;
import com.android.inputmethod.latin.utils.DictionaryContext;
import com.android.inputmethod.latin.utils.CursorAnchorInfoUtils;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.android.inputmethod.latin.utils.ViewLayoutUtils;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.acid.SentenceCompleteListener;
import com.quadarix.bobbleapp.acid.TextUpdateListener;
import com.quadarix.bobbleapp.data.local.DictionaryDatabase;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.keyboard.KeyboardTaskThread;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.IntentPrefs;
import com.quadarix.bobbleapp.rating.RatingCallback;
import com.quadarix.bobbleapp.rating.RatingStripView;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.staticcontent.ContentType;
import com.quadarix.bobbleapp.staticcontent.stickerSetting.customUi.CustomStickerPackView;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.TypingStats;
import com.quadarix.bobbleapp.util.Utils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Input method service that routes key events to the input controller and keeps per-session typing
 * state, which is reset when the input view finishes.
 */
public class BobbleKeyboard extends InputMethodService
        implements
        ImportantNoticeDialog.Listener,
        DictionaryFacilitator.Listener,
        SuggestionStripView.StripListener,SuggestionStripCallback,
        MyAppsAdapter.OnAppClickListener,
        ShortcutListener,
        KeyboardActionListener,
        SentenceCompleteListener,
        TextUpdateListener,
        RatingCallback {

    public final KeyboardController mKeyboardSwitcher;

    private KeyboardTaskThread feedbackManager;
    private KeyboardTaskThread emojiMappingLoader;
    private OnStateChangedListener emojiPalette;
    private ImeHelper imeHelper;
    public boolean revertTriggered;
    private String clipboardText;
    public View mInputView;
    private boolean inputRestarted = false;
    /**
     * Static, so these totals are shared by every instance; they are logged and zeroed in
     * finishInputViewInternal.
     */
    public static int wordDiffSum = 0, actualWordTotalLenghtSum =0;

    private final DictionaryFacilitator dictionaryFacilitator =
            new DictionaryFacilitator(new DictionaryContext(this));

    private final PersonalizationHelper personalizationHelper =
            new PersonalizationHelper(this, dictionaryFacilitator);

    private final PersonalizationUpdater personalizationHelper2 =
            new PersonalizationUpdater(this, dictionaryFacilitator,
                    new Runnable() {
                        @Override public void run() {
                            // A zero delay asks for a suggestion refresh as soon as the handler
                            // runs it.
                            mHandler.scheduleSuggestionUpdate(0);
                        }
                    });

    private final InputLogic inputLogic = new InputLogic(this, this,
            dictionaryFacilitator);

    public final KeyboardHandler mHandler = new KeyboardHandler(this);
    private String currentLanguage = "";
    private SuggestionStripView suggestionStripView;
    private RatingStripView ratingStripView;
    private AlertDialog alertDialog;
    private AppPrefs2 appSettings;
    private HashMap<String, Integer> keyboardLayoutMap;


    public static boolean enterKeyExpandhack;

    private int selectionStart = 0, selectionEnd = 0;
    private TextView cursorAnchorView;

    private boolean isKeyboardOpen = false, batchInputActive = false;
    private final EmojiBarController inputStateHolder;
    private boolean dictionaryUnavailable = false;


    private final SubtypeManager fontManager;
    private boolean isTyping = false, isSwitching = false;
    private boolean gifShareReady = false;
    private boolean hasSecondaryFeatures = false;
    private h.a.o.a disposables2 = new h.a.o.a();
    private List<String> featureUsedList = new ArrayList<>();
    private ConcurrentHashMap<String, Long> wordTimestamps = new ConcurrentHashMap<>();

    private static final intentdetection.core.engine.TaskQueue backgroundTaskQueue= new intentdetection.core.engine.TaskQueue();


    private Handler handler = new Handler();

    private final Runnable pendingUpdate;

    @Override
    public void updateFullscreenMode() {
        // The window itself always fills the screen; only the input area and input view heights
        // change with the fullscreen mode.
        final Window window = getWindow().getWindow();
        ViewLayoutUtils.updateLayoutHeightOf(window, ViewGroup.LayoutParams.MATCH_PARENT);
        if (null != mInputView) {
            // In fullscreen mode the input area wraps its content; otherwise it and the input view
            // fill the available height.
            final int layoutHeight = isFullscreenMode() ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            final View inputArea = window.findViewById(android.R.id.inputArea);
            ViewLayoutUtils.updateLayoutHeightOf(inputArea, layoutHeight);
            ViewLayoutUtils.updateLayoutGravityOf(inputArea, Gravity.BOTTOM);
            ViewLayoutUtils.updateLayoutHeightOf(mInputView, layoutHeight);
        }
        // Runs after the layout changes, and suggestions are toggled afterwards so they follow the
        // mode that super has just applied.
        super.updateFullscreenMode();
        inputLogic.setSuggestionsEnabled(isFullscreenMode());
    }

    public void updateLanguage(LayoutsModel newModel, LayoutsModel currentModel) {
        DebugLog.logError("LanguageDebugging", "updateLanguage() called");
        // Only updates within one language are handled here; a language change is left to the
        // subtype switch path.
        if (newModel.getLanguageId() != currentModel.getLanguageId()) {
            return;
        }

        // Each resource below reloads only when its URI differs, so unchanged mappings are not
        // reloaded.
        if (!Utils2.isEqual(newModel.getDictionaryUri(), currentModel.getDictionaryUri())) {
            DebugLog.logError("LanguageDebugging", "updateLanguage() - reloading main dictionary");
            Intent intent = new Intent();
            intent.setAction("com.reload.dictionary");
            BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
        }

        if (!Utils2.isEqual(newModel.getKeywordEmojiMappingUri(), currentModel.getKeywordEmojiMappingUri()) ||
                !Utils2.isEqual(newModel.getLatinKeywordEmojiMappingUri(), currentModel.getLatinKeywordEmojiMappingUri())) {
            DebugLog.logError("LanguageDebugging", "updateLanguage() - reloading emoji mapping");
            emojiMappingLoader.reloadEmojiMap();
        }

        if (!Utils2.isEqual(newModel.getTransliterationMappingUri(), currentModel.getTransliterationMappingUri())) {
            DebugLog.logError("LanguageDebugging", "updateLanguage() - reloading transliteration mapping");
            // dictionaryUnavailable is set true by setupTransliteration only when the subtype
            // carries a TransliterationMethod, so this reload only runs while transliteration is
            // active.
            if (dictionaryUnavailable) {
                InputMethodSubtype mSubtype = fontManager.getCurrentSubtype();
                if (mSubtype.containsExtraValueKey("TransliterationMethod")) {
                    try {
                        String transliterationMethod = mSubtype.getExtraValueOf("TransliterationMethod");
                        inputLogic.initTransliterator(true, transliterationMethod, getApplicationContext(), System.currentTimeMillis());
                    } catch (Exception e) {
                        DebugLog.logErrorWithException("LanguageDebugging", "Error in loading transliteration", e);
                    }
                }
            }
        }

        if (!Utils2.isEqual(newModel.getTransliterationModelURI(), currentModel.getTransliterationModelURI())) {
            DebugLog.logError("LanguageDebugging", "updateLanguage() - reloading transliteration wfst mapping");
            if (dictionaryUnavailable) {
                inputLogic.loadTransliterator(true, getApplicationContext(), System.currentTimeMillis());
            }
        }

        // Applies only when the current model is already in transliteration mode and the algorithm
        // order differs.
        if ((currentModel.isTransliterationMode() && !Utils2.isEqual(newModel.getTransliterationAlgoUsageOrders(), currentModel.getTransliterationAlgoUsageOrders()))) {
            DebugLog.logError("LanguageDebugging", "updateLanguage() - reloading transliteration algo order");
            inputLogic.setRecentWords(currentModel.getTransliterationAlgoUsageOrders());
        }
    }

    @Override
    public void updatePopTextFont() {
        // The old pop text view is removed before a new one is made, so only one exists at a time.
        cleanPopText();
        setPopTextView();
    }


    private static void sendTypingStats(boolean updateNumOfTimes) {
        if (updateNumOfTimes) {
            TypingStats.incWordCount();
        }
        TypingStats.sendTypingSummary();
    }




    private void loadDictionariesForCurrentLocale() {
        Locale locale = fontManager.getCurrentLocale();
        String s = locale.toString();
        // An empty locale string falls back to the device configuration locale.
        if (TextUtils.isEmpty(s)) {
            locale = this.getResources().getConfiguration().locale;
        }
        this.loadDictionaries(locale);

    }

    private void updateCursorAnchorInfo() {
        // Cursor anchor updates are forwarded only in fullscreen mode and only once an anchor view
        // exists.
        if (this.isFullscreenMode() && this.cursorAnchorView != null) {
            CursorAnchorInfo anchorInfo = CursorAnchorInfoUtils.extractFromTextView(this.cursorAnchorView);
            this.inputLogic.onUpdateCursorAnchorInfo(CursorAnchorInfoWrapper.wrap(anchorInfo));
        }
    }


    private void resetEnterKeyExpandHack() {
        enterKeyExpandhack = false;
    }

    private void updateIconUsageCounts() {
        // Counts the icons left unused in this session and clears the session flags.
        HashMap<IconType, Integer> notUsed = CustomisationPrefs.getInstance().getIconNotUsedCount();
        HashMap<IconType, Boolean> usedInSession = CustomisationPrefs.getInstance().getIconUsedInSession();
        // If either map is missing, nothing is counted or cleared.
        if (notUsed != null && usedInSession != null) {
            for (Map.Entry<IconType, Boolean> entry : usedInSession.entrySet()) {
                IconType key = entry.getKey();
                // Only icons that already have an entry in notUsed are counted. For example, {A=2}
                // with A unused this session becomes {A=3}.
                if (!entry.getValue() && notUsed.containsKey(key)) {
                    Integer nullableCount = notUsed.get(key);
                    int count = nullableCount != null ? (int) nullableCount : 0;
                    count++;
                    notUsed.put(key, count);
                }
                // Every session flag is reset, used or not, so the next session starts clean.
                usedInSession.put(key, false);
            }
            CustomisationPrefs.getInstance().setIconUsedInSession(usedInSession);
            CustomisationPrefs.getInstance().setIconNotUsedCount(notUsed);
        }
    }

    private void finishInputInternal() {
        // The base class is told first; the keyboard view is closed only if it exists.
        super.onFinishInput();
        MainKeyboardView mainKeyboardView = this.mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.closing();
        }

    }

    private void finishInputViewInternal() {
        if (this.mKeyboardSwitcher != null) {
            this.mKeyboardSwitcher.onFinishInputView();
        }
        cleanPopText();
        this.batchInputActive = false;
        this.mHandler.cancelSuggestionUpdate();
        this.inputLogic.finishComposing();
        // Logged as "diff_total", for example "4_37", with a timestamp in seconds; nothing is sent
        // when both sums are zero.
        if (wordDiffSum > 0 || actualWordTotalLenghtSum > 0) {
            EventLogger2.getInstance().logEventLegacy("Performance events",
                    "Word characters replaced",
                    currentLanguage,
                    wordDiffSum + "_" + actualWordTotalLenghtSum,
                    System.currentTimeMillis() / 1000L,
                    AppConstants2.ItemCount.THREE);
            wordDiffSum = 0;
            actualWordTotalLenghtSum = 0;
        }
        // A pending switch hides the keyboard once and clears the flag, so it does not repeat.
        if (this.isSwitching) {
            this.isSwitching = false;
            this.requestHideSelf(0);
        }
        this.inputLogic.inputConnection.clearCache();
        this.isTyping = false;
        this.setKeyboardOpen(false);
        this.gifShareReady = false;
        this.hasSecondaryFeatures = false;
        this.clearTypingSessionData();


        DictionaryDatabase.getInstance().flush();
        FontPreviewHelper.getInstance().reset();
    }

    private void clearTypingSessionData() {
        this.wordTimestamps.clear();
        this.featureUsedList.clear();
    }

    private int getCurrentAutoCapsState() {
        return this.inputLogic.getAutoCapsFlags(this.inputStateHolder.getCurrent());
    }

    private int getSelectionHelperIndex() {
        return this.inputLogic.getSelectionHelperIndex();
    }

    private boolean isShowingAlertDialog() {
        return this.alertDialog != null && this.alertDialog.isShowing();
    }

    private void reloadKeyboard() {
        if (this.mKeyboardSwitcher.getMainKeyboardView() != null) {
            KeyboardController keyboardSwitcher = this.mKeyboardSwitcher;
            EditorInfo editorInfo = this.getCurrentInputEditorInfo();
            int autoCapsFlags = this.getCurrentAutoCapsState();
            int selHelperIndex = this.getSelectionHelperIndex();
            keyboardSwitcher.loadKeyboard(editorInfo, this.inputStateHolder.getCurrent(), autoCapsFlags, selHelperIndex);
        }
    }


    private ArrayList<SuggestionInfo.Candidate> getAccountSuggestions() {
        try {
            // Returns null when contact access was not accepted, when GET_ACCOUNTS is denied, or
            // when any step throws.
            boolean enabled = (Boolean) BobbleApp.getInstance().getBobblePrefs().isContactPermissionAccepted().get();
            if (enabled) {
                // Runtime permissions exist only from Android M; older versions grant them at
                // install time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int accountsPermission =
                            e.j.c.a.a(this.getApplicationContext(), Manifest.permission.GET_ACCOUNTS);
                    if (accountsPermission == PackageManager.PERMISSION_GRANTED) {
                        return this.getAccountEmailSuggestions();
                    }
                } else {
                    return this.getAccountEmailSuggestions();
                }
            }
        } catch (Exception e2) {
            DebugLog.logException(e2);
        }
        return null;
    }

    private ArrayList<SuggestionInfo.Candidate> getAccountEmailSuggestions() {
        ArrayList<SuggestionInfo.Candidate> contactSuggestions = new ArrayList<>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // The set drops duplicate account names before they are matched.
        HashSet<String> emailIds = new HashSet<>();
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            emailIds.add(account.name);
        }
        for (String emailId : emailIds) {
            // Only account names that look like email addresses become suggestions, each at the
            // maximum score.
            if (emailPattern.matcher(emailId).matches()) {
                SuggestionInfo.Candidate e = new SuggestionInfo.Candidate(emailId,
                        Integer.MAX_VALUE,
                        0,
                        Dictionary.DICTIONARY_USER_INFO,
                        -1,
                        -1,
                        true);
                contactSuggestions.add(e);
            }
        }
        return contactSuggestions;
    }

    private ArrayList<SuggestionInfo.Candidate> getPhoneNumberSuggestions() {
        try {
            // A stored number of 0 means no phone number, and null is returned then.
            if (((Long) appSettings.getUserPhoneNumber().get()).longValue() != 0L) {
                ArrayList<SuggestionInfo.Candidate> phoneSuggestions = new ArrayList<>();
                phoneSuggestions.add(new SuggestionInfo.Candidate(String.valueOf(appSettings.getUserPhoneNumber().get()),
                        Integer.MAX_VALUE,
                        1,
                        Dictionary.DICTIONARY_USER_INFO,
                        -1,
                        -1,
                        true));
                return phoneSuggestions;
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        return null;
    }
    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat, int inputIndex) {
        long enterTime = SystemClock.elapsedRealtime();
        // The finally block records the keystroke and its handling time even when handling throws.
        try {
            final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            int keyX = mainKeyboardView.getKeyX(x);
            int keyY = mainKeyboardView.getKeyY(y);
            int spuriousVariable;
            if (-1 == primaryCode) {
                // Shift on a keyboard other than the alphabet one is sent as code -13.
                final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
                spuriousVariable = (keyboard != null && keyboard.id.isAlphabetKeyboard()) ? primaryCode :
                        -13;
            } else {
                spuriousVariable = primaryCode;
            }
            // The language switch runs before the event is built, so the event is handled with the
            // new language.
            if (-7 == primaryCode) {
                fontManager.switchLanguage(this);
                mKeyboardSwitcher.onLanguageSwitched();
            }

            InputEvent event =
                    createKeyboardEvent(spuriousVariable, keyX, keyY, isKeyRepeat, inputIndex);
            // The event carries the remapped code, while the keyboard switcher and the checks
            // below use the original primaryCode.
            handleKeyboardEvent(inputLogic.onCodeInput(
                    inputStateHolder.getCurrent(), event, mKeyboardSwitcher.getKeyboardShiftMode(),
                    mKeyboardSwitcher.getCurrentKeyboardScriptId(), mHandler,
                    mainKeyboardView.getHeight(), selectionStart, selectionEnd));
            mKeyboardSwitcher.onEvent(primaryCode, getCurrentAutoCapsState(), getSelectionHelperIndex());
            // Keys in this list leave the deleting state and the menu animations as they are.
            if (primaryCode != -5 && primaryCode != -3 &&
                    primaryCode != -1 && primaryCode != -11 &&
                    primaryCode != -13 && primaryCode != -12) {
                if (!inputLogic.inputConnection.hasSelection()) {
                    feedbackManager.setDeleting(false);
                }
                handleMenuAnimations();
            }
            // A space schedules pendingUpdate after 100 ms; the handler is recreated if it is
            // null.
            if (primaryCode == 32) {
                if (handler==null) {
                    handler = new Handler();
                }
                handler.postDelayed(pendingUpdate, 100L);
            }
            handleSpaceAnimations(primaryCode);
        } finally {
            TypingStats.recordKeyStroke(primaryCode,
                    SystemClock.elapsedRealtime() - enterTime);
        }
    }

    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype, boolean supportSubtypeWhenInputMethodNotEnabled) {
        // The subtype is updated first so that transliteration, keyboard reload and dictionaries
        // all read the new locale.
        updateSubtype(subtype);
        setupTransliteration(true,supportSubtypeWhenInputMethodNotEnabled,System.currentTimeMillis());
        inputLogic.startsWithWordChar(SubtypeLocaleUtils.getCombiningRules(subtype),inputStateHolder.getCurrent());
        reloadKeyboard();
        loadDictionariesForCurrentLocale();

    }

    public void toggleContent(ContentType contentType, CustomStickerPackView.HeadPreference preference) {
        mKeyboardSwitcher.toggleContent(contentType,true,preference);
    }



    private void loadIntents() {
        // Intent prompts load nothing when the setting is off.
        if (!(Boolean) appSettings.isIntentPromptsEnabled().get()) {
            return;
        }
        try {
            IntentPrefs intentInfo = IntentPrefs.getInstance();
            String privateFilePath =
                    AppPrefs.getInstance().getPrivateDirectory() + File.separator + "intents.json";
            if (FileUtils.isResourceExists(getApplicationContext(), privateFilePath)){
                if (!intentInfo.isIntentNeedsUpdate()) {
                    // Without a pending update the file is only loaded when nothing is loaded yet.
                    boolean isEmpty;
                    try {
                        synchronized (backgroundTaskQueue.rules) {
                            isEmpty = backgroundTaskQueue.rules.isEmpty();
                        }
                    } catch (Exception ex) {
                        DebugLog.logException(ex);
                        // If the check throws, the load is skipped as though something were
                        // already loaded.
                        isEmpty = false;
                    }
                    if (!isEmpty) {
                        return;
                    }
                }
                // The pending-update flag is cleared only after the private file was handed over;
                // the bundled fallback below leaves it as it is.
                backgroundTaskQueue.load(FileUtils.openInputStream(privateFilePath));
                intentInfo.setIntentNeedsUpdate(false);
                intentInfo.apply();
            }else{
                backgroundTaskQueue.load(getApplicationContext().getResources()
                        .openRawResource(R.raw.intents));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void logError(Throwable throwable) {
        DebugLog.logException(throwable);
    }

    private void subscribeToSettingChanges() {
        // Setting change events are handled on the thread chosen in j; errors are only logged and
        // do not stop the keyboard.
        disposables2.e(BobbleApp.getInstance()
                .bus()
                .toObservable()
                .j(h.a.n.a.a.a())
                .h((String text) -> onSettingChanged(text),
                        (Throwable throwable) -> logError(throwable) ,
                        h.a.r.b.a.c,
                        h.a.r.b.a.d));
    }
    private void onSettingChanged(String key) {
        // Only the maximum suggestion count key is handled; other keys are ignored.
        switch (key) {
            case "layoutMaxWordSuggestionCount":
                loadMaxSuggestionCounts();
                break;
        }
    }
    private void loadMaxSuggestionCounts() {
        // The map is cleared first, so invalid JSON leaves it empty, and a failure part way keeps
        // only the entries read before it.
        keyboardLayoutMap.clear();
        try {
            JSONObject layoutJSONMap = new JSONObject((String) appSettings.getMaxSuggestionCount().get());
            Iterator<String> keyboardsLayouts = layoutJSONMap.keys();
            while (keyboardsLayouts.hasNext()) {
                String key = keyboardsLayouts.next();
                // getInt throws for a value that is not a number; for example {"a":3} maps "a" to
                // 3.
                keyboardLayoutMap.put(key, layoutJSONMap.getInt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private boolean setupTransliteration(boolean isSubtypeChange, boolean forceLoad,Long currTime) {
        Locale locale = fontManager.getCurrentLocale();
        // Gestures are enabled only for a non-empty language that does not start with "en".
        inputLogic.setGestureActive(!locale.getLanguage().startsWith("en") && !locale.getLanguage().equals(""));

        InputMethodSubtype mSubtype = fontManager.getCurrentSubtype();
        // Returns true only when the subtype defines a TransliterationMethod; any failure here is
        // rethrown as a RuntimeException.
        if (mSubtype.containsExtraValueKey("TransliterationMethod")) {
            try {
                String transliterationMethod = mSubtype.getExtraValueOf("TransliterationMethod");
                inputLogic.initTransliterator(isSubtypeChange, transliterationMethod, getApplicationContext(), currTime);
                // The model is loaded the first time transliteration turns on, or when forceLoad
                // is set; otherwise the loaded one is reused.
                if (!dictionaryUnavailable || forceLoad) {
                    inputLogic.loadTransliterator(isSubtypeChange, getApplicationContext(), currTime);
                }
                dictionaryUnavailable = true;


                return true;
            } catch (Exception e) {
                DebugLog.logException(e);
                throw new RuntimeException(e);
            }
        } else {
            // Without a transliteration method the flag is cleared and any pending transliteration
            // work is cancelled.
            dictionaryUnavailable = false;
            inputLogic.cancelPendingWork();
        }
        return false;
    }
}
