package com.quadarix.bobbleapp.services;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.PersonalizedEmojiHandler;
import com.android.inputmethod.compat.ImeCompatUtils;
import com.android.inputmethod.indic.ConfigChangeReceiver;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.ImportantNoticeDialog;
import com.android.inputmethod.indic.ImeHelper;
import com.android.inputmethod.indic.KeyEventListener;
import com.android.inputmethod.indic.KeyFeedback;
import com.android.inputmethod.indic.KeyboardEventReceiver;
import com.android.inputmethod.indic.SubtypeManager;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.indic.personalization.PersonalizationUpdater;
import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.indic.suggestions.SuggestionStripCallback;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.appnext.adapter.MyAppsAdapter;
import com.android.inputmethod.keyboard.clipboard.ClipboardState;
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener;
import com.android.inputmethod.keyboard.emoji.EmojiView;
import com.android.inputmethod.latin.utils.CapsModeUtils;
import com.android.inputmethod.latin.utils.DictionaryContext;
import com.android.inputmethod.latin.utils.JniLoader;
import com.android.inputmethod.latin.utils.SubtypeUtils;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.acid.ComposingTextBuffer;
import com.quadarix.bobbleapp.acid.SentenceCompleteListener;
import com.quadarix.bobbleapp.acid.TextUpdateListener;
import com.quadarix.bobbleapp.data.local.DictionaryDatabase;
import com.quadarix.bobbleapp.analytics.CampaignEvents;
import com.quadarix.bobbleapp.keyboard.KeyboardTaskThread;
import com.quadarix.bobbleapp.poptext2.PopTextState;
import com.quadarix.bobbleapp.poptext2.PopTextUtil;
import com.quadarix.bobbleapp.poptext.model.PopTextModelItem;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.rating.RatingCallback;
import com.quadarix.bobbleapp.rating.RatingStripView;
import com.quadarix.bobbleapp.validation.ScriptFactory;
import com.quadarix.bobbleapp.validation.ScriptValidator;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.IntentKeys;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class BobbleKeyboard extends InputMethodService
        implements
        DictionaryFacilitator.Listener,
            ImportantNoticeDialog.Listener, SuggestionStripView.StripListener, SuggestionStripCallback, MyAppsAdapter.OnAppClickListener, ShortcutListener, KeyboardActionListener, SentenceCompleteListener, TextUpdateListener, RatingCallback {
    public static final int ICON_ANIMATION_THRESHOLD = 1;
    public static boolean enterKeyExpandhack;
    public static String packageName;
    private final static String TAG = BobbleKeyboard.class.getSimpleName();
    private static boolean debugMode = false;
    public static int sContentKeyboardExpansionHeight = 0;

    /**
     * Static, so one clipboard state is shared by every keyboard instance in the process.
     */
    public static ClipboardState sCurrentClipboard = new ClipboardState();

    public static boolean sCanShowPredictions = true;
    public static String UNIQUE_APP_NAME = "";
    public static HashMap<String, ArrayList<String>> suggestedWordToEmojiMap = new HashMap<>();

    public static String sUniqueSessionId = "";
    public static int wordDiffSum = 0;
    public static int actualWordTotalLenghtSum = 0;
    public static boolean showSuggestionTab = false;
    public static int mode = 0;

    public static boolean isWordChosenFromSuggestions = false;

    public static boolean isWordAutocorrected = false;
    public static boolean isWordSwiped = false;

    /**
     * Static, so the start check in the constructor is shared by every instance.
     */
    private static final intentdetection.core.engine.TaskQueue backgroundTaskQueue = new intentdetection.core.engine.TaskQueue();

    private int lastInputType;
    private int lastFieldId;
    private boolean isInputStarted;
    private String clipboardText;
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener;
    public boolean buggyInputMode;
    private RatingStripView ratingStripView;
    private EmojiView emojiPanel;
    private String currentFontName;
    public View mInputView;
    private SuggestionStripView suggestionStripView;
    private TextView popTextView;
    private ImeHelper imeHelper;
    private AlertDialog alertDialog;
    private AppPrefs2 appPreferences;
    private SharedPreferences sharedPreferences;

    public int previousExtractedStringLength = 0;

    private boolean inputRestarted = false;
    /**
     * Field initializers run in textual order, so this must stay above the personalization helpers
     * and InputLogic that take it as an argument; if it were declared below them, they would
     * receive null.
     */
    private final DictionaryFacilitator mDictionaryFacilitator = new DictionaryFacilitator(new DictionaryContext(this));
    private final PersonalizationHelper mPersonalizationHelper = new PersonalizationHelper(this, mDictionaryFacilitator);
    /**
     * The callback reads mHandler only when it runs, so it can refer to a field declared further
     * down.
     */
    private final PersonalizationUpdater PersonalizationHelper2 = new PersonalizationUpdater(this, mDictionaryFacilitator,
            () -> BobbleKeyboard.this.mHandler.scheduleSuggestionUpdate(0));
    private final InputLogic mInputLogic = new InputLogic(this, this, mDictionaryFacilitator);
    public final SparseArray<Object> messageTags = new SparseArray<>(1);

    private final BroadcastReceiver configReceiver = new ConfigChangeReceiver(this);
    private final BroadcastReceiver broadcastReceiver = new KeyboardEventReceiver(this);

    public final BobbleKeyboard.KeyboardHandler mHandler = new BobbleKeyboard.KeyboardHandler(this);

    private int cursorPosition = 0;
    private String idPrefix = "id_";
    private String lastCommittedText = "";
    private String pendingText = "";

    private long lastEventTime = 0L;
    private boolean inputViewCreated = false;
    private long lastRequestTime = 0L;
    private boolean isRequestPending = false;

    private String currentLanguage = "";

    private int selectionStart = 0;
    private int selectionEnd = 0;

    private int slideX = 0;
    private int charCount = 0;
    private String lastSuggestion = "";
    private int suggestionIndex = 0;
    private boolean backSpaceSlideModeActive = false;
    private int maxSuggestions = 100;
    private int inputType = 0;
    private boolean isKeyboardOpen = false;
    private boolean batchInputActive = false;
    private boolean keyboardOpen = false;
    private boolean dictionaryUnavailable = false;
    private final Object lock = new Object();

    public long keyPressTime = 0L;
    private String lastPackage = "";
    private String lastLanguage = "";

    private String pendingCommitText;

    private HashSet<String> emojis = new HashSet<>();

    private LinkedHashSet<String> orderedEmojis = new LinkedHashSet<>();

    public ReentrantLock reentrantLock = new ReentrantLock();
    private boolean isTyping = false;

    private boolean isSwitching = false;

    private boolean gifShareReady = false;

    private boolean hasSecondaryFeatures = false;
    private boolean isDirty = false;

    private String currentOrientation = "";
    private String orientationName = "portait";

    private PersonalizedEmojiHandler inputAttributes = new PersonalizedEmojiHandler(this);

    private h.a.o.a disposables = new h.a.o.a();

    private final BroadcastReceiver settingsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Actions are matched ignoring case, and an intent without an action falls through
            // every branch.
            if (action != null && action.equalsIgnoreCase("com.settings.update")) {
                String settingsName = intent.getStringExtra("com.settings.name");
                boolean isForced = intent.getBooleanExtra("isForced", false);

                // A missing or empty settings name is ignored.
                if (Utils2.isPresent(settingsName)) {
                    BobbleKeyboard.applyDictionaryWord(BobbleKeyboard.this, settingsName, isForced);
                }
            } else if (action != null && action.equalsIgnoreCase("com.reload.emojibar")) {
                BobbleKeyboard.this.mKeyboardSwitcher.reloadEmojiBar();
            } else if (action != null && action.equalsIgnoreCase("com.wfst.killswitch.changed")) {
                // An intent without this extra leaves composing untouched.
                if (intent.hasExtra("killswitch_new_value")) {
                    // Default should be true
                    boolean killswitchValue = intent.getBooleanExtra("killswitch_new_value", true);
                    BobbleKeyboard.this.getInputLogic().onComposingToggled(killswitchValue);
                }
            }
        }
    };

    private boolean isPredictionEnabled = false;

    private ScriptValidator bobblePreferences = ScriptFactory.createDefault();
    private ComposingTextBuffer acdManager = ComposingTextBuffer.getInstance();
    private String[] emptyArray = new String[0];

    private h.a.o.a disposables2 = new h.a.o.a();

    private int layoutId = 3;

    private final ReentrantLock emojiLock = new ReentrantLock();

    private double scaleFactor = 100.0;
    private List<String> featureUsedList = new ArrayList<>();
    private ConcurrentHashMap<String, Long> wordTimestamps = new ConcurrentHashMap<>();
    private HashSet<Character> wordSeparators = new HashSet<>();

    public Random random = new Random();

    private Handler handler = new Handler();
    private final Runnable acdReleaseRunnable;
    private HashMap<String, Integer> eventCounts;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener;
    private final BroadcastReceiver ringerModeReceiver;
    private final BroadcastReceiver openKeyboardReceiver;
    private final BroadcastReceiver dictionaryReceiver;

    private final EmojiBarController inputStateHolder;

    private final SubtypeManager fontManager;
    public final KeyboardController mKeyboardSwitcher;

    private final KeyEventListener commandHandler;
    private final boolean fullscreenDisabled;

    private KeyboardTaskThread feedbackManager;
    private KeyboardTaskThread emojiMappingLoader;

    static {
        JniLoader.loadLibrary();
    }

    /**
     * Receivers and listeners are built here as inner classes that capture this instance.
     */
    public BobbleKeyboard() {
        super();

        acdReleaseRunnable = this::releaseAcd;
        eventCounts = new HashMap<>();
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                BobbleKeyboard.this.handlePreDraw();
                return true;
            }
        };
        ringerModeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only ringer mode changes are passed on to key feedback.
                if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                    KeyFeedback.getInstance().refreshSoundState();
                }
            }
        };
        openKeyboardReceiver = new BroadcastReceiver() {
            private void openCustomisations() {
                BobbleKeyboard.this.mKeyboardSwitcher.showCustomisationPanel(false);
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                DebugLog.log("HeadDebugging", "Received Show Keyboard Broadcast");
                String currentPackageName = BobbleKeyboard.this.getCurrentPackageName();
                String activePackageName = AppUtils.getActivePackageName(context);
                boolean isMainActivityOnTop = "com.quadarix.bobbleapp.activities.MainActivity"
                        .equals(AppUtils.getTopActivityName(BobbleKeyboard.this.getApplicationContext()));
                EditorInfo currentInputEditorInfo = BobbleKeyboard.this.getCurrentInputEditorInfo();
                DebugLog.log("HeadDebugging",
                        "Received Show Keyboard Broadcast : attempt to open keyboard");
                // A fieldId of -1 is treated as no target field. The keyboard is forced open only
                // for the field named in the broadcast, and only when the current package differs
                // from the active one, MainActivity is not on top and the keyboard is not already
                // open.
                if (currentInputEditorInfo != null && currentInputEditorInfo.fieldId != -1) {
                    int fieldId = intent.getIntExtra("field_id", -1);
                    DebugLog.log("HeadDebugging",
                            "Received Show Keyboard Broadcast : attempt to open keyboard : fieldId:" + fieldId);
                    if (currentInputEditorInfo.fieldId == fieldId && currentPackageName != null && activePackageName != null
                            && !currentPackageName.equals(activePackageName) && !isMainActivityOnTop
                            && !BobbleKeyboard.this.isKeyboardOpen()) {
                        DebugLog.log("HeadDebugging",
                                "Received Show Keyboard Broadcast : opening keyboard : fieldId:" + fieldId);
                        BobbleKeyboard.setSwitching(BobbleKeyboard.this, true);
                        String source = intent.getStringExtra("source");
                        if (Utils2.isPresent(source) && source.equalsIgnoreCase("stickers")) {
                            // Only a "stickers" source sets buggyInputMode, and this receiver
                            // never clears it.
                            BobbleKeyboard.this.buggyInputMode = true;
                        }
                        BobbleKeyboard.this.onCreateInputMethodSessionInterface().toggleSoftInput(2, 0);
                    }
                }
                // Invite handling does not depend on whether the keyboard was opened above, and it
                // is skipped while MainActivity is on top.
                if (intent != null && !isMainActivityOnTop && intent.getBooleanExtra("invite_friend", false)) {
                    String inviteLink = (String) BobbleKeyboard.this.appPreferences.getDefaultAppInviteShareText().get();
                    // An empty stored invite link falls back to a fixed default.
                    String link = Utils2.isEmpty(inviteLink) ? "http://bit.ly/Tamil-Keyboard" : inviteLink;
                    BobbleKeyboard keyboard = BobbleKeyboard.this;
                    keyboard.inviteAFriend(String.format(keyboard.mKeyboardSwitcher.getContext().getResources()
                            .getString(R.string.invite_a_friend), "\ud83d\ude01", link));
                }
                if (intent.getBooleanExtra("bobble_font_changed", false)) {
                    final String allText = intent.getStringExtra("get_all_text");
                    // Runs 50 ms later. The field is always cleared, the captured text is
                    // recommitted only if it is non-empty, and the font views are refreshed after
                    // the text.
                    new Handler().postDelayed(() -> {
                        BobbleKeyboard.this.clearText();
                        if (Utils2.not(TextUtils.isEmpty(allText))) {
                            BobbleKeyboard.this.commitTextForFont(allText);
                        }
                        BobbleKeyboard.this.showMenuIcons();
                        BobbleKeyboard.this.updateCurrentFont();
                        BobbleKeyboard.this.mKeyboardSwitcher.refreshFontViews();
                    }, 50L);
                }
                if (intent.getBooleanExtra(IntentKeys.COMMIT_CAMPAIGN_TEXT, false)) {
                    final int editorFieldId = intent.getIntExtra("editor_field_id", -1);
                    final String campaignText = intent.getStringExtra(IntentKeys.CAMPAIGN_TEXT);
                    final String campaignSource = intent.getStringExtra("campaign_source");
                    final String campaignId = intent.getStringExtra("campaign_id");
                    if (Utils2.isPresent(campaignText)) {
                        // The editor is looked up again when the delayed task runs. The share is
                        // logged and the text committed only if that field still has the id sent
                        // in the broadcast and the id is not -1. The field is cleared even when
                        // the ids differ.
                        new Handler().postDelayed(() -> {
                            BobbleKeyboard.this.clearText();
                            EditorInfo editorInfo = BobbleKeyboard.this.getCurrentInputEditorInfo();
                            if (Utils2.not(TextUtils.isEmpty(campaignText))) {
                                int currentFieldId = editorInfo.fieldId;
                                if (currentFieldId != -1 && currentFieldId == editorFieldId) {
                                    CampaignEvents.logTextShared(campaignId, campaignSource, campaignText);
                                    BobbleKeyboard.this.commitTextForFont(campaignText);
                                }
                            }
                        }, 50L);
                    }
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("tell_a_friend"))) {
                    String message = intent.getStringExtra("tell_a_friend");
                    BobbleKeyboard.this.inviteAFriend(message);
                }
                final boolean loadMicView = intent.getBooleanExtra("load_mic_view", false);
                // Posted on every broadcast. loadMicView is read inside the task, so a false flag
                // makes it a no-op.
                new Handler().postDelayed(() -> {
                    if (loadMicView) {
                        KeyboardController keyboardSwitcher = BobbleKeyboard.this.mKeyboardSwitcher;
                        if (keyboardSwitcher != null) {
                            keyboardSwitcher.loadMicView();
                        }
                    }
                }, 50L);
                // OPEN_MIC_VIEW takes precedence over "source", so with it set customisations are
                // never opened. The method reference reads mKeyboardSwitcher when it is posted,
                // not when it runs.
                if (intent.getBooleanExtra(IntentKeys.OPEN_MIC_VIEW, false)) {
                    new Handler().postDelayed(BobbleKeyboard.this.mKeyboardSwitcher::loadMicView, 50L);
                } else if (intent.hasExtra("source")) {
                    String source = intent.getStringExtra("source");
                    DebugLog.log("HeadDebugging",
                            "Received Show Keyboard Broadcast : source:" + source);
                    if (source != null && source.equalsIgnoreCase("customisations")) {
                        new Handler().postDelayed(() -> openCustomisations(), 50L);
                    }
                }
            }
        };
        dictionaryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Settings are applied for the current subtype first, then the changed settings,
                // then the keyboard state is refreshed and listeners notified. Emoji visibility is
                // handled last, and only when the broadcast carries hideEmoji.
                if (action.equals("com.settings.changed")) {
                    BobbleKeyboard keyboard = BobbleKeyboard.this;
                    keyboard.applySettings(keyboard.fontManager.getCurrentSubtype());
                    keyboard.applyChangedSettings();
                    keyboard.refreshKeyboardState();
                    keyboard.onSettingsChanged();
                    if (intent.hasExtra("hideEmoji")) {
                        boolean hideEmoji = intent.getBooleanExtra("hideEmoji", false);
                        if (keyboard.mKeyboardSwitcher != null) {
                            // The emoji strip counts as wanted when either the emoji row or emoji
                            // suggestions are enabled.
                            boolean showEmojiStrip = keyboard.inputStateHolder.getCurrent().emojiConfig.showEmojiRow
                                    || keyboard.inputStateHolder.getCurrent().emojiConfig.showEmojiSuggestions;
                            keyboard.mKeyboardSwitcher.setEmojiHidden(hideEmoji, false, showEmojiStrip);
                            // The stored flag follows the switcher and is only updated when a
                            // switcher exists.
                            keyboard.inputStateHolder.setEmojiHidden(hideEmoji);
                        }
                        if (keyboard.suggestionStripView != null) {
                            keyboard.suggestionStripView.refreshEmojiVisibility();
                        }
                    }
                } else if (action.equals("com.reload.dictionary")) {
                    DebugLog.log("LanguageDebugging", "Asked to reload main dictionary");
                    BobbleKeyboard keyboard = BobbleKeyboard.this;
                    // The main dictionary is reset before settings are re-applied, and the
                    // switcher is notified only after both.
                    keyboard.resetSuggestMainDict();
                    keyboard.applySettings(keyboard.fontManager.getCurrentSubtype());
                    keyboard.mKeyboardSwitcher.onDictionaryReloaded();
                }
            }
        };
        inputStateHolder = EmojiBarController.getInstance();
        fontManager = SubtypeManager.getInstance();
        mKeyboardSwitcher = KeyboardController.getInstance();
        commandHandler = new KeyEventListener(this);
        fullscreenDisabled = ImeCompatUtils.init(this);

        // Characters that end a word
        wordSeparators.add('.');
        wordSeparators.add(',');
        wordSeparators.add('!');
        wordSeparators.add('@');
        wordSeparators.add('$');
        wordSeparators.add('%');
        wordSeparators.add('^');
        wordSeparators.add('&');
        wordSeparators.add('*');
        wordSeparators.add('(');
        wordSeparators.add(')');
        wordSeparators.add('-');
        wordSeparators.add('+');
        wordSeparators.add('=');
        wordSeparators.add('"');
        wordSeparators.add('/');
        wordSeparators.add('?');
        wordSeparators.add(':');
        wordSeparators.add(';');
        wordSeparators.add('|');
        wordSeparators.add('\\');
        wordSeparators.add('~');
        wordSeparators.add('`');
        // Space, apostrophe, underscore, square brackets, braces and angle brackets are not in
        // this set.
        wordSeparators.add('#');

        // Every instance starts two named task threads of its own.
        feedbackManager = new KeyboardTaskThread(this);
        feedbackManager.startThread("BobbleKeyboardFrequentTaskRunnable");
        emojiMappingLoader = new KeyboardTaskThread(this);
        emojiMappingLoader.startThread("BobbleKeyboardHeavyTaskRunnable");

        // Start the background task once and wait until it signals on its lock
        intentdetection.core.engine.TaskQueue taskQueue = BobbleKeyboard.backgroundTaskQueue;
        // When the worker is not running yet, a thread is started on the queue and the constructor blocks on its lock
        // until it is notified. An interrupt is only logged, and construction then goes on without
        // the signal.
        synchronized (taskQueue.lock) {
            if (!taskQueue.running) {
                new Thread(taskQueue).start();
                try {
                    taskQueue.lock.wait();
                } catch (InterruptedException e) {
                    DebugLog.logException(e);
                }
            }
        }
    }

    /**
     * Inserts a two-digit alpha byte after each '#', reading alpha on a 0..1 scale. For example,
     * 0.5 rounds 127.5 to 128, giving "80", so "#FF0000" becomes "#80FF0000". An alpha of 0.02
     * gives 5, which is padded to "05", and 1.0 gives lowercase "ff". A color without '#' comes
     * back unchanged, and an alpha above 1 yields three hex digits.
     */
    public static String addAlpha(String color, double alpha) {
        String alphaHex = Long.toHexString(Math.round(alpha * 255.0));
        return color.replace("#", "#" + (alphaHex.length() == 1 ? "0" + alphaHex : alphaHex));
    }

    private void disableKeyboardSwitcherMode() {
        KeyboardController.getInstance().setSwitcherModeEnabled(false);
    }

    /**
     * Chooses a pop text template for the current language. Each early return leaves the primary
     * template as it was, and an already set template is never replaced here.
     */
    private void pickRandomClipItem() {
        if (!BobbleUtils.isPrivacyAccepted()) {
            return;
        }
        if (!BobbleUtils.canShowPopup(this)) {
            return;
        }

        if (!BobbleUtils.isPrivacyAccepted()) {
            return;
        }
        PopTextState state = PopTextState.INSTANCE;
        state.updateEligibility(getCurrentPackageName(), getInputAttributes());

        if (!state.getEligible()) {
            return;
        }
        PopTextUtil.Companion popTextUtil = PopTextUtil.Companion;
        // Check if the primary template is already set then exit
        if (popTextUtil.getPrimaryTemplate() != null) {
            return;
        }

        List<PopTextModelItem> currentList = state.filterByWord(currentLanguage);
        // A null or empty list for the current language leaves no primary template set.
        if (Utils2.isNullOrEmpty(currentList) || currentList.size() < 1) {
            popTextUtil.setPrimaryTemplate(null);
            return;
        }
        //bounds exclusive
        if (random == null) {
            random = new Random();
        }
        // The size check above guarantees a bound of at least 1, which nextInt requires. A list of
        // size 3 yields index 0, 1 or 2.
        int num = random.nextInt((currentList.size()));

        popTextUtil.setLanguage(currentLanguage);

        // A template from the list is used only once the prompt has been shown. Before that, the
        // template is cleared and, when pop text is allowed, the default is requested instead.
        if (state.getPromptShown()) {
            popTextUtil.setPrimaryTemplate(currentList.get(num));
        } else {
            if (state.isPopTextAllowed()) {
                popTextUtil.setUseDefault(true);
            }

            popTextUtil.setPrimaryTemplate(null);
        }

    }

    /**
     * Old pop text is cleared first, then hidden on the strip if one exists, and only then is the
     * view rebuilt.
     */
    private void refreshPopText() {
        cleanPopText();
        SuggestionStripView stripView = suggestionStripView;
        if (stripView != null) {
            stripView.updatePopTextVisibility(false);
        }
        setPopTextView();
    }

    private void flushPendingEvents() {
        DictionaryDatabase.getInstance().clearPending();
        loadIntents();
    }

    /**
     * Runs through acdReleaseRunnable and does nothing when the buffer is null.
     */
    private void releaseAcd() {
        ComposingTextBuffer acdManager = this.acdManager;
        if (acdManager != null) {
            acdManager.notifyTextUpdate();
        }
    }

    /**
     * Add word to bobble keyboard dictionary
     * @param word the word to be added
     */
    public void addWordToUserDictionary(final String word) {
        // Null or empty words are dropped without touching the input state.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // The word is lowercased only when the composer's caps mode counts as lowercase, using the
        // subtype locale so case mapping follows the active language. Otherwise it is stored as
        // typed.
        String f = CapsModeUtils.isLowerCase(mInputLogic.wordComposer.capsMode)
                ? word.toLowerCase(getCurrentSubtypeLocale()) : word;
        mDictionaryFacilitator.addWordToUserDictionary(this, f);

        // Input state is cleared only after a word has been handed to the dictionary.
        mInputLogic.clearInputState();
    }

    public void autoCorrectEnabled(final Context context, final boolean enabled) {
        // A return of 0 means auto-correct is now off; any other value shows the "on" message.
        if (inputStateHolder.setAutoCorrectEnabled(enabled) == 0) {
            Toast.makeText(context, context.getString(R.string.auto_correct_off), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, context.getString(R.string.auto_correct_on), Toast.LENGTH_LONG).show();
        }

        // InputLogic receives the new settings snapshot before applySettings re-applies the
        // current subtype.
        mInputLogic.onSettingsUpdated(SubtypeUtils.toInputSubtype(fontManager.getCurrentSubtype()), inputStateHolder.getCurrent());
        applySettings(fontManager.getCurrentSubtype());
    }

}
