package com.quadarix.bobbleapp.services;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.accessibility.AccessibilityHelper;
import com.android.inputmethod.indic.ComposingBuffer;
import com.android.inputmethod.indic.ConfigChangeReceiver;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.SubtypeManager;
import com.android.inputmethod.indic.KeyboardEventReceiver;
import com.android.inputmethod.indic.KeyEventListener;
import com.android.inputmethod.indic.KeyFeedback;
import com.android.inputmethod.indic.ImportantNoticeDialog;
import com.android.inputmethod.indic.ImeHelper;
import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.indic.personalization.PersonalizationUpdater;
import com.android.inputmethod.indic.personalization.PersonalizationUpdater;
import com.android.inputmethod.indic.prefs.PrefsInitializer;
import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.indic.settings.KeyboardState;
import com.android.inputmethod.indic.suggestions.SuggestionStripCallback;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.appnext.adapter.MyAppsAdapter;
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener;
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardEditManager;
import com.android.inputmethod.keyboard.emoji.OnStateChangedListener;
import com.android.inputmethod.latin.utils.DictionaryContext;
import com.android.inputmethod.latin.utils.InputUtils;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.acid.ComposingTextBuffer;
import com.quadarix.bobbleapp.acid.SentenceCompleteListener;
import com.quadarix.bobbleapp.acid.TextUpdateListener;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.executor.AppExecutors;
import com.quadarix.bobbleapp.intent.CampaignSelector;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageLayoutUpdater;
import com.quadarix.bobbleapp.data.Campaign;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.CampaignPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.prefs.SessionPrefs;
import com.quadarix.bobbleapp.rating.BobbleFeedbackActivity;
import com.quadarix.bobbleapp.rating.RatingCallback;
import com.quadarix.bobbleapp.rating.RatingStripView;
import com.quadarix.bobbleapp.keyboard.KeyboardTaskThread;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.AppSessionLogger;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;
import intentdetection.core.engine.ResultCallback;
import intentdetection.core.engine.TaskQueue;
import app.intent.IntentResult;
import intentdetection.core.model.IntentResults;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

public class BobbleKeyboard extends InputMethodService
        implements DictionaryFacilitator.Listener,
        ImportantNoticeDialog.Listener,
        SuggestionStripView.StripListener,
        SuggestionStripCallback,
        MyAppsAdapter.OnAppClickListener,
        ShortcutListener,
        KeyboardActionListener,
        SentenceCompleteListener,
        TextUpdateListener,
        RatingCallback
{
    private boolean keyboardOpen;
    private static boolean debugMode = false;
    /**
     * This field is static and public. It keeps the last package seen by onStartInput across
     * instances and is compared against to end and start app sessions.
     */
    public static String UNIQUE_APP_NAME = "";
    private final BroadcastReceiver ringerModeReceiver;
    public boolean buggyInputMode;
    private final EmojiBarController inputStateHolder;

    /**
     * This queue is static, so it is shared by every instance of the service and outlives any
     * single one. onDestroy only sends it messages and never replaces it.
     */
    private static final TaskQueue backgroundTaskQueue = new TaskQueue();
    private final SubtypeManager fontManager;
    public final KeyboardController mKeyboardSwitcher;
    /**
     * Field initialisers run in the order written. dictionaryFacilitator must stay above
     * personalizationHelper, personalizationUpdater and inputLogic, because each of them receives
     * it and would get null if it were declared later.
     */
    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(new DictionaryContext(this));
    private final PersonalizationHelper personalizationHelper = new PersonalizationHelper(this, dictionaryFacilitator);
    /**
     * The runnable reads mHandler only when it runs. That is why it can use mHandler even though
     * mHandler is declared further down.
     */
    private final PersonalizationUpdater personalizationUpdater = new PersonalizationUpdater(this, dictionaryFacilitator,
            new Runnable() {
                @Override
                public void run() {
                    BobbleKeyboard.this.mHandler.postUpdateSuggestions(0);
                }
            });
    private final InputLogic inputLogic = new InputLogic(this, this, dictionaryFacilitator);
    private final BroadcastReceiver configReceiver = new ConfigChangeReceiver(this);
    private final BroadcastReceiver broadcastReceiver = new KeyboardEventReceiver(this);
    public final KeyboardHandler mHandler = new KeyboardHandler(this);
    private final BroadcastReceiver dictionaryReceiver;
    private final BroadcastReceiver openKeyboardReceiver;
    private final KeyEventListener commandHandler;
    private RatingStripView ratingStripView;
    private final boolean isTablet;
    private SuggestionStripView suggestionStripView;
    private OnStateChangedListener emojiPalette;
    private ImeHelper keyboardSwitcherHelper;
    private AppPrefs2 appSettings;
    private SharedPreferences sharedPreferences;
    private KeyboardTaskThread feedbackManager;
    private KeyboardTaskThread emojiMappingLoader;
    private int screenWidth;
    /**
     * This stays empty until the first onStartInput that has a package name. While it is empty, no
     * session is ended.
     */
    private String appSessionId = "";
    private long lastEventTime = 0L;
    private boolean inputViewCreated = false;
    private String currentLanguage = "";
    private int selectionStart = 0;
    private int selectionEnd = 0;
    private int lastSelectionStart = 0;
    private int lastSelectionEnd = 0;
    private boolean reloadPending = false;
    private int sessionKeyCount = 0;
    private boolean batchInputActive = false;
    private boolean gestureStarted = false;
    private String orientationName = "portait";
    private h.a.o.a disposables = new h.a.o.a();


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Every configuration change stores a fresh random proximity id. Nothing is stored when
        // the application instance is not available yet.
        if (BobbleApp.getInstance() != null) {
            AppPrefs2 pref = BobbleApp.getInstance().getBobblePrefs();
            String randomId = UUID.randomUUID().toString();
            pref.getProximityId().set(randomId);
        }

        mKeyboardSwitcher.reset();
        mKeyboardSwitcher.release();
        mKeyboardSwitcher.refresh(true);

        KeyboardState state = inputStateHolder.getState();
        // The state is read after the switcher has been rebuilt but still holds the previous
        // configuration, so comparing its orientation with newConfig detects a real rotation
        // rather than a repeated call with the same orientation.
        if (state.orientation != newConfig.orientation) {

            // The new display sizes are stored before mHandler and inputLogic are told about the
            // rotation, so anything they read from KeyboardPrefs already sees the rotated width
            // and height. A failure here is only logged, so the rest of the configuration handling
            // still runs.
            try {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                KeyboardPrefs.getInstance().setScreenHeight(displayMetrics.heightPixels);
                KeyboardPrefs.getInstance().setScreenWidth(displayMetrics.widthPixels);
                KeyboardPrefs.getInstance().setDisplayHeight(displayMetrics.heightPixels);
                KeyboardPrefs.getInstance().setDisplayWidth(displayMetrics.widthPixels);
                KeyboardPrefs.getInstance().apply();
            } catch (Exception e2) {
                DebugLog.logException(e2);
            }
            mHandler.onOrientationChanged();
            inputLogic.onOrientationChange(inputStateHolder.getState());
        }
        if (state.tabletMode != EmojiBarController.isTabletConfiguration(newConfig)) {
            applySettings(fontManager.currentState());
            refreshKeyboard();
            // The state is read again because applySettings and refreshKeyboard run just above,
            // and the tabletMode check below must see the state they applied rather than the copy
            // taken before them.
            state = inputStateHolder.getState();
            if (state.tabletMode) {
                resetKeyboardState();
            }
        }
        // Settings are reapplied only when the locale in newConfig differs from the one
        // personalizationHelper holds; a rotation alone does not reach this call.
        if (!newConfig.locale.equals(personalizationHelper.getLocale())) {
            applySettings(state);
        }
        mKeyboardSwitcher.setKeyboardText("", Boolean.FALSE);

        logOrientationChange(newConfig);

        // The superclass runs last, after the keyboard has been rebuilt for the new configuration.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // The style is applied before anything else in onCreate, so views inflated later pick up
        // its attributes.
        getTheme().applyStyle(R.style.MainKeyBoard, true);

        appSettings = BobbleApp.getInstance().getBobblePrefs();
        sharedPreferences = appSettings.getSharedPrefs();
        // The suggested-word-to-emoji map loads on a background worker, so onCreate does not wait
        // for it.
        AppExecutors.getInstance().getExecutors().getFixedThreadPool().submit(new Callable() {
            @Override
            public Object call() {
                BobbleKeyboard.this.loadSuggestedWordToEmojiMap();
                return null;
            }
        });
        EmojiBarController.init(this);
        PrefsInitializer.init(AppPrefs2.getBobblePreferences(this));
        ImeHelper.init(this);
        // inputLogic is already built at this point because field initialisers run before
        // onCreate.
        ClipboardEditManager.init(inputLogic.inputConnection, this);
        keyboardSwitcherHelper = ImeHelper.getInstance();
        SubtypeManager.init((Context) this);
        KeyboardController.init(this);
        KeyFeedback.init(this);
        AccessibilityHelper.init(this);
        InputUtils.init(this);
        recordSession(false, true, Long.valueOf(System.currentTimeMillis()));
        ComposingTextBuffer.getInstance().setTextListener(this);
        // The singletons above are initialised before the superclass onCreate. Handler delays and
        // settings are applied only after it returns.
        super.onCreate();
        this.mHandler.loadDelaysFromResources();
        debugMode = false;
        this.applySettings(fontManager.currentState());
        IntentFilter settingsIntentFilter = new IntentFilter();
        settingsIntentFilter.addAction("com.settings.changed");
        settingsIntentFilter.addAction("com.reload.dictionary");
        settingsIntentFilter.addAction("com.reload.aidictionary");
        registerReceiver(this.dictionaryReceiver, settingsIntentFilter);
        IntentFilter intentSettingsChanged = new IntentFilter();
        intentSettingsChanged.addAction("com.settings.update");
        intentSettingsChanged.addAction("com.wfst.killswitch.changed");
        registerReceiver(this.settingsUpdateReceiver, intentSettingsChanged);
        IntentFilter openKeyboardFilter = new IntentFilter();
        openKeyboardFilter.addAction("com.quadarix.bobbleapp.Action.openKeyboard");
        registerReceiver(this.openKeyboardReceiver, openKeyboardFilter);
        IntentFilter ringerModeFilter = new IntentFilter();
        ringerModeFilter.addAction("android.media.RINGER_MODE_CHANGED");
        registerReceiver(this.ringerModeReceiver, ringerModeFilter);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageFilter.addDataScheme("package");
        registerReceiver(this.configReceiver, packageFilter);
        IntentFilter newDictionaryFilter = new IntentFilter();
        newDictionaryFilter.addAction("com.android.inputmethod.dictionarypack.aosp.newdict");
        registerReceiver(this.configReceiver, newDictionaryFilter);
        IntentFilter dictionaryDumpFilter = new IntentFilter();
        dictionaryDumpFilter.addAction("com.android.inputmethod.latin.DICT_DUMP");
        registerReceiver(this.broadcastReceiver, dictionaryDumpFilter);
        PersonalizationUpdater.init(this);
        InputUtils.onSettingsChanged(inputStateHolder.getState());
        WindowManager windowManager = (WindowManager) this.getApplicationContext().getSystemService("window");
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        screenWidth = point.x;
        // The window flag is added only on non-tablet devices.
        if (!this.isTablet) {
            this.getWindow().getWindow().addFlags(16777216);
        }

        currentLanguage = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
        // The stored default theme is applied only when the user has never changed the theme, the
        // stored default differs from AppConstants.versionNumber, and the user did not come from
        // an upgrade.
        if (KeyboardPrefs.getInstance().getThemeChangeCount() == 0
                && ((Integer) appSettings.getDefaultKeyboardThemeId().get()).intValue() != AppConstants.versionNumber
                && !(Boolean) appSettings.isUserFromUpgrade().get()) {
            DebugLog.log("default theme has reset");
            // The theme is switched only if the id matches an existing theme, so an unknown id
            // leaves the current theme in place.
            if (BobbleUtils.hasThemeId(this.getApplicationContext(), ((Integer) appSettings.getDefaultKeyboardThemeId().get()).intValue())) {
                appSettings.getCurrentThemeId().set(appSettings.getDefaultKeyboardThemeId().get());
                // The flag stored after logging limits the event, and the update of
                // AppConstants.versionNumber, to one time per install.
                if (!(Boolean) appSettings.isKeyboardDefaultThemeTestEventSent().get()) {
                    DebugLog.log("default theme id " + ((Integer) appSettings.getCurrentThemeId().get()).toString());
                    EventLogger2.getInstance().logEventLegacy("ABTest", "keyboard default theme test", "keyboard_default_theme_test",
                            String.valueOf(appSettings.getDefaultKeyboardThemeId().get()), System.currentTimeMillis() / 1000L,
                            AppConstants2.ItemCount.THREE);
                    AppConstants.versionNumber = (Integer) appSettings.getDefaultKeyboardThemeId().get();
                    appSettings.isKeyboardDefaultThemeTestEventSent().set(Boolean.TRUE);
                }
            }
        }

        registerClipboardListener(this);

        // Background tasks and observers start last, after every receiver and singleton they may
        // use has been set up.
        this.startBackgroundTasks();
        this.initObservers();
    }

    @Override
    public View onCreateInputView() {
        this.inputViewCreated = true;
        this.lastEventTime = System.currentTimeMillis();
        // Opening a new input view sets the stored session start time back to 0.
        SessionPrefs.getInstance().setSessionStartTime(0L);
        SessionPrefs.getInstance().apply();
        // The theme is refreshed in secure mode only for a secure field on a device that is
        // provisioned.
        boolean isSecure = isSecureField() && !BobbleUtils.isDeviceNotProvisioned();
        ThemeManager.getInstance().refreshTheme(getApplicationContext(), isSecure);
        return this.mKeyboardSwitcher.createInputView(this.isTablet);
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        this.onCurrentInputMethodSubtypeChanged(subtype, true);
    }

    public boolean onCustomRequest(int requestCode) {
        // Requests are refused while a dialog is showing. Only request code 1 is handled; every
        // other code returns false.
        if (this.isDialogShowing()) {
            return false;
        } else {
            switch (requestCode) {
                case 1:
                    if (keyboardSwitcherHelper.isAvailable(true)) {
                        keyboardSwitcherHelper.getManager().showInputMethodPicker();
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Subscriptions are cleared first, so nothing they emit reaches the dictionaries and
        // helpers closed below.
        this.disposables.b();
        this.dictionaryFacilitator.close();
        this.personalizationHelper.close();
        this.personalizationUpdater.stop();
        // Each receiver registered in onCreate is unregistered here. configReceiver was registered
        // with two filters, and one unregister removes both.
        this.unregisterReceiver(this.ringerModeReceiver);
        this.unregisterReceiver(this.configReceiver);
        this.unregisterReceiver(this.broadcastReceiver);
        this.unregisterReceiver(this.dictionaryReceiver);
        this.unregisterReceiver(this.openKeyboardReceiver);
        unregisterReceiver(this.settingsUpdateReceiver);

        unregisterClipboardListener();

        KeyboardController.releaseInstance();
        InputUtils.release();
        ThemeManager.resetInstance();
        if (this.mKeyboardSwitcher != null) {
            this.mKeyboardSwitcher.release();
        }

        if (feedbackManager != null) {
            feedbackManager.quitLooper();
        }

        if (emojiMappingLoader != null) {
            emojiMappingLoader.quitLooper();
        }

        // Drop pending requests and stop the intent detection worker if it is running
        TaskQueue taskQueue = backgroundTaskQueue;
        // Pending messages 1 and 2 are removed before message 3 is sent, so no queued request is
        // handled after the stop.
        if (taskQueue.handler != null) {
            taskQueue.handler.removeMessages(1);
            taskQueue.handler.removeMessages(2);
        }
        boolean running;
        // The running flag is read under the queue's lock, the same lock onSentenceComplete uses.
        // Message 3 is sent only while the worker runs, so destroying again after it has stopped
        // sends nothing.
        synchronized (taskQueue.lock) {
            running = taskQueue.running;
        }
        if (running && taskQueue.handler != null) {
            taskQueue.handler.sendMessage(taskQueue.handler.obtainMessage(3));
        }
        super.onDestroy();
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] applicationSpecifiedCompletions) {
        if (debugMode && applicationSpecifiedCompletions != null) {
            for (int i = 0; i < applicationSpecifiedCompletions.length; i++) {
                new StringBuilder().append("  #").append(i).append(": ").append(applicationSpecifiedCompletions[i]).toString();
            }
        }
        // When suggestions are not allowed, completions from the app are ignored completely.
        if (!inputStateHolder.getState().isSuggestionAllowed()) {
            return;
        }
        // Any queued suggestion update is cancelled so it cannot overwrite the strip set below. A
        // null array shows the neutral strip instead.
        this.mHandler.cancelSuggestionUpdate();
        if (applicationSpecifiedCompletions == null) {
            setNeutralSuggestionStrip();
        } else {
            ArrayList<SuggestionInfo.Item> suggestionItems = SuggestionInfo.fromCompletions(applicationSpecifiedCompletions);
            SuggestionInfo suggestionInfo = new SuggestionInfo(suggestionItems, null, false, false, false, 4);
            this.updateSuggestions(suggestionInfo);
        }
    }

    @Override
    public void onEditShortcut(long id, String name, int shortcutType) {
        KeyboardController.getInstance().editShortcut(id, name, shortcutType);
    }

    @Override
    public void onEmojiClicked(final boolean onEmojiClicked) {
        // Only the first emoji click is stored and shows the emoji number. Later clicks, and calls
        // with false, change nothing.
        if (onEmojiClicked) {
            if (!KeyboardPrefs.getInstance().isEmojiClicked()) {
                KeyboardPrefs.getInstance().setEmojiClicked(true);
                KeyboardPrefs.getInstance().apply();
                this.showEmojiNumber(true, false);
            }
        }
    }

    @Override
    public void onEndBatchInput(final ComposingBuffer suggestions) {
        this.inputLogic.onSuggestionsReady(suggestions);
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        // Tablet mode never goes fullscreen. Otherwise both the superclass and the resources must
        // allow it.
        boolean tabletMode = this.inputStateHolder.getState().tabletMode;
        if (tabletMode) {
            return false;
        } else {
            boolean canShowFullscreen = EmojiBarController.canShowFullscreen(this.getResources());
            if (super.onEvaluateFullscreenMode() && canShowFullscreen) {
                EditorInfo editorInfo = this.getCurrentInputEditorInfo();
                if (editorInfo != null) {
                    // When this imeOptions bit is set in the editor, fullscreen is refused. With
                    // no editor info, fullscreen is allowed.
                    if ((editorInfo.imeOptions & 268435456) != 0) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean onExtractTextContextMenuItem(int id) {
        DebugLog.log("BobbleAcidLogger", "onExtractTextContextMenuItem called, id : " + id);
        return super.onExtractTextContextMenuItem(id);
    }

    @Override
    public void onExtractedCursorMovement(final int dx, final int dy) {
        // Cursor moves and clicks in the extracted text are ignored while a swipe is in progress.
        if (!this.inputStateHolder.getState().isSwiping()) {
            super.onExtractedCursorMovement(dx, dy);
        }
    }

    @Override
    public void onExtractedTextClicked() {
        if (!this.inputStateHolder.getState().isSwiping()) {
            super.onExtractedTextClicked();
        }
    }

    @Override
    public void onFinishInput() {
        mHandler.finishPendingInput();
    }

    @Override
    public void onFinishInputView(final boolean finishingInput) {
        // The logging and maintenance calls sit inside a try, so a failure there does not skip the
        // dictionary flush and the deferred shift update below.
        try {
            this.inputLogic.onFinishAcid(this.sessionKeyCount, this.orientationName, selectionStart, selectionEnd);
            this.inputLogic.onFinishSwipeSession();
            if (this.feedbackManager != null) {
                this.feedbackManager.logAcdEvent();
            }
            LanguageLayoutUpdater.getInstance().fetchLayouts(false, true);
            getBobbleKeyboardFrequentTaskRunnable().checkForUpdates();
            getBobbleKeyboardFrequentTaskRunnable().runMaintenance();
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        dictionaryFacilitator.flush();
        this.mHandler.deferShiftUpdate(finishingInput);
    }

    @Override
    public void onFinishSlidingInput() {
        this.mKeyboardSwitcher.onSlideFinished(getSuggestionMode(), getTransliterationMode());
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // commandHandler sees every key event, but the result always comes from the superclass, so
        // commandHandler never consumes a key.
        this.commandHandler.onKeyDown(keyEvent);
        handleOpenKeyboardCode(keyCode);
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {
        this.commandHandler.onKeyUp(keyEvent);
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public void onKeyboardIconFromCustomViewsClick() {
        disableKeyboardSwitcherMode();
    }

    @Override
    public void onKeyboardTouchUp() {
        this.inputLogic.resetKeyTiming();
        // batchInputActive is set by onStartBatchInput and cleared here, so onWordScrollEnd runs
        // once per swipe and never for a plain tap.
        if (this.batchInputActive) {
            this.batchInputActive = false;
            suggestionStripView.onWordScrollEnd();
        }
    }

    @Override
    public void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {
        // The key is handled before the switcher is told about the press.
        handleKeyPress(primaryCode, repeatCount);
        mKeyboardSwitcher.onKeyPress(primaryCode, isSinglePointer, getSuggestionMode(), getTransliterationMode());

        // Reset values once enter is pressed
        if (primaryCode == 10) {
            mKeyboardSwitcher.setEditorFieldText(getEditorFieldId(), "");
        }

    }

    @Override
    public void onRatingCanceled() {
        this.ratingStripView.setVisibility(8);
        this.suggestionStripView.setVisibility(0);
    }

    @Override
    public void onRatingFeedback(int rating) {
        // The strips are swapped only when both exist. The feedback activity is started either
        // way, and a failure to start it is only printed.
        if ((this.ratingStripView != null) && (this.suggestionStripView != null)) {
            this.ratingStripView.setVisibility(8);
            this.suggestionStripView.setVisibility(0);
        }
        Intent intent = new Intent(this, BobbleFeedbackActivity.class).putExtra("starCount", rating);
        intent.setFlags(276856832);
        intent.putExtra("field_id", getEditorFieldId());
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRatingPlayStore() {
        if ((this.ratingStripView != null) && (this.suggestionStripView != null)) {
            this.ratingStripView.setVisibility(8);
            this.suggestionStripView.setVisibility(0);
        }
        // If no app handles the market link, the store's web page is opened instead.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName()));
            intent.setFlags(268468224);
            intent.putExtra("source", 0);
            startActivity(intent);

        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + this.getApplicationContext().getPackageName())));
        }

    }

    @Override
    public void onReleaseKey(int primaryCode, boolean isSinglePointer, int repeatCount) {
        this.mKeyboardSwitcher.onKeyRelease(primaryCode, isSinglePointer, this.getSuggestionMode(), this.getTransliterationMode(), repeatCount);
    }

    @Override
    public void onSentenceComplete(String text) {
        DebugLog.log("K_DEBUG", text);
        TaskQueue taskQueue = backgroundTaskQueue;
        String currentPackageName = getCurrentPackageName();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(IntentResults results) {
                // Results arrive through this callback. Only the first result is used, and
                // campaign selection runs on a background worker.
                try {
                    DebugLog.log("K_DEBUG", results.toString());

                    if (results.size() != 0) {
                        AppExecutors.getInstance().getExecutors().getFixedThreadPool().submit(new Callable() {
                            @Override
                            public Object call() {
                                IntentResult intentResult = (IntentResult) results.get(0);
                                Campaign campaign = CampaignSelector.selectCampaign(BobbleKeyboard.this.getApplicationContext(),
                                        intentResult);
                                // A matching campaign becomes active and stores the sentence, and
                                // then the keyboard is asked to update. When no campaign matches,
                                // nothing changes.
                                if (campaign != null) {

                                    CampaignPrefs campaignPrefs = CampaignPrefs.getInstance();
                                    campaignPrefs.setActiveCampaign(campaign.getCampaignId());
                                    campaignPrefs.saveSentence(campaign.getCampaignId(), text);
                                    campaignPrefs.apply();
                                    if (mHandler != null) {
                                        mHandler.requestKeyboardUpdate();
                                    }
                                }

                                return null;
                            }
                        });
                    }

                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        };

        // Queue the sentence for intent detection while the worker is running
        boolean running;
        // The sentence is queued only while the worker runs and both the text and the package name
        // are non-null and non-empty. The text is sent in lower case.
        synchronized (taskQueue.lock) {
            running = taskQueue.running;
        }
        if (running && text != null && currentPackageName != null && !text.isEmpty() && !currentPackageName.isEmpty()) {
            TaskQueue.Request request = taskQueue.new Request(text.toLowerCase(), currentPackageName, callback);
            if (taskQueue.handler != null) {
                taskQueue.handler.sendMessage(taskQueue.handler.obtainMessage(1, request));
            }
        }

        // Validity is read now, before posting, so flushStats gets the composer state from the end
        // of the sentence rather than from when the runnable runs.
        boolean isValidWord = getInputLogic().wordComposer.isComposingValid();
        mHandler.post(() -> {
            flushStats(isValidWord);
        });

        emojiMappingLoader.personaliseWords(text);
    }

    @Override
    public void onStartBatchInput() {
        // The swipe session starts before batchInputActive is set. The menu is hidden only when
        // the state reports swiping.
        inputLogic.startSwipeSession(inputStateHolder.getState(), mKeyboardSwitcher, this.mHandler);
        batchInputActive = true;
        if (inputStateHolder.getState().isSwiping()) {
            hideMenuWhileSwiping();
        }
    }


    @Override
    public void onStartInput(EditorInfo editorInfo, boolean finishingInput) {
        mHandler.onStartInput(editorInfo, finishingInput);

        // buggyInputMode is set again on every input start, so the value from a previous editor
        // never carries over.
        if (editorInfo != null && editorInfo.privateImeOptions != null && editorInfo.privateImeOptions.equals("BobbleBuggyEditText")) {
            EmojiBarController.getInstance().buggyInputMode = true;
        } else {
            EmojiBarController.getInstance().buggyInputMode = false;
        }

        // With no package name, the app session is left as it is.
        if (getCurrentPackageName() != null) {
            // The previous session is ended only when both a package name and a session id exist
            // and the new package differs from the old one.
            if ((Utils2.isPresent(UNIQUE_APP_NAME)) && (Utils2.isPresent(appSessionId))) {
                if (Utils2.isDifferentText(getCurrentPackageName(), UNIQUE_APP_NAME)) {
                    AppSessionLogger.endSession(UNIQUE_APP_NAME, appSessionId);

                }
            }

            // A new session begins only when the package changes, so opening the same app again
            // keeps its session id. The id is "id_" followed by the current time in milliseconds.
            if (Utils2.isDifferentText(getCurrentPackageName(), UNIQUE_APP_NAME)) {
                UNIQUE_APP_NAME = getCurrentPackageName();
                appSessionId = "id_" + System.currentTimeMillis() + "";
                AppSessionLogger.startSession(getCurrentPackageName(), appSessionId);
            }
        }
    }
}
