package com.quadarix.bobbleapp.services;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Keep;
import com.android.inputmethod.event.KeyboardEvent;
import com.android.inputmethod.indic.ImportantNoticeDialog;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.KeyFeedback;
import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.indic.personalization.PersonalizationUpdater;
import com.android.inputmethod.indic.settings.KeyboardState;
import com.android.inputmethod.indic.suggestions.SuggestionStripCallback;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.EditorInfoUtils;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.appnext.adapter.MyAppsAdapter;
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener;
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs;
import com.android.inputmethod.keyboard.emoji.OnStateChangedListener;
import com.android.inputmethod.latin.utils.DictionaryContext;
import com.android.inputmethod.latin.utils.WeakOwnerHandler;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.acid.ComposingTextBuffer;
import com.quadarix.bobbleapp.acid.SentenceCompleteListener;
import com.quadarix.bobbleapp.acid.TextUpdateListener;
import com.quadarix.bobbleapp.analytics.KeyboardSessionEvents;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.rating.RatingCallback;
import com.quadarix.bobbleapp.rating.RatingStripView;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.TypingStats;
import com.quadarix.bobbleapp.util.Utils2;

public class BobbleKeyboard extends InputMethodService implements DictionaryFacilitator.Listener,
        ImportantNoticeDialog.Listener, SuggestionStripView.StripListener, SuggestionStripCallback,
        MyAppsAdapter.OnAppClickListener, ShortcutListener,
        KeyboardActionListener, SentenceCompleteListener, TextUpdateListener,
        RatingCallback {
    public static String packageName;
    /**
     * Static, so shared by every instance of the service and by the handler.
     */
    public static boolean sCanShowPredictions = true;
    public boolean isInputActive;
    private RatingStripView ratingStripView;
    private OnStateChangedListener emojiViewController;
    private String currentText;
    private AlertDialog alertDialog;
    private boolean inputRestarted = false;
    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(new DictionaryContext(this));
    private final PersonalizationHelper personalizationLoader = new PersonalizationHelper(this,
            dictionaryFacilitator);
    private final PersonalizationUpdater personalizationUpdater = new PersonalizationUpdater(this,
            dictionaryFacilitator, new Runnable() {
        @Override
        public void run() {
            // Dictionary changes request a suggestion update with flag 0.
            BobbleKeyboard.this.mHandler.scheduleSuggestionUpdate(0);
        }
    });
    private final InputLogic inputLogic = new InputLogic(this, this, dictionaryFacilitator);
    public final SparseArray<Object> objectCache = new SparseArray<>(1);
    public final BobbleKeyboard.KeyboardHandler mHandler = new BobbleKeyboard.KeyboardHandler(this);
    private int currentState = 0;
    private String lastSuggestion = "";
    public final KeyboardController mKeyboardSwitcher;
    private final boolean fullscreenDisabled;

    private void handleKeyboardEvent(KeyboardEvent keyboardEvent) {
        int action = keyboardEvent.getShiftUpdateType();
        int arg = 1;

        // Shift type 1 updates the shift state now, and 2 schedules the update after shiftDelay.
        // Any other value leaves the shift state alone.
        if (action != 1) {
            if (action == 2) {
                mHandler.scheduleKeyboardUpdate();
            }
        } else {
            mKeyboardSwitcher.updateShiftState(getSuggestionMode(), getTransliterationMode());
        }
        // The suggestion flag passed as arg1 is 0 for a coordinate update, 3 for a tap update and
        // 1 otherwise.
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
     * keyStep 0 is the first press and gets haptic plus sound. Repeats get sound only, on odd
     * steps. Example: steps 0, 1, 2, 3 give haptic+sound, sound, nothing, sound.
     */
    private void handleKeyPress(int keyboardCode, int keyStep) {
        MainKeyboardView keyboardView = mKeyboardSwitcher.getMainKeyboardView();
        // Feedback is skipped only when a keyboard view exists and asks for it.
        if (keyboardView == null || !keyboardView.shouldSkipFeedback()) {
            if (keyStep > 0) {
                // For code -5, a repeat with no text before the cursor gives no feedback at all.
                if(keyboardCode == -5) {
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

    private void showDialog(final AlertDialog dialog) {
        // The dialog is attached to the keyboard window's token because the service has no
        // activity window. Without a token nothing is shown, and alertDialog keeps its old value.
        final IBinder windowToken = mKeyboardSwitcher.getMainKeyboardView().getWindowToken();
        if (windowToken == null) {
            return;
        }

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = windowToken;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        // This inverts the window's input-method focusability, so the dialog does not take the
        // input method away from the edited field.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        alertDialog = dialog;
        dialog.show();
    }

    private int getKeyboardHeight(Context context) {
        return KeyboardController.getInstance().getKeyboardHeight(context);
    }

    private void readClipboard(ClipboardManager clipboardService) {
        if (!ClipboardPrefs.Companion.getInstance().isClipboardEnabled()) return;
        ClipData clip = clipboardService.getPrimaryClip();
        if (clip == null) return;

        // Only the first clip item is read.
        ClipData.Item item = clip.getItemAt(0);
        if (item == null) return;
        CharSequence text = item.getText();
        if (text == null) return;
        String clipString = text.toString();
        if (!Utils2.isPresent(clipString)) return;
        // The text is trimmed and checked again, so whitespace-only clips are dropped.
        // processClipboardItem gets the trimmed text.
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
     * Keyboard work runs as messages on this handler. Most schedule methods first remove a pending
     * message of the same kind, so only the latest request counts.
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
        private int suggestionDelay;
        private int shiftDelay;
        private int emojiUpdateDelay;
        private boolean shiftLocked;
        private boolean finishedInputView;
        private boolean restartAfterFinish;
        private boolean hasPendingStart;
        private boolean hasPendingViewUpdate;
        private boolean hasPendingFinish;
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
            this.shiftLocked = shiftState;
        }

        private void resetPendingFlags() {
            hasPendingViewUpdate= false;
            hasPendingFinish= false;
            hasPendingStart= false;
        }

        /**
         * Not coalesced; each call sets the shared static flag again after 500 ms.
         */
        public void enablePredictionsDelayed() {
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
         * Each call replaces the pending update, so a burst of calls yields one update shiftDelay
         * ms after the last call.
         */
        public void scheduleKeyboardUpdate() {
            removeMessages(MSG_KEYBOARD_UPDATE);
            sendMessageDelayed(obtainMessage(MSG_KEYBOARD_UPDATE),
                    shiftDelay);
        }

        @Override
        public void handleMessage(Message msg) {
            BobbleKeyboard bobbleKeyboard= getOwner();
            // The owner is held weakly, so messages that arrive after the service is gone are
            // dropped.
            if(bobbleKeyboard == null) {
                return;
            }
            final KeyboardController switcher = bobbleKeyboard.mKeyboardSwitcher;
            switch (msg.what) {
                case MSG_KEYBOARD_UPDATE:
                    switcher.updateShiftState(getLayoutWidth(bobbleKeyboard), getLayoutHeight(bobbleKeyboard));
                    break;
                // scheduleSuggestionUpdate never removes earlier messages. The first one to arrive
                // clears the rest and runs with its own arg1. Example: three calls within
                // suggestionDelay give one update.
                case MSG_SUGGESTION_UPDATE:
                    cancelSuggestionUpdate();
                    getInputLogicHolder(bobbleKeyboard).updateSuggestions(getInputState(bobbleKeyboard).getCurrent(), msg.arg1);
                    break;
                // arg1 encodes the strip action. 0 shows the suggestions as given, 1 applies them
                // with the vibrating item, and 2 applies them without it.
                case MSG_SUGGESTION_STRIP_ADD:
                    int suggestionStripVibrateItemPosition = msg.arg1;
                    if (suggestionStripVibrateItemPosition == 0) {
                        final SuggestionInfo suggestions = (SuggestionInfo) msg.obj;
                        bobbleKeyboard.showSuggestionStrip(suggestions);
                    } else {
                        applySuggestion(bobbleKeyboard, (SuggestionInfo) msg.obj, suggestionStripVibrateItemPosition == 1);
                    }
                    break;
                case MSG_KEYBOARD_SHIFT:
                    getInputLogicHolder(bobbleKeyboard).onKeyboardShift(getInputState(bobbleKeyboard).getCurrent(),
                            msg.arg1 == 1, switcher.getKeyboardState());
                    break;
                case MSG_SWIPE_RESULT: {
                    InputLogic inputLogic = getInputLogicHolder(bobbleKeyboard);
                    KeyboardState settings = getInputState(bobbleKeyboard).getCurrent();
                    SuggestionInfo swipeResult = (SuggestionInfo) msg.obj;
                    KeyboardController keyboardSwitcher = bobbleKeyboard.mKeyboardSwitcher;
                    inputLogic.onSwipeResult(settings, swipeResult, keyboardSwitcher,
                            keyboardSwitcher.getMainKeyboardView().getHeight(),
                            getFieldState(bobbleKeyboard), getFieldCount(bobbleKeyboard));
                    if (getInputState(bobbleKeyboard).getCurrent().shouldShowSuggestionStrip()) {
                        bobbleKeyboard.showSuggestionStrip(getInputLogicHolder(bobbleKeyboard).suggestions);
                        bobbleKeyboard.showMenuAfterSwiping();
                    }
                    // The loader runs only when no word is being composed.
                    if (!getInputLogicHolder(bobbleKeyboard).inputConnection.hasComposingWord()) {
                        getLoaderTaskRunner(bobbleKeyboard).run(false);
                    }
                    bobbleKeyboard.handleMenuAnimations();
                    // Swipe typing is logged once
                    if(!isTyping(bobbleKeyboard)){
                        EventLogger2.getInstance().logEvent("keyboard view", "Swipe typing used", "swipe_typing_used", "", System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
                        setSuggestionsPending(bobbleKeyboard, true);
                    }
                    TypingStats.incSwipeCount();
                    break;
                }
                case MSG_UPDATE_KEYBOARD_STATE: {
                    KeyboardState settings = getInputState(bobbleKeyboard).getCurrent();
                    // arg1 carries the height flag and arg2 the previous state from
                    // scheduleStateUpdate. The layout is reloaded only when inputLogic asks for
                    // it.
                    if (getInputLogicHolder(bobbleKeyboard).shouldReloadKeyboard(msg.arg1 == 1, msg.arg2, this)) {
                        bobbleKeyboard.mKeyboardSwitcher.loadKeyboard(bobbleKeyboard.getCurrentInputEditorInfo(), settings,
                                getLayoutWidth(bobbleKeyboard), getLayoutHeight(bobbleKeyboard));
                    }
                    break;
                }
                case MSG_EMOJI_BAR_ADD:
                    if(getOpenedWords(bobbleKeyboard)!= null) {
                        // The preference picks the word source: opened words when personalization
                        // is off, recent words when it is on. Nothing happens while opened words
                        // are null.
                        if(!(Boolean) BobbleApp.getInstance().getBobblePrefs().isEmojiSuggestionPersonalizationEnabled().getValue()) {
                            bobbleKeyboard.changeEmojiBar(getOpenedWords(bobbleKeyboard), false);
                        } else {
                            bobbleKeyboard.changeEmojiBarNew(getRecentWords(bobbleKeyboard), false);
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
                    // Failures are logged and swallowed so the handler keeps running. Nothing
                    // plays unless the keyboard is open and the path is non-empty.
                    try {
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
                    if (isPredictionEnabled(bobbleKeyboard) && (switcher != null)) {
                        switcher.updateOnTyping();
                    }
                    break;
                default:
                    break;
            }
        }

        public void scheduleDelayedUpdate() {
            removeMessages(MSG_DELAYED_UPDATE);
            sendMessageDelayed(obtainMessage(MSG_DELAYED_UPDATE), 400);
        }

        public void requestKeyboardUpdate() {
            removeMessages(MSG_KEYBOARD_UPDATE_ON_TYPING);
            sendMessage(obtainMessage(MSG_KEYBOARD_UPDATE_ON_TYPING));
        }

        /**
         * Ends any loading window early and drops its pending flags. finishedInputView lets the
         * next restarting view start arm a new window.
         */
        public void onFinishInputView2() {
            removeMessages(MSG_ASYNC_LOADING_PARTICULAR_METHODS);
            resetPendingFlags();
            finishedInputView= true;
            final BobbleKeyboard bobbleKeyboard= getOwner();

            if(bobbleKeyboard == null) {
                return;
            }
            if(bobbleKeyboard.isInputViewShown()) {
                bobbleKeyboard.mKeyboardSwitcher.onFinishInputView();
            }
        }

        /**
         * Inside the loading window the finish is only recorded. Otherwise pending work is applied
         * and the keyboard refreshed at once.
         */
        public void finishPendingInput() {
            if(hasMessages(MSG_ASYNC_LOADING_PARTICULAR_METHODS)) {
                hasPendingFinish= true;
            } else {
                final BobbleKeyboard bobbleKeyboard= getOwner();
                if(bobbleKeyboard == null) {
                    return;
                }
                applyDeferredInput(bobbleKeyboard, null, false);
                refreshKeyboard(bobbleKeyboard);
            }
        }

        /**
         * Until this runs, the suggestion, shift and emoji delays are 0, and those messages go out
         * without delay.
         */
        public void loadDelaysFromResources() {
            BobbleKeyboard bobbleKeyboard= getOwner();
            if(bobbleKeyboard == null) {
                return;
            }
            Resources res = bobbleKeyboard.getResources();
            suggestionDelay = res.getInteger(R.integer.config_delay_in_milliseconds_to_update_suggestions);
            shiftDelay= res.getInteger(R.integer.config_delay_in_milliseconds_to_update_shift_state);
            emojiUpdateDelay = (Integer) getAppSettings(bobbleKeyboard).getEmojiSuggestionBarDelayInterval().getValue();
        }

        public void postSwipeResult(SuggestionInfo som) {
            obtainMessage(MSG_SWIPE_RESULT, som).sendToTarget();
        }

        /**
         * The immediate-send flag set through setShiftPending serves one call only and is cleared
         * whatever its value.
         */
        public void scheduleEmojiBarUpdate() {
            removeMessages(MSG_EMOJI_BAR_ADD);
            if(shiftLocked) {
                sendMessage(obtainMessage(MSG_EMOJI_BAR_ADD));
            } else {
                sendMessageDelayed(obtainMessage(MSG_EMOJI_BAR_ADD), emojiUpdateDelay);
            }
            shiftLocked = false;
        }

        public void onStartInput2(EditorInfo editorInfo, boolean restarting) {
            // While the loading message is queued, a start for the same editor as last time only
            // drops the pending flags and is otherwise ignored. A different editor is handled at
            // once.
            if(hasMessages(MSG_ASYNC_LOADING_PARTICULAR_METHODS) && EditorInfoUtils.isSameEditor(editorInfo, lastEditorInfo)) {
                resetPendingFlags();
            } else {
                // A restart that follows a finished input view opens an 800 ms window. Until it
                // passes, finish, view-start and visibility calls are only recorded as pending
                // flags.
                if(restartAfterFinish) {
                    restartAfterFinish= false;
                    resetPendingFlags();
                    sendMessageDelayed(obtainMessage(MSG_ASYNC_LOADING_PARTICULAR_METHODS),800);
                }
                final BobbleKeyboard bobbleKeyboard= getOwner();
                if(bobbleKeyboard == null) {
                    return;
                }
                applyDeferredInput(bobbleKeyboard, editorInfo, restarting);
                refreshInputView(bobbleKeyboard, editorInfo, restarting);
                // Kept for the same-editor test above. deferShiftUpdate clears it, so the next
                // start is never taken as the same editor.
                lastEditorInfo= editorInfo;
            }
        }

        /**
         * Not coalesced here; duplicates are cancelled when the first one is handled. The delay is
         * 0 until loadDelaysFromResources has run.
         */
        public void scheduleSuggestionUpdate(int typingFlag) {
            sendMessageDelayed(obtainMessage(MSG_SUGGESTION_UPDATE, typingFlag, 0), suggestionDelay);
        }

        public void requestKeyboardShift(boolean shifted, boolean delay) {
            BobbleKeyboard bobbleKeyboard=getOwner();
            if(bobbleKeyboard==null){
                return;
            }
            // With suggestions inactive, no shift message is queued. The current text is copied
            // into the composing buffer instead.
            if(!getInputState(bobbleKeyboard).getCurrent().isSuggestionsActive()) {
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
            removeMessages(MSG_UPDATE_KEYBOARD_STATE);
            sendMessage(obtainMessage(MSG_UPDATE_KEYBOARD_STATE, neededHeightForSuggestionView ? 1 : 0, previousState, null));
        }

        /**
         * Inside the loading window the visibility change is only recorded as pending.
         */
        public void deferShiftUpdate(boolean suggestionsVisible) {
            if(hasMessages(MSG_ASYNC_LOADING_PARTICULAR_METHODS)) {
                hasPendingViewUpdate= true;
            } else {
                BobbleKeyboard bobbleKeyboard= getOwner();
                if(bobbleKeyboard == null) {
                    return;
                }
                setSuggestionsVisible(bobbleKeyboard, suggestionsVisible);
                lastEditorInfo = null;
            }
        }

        public void requestKeyboardState(boolean reset) {
            Message msg = obtainMessage(MSG_KEYBOARD_STATE);
            msg.arg1 = reset? 1 : 0;
            sendMessage(msg);
        }

        public void scheduleAnimation(String animationPath) {
            // Only the latest path is kept. A 0 ms delay still runs it on a later pass of the
            // message loop, not inline.
            removeMessages(MSG_START_ANIMATION);
            Message message_anim = obtainMessage(MSG_START_ANIMATION);
            Bundle bundle = new Bundle();
            bundle.putString("animationPath", animationPath);
            message_anim.setData(bundle);
            sendMessageDelayed(message_anim,0);
        }

        public void scheduleSuggestionStrip(SuggestionInfo suggestions, boolean vibrateItem) {
            // Only the newest pending strip survives.
            removeMessages(MSG_SUGGESTION_STRIP_ADD);
            obtainMessage(MSG_SUGGESTION_STRIP_ADD, vibrateItem ? 1 : 2, 0, suggestions).sendToTarget();
        }

        public void scheduleSuggestionStripNow(SuggestionInfo suggestions) {
            removeMessages(MSG_SUGGESTION_STRIP_ADD);
            obtainMessage(MSG_SUGGESTION_STRIP_ADD, 0, 0, suggestions).sendToTarget();
        }

        /**
         * editorInfo is null when this is called from finishPendingInput.
         */
        private void applyDeferredInput(final BobbleKeyboard bobbleKeyboard,
                                         final EditorInfo editorInfo, final boolean restarting) {
            if(hasPendingViewUpdate) {
                setSuggestionsVisible(bobbleKeyboard, hasPendingFinish);
            }

            if(hasPendingFinish) {
                refreshKeyboard(bobbleKeyboard);
            }

            if(hasPendingStart) {
                restartInput(bobbleKeyboard, editorInfo, restarting);
            }

            // Cleared last, after every flag has been read, so each deferred action is replayed at
            // most once.
            resetPendingFlags();
        }

        public void onStartInputView2(final EditorInfo editorInfo, final boolean restarting) {
            // Inside the loading window the start is only recorded. applyDeferredInput replays it
            // on a later call made after the window ends.
            if(hasMessages(MSG_ASYNC_LOADING_PARTICULAR_METHODS)) {
                hasPendingStart = true;
            } else {
                // Only a restarting view start after onFinishInputView2 arms the window. The next
                // onStartInput2 opens it, not this method.
                if(finishedInputView && restarting) {
                    finishedInputView = false;
                    restartAfterFinish = true;
                }
                final BobbleKeyboard bobbleKeyboard= getOwner();
                if(bobbleKeyboard != null) {
                    applyDeferredInput(bobbleKeyboard, editorInfo, restarting);
                    restartInput(bobbleKeyboard, editorInfo, restarting);
                }
            }
            // Runs even when the start was deferred, and needs a non-null editorInfo.
            KeyboardSessionEvents.addRecentSessionId(editorInfo.packageName);
        }
    }
}
