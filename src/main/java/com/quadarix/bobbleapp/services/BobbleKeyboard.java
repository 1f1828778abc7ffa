/*
 * Runs the input method service that connects the platform IME lifecycle to the input logic, the
 * dictionaries, the suggestion strip, the emoji bar and the keyboard controller. A key tap goes
 * from onPressKey to onCodeInput and then onReleaseKey. onCodeInput builds an InputEvent for
 * InputLogic, and handleKeyboardEvent turns the KeyboardEvent it returns into shift and suggestion
 * messages on KeyboardHandler. When those messages run, updateSuggestions fills the strip and the
 * emoji bar. Start and finish calls go through the handler, which can hold them back for 800 ms
 * after an orientation change and replay them in a fixed order. Static state is shared by every
 * instance: the word-to-emoji map guarded by emojiLock, the clipboard state, the session ids, and
 * one intent-detection TaskQueue worker that the constructor starts and onDestroy stops.
 */
package com.quadarix.bobbleapp.services;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.PrintWriterPrinter;
import android.util.Printer;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Keep;
import app.intent.IntentResult;
import com.android.inputmethod.PersonalizedEmojiHandler;
import com.android.inputmethod.accessibility.AccessibilityHelper;
import com.android.inputmethod.compat.CursorAnchorInfoWrapper;
import com.android.inputmethod.compat.ImeCompatUtils;
import com.android.inputmethod.event.InputEvent;
import com.android.inputmethod.event.KeyboardEvent;
import com.android.inputmethod.fields.InputFieldUtils;
import com.android.inputmethod.indic.AnimationEffectCache;
import com.android.inputmethod.indic.ComposingBuffer;
import com.android.inputmethod.indic.ConfigChangeReceiver;
import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.ImeHelper;
import com.android.inputmethod.indic.ImportantNoticeDialog;
import com.android.inputmethod.indic.InputState;
import com.android.inputmethod.indic.KeyEventListener;
import com.android.inputmethod.indic.KeyFeedback;
import com.android.inputmethod.indic.KeyboardEventReceiver;
import com.android.inputmethod.indic.SubtypeManager;
import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.indic.SuggestionResults;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.inputlogic.InputLogic.SuggestionFetcher;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.indic.personalization.PersonalizationUpdater;
import com.android.inputmethod.indic.personalization.PersonalizationUtils;
import com.android.inputmethod.indic.prefs.PrefsInitializer;
import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.indic.settings.KeyboardState;
import com.android.inputmethod.indic.suggestions.SuggestionStripCallback;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.EditorInfoUtils;
import com.android.inputmethod.keyboard.InputViewHelper;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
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
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiView;
import com.android.inputmethod.keyboard.emoji.OnStateChangedListener;
import com.android.inputmethod.keyboard.fonts.FontPreviewHelper;
import com.android.inputmethod.latin.emoji.EmojiDictionary;
import com.android.inputmethod.latin.emoji.EmojiInfo;
import com.android.inputmethod.latin.utils.ApplicationUtils;
import com.android.inputmethod.latin.utils.CapsModeUtils;
import com.android.inputmethod.latin.utils.CodePointArrays;
import com.android.inputmethod.latin.utils.CursorAnchorInfoUtils;
import com.android.inputmethod.latin.utils.DictionaryContext;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.latin.utils.InputUtils;
import com.android.inputmethod.latin.utils.JniLoader;
import com.android.inputmethod.latin.utils.KeyboardUtils;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.android.inputmethod.latin.utils.SubtypeUtils;
import com.android.inputmethod.latin.utils.ViewLayoutUtils;
import com.android.inputmethod.latin.utils.WeakOwnerHandler;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.acid.AcidLogger;
import com.quadarix.bobbleapp.acid.ComposingTextBuffer;
import com.quadarix.bobbleapp.acid.SentenceCompleteListener;
import com.quadarix.bobbleapp.acid.TextUpdateListener;
import com.quadarix.bobbleapp.activities.MoreSettingsActivity;
import com.quadarix.bobbleapp.analytics.CampaignEvents;
import com.quadarix.bobbleapp.analytics.KeyboardSessionEvents;
import com.quadarix.bobbleapp.analytics2.AppnextEventSender;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.KeyboardLanguageManager;
import com.quadarix.bobbleapp.analytics2.PackageLists;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.bigmoji.NetworkApi;
import com.quadarix.bobbleapp.cache2.ContentPromptManager;
import com.quadarix.bobbleapp.custom.EmojiCandidate;
import com.quadarix.bobbleapp.data.Campaign;
import com.quadarix.bobbleapp.data.local.DictionaryDatabase;
import com.quadarix.bobbleapp.executor.AppExecutors;
import com.quadarix.bobbleapp.intent.CampaignSelector;
import com.quadarix.bobbleapp.keyboard.KeyboardTaskThread;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageLayoutUpdater;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.poptext.model.PopTextModelItem;
import com.quadarix.bobbleapp.poptext2.PopTextState;
import com.quadarix.bobbleapp.poptext2.PopTextUtil;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.prefs.CampaignPrefs;
import com.quadarix.bobbleapp.prefs.ContentPrefs;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.prefs.IntentPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.prefs.SessionPrefs;
import com.quadarix.bobbleapp.rating.BobbleFeedbackActivity;
import com.quadarix.bobbleapp.rating.RatingCallback;
import com.quadarix.bobbleapp.rating.RatingStripView;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.speechToTextIme.LanguageRegistry;
import com.quadarix.bobbleapp.staticcontent.ContentType;
import com.quadarix.bobbleapp.staticcontent.contentDialog.CommonSearchDialog;
import com.quadarix.bobbleapp.staticcontent.stickerSetting.customUi.CustomStickerPackView;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.AppSessionLogger;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.ContactSyncer;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.GifMovieUpdate;
import com.quadarix.bobbleapp.util.GifPackSyncManager;
import com.quadarix.bobbleapp.util.IntentKeys;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.PrefsHelper;
import com.quadarix.bobbleapp.util.RemoteConfigUtils;
import com.quadarix.bobbleapp.util.RichContentCommitter;
import com.quadarix.bobbleapp.util.StickerPackUpdater;
import com.quadarix.bobbleapp.util.TypingStats;
import com.quadarix.bobbleapp.util.Utils2;
import com.quadarix.bobbleapp.validation.ScriptFactory;
import com.quadarix.bobbleapp.validation.ScriptValidator;
import com.quadarix.bobbleime.sdk.activity.SelectLayoutActivity;
import intentdetection.core.engine.ResultCallback;
import intentdetection.core.engine.TaskQueue;
import intentdetection.core.model.IntentResults;
import java.io.File;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import androidx.core.content.ContextCompat;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service implements many callback interfaces, so the dictionary facilitator, the suggestion
 * strip, the clipboard shortcuts, the rating strip and the composing text buffer can all call
 * straight back into it. Most of these callbacks only forward to mKeyboardSwitcher, inputLogic or
 * mHandler.
 */
public class BobbleKeyboard extends InputMethodService
        implements
        DictionaryFacilitator.Listener,
            ImportantNoticeDialog.Listener, SuggestionStripView.StripListener, SuggestionStripCallback, MyAppsAdapter.OnAppClickListener, ShortcutListener, KeyboardActionListener, SentenceCompleteListener, TextUpdateListener, RatingCallback {
    public static final int ICON_ANIMATION_THRESHOLD = 1;
    /**
     * Static flag that only resetEnterKeyExpandHack clears; changeSubtype calls that reset unless
     * keepEnterHack is true.
     */
    public static boolean enterKeyExpandhack;
    /**
     * Static and shared by every instance. startInputView sets it from the editor's package, and
     * canUpdateFontStyle and openOffers read it.
     */
    public static String packageName;
    private final static String TAG = BobbleKeyboard.class.getSimpleName();
    /**
     * Only gates the per-completion loop in onDisplayCompletions; onCreate sets it back to false.
     */
    private static boolean debugMode = false;
    /**
     * Extra height that onComputeInsets subtracts when the content view is expanded.
     * onWindowHidden resets it to 0 when the expand-height setting is off.
     */
    public static int sContentKeyboardExpansionHeight = 0;

    /**
     * Static state of the latest copied clip. processClipboardItem resets it for each new clip,
     * and onWindowHidden counts sessions to decide whether the clip stays in the strip.
     */
    public static ClipboardState sCurrentClipboard = new ClipboardState();

    /**
     * pasteClipboard clears this flag. It is set again 500 ms later by MSG_TURNON_PREDICTIONS, or
     * at once by toggleClipboardClick.
     */
    public static boolean sCanShowPredictions = true;
    /**
     * Package of the editor whose app session is open. onStartInput ends the old session and
     * starts a new one when the editor's package differs from this value.
     */
    public static String UNIQUE_APP_NAME = "";
    /**
     * A static map shared by every instance, keyed by lowercase word. It is replaced and filled
     * while emojiLock is held. Lookups always lowercase the word first, so only lowercase keys are
     * ever matched.
     */
    public static HashMap<String, ArrayList<String>> suggestedWordToEmojiMap = new HashMap<>();

    /**
     * onWindowShown sets this on the first show of each window to "id_" followed by the current
     * time in milliseconds. It stamps clipboard entries and the offers event.
     */
    public static String sUniqueSessionId = "";
    /**
     * This sum and the next are logged together as "diff_total" in finishInputViewInternal, and
     * both are zeroed there when either is above zero.
     */
    public static int wordDiffSum = 0;
    public static int actualWordTotalLenghtSum = 0;
    public static boolean showSuggestionTab = false;
    public static int mode = 0;

    public static boolean isWordChosenFromSuggestions = false;

    public static boolean isWordAutocorrected = false;
    public static boolean isWordSwiped = false;

    /**
     * Static, so one intent-detection worker thread serves every instance. The constructor starts
     * it, loadIntents fills its rules, onSentenceComplete sends requests to it and onDestroy sends
     * it a quit message.
     */
    private static final TaskQueue backgroundTaskQueue = new TaskQueue();

    private int lastInputType;
    private int lastFieldId;
    private boolean isInputStarted;
    private String keyboardLanguageLocale;
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener;
    public boolean buggyInputMode;
    private RatingStripView ratingStripView;
    private OnStateChangedListener startInputListener;
    private String currentFontName;
    public View mInputView;
    private SuggestionStripView suggestionStripView;
    private TextView popTextView;
    private ImeHelper imeHelper;
    private AlertDialog alertDialog;
    private AppPrefs2 appSettings;
    private SharedPreferences sharedPreferences;

    /**
     * onStartInputView resets this to 0 for each new input view.
     */
    public int previousExtractedStringLength = 0;

    /**
     * Set from the restarting argument in onStartInputView. isInputRestarted reads it and clears
     * it, so only the first caller after a restart sees true.
     */
    private boolean inputRestarted = false;
    /**
     * Built in the field initializer from the application context, so it exists before onCreate
     * runs. The personalization helper, the personalization updater and inputLogic all share this
     * one instance.
     */
    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(new DictionaryContext(BobbleApp.getInstance().getApplicationContext()));
    private final PersonalizationHelper personalizationHelper = new PersonalizationHelper(this, dictionaryFacilitator);
    /**
     * When personalization changes, the updater's callback queues a suggestion update with typing
     * flag 0, the same value handleKeyboardEvent uses for a coordinate update.
     */
    private final PersonalizationUpdater personalizationUpdater = new PersonalizationUpdater(this, dictionaryFacilitator,
            () -> BobbleKeyboard.this.mHandler.scheduleSuggestionUpdate(0));
    private final InputLogic inputLogic = new InputLogic(this, this, dictionaryFacilitator);
    public final SparseArray<Object> messageTags = new SparseArray<>(1);

    private final BroadcastReceiver configReceiver = new ConfigChangeReceiver(this);
    private final BroadcastReceiver broadcastReceiver = new KeyboardEventReceiver(this);

    /**
     * Main-thread message handler. Every method that needs the service gets it through getOwner
     * and returns when that is null.
     */
    public final BobbleKeyboard.KeyboardHandler mHandler = new BobbleKeyboard.KeyboardHandler(this);

    private int cursorPosition = 0;
    private String idPrefix = "id_";
    private String lastCommittedText = "";
    private String lastPackageName = "";

    private long lastEventTime = 0L;
    private boolean inputViewCreated = false;
    private long lastRequestTime = 0L;
    private boolean isRequestPending = false;

    private String currentLanguage = "";

    /**
     * Copied from onUpdateSelection, shifted by moveCursorBy and moveCursorBySurrogates, and
     * passed to the input logic with each key, text, suggestion and swipe event.
     */
    private int selectionStart = 0;
    private int selectionEnd = 0;

    /**
     * This field and the next three hold the backspace-slide state.
     * setParametersForBackSpaceSlideMode fills them, and setSelectionOnBackSpaceSlide moves slideX
     * within lastSuggestion.
     */
    private int slideX = 0;
    private int charCount = 0;
    private String lastSuggestion = "";
    private int suggestionIndex = 0;
    private boolean backSpaceSlideModeActive = false;
    private int maxSuggestions = 100;
    /**
     * Despite its name, this holds the keyboard view height that onComputeInsets measures. It is
     * passed to inputLogic.onUpdateSelection and onFinishAcid.
     */
    private int inputType = 0;
    private boolean isKeyboardOpen = false;
    /**
     * onStartBatchInput sets this. onKeyboardTouchUp clears it and shows the strip again, and
     * finishInputViewInternal clears it too.
     */
    private boolean batchInputActive = false;
    /**
     * Set to true in onStartInputView and to false in finishInputViewInternal; isKeyboardOpen
     * reports it.
     */
    private boolean keyboardOpen = false;
    /**
     * setupTransliteration sets this true only when the current subtype has a
     * TransliterationMethod extra value. It keeps the main dictionary marked unavailable while
     * true.
     */
    private boolean transliterationActive = false;
    private final Object lock = new Object();

    public long keyPressTime = 0L;
    private String lastPackage = "";
    private String deviceId = "";

    private String pendingCommitText;

    /**
     * The unordered emoji set that MSG_EMOJI_BAR_ADD shows when emoji personalization is off.
     * setEmojis swaps it only after winning reentrantLock.
     */
    private HashSet<String> emojis = new HashSet<>();

    /**
     * The ordered emoji set shown when emoji personalization is on; setEmojisNew swaps it.
     */
    private LinkedHashSet<String> orderedEmojis = new LinkedHashSet<>();

    /**
     * Guards the two emoji set fields and the calls that push them to the bar. Every use in this
     * class calls tryLock, so an update that finds the lock held is dropped, not queued.
     */
    public ReentrantLock reentrantLock = new ReentrantLock();
    /**
     * The back key (while open) and the first swipe set this. It keeps the swipe-typing event to
     * one per session, and finishInputViewInternal clears it.
     */
    private boolean isTyping = false;

    /**
     * openKeyboardReceiver sets this when it forces the keyboard open. finishInputViewInternal
     * then clears it and hides the window.
     */
    private boolean isSwitching = false;

    /**
     * Set per field in onStartInputView when the editor accepts GIF content, cleared in
     * finishInputViewInternal, and checked before shareGif commits anything.
     */
    private boolean gifShareReady = false;

    /**
     * Set per field when the editor accepts PNG, JPEG or WEBP content. shareSticker needs it,
     * isStickerSupported reports it, and finishInputViewInternal clears it.
     */
    private boolean hasSecondaryFeatures = false;
    private boolean isDirty = false;

    private String currentOrientation = "";
    /**
     * Passed to onFinishAcid. logOrientationChange replaces it with "portrait", "landscape" or
     * "undefined".
     */
    private String orientationName = "portait";

    private PersonalizedEmojiHandler personalizedEmojiHandler = new PersonalizedEmojiHandler(this);

    /**
     * Holds the pop-text picks started by setPopTextView. onWindowHidden clears it and onDestroy
     * disposes it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Handles three in-app actions, compared without regard to case. An intent with a null action
     * matches no branch.
     */
    private final BroadcastReceiver settingsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null && action.equalsIgnoreCase("com.settings.update")) {
                String settingsName = intent.getStringExtra("com.settings.name");
                boolean isForced = intent.getBooleanExtra("isForced", false);

                if (Utils2.isPresent(settingsName)) {
                    // onPreferenceChanged ignores isForced and only acts on topKeyEnabled and
                    // keyBorderEnabled.
                    BobbleKeyboard.this.onPreferenceChanged(settingsName, isForced);
                }
            } else if (action != null && action.equalsIgnoreCase("com.reload.emojibar")) {
                BobbleKeyboard.this.mKeyboardSwitcher.reloadEmojiBar();
            } else if (action != null && action.equalsIgnoreCase("com.wfst.killswitch.changed")) {
                // Without the extra the broadcast does nothing. With it, a missing value reads as
                // true.
                if (intent.hasExtra("killswitch_new_value")) {
                    // Default should be true
                    boolean killswitchValue = intent.getBooleanExtra("killswitch_new_value", true);
                    BobbleKeyboard.this.getInputLogic().onComposingToggled(killswitchValue);
                }
            }
        }
    };

    private boolean isWindowShown = false;

    /**
     * Replaced in changeSubtype and onStartInputView by the validator for the current language
     * code.
     */
    private ScriptValidator scriptValidator = ScriptFactory.createDefault();
    /**
     * The shared composing-text buffer. onUpdateSelection copies the composing span into it,
     * releaseAcd reports it, and onWindowHidden clears it.
     */
    private ComposingTextBuffer acdManager = ComposingTextBuffer.getInstance();
    /**
     * Used as the token array when the buffer is blank, so getPersonalizedEmojis never splits an
     * empty string.
     */
    private String[] emptyArray = new String[0];

    /**
     * Holds the settings-bus subscription. onWindowHidden does not clear it; only onDestroy
     * disposes it.
     */
    private CompositeDisposable disposables2 = new CompositeDisposable();

    /**
     * Starts at 3. selectLayoutForKey overwrites it from keyboardLayoutMap, and getSuggestionCount
     * returns it.
     */
    private int layoutId = 3;

    /**
     * Guards the rebuild of the static word-to-emoji map. loadSuggestedWordToEmojiMap blocks on
     * it, while getPersonalizedEmojis and updateSuggestions only try it and skip their work when a
     * rebuild holds it.
     */
    private final ReentrantLock emojiLock = new ReentrantLock();

    private double scaleFactor = 100.0;
    private List<String> featureUsedList = new ArrayList<>();
    /**
     * Returned by getMethodsTimeMap and cleared in clearTypingSessionData when the input view
     * finishes.
     */
    private ConcurrentHashMap<String, Long> wordTimestamps = new ConcurrentHashMap<>();
    private HashSet<Character> wordSeparators = new HashSet<>();

    public Random random = new Random();

    /**
     * Bound to the looper of the thread that constructs the service. onCodeInput recreates it when
     * it is null before posting acdReleaseRunnable.
     */
    private Handler handler = new Handler();
    /**
     * Posted 100 ms after a space is typed (onCodeInput).
     */
    private final Runnable acdReleaseRunnable;
    private HashMap<String, Integer> eventCounts;

    /**
     * setExtractView attaches this to the extract text view. Each pre-draw pushes fresh cursor
     * anchor info, and returning true lets drawing go on.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener;
    private final BroadcastReceiver ringerModeReceiver;
    private final BroadcastReceiver openKeyboardReceiver;
    private final BroadcastReceiver dictionaryReceiver;

    /**
     * Despite its type name, this singleton holds the keyboard settings: getCurrent and getState
     * return the KeyboardState that nearly every method reads.
     */
    private final EmojiBarController inputStateHolder;

    private final SubtypeManager subtypeManager;
    public final KeyboardController mKeyboardSwitcher;

    /**
     * Receives hardware key down and up events, and supplies the locale, language tag and input
     * language used when building state and strips.
     */
    private final KeyEventListener commandHandler;
    private final boolean fullscreenDisabled;

    /**
     * Both task threads are started in the constructor and have their loopers quit in onDestroy.
     */
    private KeyboardTaskThread frequentTaskThread;
    private KeyboardTaskThread heavyTaskThread;

    private boolean recentsDelete = false;
    /**
     * Set by requestFullScreenTouchAccess and cleared on each onStartInputView. While true,
     * onComputeInsets makes the whole input view touchable.
     */
    private boolean fullScreenTouchAccess;
    private boolean isViewInitialized = false;
    /**
     * Used as scratch space in onComputeInsets: first the visible keyboard height, then the final
     * top inset.
     */
    private int suggestionCount;
    /**
     * Read once in onCreate from the default display. onConfigurationChanged stores new metrics in
     * KeyboardPrefs and does not update this field.
     */
    private int screenWidth;
    private boolean isTablet;
    private String appSessionId = "";
    private int lastSelectionStart = 0;
    private int lastSelectionEnd = 0;
    private boolean reloadPending = false;
    private int sessionKeyCount = 0;
    private boolean gestureStarted = false;
    private boolean pendingRefresh = false;
    private TextView cursorAnchorView;
    public boolean revertTriggered;
    /**
     * Layout type to count, parsed from a JSON preference by loadMaxSuggestionCounts and read by
     * selectLayoutForKey.
     */
    private HashMap<String, Integer> keyboardLayoutMap = new HashMap<>();
    public boolean isInputActive;
    private String currentText;
    private int currentState = 0;

    static {
        // Loads the native library when the class initialises, before any instance or dictionary
        // code can call into it.
        JniLoader.loadLibrary();
    }

    /**
     * Builds the receivers and listeners, takes the controller singletons, fills the separator
     * set, starts both task threads and makes sure the static intent worker is running. It runs
     * before onCreate, so nothing here may rely on the base context.
     */
    public BobbleKeyboard() {
        super();

        // Created once, so each space posts the same Runnable instance.
        acdReleaseRunnable = this::releaseAcd;
        eventCounts = new HashMap<>();
        // Each pre-draw of the extract text view refreshes cursor anchor info.
        // updateCursorAnchorInfo does nothing outside fullscreen mode.
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                BobbleKeyboard.this.updateCursorAnchorInfo();
                return true;
            }
        };
        // Refreshes the key sound state when the ringer mode changes. Any other action is ignored.
        ringerModeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    KeyFeedback.getInstance().refreshSoundState();
                }
            }
        };
        // Handles the open-keyboard broadcast. Each extra in the intent triggers its own action,
        // and several can run from one broadcast.
        openKeyboardReceiver = new BroadcastReceiver() {
            private void openCustomisations() {
                BobbleKeyboard.this.mKeyboardSwitcher.showCustomisationPanel(false);
            }

            // Most branches post their work 50 ms later on a new Handler, so it runs after the
            // current broadcast returns.
            @Override
            public void onReceive(Context context, Intent intent) {
                DebugLog.log("HeadDebugging", "Received Show Keyboard Broadcast");
                String currentPackageName = BobbleKeyboard.this.getCurrentPackageName();
                String activePackageName = AppUtils.getActivePackageName(context);
                // True when the app's own main activity is in front. That blocks the forced open
                // and the invite.
                boolean isMainActivityOnTop = "com.quadarix.bobbleapp.activities.MainActivity"
                        .equals(AppUtils.getTopActivityName(BobbleKeyboard.this.getApplicationContext()));
                EditorInfo currentInputEditorInfo = BobbleKeyboard.this.getCurrentInputEditorInfo();
                DebugLog.log("HeadDebugging",
                        "Received Show Keyboard Broadcast : attempt to open keyboard");
                // A forced open needs an editor with a real field id (not -1).
                if (currentInputEditorInfo != null && currentInputEditorInfo.fieldId != -1) {
                    int fieldId = intent.getIntExtra("field_id", -1);
                    DebugLog.log("HeadDebugging",
                            "Received Show Keyboard Broadcast : attempt to open keyboard : fieldId:" + fieldId);
                    // Opens only for the same field the sender named, when the editor's package
                    // differs from the active package, the main activity is not on top and the
                    // keyboard is not already open.
                    if (currentInputEditorInfo.fieldId == fieldId && currentPackageName != null && activePackageName != null
                            && !currentPackageName.equals(activePackageName) && !isMainActivityOnTop
                            && !BobbleKeyboard.this.isKeyboardOpen()) {
                        DebugLog.log("HeadDebugging",
                                "Received Show Keyboard Broadcast : opening keyboard : fieldId:" + fieldId);
                        // isSwitching makes finishInputViewInternal hide the window at the end of
                        // this forced session.
                        BobbleKeyboard.this.isSwitching = true;
                        String source = intent.getStringExtra("source");
                        if (Utils2.isPresent(source) && source.equalsIgnoreCase("stickers")) {
                            BobbleKeyboard.this.buggyInputMode = true;
                        }
                        // Toggles the soft input with SHOW_FORCED through the session interface
                        // created here.
                        BobbleKeyboard.this.onCreateInputMethodSessionInterface().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
                if (intent != null && !isMainActivityOnTop && intent.getBooleanExtra("invite_friend", false)) {
                    String inviteLink = BobbleKeyboard.this.appSettings.getDefaultAppInviteShareText().get();
                    // Falls back to a fixed share text when the stored invite text is empty.
                    String link = Utils2.isEmpty(inviteLink) ? "http://bit.ly/Tamil-Keyboard" : inviteLink;
                    BobbleKeyboard keyboard = BobbleKeyboard.this;
                    // The invite goes through commitTextBullet, so the enter-on-bullet setting can
                    // send it right away.
                    keyboard.inviteAFriend(String.format(keyboard.mKeyboardSwitcher.getContext().getResources()
                            .getString(R.string.invite_a_friend), "\ud83d\ude01", link));
                }
                // On a font change, the field is cleared and the text passed in the extra is
                // committed again, so it is written in the new font.
                if (intent.getBooleanExtra("bobble_font_changed", false)) {
                    final String allText = intent.getStringExtra("get_all_text");
                    // The 50 ms delay lets the broadcast finish before the field is cleared and
                    // refilled.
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
                // Campaign text is committed only for the field the sender named.
                if (intent.getBooleanExtra(IntentKeys.COMMIT_CAMPAIGN_TEXT, false)) {
                    final int editorFieldId = intent.getIntExtra("editor_field_id", -1);
                    final String campaignText = intent.getStringExtra(IntentKeys.CAMPAIGN_TEXT);
                    final String campaignSource = intent.getStringExtra("campaign_source");
                    final String campaignId = intent.getStringExtra("campaign_id");
                    if (Utils2.isPresent(campaignText)) {
                        new Handler().postDelayed(() -> {
                            BobbleKeyboard.this.clearText();
                            EditorInfo editorInfo = BobbleKeyboard.this.getCurrentInputEditorInfo();
                            if (Utils2.not(TextUtils.isEmpty(campaignText))) {
                                int currentFieldId = editorInfo.fieldId;
                                // The field is checked again after the delay, since focus may have
                                // moved. A field id of -1 never matches.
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
                // The delayed post is scheduled for every broadcast and does nothing unless
                // load_mic_view was true.
                new Handler().postDelayed(() -> {
                    if (loadMicView) {
                        KeyboardController keyboardSwitcher = BobbleKeyboard.this.mKeyboardSwitcher;
                        if (keyboardSwitcher != null) {
                            keyboardSwitcher.loadMicView();
                        }
                    }
                }, 50L);
                // The customisation panel opens only when the mic was not requested through
                // OPEN_MIC_VIEW.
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
        // Handles "com.settings.changed" and "com.reload.dictionary". Any other action matches
        // neither branch and does nothing.
        dictionaryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.settings.changed")) {
                    BobbleKeyboard keyboard = BobbleKeyboard.this;
                    // Settings are re-read for the current subtype before the keyboard is
                    // reloaded, so the reload uses the new values.
                    keyboard.applySettings(keyboard.subtypeManager.getCurrentSubtype());
                    keyboard.reloadKeyboard();
                    keyboard.refreshKeyboardSettings();
                    InputUtils.onSettingsChanged(keyboard.inputStateHolder.getState());
                    // The emoji row counts as shown when either the emoji row or emoji suggestions
                    // are on. That value goes to the switcher with the hide flag.
                    if (intent.hasExtra("hideEmoji")) {
                        boolean hideEmoji = intent.getBooleanExtra("hideEmoji", false);
                        if (keyboard.mKeyboardSwitcher != null) {
                            boolean showEmojiStrip = keyboard.inputStateHolder.getCurrent().emojiConfig.showEmojiRow
                                    || keyboard.inputStateHolder.getCurrent().emojiConfig.showEmojiSuggestions;
                            keyboard.mKeyboardSwitcher.setEmojiHidden(hideEmoji, false, showEmojiStrip);
                            keyboard.inputStateHolder.setEmojiHidden(hideEmoji);
                        }
                        if (keyboard.suggestionStripView != null) {
                            keyboard.suggestionStripView.refreshAll();
                        }
                    }
                } else if (action.equals("com.reload.dictionary")) {
                    // The main dictionary is reset before settings are re-applied and the switcher
                    // is told the dictionary was reloaded.
                    DebugLog.log("LanguageDebugging", "Asked to reload main dictionary");
                    BobbleKeyboard keyboard = BobbleKeyboard.this;
                    keyboard.resetSuggestMainDict();
                    keyboard.applySettings(keyboard.subtypeManager.getCurrentSubtype());
                    keyboard.mKeyboardSwitcher.onDictionaryReloaded();
                }
            }
        };
        // Both singletons are taken here so the final fields can hold them. Their own setup
        // happens later in onCreate.
        inputStateHolder = EmojiBarController.getInstance();
        subtypeManager = SubtypeManager.getInstance();
        // The controller is made here, as the final field holds it; the base context it uses comes with onCreate.
        KeyboardController.init(this);
        mKeyboardSwitcher = KeyboardController.getInstance();
        // Receives hardware key events from onKeyDown and onKeyUp.
        commandHandler = new KeyEventListener(this);
        // ImeCompatUtils is set up from the application context, since the service's base context
        // is not ready during construction.
        fullscreenDisabled = ImeCompatUtils.init(BobbleApp.getInstance().getApplicationContext());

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
        wordSeparators.add('#');

        // Each thread is started by name right away, so messages can be sent to it from the first
        // lifecycle call.
        frequentTaskThread = new KeyboardTaskThread(this);
        frequentTaskThread.startThread("BobbleKeyboardFrequentTaskRunnable");
        heavyTaskThread = new KeyboardTaskThread(this);
        heavyTaskThread.startThread("BobbleKeyboardHeavyTaskRunnable");

        // Start the background task once and wait until it signals on its lock
        TaskQueue taskQueue = BobbleKeyboard.backgroundTaskQueue;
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
     * Inserts an alpha byte after each '#'. Example: alpha 0.15 gives round(38.25) = 38, hex "26",
     * so "#000000" becomes "#26000000". Alpha 0.02 gives 5, hex "5", padded to "05".
     */
    public static String addAlpha(String color, double alpha) {
        String alphaHex = Long.toHexString(Math.round(alpha * 255.0));
        return color.replace("#", "#" + (alphaHex.length() == 1 ? "0" + alphaHex : alphaHex));
    }

    private void disableKeyboardSwitcherMode() {
        KeyboardController.getInstance().setSwitcherModeEnabled(false);
    }

    /**
     * Runs on an io thread through setPopTextView. It chooses the next pop-text template for the
     * current language, or clears it, once privacy, popup and eligibility checks pass.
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
        // Eligibility is recomputed on every call from the editor's package and input attributes.
        state.updateEligibility(getCurrentPackageName(), getInputAttributes());

        if (!state.getEligible()) {
            return;
        }
        PopTextUtil.Companion popTextUtil = PopTextUtil.Companion;
        // Check if the primary template is already set then exit
        if (popTextUtil.getPrimaryTemplate() != null) {
            return;
        }

        // Only templates for currentLanguage are candidates. With none left, the primary template
        // is cleared.
        List<PopTextModelItem> currentList = state.filterByLanguage(currentLanguage);
        if (Utils2.isNullOrEmpty(currentList) || currentList.size() < 1) {
            popTextUtil.setPrimaryTemplate(null);
            return;
        }
        //bounds exclusive
        if (random == null) {
            random = new Random();
        }
        // nextInt is exclusive of its bound. With 4 templates, num is 0 to 3.
        int num = random.nextInt((currentList.size()));

        popTextUtil.setLanguage(currentLanguage);

        // A random template is used only after the prompt has been shown. Until then the primary
        // template is cleared, and the default is used when pop text is allowed.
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
     * Clears the old template state, hides pop text in the strip, and then starts a new pick.
     * Doing it in this order stops the strip from showing a stale template while the new pick
     * runs.
     */
    private void refreshPopText() {
        cleanPopText();
        SuggestionStripView stripView = suggestionStripView;
        if (stripView != null) {
            stripView.updatePopTextVisibility(false);
        }
        setPopTextView();
    }

    /**
     * Runs on an io thread from onStartInputView. It clears pending dictionary database entries
     * and then reloads the intent rules if they need it.
     */
    private void flushPendingEvents() {
        DictionaryDatabase.getInstance().clearPending();
        loadIntents();
    }

    /**
     * Runs through acdReleaseRunnable and does nothing when the buffer is null. A sentence ended by
     * the layout's separator goes on to onSentenceComplete through AcidLogger.
     */
    private void releaseAcd() {
        // A local copy is read once, so the null check and both uses see the same buffer.
        ComposingTextBuffer acdManager = this.acdManager;
        if (acdManager != null) {
            acdManager.notifyTextUpdate();
            // The current layout's punctuation marks sentence ends. A completed sentence reaches
            // onSentenceComplete through the logger's listener.
            AcidLogger.getInstance(this).onTextReleased(acdManager.getText(), ActiveLanguages.getInstance().getCurrentLayout().getPunctuations(getResources()));
        }
    }

    /**
     * Add word to bobble keyboard dictionary
     * @param word the word to be added
     */
    public void addWordToUserDictionary(final String word) {
        // A null or empty word is ignored.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // When the composer's caps mode is lowercase, the word is stored lowercased in the subtype
        // locale, so "Hello" is saved as "hello".
        String wordToAdd = CapsModeUtils.isLowerCase(inputLogic.wordComposer.capsMode)
                ? word.toLowerCase(getCurrentSubtypeLocale()) : word;
        dictionaryFacilitator.addWordToUserDictionary(this, wordToAdd);

        inputLogic.clearInputState();
    }

    /**
     * Toggles auto-correct and toasts the new state; a return of 0 means off. It then pushes the
     * new settings to the input logic and re-applies them for the current subtype.
     */
    public void autoCorrectEnabled(final Context context, final boolean enabled) {
        if (inputStateHolder.setAutoCorrectEnabled(enabled) == 0) {
            Toast.makeText(context, context.getString(R.string.auto_correct_off), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, context.getString(R.string.auto_correct_on), Toast.LENGTH_LONG).show();
        }

        inputLogic.onSettingsUpdated(SubtypeUtils.toInputSubtype(subtypeManager.getCurrentSubtype()), inputStateHolder.getCurrent());
        applySettings(subtypeManager.getCurrentSubtype());
    }




    /**
     * Font styling needs a chosen font name, font style not disabled for the field, and a host
     * package in the messaging list.
     */
    public boolean canUpdateFontStyle() {
        return (currentFontName != null && !inputStateHolder.getCurrent().disableFontStyle && PackageLists.getInstance().isMessaging(packageName));
    }

    /**
     * Pushes the unordered emoji set to the bar only if reentrantLock is free. Otherwise the
     * update is dropped. Errors are logged and the lock is released in finally.
     */
    public void changeEmojiBar(HashSet<String> emojis, boolean needToUpdate) {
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
     * Ordered version of changeEmojiBar, used when emoji personalization is on. It follows the
     * same tryLock rules.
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
     * Builds and applies a subtype for the current layout. keepEnterHack keeps the enter-key flag,
     * and updateContext is passed on as the subtype-change flag.
     */
    public void changeSubtype(final boolean keepEnterHack, final boolean updateContext) {
        final LayoutsModel currentLayout = ActiveLanguages.getInstance().getCurrentLayout();
        final String defaultValue = "en_US";
        final String defaultExtraValue = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
        String locale = "";
        String extraValue = sharedPreferences.getString(
                "pref_key_extra_value",
                "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable");
        // In a password field whose stored extra value lacks PasswordFieldCapable, the locale
        // becomes "en_" plus the last part of the layout locale. Example: "ta_IN" splits to ["ta",
        // "IN"] and gives "en_IN". A locale without "_", such as "ta", gives "". The extra value
        // then falls back to the default list.
        if (isSecureField()) {
            if (null == extraValue || !extraValue.contains("PasswordFieldCapable")) {
                locale = currentLayout.getLanguageLocale();
                if (null != locale) {
                    final String[] split = locale.split("_");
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
        // The language code picks the script validator. Suggestions are disabled for non-QWERTY
        // layouts and for layouts in transliteration mode.
        final String languageCode = currentLayout.getLanguageCode();
        inputLogic.setAlgorithmOrder(currentLayout.getTransliterationAlgoUsageOrders());
        this.scriptValidator = ScriptFactory.forLanguage(languageCode.toLowerCase());
        inputLogic.setScriptValidator(this.scriptValidator);
        inputLogic.setSuggestionsDisabled(!currentLayout.isQwerty() || currentLayout.isTransliterationMode());
        // The layout is reloaded before the new subtype is built and applied.
        mKeyboardSwitcher.reloadLayout();
        final InputMethodSubtype.InputMethodSubtypeBuilder inputMethodSubtypeBuilder = new InputMethodSubtype.InputMethodSubtypeBuilder();
        inputMethodSubtypeBuilder.setSubtypeLocale(locale);
        inputMethodSubtypeBuilder.setSubtypeMode("keyboard");
        inputMethodSubtypeBuilder.setSubtypeExtraValue(extraValue);
        final InputMethodSubtype currentSubtype = inputMethodSubtypeBuilder.build();
        this.subtypeManager.setCurrentSubtype(currentSubtype);
        // Applies the subtype: updates state, sets up transliteration, sets combining rules,
        // reloads the keyboard and loads dictionaries.
        this.onCurrentInputMethodSubtypeChanged(currentSubtype, updateContext);
        if (!keepEnterHack) {
            this.resetEnterKeyExpandHack();
        }

        // The comparison ignores case, so "EN" and "en" count as no change. currentLanguage is
        // updated before the heavy thread gets both the previous and the new code.
        if (!languageCode.toLowerCase().equals(currentLanguage.toLowerCase())) {
            String prevLanguage = currentLanguage;
            currentLanguage = languageCode;
            try {
                Bundle params = new Bundle();
                params.putString("previousLanguageCode", prevLanguage);
                params.putString("currentLanguageCode", currentLanguage);
                if (heavyTaskThread != null) {
                    heavyTaskThread.sendLanguageChange(params);
                }

            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }


    }

    /**
     * Runs the periodic syncs only after privacy is accepted. Config is synced when the last
     * success is over 21,600,000 ms old; contacts follow their own interval; the other syncs start
     * on every call.
     */
    public void checkForUpdates() {
        if (BobbleUtils.isPrivacyAccepted()) {
            // 21600000 ms = 6 hours
            if (System.currentTimeMillis() - appSettings.getLastTimeConfigCalledSuccessfully().get() > 21600000L) {
                NetworkApi.syncConfig(getApplicationContext(), false, true);
            }
            if (NetworkInfoHelper.isNetworkConnected(getApplicationContext())) {
                final boolean syncContactsPref = BobbleApp.getInstance().getBobblePrefs()
                        .isContactPermissionAccepted().get();
                if (syncContactsPref && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && getApplicationContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager
                        .PERMISSION_GRANTED) {
                    // Contacts are uploaded when they were never synced (0) or when the upload
                    // interval, stored in seconds, has passed. Example: 86400 becomes 86,400,000
                    // ms.
                    if (appSettings.getLastTimeContactsWereSyncedSuccessfully().get() == 0L || (
                            System.currentTimeMillis() - appSettings.getLastTimeContactsWereSyncedSuccessfully().get()) > appSettings.getContactStorageUploadInterval()
                            .get() * 1000L) {
                        // The upload runs on a fixed thread pool, and any exception there is only
                        // logged.
                        app.helpers.AppUtils.getFixedThreadPool().executeSafely(new Callable<Void>() {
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
     * Resets pop-text template, font, default and bold state only while the keyboard is shown.
     * Otherwise nothing changes.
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
     * Ends the current input in the logic. The strips are hidden only when the strip view exists
     * and the keyboard is shown.
     */
    public void clearText() {
        inputLogic.onFinishInput();
        if (suggestionStripView != null && BobbleUtils.isKeyboardShown(this)) {
            suggestionStripView.hideStrips();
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
     * When enter-on-bullet is on and the field is single-line, the text is set as composing and a
     * full enter key press is simulated, so the text is sent. Otherwise the text is only
     * committed.
     */
    public void commitTextBullet(CharSequence suggestion) {
        if (appSettings.enterOnBulletCommit().get() && !InputFieldUtils.isMultiLineField(getInputAttributes())) {
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            int imeOptions = 0;
            if (editorInfo != null) {
                imeOptions = editorInfo.imeOptions;
                // Any imeOptions value other than exactly IME_ACTION_GO is replaced by
                // IME_ACTION_SEND for the simulated enter. The original value is restored
                // afterwards.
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
                    int keyCode = Key.CODE_ENTER;
                    actionListener.onPressKey(keyCode, 0, true);
                    actionListener.onCodeInput(keyCode, -1, -1, false);
                    actionListener.onReleaseKey(keyCode, false, 0);
                }
            }
            // The original options go back after the key stroke, so later actions in the field are
            // not stuck on SEND.
            if (editorInfo != null) {
                editorInfo.imeOptions = imeOptions;
            }
        } else {
            commitTextForFont(suggestion);
        }

    }

    /**
     * Sets the text as the composing sequence in the input logic.
     */
    public void commitTextForFont(CharSequence suggestion) {
        inputLogic.setComposingSequence(suggestion);
    }

    /**
     * Resets the name to "Basic" when styling is not possible. That value stays until
     * updateCurrentFont reads a different font from preferences.
     */
    public String currentFont() {
        if (!canUpdateFontStyle())
            currentFontName = "Basic";
        return currentFontName;
    }

    /**
     * Always throws. The message carries the current state, its input attributes and the caller's
     * context string.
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

    /**
     * Forces an auto-completion update with the current keyboard script id.
     */
    public void doTheNeeded() {
        inputLogic.updateAutoCompletion(inputStateHolder.getCurrent(), true, mKeyboardSwitcher.getCurrentKeyboardScriptId());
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
        // Reports -1 as the mode when no keyboard is loaded.
        final int keyboardMode = mKeyboardSwitcher.getKeyboard() != null ? mKeyboardSwitcher.getKeyboard().id.mode : -1;
        p.println("  VersionCode = " + ApplicationUtils.getVersionCode(this));
        p.println("  VersionName = " + ApplicationUtils.getVersionName(this));
        p.println("  Keyboard mode = " + keyboardMode);
        p.println(inputStateHolder.getCurrent().dump());
    }

    /**
     * When the facilitator has no locale yet, dictionaries for the current subtype are loaded
     * first, so there is something to dump.
     */
    public void dumpDictionaryForDebug(final String locale) {
        if (dictionaryFacilitator.getLocale() == null) {
            loadDictionariesForCurrentLocale();
        }
        dictionaryFacilitator.dumpDictionaryForDebug(locale);
    }

    /**
     * Both language arguments are ignored. The word-to-emoji map is rebuilt for whatever layout is
     * current.
     */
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
        return frequentTaskThread;
    }

    public KeyboardTaskThread getBobbleKeyboardHeavyTaskRunnable() {
        return heavyTaskThread;
    }

    @Override
    public String getContainerPackageName() {
        return getCurrentPackageName();
    }

    /**
     * With no keyboard loaded, it returns one coordinate pair of -1, -1 per code point, so callers
     * still get an array of the right size.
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
        return new KeyboardController.CapsState(getCurrentAutoCapsState(), getSelectionHelperIndex());
    }

    /**
     * While the clipboard edit manager supplies its own editor, that editor is returned instead of
     * the real one. Package, field id and secure-field checks all see it.
     */
    @Override
    public EditorInfo getCurrentInputEditorInfo() {
        EditorInfo fakeEditor = ClipboardEditManager.getInstance().getEditorInfo();
        return fakeEditor == null ? super.getCurrentInputEditorInfo() : fakeEditor;
    }

    /**
     * A null buffer text reads as "".
     */
    public String getCurrentInputText() {
        String text = ComposingTextBuffer.getInstance().getText();
        return text != null ? text.toString() : "";
    }

    @Override
    public String getCurrentKBLanguageCode() {
        return currentLanguage;
    }

    /**
     * Returns "en_US" unless the field supports locale. In that case the stored locale preference
     * is used, with "en_US" as its default.
     */
    public String getCurrentLanguageCode() {
        String langCode = "en_US";
        if (inputStateHolder.getCurrent().inputAttributes.supportsLocale) {
            langCode = sharedPreferences.getString("pref_key_locale_value", langCode);
        }
        return langCode;
    }

    /**
     * Returns "" when there is no editor or the editor has no package name.
     */
    public String getCurrentPackageName() {
        return getCurrentInputEditorInfo() != null && getCurrentInputEditorInfo()
                .packageName != null ? getCurrentInputEditorInfo().packageName : "";
    }

    public Locale getCurrentSubtypeLocale() {
        return subtypeManager.getCurrentSubtypeLocale();
    }

    /**
     * Secure input always returns "". Otherwise the whole field text is fetched through an IPC
     * round trip, unless skipExtractedText is set; then it returns "".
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
                // The round trip goes through the input logic's connection wrapper, after the
                // platform connection has been checked for null.
                extractedText = inputLogic.inputConnection.getConnection().getExtractedText(new ExtractedTextRequest(), 0);
            }
            if (extractedText != null) {
                inputText = extractedText.text != null ? extractedText.text.toString() : "";
            }
        }

        return inputText;
    }

    /**
     * Returns -1 when there is no editor.
     */
    public int getEditorFieldId() {
        if (getCurrentInputEditorInfo() != null) {
            return getCurrentInputEditorInfo().fieldId;
        }
        return -1;
    }

    public boolean getEmojiNumberVisibility() {
        return mKeyboardSwitcher.isEmojiNumberRowVisible();
    }

    /**
     * Like getCurrentText, but it fetches through the platform connection and does not check for
     * secure input.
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

    public ConcurrentHashMap<String, Long> getMethodsTimeMap() {
        return wordTimestamps;
    }






    /**
     * Builds the ordered emoji bar for the text being typed and the candidate words, capped at the
     * maximum emoji count. It tries emojiLock, so a concurrent map rebuild makes this call skip
     * without waiting.
     */
    public void getPersonalizedEmojis(final EmojiCandidate emojiCandidate, int style) {
        if (mKeyboardSwitcher == null || !inputStateHolder.isEmojiEnabled()) {
            return;
        }
        if (emojiLock.tryLock()) {
            try {
                int allowedEmojisCount = KeyboardPrefs.getInstance().getMaxEmojiCount();
                String rawComposingText = ComposingTextBuffer.getInstance().getText();
                // The buffer is trimmed and split on single spaces. "a  b" gives ["a", "", "b"],
                // and a blank buffer gives the shared empty array.
                String composingTextBuffer = rawComposingText.trim();
                String[] aWordSplit;
                if (Utils2.isBlank(composingTextBuffer)) {
                    aWordSplit = emptyArray;
                } else {
                    aWordSplit = composingTextBuffer.split(" ");
                }
                LinkedHashSet<String> textEmoji = new LinkedHashSet<>();
                LinkedHashSet<String> seeds = new LinkedHashSet<>();
                String da_token = "";
                boolean isSuffixSpace = false;
                if (aWordSplit.length > 0) {
                    // The last token is taken before the array is reversed, so it is the newest
                    // word.
                    da_token = aWordSplit[aWordSplit.length - 1];
                    // Arrays.asList gives a view over the array, so the reverse reorders
                    // aWordSplit itself. The later loop then visits the newest word first.
                    Collections.reverse(Arrays.asList(aWordSplit));
                }
                if (Utils2.isPresent(da_token)) {
                    da_token = da_token.toLowerCase();
                    // The untrimmed buffer decides whether the word is finished. "i love pizza" is
                    // still being typed; "i love pizza " is finished.
                    isSuffixSpace = Character.isWhitespace(rawComposingText.charAt(rawComposingText.length() - 1));
                }
                EmojiDictionary.load();
                // While a word is still being typed, emojis come from the local dictionary for
                // that word and from the map for the typed word and up to three candidate words.
                if (Utils2.isPresent(da_token) && !isSuffixSpace) {
                    LinkedHashSet<String> textWords = new LinkedHashSet<>();
                    LinkedHashSet<String> suggestedWordEmoji = new LinkedHashSet<>();
                    LinkedHashSet<String> otfWordEmoji = new LinkedHashSet<>();
                    String normalizedSuggestion = Normalizer.normalize(da_token.toLowerCase(), Normalizer.Form.NFD);
                    HashMap<String, EmojiInfo> emojiMap = EmojiDictionary.lookup(normalizedSuggestion, style);
                    if (emojiMap != null && emojiMap.size() > 0) {
                        seeds.addAll(emojiMap.keySet());
                        // One selection index is logged per seed, from 0 to seeds.size() - 1.
                        for (int i = 0; i < seeds.size(); i++) {
                            EmojiDictionary.logSelection(i, "local_dict");
                        }
                    }
                    if (suggestedWordToEmojiMap.containsKey(da_token)) {
                        textWords.addAll(suggestedWordToEmojiMap.get(da_token));
                    }
                    // Only the first candidate word is null-checked. The second and third are read
                    // only when the word count says they exist.
                    if (emojiCandidate.getWord() != null && suggestedWordToEmojiMap.containsKey(emojiCandidate.getWord().toLowerCase())) {
                        suggestedWordEmoji.addAll(suggestedWordToEmojiMap.get(emojiCandidate.getWord().toLowerCase()));
                    }
                    if (emojiCandidate.getWordCount() > 1 && suggestedWordToEmojiMap.containsKey(emojiCandidate.getSecondWord().toLowerCase())) {
                        otfWordEmoji.addAll(suggestedWordToEmojiMap.get(emojiCandidate.getSecondWord().toLowerCase()));
                    }
                    if (emojiCandidate.getWordCount() > 2 && suggestedWordToEmojiMap.containsKey(emojiCandidate.getThirdWord().toLowerCase())) {
                        otfWordEmoji.addAll(suggestedWordToEmojiMap.get(emojiCandidate.getThirdWord().toLowerCase()));
                    }
                    if (textWords.size() != 0) {
                        Iterator itr = textWords.iterator();
                        // Logged positions start after the dictionary list, so map emojis get
                        // indexes past the local ones. Each source skips emojis already added and
                        // ones the style does not support.
                        int index = EmojiDictionary.getEmojiList().size();
                        while (itr.hasNext()) {
                            String emoji = (String) itr.next();
                            if (!textEmoji.contains(emoji) && Emoji.isSupportedForType(emoji, style)) {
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
                            if (!textEmoji.contains(emoji) && Emoji.isSupportedForType(emoji, style)) {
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
                            if (!textEmoji.contains(emoji) && Emoji.isSupportedForType(emoji, style)) {
                                textEmoji.add(emoji);
                                EmojiDictionary.logSelection(index, "OTF");
                                index++;
                            }
                        }
                    }
                } else {
                    // For a finished word, every token, newest first, is looked up in the local
                    // dictionary. Only tokens the dictionary misses fall back to the map.
                    LinkedHashSet<String> textWords = new LinkedHashSet<>();
                    int length = aWordSplit.length;
                    for (int i = 0; i < length; i++) {
                        String normalizedSuggestion = Normalizer.normalize(aWordSplit[i].toLowerCase(), Normalizer.Form.NFD);
                        HashMap<String, EmojiInfo> textEmojiMap = EmojiDictionary.lookup(normalizedSuggestion, style);
                        // A dictionary hit counts only when the returned map contains the
                        // normalised token itself as a key.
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
                        if (!textEmoji.contains(emoji) && Emoji.isSupportedForType(emoji, style)) {
                            textEmoji.add(emoji);
                            EmojiDictionary.logSelection(index, "suggested_word");
                            index++;
                        }
                    }
                }
                // Seeds come first and map emojis follow. The LinkedHashSet drops repeats and
                // keeps the first position.
                seeds.addAll(textEmoji);
                // Caps the bar to the first allowedEmojisCount entries. Example: 12 emojis with a
                // limit of 8 keeps the first 8.
                if (seeds.size() > allowedEmojisCount) {
                    List<String> result = new ArrayList<>(seeds);
                    LinkedHashSet<String> filteredSet = new LinkedHashSet<>(result.subList(0, allowedEmojisCount));
                    setEmojisNew(filteredSet);
                } else {
                    setEmojisNew(seeds);
                }

                // The handler pushes the stored set to the bar later, either right away or after
                // the configured delay.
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

    public ReentrantLock getSuggestedWordToEmojiMapLock() {
        return this.emojiLock;
    }

    /**
     * With no keyboard, the callback gets SuggestionInfo.EMPTY at once on the calling thread.
     * Otherwise the fetch runs asynchronously with the keyboard's proximity info.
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

    /**
     * Returns the layout-specific count chosen by selectLayoutForKey.
     */
    @Override
    public int getSuggestionCount() {
        return this.layoutId;
    }

    /**
     * Lays a 15% black layer over the theme's bar color. addAlpha gives "#26000000" for the top
     * layer.
     */
    public LayerDrawable getSuggestionStripDrawableWithBlackTransparency(Theme theme) {
        Drawable[] colorDrawables = new Drawable[2];
        colorDrawables[0] = new ColorDrawable(Color.parseColor(theme.getBobbleBar()));
        colorDrawables[1] = new ColorDrawable(Color.parseColor(addAlpha("#000000", 0.15D)));
        LayerDrawable layerDrawable = new LayerDrawable(colorDrawables);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        return layerDrawable;
    }


    public SuggestionStripView getSuggestionStripView() {
        return this.suggestionStripView;
    }

    /**
     * Only while composing, a delayed update message is queued 400 ms out, replacing any one
     * already pending.
     */
    public void handleMenuAnimations() {
        if (inputStateHolder.getState().isComposing) {
            mHandler.scheduleDelayedUpdate();
        }
    }

    /**
     * Maps the key code to a theme animation name. Example: 32 gives "space", -5 gives "delete",
     * and a letter gives "default". The animation is queued only when the theme has effects and
     * the cache has a local file for that name.
     */
    public void handleSpaceAnimations(int keyCode) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if ((theme != null) && (theme.getAnimationEffects() != null) && (theme.getAnimationEffects().length > 0)) {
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
            String animationPath = AnimationEffectCache.getInstance().getLocalPathForKey(animationType);
            if (Utils2.isPresent(animationPath)) {
                mHandler.scheduleAnimation(animationPath);
            }
        }
    }

    /**
     * Returns whether the input logic's connection reports input as active.
     */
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
     * The switcher is hidden and any dialog dismissed before the base class hides the window, so
     * no dialog outlives its token.
     */
    @Override
    public void hideWindow() {
        mKeyboardSwitcher.hide();
        if (this.isShowingAlertDialog()) {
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

    /**
     * True only when the committer supports the MIME type for the current editor and the host
     * package passes the package list's version check.
     */
    public boolean isFormatDirectShareSupported(String mimeType) {
        RichContentCommitter committer = RichContentCommitter.getInstance(getApplicationContext());
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        InputConnection inputConnection = getCurrentInputConnection();
        InputBinding inputBinding = getCurrentInputBinding();
        return committer.supportsMimeType(editorInfo, mimeType, inputConnection, inputBinding) && PackageLists.getInstance().isVersionOutdated(getContainerPackageName());
    }

    public boolean isGifSupported() {
        return gifShareReady;
    }

    /**
     * Read-once: it returns true only for the first call after a restarting onStartInputView.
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
     * Any of the three password input types counts as secure. With no editor it returns false.
     */
    public boolean isSecureField() {
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (editorInfo == null) {
            return false;
        }
        int editorInputType = editorInfo.inputType;
        return InputTypeUtils.isPasswordInputType(editorInputType) || InputTypeUtils.isVisiblePasswordInputType(editorInputType)
                || InputTypeUtils.isWebPasswordInputType(editorInputType);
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
     * Rebuilds the static word-to-emoji map while holding emojiLock, blocking until it gets the
     * lock. The field is replaced with an empty map first, then the language mapping JSON is
     * loaded, and English layouts also load each extra English mapping file.
     */
    public void loadSuggestedWordToEmojiMap() {
        emojiLock.lock();
        try {
            suggestedWordToEmojiMap = new HashMap<>();
            String mappingJson = KeyboardLanguageManager.getInstance().loadEmojiMappingJson(this.getApplicationContext());
            if (Utils2.isPresent(mappingJson)) {
                KeyboardLanguageManager.getInstance().loadSuggestedWordToEmojiMap(mappingJson);
            }
            LayoutsModel currentLayout = ActiveLanguages.getInstance().getCurrentLayout();
            if (Utils2.isNotNull(currentLayout.getLanguageCode())) {
                // startsWith("en") already covers "en", so codes such as "en" and "en_US" both
                // load the extra English files.
                if (currentLayout.getLanguageCode().equals("en") || currentLayout.getLanguageCode().startsWith("en")) {
                    ArrayList<String> uris =
                            new ArrayList<>(KeyboardLanguageManager.getInstance().getEnglishKeywordEmojiMappingUris());
                    Iterator<String> itr = uris.iterator();

                    while (true) {
                        if (!itr.hasNext()) {
                            break;
                        }
                        String uri = itr.next();
                        // Blank URIs and files with no content are skipped.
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
        getSuggestionStripView().leftStrip.resume();
    }

    /**
     * After a backspace slide, the text at the cursor is forced into the strip as a single top
     * candidate. The logic is switched to showing suggestions only. A synthetic keyboard event
     * then runs the normal shift and suggestion updates.
     */
    @Override
    public void onBackSpaceSlideModeFinished() {
        CharSequence text = this.inputLogic.inputConnection.getTextAt(0);
        if (text != null) {
            // Nothing happens when the text is empty or null.
            if (text.length() == 0) {
                return;
            }
            String word = text.toString();
            this.inputLogic.refreshComposingText();
            SuggestionInfo.Candidate candidate = new SuggestionInfo.Candidate(word, Integer.MAX_VALUE, 1, Dictionary.DEFAULT_TYPE, -1, -1, true);
            ArrayList<SuggestionInfo.Candidate> candidates = new ArrayList<>();
            candidates.add(candidate);
            SuggestionInfo suggestionInfo = new SuggestionInfo(candidates, null, word, false, false, false, 1, -1);

            try {
                String languageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
                // Right-to-left is decided from the layout's language code. If that throws, the
                // command handler's current locale decides it.
                this.suggestionStripView.setSuggestionsForced(suggestionInfo, LocaleUtils.isRtl(LocaleUtils.toLocale(languageCode)), transliterationActive);
            } catch (Exception e) {
                this.suggestionStripView.setSuggestionsForced(suggestionInfo, LocaleUtils.isRtlInput(KeyEventListener.getCurrentLocale()), transliterationActive);
            }

            // Passing false turns the strip and input recording off. The active flag is then set
            // again right after the reset cleared it.
            resetStatesSetByBackSpaceSlideMode(false);
            this.backSpaceSlideModeActive = true;
            this.inputLogic.setShowSuggestionsOnly(true);

            // The event reports two pointers when the connection has pending text, otherwise one.
            int pointerCount = this.inputLogic.inputConnection.getPendingLength() > 0 ? 2 : 1;
            KeyboardEvent ke = new KeyboardEvent(this.inputStateHolder.getState(),
                    null, SystemClock.uptimeMillis(),
                    this.inputLogic.lastInputState,
                    this.inputLogic.resolveShiftState(this.inputStateHolder.getState(), mKeyboardSwitcher.getShiftState()));
            ke.setPointerCount(pointerCount);
            handleKeyboardEvent(ke);
            if (!this.inputLogic.inputConnection.isInputActive()) {
                this.frequentTaskThread.setDeleting(false);
            }
        }
    }

    /**
     * Registers the handler again as a keyboard listener of the input logic when a gesture is
     * cancelled.
     */
    @Override
    public void onCancelBatchInput() {
        this.inputLogic.addKeyboardListener(this.mHandler);
    }

    @Override
    public void onClickOnShortcut(String shortcutText, boolean enabled) {
        sendTextToConnectedInput(shortcutText, enabled);
    }

    /**
     * Forwards to the five-argument form with input index 0.
     */
    @Override
    public void onCodeInput(final int code, final int coordX, final int coordY, final boolean handled) {
        onCodeInput(code, coordX, coordY, handled, 0);
    }

    public void onCommitChosenEmoji(com.android.inputmethod.keyboard.engine.KeyboardState keyboardState, String text, int inputMode, String languageTag) {
        inputLogic.startComposingText(keyboardState, text, inputMode, languageTag);
    }

    /**
     * Computes where the keyboard block starts and which region takes touches, from the heights of
     * every stacked part. This runs only when the keyboard view and the strip view both exist;
     * otherwise only the base class insets apply.
     */
    @Override
    public void onComputeInsets(final Insets outInsets) {
        super.onComputeInsets(outInsets);
        KeyboardState ks = inputStateHolder.getState();
        final View inputView = mKeyboardSwitcher.getKeyboardView();
        if ((inputView != null) && (hasSuggestionStripView())) {
            int y = this.mInputView.getHeight();
            // A blocked state with the keyboard view gone returns early, skipping the region and
            // top-inset work below.
            if (ks.isBlocked && inputView.getVisibility() == View.GONE) {
                outInsets.touchableInsets = y;
                outInsets.visibleTopInsets = y;
                return;
            }
            int fch = this.mKeyboardSwitcher.getHeaderHeight();
            // Stores the keyboard view height in inputType for onUpdateSelection and onFinishAcid.
            this.inputType = inputView.getHeight();
            // A GONE keyboard counts as 0, so its stale height is not subtracted. The field is
            // overwritten with topInset at the end of the method.
            this.suggestionCount = inputView.getVisibility() != View.GONE ? inputView.getHeight() : 0;
            int fh = this.mKeyboardSwitcher.getFooterHeight();
            int pt = this.mKeyboardSwitcher.getPaddingTop();
            int pb = this.mKeyboardSwitcher.getPaddingBottom();
            int mb = this.mKeyboardSwitcher.getMarginBottom();
            int mt = this.mKeyboardSwitcher.getMarginTop();
            // The strip height counts only in non-compact mode while the strip is visible.
            int stripHeight = (!(this.mKeyboardSwitcher.isCompact()) && (this.suggestionStripView.getVisibility() == View.VISIBLE))
                    ? this.suggestionStripView.getHeight() : 0;
            // The navigation bar counts only in non-compact mode when the switcher reports one.
            int navigationBarHeight = (!this.mKeyboardSwitcher.isCompact() && (this.mKeyboardSwitcher.hasNavigationBar()))
                    ? getNavigationBarHeight(this.getApplicationContext()) : 0;
            // Subtracts every stacked part from the full height to find where the keyboard block
            // starts. Example: height 1000, keyboard 600, strip 120, footer 40, padding 10 + 10,
            // nothing else gives keyboardTop = 220. With 2dp at density 2 (4px), topInset = 224.
            int keyboardTop = y - this.suggestionCount - stripHeight - navigationBarHeight - fch - fh - pt - pb - mb - mt
                    - (this.mKeyboardSwitcher.isContentExpanded() ? sContentKeyboardExpansionHeight : 0);
            int topInset = DisplayUtils.dpToPx(2.0F, getApplicationContext()) + keyboardTop;
            // With the keyboard shown, a touch region is built. When floating but not shown, a
            // similar band is built. Otherwise the region is left as it is and only the insets
            // change.
            if (inputView.isShown()) {

                Region touchRegion = new Region();
                if (this.fullScreenTouchAccess) {
                    // Only touchableRegion receives touches. With full-screen access the whole input
                    // view is included.
                    outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
                    Rect rect = new Rect(0, 0, this.mInputView.getWidth(), this.mInputView.getHeight());
                    touchRegion.union(rect);
                } else {
                    // The touch area starts at topInset unless the keyboard is fullscreen or the strip
                    // is hidden; then it starts at 0. Its bottom reaches 100px past the view
                    // height.
                    int top = (!(this.mKeyboardSwitcher.isFullscreen())) && (!(this.mKeyboardSwitcher.isStripHidden)) ? topInset : 0;
                    int width = inputView.getWidth();
                    int bottom = y + 100;
                    outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
                    Rect rect2 = new Rect(0, top, width, bottom);
                    touchRegion.union(rect2);
                    // In floating mode the band above topInset is also added, so the whole span from 0
                    // is touchable.
                    if (this.mKeyboardSwitcher.isFloatingMode()) {
                        Rect rect3 = new Rect(0, 0, width, topInset);
                        touchRegion.union(rect3);
                    }
                }
                outInsets.touchableRegion.set(touchRegion);
            } else if (this.mKeyboardSwitcher.isFloatingMode()) {
                int top = this.mKeyboardSwitcher.isFullscreen() ? 0 : topInset;
                int width = this.mInputView.getWidth();
                int bottom = y + 100;
                outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
                Region region = new Region();
                Rect rect2 = new Rect(0, top, width, bottom);
                region.union(rect2);
                if (this.mKeyboardSwitcher.isFloatingMode()) {
                    Rect rect3 = new Rect(0, 0, width, topInset);
                    region.union(rect3);
                }
                outInsets.touchableRegion.set(region);
            }
            // Content and visible insets both start at topInset, so the app's layout sees only the
            // keyboard block as covered.
            outInsets.contentTopInsets = topInset;
            outInsets.visibleTopInsets = topInset;
            this.suggestionCount = topInset;
        }
    }




    /**
     * Rebuilds the keyboard for the new configuration. Orientation, tablet mode and locale changes
     * each trigger their own extra work, and the base class runs last.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (BobbleApp.getInstance() != null) {
            AppPrefs2 pref = BobbleApp.getInstance().getBobblePrefs();
            // A new random proximity id is stored on every configuration change.
            String randomId = UUID.randomUUID().toString();
            pref.getProximityId().set(randomId);
        }

        // The switcher is reset, released and refreshed before the state is compared with the new
        // configuration.
        mKeyboardSwitcher.reset();
        mKeyboardSwitcher.release();
        mKeyboardSwitcher.refresh(true);

        KeyboardState state = inputStateHolder.getState();
        // The stored state still holds the old orientation, so this detects a rotation.
        if (state.orientation != newConfig.orientation) {

            try {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                KeyboardPrefs.getInstance().setScreenHeight(displayMetrics.heightPixels);
                KeyboardPrefs.getInstance().setScreenWidth(displayMetrics.widthPixels);
                KeyboardPrefs.getInstance().setDeviceHeight(displayMetrics.heightPixels);
                KeyboardPrefs.getInstance().setDeviceWidth(displayMetrics.widthPixels);
                KeyboardPrefs.getInstance().apply();
            } catch (Exception e2) {
                DebugLog.logException(e2);
            }
            // The handler ends any loading window and marks the next restarting input start to
            // open a new one.
            mHandler.onOrientationChange();
            inputLogic.onOrientationChange(inputStateHolder.getState());
        }
        // When crossing between tablet and phone layouts, settings are re-read and the keyboard
        // reloaded. Entering tablet mode also resets the keyboard to its base state.
        if (state.tabletMode != EmojiBarController.isTabletConfiguration(newConfig)) {
            applySettings(subtypeManager.getCurrentSubtype());
            reloadKeyboard();
            state = inputStateHolder.getState();
            if (state.tabletMode) {
                resetKeyboardState();
            }
        }
        // Settings are applied again when the new locale differs from the one personalization was
        // set up with.
        if (!newConfig.locale.equals(personalizationHelper.getLocale())) {
            applySettings(state);
        }
        mKeyboardSwitcher.setKeyboardText("", Boolean.FALSE);

        logOrientationChange(newConfig);

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets up the singletons, settings, receivers and background work the service needs. The order
     * matters: helpers are set up before super.onCreate, and the handler delays are read after
     * appSettings is set.
     */
    @Override
    public void onCreate() {
        getTheme().applyStyle(R.style.MainKeyBoard, true);
        isTablet = EmojiBarController.isTabletConfiguration(getResources().getConfiguration());

        appSettings = BobbleApp.getInstance().getBobblePrefs();
        sharedPreferences = appSettings.getPreferences();
        // The word-to-emoji map loads on a pool thread. Until it finishes, emoji lookups see an
        // empty or partly filled map.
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
        ClipboardEditManager.init(inputLogic.inputConnection, this);
        imeHelper = ImeHelper.getInstance();
        SubtypeManager.init((Context) this);
        KeyFeedback.init(this);
        AccessibilityHelper.init(this);
        InputUtils.init(this);
        // forceLoad is true here, so the transliterator is loaded even if the active flag were
        // already set.
        setupTransliteration(false, true, Long.valueOf(System.currentTimeMillis()));
        ComposingTextBuffer.getInstance().setTextListener(this);
        super.onCreate();
        // Must follow the appSettings assignment, since the emoji bar delay is read from it.
        this.mHandler.loadDelaysFromResources();
        debugMode = false;
        this.applySettings(subtypeManager.getCurrentSubtype());
        IntentFilter settingsIntentFilter = new IntentFilter();
        settingsIntentFilter.addAction("com.settings.changed");
        settingsIntentFilter.addAction("com.reload.dictionary");
        settingsIntentFilter.addAction("com.reload.aidictionary");
        registerReceiver(this.dictionaryReceiver, settingsIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        IntentFilter intentSettingsChanged = new IntentFilter();
        intentSettingsChanged.addAction("com.settings.update");
        intentSettingsChanged.addAction("com.reload.emojibar");
        intentSettingsChanged.addAction("com.wfst.killswitch.changed");
        registerReceiver(this.settingsUpdateReceiver, intentSettingsChanged, Context.RECEIVER_NOT_EXPORTED);
        IntentFilter openKeyboardFilter = new IntentFilter();
        openKeyboardFilter.addAction("com.quadarix.bobbleapp.Action.openKeyboard");
        registerReceiver(this.openKeyboardReceiver, openKeyboardFilter, Context.RECEIVER_NOT_EXPORTED);
        IntentFilter ringerModeFilter = new IntentFilter();
        ringerModeFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(this.ringerModeReceiver, ringerModeFilter, Context.RECEIVER_EXPORTED);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        // configReceiver is registered twice with two filters. A single unregisterReceiver call
        // removes both registrations.
        registerReceiver(this.configReceiver, packageFilter, Context.RECEIVER_EXPORTED);
        IntentFilter newDictionaryFilter = new IntentFilter();
        newDictionaryFilter.addAction("com.android.inputmethod.dictionarypack.aosp.newdict");
        registerReceiver(this.configReceiver, newDictionaryFilter, Context.RECEIVER_NOT_EXPORTED);
        IntentFilter dictionaryDumpFilter = new IntentFilter();
        dictionaryDumpFilter.addAction("com.android.inputmethod.latin.DICT_DUMP");
        registerReceiver(this.broadcastReceiver, dictionaryDumpFilter, Context.RECEIVER_NOT_EXPORTED);
        PersonalizationUpdater.init(this);
        InputUtils.onSettingsChanged(inputStateHolder.getState());
        WindowManager windowManager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Width of the default display at creation time, returned by getScreenWidth.
        screenWidth = point.x;
        // Hardware acceleration is requested for the window only on non-tablet configurations.
        if (!this.isTablet) {
            this.getWindow().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        currentLanguage = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
        // Applies the configured default theme when the user never picked one, the configured id
        // differs from the built-in default and the user did not come from an upgrade. The test
        // event is logged once.
        if (!appSettings.isThemeChangedByUser().get()
                && appSettings.getDefaultKeyboardThemeId().get() != AppConstants.defaultThemeId
                && !appSettings.isUserFromUpgrade().get()) {
            DebugLog.log("default theme has reset");
            if (BobbleUtils.hasThemeId(this.getApplicationContext(), appSettings.getDefaultKeyboardThemeId().get())) {
                appSettings.getCurrentThemeId().set(appSettings.getDefaultKeyboardThemeId().get());
                if (!appSettings.isKeyboardDefaultThemeTestEventSent().get()) {
                    DebugLog.log("default theme id " + appSettings.getCurrentThemeId().get().toString());
                    EventLogger2.getInstance().logEventLegacy("ABTest", "keyboard default theme test", "keyboard_default_theme_test",
                            String.valueOf(appSettings.getDefaultKeyboardThemeId().get()), System.currentTimeMillis() / 1000L,
                            AppConstants2.ItemCount.THREE);
                    AppConstants.defaultThemeId = appSettings.getDefaultKeyboardThemeId().get();
                    appSettings.isKeyboardDefaultThemeTestEventSent().set(Boolean.TRUE);
                }
            }
        }

        // The listener reads each new primary clip into the clipboard history until onDestroy
        // removes it.
        registerClipboardListener(this);

        // Loads the intent rules on an io thread. The worker thread itself was already started in
        // the constructor.
        this.startBackgroundTasks();
        this.loadMaxSuggestionCounts();
        this.subscribeToSettingChanges();
    }

    /**
     * Marks the view as freshly created for the open-time event in onWindowShown, and resets the
     * session start time. The secure theme is used only for secure fields on provisioned devices.
     */
    @Override
    public View onCreateInputView() {
        this.inputViewCreated = true;
        this.lastEventTime = System.currentTimeMillis();
        SessionPrefs.getInstance().setSessionStartTime(0L);
        SessionPrefs.getInstance().apply();
        boolean isSecure = isSecureField() && !BobbleUtils.isDeviceNotProvisioned();
        ThemeManager.getInstance().refreshTheme(getApplicationContext(), isSecure);
        return this.mKeyboardSwitcher.createInputView(this.isTablet);
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        this.onCurrentInputMethodSubtypeChanged(subtype, true);
    }

    /**
     * Returns false while a dialog is showing. Request code 1 opens the input method picker when
     * the helper reports one available; any other code returns false.
     */
    public boolean onCustomRequest(int requestCode) {
        if (this.isShowingAlertDialog()) {
            return false;
        } else {
            switch (requestCode) {
                case 1:
                    if (imeHelper.isAvailable(true)) {
                        imeHelper.getManager().showInputMethodPicker();
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
    }

    /**
     * Releases everything onCreate and the constructor set up: subscriptions, dictionaries,
     * receivers, the clipboard listener, singletons, both task threads and the intent worker. The
     * base class runs last.
     */
    @Override
    public void onDestroy() {
        this.disposables.dispose();
        this.disposables2.dispose();
        this.dictionaryFacilitator.close();
        this.personalizationHelper.close();
        this.personalizationUpdater.stop();
        this.unregisterReceiver(this.ringerModeReceiver);
        this.unregisterReceiver(this.configReceiver);
        this.unregisterReceiver(this.broadcastReceiver);
        this.unregisterReceiver(this.dictionaryReceiver);
        this.unregisterReceiver(this.openKeyboardReceiver);
        unregisterReceiver(this.settingsUpdateReceiver);

        unregisterClipboardListener();

        // The controller singleton is released here, while the final field still points at the old
        // instance and is released through it below.
        KeyboardController.releaseInstance();
        InputUtils.release();
        ThemeManager.resetInstance();
        if (this.mKeyboardSwitcher != null) {
            this.mKeyboardSwitcher.release();
        }

        if (frequentTaskThread != null) {
            frequentTaskThread.quitLooper();
        }

        if (heavyTaskThread != null) {
            heavyTaskThread.quitLooper();
        }

        // Drop pending requests and stop the intent detection worker if it is running
        TaskQueue taskQueue = backgroundTaskQueue;
        // Pending detect and load messages are removed before the quit message is sent, so no
        // queued request is handled after the stop.
        if (taskQueue.handler != null) {
            taskQueue.handler.removeMessages(TaskQueue.MSG_DETECT);
            taskQueue.handler.removeMessages(TaskQueue.MSG_LOAD);
        }
        boolean running;
        // The running flag is read under the queue's lock, the same lock onSentenceComplete uses.
        // The quit message is sent only while the worker runs, so destroying again after it has
        // stopped sends nothing.
        synchronized (taskQueue.lock) {
            running = taskQueue.running;
        }
        if (running && taskQueue.handler != null) {
            taskQueue.handler.sendMessage(taskQueue.handler.obtainMessage(TaskQueue.MSG_QUIT));
        }
        super.onDestroy();
    }

    /**
     * Application completions are dropped when suggestions are not allowed. A null array gives the
     * neutral strip; otherwise the completions are shown with mode 4.
     */
    @Override
    public void onDisplayCompletions(CompletionInfo[] applicationSpecifiedCompletions) {
        if (debugMode && applicationSpecifiedCompletions != null) {
            for (int i = 0; i < applicationSpecifiedCompletions.length; i++) {
                new StringBuilder().append("  #").append(i).append(": ").append(applicationSpecifiedCompletions[i]).toString();
            }
        }
        if (!inputStateHolder.getState().isSuggestionAllowed()) {
            return;
        }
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

    /**
     * Only the first emoji click is acted on. It is saved in preferences and opens the
     * emoji/number row once.
     */
    @Override
    public void onEmojiClicked(final boolean onEmojiClicked) {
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

    /**
     * Tablet mode never uses fullscreen. Otherwise fullscreen needs both the base class and the
     * resource check to agree, and an editor that asks for no extract UI turns it off.
     */
    @Override
    public boolean onEvaluateFullscreenMode() {
        boolean tabletMode = this.inputStateHolder.getState().tabletMode;
        if (tabletMode) {
            return false;
        } else {
            boolean canShowFullscreen = EmojiBarController.canShowFullscreen(this.getResources());
            if (super.onEvaluateFullscreenMode() && canShowFullscreen) {
                EditorInfo editorInfo = this.getCurrentInputEditorInfo();
                if (editorInfo != null) {
                    if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) != 0) {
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

    /**
     * Cursor movement in the extract view is ignored while swiping.
     */
    @Override
    public void onExtractedCursorMovement(final int dx, final int dy) {
        if (!this.inputStateHolder.getState().isSwiping()) {
            super.onExtractedCursorMovement(dx, dy);
        }
    }

    /**
     * Taps on the extract view are ignored while swiping.
     */
    @Override
    public void onExtractedTextClicked() {
        if (!this.inputStateHolder.getState().isSwiping()) {
            super.onExtractedTextClicked();
        }
    }

    /**
     * Goes through the handler, which records it as pending during a post-rotation loading window
     * and otherwise finishes input at once.
     */
    @Override
    public void onFinishInput() {
        mHandler.finishPendingInput();
    }

    /**
     * Sends the session logs and runs maintenance in a try block, so a failure there still lets
     * the dictionary flush and the view finish happen.
     */
    @Override
    public void onFinishInputView(final boolean finishingInput) {
        try {
            this.inputLogic.onFinishAcid(this.sessionKeyCount, this.orientationName, selectionStart, selectionEnd);
            this.inputLogic.onFinishSwipeSession();
            if (this.frequentTaskThread != null) {
                this.frequentTaskThread.logAcdEvent();
            }
            LanguageLayoutUpdater.getInstance().fetchLayouts(false, true);
            getBobbleKeyboardFrequentTaskRunnable().checkForUpdates();
            getBobbleKeyboardFrequentTaskRunnable().runMaintenance();
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        dictionaryFacilitator.flush();
        // The handler either finishes the view now or marks it pending during a loading window.
        this.mHandler.onFinishInputView(finishingInput);
    }

    @Override
    public void onFinishSlidingInput() {
        this.mKeyboardSwitcher.onSlideFinished(getCurrentAutoCapsState(), getSelectionHelperIndex());
    }

    /**
     * The command handler sees the event first. The back key then marks typing while the keyboard
     * is open, and the base class result is returned.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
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

    /**
     * Resets key timing. When a gesture was in progress, the strip comes back on touch up.
     */
    @Override
    public void onKeyboardTouchUp() {
        this.inputLogic.resetKeyTiming();
        if (this.batchInputActive) {
            this.batchInputActive = false;
            suggestionStripView.showSuggestionStrip();
        }
    }

    /**
     * Feedback plays first, then the switcher updates. Enter also clears the text the switcher
     * stored for the current field id.
     */
    @Override
    public void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {
        handleKeyPress(primaryCode, repeatCount);
        mKeyboardSwitcher.onKeyPress(primaryCode, isSinglePointer, getCurrentAutoCapsState(), getSelectionHelperIndex());

        // Reset values once enter is pressed
        if (primaryCode == Key.CODE_ENTER) {
            mKeyboardSwitcher.setEditorFieldText(getEditorFieldId(), "");
        }

    }

    @Override
    public void onRatingCanceled() {
        this.ratingStripView.setVisibility(View.GONE);
        this.suggestionStripView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the rating strip and opens the feedback screen with the star count and the editor's
     * field id. A failure to start is only printed.
     */
    @Override
    public void onRatingFeedback(int rating) {
        if ((this.ratingStripView != null) && (this.suggestionStripView != null)) {
            this.ratingStripView.setVisibility(View.GONE);
            this.suggestionStripView.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent(this, BobbleFeedbackActivity.class).putExtra("starCount", rating);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("field_id", getEditorFieldId());
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the store listing for this package. When no app can handle it, a web listing is opened
     * instead.
     */
    @Override
    public void onRatingPlayStore() {
        if ((this.ratingStripView != null) && (this.suggestionStripView != null)) {
            this.ratingStripView.setVisibility(View.GONE);
            this.suggestionStripView.setVisibility(View.VISIBLE);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
        this.mKeyboardSwitcher.onKeyRelease(primaryCode, isSinglePointer, this.getCurrentAutoCapsState(), this.getSelectionHelperIndex(), repeatCount);
    }

    /**
     * Queues the finished sentence for intent detection while the worker runs, posts typing stats
     * to the main thread and passes the sentence to the heavy thread for personalisation.
     */
    @Override
    public void onSentenceComplete(String text) {
        DebugLog.log("K_DEBUG", text);
        TaskQueue taskQueue = backgroundTaskQueue;
        String currentPackageName = getCurrentPackageName();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(IntentResults results) {
                // On a detection result, only the first result is used. A campaign is chosen on a
                // pool thread. If one matches, it becomes active, the sentence is saved and the
                // keyboard is asked to update.
                try {
                    DebugLog.log("K_DEBUG", results.toString());

                    if (results.size() != 0) {
                        AppExecutors.getInstance().getExecutors().getFixedThreadPool().submit(new Callable() {
                            @Override
                            public Object call() {
                                IntentResult intentResult = (IntentResult) results.get(0);
                                Campaign campaign = CampaignSelector.selectCampaign(BobbleKeyboard.this.getApplicationContext(),
                                        intentResult);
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
        synchronized (taskQueue.lock) {
            running = taskQueue.running;
        }
        // The request is sent only while the worker runs and both the text and the package are
        // non-empty. The text is lowercased before detection.
        if (running && text != null && currentPackageName != null && !text.isEmpty() && !currentPackageName.isEmpty()) {
            TaskQueue.Request request = taskQueue.new Request(text.toLowerCase(), currentPackageName, callback);
            if (taskQueue.handler != null) {
                taskQueue.handler.sendMessage(taskQueue.handler.obtainMessage(TaskQueue.MSG_DETECT, request));
            }
        }

        // Validity is read now, before the post, so the stats reflect the word state when the
        // sentence ended.
        boolean isValidWord = getInputLogic().wordComposer.isComposingValid();
        mHandler.post(() -> {
            sendTypingStats(isValidWord);
        });

        heavyTaskThread.personaliseWords(text);
    }

    /**
     * Starts the swipe session and marks a gesture in progress. While swiping, the strip switches
     * to its center view.
     */
    @Override
    public void onStartBatchInput() {
        inputLogic.startSwipeSession(inputStateHolder.getState(), mKeyboardSwitcher, this.mHandler);
        batchInputActive = true;
        if (inputStateHolder.getState().isSwiping()) {
            hideMenuWhileSwiping();
        }
    }


    /**
     * The handler handles the base call, or defers it during a loading window. Buggy-input mode
     * and per-app session logging are updated on every call.
     */
    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        mHandler.onStartInput(editorInfo, restarting);

        // Only the exact private option "BobbleBuggyEditText" turns buggy-input mode on. Any other
        // value or null turns it off.
        if (editorInfo != null && editorInfo.privateImeOptions != null && editorInfo.privateImeOptions.equals("BobbleBuggyEditText")) {
            EmojiBarController.getInstance().buggyInputMode = true;
        } else {
            EmojiBarController.getInstance().buggyInputMode = false;
        }

        if (getCurrentPackageName() != null) {
            // The old app session is ended only when a name and an id exist and the package
            // changed.
            if ((Utils2.isPresent(UNIQUE_APP_NAME)) && (Utils2.isPresent(appSessionId))) {
                if (Utils2.isDifferentText(getCurrentPackageName(), UNIQUE_APP_NAME)) {
                    AppSessionLogger.endSession(UNIQUE_APP_NAME, appSessionId);

                }
            }

            // A new session id of "id_" plus the current time in milliseconds is started for each
            // change of package.
            if (Utils2.isDifferentText(getCurrentPackageName(), UNIQUE_APP_NAME)) {
                UNIQUE_APP_NAME = getCurrentPackageName();
                appSessionId = "id_" + System.currentTimeMillis() + "";
                AppSessionLogger.startSession(getCurrentPackageName(), appSessionId);
            }
        }
    }



    /**
     * Prepares the keyboard for a new field or a restart. The handler runs the real setup in
     * startInputView, after any deferred finish calls.
     */
    @Override
    public void onStartInputView(final EditorInfo attribute, final boolean restarting) {
        // The open-time baseline is reset here only for a first start with no freshly created
        // view. onCreateInputView sets it in the other case.
        if (!restarting && !inputViewCreated) {
            lastEventTime = System.currentTimeMillis();
        }
        String currentPackageName = getCurrentPackageName();
        AppnextEventSender.getInstance().queueEvent(currentPackageName);
        setKeyboardOpen(true);
        // Passing true turns the strip and input recording back on after any earlier backspace
        // slide.
        resetStatesSetByBackSpaceSlideMode(true);
        inputRestarted = restarting;
        mHandler.onStartInputView(attribute,restarting);
        dismissFullScreenTouchAccess();

        if (!restarting) {
            Bundle bundle = new Bundle();
            bundle.putString("currentLanguageCode", currentLanguage);

            ThemeManager themeManager = ThemeManager.getInstance();
            // On a non-restarting start, the theme is reloaded when its background image fails
            // validation.
            if (!themeManager.validateBackgroundImage(getApplicationContext())) {
                mKeyboardSwitcher.reloadTheme();
            }
        }
        // The validator for the current language is set as the suggestion source for this field.
        scriptValidator = ScriptFactory.forLanguage(currentLanguage.toLowerCase());
        inputLogic.setSuggestionSource(scriptValidator);
        previousExtractedStringLength = 0;
        // Each rich-content type is checked against the editor and the host package. GIF turns on
        // gifShareReady; PNG, JPEG and WEBP turn on hasSecondaryFeatures. Both flags are only set
        // here and are cleared when the view finishes.
        String[] richContentMimeTypes = new String[]{AppConstants2.MIME_GIF, AppConstants2.MIME_PNG, AppConstants2.MIME_JPEG, AppConstants2.MIME_WEBP_STICKER};
        for (String mimeType : richContentMimeTypes) {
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

        // deviceId is filled once. The stored id is preferred, and a
        // freshly read id is written back, so later starts skip both lookups.
        if (deviceId.isEmpty()) {
            deviceId = DeviceInfoPrefs.getInstance().getDeviceId();
            if (deviceId.isEmpty()) {
                deviceId = AppUtils.getDeviceId(getApplicationContext());
                DeviceInfoPrefs.getInstance().setDeviceId(deviceId);
            }
        }

        try {
            // The logger's listener is set to this service. If that throws, the listener is
            // cleared and the error logged.
            AcidLogger.getInstance((Context) this).setListener((SentenceCompleteListener) this);
        }catch (Exception e){
            AcidLogger.getInstance((Context) this).clearListener();
            DebugLog.logException(e);
        }

        // Clears pending dictionary entries and reloads intents off the main thread.
        Completable.fromAction(() -> flushPendingEvents()).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Handles committed text as a text event. The switcher is told code -4, varnmala layouts
     * request an unshifted keyboard, and menu animations are scheduled.
     */
    @Override
    public void onTextInput(String text, int shiftState) {
        InputEvent inputEvent = InputEvent.createTextEvent(text, 0);
        handleKeyboardEvent(inputLogic.onKeyEvent(inputStateHolder.getCurrent(), inputEvent, mKeyboardSwitcher.getKeyboardShiftMode(), mHandler, shiftState, mKeyboardSwitcher.getMainKeyboardView().getHeight(), selectionStart, selectionEnd));
        mKeyboardSwitcher.onCodeInput(-4, getCurrentAutoCapsState(), getSelectionHelperIndex());
        if (ActiveLanguages.getInstance().getCurrentLayout().isVarnmalaMode()) {
            mHandler.requestKeyboardShift(false, false);
        }
        if (!inputLogic.inputConnection.isDeleting()) {
            frequentTaskThread.setDeleting(false);
        }
        handleMenuAnimations();

    }

    /**
     * Pushes the buffer text to the strip and the switcher whenever the composing buffer changes.
     */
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

        // Ignored in fullscreen, where updateCursorAnchorInfo supplies anchor info from the
        // extract view.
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
            // transliteration is not active and the current language is English.
            mainKeyboardView.setMainDictionaryAvailability(mainDictionaryAvailable && !transliterationActive && isCurrentLanguageEnglish());
        }
        // When the main dictionary arrives while transliteration is active, the input logic's
        // onDestroy is called.
        if (mainDictionaryAvailable && transliterationActive) {
            inputLogic.onDestroy();
        }
        mHandler.requestKeyboardShift(true, false);
    }

    /**
     * Records the new selection, passes the composing span to the buffer and lets the input logic
     * react unless updates are blocked. It then sends the switcher the text before the cursor.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart,
            int newSelEnd, int candidatesStart, int candidatesEnd) {

        // Stored before anything else, so the events built below use the new selection.
        selectionStart = newSelStart;
        selectionEnd = newSelEnd;
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart,
                newSelEnd, candidatesStart, candidatesEnd);
        acdManager.setComposingStart(candidatesStart);
        acdManager.setComposingEnd(candidatesEnd);
        final KeyboardState state = inputStateHolder.getCurrent();
        if (!state.isSelectionUpdateBlocked) {
            final boolean resetComposing = inputLogic.onUpdateSelection(
                    oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                    state, inputType
            );
            if (resetComposing) {
                mKeyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(),getSelectionHelperIndex());
            }
        }
        String bufferContent = ComposingTextBuffer.getInstance().getText();
        if (bufferContent != null) {
            // With buffer "hello world", newSelStart 5 sends "hello". A start of 0, or one past
            // the buffer such as 20, sends "" with the flag set.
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

    /**
     * Turns the strip and recording back on and dismisses any search dialog. Before terms are
     * accepted, pop text is hidden instead of switcher mode being disabled.
     */
    @Override
    public void onViewClicked(boolean focusChanged) {
        resetStatesSetByBackSpaceSlideMode(true);
        super.onViewClicked(focusChanged);

        if(appSettings.hasUserAcceptedTermsOfUser().get() ){
            disableKeyboardSwitcherMode();
        } else {
            if (suggestionStripView != null) {
                suggestionStripView.updatePopTextVisibility(false);
            }
        }
        CommonSearchDialog.Companion.dismissDialog();
        isRequestPending = true;

    }

    /**
     * Resets per-window state when the keyboard hides, and logs the session close with its
     * duration.
     */
    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        isWindowShown = false;
        ClipboardEditManager.getInstance().reset();

        if (ratingStripView != null) {
            onRatingCanceled();
        }
        if (suggestionStripView != null)
            suggestionStripView.updatePopTextVisibility(false);
        // Each hide adds one to the clip's session count. The clip stays in the strip only while
        // unpasted and under the maximum. Example: with a maximum of 3, the third hide makes the
        // count 3 and removes it.
        if (sCurrentClipboard.hasClip()) {
            sCurrentClipboard.setSessionCount(sCurrentClipboard.getSessionCount() + 1);
            ClipboardState clipboardState = sCurrentClipboard;
            clipboardState.setShowInStrip(!clipboardState.isPasted()
                    && sCurrentClipboard.getSessionCount() < ClipboardPrefs.Companion.getInstance().getMaxShownCount());
        }

        if (suggestionStripView != null && suggestionStripView.isLeftStripActive()) {
            suggestionStripView.updateClipboard(false, false);
        }
        MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.dismissPopups();
        }
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.onWindowHidden();
        }
        // With expand-height on, any expanded height is reset; with it off, the content expansion
        // height is zeroed. Session counters are incremented either way, and errors are only
        // logged.
        try {
            if (appSettings.isExpandContentKeyboardHeightEnabled().get()) {
                mKeyboardSwitcher.setExpandRequested(false);
                if (mKeyboardSwitcher.isHeightExpanded()) {
                    mKeyboardSwitcher.setHeightExpanded(false);
                    mKeyboardSwitcher.resetKeyboardHeight();
                }
            } else {
                sContentKeyboardExpansionHeight = 0;
            }
            KeyboardPrefs.getInstance().incrementKeyboardSessionCount();
            KeyboardPrefs.getInstance().incrementKeyboardSessionsVersionSpecific();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        acdManager.clear();
        // When no show time was recorded, now is used, so the logged duration is about 0. Either
        // way the close is logged and lastRequestTime is set back to 0.
        if (lastRequestTime == 0l) {
            lastRequestTime = System.currentTimeMillis();
        }
        if (lastRequestTime != 0l) {
            long timeTaken = System.currentTimeMillis() - lastRequestTime;
            KeyboardSessionEvents.logKeyboardSessionClosed(idPrefix, getCurrentPackageName(), timeTaken);
            TypingStats.sendTypingSummary();
            if (lastRequestTime != 0l) {
                EventLogger2.getInstance().logKeyboardCloseTime(timeTaken, getCurrentPackageName(), this);
                // Icon usage counts are updated on the computation scheduler.
                Completable.fromAction(() -> updateIconUsageCounts()).subscribeOn(Schedulers.computation()).subscribe();
            }
            lastRequestTime = 0;
        }
        
        // Pending pop-text picks are cleared, but the container stays usable for the next show.
        if(disposables!=null){
            disposables.clear();
        }
    }

    /**
     * Window shown
     */
    @Override
    public void onWindowShown() {
        // A pop-text pick starts on every show, including repeated show calls.
        super.onWindowShown();
        setPopTextView();
        // isWindowShown is cleared in onWindowHidden. Session-open logging and the
        // switcher's onWindowShown therefore run once per show, not on every repeated show call.
        if (!isWindowShown) {
            try {
                // The type defaults to "password". Numeric fields give "numeric", and fields with
                // none of the three password flags give "text".
                String inputType = "password";
                idPrefix = "id_";
                long currentTimeMillis = System.currentTimeMillis();
                lastRequestTime = currentTimeMillis;
                idPrefix += String.valueOf(currentTimeMillis);
                // The app-wide session id takes this window's id only when it is empty or just the
                // bare prefix.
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

                // Time from the last start or view creation until the window appeared.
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
        // onPackageChanged fires only when the editor belongs to a different package than before.
        if (Utils2.isDifferentText(lastPackageName, getCurrentPackageName())) {
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.onPackageChanged();
                lastPackageName = getCurrentPackageName();
            }

        }
        // Set after the once-per-show work, so later show calls skip it until onWindowHidden
        // clears the flag.
        isWindowShown = true;
        if (mHandler != null) {
            mHandler.requestKeyboardUpdate();
        }

        // Cleared after the first show, so later opens report that no view was created.
        inputViewCreated = false;
    }

    /**
     * Open gif/mojis keyboard
     *
     * @return True if succefully open
     */
    @Override
    public boolean openGIFKeyboard() {
        // When the app's own main activity is in front and its own field has text, the field's
        // action is sent instead of opening content. Enter is sent when no default action is
        // handled, and the call returns false.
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
            // Text longer than 49 characters blocks opening with a toast unless the content view
            // is already open. Example: 50 characters is blocked.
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
        // Starts the layout selection screen from the application context in a new task, with
        // finish_on_add set.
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
        // Logs the offers tap with the session id and the host package.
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
        // Same gate as openGIFKeyboard. On success it queues a keyboard state refresh, with reset
        // set to fromSettings.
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
        // Predictions are turned off while the clip is sent without a bullet, and turned back on
        // 500 ms later.
        sCanShowPredictions = false;
        sendTextToConnectedInput(clip, false);
        mHandler.enablePredictionsDelayed();
        ClipboardAnalytics.Companion.onClipPasted(clip);
    }

    /**
     * Personalize current words
     */
    public synchronized void personaliseWords(String word) {
        // Synchronized on the service, so two calls cannot start composing at once. Blank words
        // are ignored.
        if (Utils2.isPresent(word)) {
            inputLogic.startComposing(inputStateHolder.getCurrent(), word);
        }
    }

    /**
     * Pick Suggestion manually
     */
    @Override
    public void pickSuggestionManually(SuggestionInfo.Candidate candidate, int index) {
        // Feeds the chosen candidate to the input logic. In voice mode with voice text present, a
        // partial-deletion event is logged; errors there are ignored.
        handleKeyboardEvent(inputLogic.onSuggestionPicked(inputStateHolder.getCurrent(), candidate, mKeyboardSwitcher.getKeyboardShiftMode(), mKeyboardSwitcher.getCurrentScriptId(), mHandler, index, mKeyboardSwitcher.getMainKeyboardView().getHeight(), selectionStart, selectionEnd));
        try {
            if (mKeyboardSwitcher.isVoiceInputMode() && Utils2.isPresent(mKeyboardSwitcher.getVoiceInputText())) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", LanguageRegistry.getDisplayEngineName(appSettings.getVoiceInputService().get()));
                jsonObject.put("language", LanguageRegistry.getSpeechIdentifier(KeyboardPrefs.getInstance().getSelectedVoiceLanguage()));
                EventLogger2.getInstance().logEvent("Voice input screen", "Voice ouput partial deletion", "voice_ouput_partial_deletion", jsonObject.toString(), System.currentTimeMillis() / 1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saves a new clip to history and resets the shared clip state for it. The first clip is
     * always saved.
     */
    public void processClipboardItem(String clipText) {
        String clipHistory = ClipboardPrefs.Companion.getInstance().getRecentClipboard();
        ClipboardListPresenter clipboardListPresenter = new ClipboardListPresenter(this,
                appSettings.getClipRemovalTime().get());
        if (Utils2.isBlank(clipHistory)) {
            clipboardListPresenter.saveClipboard(clipText);
            ClipboardPrefs.Companion.getInstance().setRecentClipboard(clipText);
            ClipboardPrefs.Companion.getInstance().applyPrefs();

            sCurrentClipboard.setText(clipText);
            sCurrentClipboard.setCopiedTime(System.currentTimeMillis());
            sCurrentClipboard.setShowInStrip(true);
            sCurrentClipboard.setPasted(false);
            sCurrentClipboard.setDismissed(false);
            sCurrentClipboard.setSessionCount(0);
            sCurrentClipboard.setSessionId(sUniqueSessionId);
        } else {
            // Skips a clip equal to the stored history minus its last character, unless that last
            // character is the clipboard suffix. Example: history "hello!" and clip "hello" are
            // skipped when "!" is not the suffix.
            String lastClipChar = clipHistory.substring(clipHistory.length() - 1);
            String withoutLastChar = clipHistory.substring(0, clipHistory.length() - 1);

            if (clipText.equals(withoutLastChar) &&
                    !lastClipChar.equals(ClipboardPrefs.Companion.getClipboardSuffix())) {
                return;
            }

            clipboardListPresenter.saveClipboard(clipText);
            ClipboardPrefs.Companion.getInstance().setRecentClipboard(clipText);
            ClipboardPrefs.Companion.getInstance().applyPrefs();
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
        // Unregisters three of the receivers and resets the input logic state.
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
        // Forces an auto-completion update with the current script id.
        inputLogic.updateAutoCompletion(
                inputStateHolder.getCurrent(), true, mKeyboardSwitcher.getCurrentScriptId());
    }

    /**
     * Registers a listener for changes of the primary clip
     */
    public void registerClipboardListener(Context context) {
        // Returns without a listener when there is no clipboard service. Otherwise the listener is
        // stored so unregisterClipboardListener can remove it.
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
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
        // true turns the strip and input recording on, false turns both off. The slide-active flag
        // is cleared either way.
        setSuggestionStripShown(resetBoolean);
        setInputRecordingEnabled(resetBoolean);
        backSpaceSlideModeActive = false;
    }

    /**
     * Reset main dictionary
     */
    public void resetSuggestMainDict() {
        // Reloads the dictionaries for the facilitator's current locale with the current contacts
        // and personalization settings.
        final KeyboardState state = inputStateHolder.getCurrent();
        dictionaryFacilitator.resetDictionaries(this,
                dictionaryFacilitator.getLocale(), state.useContactsDict, state.usePersonalizedDicts,
                true, this);
    }



    /**
     * Image themes get a plain strip color; other themes also get the theme's tint.
     */
    public void resetTheme() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null && suggestionStripView != null) {
            if (theme.getThemeType().equals("image"))
                suggestionStripView.setBackgroundColor(Color.parseColor(theme.getSuggestionsBarBackgroundColor()));
            else
                suggestionStripView.setBackgroundColorAndTint(Color.parseColor(theme.getSuggestionsBarBackgroundColor()), theme);
        }
    }

    public void sendEmojiUndoEvent() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.undoEmoji();
        }
    }

    /**
     * In phone fields, only text that is a whole phone-number match is committed; "call 5550100"
     * commits nothing, while "5550100" commits. Other fields commit the text as given. A null
     * input state commits nothing.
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
     * Replaces the unordered emoji set only if reentrantLock is free; otherwise the new set is
     * dropped.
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
     * Moves the pre-draw listener from the old extract text view to the new one, so anchor updates
     * follow the current view.
     */
    @Override
    public void setExtractView(final View view) {
        final TextView previousCursorAnchorView = cursorAnchorView;

        super.setExtractView(view);

        final TextView newCursorAnchorView = view != null ? view.findViewById(android.R.id.inputExtractEditText) instanceof TextView
                ? (TextView) view.findViewById(android.R.id.inputExtractEditText) : null : null;
        // When the view is unchanged, it returns early so the listener is not added a second time.
        if (previousCursorAnchorView == newCursorAnchorView) {
            return;
        }

        if (previousCursorAnchorView != null) {
            previousCursorAnchorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        cursorAnchorView = newCursorAnchorView;
        if (newCursorAnchorView != null) {
            newCursorAnchorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * Caches the input view and its strips, applies the theme color to the strip, attaches the
     * strip's listener and registers a view helper with the input logic.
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
                suggestionStripView.setBackgroundColorAndTint(Color.parseColor(theme.getSuggestionsBarBackgroundColor()), theme);
        }

        if (hasSuggestionStripView()) {
            suggestionStripView.attachListener(this, newInputView);
        }
        inputLogic.addKeyboardListener(new InputViewHelper(this, newInputView));

    }

    /**
     * Applies a layout as the keyboard language. On a swipe the switcher prepares for the switch.
     * The font is refreshed unless this is a reset, and changeSubtype gets isOnReset as
     * keepEnterHack.
     */
    public void setKeyboardLanguage(LayoutsModel layoutsModel, boolean isOnReset, boolean isOnSwipe) {
        // Remembered so startInputView can tell when the current layout's locale has changed.
        keyboardLanguageLocale = layoutsModel.getLanguageLocale();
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
     * Marks the composer neutral before showing the neutral strip.
     */
    @Override
    public void setNeutralSuggestionStrip() {
        final SuggestionInfo neutralSuggestion = SuggestionInfo.NEUTRAL;
        inputLogic.wordComposer.setSuggestionsNeutral(true);
        updateSuggestions(neutralSuggestion);
    }

    /**
     * Captures the committed text and cursor for a backspace slide. Example: "see you soon" with
     * selectionEnd 12 gives charCount 12 and suggestionIndex 12, and slideX is clamped from 12 to
     * 11.
     */
    @Override
    public void setParametersForBackSpaceSlideMode() {
        mHandler.cancelSuggestionUpdate();
        inputLogic.prepareForBackSpaceSlide();
        slideX = selectionEnd;
        charCount = slideX;
        lastSuggestion = inputLogic.inputConnection.committedText.toString();
        suggestionIndex = lastSuggestion.length();
        if (slideX >= lastSuggestion.length()) {
            slideX = lastSuggestion.length() - 1;
        }
    }

    public void setPopTextView() {
        disposables.add(
                Completable.fromAction(() -> pickRandomClipItem()).subscribeOn(Schedulers.io()).subscribe()
        );

    }

    /**
     * Moves the selection start by whole words within lastSuggestion, keeping the end at
     * charCount.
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
            // Example: "see you soon" with slideX 11 and direction -1 visits "o", "o" and "s". It
            // breaks at the space at index 7 with moved 3, so the selection becomes 8 to 12,
            // "soon".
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
            if (slideX >= charCount) {
                return;
            }
            boolean isWord = false;
            int moved = 0;
            int wordCount = 0;
            // Example: from slideX 8 with direction +1, indexes 8 to 11 are walked until
            // suggestionIndex 12 ends the loop. moved is 4, so slideX becomes 12.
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
        startInputListener = onStartInputListener;
    }

    /**
     * Commits content only when the format check passes and the committer accepts it.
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
     * Commits a GIF, or a WEBP when the path ends in ".webp", only when the field accepts GIFs.
     * Each outcome is logged. With package "p" the label is "p direct sharing android success";
     * with an empty package it keeps its original case.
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
     * Commits a sticker as PNG, or as WEBP for a ".webp" file when the host package passes the
     * utility's package check. It needs the field's image support. The result is logged, and a
     * stored caption may follow.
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

        // After a successful share, a stored caption is committed only for a target in the caption
        // list. The caption is cleared either way.
        if (isSuccess) {
            String value = appSettings.getStickerCaption().get();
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
     * Without a window token, the setting alone decides. Otherwise the helper decides from the
     * token and the setting.
     */
    public boolean shouldShowLanguageSwitchKey() {
        final boolean shouldShowImes = inputStateHolder.getCurrent().isLanguageSwitchKeyEnabled();
        final IBinder token = getWindow().getWindow().getAttributes().token;
        if (token == null) {
            return shouldShowImes;
        }
        return imeHelper.shouldShowSwitchKey(token, shouldShowImes);
    }

    /**
     * Shows the neutral strip and adds the word to the user dictionary. It does nothing when there
     * is no strip view.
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
     * Clears buggy-input mode and opens the requested content tab.
     */
    public void showContentTabOnRelaunch(ContentType contentType, CustomStickerPackView.HeadPreference headPreference) {
        buggyInputMode = false;
        toggleContent(contentType, headPreference);
    }

    /**
     * Phone fields never get the emoji/number row, and the row stops once the first-launch status
     * is "emojiBarShown". Events are logged only for presses.
     */
    public void showEmojiNumber(boolean setOnClickListener, boolean isPress) {
        if (inputStateHolder.getCurrent().inputState.isPhoneField) {
            return;
        }
        if (!"emojiBarShown".equalsIgnoreCase(appSettings.getKeyboardFirstLaunchEmojiRowStatus().get())) {
            if (isPress) {
                if (setOnClickListener) {
                    EventLogger2.getInstance().logEventLegacy("keyboard view", "Top bar", "top_bar_open", "", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
                } else {
                    EventLogger2.getInstance().logEventLegacy("keyboard view", "Top bar", "top_bar_close", "", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
                }
            }
            // Number, decimal and contact fields set the emoji flag; number and decimal fields
            // alone set the numerical flag.
            boolean emoji = inputStateHolder.getCurrent().inputState.isNumberField || inputStateHolder.getCurrent().inputState.isDecimalField || inputStateHolder.getCurrent().inputState.isContactField;
            boolean numerical = inputStateHolder.getCurrent().inputState.isNumberField || inputStateHolder.getCurrent().inputState.isDecimalField;
            mKeyboardSwitcher.showEmojiNumberBar(setOnClickListener, emoji, numerical);
        }
    }

    /**
     * Shows the notice dialog attached to the keyboard window; showDialog does nothing when there
     * is no token.
     */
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

    /**
     * Opens the settings screen in a new, cleared task.
     */
    public void showSettingsScreen() {
        Intent intent = new Intent(this, MoreSettingsActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public boolean showStickersOnRelaunch() {
        return buggyInputMode;
    }

    /**
     * Empty results become the neutral strip. In an empty contact field, account emails are
     * offered. In an empty phone field, unless suppressed, the stored number is offered.
     * Everything else goes to updateSuggestions.
     */
    @Override
    public void showSuggestionStrip(SuggestionInfo suggestionStripInfo) {
        final SuggestionInfo suggestionsInfo;
        if (suggestionStripInfo.isEmpty()) {
            suggestionsInfo = SuggestionInfo.NEUTRAL;
        } else {
            suggestionsInfo = suggestionStripInfo;
        }

        // A neutral result in an ordinary field marks the composer neutral as well.
        if (SuggestionInfo.NEUTRAL == suggestionsInfo && !inputStateHolder.getCurrent().inputState.isContactField && (!inputStateHolder.getCurrent().inputState.isPhoneField || inputStateHolder.getCurrent().inputState.suppressStoredSuggestions)) {
            setNeutralSuggestionStrip();
        } else if (SuggestionInfo.NEUTRAL == suggestionsInfo && inputStateHolder.getCurrent().inputState.isContactField && Utils2.isEmpty(getExtractedText())) {
            ArrayList<SuggestionInfo.Candidate> contactSuggestions = getAccountSuggestions();
            if (contactSuggestions != null && contactSuggestions.size() > 0) {
                updateSuggestions(new SuggestionInfo(contactSuggestions, null, true, false, true, 6));
            } else {
                updateSuggestions(suggestionsInfo);
            }
        } else if (SuggestionInfo.NEUTRAL == suggestionsInfo && inputStateHolder.getCurrent().inputState.isPhoneField && !inputStateHolder.getCurrent().inputState.suppressStoredSuggestions && Utils2.isEmpty(getExtractedText())) {
            ArrayList<SuggestionInfo.Candidate> contactSuggestions = getPhoneNumberSuggestions();
            if (contactSuggestions != null && contactSuggestions.size() > 0) {
                updateSuggestions(new SuggestionInfo(contactSuggestions, null, false, false, false, 1));
            } else {
                updateSuggestions(suggestionsInfo);
            }
        } else {
            updateSuggestions(suggestionsInfo);
        }
        // Accessibility gets the info actually shown, with the word typed for it.
        AccessibilityHelper.getInstance().setSuggestion(suggestionsInfo, suggestionsInfo.mTypedWord);
    }

    @Override
    public void startActivity(Intent intent) {
        // NEW_TASK is added to every intent, since a service has no activity task to start into.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent);
    }

    @Override
    public void switchLanguage() {
        // With only one language enabled, the languages screen opens instead of the switcher.
        if (!ActiveLanguages.getInstance().hasOtherLanguage()) {
            openLanguagesActivity(false);
        } else {
            mKeyboardSwitcher.showLanguageSwitcher();
        }
    }

    /**
     * Moves to the next layout, shows its name and applies it as a swipe switch. Errors are only
     * logged.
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
     * Phone fields get a toast. Otherwise the rating strip shows only when no content, expanded
     * view, action rows or content bar icons occupy the area.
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

    @Override
    public void toggleEmojis() {
        // Does nothing when the emoji view is already up. Otherwise it sends code -11 through the
        // switcher.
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
     * Same gate as openGIFKeyboard, except the long-text check uses isLongTextAllowed. Example: 50
     * characters with long text not allowed is blocked.
     */
    public boolean toggleGifs() {
        int MAX_CHARS_FOR_GIF = 49;
        if (!getExtractedText().isEmpty() && "com.quadarix.bobbleapp.activities.MainActivity".equals(AppUtils.getTopActivityName(getApplicationContext()))) {
            if (getCurrentInputEditorInfo().packageName.equals(getPackageName())) {
                if (getExtractedText().length() > MAX_CHARS_FOR_GIF) {
                    Toast.makeText(this, getResources().getString(R.string.otf_limit), Toast.LENGTH_LONG).show();
                }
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
        // The layout reload is only queued, so the mic view loads before the reload message runs.
        mHandler.requestKeyboardReset();
        mKeyboardSwitcher.loadMicView();
    }

    @Override
    public void toggleThemes() {
        mKeyboardSwitcher.toggleThemes();
    }


    public void unregisterClipboardListener() {
        // A missing listener or clipboard service returns quietly, and any removal error is
        // logged.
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

    public void updateCurrentFont() {
        String currentFont = appSettings.getKeyboardSelectedFont().get();
        // The font preview is updated only when the stored font name actually changes.
        if (Utils2.isDifferentText(currentFontName, currentFont)) {
            currentFontName = currentFont;
            FontPreviewHelper.getInstance().setCurrentFont(currentFontName);
        }
    }



    /**
     * Sizes the window and input area for the current mode before the base class runs. In
     * fullscreen the input area wraps its content at the bottom, otherwise it matches the parent.
     */
    @Override
    public void updateFullscreenMode() {
        final Window window = getWindow().getWindow();
        ViewLayoutUtils.updateLayoutHeightOf(window, ViewGroup.LayoutParams.MATCH_PARENT);
        if (null != mInputView) {
            final int layoutHeight = isFullscreenMode() ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            final View inputArea = window.findViewById(android.R.id.inputArea);
            ViewLayoutUtils.updateLayoutHeightOf(inputArea, layoutHeight);
            ViewLayoutUtils.updateLayoutGravityOf(inputArea, Gravity.BOTTOM);
            ViewLayoutUtils.updateLayoutHeightOf(mInputView, layoutHeight);
        }
        super.updateFullscreenMode();
        // Suggestions in the input logic are enabled exactly when fullscreen mode is on.
        inputLogic.setSuggestionsEnabled(isFullscreenMode());
    }

    /**
     * Reloads only the parts of the same language whose resources changed between the two models.
     * A different language id returns at once.
     */
    public void updateLanguage(LayoutsModel newModel, LayoutsModel currentModel) {
        DebugLog.logError("LanguageDebugging", "updateLanguage() called");
        if (newModel.getLanguageId() != currentModel.getLanguageId()) {
            return;
        }

        // A changed dictionary URI sends "com.reload.dictionary", which dictionaryReceiver handles
        // on the main thread.
        if (!Utils2.isEqual(newModel.getDictionaryUri(), currentModel.getDictionaryUri())) {
            DebugLog.logError("LanguageDebugging", "updateLanguage() - reloading main dictionary");
            Intent intent = new Intent();
            intent.setAction("com.reload.dictionary");
            BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
        }

        if (!Utils2.isEqual(newModel.getKeywordEmojiMappingUri(), currentModel.getKeywordEmojiMappingUri()) ||
                !Utils2.isEqual(newModel.getLatinKeywordEmojiMappingUri(), currentModel.getLatinKeywordEmojiMappingUri())) {
            DebugLog.logError("LanguageDebugging", "updateLanguage() - reloading emoji mapping");
            heavyTaskThread.reloadEmojiMap();
        }

        if (!Utils2.isEqual(newModel.getTransliterationMappingUri(), currentModel.getTransliterationMappingUri())) {
            DebugLog.logError("LanguageDebugging", "updateLanguage() - reloading transliteration mapping");
            // transliterationActive is set true by setupTransliteration only when the subtype
            // carries a TransliterationMethod, so this reload only runs while transliteration is
            // active.
            if (transliterationActive) {
                InputMethodSubtype mSubtype = subtypeManager.getCurrentSubtype();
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

        // A changed model URI reloads the transliterator only while transliteration is active.
        if (!Utils2.isEqual(newModel.getTransliterationModelURI(), currentModel.getTransliterationModelURI())) {
            DebugLog.logError("LanguageDebugging", "updateLanguage() - reloading transliteration wfst mapping");
            if (transliterationActive) {
                inputLogic.loadTransliterator(true, getApplicationContext(), System.currentTimeMillis());
            }
        }

        // For transliteration layouts, a changed algorithm order is re-applied to the input logic.
        if ((currentModel.isTransliterationMode() && !Utils2.isEqual(newModel.getTransliterationAlgoUsageOrders(), currentModel.getTransliterationAlgoUsageOrders()))) {
            DebugLog.logError("LanguageDebugging", "updateLanguage() - reloading transliteration algo order");
            inputLogic.setAlgorithmOrder(currentModel.getTransliterationAlgoUsageOrders());
        }
    }

    @Override
    public void updatePopTextFont() {
        // Clears the pop-text state and picks again, so the new font is used.
        cleanPopText();
        setPopTextView();
    }


    /**
     * Loads the intent rules off the main thread; the queue's worker thread itself is started
     * once, in the constructor.
     */
    private void startBackgroundTasks() {
        Completable.fromAction(() -> loadIntents()).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Back to the alphabet layout with any open panel closed.
     */
    private void resetKeyboardState() {
        mKeyboardSwitcher.reset();
    }

    /**
     * Height of the system navigation bar, 0 where the platform defines none.
     */
    private int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Counts a word only for a valid composition, then sends the typing summary either way.
     */
    private static void sendTypingStats(boolean updateNumOfTimes) {
        if (updateNumOfTimes) {
            TypingStats.incWordCount();
        }
        TypingStats.sendTypingSummary();
    }




    /**
     * When the subtype locale's string is empty, the configuration locale is used instead.
     */
    private void loadDictionariesForCurrentLocale() {
        Locale locale = subtypeManager.getCurrentLocale();
        String s = locale.toString();
        if (TextUtils.isEmpty(s)) {
            locale = this.getResources().getConfiguration().locale;
        }
        this.loadDictionaries(locale);

    }

    private void updateCursorAnchorInfo() {
        // Only fullscreen mode with an extract text view supplies anchor info here.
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
        if (notUsed != null && usedInSession != null) {
            for (Map.Entry<IconType, Boolean> entry : usedInSession.entrySet()) {
                IconType key = entry.getKey();
                if (!entry.getValue() && notUsed.containsKey(key)) {
                    Integer nullableCount = notUsed.get(key);
                    int count = nullableCount != null ? (int) nullableCount : 0;
                    count++;
                    notUsed.put(key, count);
                }
                usedInSession.put(key, false);
            }
            CustomisationPrefs.getInstance().setIconUsedInSession(usedInSession);
            CustomisationPrefs.getInstance().setIconNotUsedCount(notUsed);
        }
    }

    /**
     * Finishes the base input and closes the main keyboard view, if one exists.
     */
    private void finishInputInternal() {
        super.onFinishInput();
        MainKeyboardView mainKeyboardView = this.mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.closing();
        }

    }

    /**
     * Tidies up after the input view finishes: the switcher, pop text, composing, per-field flags
     * and session data. Pending word-replacement sums are logged, and the window is hidden after a
     * forced open.
     */
    private void finishInputViewInternal() {
        if (this.mKeyboardSwitcher != null) {
            this.mKeyboardSwitcher.onFinishInputView();
            this.mKeyboardSwitcher.dismissPrompt();
        }
        cleanPopText();
        this.batchInputActive = false;
        this.mHandler.cancelSuggestionUpdate();
        this.inputLogic.finishComposing();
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
        if (this.isSwitching) {
            this.isSwitching = false;
            // A forced open from openKeyboardReceiver hides the window when its view finishes.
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

    /**
     * Clears the per-session timing map and the list of features used.
     */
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

    /**
     * Reloads only when a main keyboard view exists, using the current editor, state and shift
     * inputs.
     */
    private void reloadKeyboard() {
        if (this.mKeyboardSwitcher.getMainKeyboardView() != null) {
            KeyboardController keyboardSwitcher = this.mKeyboardSwitcher;
            EditorInfo editorInfo = this.getCurrentInputEditorInfo();
            int autoCapsFlags = this.getCurrentAutoCapsState();
            int selHelperIndex = this.getSelectionHelperIndex();
            keyboardSwitcher.loadKeyboard(editorInfo, this.inputStateHolder.getCurrent(), autoCapsFlags, selHelperIndex);
        }
    }


    /**
     * Returns account emails only when contact permission was accepted in the app and, on M and
     * later, GET_ACCOUNTS is granted. Otherwise, or on any error, it returns null.
     */
    private ArrayList<SuggestionInfo.Candidate> getAccountSuggestions() {
        try {
            boolean enabled = BobbleApp.getInstance().getBobblePrefs().isContactPermissionAccepted().get();
            if (enabled) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int accountsPermission =
                            ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.GET_ACCOUNTS);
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

    /**
     * Account names are de-duplicated, and only those matching the email pattern become top-ranked
     * user-info candidates.
     */
    private ArrayList<SuggestionInfo.Candidate> getAccountEmailSuggestions() {
        ArrayList<SuggestionInfo.Candidate> contactSuggestions = new ArrayList<>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        HashSet<String> emailIds = new HashSet<>();
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            emailIds.add(account.name);
        }
        for (String emailId : emailIds) {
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

    /**
     * A stored number of 0 means none, and null is returned.
     */
    private ArrayList<SuggestionInfo.Candidate> getPhoneNumberSuggestions() {
        try {
            if (appSettings.getUserPhoneNumber().get() != 0L) {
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
    /**
     * Turns a key code into an input event and runs it through the logic and the switcher.
     * Keystroke timing is recorded in finally, even when handling throws.
     */
    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat, int inputIndex) {
        long enterTime = SystemClock.elapsedRealtime();
        try {
            final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            int keyX = mainKeyboardView.getKeyX(x);
            int keyY = mainKeyboardView.getKeyY(y);
            int eventCode;
            if (Key.CODE_SHIFT == primaryCode) {
                // Shift on a keyboard other than the alphabet one is sent as code -13.
                final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
                eventCode = (keyboard != null && keyboard.id.isAlphabetKeyboard()) ? primaryCode :
                        -13;
            } else {
                eventCode = primaryCode;
            }
            // Code -7 switches to the next layout before the event itself is handled.
            if (-7 == primaryCode) {
                switchToNextSubtype();
                mKeyboardSwitcher.onLanguageSwitched();
            }

            InputEvent event =
                    createKeyboardEvent(eventCode, keyX, keyY, isKeyRepeat, inputIndex);
            handleKeyboardEvent(inputLogic.onCodeInput(
                    inputStateHolder.getCurrent(), event, mKeyboardSwitcher.getKeyboardShiftMode(),
                    mKeyboardSwitcher.getCurrentKeyboardScriptId(), mHandler,
                    mainKeyboardView.getHeight(), selectionStart, selectionEnd));
            mKeyboardSwitcher.onEvent(primaryCode, getCurrentAutoCapsState(), getSelectionHelperIndex());
            // Delete, shift, mode and the other listed control codes skip the deleting reset and
            // menu animations.
            if (primaryCode != -5 && primaryCode != -3 &&
                    primaryCode != -1 && primaryCode != -11 &&
                    primaryCode != -13 && primaryCode != -12) {
                if (!inputLogic.inputConnection.hasSelection()) {
                    frequentTaskThread.setDeleting(false);
                }
                handleMenuAnimations();
            }
            // A space schedules acdReleaseRunnable after 100 ms; the handler is recreated if it is
            // null.
            if (primaryCode == Key.CODE_SPACE) {
                if (handler==null) {
                    handler = new Handler();
                }
                // Each space posts its own release 100 ms out; earlier posts are not removed.
                handler.postDelayed(acdReleaseRunnable, 100L);
            }
            handleSpaceAnimations(primaryCode);
        } finally {
            TypingStats.recordKeyStroke(primaryCode,
                    SystemClock.elapsedRealtime() - enterTime);
        }
    }

    /**
     * Runs in order: updateSubtype, setupTransliteration, combining rules, keyboard reload,
     * dictionary load. The second argument is passed on as setupTransliteration's forceLoad.
     */
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype, boolean supportSubtypeWhenInputMethodNotEnabled) {
        updateSubtype(subtype);
        setupTransliteration(true,supportSubtypeWhenInputMethodNotEnabled,System.currentTimeMillis());
        inputLogic.startsWithWordChar(SubtypeLocaleUtils.getCombiningRules(subtype),inputStateHolder.getCurrent());
        reloadKeyboard();
        loadDictionariesForCurrentLocale();

    }

    public void toggleContent(ContentType contentType, CustomStickerPackView.HeadPreference preference) {
        mKeyboardSwitcher.toggleContent(contentType,true,preference);
    }



    /**
     * Loads the intent rules into the worker when intent prompts are enabled. It prefers the
     * private file and falls back to the bundled resource.
     */
    private void loadIntents() {
        if (!appSettings.isIntentPromptsEnabled().get()) {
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
                        // Reads the rules under their own lock, the same object the worker fills.
                        synchronized (backgroundTaskQueue.rules) {
                            isEmpty = backgroundTaskQueue.rules.isEmpty();
                        }
                    } catch (Exception ex) {
                        DebugLog.logException(ex);
                        isEmpty = false;
                    }
                    if (!isEmpty) {
                        return;
                    }
                }
                backgroundTaskQueue.load(FileUtils.openInputStream(privateFilePath));
                intentInfo.setIntentNeedsUpdate(false);
                intentInfo.apply();
            }else{
                // The bundled rules load whenever the private file is absent, on every call.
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
        // Setting change events are handled on the main thread; errors are only logged and
        // do not stop the keyboard.
        disposables2.add(BobbleApp.getInstance()
                .bus()
                .toObservable()
                .ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String text) -> onSettingChanged(text),
                        (Throwable throwable) -> logError(throwable) ,
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer()));
    }
    /**
     * Only the max-word-suggestion key is handled; other keys are ignored.
     */
    private void onSettingChanged(String key) {
        switch (key) {
            case "layoutMaxWordSuggestionCount":
                loadMaxSuggestionCounts();
                break;
        }
    }
    /**
     * Example: {"default":3,"qwerty":5} gives two entries. On a parse error the map stays empty
     * and layoutId keeps its last value.
     */
    private void loadMaxSuggestionCounts() {
        keyboardLayoutMap.clear();
        try {
            JSONObject layoutJSONMap = new JSONObject(appSettings.getMaxSuggestionCount().get());
            Iterator<String> keyboardsLayouts = layoutJSONMap.keys();
            while (keyboardsLayouts.hasNext()) {
                String key = keyboardsLayouts.next();
                keyboardLayoutMap.put(key, layoutJSONMap.getInt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Turns transliteration on or off for the current subtype. Gesture input is active for any
     * non-empty language not starting with "en": "hi" is true, "en" and "" are false.
     */
    private boolean setupTransliteration(boolean isSubtypeChange, boolean forceLoad,Long currTime) {
        Locale locale = subtypeManager.getCurrentLocale();
        inputLogic.setGestureActive(!locale.getLanguage().startsWith("en") && !locale.getLanguage().equals(""));

        InputMethodSubtype mSubtype = subtypeManager.getCurrentSubtype();
        // With a TransliterationMethod, the transliterator is set up, and it is loaded when not
        // yet active or when forced. A failure is logged and rethrown as a RuntimeException.
        if (mSubtype.containsExtraValueKey("TransliterationMethod")) {
            try {
                String transliterationMethod = mSubtype.getExtraValueOf("TransliterationMethod");
                inputLogic.initTransliterator(isSubtypeChange, transliterationMethod, getApplicationContext(), currTime);
                if (!transliterationActive || forceLoad) {
                    inputLogic.loadTransliterator(isSubtypeChange, getApplicationContext(), currTime);
                }
                transliterationActive = true;


                return true;
            } catch (Exception e) {
                DebugLog.logException(e);
                throw new RuntimeException(e);
            }
        } else {
            // Without the extra, transliteration is marked off, set up with a null method and its
            // pending work cancelled.
            transliterationActive = false;
            inputLogic.initTransliterator(false, null, getApplicationContext(), currTime);
            inputLogic.cancelPendingWork();
        }
        return false;
    }



    /**
     * Sets up the keyboard for a field after the handler's deferral checks. This covers restart
     * learning, composition start, language, popup and suggestion settings, and finally the
     * switcher and the start listener.
     */
    private void startInputView(final EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        imeHelper.refreshState();

        // On a restart, emoji learning from the buffer runs on io when enabled, and the buffer is
        // then cleared.
        if (restarting) {
            if (BobbleApp.getInstance().getBobblePrefs().
                    isEmojiSuggestionPersonalizationEnabled().getValue()) {
                EmojiDictionary.learnFromText(ComposingTextBuffer.getInstance().getText()).subscribeOn(Schedulers.io()).subscribe();
                ComposingTextBuffer.getInstance().clear();
            }

            // Update the current edit text field.
            inputLogic.onFinishAcid(inputType, orientationName, selectionStart, selectionEnd);
            inputLogic.onFinishSwipeSession();
        }

        // The pop-text refresh is posted, so it runs after this setup returns.
        mHandler.post(this::refreshPopText);

        packageName = editorInfo.packageName;

        KeyboardController mainKeyboardSwitcher = mKeyboardSwitcher;
        mainKeyboardSwitcher.reset();
        // An auto-shifted keyboard makes the next emoji bar update go out at once.
        KeyboardHandler.setShiftPendingFor(mHandler, mainKeyboardSwitcher.isAutoShift());

        if (!restarting) {
            if (appSettings != null) {
                mKeyboardSwitcher.setTopKeyEnabled(PrefsHelper.getBooleanPref("topKeyEnabled"));
            }
        }

        final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        KeyboardState state = inputStateHolder.getState();

        // Without a main keyboard view, setup stops after the switcher reset.
        if (mainKeyboardView == null) {
            return;
        }

        // Announce headphone hint
        final AccessibilityHelper accessibilityManager = AccessibilityHelper.getInstance();
        if (accessibilityManager.isTouchExplorationOn()) {
            accessibilityManager.announceHeadphoneHint(
                    mainKeyboardView, editorInfo, restarting);
        }

        // The counter is reset on a fresh start, or when a restart no longer needs the headphone
        // hint.
        final boolean needsResetCounter = !restarting || !state.needsHeadphoneHint(editorInfo);
        updateFullscreenMode();
        final SuggestionFetcher suggestionFetcher = inputLogic.suggestionFetcher;
        // Set when the initial selection could not be applied, so the keyboard is redrawn below.
        boolean needsRedraw = false;

        // A locked input skips starting a composition and checking the selection.
        if (!state.isInputLocked) {
            inputLogic.startNewComposition(commandHandler.getLanguageTag(), state);
            inputLogic.onStartSession(editorInfo);
            inputLogic.onStartInput(editorInfo);

            // When the editor's initial selection fails validation, a state update with previous
            // state 5 is queued, and the keyboard is redrawn below.
            if (!inputLogic.inputConnection.validateSelection(editorInfo.initialSelStart, editorInfo.initialSelEnd, false)) {
                mHandler.scheduleStateUpdate(needsResetCounter, 5);
                needsRedraw = true;
            } else {
                inputLogic.inputConnection.refreshCursor();

                mHandler.requestKeyboardShift(true, true);
            }
        }

        try {
            LayoutsModel currentSubtypeLanguage = ActiveLanguages.getInstance().getCurrentLayout();
            // When the layout's locale differs from the one last applied, it is treated as a swipe
            // switch.
            setKeyboardLanguage(currentSubtypeLanguage, restarting, Utils2.isDifferentText(keyboardLanguageLocale, currentSubtypeLanguage.getLanguageLocale()));
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        mKeyboardSwitcher.refreshKeys();

        if (needsResetCounter) {
            mainKeyboardView.resetTouchState();
            state = inputStateHolder.getState();

            if (state.isFirstLaunch) {
                suggestionFetcher.updateTime(state.lastEventTime);
            }
            if (needsRedraw) {
                mKeyboardSwitcher.requestRedraw();
            }
        }
        setNeutralSuggestionStrip();
        mHandler.cancelSuggestionUpdate();

        // The dictionary is marked available only when the facilitator is ready, transliteration is
        // not active, and the language is English.
        mainKeyboardView.setMainDictionaryAvailability(!dictionaryFacilitator.isReady() || transliterationActive || !isCurrentLanguageEnglish() ? false : true);
        boolean iSetKeyPopupMode = state.keyPreviewPopup;

        // The theme's key popup setting takes precedence over the user's setting.
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null && theme.getSettings() != null && theme.getSettings().getKeyboardKeyPopup() != null) {
            iSetKeyPopupMode = theme.getSettings().getKeyboardKeyPopup().booleanValue();
        }

        mainKeyboardView
                .setKeyPopupMode(iSetKeyPopupMode, state.keyPreviewDismissDelay);

        mainKeyboardView.setSlidingKeyInputPreviewEnabled(state.slidingPreview);
        mainKeyboardView.setKeyboardFlags(state.gestureDeleteEnabled, state.gestureCursorControlEnabled,
                state.showPopup);
        mainKeyboardView.setSuggestionEnabled(state.isSuggestionEnabled());

        // Personalization is told which package is being typed into.
        personalizationUpdater.updatePackage(editorInfo.packageName);

        KeyboardController keyboardSwitcher = mKeyboardSwitcher;
        if (keyboardSwitcher != null) {
            keyboardSwitcher.resetLayout();
            mKeyboardSwitcher.updateKeyboardView();
            keyboardSwitcher.showPrompt(editorInfo.packageName);
        }

        // The listener hears of the start last, after the switcher has updated.
        if (startInputListener != null) {
            startInputListener.onStateChanged(restarting);
        }
    }

    private void startInput(EditorInfo attribute, final boolean restarting) {
        // Runs the base class input start; the handler calls it directly or while replaying
        // pending calls.
        super.onStartInput(attribute, restarting);
    }

    private void finishInputView(final boolean finishingInput) {
        // The base class finishes the view first, then the keyboard's own cleanup runs.
        super.onFinishInputView(finishingInput);
        finishInputViewInternal();
    }

    private void setInputRecordingEnabled(boolean enabled) {
        // Turns on or off the connection's recording of composing text.
        inputLogic.inputConnection.setComposingEnabled(enabled);
    }

    /**
     * Only the back key, and only while the keyboard is open, sets isTyping. Nothing here clears it.
     */
    private void handleOpenKeyboardCode(int keyCode) {
        if (isKeyboardOpen() && keyCode == KeyEvent.KEYCODE_BACK) {
            isTyping = true;
        }
    }

    /**
     * Re-reads the keyboard state for the current editor and applies it to the key feedback.
     */
    public void refreshKeyboardSettings() {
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
     * Reloads the settings for the subtype's locale and the current editor, then applies them.
     */
    private void applySettings(InputMethodSubtype subtype) {
        InputState inputState = new InputState(
                getCurrentInputEditorInfo(), isFullscreenMode(), getPackageName());
        inputStateHolder.init(this, LocaleUtils.toLocale(subtype.getLocale()), inputState);
        applySettings(inputStateHolder.getState());
    }

    /**
     * Updates personalization for the state. When personalization is off, its data and the
     * dictionaries are reset.
     */
    private void applySettings(KeyboardState state) {
        personalizationHelper.setPersonalized(state.isPersonalized,
                commandHandler.getKeyboardLocale());
        personalizationUpdater.updatePersonalization(state.isPersonalized);

        if (!state.isPersonalized) {
            PersonalizationUtils.reset(this);
            dictionaryFacilitator.reset();
        }
    }

    private void loadDictionaries(final Locale locale) {
        KeyboardState state = inputStateHolder.getState();

        // The input logic is paused before the dictionaries load. On first launch, the suggestion
        // timer starts from the state's last event time.
        inputLogic.onPause();
        dictionaryFacilitator.load(this, locale,
                state.textPrediction, state.isPersonalized, false, this);
        if (state.isFirstLaunch) {
            inputLogic.suggestionFetcher.updateTime(state.lastEventTime);
        }
    }

    /**
     * Refreshes key borders for the top-key and key-border preferences. Other keys do nothing.
     */
    private void onPreferenceChanged(final String key, final boolean value) {
        switch (key) {
            case "topKeyEnabled":
            case "keyBorderEnabled":
                mKeyboardSwitcher.refreshKeyBorders();
                break;
        }
    }


    /**
     * Rebuilds the state for the current editor, sets key feedback and recent subtypes, and
     * applies the settings.
     */
    public void updateSubtype(final InputMethodSubtype subtype) {
        final Locale locale = commandHandler.getLocale();
        final EditorInfo editorInfo = getCurrentInputEditorInfo();

        if (editorInfo != null) {
            final String editorPackageName = editorInfo.packageName;
            // For one specific package, or an inputType of 180289, the editor's inputType is
            // rewritten to 180225 before the state is built.
            if (editorPackageName != null
                    && (editorPackageName.equals("com.google.android.talk") || editorInfo.inputType == 180289)) {
                editorInfo.inputType = 180225;
            }
        }

        InputState inputState = new InputState(editorInfo, isFullscreenMode(), getPackageName());
        inputStateHolder.init(this, locale, inputState);
        KeyboardState state = inputStateHolder.getState();
        KeyFeedback.getInstance().setKeyboardState(state);
        // With a null subtype, the enabled subtypes come from the helper instead.
        if (subtype != null) {
            final ArrayList<InputMethodSubtype> recentSubtypes = new ArrayList<>();
            recentSubtypes.add(subtype);
            dictionaryFacilitator.setRecentSubtypes(recentSubtypes);
        } else {
            dictionaryFacilitator.setRecentSubtypes(imeHelper.getEnabledSubtypes(true));
        }

        applySettings(state);
        KeyboardUtils.applyState(state);
    }

    /**
     * Saves the new orientation name and logs it with the stored device and screen sizes. Errors
     * are ignored.
     */
    private void logOrientationChange(Configuration newConfig) {
        try {
            // Determine orientation
            String orientationValue = "undefined";
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientationValue = "portrait";
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientationValue = "landscape";
            }
            orientationName = orientationValue;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceHeight", KeyboardPrefs.getInstance().getDeviceHeight());
            jsonObject.put("deviceWidth", KeyboardPrefs.getInstance().getDeviceWidth());
            jsonObject.put("screenHeight", KeyboardPrefs.getInstance().getScreenHeight());
            jsonObject.put("screenWidth", KeyboardPrefs.getInstance().getScreenWidth());
            EventLogger2.getInstance().logTimedEvent("keyboard view", "Orientation Changed", orientationName, jsonObject.toString(), System.currentTimeMillis() / 1000);

        } catch (Exception ignored) {
        }
    }

    /**
     * Example: with {"qwerty":5, "default":3}, "qwerty" gives 5 and any other type gives 3. An
     * empty map leaves layoutId unchanged.
     */
    private void selectLayoutForKey(final String condition) {
        Integer id = null;
        id = keyboardLayoutMap.get(condition);
        if (id == null) {
            id = keyboardLayoutMap.get("default");
        }
        if (id != null) {
            layoutId = id;
        }
    }

    /**
     * Examples: code 97 becomes (97, mode 0); code -5 becomes (-1, mode -5); code 0 becomes (-1,
     * mode 0).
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

    /**
     * The first swipe word is shown in the strip and the results are stored in the logic. Preview
     * is cleared when voiceStarted is true.
     */
    private void setSwipeSuggestions(final SuggestionInfo suggestionInfo,
                                     final boolean voiceStarted) {
        if (suggestionInfo.size() > 0) {
            suggestionStripView.setSwipeSuggestion(suggestionInfo.getWord(0));
            inputLogic.suggestions = suggestionInfo;
        }
        final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (voiceStarted) {
            mainKeyboardView.clearPreview();
        }
    }

    /**
     * Turns the strip on or off when it exists.
     */
    private void setSuggestionStripShown(final boolean shown) {
        if (suggestionStripView != null) {
            suggestionStripView.setStripEnabled(shown);
        }
    }

    /**
     * Clamps the move to the text actually there. Example: offset 5 with 2 characters after the
     * cursor moves 2.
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
     * Fetches twice the requested count of UTF-16 units, so surrogate pairs fit, and then moves by
     * whole code points.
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
     * Walks forward one code point per step, counting 2 units for a high surrogate. Example: a
     * surrogate pair followed by "a" with position 1 gives 2.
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
     * Walks back from the end of the string. A low surrogate counts 2 units, and the result is
     * negated for a backward move.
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
     * Updates the emoji bar and the strip for new suggestions. With emoji personalization off it
     * builds the unordered set itself and returns; with it on, the handler builds the ordered set
     * and the shared strip logic at the end runs.
     */
    private void updateSuggestions(final SuggestionInfo info) {
        if (info == null) {
            return;
        }
        int suggestionMode = KeyboardController.getInstance().getSuggestionMode();

        if (!BobbleApp.getInstance().getBobblePrefs().isEmojiSuggestionPersonalizationEnabled().getValue()) {

            // Empty results with no text on either side clear the emoji bar.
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
                    // The pattern allows ASCII letters and digits, space, underscore and the
                    // punctuation ranges "!" to "/" and ":" to "@". "ok!" matches, "café" does
                    // not.
                    boolean englishWord = inputLogic.composingWord.text.toString().matches("[0-9A-Za-z!-/:-@_ ]+");
                    long start = System.nanoTime();
                    DebugLog.logWarning("Start", "Emoji Old " + start);

                    // With no typed word, the composing text itself is the map key.
                    if (inputLogic.wordComposer.getTypedWord().equals("") && englishWord) {
                        HashSet<String> emojiSet = new HashSet<String>();
                        ArrayList<String> typedEmojis = new ArrayList<String>();
                        String key = inputLogic.composingWord.text.toString().toLowerCase();
                        if (suggestedWordToEmojiMap.containsKey(key)) {
                            typedEmojis = suggestedWordToEmojiMap.get(key);
                        }

                        for (int i = 0; i < typedEmojis.size(); i++) {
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
                        if (info.word != null && suggestedWordToEmojiMap.containsKey(info.word.toLowerCase())) {
                            firstSuggestionEmojis.addAll(suggestedWordToEmojiMap.get(info.word.toLowerCase()));
                        }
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

                        // Emojis from the typed word, the first suggestion and the others are
                        // taken in turn by index. Blank and single-space entries are skipped, and
                        // the HashSet does not keep the order.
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
            // Suggestions show when the language flag, auto-correct with text, or allowed
            // suggestions say so, and no correction is active. Otherwise the slide states are
            // reset and the strip is hidden.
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
            // Typed results count as auto-correction when suggestions are allowed; otherwise only
            // EMPTY or a correction does.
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
                    // The strip is localised from the layout's language code. If that throws, the
                    // command handler's input language is used.
                    suggestionStripView.setSuggestions(info, LocaleUtils.fromLocale(LocaleUtils.toLocale(currentSubtypeLanguage.getLanguageCode())));
                } catch (Exception e) {
                    suggestionStripView.setSuggestions(info, LocaleUtils.fromLanguage(commandHandler.getInputLanguage()));
                }
            }
            return;
        } else {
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
                    // Missing second and third words are passed as "", with the result size, to
                    // the personalized handler.
                    String word1 = info.word;
                    String word2 = "", word3 = "";
                    if (info.size() > 1) {
                        word2 = info.getWord(1);
                    }

                    if (info.size() > 2) {
                        word3 = info.getWord(2);
                    }
                    EmojiCandidate emojiCandidate = new EmojiCandidate(word1, word2, word3, info.size());

                    personalizedEmojiHandler.requestEmojis(emojiCandidate, suggestionMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Strip handling for the personalized path, the same rules as above.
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




    /**
     * Shift update type 1 updates the shift state now, and type 2 schedules it. Suggestion updates
     * get arg 0 for coordinate updates, 3 for taps and 1 otherwise.
     */
    private void handleKeyboardEvent(KeyboardEvent keyboardEvent) {
        int action = keyboardEvent.getShiftUpdateType();
        int arg = 1;

        if (action != 1) {
            if (action == 2) {
                mHandler.scheduleKeyboardUpdate();
            }
        } else {
            mKeyboardSwitcher.updateShiftState(getCurrentAutoCapsState(), getSelectionHelperIndex());
        }
        if (keyboardEvent.needsSuggestionUpdate()) {
            if (keyboardEvent.updateInfo.isCoordinateUpdate()) {
                arg = 0;
            } else if (keyboardEvent.updateInfo.isTapUpdate()) {
                arg = 3;
            }
            mHandler.scheduleSuggestionUpdate(arg);
        }
    }

    /**
     * Skips feedback when the view asks. For repeats, delete with no text before the cursor is
     * silent, and even steps are silent. Haptics play only on the first press, so steps 1 and 3
     * play sound without vibrating.
     */
    private void handleKeyPress(int keyboardCode, int keyStep) {
        MainKeyboardView keyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (keyboardView == null || !keyboardView.shouldSkipFeedback()) {
            if (keyStep > 0) {
                // For the delete key, a repeat with no text before the cursor gives no feedback.
                if(keyboardCode == Key.CODE_DELETE) {
                    if (!inputLogic.inputConnection.hasTextBeforeCursor()) {return;}
                }
                // Repeated presses give feedback only on odd steps
                if(keyStep%2 == 0) {
                    return;
                }
            }

            KeyFeedback keyFeedback = KeyFeedback.getInstance();
            if(keyStep == 0) {
                keyFeedback.performHaptic(keyboardView);
            }
            keyFeedback.playKeySound(keyboardCode);
        }
    }

    /**
     * Attaches the dialog to the keyboard window's token as an attached dialog. Without a token
     * nothing is shown.
     */
    private void showDialog(final AlertDialog dialog) {
        final IBinder windowToken = mKeyboardSwitcher.getMainKeyboardView().getWindowToken();
        if (windowToken == null) {
            return;
        }

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = windowToken;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        alertDialog = dialog;
        dialog.show();
    }

    /**
     * Asks the controller for the keyboard height in this context.
     */
    private int getKeyboardHeight(Context context) {
        return KeyboardController.getInstance().getKeyboardHeight(context);
    }

    /**
     * Reads the first item of the new primary clip when the clipboard feature is on. Blank text is
     * dropped; "  hi \n" is stored as "hi".
     */
    private void readClipboard(ClipboardManager clipboardService) {
        if (!ClipboardPrefs.Companion.getInstance().isClipboardEnabled()) return;
        ClipData clip = clipboardService.getPrimaryClip();
        if (clip == null) return;

        ClipData.Item item = clip.getItemAt(0);
        if (item == null) return;
        CharSequence text = item.getText();
        if (text == null) return;
        String clipString = text.toString();
        if (!Utils2.isPresent(clipString)) return;
        clipString = clipString.trim();
        if (!Utils2.isPresent(clipString)) return;
        processClipboardItem(clipString);
    }

    public void changeHeadInImageView() { }

    public int getNewEnd() {
        return 0;
    }

    public int getNewSel() {
        return 0;
    }

    public void hideChangeHead() { }

    public void hideClipboard() { }

    public boolean hideFontAndShortcutsView() {
        return true;
    }

    public boolean hideGifAndStickerView() {
        return true;
    }

    public void hideMenuIconsAndShowChangeHead() { }

    public void hideSuggestionsOtherThanEmoji(int position) { }

    @Override
    public boolean isShowingAddToDictionaryHint() { return false; }

    public void notifyTextAfterSwipe() { }

    @Override
    public void onCancelInput() { }

    @Override
    public void onClickSettingsOfImportantNoticeDialog(int mode) { }

    @Keep
    public void onQuickAccessIconTap() { }

    @Override
    public void removeMenuBar() {}

    public void selectGifs() { }

    public void selectStickers() { }

    @Override
    public void setCandidatesView(View view) { }

    public void showNewLanguagesIcon(Context context, boolean isSwipeGestureTap) { }

    public void toggleClipboard(boolean show, boolean animate) { }

    /**
     * Runs keyboard work on the main thread as messages, with most kinds debounced by removing
     * earlier copies. A marker message opens an 800 ms window after an orientation change. During
     * that window, start and finish calls are only recorded and are replayed later by
     * applyDeferredInput.
     */
    public static final class KeyboardHandler extends WeakOwnerHandler<BobbleKeyboard> {
        private static final int MSG_KEYBOARD_UPDATE = 0;
        private static final int MSG_ASYNC_LOADING_PARTICULAR_METHODS = 1;
        private static final int MSG_SUGGESTION_UPDATE = 2;
        private static final int MSG_SUGGESTION_STRIP_ADD = 3;
        private static final int MSG_KEYBOARD_SHIFT = 4;
        private static final int MSG_SWIPE_RESULT = 5;
        private static final int MSG_UPDATE_KEYBOARD_STATE = 6;
        private static final int MSG_DELAYED_UPDATE= 8;
        private static final int MSG_EMOJI_BAR_ADD = 9;
        private static final int MSG_KEYBOARD_REFRESH = 10;
        private static final int MSG_KEYBOARD_STATE = 11;
        private static final int MSG_START_ANIMATION = 12;
        private static final int MSG_TURNON_PREDICTIONS = 13;
        private static final int MSG_KEYBOARD_LAYOUT = 20;
        private static final int MSG_KEYBOARD_UPDATE_ON_TYPING = 21;
        /**
         * Delay for suggestion updates, also used for delayed shift requests; read from resources.
         */
        private int suggestionDelay;
        /**
         * Delay for scheduled shift-state updates, read from resources.
         */
        private int shiftDelay;
        /**
         * Delay before the emoji bar updates, read from preferences.
         */
        private int emojiUpdateDelay;
        private boolean sendEmojiBarNow;
        /**
         * Set by onOrientationChange and consumed by the next restarting onStartInput.
         */
        private boolean orientationChanged;
        /**
         * Set by that onStartInput; the next onStartInputView consumes it and opens the 800 ms
         * window.
         */
        private boolean restartAfterOrientationChange;
        /**
         * These three record calls that arrived during the window, for applyDeferredInput to
         * replay.
         */
        private boolean hasPendingStart;
        private boolean hasPendingViewUpdate;
        private boolean hasPendingFinish;
        /**
         * Editor of the last real view start, compared in onStartInputView and cleared when the
         * view finishes.
         */
        private EditorInfo lastEditorInfo;
        private int retryCount= 0;

        public KeyboardHandler(final BobbleKeyboard bobbleKeyboard) {
            super(bobbleKeyboard);
        }

        public static void setShiftPendingFor(BobbleKeyboard.KeyboardHandler handler, boolean shiftState) {
            handler.setShiftPending(shiftState);
        }

        // When set, the next emoji bar update is sent without delay
        private void setShiftPending(boolean shiftState) {
            this.sendEmojiBarNow = shiftState;
        }

        private void resetPendingFlags() {
            hasPendingViewUpdate= false;
            hasPendingFinish= false;
            hasPendingStart= false;
        }

        public void enablePredictionsDelayed() {
            // Turns predictions back on 500 ms later.
            sendMessageDelayed(obtainMessage(MSG_TURNON_PREDICTIONS) , 500);
        }

        public void requestKeyboardReset() {
            sendMessage(obtainMessage(MSG_KEYBOARD_LAYOUT));
        }

        public void requestKeyboardRefresh() {
            sendMessage(obtainMessage(MSG_KEYBOARD_REFRESH));
        }

        public void cancelSuggestionUpdate() {
            removeMessages(MSG_SUGGESTION_UPDATE);
        }

        public boolean hasPendingSuggestionUpdate() {
            return hasMessages(MSG_SUGGESTION_UPDATE);
        }

        /**
         * Replaces any pending shift update, so a burst of key events updates shift once,
         * shiftDelay ms after the last.
         */
        public void scheduleKeyboardUpdate() {
            removeMessages(MSG_KEYBOARD_UPDATE);
            sendMessageDelayed(obtainMessage(MSG_KEYBOARD_UPDATE),
                    shiftDelay);
        }

        /**
         * Dispatches each message to the service. Messages are dropped when getOwner returns null.
         * Codes 1 and 8 have no case here: code 1 is only checked with hasMessages.
         */
        @Override
        public void handleMessage(Message msg) {
            BobbleKeyboard bobbleKeyboard= getOwner();
            if(bobbleKeyboard == null) {
                return;
            }
            final KeyboardController switcher = bobbleKeyboard.mKeyboardSwitcher;
            switch (msg.what) {
                case MSG_KEYBOARD_UPDATE:
                    switcher.updateShiftState(bobbleKeyboard.getCurrentAutoCapsState(), bobbleKeyboard.getSelectionHelperIndex());
                    break;
                case MSG_SUGGESTION_UPDATE:
                    // The first suggestion update to run removes the others still queued, so a
                    // burst is handled once.
                    cancelSuggestionUpdate();
                    bobbleKeyboard.inputLogic.updateSuggestions(bobbleKeyboard.inputStateHolder.getCurrent(), msg.arg1);
                    bobbleKeyboard.showSuggestionStrip(bobbleKeyboard.inputLogic.suggestions);
                    break;
                case MSG_SUGGESTION_STRIP_ADD:
                    int suggestionStripVibrateItemPosition = msg.arg1;
                    // arg1 0 shows the strip. 1 and 2 set swipe suggestions, and 1 also clears the
                    // key preview.
                    if (suggestionStripVibrateItemPosition == 0) {
                        final SuggestionInfo suggestions = (SuggestionInfo) msg.obj;
                        bobbleKeyboard.showSuggestionStrip(suggestions);
                    } else {
                        bobbleKeyboard.setSwipeSuggestions((SuggestionInfo) msg.obj, suggestionStripVibrateItemPosition == 1);
                    }
                    break;
                case MSG_KEYBOARD_SHIFT:
                    bobbleKeyboard.inputLogic.onKeyboardShift(bobbleKeyboard.inputStateHolder.getCurrent(),
                            msg.arg1 == 1, switcher.getKeyboardShiftMode());
                    break;
                case MSG_SWIPE_RESULT: {
                    InputLogic inputLogic = bobbleKeyboard.inputLogic;
                    KeyboardState settings = bobbleKeyboard.inputStateHolder.getCurrent();
                    SuggestionInfo swipeResult = (SuggestionInfo) msg.obj;
                    KeyboardController keyboardSwitcher = bobbleKeyboard.mKeyboardSwitcher;
                    inputLogic.onSwipeResult(settings, swipeResult, keyboardSwitcher,
                            keyboardSwitcher.getMainKeyboardView().getHeight(),
                            bobbleKeyboard.selectionStart, bobbleKeyboard.selectionEnd);
                    // After a swipe result, the strip and menu show again only when suggestions
                    // are enabled.
                    if (bobbleKeyboard.inputStateHolder.getCurrent().isSuggestionEnabled()) {
                        bobbleKeyboard.showSuggestionStrip(bobbleKeyboard.inputLogic.suggestions);
                        bobbleKeyboard.showMenuAfterSwiping();
                    }
                    if (!bobbleKeyboard.inputLogic.inputConnection.hasComposingWord()) {
                        bobbleKeyboard.sendTypingStats(false);
                    }
                    bobbleKeyboard.handleMenuAnimations();
                    // Swipe typing is logged once
                    if(!bobbleKeyboard.isTyping){
                        EventLogger2.getInstance().logEvent("keyboard view", "Swipe typing used", "swipe_typing_used", "", System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
                        bobbleKeyboard.isTyping = true;
                    }
                    TypingStats.incSwipeCount();
                    break;
                }
                case MSG_UPDATE_KEYBOARD_STATE: {
                    KeyboardState settings = bobbleKeyboard.inputStateHolder.getCurrent();
                    // The keyboard is reloaded only when the logic says the state change needs it.
                    if (bobbleKeyboard.inputLogic.shouldReloadKeyboard(msg.arg1 == 1, msg.arg2, this)) {
                        bobbleKeyboard.mKeyboardSwitcher.loadKeyboard(bobbleKeyboard.getCurrentInputEditorInfo(), settings,
                                bobbleKeyboard.getCurrentAutoCapsState(), bobbleKeyboard.getSelectionHelperIndex());
                    }
                    break;
                }
                case MSG_EMOJI_BAR_ADD:
                    // The set shown depends on the personalization preference at the time the
                    // message runs.
                    if(bobbleKeyboard.emojis!= null) {
                        if(!BobbleApp.getInstance().getBobblePrefs().isEmojiSuggestionPersonalizationEnabled().getValue()) {
                            bobbleKeyboard.changeEmojiBar(bobbleKeyboard.emojis, false);
                        } else {
                            bobbleKeyboard.changeEmojiBarNew(bobbleKeyboard.orderedEmojis, false);
                        }
                    }
                    break;
                case MSG_KEYBOARD_REFRESH:
                    if (switcher != null) {
                        switcher.refreshKeyboardView(true, true);
                    }
                    break;
                case MSG_KEYBOARD_STATE:
                    if (switcher != null) {
                        switcher.refreshKeyboardView(false, msg.arg1 == 1);
                    }
                    break;
                case MSG_START_ANIMATION:
                    try {
                        // Animations start only while the keyboard is open.
                        if(bobbleKeyboard.isKeyboardOpen()) {
                            String storedAnimPath = msg.getData().getString("animationPath");
                            if (Utils2.isPresent(storedAnimPath)) {
                                bobbleKeyboard.mKeyboardSwitcher.startAnimation(storedAnimPath);
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                    break;
                case MSG_TURNON_PREDICTIONS:
                    sCanShowPredictions = true;
                    break;
                case MSG_KEYBOARD_LAYOUT:
                    if (switcher != null) {
                        switcher.reloadLayout();
                    }
                    break;
                case MSG_KEYBOARD_UPDATE_ON_TYPING:
                    if (bobbleKeyboard.isWindowShown && (switcher != null)) {
                        switcher.updateOnTyping();
                    }
                    break;
                default:
                    break;
            }
        }

        public void scheduleDelayedUpdate() {
            // Replaces any pending one, so it fires 400 ms after the last call.
            removeMessages(MSG_DELAYED_UPDATE);
            sendMessageDelayed(obtainMessage(MSG_DELAYED_UPDATE), 400);
        }

        public void requestKeyboardUpdate() {
            // Coalesces into one pending typing update. It runs only while the window is shown.
            removeMessages(MSG_KEYBOARD_UPDATE_ON_TYPING);
            sendMessage(obtainMessage(MSG_KEYBOARD_UPDATE_ON_TYPING));
        }

        /**
         * Ends any loading window early and drops its pending flags. orientationChanged lets the
         * next restarting input start arm a new window.
         */
        public void onOrientationChange() {
            removeMessages(MSG_ASYNC_LOADING_PARTICULAR_METHODS);
            resetPendingFlags();
            orientationChanged= true;
            final BobbleKeyboard bobbleKeyboard= getOwner();

            if(bobbleKeyboard == null) {
                return;
            }
            if(bobbleKeyboard.isInputViewShown()) {
                bobbleKeyboard.mKeyboardSwitcher.onFinishInputView();
            }
        }

        public void finishPendingInput() {
            // During the loading window, the finish is recorded. Otherwise pending calls are
            // replayed and input finished now.
            if(hasMessages(MSG_ASYNC_LOADING_PARTICULAR_METHODS)) {
                hasPendingFinish= true;
            } else {
                final BobbleKeyboard bobbleKeyboard= getOwner();
                if(bobbleKeyboard == null) {
                    return;
                }
                applyDeferredInput(bobbleKeyboard, null, false);
                bobbleKeyboard.finishInputInternal();
            }
        }

        public void loadDelaysFromResources() {
            BobbleKeyboard bobbleKeyboard= getOwner();
            if(bobbleKeyboard == null) {
                return;
            }
            Resources res = bobbleKeyboard.getResources();
            suggestionDelay = res.getInteger(R.integer.config_delay_in_milliseconds_to_update_suggestions);
            shiftDelay= res.getInteger(R.integer.config_delay_in_milliseconds_to_update_shift_state);
            // Must run after the owner's appSettings is set, since it reads the emoji bar delay
            // from it.
            emojiUpdateDelay = bobbleKeyboard.appSettings.getEmojiSuggestionBarDelayInterval().getValue();
        }

        public void postSwipeResult(SuggestionInfo som) {
            // Swipe results are sent without debouncing.
            obtainMessage(MSG_SWIPE_RESULT, som).sendToTarget();
        }

        /**
         * Only the last call within the delay reaches the bar. Example: a 300 ms delay shows the
         * set 300 ms after the final call. The immediate flag applies to one send only.
         */
        public void scheduleEmojiBarUpdate() {
            removeMessages(MSG_EMOJI_BAR_ADD);
            if(sendEmojiBarNow) {
                sendMessage(obtainMessage(MSG_EMOJI_BAR_ADD));
            } else {
                sendMessageDelayed(obtainMessage(MSG_EMOJI_BAR_ADD), emojiUpdateDelay);
            }
            sendEmojiBarNow = false;
        }

        public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
            // A repeat start for the same editor during the window drops the pending flags and
            // skips setup entirely.
            if(hasMessages(MSG_ASYNC_LOADING_PARTICULAR_METHODS) && EditorInfoUtils.isSameEditor(editorInfo, lastEditorInfo)) {
                resetPendingFlags();
            } else {
                // A restart that follows an orientation change opens an 800 ms window. Until it
                // passes, finish, view-start and visibility calls are only recorded as pending
                // flags.
                if(restartAfterOrientationChange) {
                    restartAfterOrientationChange= false;
                    resetPendingFlags();
                    sendMessageDelayed(obtainMessage(MSG_ASYNC_LOADING_PARTICULAR_METHODS),800);
                }
                final BobbleKeyboard bobbleKeyboard= getOwner();
                if(bobbleKeyboard == null) {
                    return;
                }
                // Pending finishes and starts are replayed before the new view starts, so they run
                // in the order the platform sent them.
                applyDeferredInput(bobbleKeyboard, editorInfo, restarting);
                bobbleKeyboard.startInputView(editorInfo, restarting);
                // Kept for the same-editor test above. onFinishInputView clears it, so the next
                // start is never taken as the same editor.
                lastEditorInfo= editorInfo;
            }
        }

        /**
         * Not debounced here; handleMessage removes duplicates when the first runs.
         */
        public void scheduleSuggestionUpdate(int typingFlag) {
            sendMessageDelayed(obtainMessage(MSG_SUGGESTION_UPDATE, typingFlag, 0), suggestionDelay);
        }

        public void requestKeyboardShift(boolean shifted, boolean delay) {
            BobbleKeyboard bobbleKeyboard=getOwner();
            if(bobbleKeyboard==null){
                return;
            }
            // When suggestions are not allowed, the connection's text is copied into the buffer
            // and no shift message is sent.
            if(!bobbleKeyboard.inputStateHolder.getCurrent().isSuggestionsAllowed()) {
                ComposingTextBuffer.getInstance().setText(bobbleKeyboard.getInputLogic().inputConnection.getCurrentText().toString());
                return;
            }
            removeMessages(MSG_KEYBOARD_SHIFT);
            if (delay) {
                sendMessageDelayed(
                        obtainMessage(MSG_KEYBOARD_SHIFT, shifted ? 1 : 0, 0), suggestionDelay);
            } else {
                sendMessage(obtainMessage(MSG_KEYBOARD_SHIFT, shifted ? 1 : 0, 0));
            }
        }

        public void scheduleStateUpdate(boolean neededHeightForSuggestionView, int previousState) {
            // Replaces any pending state update. arg1 carries the reset flag and arg2 the previous
            // state.
            removeMessages(MSG_UPDATE_KEYBOARD_STATE);
            sendMessage(obtainMessage(MSG_UPDATE_KEYBOARD_STATE, neededHeightForSuggestionView ? 1 : 0, previousState, null));
        }

        public void onFinishInputView(boolean finishingInput) {
            // During the window, the view finish is recorded; otherwise it runs now and the last
            // editor is forgotten.
            if(hasMessages(MSG_ASYNC_LOADING_PARTICULAR_METHODS)) {
                hasPendingViewUpdate= true;
            } else {
                BobbleKeyboard bobbleKeyboard= getOwner();
                if(bobbleKeyboard == null) {
                    return;
                }
                bobbleKeyboard.finishInputView(finishingInput);
                lastEditorInfo = null;
            }
        }

        /**
         * arg1 is 1 for a reset refresh and 0 otherwise.
         */
        public void requestKeyboardState(boolean reset) {
            Message msg = obtainMessage(MSG_KEYBOARD_STATE);
            msg.arg1 = reset? 1 : 0;
            sendMessage(msg);
        }

        /**
         * Replaces any pending animation. The path travels in the message's bundle, and a 0 delay
         * still runs it after the current message.
         */
        public void scheduleAnimation(String animationPath) {
            removeMessages(MSG_START_ANIMATION);
            Message message_anim = obtainMessage(MSG_START_ANIMATION);
            Bundle bundle = new Bundle();
            bundle.putString("animationPath", animationPath);
            message_anim.setData(bundle);
            sendMessageDelayed(message_anim,0);
        }

        public void scheduleSuggestionStrip(SuggestionInfo suggestions, boolean vibrateItem) {
            removeMessages(MSG_SUGGESTION_STRIP_ADD);
            // arg1 2 marks a swipe strip without vibration; 1 marks one with it.
            obtainMessage(MSG_SUGGESTION_STRIP_ADD, vibrateItem ? 1 : 2, 0, suggestions).sendToTarget();
        }

        public void scheduleSuggestionStripNow(SuggestionInfo suggestions) {
            removeMessages(MSG_SUGGESTION_STRIP_ADD);
            // arg1 0 shows the given suggestions as a normal strip.
            obtainMessage(MSG_SUGGESTION_STRIP_ADD, 0, 0, suggestions).sendToTarget();
        }

        /**
         * Replays pending calls in order: view finish (with the pending-finish flag as
         * finishingInput), input finish, input start. All flags are then cleared.
         */
        private void applyDeferredInput(final BobbleKeyboard bobbleKeyboard,
                                         final EditorInfo editorInfo, final boolean restarting) {
            if(hasPendingViewUpdate) {
                bobbleKeyboard.finishInputView(hasPendingFinish);
            }

            if(hasPendingFinish) {
                bobbleKeyboard.finishInputInternal();
            }

            if(hasPendingStart) {
                bobbleKeyboard.startInput(editorInfo, restarting);
            }

            resetPendingFlags();
        }

        public void onStartInput(final EditorInfo editorInfo, final boolean restarting) {
            // During the window, the start is only recorded.
            if(hasMessages(MSG_ASYNC_LOADING_PARTICULAR_METHODS)) {
                hasPendingStart = true;
            } else {
                // Only a restarting input start after onOrientationChange arms the window. The next
                // onStartInputView opens it, not this method.
                if(orientationChanged && restarting) {
                    orientationChanged = false;
                    restartAfterOrientationChange = true;
                }
                final BobbleKeyboard bobbleKeyboard= getOwner();
                if(bobbleKeyboard != null) {
                    applyDeferredInput(bobbleKeyboard, editorInfo, restarting);
                    bobbleKeyboard.startInput(editorInfo, restarting);
                }
            }
            // The package's session id is recorded even when the start was deferred.
            KeyboardSessionEvents.addRecentSessionId(editorInfo.packageName);
        }
    }
}
