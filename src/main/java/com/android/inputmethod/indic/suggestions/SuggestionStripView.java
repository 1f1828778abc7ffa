/*
 * Draws the keyboard's top bar: a left icon strip, a centre strip, a right icon strip, a
 * horizontal list of word suggestions and a pop-text image that previews the typed text.
 * Suggestion lists arrive through setSuggestions or setSuggestionsForced, which restore the strips
 * through StripUpdater and then bind the list adapter. Typed text enters updateSuggestions, passes
 * through a debounced RxJava pipeline that renders a bitmap off the main thread, and is shown with
 * a zoom-in animation. Tapping the image saves and shares it, and the zoom-out animation resets
 * the pop-text state. Icon taps route through onIconClicked and handleIconAction to the
 * StripListener, so attachListener must run before most calls, since many paths use the listener
 * without a null check.
 */
package com.android.inputmethod.indic.suggestions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.InputState;
import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.customisation.CustomisationFlags;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.PackageLists;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.poptext2.PopTextAnalytics;
import com.quadarix.bobbleapp.poptext2.PopTextState;
import com.quadarix.bobbleapp.poptext2.PopTextUtil;
import com.quadarix.bobbleapp.poptext.model.PopTextModelItem;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.ContentPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.topbar.CenterStripView;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.LeftStripView;
import com.quadarix.bobbleapp.topbar.RightStripView;
import com.quadarix.bobbleapp.topbar.StripActionListener;
import com.quadarix.bobbleapp.topbar.StripAlignment;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.ColorUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.Optional;
import com.quadarix.bobbleapp.util.ThrottledClickListener;
import com.quadarix.bobbleapp.util.ToastManager;
import com.quadarix.bobbleapp.util.TypingStats;
import com.quadarix.bobbleapp.util.Utils2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import org.json.JSONException;

/**
 * Root view of the top bar; it also acts as the StripActionListener for both icon strips,
 * receiving their taps and clipboard pastes.
 */
public final class SuggestionStripView extends RelativeLayout implements StripActionListener {
    public final LeftStripView leftStrip;
    private final CenterStripView centerStrip;
    public final RightStripView rightStrip;
    private final AppPrefs2 bobblePrefs;
    /**
     * Carries (typed text, dirty flag) pairs from updateSuggestions into the pipeline built by
     * subscribeSuggestions.
     */
    private final PublishSubject<Pair<String, Boolean>> suggestionSubject = PublishSubject.create();
    /**
     * Handle of that pipeline; updateSuggestions rebuilds the pipeline when this is null or the
     * subject has lost its observer.
     */
    private Disposable subscription = null;
    /**
     * Text of the pop-text image currently rendered, empty when none is shown; cleared when the
     * zoom-out animation ends and by updatePopTextVisibility(false).
     */
    private String popText = "";
    /**
     * Text of the last shared pop-text; buildPopResult refuses to render it again until
     * showPopBitmap clears this on the next shown image.
     */
    private String lastPopText = "";
    /**
     * True until a bitmap has been shown since the last dismissal; it selects the zoom-in
     * animation and the "displayed" analytics event in handlePopResult.
     */
    private boolean firstPop = true;
    public Bitmap popBitmap;
    public Animation zoomInAnimation;
    public Animation zoomOutAnimation;
    /**
     * Static, so it is shared by every instance and read by StripUpdater.hideStrips;
     * setStripEnabled(false) turns the suggestion paths and hideStrips into no-ops.
     */
    private static boolean enabled = true;
    // recycler View for suggestions
    private final RecyclerView suggestionsRecycler;
    private final ImageView popTextView;
    private final RelativeLayout stripLayout;
    private WeakReference<Context> contextRef = null;
    /**
     * Cached result of getPopTextMaxWidth; zero means it has not been computed yet.
     */
    private int popTextMaxWidth = 0;
    /**
     * Holds the in-flight pop-text save; it is cleared on each new tap, on each render and in
     * updatePopTextVisibility, which disposes work that has not finished.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private SuggestionInfo currentSuggestions = SuggestionInfo.EMPTY;
    private SuggestionInfo.Candidate pendingEntry = null;
    private boolean forceUpdate = false;
    /**
     * Set by updateVisibility; both setSuggestions variants stop before binding any list while
     * this is false.
     */
    private boolean stripVisible = false;
    /**
     * Limits the strip-scroll analytics event to one send until it is set back to false.
     */
    private boolean wordScrollSent = false;
    private StripListener listener;
    /**
     * When false, the next setSuggestions call only sets it back to true and returns, so that one
     * update is dropped.
     */
    private boolean skipNextUpdate = true;
    /**
     * Text of the latest pop-text event; updateSuggestions compares against it to drop repeats
     * that are not dirty.
     */
    private final StringBuilder typedText = new StringBuilder();
    public final StripUpdater stripUpdater;
    /**
     * Override for the first candidate in setSuggestions; it is cleared whenever the incoming info
     * carries a typed word.
     */
    private String suggestionText;



    public SuggestionStripView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.suggestionStripViewStyle);
    }

    /**
     * Order matters: the child views must be found before initPopText, which uses popTextView.
     * refreshAll runs while stripUpdater is still null, so at that point it only invalidates. The
     * pipeline subscription is made last.
     */
    public SuggestionStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.suggestions_strip_div, this);

        leftStrip = view.findViewById(R.id.left_strip);
        centerStrip = view.findViewById(R.id.center_strip);
        rightStrip = view.findViewById(R.id.right_strip);
        bobblePrefs = BobbleApp.getInstance().getBobblePrefs();
        suggestionsRecycler = findViewById(R.id.suggestionsRecyclerView);
        popTextView = findViewById(R.id.iv_popText);
        stripLayout = findViewById(R.id.suggestionStrip);

        initPopText();

        leftStrip.setActionListener(this);
        rightStrip.setActionListener(this);
        refreshAll();
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // The background is taken from the theme only when it defines a suggestion bar colour;
        // otherwise the layout's own background stays.
        if (theme != null && theme.getSuggestionsBarBackgroundColor() != null) {
            view.setBackgroundColor(Color.parseColor(theme.getSuggestionsBarBackgroundColor()));
        }
        // Built after all views exist, because the StripUpdater constructor calls hideStrips,
        // which touches this view's suggestion list.
        stripUpdater = new StripUpdater(this, leftStrip, rightStrip, centerStrip, popTextView);
        subscribeSuggestions();
    }


    /**
     * Callbacks into the input method that owns the keyboard, supplied through attachListener and
     * shared with StripUpdater.
     */
    public interface StripListener {

        void pickSuggestionManually(SuggestionInfo.Candidate suggestionInfo, int primaryCode);

        void onCodeInput(int code, int x, int y, boolean isKeyRepeat);

        boolean openStickerKeyboard(boolean isFromEmojiPanel);

        void updatePopTextFont();

        int getSuggestionCount();

        InputState getInputAttributes();

        String getContainerPackageName();

        String getCurrentKBLanguageCode();

        void clearTextSuggestionStripView();

        void toggleActions();

        void toggleFonts();

        void toggleMic();

        void toggleCampaign();

        void toggleThemes();

        void toggleClipboardClick();

        boolean openGIFKeyboard();

        void openOffers();

        void toggleEmojis();

        void switchLanguage();

        void openQuickReplyToggles(IconType iconType);

        void onBackButtonClick();

        void toggleCustomise();

        void pasteClipboard(String string);

        boolean isInputRestarted();
    }

    /**
     * Logs the tap, then checks the enabled input method list for the substring "voice". If it is
     * absent, a toast repeats about once a second for six seconds and the system input method
     * settings open, provided some activity can handle the intent. The key code is sent to the
     * listener in both cases.
     */
    private void launchVoiceSettings() {
        EventLogger2.getInstance().logEventLegacy("keyboard view",
                "Voice button clicked", "voice_button_clicked", "", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);

        String value = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ENABLED_INPUT_METHODS);
        if (!value.contains("voice")) {
            ToastManager.getInstance().showToast("Enable Google voice typing");
            new CountDownTimer(6000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ToastManager.getInstance().showToast("Enable Google voice typing");
                }

                @Override
                public void onFinish() {
                    ToastManager.getInstance().showToast("Enable Google voice typing");
                }
            }.start();

            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            // NEW_TASK is needed because the context is not an Activity; CLEAR_TASK starts the
            // settings screen in a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (BobbleUtils.canHandleIntent(intent, getContext())) {
                getContext().startActivity(intent);
            }

        }
        listener.onCodeInput(-7, -2, -2, false);
    }


    /**
     * Records typing stats first: a blank typed word means the list is next-word predictions,
     * otherwise it is corrections, and each candidate's source dictionary type is counted (null
     * when it has none). The first call builds the adapter and list setup; later calls only push
     * the new data into the existing adapter.
     */
    private void setSuggestionStripAdapter(SuggestionInfo suggestions) {
        if (suggestionsRecycler != null) {
            if (Utils2.isBlank(suggestions.mTypedWord)) {
                TypingStats.incPredictShown();
                for (SuggestionInfo.Candidate entry : suggestions.mCandidates) {
                    TypingStats.recordPredictAlgoGenerated(entry.mSourceDict == null ? null : entry.mSourceDict.mDictType);
                }
            } else {
                TypingStats.incSuggestShown();
                for (SuggestionInfo.Candidate entry : suggestions.mCandidates) {
                    TypingStats.recordSuggestAlgoGenerated(entry.mSourceDict == null ? null : entry.mSourceDict.mDictType);
                }
            }
            SuggestionStripAdapter adapter = (SuggestionStripAdapter) suggestionsRecycler.getAdapter();
            if (adapter == null) {
                suggestionsRecycler.setVisibility(VISIBLE);
                SuggestionStripAdapter newAdapter = new SuggestionStripAdapter(getContext(), suggestions, listener, listener.getSuggestionCount());
                suggestionsRecycler.setTag(0);
                // Registered once and never removed, so the adapter's extra count is recomputed
                // from the available width on every layout pass while the list is visible.
                suggestionsRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (suggestionsRecycler.getVisibility() == VISIBLE) {
                            // set the extra count when the view has been drawn on the screen and it's width is known.
                            newAdapter.setExtraCount(getAvailableWidthForSuggestions());
                        }
                        DebugLog.logError("Suggestion Time", "onCreateViewHolder: onDrawListener");

                    }
                });

                suggestionsRecycler.setAdapter(newAdapter);
                suggestionsRecycler.setHasFixedSize(true);
                // A horizontal layout manager that reports it cannot scroll sideways, so the
                // candidates stay in one fixed row.
                LinearLayoutManager layoutManager =
                        new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
                            @Override
                            public boolean canScrollHorizontally() {
                                return false;
                            }
                        };
                suggestionsRecycler.setLayoutManager(layoutManager);
                // With no item animator, new candidates replace old ones at once instead of fading
                // between lists.
                suggestionsRecycler.setItemAnimator(null);
                // Logs the scroll event only the first time a horizontal offset is seen while
                // wordScrollSent is false.
                suggestionsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (dx != 0) {
                            if (!isWordScrollSent()) {
                                EventLogger2.getInstance().logEventLegacy("keyboard view",
                                        "Word suggestion strip scroll", "word_suggestion_strip_scroll", "", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
                                setIsWordSuggestionScrollEventSent(true);
                            }
                        }
                    }
                });
            } else {
                adapter.updateSuggestions(suggestions, listener.getSuggestionCount());
            }
        }
    }


    /**
     * Wires the pop-text image: a tap saves the current text to a shareable image on the io thread
     * and shares it on the main thread. The zoom-in animation shows the image in place of the left
     * strip, and the end of the zoom-out animation resets all pop-text state.
     */
    public void initPopText() {
        popTextView.setVisibility(View.INVISIBLE);
        zoomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        zoomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
        popTextView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                ContentPrefs.getInstance().isStickerEnabled();
                // Disposes any earlier save still running, so that only the latest tap shares a
                // result.
                compositeDisposable.clear();
                if (contextRef == null || contextRef.get() == null) {
                    contextRef = new WeakReference<>(getContext());
                }
                // popText is read when the callable runs on the io thread, not when the tap
                // happens.
                Callable<Optional> callable = () -> PopTextUtil.Companion.savePopText(popText, contextRef.get());
                Single.fromCallable(callable)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Optional>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                compositeDisposable.add(d);
                            }

                            @Override
                            public void onSuccess(Optional optional) {
                                handleResult(optional);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastManager.getInstance().showToast(getContext().getString(R.string.something_went_wrong_please_try_again));
                                scheduleUpdate();
                            }
                        });
            }

            // A Some holding a non-null Uri means the save worked. The Uri is shared into the
            // container app, the text is stored in lastPopText so buildPopResult will not pop it
            // again, and the line count is reset. Success and failure both end in scheduleUpdate,
            // which plays the dismissal.
            private void handleResult(Optional optional) {
                if (optional instanceof Optional.Some && ((Optional.Some<Uri>) optional).getValue() != null) {
                    Uri uri = ((Optional.Some<Uri>) optional).getValue();
                    listener.clearTextSuggestionStripView();
                    BobbleUtils.shareSticker(getContext(), listener.getContainerPackageName(), "", uri, KeyboardController.getInstance());
                    PopTextState.INSTANCE.updateCounters(true);
                    listener.updatePopTextFont();
                    lastPopText = popText;
                    PopTextAnalytics.INSTANCE.logPopTextShared(popText, listener.getContainerPackageName(), PopTextUtil.Companion.getMaxWidth(), PopTextUtil.Companion.getLineCount(), "direct_share");
                    PopTextUtil.Companion.setLineCount(0);
                } else {
                    ToastManager.getInstance().showToast(getContext().getString(R.string.something_went_wrong_please_try_again));
                }
                scheduleUpdate();
            }
        });

        // Once the shrink finishes, a "system" dismissal is logged if text was showing, the image
        // and text are cleared, and firstPop is set so the next render zooms in again. The left
        // strip is restored in the freed slot.
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }


            @Override
            public void onAnimationEnd(Animation animation) {
                if (Utils2.isPresent(popText)) {
                    PopTextAnalytics.INSTANCE.logPopTextDismissed(popText, "system", listener.getContainerPackageName(), PopTextUtil.Companion.getMaxWidth());
                }

                popTextView.setVisibility(GONE);
                popTextView.setImageBitmap(null);
                popTextView.setImageDrawable(null);
                firstPop = true;
                popText = "";
                popTextView.clearAnimation();
                if (!leftStrip.isShown()) {
                    if (!suggestionsRecycler.isShown()) {
                    }
                    leftStrip.setVisibility(VISIBLE);
                }
                popTextView.setTag("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // On start, the image becomes visible and the left strip is hidden, since both use the
        // same slot. On end, the animation is cleared so that updatePopText can start the zoom-out
        // later.
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                popTextView.setVisibility(VISIBLE);
                if (leftStrip.isShown()) {
                    leftStrip.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popTextView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public boolean isStripEnabled() {
        return false;
    }

    public void onStripUpdated() {
    }

    public StripActionListener getStripViewListsner() {
        return this;
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * Posting defers updatePopText to the main thread after the current work, which is why the io
     * and error paths can call it.
     */
    private void scheduleUpdate() {
        post(() -> updatePopText());
    }

    /**
     * If a pop text or image is present, the zoom-out starts unless another animation is attached,
     * so two animations never stack. Otherwise the left strip is brought back when neither it nor
     * the suggestion list is showing. Both branches keep the pop text, because they pass true.
     */
    private void updatePopText() {
        if (Utils2.isPresent(popText) || (popTextView != null && popTextView.getDrawable() != null)) {
            if (popTextView.getAnimation() == null) {
                popTextView.startAnimation(zoomOutAnimation);
            }
            updatePopTextVisibility(true);
        } else {
            if (!leftStrip.isShown() && !suggestionsRecycler.isShown()) {
                leftStrip.setVisibility(VISIBLE);
            }
            updatePopTextVisibility(true);
        }
    }

    public void hideStrips() {
        if (stripUpdater != null) {
            stripUpdater.hideStrips();
        }
    }

    /**
     * Checks run in order: the static enabled flag, the skipNextUpdate latch, then showAfterUpdate
     * and the stripVisible check. The EMPTY sentinel, compared by identity and not valid, hides
     * the strips instead. Example: with suggestionText "hello" and info whose typed word is null,
     * candidate 0 becomes "hello"; if the info has a typed word, the override is cleared first and
     * nothing is replaced.
     */
    public void setSuggestions(SuggestionInfo suggestionInfo, boolean isRtlMode) {
        if (!enabled) {
            return;
        }
        if (!skipNextUpdate) {
            skipNextUpdate = true;
            return;
        }
        showAfterUpdate();
        if (!stripVisible) {
            return;
        }
        stripUpdater.forceLtr(isRtlMode);
        if (suggestionInfo == SuggestionInfo.EMPTY && !suggestionInfo.mIsValid) {
            stripUpdater.hideStrips();
            return;
        }
        this.currentSuggestions = suggestionInfo;
        if (suggestionInfo.mTypedWord != null) {
            suggestionText = "";
        }
        if (suggestionText != null && !suggestionText.isEmpty()) {
            currentSuggestions.replaceSuggestion(0, suggestionText);
        }
        setSuggestionStripAdapter(currentSuggestions);
        stripUpdater.showStrips();
    }

    /**
     * Same flow as setSuggestions but without the skipNextUpdate latch or the first-candidate
     * override; the force flag is recorded even when the strip is disabled.
     */
    public void setSuggestionsForced(SuggestionInfo suggestionInfo, boolean isRtlMode, boolean force) {
        this.forceUpdate = force;
        if (!enabled) {
            return;
        }
        showAfterUpdate();
        if (!stripVisible) {
            return;
        }
        stripUpdater.forceLtr(isRtlMode);
        if (suggestionInfo == SuggestionInfo.EMPTY && !suggestionInfo.mIsValid) {
            stripUpdater.hideStrips();
            return;
        }
        this.currentSuggestions = suggestionInfo;
        setSuggestionStripAdapter(suggestionInfo);
        stripUpdater.showStrips();
    }

    /**
     * For left icons, the selection is set after handleIconAction, because that call ends in
     * refreshStrips, which deselects both strips; setting it afterwards keeps the tapped icon
     * marked. Right icons clear any left selection before acting, and icons with no alignment just
     * act.
     */
    @Override
    public void onIconClicked(View v, IconType iconType, StripAlignment stripAlignment) {
        if(stripAlignment == StripAlignment.LEFT){
            if(v.isSelected()){
                handleIconAction(v, iconType);
            }else{
                handleIconAction(v, iconType);
                v.setSelected(true);
                invalidate();
            }
        }else if(stripAlignment == StripAlignment.RIGHT){
            leftStrip.deselectAll();
            handleIconAction(v, iconType);
        }else if(stripAlignment.equals(StripAlignment.None)){
            handleIconAction(v, iconType);
        }
    }



    /**
     * Maps the tapped icon type to a listener action; nothing runs without a listener, but the
     * strips are refreshed in every case.
     */
    private void handleIconAction(View v, IconType key) {
        if (listener != null) {
            switch (key) {
                // Leaves any open panel: the clipboard view, the suggestion list and the pop text
                // are hidden, and the left icons are shown.
                case MORE: {
                    leftStrip.setClipboardViewVisibility(false);
                    stripUpdater.hideStrips();
                    popTextView.setVisibility(GONE);
                    leftStrip.setVisibility(VISIBLE);
                    break;
                }
                case BRAND: {
                    listener.openOffers();
                    break;
                }
                case FONT: {
                    listener.toggleFonts();
                    break;
                }
                case EMOJIS: {
                    listener.toggleEmojis();
                    break;
                }
                case SETTINGS: {
                    listener.toggleActions();
                    break;
                }
                case CUSTOMISE: {
                    listener.toggleCustomise();
                    break;
                }
                case VOICE: {
                    // Three cases: the "google_voice_api" setting opens settings when speech
                    // recognition is unavailable and otherwise toggles the mic; "no_service" does
                    // nothing; any other value opens settings.
                    String voiceInputService = bobblePrefs.getVoiceInputService().get();
                    if (voiceInputService.equalsIgnoreCase("google_voice_api")) {
                        if (!BobbleUtils.isSpeechRecognitionAvailable()) {
                            launchVoiceSettings();
                        } else {
                            // The first mic use is stored once, and apply persists the preference.
                            if (!KeyboardPrefs.getInstance().isMicClicked()) {
                                KeyboardPrefs.getInstance().setMicClicked(true);
                                KeyboardPrefs.getInstance().apply();
                            }
                            listener.toggleMic();
                        }
                    } else if (voiceInputService.equalsIgnoreCase("no_service")) {

                    } else {
                        launchVoiceSettings();
                    }
                    break;
                }
                case BACK_BUTTON: {
                    listener.onBackButtonClick();
                    break;
                }
                case CAMPAIGN: {
                    listener.toggleCampaign();
                    break;
                }
                case THEME: {
                    BobbleApp.getInstance().getBobblePrefs().isUserTapThemeIconOnce().set(true);
                    listener.toggleThemes();
                    break;
                }
                case CLIPBOARD: {
                    listener.toggleClipboardClick();
                    break;
                }
                case GIFS: {
                    listener.openGIFKeyboard();
                    break;
                }
                case STICKERS: {
                    listener.openStickerKeyboard(true);
                    break;
                }
                case LANGUAGE_SWITCH: {
                    listener.switchLanguage();
                    break;
                }
                case SHORTCUTS: {
                    listener.openQuickReplyToggles(IconType.SHORTCUTS);
                    break;
                }
                case QUOTES: {
                    listener.openQuickReplyToggles(IconType.QUOTES);
                    break;
                }
                case SHAYARIS: {
                    listener.openQuickReplyToggles(IconType.SHAYARIS);
                    break;
                }
                case JOKES: {
                    listener.openQuickReplyToggles(IconType.JOKES);
                    break;
                }
            }
        }
        refreshStrips();
    }

    public void setRightStripValue(int id) {
        if (rightStrip != null) {
            rightStrip.setBackgroundColorAndTint(id);
        }
    }

    /**
     * Returns zero when the listener reports no suggestion slots. Otherwise the result is the
     * strip width minus the pop image width and a 6dp gap (only while the image shows) and minus
     * 12dp of padding. Example at density 2: a 1000px strip with a visible 200px image gives 1000
     * - (200 + 12) - 24 = 764.
     */
    public int getAvailableWidthForSuggestions() {
        int width = 0;
        int suggestionCount = listener.getSuggestionCount();
        if (suggestionCount > 0) {
            width = stripLayout.getWidth() - (popTextView.isShown() ? popTextView.getWidth() + DisplayUtils.dpToPx(6.0f, getContext()) : 0) - DisplayUtils.dpToPx(12.0f, getContext());
        }
        return width;
    }

    /**
     * Takes the configured percentage of (view width - right strip width + 80) and caps it at
     * 72dp. Example: 30% with widths 1080 and 200 gives 0.3 * 960 = 288, capped to 216 at density
     * 3. The result is cached, and it is recomputed only while the cached value is zero.
     */
    public int getPopTextMaxWidth() {
        if (popTextMaxWidth == 0) {
            double width = (double) PopTextState.INSTANCE.getMaxWidthPercent() / 100 * (getWidth() - rightStrip.getWidth() + 80);
            popTextMaxWidth = (int) Math.min(DisplayUtils.dpToPx(72.0f, getContext()), width);
        }
        return popTextMaxWidth;
    }

    public void setSuggestionText(String text) {
        this.suggestionText = text;
    }

    /**
     * Empties the adapter and hides every other part, so that only the centre strip shows.
     */
    public void showCenterStrip() {
        SuggestionStripAdapter adapter = (SuggestionStripAdapter) suggestionsRecycler.getAdapter();
        if (adapter != null) {
            adapter.updateSuggestions(SuggestionInfo.EMPTY, listener.getSuggestionCount());
        }
        suggestionsRecycler.setVisibility(View.GONE);
        popTextView.setVisibility(GONE);
        leftStrip.setVisibility(View.GONE);
        rightStrip.setVisibility(View.GONE);
        centerStrip.setVisibility(View.VISIBLE);
    }

    public void hideCenterStrip() {
        centerStrip.setVisibility(View.GONE);
        stripUpdater.restoreStrips();
    }

    /**
     * The image and the left strip share one slot: if a drawn image and the left strip are both
     * visible, the strip is hidden; otherwise any pending pop animation is cancelled.
     */
    public void syncPopTextVisibility() {
        if (leftStrip != null) {
            if (popTextView != null && suggestionsRecycler != null) {
                if (popTextView.isShown() && popTextView.getDrawable() != null && leftStrip.isShown()) {
                    leftStrip.setVisibility(GONE);
                } else {
                    popTextView.clearAnimation();
                }
            }
        }
    }

    /**
     * The dark-icons flag passed to the icon is the inverse of the current theme being light.
     */
    public void updateIconView(StripIconView iconView) {
        if (listener != null && iconView != null) {
            InputState input = listener.getInputAttributes();
            iconView.bindIcon(listener.getContainerPackageName(), listener.getCurrentKBLanguageCode(), input, !ThemeManager.getInstance().isCurrentThemeLight());
        }
    }

    /**
     * Returns true when no listener is attached, so icons are allowed until there is input context
     * to check them against.
     */
    public boolean isIconAllowed(boolean active, IconType type) {
        if (listener != null) {
            InputState input = listener.getInputAttributes();
            String container = listener.getContainerPackageName();
            String kbLanguageCode = listener.getCurrentKBLanguageCode();
            return StripIconView.Companion.shouldShowIcon(active, type, container, kbLanguageCode, input);
        }
        return true;
    }

    /**
     * Checks the left strip first, so a type present in both strips resolves to its left icon;
     * returns null if either strip is missing.
     */
    public StripIconView getStripIcon(IconType code) {
        if (rightStrip != null && leftStrip != null) {
            StripIconView iconView = leftStrip.getIconView(code);
            if (iconView != null) {
                return iconView;
            }
            return rightStrip.getIconView(code);
        } else {
            return null;
        }
    }


    /**
     * A non-dirty update is dropped when its trimmed text equals the last one; for example, "hi "
     * followed by "hi" is ignored. When the view is hidden, the text is not queued, and the
     * current pop text is dismissed and cleared instead.
     */
    public void updateSuggestions(String suggestion, boolean dirty) {
        if (!dirty && typedText.toString().trim().equals(suggestion.trim())) return;
        if (!BobbleUtils.canShowPopup(getContext())) {
            return;
        }
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(getContext());
        }
        if (subscription == null || !suggestionSubject.hasObservers()) {
            subscribeSuggestions();
        }
        if (isShown()) {
            suggestionSubject.onNext(new Pair<>(suggestion, dirty));
        } else {
            updatePopTextVisibility(false);
        }
    }

    /**
     * The 100ms debounce lets only the last text of a burst render; typing "h", "he", "hel" within
     * 100ms renders only "hel". Rendering runs on the computation scheduler and the result is
     * delivered on the main thread. An error ends the subscription, and updateSuggestions then
     * resubscribes because the subject has no observer.
     */
    private void subscribeSuggestions() {

        subscription = suggestionSubject
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.computation())
                .map(this::buildPopResult)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handlePopResult, this::onPopError);
    }

    /**
     * Runs off the main thread. It drops pending saves and stores the text. It returns None when
     * pop text is neither eligible nor using the default template, when the text is empty, or when
     * it matches the last shared text. Otherwise it renders a bitmap bounded by the max width and
     * the strip height.
     */
    private Optional buildPopResult(Pair<String, Boolean> event) {
        compositeDisposable.clear();
        typedText.setLength(0);
        typedText.append(event.getFirst());
        if (!(PopTextState.INSTANCE.getEligible() || PopTextUtil.Companion.getUseDefault()) || typedText.length() == 0 || lastPopText.equals(typedText.toString().trim())) {
            return Optional.None.INSTANCE;
        }
        return PopTextUtil.Companion.renderPopText(typedText, contextRef, getPopTextMaxWidth(), stripLayout.getHeight());
    }

    /**
     * A usable bitmap (non-null and not recycled) sets popText. The first one zooms in and logs a
     * display; later ones only make sure the image is visible in place of the left strip. The
     * bitmap is applied in a post, after the animation has started. Anything else schedules a
     * dismissal.
     */
    private void handlePopResult(Optional optional) throws JSONException {

        if (optional instanceof Optional.Some && ((Optional.Some<Pair<String, Bitmap>>) optional).getValue().getSecond() != null) {
            popBitmap = ((Optional.Some<Pair<String, Bitmap>>) optional).getValue().getSecond();

            if (popBitmap != null && !popBitmap.isRecycled()) {
                popText = ((Optional.Some<Pair<String, Bitmap>>) optional).getValue().getFirst();
                if (firstPop) {
                    popTextView.startAnimation(zoomInAnimation);
                    PopTextAnalytics.INSTANCE.logPopTextDisplayed(listener.getContainerPackageName(), PopTextUtil.Companion.getMaxWidth());
                    firstPop = false;
                } else {
                    if (popTextView.getVisibility() != VISIBLE || popTextView.getVisibility() != VISIBLE) {
                        popTextView.setVisibility(VISIBLE);
                        if (leftStrip.getVisibility() == VISIBLE) {
                            leftStrip.setVisibility(GONE);
                        }
                    }
                }
                popTextView.post(() -> showPopBitmap());
                return;
            }
        }
        scheduleUpdate();
    }

    private void onPopError(Throwable throwable) {
        scheduleUpdate();
    }

    /**
     * Clearing lastPopText here lets a shared text pop again once another text has been shown.
     * Impressions are logged for the secondary template when one exists, otherwise for the
     * primary. A missing or recycled bitmap, or any exception, dismisses the image.
     */
    private void showPopBitmap() {
        try {
            lastPopText = "";
            Bitmap popBitmap = this.popBitmap;
            if (popBitmap != null && !popBitmap.isRecycled()) {
                popTextView.setImageBitmap(popBitmap);
                popTextView.invalidate();
                if (PopTextUtil.Companion.getSecondaryTemplate() != null) {
                    ImpressionTracker.logMultiple(PopTextUtil.Companion.getSecondaryTemplate().getImpressionTrackers(), null);
                } else {
                    PopTextModelItem template = PopTextUtil.Companion.getPrimaryTemplate();
                    if (template != null) {
                        ImpressionTracker.logMultiple(template.getImpressionTrackers(), null);
                    }
                }
            } else {
                scheduleUpdate();
            }
        } catch (Exception e) {
            scheduleUpdate();
        }
    }

    /**
     * Writes the static flag, so the change applies to every instance.
     */
    public void setStripEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * Hides the centre strip. When the emoji bar is enabled, the list shows only if its adapter
     * has items; otherwise the left strip takes its place unless the pop image is showing. The
     * right strip is shown only for non-editing, non-predicting, non-secure, non-numeric input
     * with suggestions on, and a container package that passes the PackageLists check.
     */
    public void showSuggestionStrip() {
        centerStrip.setVisibility(View.GONE);
        if (EmojiBarController.getInstance().isEmojiEnabled()) {
            suggestionsRecycler.setVisibility(VISIBLE);
            if (suggestionsRecycler.getAdapter() == null || suggestionsRecycler.getAdapter().getItemCount() <= 0) {
                suggestionsRecycler.setVisibility(View.GONE);
                if (!popTextView.isShown()) {
                    leftStrip.setVisibility(VISIBLE);
                }
            } else {
                leftStrip.setVisibility(GONE);
            }
        }
        InputState inputState = EmojiBarController.getInstance().getCurrent().inputState;
        if (inputState.isEditing || inputState.isPredicting || inputState.isSecure || inputState.isNumeric || !inputState.isSuggestionsEnabled) {

        } else {
            if (listener != null && listener.getContainerPackageName() != null && PackageLists.getInstance().isTrusted(listener.getContainerPackageName())) {
                rightStrip.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Restores and then shows the strips; it is skipped entirely while the strip is disabled.
     */
    public void showAfterUpdate() {
        if (!enabled) {
            return;
        }
        resetStrips();
        stripUpdater.showStrips();
    }

    public void resetStrips() {
        stripUpdater.restoreStrips();
    }

    @Override
    public void onClipboardPasted(String text) {
        if (listener != null) {
            listener.pasteClipboard(text);
        }
    }


    public void refreshStripUpdater() {
        if (stripUpdater != null) {
            stripUpdater.updateStrips();
        }
    }

    /**
     * Records whether the suggestion list was showing and marks the icons as changed, then closes
     * the clipboard view and rebuilds both icon lists; applyCustomisation reads these flags
     * afterwards.
     */
    public void prepareCustomisation() {
        CustomisationFlags.topBarShown = suggestionsRecycler != null && suggestionsRecycler.isShown();
        CustomisationFlags.iconsChanged = true;
        refreshStripUpdater();
        if (leftStrip != null) {
            leftStrip.setClipboardViewVisibility(false);
            leftStrip.setupRecycler();
        }
        if (rightStrip != null) {
            rightStrip.setupRecycler();
        }
    }

    /**
     * If the list had been showing, it restores the list, the pop image and the right strip's
     * suggestion mode, and clears both flags. Otherwise, when a pop image still exists, only
     * iconsChanged is cleared. With neither condition, both flags stay set.
     */
    public void applyCustomisation() {
        if (CustomisationFlags.iconsChanged) {
            if (CustomisationFlags.topBarShown) {
                suggestionsRecycler.setVisibility(VISIBLE);
                popTextView.setVisibility(VISIBLE);
                rightStrip.showSuggestions();
                CustomisationFlags.topBarShown = false;
                CustomisationFlags.iconsChanged = false;
            } else if (popTextView.isShown() || popTextView.getDrawable() != null) {
                CustomisationFlags.iconsChanged = false;
                popTextView.setVisibility(VISIBLE);
                rightStrip.notifyDataChanged();
            }
        }
    }

    /**
     * The left strip counts as active only while its clipboard view is visible.
     */
    public boolean isLeftStripActive(){
        if(leftStrip != null){
            return leftStrip.isClipboardVisible();
        }
        return false;
    }

    public void setMicIcon(boolean mic) {

    }

    public void setMenuIcon(boolean gone) {

    }

    /**
     * Refreshes both strips' lists now, and after 200ms updates the right strip's slanted state
     * from the listener's current container, language and input values.
     */
    public void resetStripViews() {
        if (rightStrip != null) {
            rightStrip.notifyDataChanged();
        }
        if (leftStrip != null) {
            leftStrip.notifyDataChanged();
        }
        if (listener != null) {
            Handler delayHandler = new Handler();
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rightStrip != null) {
                        rightStrip.updateSlantedState(listener.getContainerPackageName(), listener.getCurrentKBLanguageCode(), listener.getInputAttributes());
                    }
                    if (delayHandler != null) {
                        delayHandler.removeCallbacks(this);
                    }
                }
            }, 200);
        }
    }

    /**
     * With a pop text present, pending work is cancelled and typedText is emptied, so the next
     * identical text is not dropped as a repeat. When keepText is false, the image is also cleared
     * and a dismissal is logged as "user" if the input restarted, otherwise "system". After that,
     * the left strip is restored if it is hidden and no pop animation is running.
     */
    public void updatePopTextVisibility(boolean keepText) {
        if (Utils2.isPresent(popText)) {
            compositeDisposable.clear();
            typedText.setLength(0);
            if (popTextView != null && !keepText) {
                popTextView.setImageBitmap(null);
                popTextView.setImageDrawable(null);
                String type = listener.isInputRestarted() && Utils2.isPresent(popText) ? "user" : "system";

                PopTextAnalytics.INSTANCE.logPopTextDismissed(popText, type, listener.getContainerPackageName(), PopTextUtil.Companion.getMaxWidth());
                popText = "";
                firstPop = true;

            }
            listener.updatePopTextFont();
        }
        if (!keepText) {
            if (leftStrip.isShown()) {

            } else {
                if (popTextView != null && popTextView.getAnimation() == null) {
                    leftStrip.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Shares the listener with StripUpdater and redraws the strips with the input context it
     * provides.
     */
    public void attachListener(StripListener listener, View mainKeyboardView) {
        this.listener = listener;
        stripUpdater.setListener(listener);
        stripUpdater.updateStrips();
    }

    public void refreshAll() {
        if (stripUpdater != null) {
            stripUpdater.updateStrips();
        }
        invalidate();

    }

    /**
     * Called after every icon action, so no icon stays selected unless the caller reselects it
     * afterwards.
     */
    private void refreshStrips() {
        invalidate();
        leftStrip.deselectAll();
        rightStrip.deselectAll();
    }


    /**
     * The bar colour is the theme's keyboard background blended with the overlay colour.
     */
    public void setBackgroundColorAndTint(int overlay, Theme theme) {
        setBackgroundColor(ColorUtils.blendColors(Color.parseColor(theme.getKeyboardBackgroundColor()), overlay));
    }

    public void setIsWordSuggestionScrollEventSent(boolean value) {
        this.wordScrollSent = value;
    }

    public boolean isWordScrollSent() {
        return this.wordScrollSent;
    }

    public void updateClipboard(boolean show, boolean showCloseButton) {
        if (show) {
            if (!isLeftStripActive()) {
                rightStrip.showSuggestions();
                stripUpdater.updateStrips();
            }
        } else {
            if (isLeftStripActive() && showCloseButton) {
                rightStrip.showMainIcons();
            }
        }
        leftStrip.setClipboardViewVisibility(show);
    }

    /**
     * Only wasViewGone decides the outcome: true maps to VISIBLE and marks the strip visible;
     * false maps to GONE or INVISIBLE, which both hide the strips and clear stripVisible.
     */
    public void updateVisibility(boolean wasViewGone, boolean bottomPaddingChanged) {
        boolean visible = wasViewGone;
        if ((visible ? VISIBLE : bottomPaddingChanged ? GONE : View.INVISIBLE) != VISIBLE) {
            hideStrips();
            stripVisible = false;
        } else {
            stripVisible = true;
        }
    }

    /**
     * The dark flag is false when no theme is loaded.
     */
    public void setSwipeSuggestion(String suggestion) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        boolean isDarkTheme = theme != null && !theme.isLightTheme();
        centerStrip.setText(suggestion, isDarkTheme);
    }

    /**
     * Decides which parts of the bar are visible and keeps them styled for the theme. It holds its
     * owner's strips and reads the owner's private suggestion list directly, and its constructor
     * starts the bar in the hidden state.
     */
    public static class StripUpdater {
        private final SuggestionStripView owner;
        private final LeftStripView leftStrip;
        public RightStripView rightStrip;
        public ImageView popTextView;
        private final CenterStripView centerStrip;
        private boolean hasPendingClear = false;
        private StripListener listener;

        public StripUpdater(SuggestionStripView owner, LeftStripView leftStrip, RightStripView rightStrip, CenterStripView stripView, ImageView popTextView) {
            this.owner = owner;
            this.leftStrip = leftStrip;
            this.rightStrip = rightStrip;
            this.centerStrip = stripView;
            this.popTextView = popTextView;
            hideStrips();
        }

        /**
         * Needs both a listener and a theme. It hides the suggestion list, sets the background
         * (taken directly for image themes, blended for the rest) and shows the centre strip. The
         * left strip returns when the image holds a drawable but is hidden or zero-width, or when
         * a drop view is attached. Finally it restyles the icons and applies the one-shot tutorial
         * reset.
         */
        private void updateStrips() {
            if (listener != null) {
                InputState input = listener.getInputAttributes();
                String container = listener.getContainerPackageName();
                String kbLanguageCode = listener.getCurrentKBLanguageCode();
                Theme theme = ThemeManager.getInstance().getCurrentTheme();
                if (theme != null) {
                    boolean isDarkTheme = !theme.isLightTheme();
                    owner.suggestionsRecycler.setVisibility(View.GONE);
                    if (theme.getThemeType().equals("image")) {
                        owner.setBackgroundColor(Color.parseColor(theme.getSuggestionsBarBackgroundColor()));
                    } else {
                        owner.setBackgroundColorAndTint(Color.parseColor(theme.getSuggestionsBarBackgroundColor()), theme);
                    }

                    centerStrip.setVisibility(VISIBLE);
                    if (((!popTextView.isShown() || popTextView.getWidth() == 0) && popTextView.getDrawable() != null) || CustomisationFlags.dropViewAttached) {
                        leftStrip.setVisibility(VISIBLE);
                        if (popTextView.isShown()) {
                            popTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                    rightStrip.setVisibility(VISIBLE);
                    leftStrip.updateIcons(container, kbLanguageCode, input, isDarkTheme, false);
                    centerStrip.setState(container, kbLanguageCode, input, isDarkTheme);
                    popTextView.setBackgroundResource(isDarkTheme ? R.drawable.background_transparent_rounded_corners_white : R.drawable.background_transparent_rounded_corners_black);
                    rightStrip.updateIcons(container, kbLanguageCode, input, isDarkTheme, false);
                    rightStrip.setBackgroundColorValue(Color.parseColor(theme.getBobbleBar()));

                    if (CustomisationFlags.tutorialShown) {
                        CustomisationFlags.tutorialShown = false;
                        if (leftStrip != null) {
                            leftStrip.resetDrops();
                        }
                        if (rightStrip != null) {
                            rightStrip.resetDrops();
                        }
                    }
                }
            }
        }

        /**
         * updateStrips hides the list first, so the list is shown again here only when the emoji
         * bar is enabled. The left strip is forced visible only when the image holds a drawable
         * that is not shown with a width.
         */
        public void showStrips() {
            updateStrips();
            if (EmojiBarController.getInstance().isEmojiEnabled()) {
                owner.suggestionsRecycler.setVisibility(VISIBLE);
            }
            if ((popTextView.isShown() && popTextView.getWidth() != 0) || popTextView.getDrawable() == null) {

            } else {
                leftStrip.setVisibility(VISIBLE);
            }

            leftStrip.showSuggestions();
            rightStrip.setVisibility(VISIBLE);
            rightStrip.showSuggestions();
        }

        /**
         * The list stays visible only when a clear is pending and the emoji bar is enabled;
         * otherwise it is hidden before the strips are redrawn.
         */
        public void restoreStrips() {
            if (hasPendingClear) {
                if (EmojiBarController.getInstance().isEmojiEnabled()) {
                    owner.suggestionsRecycler.setVisibility(VISIBLE);
                }
                hasPendingClear = false;
            } else {
                owner.suggestionsRecycler.setVisibility(View.GONE);
            }
            updateStrips();
        }

        public void setListener(StripListener listener) {
            this.listener = listener;
        }

        /**
         * Pins the bar and its list to left-to-right layout, so the strips keep their sides
         * whatever the text direction.
         */
        public void forceLtr(boolean isLtr) {
            ViewCompat.setLayoutDirection(owner, View.LAYOUT_DIRECTION_LTR);
            owner.suggestionsRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        /**
         * INVISIBLE keeps the list's space in the layout. With a listener present, the left strip
         * shows unless a sized pop image holds its slot, both strips switch to their main icons,
         * and the centre strip is shown before the restyle.
         */
        public void hideStrips() {
            if (!enabled) {
                return;
            }
            owner.suggestionsRecycler.setVisibility(View.INVISIBLE);
            if (listener != null) {
                if ((popTextView.isShown() && popTextView.getWidth() != 0)) {

                } else {
                    leftStrip.setVisibility(VISIBLE);
                }
                leftStrip.showMainIcons();
                rightStrip.setVisibility(VISIBLE);
                rightStrip.showMainIcons();
                centerStrip.setVisibility(VISIBLE);
                updateStrips();
            }
        }
    }
}
