/*
 * Owns the keyboard's part of the input view and the state behind it: createInputView inflates the
 * view and wraps the main keyboard and its overlay in one frame, which later also hosts panels,
 * prompts and animations. Keyboards are built lazily, one per element (alphabet, shifted,
 * symbols), and cached in an array that loadKeyboard, reloadLayout and height changes clear. Input
 * codes and auto-caps flags move shiftMode and elementId, and showCurrentKeyboard pushes the
 * chosen keyboard to the view and the overlay. Panels open and close through togglePanel and
 * closePanel, which keep openPanel and panelView in step and hide or show the keys. Many public
 * methods simply forward to the service or to these few helpers.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.airbnb.lottie.LottieAnimationView;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.android.inputmethod.indic.AnimationEffectCache;
import com.android.inputmethod.indic.InputState;
import com.android.inputmethod.indic.SubtypeManager;
import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.indic.settings.KeyboardState;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.appnext.RecommendedAppView;
import com.android.inputmethod.keyboard.clipboard.ShortcutView;
import com.android.inputmethod.keyboard.clipboard.callbacks.ClipboardListener;
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;
import com.android.inputmethod.keyboard.clipboard.ui.AddOrEditPhraseDialog;
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardEditManager;
import com.android.inputmethod.keyboard.clipboard.content.FontReplyContainer;
import com.android.inputmethod.keyboard.clipboard.content.QuickReplyView;
import com.android.inputmethod.keyboard.emoji.EmojiView;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.OnStateChangedListener;
import com.android.inputmethod.keyboard.fonts.FontPickerView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.data.Campaign;
import com.quadarix.bobbleapp.prefs.CampaignPrefs;
import com.quadarix.bobbleapp.prefs.IntentPrefs;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.activities.SelectLanguageActivity;
import com.quadarix.bobbleapp.activities.ThemeActivity;
import com.quadarix.bobbleapp.activities.WebViewActivity;
import com.quadarix.bobbleapp.util.Utils2;
import com.quadarix.bobbleapp.adsearch.AdSearchLayout;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.customisation.DropView;
import com.quadarix.bobbleapp.customisation.IconPositionStore;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.rules.IndicLanguageRouter;
import com.android.inputmethod.keyboard.veve.QuickSearchView;
import com.quadarix.bobbleapp.util.PromptSelector;
import com.quadarix.bobbleapp.cache2.ContentPromptManager;
import com.quadarix.bobbleapp.model.ContentPrompt;
import com.quadarix.bobbleapp.views.prompt.ContentPromptView;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.views.kbOverlapView.PrivacyPolicyCustomView;
import com.quadarix.bobbleapp.views.kbOverlapView.PrivacyPolicyListener;
import com.quadarix.bobbleapp.topbar.TopBarPrompt;
import com.quadarix.bobbleapp.topbar.TutorialType;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.prefs.GifSearchPrefs;
import com.quadarix.bobbleapp.prefs.StickerSearchPrefs;
import com.quadarix.bobbleapp.staticcontent.contentDialog.CommonSearchDialog;
import com.quadarix.bobbleapp.staticcontent.stickers.model.trendsModel.TrendsModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.trendsModel.Trends;
import android.view.WindowManager;
import java.util.LinkedHashMap;
import com.quadarix.bobbleapp.listeners.ContentUriChecker;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.speechToTextIme.VoiceInputLayout;
import com.quadarix.bobbleapp.staticcontent.ContentType;
import com.quadarix.bobbleapp.staticcontent.StickerContentLoader;
import com.quadarix.bobbleapp.staticcontent.gifMovies.customView.MintGifMoviesView;
import com.quadarix.bobbleapp.staticcontent.gifSetting.customUI.CustomGifPackView;
import com.quadarix.bobbleapp.staticcontent.stickerSetting.customUi.CustomStickerPackView;
import com.quadarix.bobbleapp.staticcontent.stickers.activity.BobbleStoreActivity;
import com.quadarix.bobbleapp.staticcontent.gifs.MintGifStoreActivity;
import com.quadarix.bobbleapp.topbar.IconType;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.UUID;

/**
 * The keyboard side of the input method service: builds the input view (strips, the main keyboard
 * with its overlay, and a frame where panels replace the keys), switches between the alphabet,
 * shifted and symbols keyboards of the current layout (shift off, on for one letter, locked), and
 * opens the panels. One instance per service, made by init and dropped by releaseInstance.
 */
public class KeyboardController implements ContentUriChecker, SettingsFragment.SettingsCallback,
        SettingsKeyboardPersonalization.SettingsListener, CustomStickerPackView.StickerShareListener, CustomGifPackView.GifShareListener {
    /**
     * Shift states; onCodeInput cycles through them as (shiftMode + 1) % 3, so their values must
     * stay 0, 1 and 2 in this order.
     */
    public static final int SHIFT_OFF = 0;
    public static final int SHIFT_ON = 1;
    public static final int SHIFT_LOCKED = 2;

    /** Keyboard height steps, shortest first; "normal" keeps the base height. */
    private static final String[] HEIGHT_KEYS = {"extra_short", "mid_short", "short", "normal", "mid_tall", "tall", "extra_tall"};

    /**
     * Set by init and cleared by releaseInstance; getInstance and getKeyboardService return null
     * before init and after release.
     */
    private static KeyboardController instance;

    public boolean isStripHidden;
    public PopupWindow tutorialPopup;

    private final BobbleKeyboard service;
    private final Context themedContext;
    private View inputView;
    private FrameLayout keyboardFrame;
    private MainKeyboardView mainKeyboardView;
    private MainKeyboardOverlayView overlayView;
    private SuggestionStripView suggestionStripView;
    private View panelView;
    /**
     * The kind of the open panel, or null: a ContentType, an IconType, or a string such as
     * clipboard, fonts, customise, apps or mic. togglePanel compares kinds with equals, so opening
     * the same kind again closes it.
     */
    private Object openPanel;

    /**
     * Built keyboards indexed by elementId, so every element id must fall within these three
     * slots; a null slot is built on demand by currentKeyboard.
     */
    private final Keyboard[] keyboards = new Keyboard[3];
    private String layoutName;
    private int mode = KeyboardId.MODE_TEXT;
    private int elementId = KeyboardId.ELEMENT_ALPHABET;
    private int shiftMode = SHIFT_OFF;
    /** True while the shift is auto-caps' own, which a press of shift turns off. */
    private boolean autoShifted;

    /**
     * One of HEIGHT_KEYS, set by onHeightSelected; getKeyboardHeight and isKeyboardShrunk read its
     * index in that array.
     */
    private String heightKey = "normal";
    /**
     * Read together with panelView by isContentExpanded and isExpandedViewShown;
     * resetKeyboardHeight clears it along with expandRequested.
     */
    private boolean heightExpanded;
    private boolean expandRequested;
    private boolean keyPopupEnabled = true;
    private boolean topKeysEnabled;
    private boolean keyboardVisible;
    /**
     * True only while the mic panel is open; loadMicView sets it from togglePanel's result and
     * closePanel clears it.
     */
    private boolean voiceInputMode;
    /**
     * Set by setKeyboardText and read by getVoiceInputText.
     */
    private String voiceInputText = "";
    /**
     * Written by setTextBeforeCursor and setEditorFieldText.
     */
    private String textBeforeCursor = "";
    private String currentFont;
    private int emojiType;
    /**
     * getRecentEmojiIds returns this very set, so callers share it and any change they make lands
     * here.
     */
    private final LinkedHashSet<String> recentEmojiIds = new LinkedHashSet<>();
    /**
     * The emoji bar's contents in insertion order; updateEmojiBarOrdered replaces them and
     * undoEmoji empties them.
     */
    private final LinkedHashSet<String> emojiBar = new LinkedHashSet<>();
    private boolean emojiBarShown;
    private boolean emojiHidden;
    private OnStateChangedListener stateChangedListener;
    private EmojiNumberRowView emojiNumberRowView;

    /**
     * Auto-caps and recapitalize values that travel together; resetLayout only tests whether
     * autoCaps is non-zero.
     */
    public static class CapsState {
        public final int autoCaps;
        public final int recapitalize;

        public CapsState(int autoCaps, int recapitalize) {
            this.autoCaps = autoCaps;
            this.recapitalize = recapitalize;
        }
    }

    private KeyboardController(BobbleKeyboard service) {
        this.service = service;
        // Views inflated through this wrapper take the main keyboard style, while getContext still
        // hands out the bare service.
        this.themedContext = new ContextThemeWrapper(service, R.style.MainKeyBoard);
    }

    public static void init(BobbleKeyboard service) {
        // A second call replaces the instance; nothing held by the earlier one is closed here.
        instance = new KeyboardController(service);
    }

    public static KeyboardController getInstance() {
        return instance;
    }

    /** The controller as the service's face to panels (package, rich-content commit). */
    public static KeyboardController getKeyboardService() {
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    // ---- views ----

    public View createInputView(boolean isTablet) {
        inputView = LayoutInflater.from(themedContext).inflate(R.layout.input_view, null);
        mainKeyboardView = inputView.findViewById(R.id.keyboard_view);
        suggestionStripView = inputView.findViewById(R.id.suggestion_strip_view);
        emojiNumberRowView = inputView.findViewById(R.id.emoji_number_row);
        // Numbers and emoji picked on the row go to the service as text with a shift state of 0;
        // page changes and emoji replacement do nothing here.
        emojiNumberRowView.setListener(new EmojiNumberRowView.Listener() {
            public void onPageSelected(int pageNumber, boolean pageDragged) {
            }

            public void onEmojiReplaced(long timestamp) {
            }

            public void onNumberUsed(String value) {
                service.onTextInput(value, 0);
            }

            public void onEmojiUsed(String value) {
                service.onTextInput(value, 0);
            }
        });
        // The row's long-press follows the settings of each field input starts in.
        service.setStartInputListener(restarting -> emojiNumberRowView.loadEmojiSettings());
        // Key input from the main view is handed straight to the service, not to this controller.
        mainKeyboardView.setKeyboardActionListener(service);
        // The keyboard, its overlay and any open panel share one frame in the keyboard's place.
        ViewGroup parent = (ViewGroup) mainKeyboardView.getParent();
        // The index is taken before removal so the frame goes back into the very slot the keyboard
        // left, keeping the order of the parent's children.
        int index = parent.indexOfChild(mainKeyboardView);
        parent.removeView(mainKeyboardView);
        keyboardFrame = new FrameLayout(themedContext);
        keyboardFrame.addView(mainKeyboardView);
        overlayView = new MainKeyboardOverlayView(themedContext, null);
        // Added after the keyboard and filling the frame, the overlay is drawn above the keys.
        keyboardFrame.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(keyboardFrame, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Key timing reports go to this view's overlay; a later createInputView points them at the
        // new overlay.
        KeyTimer.setListener(overlayView);
        // A fresh view starts with no keyboards and no panel, so nothing built for an earlier view
        // is reused.
        Arrays.fill(keyboards, null);
        panelView = null;
        openPanel = null;
        // Colours, background and key borders are applied to the new view before it is returned.
        reloadTheme();
        return inputView;
    }

    public MainKeyboardView getMainKeyboardView() {
        return mainKeyboardView;
    }

    /** The keyboard block (keys or the open panel). */
    public View getKeyboardView() {
        return keyboardFrame;
    }

    public View getKeyboardRootView() {
        return inputView;
    }

    /** The service that holds the input view and its suggestion strip. */
    public BobbleKeyboard getInputView() {
        return inputView == null ? null : service;
    }

    public BobbleKeyboard getBobbleKeyboard() {
        return service;
    }

    public BobbleKeyboard getImeService() {
        return service;
    }

    public Context getContext() {
        return service;
    }

    public Context getKeyboardContext() {
        return themedContext;
    }

    public Keyboard getKeyboard() {
        return mainKeyboardView == null ? null : mainKeyboardView.getKeyboard();
    }

    // ---- keyboards of the layout ----

    /**
     * Builds the keyboards of the current layout for the field: the key set the current subtype
     * names (KeyboardLayoutSet in its extra value; none for English), the mode from the editor's
     * input type; number and phone fields open on the digits, other fields on the alphabet,
     * shifted when the auto-caps flags ask for it; the keys are drawn with or without borders as set.
     */
    public void loadKeyboard(EditorInfo editorInfo, KeyboardState settings, int autoCapsFlags, int recapitalizeMode) {
        layoutName = SubtypeManager.getInstance().getCurrentSubtype().getExtraValueOf("KeyboardLayoutSet");
        mode = KeyboardId.modeOf(editorInfo);
        // The cached keyboards belong to the previous field's mode, so all are dropped before the
        // first one for this field is built.
        Arrays.fill(keyboards, null);
        elementId = firstElement();
        // Shift is cleared first because setShifted leaves a locked shift alone; for number and
        // phone fields elementId is symbols, so setShifted then changes nothing.
        shiftMode = SHIFT_OFF;
        // Any non-zero auto-caps flags open the alphabet shifted for one letter, marked as
        // auto-caps' own shift.
        setShifted(autoCapsFlags != 0);
        showCurrentKeyboard();
        // Borders are refreshed after the keyboard is set, so the new keys draw with the current
        // border setting.
        refreshKeyBorders();
    }

    /** The keyboard a field opens on: the digits for number and phone fields, else the alphabet. */
    private int firstElement() {
        return mode == KeyboardId.MODE_NUMBER || mode == KeyboardId.MODE_PHONE ? KeyboardId.ELEMENT_SYMBOLS : KeyboardId.ELEMENT_ALPHABET;
    }

    private Keyboard currentKeyboard() {
        // Built on first use with the screen's full pixel width and the height step in force at
        // that moment; a height change only takes effect once the slots are cleared, as
        // reloadLayout does.
        if (keyboards[elementId] == null) {
            int width = service.getResources().getDisplayMetrics().widthPixels;
            keyboards[elementId] = Keyboard.build(service, new KeyboardId(elementId, mode), layoutName, width, getKeyboardHeight(service));
        }
        return keyboards[elementId];
    }

    private void showCurrentKeyboard() {
        // Before createInputView there is no view; any elementId change waits for the next call.
        if (mainKeyboardView == null) {
            return;
        }
        Keyboard keyboard = currentKeyboard();
        // Compared by identity, so the view and overlay get a keyboard only when currentKeyboard
        // returns a different object from the one shown.
        if (mainKeyboardView.getKeyboard() != keyboard) {
            mainKeyboardView.setKeyboard(keyboard);
            // The overlay is kept on the same keyboard as the view.
            overlayView.setKeyboard(keyboard);
        }
    }

    /** Shifts the alphabet for the next letter (auto-caps) or drops an unlocked shift. */
    private void setShifted(boolean shifted) {
        // A locked shift and the symbols keyboard are left as they are, so auto-caps never unlocks
        // shift or leaves symbols.
        if (shiftMode == SHIFT_LOCKED || elementId == KeyboardId.ELEMENT_SYMBOLS) {
            return;
        }
        shiftMode = shifted ? SHIFT_ON : SHIFT_OFF;
        // Marks the shift as auto-caps' own when it is set and clears the mark when it is dropped,
        // so a later press of shift can tell which kind it is.
        autoShifted = shifted;
        elementId = shifted ? KeyboardId.ELEMENT_ALPHABET_SHIFTED : KeyboardId.ELEMENT_ALPHABET;
    }

    /** Follows one input code: the emoji key (-11), the symbols key, shift (off, on, locked; an auto-caps shift goes off), a letter after a one-letter shift. */
    public void onCodeInput(int code, int autoCapsFlags, int recapitalizeMode) {
        // -11 opens the emoji panel, or closes it when it is already open, because toggleContent
        // closes a repeated type.
        if (code == -11) {
            toggleContent(ContentType.EMOJI, true, null);
        } else if (code == Key.CODE_SWITCH_ALPHA_SYMBOL) {
            // Shift is cleared on the way to symbols and on the way back, so returning to the
            // alphabet gives lower case.
            shiftMode = SHIFT_OFF;
            elementId = elementId == KeyboardId.ELEMENT_SYMBOLS ? KeyboardId.ELEMENT_ALPHABET : KeyboardId.ELEMENT_SYMBOLS;
        } else if (code == Key.CODE_SHIFT) {
            // On the symbols keyboard, shift does nothing here.
            if (elementId != KeyboardId.ELEMENT_SYMBOLS) {
                // Trace: off goes to on, a manual on goes to locked, and locked goes back to off.
                // An on that auto-caps set goes straight to off, since (1 + 1) % 3 would lock it.
                shiftMode = autoShifted && shiftMode == SHIFT_ON ? SHIFT_OFF : (shiftMode + 1) % 3;
                autoShifted = false;
                elementId = shiftMode == SHIFT_OFF ? KeyboardId.ELEMENT_ALPHABET : KeyboardId.ELEMENT_ALPHABET_SHIFTED;
            }
        } else if (shiftMode == SHIFT_ON && Character.isLetter(code)) {
            setShifted(false);
        }
        // Runs for every code, including ones that changed nothing, since showCurrentKeyboard sets
        // nothing when the keyboard is unchanged.
        showCurrentKeyboard();
    }

    /**
     * onEvent, sendKeyCode and handleKeyCode all lead to onCodeInput.
     */
    public void onEvent(int code, int autoCapsFlags, int recapitalizeMode) {
        onCodeInput(code, autoCapsFlags, recapitalizeMode);
    }

    public void sendKeyCode(int code, int autoCapsFlags, int recapitalizeMode) {
        onCodeInput(code, autoCapsFlags, recapitalizeMode);
    }

    public void handleKeyCode(int code) {
        onCodeInput(code, 0, -1);
    }

    /** Auto-caps: the alphabet is shifted when the field asks for a capital next. */
    public void updateShiftState(int autoCapsFlags, int recapitalizeMode) {
        // Repeats setShifted's guard so that a locked shift or the symbols keyboard also skips the
        // redraw.
        if (elementId == KeyboardId.ELEMENT_SYMBOLS || shiftMode == SHIFT_LOCKED) {
            return;
        }
        setShifted(autoCapsFlags != 0);
        showCurrentKeyboard();
    }

    public void requestUpdatingShiftState(int autoCapsFlags, int recapitalizeMode) {
        updateShiftState(autoCapsFlags, recapitalizeMode);
    }

    public void onKeyPress(int code, boolean isSinglePointer, int autoCapsFlags, int recapitalizeMode) {
        // Any key press marks the keyboard visible, as onWindowShown does.
        keyboardVisible = true;
    }

    public void onKeyRelease(int code, boolean isSinglePointer, int autoCapsFlags, int recapitalizeMode, int repeatCount) {
    }

    public void onSlideFinished(int autoCapsFlags, int recapitalizeMode) {
        updateShiftState(autoCapsFlags, recapitalizeMode);
    }

    public int getKeyboardShiftMode() {
        return shiftMode;
    }

    public int getShiftState() {
        return shiftMode;
    }

    /**
     * True for any one-letter shift, whether auto-caps or the shift key set it; a locked shift
     * gives false.
     */
    public boolean isAutoShift() {
        return shiftMode == SHIFT_ON;
    }

    public KeyboardId getKeyboardState() {
        Keyboard keyboard = getKeyboard();
        // Null until a keyboard is shown.
        return keyboard == null ? null : keyboard.id;
    }

    public int getSuggestionMode() {
        // The keyboard mode that loadKeyboard took from the editor's input type.
        return mode;
    }

    public String getCurrentKeyboardScript() {
        return layoutName;
    }

    public int getCurrentKeyboardScriptId() {
        LayoutsModel layout = ActiveLanguages.getInstance().getCurrentLayout();
        // 0 when no layout is current; otherwise the language id narrowed to int.
        return layout == null ? 0 : (int) layout.getLanguageId();
    }

    public int getCurrentScriptId() {
        return getCurrentKeyboardScriptId();
    }

    public String getCurrentLanguage() {
        LayoutsModel layout = ActiveLanguages.getInstance().getCurrentLayout();
        return layout == null ? null : layout.getLanguageCode();
    }

    // ---- redraw, theme, life cycle ----

    /** Applies the current theme's colours to the keys, and an image theme's stored picture behind them. */
    public void reloadTheme() {
        refreshKeyBorders();
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // Borders are refreshed before this check, so they update even when there is no view or no
        // theme.
        if (mainKeyboardView == null || theme == null) {
            return;
        }
        // Only image themes get a picture; any other type sets the background to null, which
        // removes an earlier theme's picture.
        mainKeyboardView.setBackground("image".equals(theme.getThemeType())
                ? Drawable.createFromPath(theme.getStoredThemeBackgroundImage()) : null);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // theme colour must be in a form it accepts.
        mainKeyboardView.applyColors(Color.parseColor(theme.getKeyboardBackgroundColor()), Color.parseColor(theme.getKeyBackgroundColor()),
                Color.parseColor(theme.getFunctionalKeyBackgroundColor()), Color.parseColor(theme.getKeyTextColor()));
    }

    public void resetTheme() {
        reloadTheme();
    }

    public void refreshKeyboardTheme() {
        reloadTheme();
    }

    public void refreshKeys() {
        if (mainKeyboardView != null) {
            mainKeyboardView.invalidateKey(null);
        }
    }

    public void requestRedraw() {
        refreshKeys();
    }

    public void refreshKeyBorders() {
        // A non-null overlay implies a keyboard view, as createInputView sets both. The overlay is
        // refreshed first and the view then takes its keyBorderEnabled, so the view follows the
        // overlay's setting.
        if (overlayView != null) {
            overlayView.refreshTheme(null);
            mainKeyboardView.setKeyBorderEnabled(overlayView.keyBorderEnabled);
        }
        refreshKeys();
    }

    public void updateOnTyping() {
        refreshKeys();
        // Each typing update also checks whether a campaign should show.
        showActiveCampaign();
    }

    /**
     * The campaign a typed sentence made active shows as the emoji row's banner, unless it was
     * shown within its cooling interval; the time it shows is what CampaignSelector cools from.
     */
    private void showActiveCampaign() {
        long campaignId = CampaignPrefs.getInstance().getActiveCampaign();
        // The lookup runs even for an id with no campaign; a null result ends the method below.
        Campaign campaign = BobbleRoomDB.getDatabase().getCampaignDao().findById(campaignId);
        IntentPrefs intentPrefs = IntentPrefs.getInstance();
        long shownAt = intentPrefs.getCampaignDisplayStartTime(campaignId);
        // The cooling interval is in seconds. With an interval of 60 and a banner shown 30000 ms
        // ago, 30000 < 60000, so nothing shows. A start time of 0 means the campaign was never
        // shown.
        if (campaign == null || (shownAt != 0 && campaign.getCoolingInterval() != null
                && System.currentTimeMillis() - shownAt < campaign.getCoolingInterval() * 1000L)) {
            return;
        }
        // The show time is stored only when the row took the campaign, so a refused campaign is
        // tried again on the next update.
        if (emojiNumberRowView.setCampaign(campaign)) {
            intentPrefs.setCampaignDisplayStartTime(campaignId, System.currentTimeMillis());
            intentPrefs.apply();
        }
    }

    public void updateKeyboardView() {
        showCurrentKeyboard();
        showEmojiRowSetting();
    }

    /**
     * The top bar's content icons (BobbleKeyboard's MSG_KEYBOARD_REFRESH for GIFS, MSG_KEYBOARD_STATE
     * for STICKERS): the GIF panel, or the tab the landing-tab prefs name (their typing-mode tab once
     * text is typed); the same icon again closes it.
     */
    public void refreshKeyboardView(boolean gif, boolean fromSettings) {
        toggleContent(gif ? ContentType.GIF : StickerContentLoader.getContentType(!service.getCurrentText().isEmpty()), true, null);
    }

    public void refreshKeyboard() {
        reloadTheme();
        refreshKeys();
    }

    /**
     * The theme is reapplied on every call; a full key redraw happens only when asked for.
     */
    public void refresh(boolean redraw) {
        reloadTheme();
        if (redraw) {
            refreshKeys();
        }
    }

    /** Drops the built keyboards so the next one is built for the current layout. */
    public void reloadLayout() {
        // Re-reads the layout name so a subtype change is picked up; elementId and shift stay as
        // they were.
        layoutName = SubtypeManager.getInstance().getCurrentSubtype().getExtraValueOf("KeyboardLayoutSet");
        // Clearing every slot also brings a new height into effect, since each keyboard is rebuilt
        // with getKeyboardHeight.
        Arrays.fill(keyboards, null);
        showCurrentKeyboard();
    }

    public void reloadKeyboardLayout() {
        reloadLayout();
        refreshKeyBorders();
    }

    public void resetLayout() {
        // The same start as loadKeyboard, but for the mode and layout already loaded, with caps
        // taken from the service.
        elementId = firstElement();
        shiftMode = SHIFT_OFF;
        // Shift is cleared before setShifted so that a lock cannot survive a reset.
        setShifted(service.getCurrentCapsStates().autoCaps != 0);
        showCurrentKeyboard();
    }

    public void onLanguageSwitched() {
        reloadLayout();
    }

    public void prepareLanguageSwitch() {
        closePanel();
    }

    public void onDictionaryReloaded() {
        refreshKeys();
    }

    public void reset() {
        // The panel closes first, so the keys are visible again when the layout resets.
        closePanel();
        resetLayout();
    }

    public void release() {
        closePanel();
        // Keyboards are rebuilt the next time one is shown.
        Arrays.fill(keyboards, null);
    }

    public void refreshState() {
        refreshKeyboard();
    }

    public void onFinishInputView() {
        if (mainKeyboardView != null) {
            mainKeyboardView.closing();
        }
        keyboardVisible = false;
    }

    public void onWindowShown() {
        keyboardVisible = true;
    }

    public void onWindowHidden() {
        keyboardVisible = false;
        // Hiding the window closes any panel, so the next showing starts on the keys.
        closePanel();
    }

    public void hide() {
        service.requestHideSelf(0);
    }

    public void onPackageChanged() {
        closePanel();
    }

    /** Plays a theme's key animation (a file path, or a key of the animation effects). */
    public void startAnimation(String path) {
        if (keyboardFrame == null || path == null) {
            return;
        }
        // A path that is not an existing file is taken as a key of the animation effects cache.
        String file = new File(path).exists() ? path : AnimationEffectCache.getInstance().getLocalPathForKey(path);
        // An empty lookup result means there is nothing to play.
        if (file.isEmpty()) {
            return;
        }
        try {
            final LottieAnimationView animationView = new LottieAnimationView(themedContext);
            // The file path also serves as the cache key for the loaded animation.
            animationView.setAnimation(new FileInputStream(file), file);
            // Added last, the animation draws above the keys and the overlay across the whole
            // frame.
            keyboardFrame.addView(animationView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            animationView.addAnimatorListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // The view removes itself when playback ends, so finished animation views do
                    // not pile up in the frame.
                    keyboardFrame.removeView(animationView);
                }
            });
            animationView.playAnimation();
        } catch (FileNotFoundException e) {
            // The theme's file is gone; nothing plays.
        }
    }

    // ---- geometry for the service's insets ----

    public int getHeaderHeight() {
        return 0;
    }

    public int getFooterHeight() {
        return 0;
    }

    public int getPaddingTop() {
        return mainKeyboardView == null ? 0 : mainKeyboardView.getPaddingTop();
    }

    public int getPaddingBottom() {
        return mainKeyboardView == null ? 0 : mainKeyboardView.getPaddingBottom();
    }

    public int getMarginTop() {
        // The frame was added with LinearLayout.LayoutParams, which extend MarginLayoutParams, so
        // the cast holds for it.
        return keyboardFrame == null ? 0 : ((ViewGroup.MarginLayoutParams) keyboardFrame.getLayoutParams()).topMargin;
    }

    public int getMarginBottom() {
        return keyboardFrame == null ? 0 : ((ViewGroup.MarginLayoutParams) keyboardFrame.getLayoutParams()).bottomMargin;
    }

    public boolean isCompact() {
        // Landscape counts as compact.
        return service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean hasNavigationBar() {
        // A device is taken to have a navigation bar when it has neither a permanent menu key nor
        // a hardware back key.
        return !ViewConfiguration.get(service).hasPermanentMenuKey() && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    public boolean isContentExpanded() {
        // Counts as expanded only while a panel is open; the flag alone is not enough.
        return heightExpanded && panelView != null;
    }

    public boolean isFullscreen() {
        return service.isFullscreenMode();
    }

    public boolean isFloatingMode() {
        return false;
    }

    /** The keys' height for the chosen height step (each step 7.5% of the base). */
    public int getKeyboardHeight(Context context) {
        int base = context.getResources().getDimensionPixelSize(R.dimen.keyboard_height);
        // The step is the key's index minus the index of normal (3). Tall is index 5, step 2, so a
        // 1000 px base gives round(1000 × 1.15) = 1150; extra_short gives 775. A key not in
        // HEIGHT_KEYS has index -1 and step -4, giving 70%.
        int step = Arrays.asList(HEIGHT_KEYS).indexOf(heightKey) - 3;
        return Math.round(base * (1f + 0.075f * step));
    }

    public boolean isHeightExpanded() {
        return heightExpanded;
    }

    public void setHeightExpanded(boolean expanded) {
        heightExpanded = expanded;
    }

    public void setExpandRequested(boolean requested) {
        expandRequested = requested;
    }

    public void resetKeyboardHeight() {
        heightExpanded = false;
        expandRequested = false;
        // A layout pass is requested so the frame takes its height again once the flags are
        // cleared.
        if (keyboardFrame != null) {
            keyboardFrame.requestLayout();
        }
    }

    public boolean isKeyboardShrunk() {
        // True for indexes 0 to 2, the short steps; a key not in HEIGHT_KEYS has index -1 and also
        // counts.
        return !"normal".equals(heightKey) && Arrays.asList(HEIGHT_KEYS).indexOf(heightKey) < 3;
    }

    public boolean isKeyboardVisible() {
        // All three must hold: the flag set by window and key events, a built view, and that view
        // actually shown, meaning it and its ancestors are visible and attached.
        return keyboardVisible && inputView != null && inputView.isShown();
    }

    /** No field, or the keyboard window is going away. */
    public boolean isKeyboardHiding(InputState inputState) {
        return inputState == null || !isKeyboardVisible();
    }

    // ---- editor ----

    public String getCurrentPackageName() {
        return service.getCurrentPackageName();
    }

    public String getCurrentPackage() {
        return getCurrentPackageName();
    }

    public String getPackageName() {
        return getCurrentPackageName();
    }

    public String getCurrentAppPackage() {
        return getCurrentPackageName();
    }

    public void setTextBeforeCursor(String text, boolean reset) {
        // A reset clears the stored text, whatever text was passed.
        textBeforeCursor = reset ? "" : text;
    }

    public void onTextUpdate(String text) {
        if (suggestionStripView != null) {
            // The strip and the quick search box are each updated only while they exist; the
            // language rules run every time.
            suggestionStripView.updateSuggestions(text, false);
        }
        applyLanguageRules(text);
        if (quickSearchView != null) {
            quickSearchView.onTextChanged(text, service.getInputLogic().transliterationSession);
        }
    }

    private QuickSearchView quickSearchView;

    private PrivacyPolicyCustomView privacyPolicyView;

    private ContentPromptView contentPromptView;

    /**
     * Shows the prompt PromptSelector picks for the editor's package: the web search strip or a
     * content prompt above the suggestion strip, the emoji-as-sticker tutorial on the emoji row.
     * The other prompts and tutorials have no view and show nothing.
     * Before the user has answered the privacy policy, its consent overlay lies over the keys
     * instead; an accept shows the field's prompt.
     */
    public void showPrompt(String packageName) {
        // Any earlier prompt view is removed first, so each call leaves at most one of the consent
        // overlay, the search strip and the content prompt.
        dismissPrompt();
        AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
        // The overlay shows only with a built view, and only while the user has neither accepted
        // nor answered the terms.
        if (inputView != null && !prefs.hasUserAcceptedTermsOfUser().get() && !prefs.hasUserRespondedToTermsOfUser().get()) {
            privacyPolicyView = new PrivacyPolicyCustomView(themedContext, new PrivacyPolicyListener() {
                @Override
                public void onAccept(String source) {
                    // Accepting runs showPrompt again, which removes this overlay before it
                    // chooses a prompt.
                    showPrompt(packageName);
                }

                @Override
                public void onDeny(String source) {
                    dismissPrompt();
                }
            }, "keyboard view", "keyboard view");
            // Added last to the frame, the overlay lies over both the keys and the key overlay.
            keyboardFrame.addView(privacyPolicyView);
            return;
        }
        // Without a view nothing is chosen; otherwise PromptSelector decides, and the result is
        // matched below by identity or by type.
        Object prompt = inputView == null ? TutorialType.NONE : PromptSelector.selectPrompt(packageName);
        if (prompt == TopBarPrompt.QUICK_SEARCH_PROMPT) {
            quickSearchView = new QuickSearchView(themedContext, packageName, "", service.getInputLogic().transliterationSession, service::commitTextBullet);
            ViewGroup topBar = (ViewGroup) suggestionStripView.getParent();
            // Inserted at the strip's own index, so it goes just before the strip in the top bar.
            topBar.addView(quickSearchView, topBar.indexOfChild(suggestionStripView));
        } else if (prompt instanceof ContentPrompt) {
            showContentPrompt((ContentPrompt) prompt);
        } else if (prompt == TutorialType.EMOJI_AS_STICKER_TUTORIAL) {
            // The emoji row points at its second emoji, so it runs once the row's pages are laid out.
            emojiNumberRowView.loadEmojiSettings();
            emojiNumberRowView.post(() -> emojiNumberRowView.showEmojiStickerTutorial(KeyboardPrefs.getInstance().getKeyboardSessions()));
        }
    }

    /**
     * The content prompt, counted as shown. A tap (on its call to action when it has one) counts
     * it as clicked and opens what it tells of: the sticker or GIF panel on its pack, or the theme
     * screen for a keyboard theme.
     */
    private void showContentPrompt(ContentPrompt prompt) {
        contentPromptView = new ContentPromptView(themedContext);
        contentPromptView.bindPrompt(prompt);
        // The click is counted first, then the prompt goes, then its target opens; a prompt of no
        // known kind only closes.
        contentPromptView.setClickListener(v -> {
            ContentPromptManager.markClicked(prompt);
            dismissPrompt();
            if (prompt.isStickerPrompt()) {
                toggleContent(ContentType.STICKER, true, new CustomStickerPackView.HeadPreference(prompt.getStickerPackId(), false));
            } else if (prompt.isGifPrompt()) {
                toggleContent(ContentType.GIF, true, new CustomStickerPackView.HeadPreference(prompt.getGifPackId(), false));
            } else if ("keyboardTheme".equals(prompt.getType())) {
                toggleThemes();
            }
        });
        ViewGroup topBar = (ViewGroup) suggestionStripView.getParent();
        topBar.addView(contentPromptView, topBar.indexOfChild(suggestionStripView));
        // Counted as shown once it is in the top bar, before any tap.
        ContentPromptManager.markShown(prompt);
    }

    public void dismissPrompt() {
        // Each view is removed from its parent and its field cleared, so a second call does
        // nothing.
        if (privacyPolicyView != null) {
            keyboardFrame.removeView(privacyPolicyView);
            privacyPolicyView = null;
        }
        if (quickSearchView != null) {
            ((ViewGroup) quickSearchView.getParent()).removeView(quickSearchView);
            quickSearchView = null;
        }
        if (contentPromptView != null) {
            ((ViewGroup) contentPromptView.getParent()).removeView(contentPromptView);
            contentPromptView = null;
        }
    }

    /** Relabels the keys of the current Indic layout for the text, through the route of its language. */
    private void applyLanguageRules(String text) {
        LayoutsModel layout = ActiveLanguages.getInstance().getCurrentLayout();
        Keyboard keyboard = getKeyboard();
        if (layout == null || keyboard == null || layout.getLanguageCode() == null) {
            return;
        }
        MainKeyboardView view = mainKeyboardView;
        // Each language code picks its route; unlisted codes leave the keys as they are.
        switch (layout.getLanguageCode()) {
            case "hi": IndicLanguageRouter.routeHindi(text, keyboard, view, service, false); break;
            case "sa": IndicLanguageRouter.routeSanskrit(text, keyboard, view, service, false); break;
            case "kok": IndicLanguageRouter.routeKonkani(text, keyboard, view, service, false); break;
            case "doi": IndicLanguageRouter.routeHindiTagged(text, keyboard, view, service, false, "doi"); break;
            // Santali runs two routes in turn on the same text.
            case "sat":
                IndicLanguageRouter.routeSantali(text, keyboard, view, service, false);
                IndicLanguageRouter.routeSantaliBengali(text, keyboard, service, view, service, false);
                break;
            case "mni": IndicLanguageRouter.routeManipuri(text, keyboard, service, view, service, false); break;
            case "as": IndicLanguageRouter.routeAssamese(text, keyboard, service, view, service, false); break;
            case "bn": IndicLanguageRouter.routeBengali(text, keyboard, service, view, service, false); break;
            case "gu": IndicLanguageRouter.routeGujarati(text, keyboard, service, view, service, false); break;
            case "pa": IndicLanguageRouter.routePunjabi(text, keyboard, service, view, service, false); break;
            case "or": IndicLanguageRouter.routeOdia(text, keyboard, service, view, service, false); break;
            case "kn": IndicLanguageRouter.routeKannada(text, keyboard, service, view, service, false); break;
            case "te": IndicLanguageRouter.routeTelugu(text, keyboard, service, view, service, false); break;
            case "ml": IndicLanguageRouter.routeMalayalam(text, keyboard, service, view, service, false); break;
            case "si": IndicLanguageRouter.routeSinhalaLk(text, keyboard, service, view, service, false); break;
            case "ta":
                // Tamil takes its Sri Lanka route only for the exact locale ta_LK.
                if ("ta_LK".equals(layout.getLanguageLocale())) {
                    IndicLanguageRouter.routeTamilLk(text, keyboard, service, view, service, false);
                } else {
                    IndicLanguageRouter.routeTamil(text, keyboard, service, view, service, false);
                }
                break;
            default: break;
        }
    }

    public void setKeyboardText(String text, Boolean commit) {
        // Stored for getVoiceInputText.
        voiceInputText = text;
    }

    public void setEditorFieldText(int fieldId, String text) {
        textBeforeCursor = text;
    }

    public boolean isVoiceInputMode() {
        return voiceInputMode;
    }

    public String getVoiceInputText() {
        return voiceInputText;
    }

    public String getCurrentFont() {
        return currentFont;
    }

    public String getSelectedFont() {
        return currentFont;
    }

    public void refreshFontViews() {
        // Takes the font the service reports, so getCurrentFont follows it after each font insert.
        currentFont = service.currentFont();
    }

    public void setKeyPopupEnabled(boolean enabled) {
        keyPopupEnabled = enabled;
        if (mainKeyboardView != null) {
            mainKeyboardView.setKeyPopupMode(enabled, 0);
        }
    }

    public void setTopKeyEnabled(boolean enabled) {
        topKeysEnabled = enabled;
        if (emojiNumberRowView != null) {
            // The row offers its number page (dots and swipe) only while the setting is on.
            emojiNumberRowView.setPageType(EmojiNumberRowView.EmojiType.TYPE_EMOJI, topKeysEnabled, false);
        }
        // The layout is rebuilt so the keys follow the new setting.
        reloadLayout();
    }

    public void setTopKeysEnabled(boolean enabled) {
        setTopKeyEnabled(enabled);
    }

    public void setSwitcherModeEnabled(boolean enabled) {
        if (mainKeyboardView != null) {
            // The keys stop taking touches while switcher mode is on.
            mainKeyboardView.setEnabled(!enabled);
        }
    }

    public void setTopBarColor(int color) {
        if (suggestionStripView != null) {
            suggestionStripView.setBackgroundColor(color);
        }
    }

    public IconPositionStore getIconPositionStore() {
        return IconPositionStore.getInstance();
    }

    public void onStripIconLongPress(boolean fromLeft) {
        // A long press on either side opens the customise panel in its long-press form.
        toggleCustomise(true);
    }

    // ---- emoji bar ----

    public int getEmojiType() {
        return emojiType;
    }

    public LinkedHashSet<String> getRecentEmojiIds() {
        return recentEmojiIds;
    }

    public KeyboardState.BigmojiConfig getCurrentSettings() {
        return EmojiBarController.getInstance().getCurrent().bigmojiConfig;
    }

    public void setStateChangedListener(OnStateChangedListener listener) {
        stateChangedListener = listener;
    }

    public void updateEmojiBar(HashSet<String> emojis, boolean needToUpdate) {
        // A HashSet has no set order, so the bar gets whatever order it iterates in;
        // updateEmojiBarOrdered keeps the caller's order.
        updateEmojiBarOrdered(new LinkedHashSet<>(emojis), needToUpdate);
    }

    public void updateEmojiBarOrdered(LinkedHashSet<String> emojis, boolean needToUpdate) {
        emojiBar.clear();
        emojiBar.addAll(emojis);
        if (emojiNumberRowView != null) {
            // The row gets its own copy, so later changes to emojiBar do not reach it.
            emojiNumberRowView.setEmojiData(new LinkedHashSet<>(emojiBar), true);
        }
        if (needToUpdate && stateChangedListener != null) {
            // The listener learns only whether the bar holds any emoji, and only when the caller
            // asks.
            stateChangedListener.onStateChanged(!emojiBar.isEmpty());
        }
    }

    public void reloadEmojiBar() {
        showEmojiRowSetting();
        if (stateChangedListener != null) {
            // The listener is told the bar shows only when it is shown and not hidden, the same
            // test as isEmojiNumberRowVisible.
            stateChangedListener.onStateChanged(emojiBarShown && !emojiHidden);
        }
    }

    public void showEmojiNumberBar(boolean show, boolean emoji, boolean numerical) {
        // The bar counts as shown only if at least one of its kinds is on.
        emojiBarShown = show && (emoji || numerical);
        reloadEmojiBar();
    }

    public void setEmojiHidden(boolean hidden, boolean animate, boolean showEmojiStrip) {
        emojiHidden = hidden;
        emojiBarShown = showEmojiStrip;
        reloadEmojiBar();
    }

    /** The emoji number row shows only while the keyboard's state has the emoji row setting on. */
    private void showEmojiRowSetting() {
        if (emojiNumberRowView != null) {
            // Visibility follows the setting alone; emojiBarShown and emojiHidden do not affect
            // it.
            emojiNumberRowView.setVisibility(EmojiBarController.getInstance().getCurrent().emojiConfig.showEmojiRow ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isEmojiNumberRowVisible() {
        return emojiBarShown && !emojiHidden;
    }

    public void undoEmoji() {
        // Empties the bar but leaves recentEmojiIds as it is.
        emojiBar.clear();
        reloadEmojiBar();
    }

    // ---- panels: each replaces the keys in the keyboard frame; the same toggle closes it ----

    private boolean togglePanel(Object kind, View view) {
        // Checked before closePanel clears openPanel; kind must not be null, because equals is
        // called on it.
        boolean wasOpen = kind.equals(openPanel);
        closePanel();
        // The same kind again only closes and returns false; with no frame, nothing opens either.
        if (wasOpen || keyboardFrame == null) {
            return false;
        }
        panelView = view;
        openPanel = kind;
        // The keys and overlay are hidden, not removed, so closePanel can bring them back as they
        // were.
        mainKeyboardView.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        // Every panel gets the keyboard's height for the current height step.
        keyboardFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getKeyboardHeight(service)));
        return true;
    }

    private void closePanel() {
        // An open app search box goes with any panel, and the edit manager it was attached to is
        // reset.
        if (appSearchView != null) {
            ClipboardEditManager.getInstance().reset();
            ((ViewGroup) appSearchView.getParent()).removeView(appSearchView);
            appSearchView = null;
        }
        // The keys are shown again only when a panel was in the frame.
        if (panelView != null && keyboardFrame != null) {
            keyboardFrame.removeView(panelView);
            mainKeyboardView.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
        }
        panelView = null;
        openPanel = null;
        // Leaving any panel ends voice mode, the mic panel included.
        voiceInputMode = false;
    }

    public void onBackPressed() {
        closePanel();
    }

    public void toggleContent(ContentType type, boolean keyboardMode, CustomStickerPackView.HeadPreference preference) {
        // The same type again closes its panel; a different type replaces the open panel through
        // togglePanel.
        if (type.equals(openPanel)) {
            closePanel();
            return;
        }
        // A fresh session id is made for each opening; only the GIF view is given it.
        String session = UUID.randomUUID().toString();
        View view;
        switch (type) {
            case STICKER:
                view = new CustomStickerPackView(themedContext, keyboardMode, null, "", service.getCurrentText(), preference);
                ((CustomStickerPackView) view).setPackageName(getCurrentPackageName());
                ((CustomStickerPackView) view).setStickerShareListener(this);
                ((CustomStickerPackView) view).setActive(true);
                ((CustomStickerPackView) view).setSearchListener(new CustomStickerPackView.SearchListener() {
                    @Override
                    public void onSearchQueryChanged(String query) {
                        // Opens the content search with the trends kept by the sticker search
                        // prefs.
                        openContentSearch(type, StickerSearchPrefs.Companion.getInstance().getTrendsModel());
                    }

                    @Override
                    public void onBackRequested() {
                        CommonSearchDialog.Companion.dismissDialog();
                    }
                });
                break;
            case GIF:
                view = new CustomGifPackView(themedContext, keyboardMode, null, session, service.getCurrentText(), preference);
                ((CustomGifPackView) view).setGIFShareListener(this);
                ((CustomGifPackView) view).setActive(true);
                ((CustomGifPackView) view).setSearchListener(text -> openContentSearch(type, GifSearchPrefs.Companion.getInstance().getTrendsModel()));
                break;
            case GIF_MOVIES:
                // GIF movies use the GIF search trends.
                view = new MintGifMoviesView(themedContext, getCurrentPackageName(), service.getCurrentText());
                ((MintGifMoviesView) view).setGIFShareListener(this);
                ((MintGifMoviesView) view).setMintGifMoviesViewListener(query -> openContentSearch(type, GifSearchPrefs.Companion.getInstance().getTrendsModel()));
                break;
            // Any other type, emoji included, opens the emoji view, built with the service itself.
            default:
                view = new EmojiView(themedContext, service);
                break;
        }
        // Passing the type as the kind lets isContentViewOpen recognise these panels as
        // ContentType.
        togglePanel(type, view);
    }

    /**
     * A panel's search box opens the content search dialog over the keyboard window, suggesting the
     * trending terms the search prefs keep (priority 2). A pick leaves the search pending, and the
     * panel opened again runs it.
     */
    private void openContentSearch(ContentType type, TrendsModel trends) {
        LinkedHashMap<String, Integer> suggestions = new LinkedHashMap<>();
        for (Trends trend : trends.getTrends()) {
            // Every trend keyword gets priority 2; a repeated keyword keeps its first place and
            // has just one entry.
            suggestions.put(trend.getKeyword(), 2);
        }
        CommonSearchDialog dialog =
                new CommonSearchDialog(themedContext, suggestions, type.name(), 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The keyboard view's window token ties the dialog to the keyboard window; this needs the
        // view to be attached, since a detached view has no token.
        lp.token = mainKeyboardView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        dialog.setOnDismissListener(d -> {
            // Closing first makes the following toggleContent open the panel anew instead of
            // closing it as a repeat.
            if (CommonSearchDialog.isPendingSearch()) {
                closePanel();
                toggleContent(type, true, null);
            }
        });
        dialog.show();
    }

    public void toggleClipboard() {
        ShortcutView view = new ShortcutView(themedContext, 3000L, ThemeManager.getInstance().getCurrentTheme());
        view.setShortcutsInterface(service);
        // The clipboard panel is keyed by the string clipboard, so a second toggle closes it.
        togglePanel("clipboard", view);
    }

    public void toggleFonts() {
        FrameLayout host = new FrameLayout(themedContext);
        // The picker is shown into the host only when the panel actually opened; a second toggle
        // just closes it.
        if (togglePanel("fonts", host)) {
            new FontPickerView(themedContext, new FontPickerView.FontPickerListener() {
                @Override
                public void onDismissRequested() {
                    closePanel();
                }

                @Override
                public void onFontInserted(CharSequence inputText) {
                    // The text is committed, then the service's font is updated, then this
                    // controller reads the font back.
                    service.commitTextForFont(inputText);
                    service.updateCurrentFont();
                    refreshFontViews();
                }
            }, service.getAllTextForFont()).show(host);
        }
    }

    /** Saved phrases for the shortcuts icon; the server's categories and replies for quotes, shayaris and jokes. */
    public void openQuickReplyToggles(IconType type) {
        FontPickerView.FontPickerListener fontListener = new FontPickerView.FontPickerListener() {
            @Override
            public void onDismissRequested() {
                closePanel();
            }

            @Override
            public void onFontInserted(CharSequence inputText) {
                service.commitTextForFont(inputText);
            }
        };
        // Quotes, shayaris and jokes get a QuickReplyView named by the type in lower case; any
        // other icon gets FontReplyContainer at the keyboard's height.
        if (type == IconType.QUOTES || type == IconType.SHAYARIS || type == IconType.JOKES) {
            // The IconType is the panel kind, so tapping the same icon closes its panel.
            togglePanel(type, new QuickReplyView(themedContext, true, service.getAllTextForFont(), fontListener, service, type.name().toLowerCase()));
            return;
        }
        togglePanel(type, new FontReplyContainer(themedContext, false, 0, getKeyboardHeight(service), fontListener, service.getAllTextForFont(), service, true));
    }

    public void toggleCustomise(boolean fromLongPress) {
        // A long press passes 1 to DropView, any other open passes 0; a second toggle closes the
        // customise panel.
        togglePanel("customise", new DropView(themedContext, fromLongPress ? 1 : 0));
    }

    public void showCustomisationPanel(boolean fromLongPress) {
        // Unlike toggleCustomise, this never closes an open customise panel.
        if (!"customise".equals(openPanel)) {
            toggleCustomise(fromLongPress);
        }
    }

    public void toggleThemes() {
        // Panels close before the theme screen opens; FLAG_ACTIVITY_NEW_TASK is needed because a
        // service has no task to start an activity in.
        closePanel();
        Intent intent = new Intent(service, ThemeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

    public void toggleActions() {
        setAppViewVisible(!"apps".equals(openPanel));
    }

    public void setAppViewVisible(boolean visible) {
        // Nothing happens when the apps panel is already in the wanted state, so the call never
        // toggles it the wrong way.
        if (visible == "apps".equals(openPanel)) {
            return;
        }
        if (visible) {
            // The apps panel is built with the keyboard's current height.
            togglePanel("apps", new RecommendedAppView(themedContext, getKeyboardHeight(service), 0, service, ""));
        } else {
            closePanel();
        }
    }

    private AdSearchLayout appSearchView;

    /** The app search box above the keys, typed into with the keyboard itself; its back icon closes it. */
    public void openAppSearch() {
        closePanel();
        appSearchView = new AdSearchLayout(themedContext);
        ViewGroup parent = (ViewGroup) keyboardFrame.getParent();
        // Inserted at the frame's index, so the search box sits just before the keyboard frame in
        // its parent.
        parent.addView(appSearchView, parent.indexOfChild(keyboardFrame));
        // The edit manager is given the box's text field; closePanel resets the manager and
        // removes the box.
        ClipboardEditManager.getInstance().attach(appSearchView.bobbleEditText);
    }

    public void openUrl(String url) {
        closePanel();
        // startActivity throws ActivityNotFoundException when no app handles the parsed URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

    /**
     * The top bar's campaign icon: the panels give way and the campaign's page (the URL of its
     * shareable-webview action in the config) opens.
     */
    public void toggleCampaign(int fieldId) {
        closePanel();
        String url = BobbleApp.getInstance().getBobblePrefs().getCampaignUrl().get();
        // Nothing opens unless Utils2.isPresent accepts the stored URL.
        if (Utils2.isPresent(url)) {
            service.startActivity(new Intent(service, WebViewActivity.class).putExtra("web_url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Opens the voice panel in place of the keys (it listens at once), or closes it when it is open.
     * Until the voice-language chooser has been used, the mic leads to the chooser first.
     */
    public void loadMicView() {
        // Opening goes to the chooser until the chooser has been used; closing an open mic panel
        // is never diverted.
        if (!"mic".equals(openPanel) && !KeyboardPrefs.getInstance().isMicLanguageChooserUsed()) {
            openVoiceLanguageChooser(true);
            return;
        }
        // When the mic panel is open, no view is made: togglePanel closes it and returns false,
        // which ends voice mode.
        voiceInputMode = togglePanel("mic", "mic".equals(openPanel) ? null : VoiceInputLayout.INSTANCE.open(themedContext, service));
    }

    /** The voice-language chooser in place of the keyboard; its Done or Cancel brings the voice panel back. */
    public void openVoiceLanguageChooser(boolean fromKeyboardSwitch) {
        closePanel();
        // The extras carry the switch source, a request to open the mic view and the editor field
        // id.
        voiceInputMode = false;
        service.startActivity(new Intent(service, SelectLanguageActivity.class).putExtra("isFromKeyboardSwitch", fromKeyboardSwitch)
                .putExtra("should_open_mic_view", true).putExtra("field_id", service.getEditorFieldId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void prepareHeadCreator() {
        closePanel();
    }

    /** The id the server gave this user at registration (empty before it). */
    public String getBobbleId() {
        return BobbleApp.getInstance().getBobblePrefs().getUserId().get();
    }

    /** The editor field the head creator hands back to when it closes (HeadCreationActivity's sourceFieldId). */
    public int getHeadCreatorConfig() {
        return service.getEditorFieldId();
    }

    public void setBackVisible(boolean visible) {
        if (!visible) {
            // Hiding the back control closes any panel; showing it changes nothing.
            closePanel();
        }
    }

    public boolean isEmojiViewShown() {
        return ContentType.EMOJI.equals(openPanel);
    }

    public boolean isContentViewOpen() {
        // True for sticker, GIF, GIF movies and emoji panels, which open with a ContentType kind;
        // string and IconType kinds give false.
        return openPanel instanceof ContentType;
    }

    public boolean isContentViewShown() {
        return isContentViewOpen();
    }

    public boolean isExpandedViewShown() {
        return panelView != null && heightExpanded;
    }

    /** Long text may be shared as content only while a content panel is open. */
    public boolean isLongTextAllowed() {
        return isContentViewOpen();
    }

    public int getActionRowCount() {
        // One row while any panel is open, otherwise none.
        return panelView == null ? 0 : 1;
    }

    public int getContentBarIconCount() {
        return isContentViewOpen() ? 1 : 0;
    }

    public void showLanguageName(String name) {
        if (suggestionStripView != null) {
            suggestionStripView.setSuggestionText(name);
        }
    }

    public void showLanguageSwitcher() {
        service.onCodeInput(-7, -1, -1, false);
    }

    /** Opens the phrase dialog above the keys, typed into with the keyboard itself; id -1 adds a phrase. */
    public void addShortcutEntry(long id, String text, int type) {
        closePanel();
        // Closing panels first puts the keys back, so the dialog can be typed into with them.
        ViewGroup parent = (ViewGroup) keyboardFrame.getParent();
        AddOrEditPhraseDialog dialog = new AddOrEditPhraseDialog(themedContext, id, text, type);
        // Placed just before the keyboard frame in its parent.
        parent.addView(dialog, parent.indexOfChild(keyboardFrame));
        ClipboardEditManager.getInstance().attach(dialog.findViewById(R.id.add_new_phrase_editText));
        // Dismissing resets the edit manager and removes the dialog; the add and update paths run
        // it only after their database write succeeds.
        Runnable dismiss = () -> {
            ClipboardEditManager.getInstance().reset();
            parent.removeView(dialog);
        };
        dialog.setListener(new ClipboardListener() {
            @Override
            public void onClipUpdated(long phraseId, String phrase) {
                // The write runs on an io thread and the dismiss on the main thread; on failure
                // the error is logged and the dialog stays open.
                Completable.fromAction(() -> BobbleRoomDB.getDatabase().getPhraseDao().update(new PhraseModel(phraseId, phrase)))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(dismiss::run, DebugLog::logException);
            }

            @Override
            public void onClipsCleared() {
                // Clearing closes the dialog without writing anything.
                dismiss.run();
            }

            @Override
            public void onClipAdded(String clip) {
                Completable.fromAction(() -> BobbleRoomDB.getDatabase().getPhraseDao().insert(new PhraseModel(clip)))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(dismiss::run, DebugLog::logException);
            }
        });
    }

    public void editShortcut(long id, String text, int type) {
        addShortcutEntry(id, text, type);
    }

    public void setDeepLink(int inputConnectionHashCode, int appId, boolean enabled) {
    }

    // ---- dictionary ----

    /** The layouts already carry the new threshold; the dictionary is reloaded to read it. */
    public void updateDecayMinThreshold(int threshold) {
        service.sendBroadcast(new Intent("com.reload.dictionary"));
    }

    /** The current layout's language got new files: the service reloads its dictionary. */
    public void reloadDictionary(LayoutsModel currentLayout, LayoutsModel updatedLayout) {
        service.sendBroadcast(new Intent("com.reload.dictionary"));
    }

    // ---- rich content (ContentUriChecker) ----

    @Override
    public boolean isImageCommitSupported() {
        return service.isStickerSupported();
    }

    @Override
    public boolean isGifCommitSupported() {
        return service.isGifSupported();
    }

    @Override
    public boolean commitImage(Uri uri, String source) {
        return service.shareSticker(uri, source);
    }

    @Override
    public boolean commitGif(Uri uri, String source) {
        return service.shareGif(uri, source);
    }

    @Override
    public void onStickerShared(Uri finalUri, String sessionTag, int stickerId, int entryId, int closestSuggestion) {
        // Committed with an empty source string.
        commitImage(finalUri, "");
    }

    @Override
    public void onAddStickerRequested() {
        closePanel();
        // Panels close before the sticker store opens in a new task.
        service.startActivity(new Intent(service, BobbleStoreActivity.class).putExtra("source", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onGifPicked(Uri gifUrl) {
        commitGif(gifUrl, "");
    }

    @Override
    public void onGifShared(Uri gifUrl, String tag, int pagerPosition, int rank, int fromRecent) {
        commitGif(gifUrl, "");
    }

    @Override
    public void onAddGifClicked() {
        closePanel();
        service.startActivity(new Intent(service, MintGifStoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public boolean commitContent(Uri uri, String source) {
        // Only a URI whose string ends in .gif exactly, in lower case, goes as a GIF; any other,
        // including .GIF, goes as an image.
        return uri.toString().endsWith(".gif") ? commitGif(uri, source) : commitImage(uri, source);
    }

    // ---- settings screens ----

    @Override
    public void onHeightSelected(String height) {
        // The new step takes effect because reloadLayout drops the keyboards built at the old
        // height.
        heightKey = height;
        reloadLayout();
    }

    @Override
    public void onAutoCorrectChanged(Context context, boolean enable) {
        // Both auto-correct callbacks lead to the same service call.
        service.autoCorrectEnabled(context, enable);
    }

    @Override
    public void onAutoCorrectToggled(Context context, boolean enabled) {
        service.autoCorrectEnabled(context, enabled);
    }

    @Override
    public void onFeedbackRequested() {
        service.takeFeedback();
    }
}
