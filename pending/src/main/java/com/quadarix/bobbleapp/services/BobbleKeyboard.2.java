package com.quadarix.bobbleapp.services;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Bundle;
import android.util.PrintWriterPrinter;
import android.util.Printer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.fields.InputFieldUtils;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.InputState;
import com.android.inputmethod.indic.SubtypeManager;
import com.android.inputmethod.indic.ImportantNoticeDialog;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.indic.settings.KeyboardState;
import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.indic.suggestions.SuggestionStripCallback;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.appnext.adapter.MyAppsAdapter;
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener;
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardEditManager;
import com.android.inputmethod.latin.utils.ApplicationUtils;
import com.android.inputmethod.latin.utils.CodePointArrays;
import com.android.inputmethod.latin.utils.DictionaryContext;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.acid.ComposingTextBuffer;
import com.quadarix.bobbleapp.acid.SentenceCompleteListener;
import com.quadarix.bobbleapp.acid.TextUpdateListener;
import com.quadarix.bobbleapp.analytics2.AppnextEventSender;
import com.quadarix.bobbleapp.analytics2.PackageLists;
import com.quadarix.bobbleapp.bigmoji.NetworkApi;
import com.quadarix.bobbleapp.cache2.ContentPromptManager;
import com.quadarix.bobbleapp.keyboard.KeyboardTaskThread;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.poptext2.PopTextState;
import com.quadarix.bobbleapp.poptext2.PopTextUtil;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.rating.RatingCallback;
import com.quadarix.bobbleapp.rating.RatingStripView;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.ContactSyncer;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.GifMovieUpdate;
import com.quadarix.bobbleapp.util.GifPackSyncManager;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.RemoteConfigUtils;
import com.quadarix.bobbleapp.util.StickerPackUpdater;
import com.quadarix.bobbleapp.validation.ScriptFactory;
import com.quadarix.bobbleapp.validation.ScriptValidator;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Input method implementation for Qwerty'ish keyboard.
 */
public class BobbleKeyboard extends InputMethodService implements DictionaryFacilitator.Listener, ImportantNoticeDialog.Listener,
        SuggestionStripView.StripListener, SuggestionStripCallback, MyAppsAdapter.OnAppClickListener,
        ShortcutListener, KeyboardActionListener, SentenceCompleteListener, TextUpdateListener, RatingCallback {
    public static String packageName;
    private static final String TAG = BobbleKeyboard.class.getSimpleName();

    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(new DictionaryContext(this));
    private final PersonalizationHelper personalizationHelper = new PersonalizationHelper(this,
            dictionaryFacilitator);
    private final InputLogic inputLogic = new InputLogic(this, this, dictionaryFacilitator);
    private long lastEventTime = 0L;
    private String currentLanguage = "";
    private boolean recentsDelete = false;
    private boolean fullScreenTouchAccess;
    private boolean isKeyboardOpen = false;
    private boolean isViewInitialized = false;
    /**
     * Public so other components share the same lock that guards the emoji bar updates.
     */
    public ReentrantLock reentrantLock = new ReentrantLock();
    private String currentFontName;
    /**
     * Default validator until changeSubtype picks one for the layout's language.
     */
    private ScriptValidator bobblePreferences = ScriptFactory.createDefault();
    private List<String> featureUsedList = new ArrayList<>();
    private ConcurrentHashMap<String, Long> wordTimestamps = new ConcurrentHashMap<>();

    private final EmojiBarController inputStateHolder;
    private final SubtypeManager subtypeManager;
    public final KeyboardController mKeyboardSwitcher;

    private KeyboardTaskThread heavyTaskRunner;
    private KeyboardTaskThread frequentTaskRunner;

    private RatingStripView ratingStripView;
    private SuggestionStripView suggestionStripView;
    private AppPrefs2 appSettings;
    private SharedPreferences sharedPreferences;

    /**
     * Requires a chosen font, font styling not disabled for the current state, and the static
     * packageName being a known messaging app.
     */
    public boolean canUpdateFontStyle() {
        return (currentFontName != null && !inputStateHolder.getCurrent().disableFontStyle && PackageLists.getInstance().isMessaging(packageName));
    }

    public void changeEmojiBar(HashSet<String> emojis, boolean needToUpdate) {
        // tryLock never waits. If another thread holds the lock, this update is silently dropped
        // rather than queued.
        if (reentrantLock.tryLock()) {
            try {
                mKeyboardSwitcher.updateEmojiBar(emojis, needToUpdate);
            } catch (Exception e) {
                DebugLog.logException(e);
            } finally {
                reentrantLock.unlock();
            }
        }
    }

    /**
     * Same non-blocking lock rule as changeEmojiBar, but it keeps the caller's insertion order of
     * the emojis.
     */
    public void changeEmojiBarNew(LinkedHashSet<String> emojis, boolean needToUpdate) {
        if (reentrantLock.tryLock()) {
            try {
                mKeyboardSwitcher.updateEmojiBarOrdered(emojis, needToUpdate);
            } catch (Exception e) {
                DebugLog.logException(e);
            } finally {
                reentrantLock.unlock();
            }
        }
    }

    /**
     * Rebuilds the input subtype from the current layout and, when the language code changes
     * (case-insensitively), queues a language-change task. For a secure field whose stored extra
     * value lacks "PasswordFieldCapable", the locale becomes English in the layout's region and
     * the extra value falls back to the default list.
     */
    public void changeSubtype(final boolean keepEnterHack, final boolean updateContext) {
        final LayoutsModel galleryItem = ActiveLanguages.getInstance().getCurrentLayout();
        final String defaultValue = "en_US";
        final String defaultExtraValue = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
        String locale = "";
        String extraValue = sharedPreferences.getString(
                "pref_key_extra_value",
                "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable");
        if (isSecureField()) {
            if (null == extraValue || !extraValue.contains("PasswordFieldCapable")) {
                locale = galleryItem.getLanguageLocale();
                if (null != locale) {
                    final String[] split = locale.split("_");
                    // Keeps only the last "_" part as the region: "hi_IN" gives "en_IN", while a
                    // locale with no "_" such as "hi" gives "".
                    locale = (split.length > 1) ? ("en_" + split[split.length - 1]) : "";
                } else {
                    locale = "";
                }
                extraValue = defaultExtraValue;
            } else {
                locale = sharedPreferences.getString("pref_key_locale_value", defaultValue);
            }
        } else {
            locale = sharedPreferences.getString("pref_key_locale_value", defaultValue);
        }
        final String languageCode = galleryItem.getLanguageCode();
        inputLogic.setRecentWords(galleryItem.getTransliterationAlgoUsageOrders());
        this.bobblePreferences = ScriptFactory.forLanguage(languageCode.toLowerCase());
        inputLogic.setScriptValidator(this.bobblePreferences);
        inputLogic.setSuggestionsDisabled(!galleryItem.isQwerty() || galleryItem.isTransliterationMode());
        // The layout is reloaded before the new subtype is installed, so the subtype change is
        // applied to the layout for the new language.
        mKeyboardSwitcher.reloadLayout();
        final InputMethodSubtype.InputMethodSubtypeBuilder inputMethodSubtypeBuilder = new InputMethodSubtype.InputMethodSubtypeBuilder();
        inputMethodSubtypeBuilder.setSubtypeLocale(locale);
        inputMethodSubtypeBuilder.setSubtypeMode("keyboard");
        inputMethodSubtypeBuilder.setSubtypeExtraValue(extraValue);
        final InputMethodSubtype currentSubtype = inputMethodSubtypeBuilder.build();
        this.subtypeManager.setCurrentSubtype(currentSubtype);
        this.onCurrentInputMethodSubtypeChanged(currentSubtype, updateContext);
        if (!keepEnterHack) {
            this.resetEnterKeyHack();
        }

        // currentLanguage starts as "", so the first call with a non-empty code always counts as a
        // change and sends both codes to the heavy task runner.
        if (!languageCode.toLowerCase().equals(currentLanguage.toLowerCase())) {
            String prevLanguage = currentLanguage;
            currentLanguage = languageCode;
            try {
                Bundle params = new Bundle();
                params.putString("previousLanguageCode", prevLanguage);
                params.putString("currentLanguageCode", currentLanguage);
                // Before the runner exists, the language is still recorded as current but the
                // change event is dropped, and no later call will resend it.
                if (heavyTaskRunner != null) {
                    heavyTaskRunner.execute(params);
                }

            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }


    }

    public void checkForUpdates() {
        if (BobbleUtils.isPrivacyAccepted()) {
            // 21600000 ms = 6 hours
            if (System.currentTimeMillis() - (Long) appSettings.lastUpdateCheckTime().get() > 21600000L) {
                NetworkApi.syncConfig(getApplicationContext(), false, true);
            }
            if (NetworkInfoHelper.isNetworkConnected(getApplicationContext())) {
                final boolean syncContactsPref = (Boolean) BobbleApp.getInstance().getBobblePrefs()
                        .contactSyncEnabled().get();
                // The runtime permission check exists only from API 23 (M), so on older versions
                // contact upload never runs from here.
                if (syncContactsPref && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && getApplicationContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager
                        .PERMISSION_GRANTED) {
                    // A stored time of 0 means contacts were never synced. The interval is kept in
                    // seconds, so 86400 s allows one upload every 86,400,000 ms.
                    if ((Long) appSettings.lastContactSyncTime().get() == 0L || (
                            System.currentTimeMillis() - (Long) appSettings.lastContactSyncTime().get()) > (Long) appSettings.contactSyncIntervalSeconds()
                            .get() * 1000L) {
                        app.helpers.AppUtils.getAppSettings().executeSafely(new Callable<Void>() {
                            @Override
                            public Void call() {
                                try {
                                    new ContactSyncer(getApplicationContext()).upload();
                                } catch (Exception e) {
                                    DebugLog.logException(e);
                                }
                                return null;
                            }
                        });
                    }
                }
            }
            // Everything below runs whenever sync is allowed, even with no network and even if the
            // six-hour config window has not passed.
            NetworkApi.retryPendingRequests();
            NetworkApi.syncAccount(false);
            NetworkApi.syncPreferences(false);
            NetworkApi.syncContent(getApplicationContext(), false);
            NetworkApi.syncResources(getApplicationContext(), false);
            RemoteConfigUtils.uploadInstalledApps(getApplicationContext(), false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
            GifMovieUpdate.Companion.getInstance().fetchCategories(getApplicationContext(), false);
            StickerPackUpdater.getInstance().checkForStickerUpdates(getApplicationContext(), false);
            NetworkApi.syncPacks(getApplicationContext(), false);
            GifPackSyncManager.getInstance().fetchGifPacks(getApplicationContext(), false);
            AppnextEventSender.getInstance().flushEvents();

            ContentPromptManager.refresh(false);
        }
    }

    /**
     * Reset happens only while the keyboard is shown; otherwise pop-text state is left as it is.
     */
    public void cleanPopText() {
        if (BobbleUtils.isKeyboardShown(this)) {
            PopTextUtil.Companion companion = PopTextUtil.Companion;
            companion.setPrimaryTemplate(null);
            companion.setTypeface((Typeface) null);
            PopTextState.INSTANCE.updateCounters(false);
            companion.setUseDefault(false);
            companion.setBold(false);
        }
    }

    /**
     * Ends the current input and hides suggestions only when the strip exists and the keyboard is
     * shown.
     */
    public void clearText() {
        inputLogic.onFinishInput();
        if (suggestionStripView != null && BobbleUtils.isKeyboardShown(this)) {
            suggestionStripView.setSuggestionsShown(false);
        }
    }

    @Override
    public void clearTextSuggestionStripView() {
        inputLogic.onFinishInput();
    }

    @Override
    public void clickOnItemInMyApps(String appName) {
        commitTextBullet(appName);
    }

    /**
     * When enter-on-commit is enabled and the field is single-line, this commits the text and then
     * sends a synthetic enter key tap. Otherwise it only sets the text.
     */
    public void commitTextBullet(CharSequence suggestion) {
        if ((Boolean) appSettings.enterOnBulletCommit().get() && !InputFieldUtils.isMultiLineField(getInputAttributes())) {
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            int imeOptions = 0;
            if (editorInfo != null) {
                imeOptions = editorInfo.imeOptions;
                // The field's action is forced to SEND for the synthetic enter unless it is
                // exactly IME_ACTION_GO. The original value is restored after the key events.
                if (imeOptions != EditorInfo.IME_ACTION_GO) {
                    editorInfo.imeOptions = EditorInfo.IME_ACTION_SEND;
                }
            }
            inputLogic.setComposingSequence(suggestion);
            MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            if (mainKeyboardView != null) {
                KeyboardActionListener actionListener = mainKeyboardView.getKeyboardActionListener();
                if (actionListener != null) {
                    // enter key, no touch coordinates
                    int keyCode = 10;
                    // Press, code input and release are sent in this order to mirror a real tap of
                    // key code 10 ('\n'). -1, -1 means there are no touch coordinates.
                    actionListener.onPressKey(keyCode, 0, true);
                    actionListener.onCodeInput(keyCode, -1, -1, false);
                    actionListener.onReleaseKey(keyCode, false, 0);
                }
            }
            // When there was no editor, nothing was changed, so nothing is restored.
            if (editorInfo != null) {
                editorInfo.imeOptions = imeOptions;
            }
        } else {
            commitTextForFont(suggestion);
        }

    }

    public void commitTextForFont(CharSequence suggestion) {
        inputLogic.setComposingSequence(suggestion);
    }

    /**
     * Side effect: when styling is not allowed, the stored font name is overwritten with "Basic".
     * The earlier name does not come back once styling becomes allowed again.
     */
    public String currentFont() {
        if (!canUpdateFontStyle())
            currentFontName = "Basic";
        return currentFontName;
    }

    /**
     * Always throws. The message carries the current keyboard state, its input attributes and the
     * caller's context string.
     */
    public void debugDumpStateAndCrashWithException(final String context) {
        final KeyboardState state = inputStateHolder.getCurrent();
        StringBuilder stateBuilder = new StringBuilder(state.toString());
        stateBuilder.append("\nAttributes : ").append(state.inputAttributes).append("\nContext : ").append(context);
        throw new RuntimeException(stateBuilder.toString());
    }

    @Override
    public void dismissAddToDictionaryHint() {
        hasSuggestionStripView();
    }

    public void dismissFullScreenTouchAccess() {
        this.fullScreenTouchAccess = false;
    }

    public void doTheNeeded() {
        inputLogic.updateAutoCompletion(inputStateHolder.getCurrent(), true, mKeyboardSwitcher.getCurrentKeyboardScript());
    }

    public void doTheNeededForSwipe() {
        if (suggestionStripView != null) {
            suggestionStripView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
        final Printer p = new PrintWriterPrinter(writer);
        p.println("BobbleKeyboard state :");
        // -1 marks that no keyboard is loaded.
        final int keyboardMode = mKeyboardSwitcher.getKeyboard() != null ? mKeyboardSwitcher.getKeyboard().id.mode : -1;
        p.println("  VersionCode = " + ApplicationUtils.getVersionCode(this));
        p.println("  VersionName = " + ApplicationUtils.getVersionName(this));
        p.println("  Keyboard mode = " + keyboardMode);
        p.println(inputStateHolder.getCurrent().dump());
    }

    public void dumpDictionaryForDebug(final String locale) {
        // The dictionary needs a locale before it can be dumped, so the locale is set up first
        // when missing.
        if (dictionaryFacilitator.getLocale() == null) {
            updateLocale();
        }
        dictionaryFacilitator.dumpDictionaryForDebug(locale);
    }

    public void executeTaskOnLanguageChange(String oldLan, String newLan) {
        loadSuggestedWordToEmojiMap();
    }

    public CharSequence getAllTextForFont() {
        if (inputLogic != null)
            return (inputLogic.getComposingText());
        else
            return "";
    }

    public KeyboardTaskThread getBobbleKeyboardFrequentTaskRunnable() {
        return frequentTaskRunner;
    }

    public KeyboardTaskThread getBobbleKeyboardHeavyTaskRunnable() {
        return heavyTaskRunner;
    }

    @Override
    public String getContainerPackageName() {
        return getCurrentPackageName();
    }

    /**
     * With no keyboard loaded, this returns one (-1, -1) coordinate pair per code point instead of
     * real key positions.
     */
    public int[] getCoordinatesForCurrentKeyboard(int[] codePoints) {
        final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
        if (keyboard == null) {
            return CodePointArrays.createCoordinateArray(codePoints.length,
                    -1, -1);
        }
        return keyboard.getCoordinates(codePoints);
    }

    public KeyboardController.CapsState getCurrentCapsStates() {
        return new KeyboardController.CapsState(getSuggestionMode(), getTransliterationMode());
    }

    @Override
    public EditorInfo getCurrentInputEditorInfo() {
        EditorInfo fakeEditor = ClipboardEditManager.getInstance().getEditorInfo();
        return fakeEditor == null ? super.getCurrentInputEditorInfo() : fakeEditor;
    }

    public String getCurrentInputText() {
        String text = ComposingTextBuffer.getInstance().getText();
        return text != null ? text.toString() : "";
    }

    @Override
    public String getCurrentKBLanguageCode() {
        return currentLanguage;
    }

    /**
     * Falls back to "en_US" whenever the current field does not support locales, whatever the
     * stored preference says.
     */
    public String getCurrentLanguageCode() {
        String langCode = "en_US";
        if (inputStateHolder.getCurrent().inputAttributes.supportsLocale) {
            langCode = sharedPreferences.getString("pref_key_locale_value", langCode);
        }
        return langCode;
    }

    /**
     * Returns "" when there is no editor or it reports no package.
     */
    public String getCurrentPackageName() {
        return getCurrentInputEditorInfo() != null && getCurrentInputEditorInfo()
                .packageName != null ? getCurrentInputEditorInfo().packageName : "";
    }

    public Locale getCurrentSubtypeLocale() {
        return subtypeManager.getCurrentSubtypeLocale();
    }

    /**
     * Secure fields always yield "" with no IPC. When skipExtractedText is set, no round trip is
     * made either and the result is "".
     */
    public String getCurrentText() {
        String inputText = "";
        if (inputStateHolder.getCurrent().inputAttributes.isSecureInput) {
            return inputText;
        }

        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            ExtractedText extractedText = null;
            if (!EmojiBarController.getInstance().skipExtractedText) {
                DebugLog.logError(TAG, "triggering getExtractedText IPC round trip (getCurrentText)");
                // This reads through the input logic's own connection; the local one is used only
                // as a non-null check.
                extractedText = inputLogic.inputConnection.getConnection().getExtractedText(new ExtractedTextRequest(), 0);
            }
            if (extractedText != null) {
                inputText = extractedText.text != null ? extractedText.text.toString() : "";
            }
        }

        return inputText;
    }

    public int getEditorFieldId() {
        if (getCurrentInputEditorInfo() != null) {
            return getCurrentInputEditorInfo().fieldId;
        }
        // -1 means there is no current editor.
        return -1;
    }

    public boolean getEmojiNumberVisibility() {
        return mKeyboardSwitcher.isEmojiNumberRowVisible();
    }

    /**
     * Same as getCurrentText but without the secure-field guard, so it can return the text of a
     * password field.
     */
    public String getExtractedText() {
        InputConnection ic = getCurrentInputConnection();
        String extractedText = "";
        if (ic != null) {
            ExtractedText text = null;
            if (!EmojiBarController.getInstance().skipExtractedText) {
                DebugLog.logError(TAG, "triggering getExtractedText IPC round trip (getExtractedText)");
                text = getCurrentInputConnection().getExtractedText(
                        new ExtractedTextRequest(), 0);
            }
            if (text != null) {
                extractedText = text.text != null ? text.text.toString() : "";
            }
        }
        return extractedText;
    }

    /**
     * Returns the live list, so changes by the caller are seen here.
     */
    public List<String> getFeatureUsedList() {
        return this.featureUsedList;
    }

    @Override
    public InputState getInputAttributes() {
        return inputStateHolder.getCurrent().inputAttributes;
    }

    public InputLogic getInputLogic() {
        return inputLogic;
    }

    public boolean getIsDeletedTextInSuggestion() {
        return recentsDelete;
    }

    /**
     * Returns the live concurrent map held in wordTimestamps, not a copy.
     */
    public ConcurrentHashMap<String, Long> getMethodsTimeMap() {
        return wordTimestamps;
    }


}
