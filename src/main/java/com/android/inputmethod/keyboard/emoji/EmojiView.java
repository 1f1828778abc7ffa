/*
 * The keyboard's emoji panel: it inflates a ViewPager of emoji pages with a tab strip, a repeating
 * backspace key and a horizontal row of bigmoji suggestions. Suggestion requests move as events on
 * textSubject. They are debounced, fetched from EmojiSuggestionManager on an io thread and stored
 * back in the manager, whose LiveData drives emojiObserver to fill BigmojiAdapter. The first
 * constructor registers this view with KeyboardController and registers the observer forever, and
 * onDetachedFromWindow undoes both, so each attach from that constructor needs its matching
 * detach.
 */
package com.android.inputmethod.keyboard.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.indic.settings.EmojiBarController;
import com.bumptech.glide.Glide;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.acid.ComposingTextBuffer;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.cache2.EmojiCache;
import com.quadarix.bobbleapp.custom.PagerSlidingTabStrip;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AiEmojiPrefs;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.config.EmojiSettings;
import com.quadarix.bobbleapp.speechToTextIme.SpeechActionListener;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class EmojiView extends RelativeLayout implements OnTextSelectedListener, OnStateChangedListener, SpeechActionListener {

    private EmojiSettings emojiSettings;

    private KeyboardController keyboardController;

    /**
     * Replaced by the controller's emoji type in the first constructor; it is passed into each
     * suggestion request.
     */
    private int emojiType = 1;
    private int lastPosition = -1;
    private EmojiPagerAdapter pagerAdapter;
    private KeyboardActionListener keyboardListener;
    /**
     * Replaced by the controller's set in the first constructor and passed only to the first,
     * direct suggestion request.
     */
    private LinkedHashSet<String> recentEmojiIds = new LinkedHashSet<>();

    private RecyclerView suggestionRecyclerView;
    private BigmojiAdapter bigmojiAdapter;
    private Disposable suggestionDisposable;

    /**
     * Each event, even an empty string, asks for a refresh; the value itself is ignored because
     * fetchSuggestions reads ComposingTextBuffer.
     */
    public final PublishSubject<String> textSubject = PublishSubject.create();

    private Observer<List<Pair<String, Object>>> emojiObserver = new Observer<List<Pair<String, Object>>>() {
        public void onSuggestionsChanged(List<Pair<String, Object>> suggestions) {
            // Updates are ignored while bigmojiAdapter is null, which is the case whenever the
            // suggestion row is turned off.
            if (bigmojiAdapter == null || suggestionRecyclerView == null
                    || suggestions == null)
                return;

            // An empty list triggers a reload instead of being shown, so the adapter keeps its
            // earlier items until real ones arrive.
            if (suggestions.isEmpty())
                EmojiSuggestionManager.getInstance().reloadSuggestions();
            else
                bigmojiAdapter.setItems(suggestions);

            // The layout animation runs only once the manager is no longer loading, so it does not
            // replay for results that are still coming in.
            if (!EmojiSuggestionManager.getInstance().loading)
                suggestionRecyclerView.scheduleLayoutAnimation();
        }

        @Override
        public void onChanged(List<Pair<String, Object>> pairs) {
            onSuggestionsChanged(pairs);
        }
    };


    private void setUpBigmojiSuggestion(int type) {
        // All six checks must pass: feature config, supported package, not landscape, not this
        // app's own package, the kill switch, and current settings enabled.
        if (EmojiBarController.getInstance().getSettings().bigmojiConfig.enabled
                && BobbleUtils.isPackageSupported(keyboardController.getCurrentPackage())
                && getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                && !keyboardController.getCurrentPackage().equalsIgnoreCase(AppConstants.applicationId)
                && KillSwitchPref.getInstance().isBigmojiSuggestionEnabled()
                && keyboardController.getCurrentSettings().enabled) {
            // refreshing is set here and cleared in onDetachedFromWindow.
            EmojiSuggestionManager.getInstance().refreshing = true;
            bigmojiAdapter = new BigmojiAdapter(getContext(), type);
            suggestionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            suggestionRecyclerView.setAdapter(bigmojiAdapter);
            setEmojiInsertDelete(type);
        } else {
            // The adapter is cleared so emojiObserver drops later updates, and the row is hidden.
            bigmojiAdapter = null;
            suggestionRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Teardown reverses the constructor: pager, controller listener, adapter, subscription,
        // then manager observer and state.
        pagerAdapter.release();
        keyboardController.setStateChangedListener(null);
        keyboardController = null;
        suggestionRecyclerView.setAdapter(null);
        if (suggestionDisposable != null)
            suggestionDisposable.dispose();
        EmojiSuggestionManager.getInstance().reloadSuggestions();
        // The observer is removed before the field is set to null; observeForever keeps a strong
        // reference, so skipping this would keep the view reachable from the manager.
        EmojiSuggestionManager.getInstance().getEmojiLiveData().removeObserver(emojiObserver);
        EmojiSuggestionManager.getInstance().refreshing = false;
        EmojiSuggestionManager.getInstance().reset();
        // Glide memory is cleared only if BobbleUtils reports the context as alive.
        if (BobbleUtils.isContextAlive(getContext()))
            Glide.get(getContext()).clearMemory();
        emojiObserver = null;
        super.onDetachedFromWindow();
    }

    public void setEmojiInsertDelete(int type) {
        // The null check is reached only when the subject has observers, and those exist only
        // after a subscription has set suggestionDisposable.
        if (textSubject.hasObservers() && !suggestionDisposable.isDisposed()) {
            // If the pipeline is live, an empty event is enough to refresh, and the list scrolls
            // back to its first item.
            textSubject.onNext("");
            if (suggestionRecyclerView != null && suggestionRecyclerView.getAdapter() != null)
                suggestionRecyclerView.scrollToPosition(0);
        } else {
            // Debounce merges bursts: three events 100 ms apart cause one fetch, 400 ms after the
            // last one. Fetch and result both run on io scheduler threads, not the main thread.
            suggestionDisposable = textSubject
                    .debounce(400, TimeUnit.MILLISECONDS)
                    .map(val -> fetchSuggestions(type, val))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(EmojiView::applySuggestions, EmojiView::handleError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            // This first direct request passes true and the recent ids, unlike the debounced
            // requests, which pass false and null.
            EmojiSuggestionManager.getInstance().getEmojiSuggestions(type, ComposingTextBuffer.getInstance().getText(), true, recentEmojiIds);
        }
    }

    public EmojiView(Context context, KeyboardActionListener keyboardListener) {
        super(context);
        this.keyboardListener = keyboardListener;
        keyboardController = KeyboardController.getInstance();
        // The controller is wired up before inflateLayout, since setUpBigmojiSuggestion reads
        // keyboardController while inflating.
        emojiType = keyboardController.getEmojiType();
        recentEmojiIds = keyboardController.getRecentEmojiIds();
        keyboardController.setStateChangedListener(this);
        EmojiSuggestionManager emojiSuggestionManager = EmojiSuggestionManager.getInstance();
        emojiSuggestionManager.getEmojiLiveData().observeForever(emojiObserver);

        // The suggestion limit is set before inflation, so it is in place for the first request
        // made during setup.
        EmojiSuggestionManager.maxSuggestionCount = BobbleApp.getInstance().getBobblePrefs().getMaxEmojiSuggestionCount().get();
        inflateLayout(context);
    }

    private static Object fetchSuggestions(int type, String value) {
        // The event value is ignored; each fetch uses the current composing text.
        return EmojiSuggestionManager.getInstance().getEmojiSuggestions(type, ComposingTextBuffer.getInstance().getText(), false, null);
    }

    private static void applySuggestions(final Object suggestions) {
        // The cast assumes the manager returns a List of String.
        List<String> suggestionsList = (List<String>) suggestions;
        // A null or empty result is dropped, so the suggestions shown before stay in place.
        if (Utils2.hasItems(suggestionsList))
            EmojiSuggestionManager.getInstance().setSuggestionWords(suggestionsList);
    }


    /**
     * Errors are swallowed. An error still ends the Rx stream and the subject loses its observer,
     * so the next setEmojiInsertDelete call takes the resubscribe branch.
     */
    private static void handleError(Throwable error) {

    }

    @Override
    public void onTextSelected(String text) {
        setEmojiInsertDelete(emojiType);
    }

    @Override
    public void onStateChanged(boolean downAnim) {
        // Only pushes an event, so it refreshes an existing pipeline but never creates one.
        textSubject.onNext("");
    }

    @Override
    public void onFinished() {
        setEmojiInsertDelete(emojiType);
    }

    @Override
    public void onViewAction(View view) {

    }

    @SuppressLint("ClickableViewAccessibility")
    private void inflateLayout(@NonNull Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.layout_emojis, this);
            // The layout is updated before its config is read, so the pager gets the current
            // settings.
            EmojiCache.getInstance().updateLayout();
            emojiSettings = EmojiCache.getInstance().getLayoutConfig();
            suggestionRecyclerView = view.findViewById(R.id.bigmojiSuggestionRV);

            ViewPager viewPager = (ViewPager) view.findViewById(R.id.emojiViewPager);
            PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.emojiPagerIndicator);
            tabStrip.setBackgroundDividerDrawn(false);
            ImageView emojiBackspace = (ImageView) view.findViewById(R.id.backspace);
            View separator = view.findViewById(R.id.seperator_suggestion);
            Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
            // With a null theme, the backspace icon, row background and separator keep the look
            // from the layout file.
            if (currentTheme != null) {
                if (currentTheme.isLightTheme()) {
                    @DrawableRes int resId = R.drawable.ic_emoji_icon_delete_light;
                    Drawable backspace = ContextCompat.getDrawable(context, resId);
                    suggestionRecyclerView.setBackgroundColor(Color.WHITE);
                    emojiBackspace.setImageDrawable(backspace);
                    separator.setBackgroundColor(ContextCompat.getColor(context, R.color.separator_view_light));
                } else {
                    @DrawableRes int resId = R.drawable.ic_emoji_icon_delete_dark;
                    Drawable backspace = ContextCompat.getDrawable(context, resId);
                    emojiBackspace.setImageDrawable(backspace);
                    suggestionRecyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
                    separator.setBackgroundColor(ContextCompat.getColor(context, R.color.separator_view_dark));
                }
            }
            // Suggestions are set up before the pager adapter is created.
            setUpBigmojiSuggestion(emojiType);
            pagerAdapter = new EmojiPagerAdapter(context, emojiSettings, keyboardListener,
                    KeyboardController.getInstance().getEmojiType(), this);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);

            // The pager starts on page 0 when there are recent emojis, otherwise on page 1.
            if (!AiEmojiPrefs.getInstance().getRecentEmojis().isEmpty()) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public boolean userScrolling = Boolean.FALSE;
                public int scrollState = ViewPager.SCROLL_STATE_IDLE;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (pagerAdapter != null) {
                        // Each page selection recycles that position in the adapter and records it
                        // in lastPosition.
                        pagerAdapter.recycleItem(position);
                        lastPosition = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    try {
                        // Dragging then settling marks a user scroll; settling then idle clears
                        // it. The previous state is stored after each change so the next
                        // transition can be checked.
                        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                            userScrolling = Boolean.TRUE;
                        } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                            userScrolling = Boolean.FALSE;
                        }
                        scrollState = state;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            });
            KeyRepeatTouchListener onTouchListener = new KeyRepeatTouchListener(context);
            onTouchListener.setKeyboardListener(keyboardListener);
            // This view is set as the speech listener on the backspace repeat handler.
            onTouchListener.setSpeechListener(this);
            emojiBackspace.setOnTouchListener(onTouchListener);
        }
    }

    public EmojiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

}
