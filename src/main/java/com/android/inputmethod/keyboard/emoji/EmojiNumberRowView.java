/*
 * A keyboard top strip that pages between a row of emoji keys and a row of digit keys, with an
 * optional native-ad icon and a campaign banner laid over it. The inner EmojiPagerAdapter builds
 * the two pages on demand and reuses their views. The setEmojiData overloads fill currentEmojis
 * and the parallel emojiSources list, and renderEmojiRow copies them into the key views, whose
 * tags index back into emojiSources. A tap reports to the Listener, while a long press on an emoji
 * runs a CountDownTimer that enlarges a preview and then shares the emoji as an image or
 * animation. Ads arrive through onAdLoaded and setAds and are drawn by updateAdView inside a
 * lazily inflated ViewStub; onDetachedFromWindow releases the ads, subscriptions and pending
 * callbacks.
 */
package com.android.inputmethod.keyboard.emoji;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.emoji2.widget.EmojiTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.indic.KeyFeedback;
import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.indic.settings.KeyboardState;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.appnext.AppNextAdLoader;
import com.android.inputmethod.keyboard.appnext.AppNextAdsCache;
import com.android.inputmethod.latin.emoji.EmojiDictionary;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.google.gson.Gson;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.acid.ComposingTextBuffer;
import com.quadarix.bobbleapp.analytics.AdEvents;
import com.quadarix.bobbleapp.cache2.EmojiCache;
import com.quadarix.bobbleapp.custom.CustomViewPager;
import com.quadarix.bobbleapp.custom.RoundCornerImageView;
import com.quadarix.bobbleapp.data.Campaign;
import com.quadarix.bobbleapp.listeners.ContentUriChecker;
import com.quadarix.bobbleapp.intent.IntentActionHandler;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.PackageLists;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AdPrefs;
import com.quadarix.bobbleapp.prefs.ContentPrefs;
import com.quadarix.bobbleapp.prefs.EmojiAsStickerPrefs;
import com.quadarix.bobbleapp.prefs.IntentPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.config.EmojiSettings;
import com.skyfishjy.library.RippleBackground;
import com.quadarix.bobbleapp.staticcontent.StickerContentLoader;
import com.quadarix.bobbleapp.util.AdUnitIds;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppConstants2.ItemCount;
import com.quadarix.bobbleapp.util.BitmapUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.TypingStats;
import com.quadarix.bobbleapp.util.UriUtils;
import com.quadarix.bobbleapp.util.Utils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiNumberRowView extends LinearLayout implements AppNextAdLoader.AdLoadCallback {
    /**
     * Kept from the constructor and used for inflation, drawables, Glide and the bitmap and share
     * helpers throughout the class.
     */
    private final Context context;
    private Listener listener;
    /**
     * Passed to Emoji.isSupportedForType and EmojiDictionary to filter and fetch emoji; it stays 0
     * until setEmojiType is called.
     */
    private int emojiType;
    /**
     * Page 0 view, inflated once by the adapter and re-added to the pager each time that page is
     * instantiated.
     */
    private View emojiRow;
    /**
     * Page 1 view, inflated again by the adapter whenever the theme's lightness no longer matches
     * numberRowLightTheme.
     */
    private View numberRowView;
    private View rootView;

    /**
     * Holds the two event-bus subscriptions made in initView and is disposed in
     * onDetachedFromWindow.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Collects ads from the current loadAds session; onAdLoaded hands the batch on only when it
     * reaches five.
     */
    private List<NativeAd> loadedAds = new ArrayList<>();
    /**
     * A fresh random UUID per loadAds call, passed to the loader and reported again in the ad
     * click event.
     */
    private String sessionId;
    private AppNextAdLoader adLoader;

    /**
     * Chooses which of the held ads updateAdView binds on each refresh.
     */
    private final Random random = new Random();

    // Ad View
    private ViewStub adStub;
    private RelativeLayout adContainer;
    private NativeAdView adView;
    private RoundCornerImageView adIcon;
    private NativeAd currentAd;

    /**
     * Last scroll state seen by the page listener, compared with the new state to tell a user drag
     * from a programmatic page change.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean pageDragged = false;
    /**
     * Container of the emoji key views; it stays null until the adapter instantiates page 0, and
     * the second setEmojiData overload and the tutorial check it before use.
     */
    private LinearLayout emojiRowLayout;

    private EmojiPagerAdapter pagerAdapter;
    private CustomViewPager pager;
    private View pagerMenu;
    private AppCompatImageView firstPageIcon;
    private AppCompatImageView secondPageIcon;
    /**
     * Dot drawables are cached per theme; the pair for the other theme is nulled on each refresh
     * so a theme switch loads fresh ones.
     */
    private Drawable lightSelectedDot;
    private Drawable lightUnselectedDot;
    private Drawable darkSelectedDot;
    private Drawable darkUnselectedDot;

    /**
     * Runs notifyRunnable for setPageType; all of its pending callbacks are removed on detach.
     */
    private Handler handler = new Handler();

    private String[] numberKeys = {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"
    };

    private String[] defaultEmojis = {
            "\uD83D\uDE18", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDC8B", "\uD83D\uDC4C", "\uD83D\uDE2D", "\uD83D\uDE01", "\uD83D\uDC4D", "\uD83D\uDE4F"
    };

    /**
     * Digit labels rendered on page 1, one key each.
     */
    private ArrayList<String> numberKeyList = new ArrayList<String>(Arrays.asList(numberKeys));
    /**
     * Emoji shown on page 0; entry i is drawn by child i of emojiRowLayout, whose tag is i.
     */
    private ArrayList<String> currentEmojis = new ArrayList<String>(Arrays.asList(defaultEmojis));

    private List<NativeAd> nativeAds = new ArrayList<>();

    /**
     * Records whether the most recently created digit key used the light theme; the adapter
     * compares it with the current theme to decide whether page 1 must be rebuilt.
     */
    private boolean numberRowLightTheme;

    /**
     * Default emoji plus any added by setInitialEmojis; the HashSet overload of setEmojiData uses
     * it to choose suggested emoji and to filter stored recents.
     */
    private ArrayList<String> defaultEmojiList = new ArrayList<String>(Arrays.asList(defaultEmojis));
    /**
     * Fallback pool for the HashSet overload of setEmojiData; entries taken from it are labelled
     * "global".
     */
    private HashSet<String> globalEmojis = new HashSet<String>(Arrays.asList(defaultEmojis));

    /**
     * Slot budgets for the HashSet overload: suggestedCount slots are held for suggested emoji and
     * recentCount bounds the OTF slots; both are replaced by setInitialEmojis.
     */
    private int suggestedCount = 4, recentCount = 0;
    /**
     * Source label per emoji slot, read by position from each key's tag for logging and sharing;
     * initView seeds it with one empty label per default emoji.
     */
    private ArrayList<String> emojiSources = new ArrayList<>(10);

    /**
     * Touch handler for the tutorial pointer popup: it dismisses both tutorial popups, logs the
     * reason and the elapsed display time, and returns true so the touch is consumed.
     */
    private static boolean onTutorialTouch(PopupWindow pointerPopup, PopupWindow poppyPopup, long displayTime, View v, MotionEvent event) {
        if (pointerPopup.isShowing())
            pointerPopup.dismiss();

        if (poppyPopup.isShowing())
            poppyPopup.dismiss();

        try {
            JSONObject properties = new JSONObject();
            properties.put("reason", "user_clicked_somewhere");
            properties.put("duration", System.currentTimeMillis() - displayTime);
            EventLogger2.getInstance().logEvent("kb_home", "content", "disappeared_emoji_as_sticker_tutorial", properties.toString(), System.currentTimeMillis(), ItemCount.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Number of ads currently held for display; 0 when the list is null.
     */
    public int getNativeAdSize() {
        if (nativeAds == null) {
            return 0;
        }
        return nativeAds.size();
    }

    /**
     * Forwards each page selection to the listener together with the drag flag and redraws the
     * page dots.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position, pageDragged);
                }
                updatePageIndicators();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging followed by settling marks a user swipe. A programmatic
                // setCurrentItem goes straight from idle to settling, so pageDragged stays false
                // for it. onPageSelected fires while settling, so the listener receives the right
                // flag.
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                    pageDragged = true;
                } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                    // Settling into idle ends the gesture, so the next programmatic page change
                    // reports false.
                    pageDragged = false;
                }
                // Saved after the comparisons above so the next callback compares against this
                // state.
                scrollState = state;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

    /**
     * Releases everything the view holds once it leaves the window: each ad is destroyed and the
     * list cleared, the stored ad-call timestamp is reset, the bus subscriptions are disposed, and
     * pending handler callbacks are dropped so notifyRunnable cannot touch the pager afterwards.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(nativeAds!=null){
            for (NativeAd nativeAd : nativeAds) {
                nativeAd.destroy();
            }
            nativeAds.clear();
            AdPrefs.getInstance().resetLastAppnextIconAdsCallTimestamp();
        }
        // A disposed CompositeDisposable also disposes anything added to it later, so the
        // subscriptions from initView cannot be restored on this instance.
        disposables.dispose();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Callbacks raised from onEmojiClicked and the page listener; onEmojiReplaced receives the
     * same timestamp id written into the emoji click event.
     */
    public interface Listener {
        void onPageSelected(int pageNumber, boolean pageDragged);

        void onEmojiReplaced(long timestamp);

        void onNumberUsed(String value);

        void onEmojiUsed(String value);
    }

    /**
     * Page choice for setPageType: TYPE_EMOJI shows page 0, TYPE_NUMBER shows page 1 without
     * smooth scrolling, and TYPE_BLANK hides the pager and the ad container.
     */
    public enum EmojiType {
        TYPE_EMOJI, TYPE_NUMBER, TYPE_BLANK
    }

    /**
     * Each constructor stores the context before initView, because initView uses it to obtain the
     * inflater.
     */
    public EmojiNumberRowView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EmojiNumberRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public EmojiNumberRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setEmojiType(int emojiType) {
        this.emojiType = emojiType;
    }

    /**
     * Appends the given emoji to defaultEmojiList and reads the slot budgets from preferences,
     * defaulting to 4 suggested and 0 recent. The recent budget is capped at the maximum row size
     * minus the suggested budget; with a maximum of 8, 4 suggested and a stored 6, recentCount is
     * min(4, 6) = 4.
     */
    public void setInitialEmojis(ArrayList<String> initialEmojis) {
        defaultEmojiList.addAll(initialEmojis);
        suggestedCount = BobbleApp.getInstance().getBobblePrefs().emojiSuggestionCount().read(4);
        recentCount = Math.min(KeyboardPrefs.getInstance().getMaxEmojiCount() - suggestedCount, BobbleApp.getInstance().getBobblePrefs().recentEmojiCount().read(0));
    }

    public void setListener(Listener l) {
        this.listener = l;
    }

    /**
     * Inflates the row layout into this view, wires the pager before its listener, reads the
     * sticker settings, seeds the source labels and prepares the ad stub; nothing happens if the
     * inflater service is unavailable.
     */
    private void initView() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null) {
            rootView = li.inflate(R.layout.layout_emoji_number_row, this);
            pager = (CustomViewPager) this.findViewById(R.id.viewPager);
            pagerMenu = this.findViewById(R.id.pagerMenu);
            firstPageIcon = (AppCompatImageView) this.findViewById(R.id.firstPage);
            secondPageIcon = (AppCompatImageView) this.findViewById(R.id.secondPage);

            pagerAdapter = new EmojiPagerAdapter();
            pager.setAdapter(pagerAdapter);
            setupViewPager(pager);
            loadEmojiSettings();
            // One empty label per default emoji so that a key's tag can index emojiSources before
            // setEmojiData writes real labels.
            for (String str : defaultEmojis) {
                emojiSources.add("");
            }

            // Runs once at construction; the bus subscriptions below repeat it later.
            initAdStub();

            // The work sits in doOnComplete and subscribe is given no item handler, so initAdStub
            // runs only when each stream completes, not on every event.
            disposables.add(BobbleApp.getInstance().bus().keyboardRefreshEvents().observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> {
                        initAdStub();
                    }).subscribe());

            disposables.add(BobbleApp.getInstance().bus().adRefreshEvents().observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> {
                        initAdStub();
                    }).subscribe());
        }
    }

    /**
     * Finds the ad slot; while it is still an uninflated ViewStub, registers onAdInflated and
     * inflates it only when both BobbleUtils checks pass. Once inflated, the id no longer resolves
     * to a ViewStub, so the stub is never inflated twice; updateAdView then runs in every case.
     */
    private void initAdStub() {
        View v = findViewById(R.id.adIconLayout);
        if (v instanceof ViewStub) {
            adStub = (ViewStub) v;
            adStub.setOnInflateListener(this::onAdInflated);
            if (BobbleUtils.alwaysFalse()) {
                if (BobbleUtils.alwaysTrue(getContext())) {
                    adStub.inflate();
                }
            }
        }
        updateAdView();
    }

    /**
     * Stores the inflated root so updateAdView, showAdContainer and hideAdContainer can reach it,
     * and picks its background by theme lightness, treating a missing theme as not light.
     */
    private void onAdInflated(ViewStub stub, View inflated) {
        adContainer = (RelativeLayout) inflated;
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        if ((currentTheme != null) && (currentTheme.isLightTheme())) {
            adContainer.setBackgroundResource(R.drawable.background_appnext_ad_emoji_dark);
        } else {
            adContainer.setBackgroundResource(R.drawable.background_appnext_ad_emoji_light);
        }
    }

    /**
     * Shows one held ad in the container, or hides the container when it has not been inflated,
     * ads are not allowed for the current package, or the keyboard is hiding.
     */
    private void updateAdView() {
        KeyboardState keyboardState = EmojiBarController.getInstance().getKeyboardState();
        boolean isKeyboardHiding = KeyboardController.getInstance().isKeyboardHiding(keyboardState.inputState);
        if (adContainer == null || !BobbleUtils.canShowAds(KeyboardController.getInstance().getCurrentPackageName()) || isKeyboardHiding) {
            hideAdContainer();
            return;
        }
        if (nativeAds != null && nativeAds.size() > 0) {
            // The index is uniform over the held ads; with three ads, nextInt(3) yields 0, 1 or 2.
            int randomIndex = random.nextInt(nativeAds.size());
            NativeAd ad = nativeAds.get(randomIndex);
            // Binding is redone only for a different ad or a hidden container, so drawing the same
            // ad on a visible container again leaves it untouched.
            if (currentAd != ad || adContainer.getVisibility() == View.GONE) {
                currentAd = ad;
                // The ad view and icon are looked up once and cached for later binds.
                if (adView == null) {
                    adView = adContainer.findViewById(R.id.adView);
                }
                if (adIcon == null) {
                    adIcon = adContainer.findViewById(R.id.iconImageView);
                }
                if (adIcon != null) {
                    ad.downloadAndDisplayImage(context, adIcon, ad.getIconURL());
                }

                ad.setPrivacyPolicyVisibility(1);
                ad.setNativeAdView(adView);
                adContainer.setVisibility(View.VISIBLE);
                // The listener is replaced on each bind so the click event reports the ad now on
                // screen.
                adContainer.setOnClickListener(view -> onAdClicked(ad, view));
            }
        } else {
            // With no ads held, the container is hidden rather than left showing a stale ad.
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the long-press preview and nulls the field, so the share paths skip key feedback
     * when no preview is showing.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Passes "Stop" to KeyFeedback.playAudio; playAudioForEmoji calls this before deciding whether
     * to play anything.
     */
    private void stopAudio() {
        KeyFeedback.getInstance().playAudio("Stop", false);
    }

    /**
     * Replaces the defaultEmojis array with the cached list; only the empty-data branch of the
     * HashSet setEmojiData reads that array afterwards, while defaultEmojiList and globalEmojis
     * keep their values from construction.
     */
    public void refreshEmojiCache() {
        defaultEmojis = EmojiCache.getInstance().getEmojis();
    }

    /**
     * Only acts when ads are held: clears them, zeroes the stored timestamp, makes the adapter
     * rebuild its pages, lets updateAdView hide the now empty container, and returns the pager to
     * the emoji page.
     */
    public void resetAds() {
        if (nativeAds.size() != 0) {
            nativeAds.clear();
            AdPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(0);
            AdPrefs.getInstance().apply();
            pagerAdapter.notifyDataSetChanged();
            updateAdView();
            setPageType(EmojiType.TYPE_EMOJI, true, false);
        }
    }

    /**
     * Redraws the dropdown arrow and the two page dots for the current theme, filled dot on the
     * current page; with only two pages, items 0 and 1 are the only cases.
     */
    public void updatePageIndicators() {
        int currentItem = this.pager.getCurrentItem();
        Theme theme = ThemeManager.getInstance().getCurrentTheme();

        if (pagerAdapter != null) {
            loadArrowIcon(pagerAdapter.dropdownIcon, theme != null && theme.isLightTheme());
        }

        if ((theme != null) && (theme.isLightTheme())) {
            darkSelectedDot = null;
            darkUnselectedDot = null;
            if (lightSelectedDot == null) {
                lightSelectedDot = ContextCompat.getDrawable(context, R.drawable.circle_emojirow_sel);
            }
            if (lightUnselectedDot == null) {
                lightUnselectedDot = ContextCompat.getDrawable(context, R.drawable.circle_emojirow_unsel);
            }
            if (currentItem == 0) {
                firstPageIcon.setImageDrawable(lightSelectedDot);
                secondPageIcon.setImageDrawable(lightUnselectedDot);
            } else if (currentItem == 1) {
                secondPageIcon.setImageDrawable(lightSelectedDot);
                firstPageIcon.setImageDrawable(lightUnselectedDot);
            }
        } else {
            lightSelectedDot = null;
            lightUnselectedDot = null;
            if (darkSelectedDot == null) {
                darkSelectedDot = ContextCompat.getDrawable(context, R.drawable.circle_emojirow_sel_dark);
            }
            if (darkUnselectedDot == null) {
                darkUnselectedDot = ContextCompat.getDrawable(context, R.drawable.circle_emojirow_unsel_dark);
            }
            if (currentItem == 0) {
                firstPageIcon.setImageDrawable(darkSelectedDot);
                secondPageIcon.setImageDrawable(darkUnselectedDot);
            } else if (currentItem == 1) {
                secondPageIcon.setImageDrawable(darkSelectedDot);
                firstPageIcon.setImageDrawable(darkUnselectedDot);
            }
        }
    }

    /**
     * Copies the long-press timing and sticker sizing from the cached layout config. Setting
     * longPressMultiplier to -1 turns the long-press sticker feature off: onEmojiTouch,
     * onEmojiLongPress and showEmojiStickerTutorial all check for it. With a multiplier of 5 and a
     * tick of 300 ms, a long press runs 1500 ms and ticks every 300 ms.
     */
    public void loadEmojiSettings() {
        EmojiSettings emojiSettings = EmojiCache.getInstance().getLayoutConfig();
        longPressMultiplier = emojiSettings.getLongPressMultiplier();
        tickInterval = emojiSettings.getTickInterval();
        stickerSize = emojiSettings.getStickerSize();
        minWidth = emojiSettings.getMinWidth();

        if (!EmojiBarController.getInstance().getKeyboardState().inputState.stickerSupported || !BobbleUtils.alwaysTrue(context)) {
            longPressMultiplier = -1;
        }
    }

    /**
     * Tries to commit the emoji's animated file through the content URI path; the file must exist
     * and be smaller than the configured share size. On success it counts the share, marks the
     * feature used, logs and gives key feedback, then returns; any failed step falls through to
     * shareStickerImage so a still image is sent instead.
     */
    private void shareAnimatedEmoji(String s, String suggestionSource) {
        playAudioForEmoji(s);
        String emojiFolder = EmojiCache.getInstance().getWebpUrls().get(s);
        if (FileUtils.isResourceExists(context, emojiFolder) && new File(emojiFolder).length() < ContentPrefs.getInstance().getMaxAnimatedWebpShareSize()) {
            Uri emojiFolderUri = BobbleUtils.getFileUri(context, emojiFolder);
            ContentUriChecker contentUriChecker = KeyboardController.getInstance();
            if ((emojiFolderUri != null) && (contentUriChecker != null) && (contentUriChecker.commitContent(emojiFolderUri, ""))) {
                ContentPrefs.getInstance().incrementBigmojiShares();
                EmojiAsStickerPrefs.getInstance().setDidUserUseFeature(true);
                logEmojiShared(s, suggestionSource);
                if (popupWindow != null) {
                    KeyFeedback.getInstance().onKeyPress(-1, popupWindow.getContentView());
                }
                return;
            }
        }
        shareStickerImage(s, suggestionSource);
    }

    /**
     * Logs a bigmoji_shared event with a recent-emoji flag, then fires the impression trackers
     * cached for that emoji if any; exceptions are caught so logging cannot interrupt a share.
     */
    private void logEmojiShared(String emoji, String suggestionSource) {
        try {
            boolean isRecent = EmojiDictionary.isRecentEmoji(emoji, emojiType);
            final JSONObject data = new JSONObject();
            data.put("emoji_id", emoji);
            data.put("session_id", BobbleKeyboard.sUniqueSessionId);
            data.put("shared_package", KeyboardController.getInstance().getCurrentPackageName());
            data.put("is_recent", isRecent ? 1 : 0);
            EventLogger2.getInstance().logEvent("kb_emoji_bar", "content", "bigmoji_shared", data.toString(), System.currentTimeMillis(), ItemCount.THREE);
            HashMap<String, String> emojiImpressions = EmojiCache.getInstance().getImpressionTrackers();
            if (emojiImpressions != null && emojiImpressions.get(emoji) != null) {
                ImpressionTracker.logMultiple(StickerContentLoader.parseImpressions(emojiImpressions.get(emoji)), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each ad loaded in the current loadAds session and updates the stored timestamp per
     * ad. Only the arrival that brings the list to exactly five caches the batch and applies a
     * copy of it, so later changes to loadedAds do not alter nativeAds; a session that yields
     * fewer than five shows nothing.
     */
    @Override
    public void onAdLoaded(NativeAd ad) {
        try {
            loadedAds.add(ad);
            AdPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(System.currentTimeMillis());
            AdPrefs.getInstance().apply();
            if (loadedAds.size() == 5) {
                try {
                    AppNextAdsCache.getInstance().setAds(loadedAds);
                    setAds(new ArrayList<>(loadedAds), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdError(String zoneId, NativeAd ad, AppnextError appnextError) {
        //If ads failed to load, then don't do anything.
    }

    /**
     * Hides the ad container if it has been inflated; does nothing before that.
     */
    public void hideAdContainer() {
        if (adContainer != null) {
            adContainer.setVisibility(GONE);
        }
    }

    /**
     * The first call creates one key per entry; later calls rewrite only the text that changed, in
     * order, and need at least as many children as entries. A tag is the first index of the
     * entry's text, which equals its position because the digits are distinct.
     */
    private void renderNumberRow(LinearLayout numberRowLayout, List<String> dataSet) {
        DebugLog.log("ENVL numberRowRenderer called with layout children = " + numberRowLayout.getChildCount() + ", list = " + dataSet);
        if (numberRowLayout.getChildCount() == 0) {
            for (String txt : dataSet) {
                numberRowLayout.addView(createEmojiView(txt, dataSet.indexOf(txt), false));
            }
        } else {
            int i = 0;
            for (String text : dataSet) {
                TextView child = (TextView) numberRowLayout.getChildAt(i);
                if (!text.equals(child.getText().toString())) {
                    child.setText(text);
                }
                i++;
            }
        }
    }

    /**
     * Same create-or-update scheme as renderNumberRow, after cutting the list to the maximum row
     * size; with a maximum of 8, a 12-entry list renders its first 8.
     */
    private void renderEmojiRow(LinearLayout emojiLayout, List<String> dataSet) {
        int limit = KeyboardPrefs.getInstance().getMaxEmojiCount();
        if (dataSet.size() > limit) {
            dataSet = dataSet.subList(0, limit);
        }
        DebugLog.log("ENVL emojiRowRenderer called with layout children = " + emojiLayout.getChildCount() + ", list = " + dataSet);
        // Tags come from indexOf, so a repeated emoji would take the tag of its first occurrence.
        if (emojiLayout.getChildCount() == 0) {
            for (String txt : dataSet) {
                emojiLayout.addView(createEmojiView(txt, dataSet.indexOf(txt), true));
            }
        } else {
            // Only the text changes on this path, so child i keeps tag i; when the list is shorter
            // than the children, the extra children keep their old text.
            int i = 0;
            for (String text : dataSet) {
                TextView child = (TextView) emojiLayout.getChildAt(i);
                if (!text.equals(child.getText().toString())) {
                    child.setText(text);
                }
                i++;
            }
        }
    }

    /**
     * Number of timer ticks in a long press; -1 means the long-press sticker feature is off.
     */
    private int longPressMultiplier = -1;
    /**
     * Milliseconds between long-press timer ticks.
     */
    private int tickInterval = 300;
    private CountDownTimer stickerTimer;
    /**
     * Sticker size and minimum width, passed with zoomLevel to BitmapUtils when the shared image
     * is rendered.
     */
    private int stickerSize = 512;
    private int minWidth = 100;
    /**
     * Starts at 1, rises on each timer tick and is reset by resetEmojiAnimation; it sizes the
     * rendered sticker and decides whether emoji audio plays.
     */
    private int zoomLevel = 1;
    /**
     * True from the start of a long press until resetEmojiAnimation, so a release can finish the
     * press early.
     */
    private boolean stickerShowing = false;
    /**
     * Elapsed-realtime mark of the last long press; another press within 1200 ms of it is ignored.
     */
    private long lastStickerTime = 0;
    private EmojiTextView stickerView;
    private Point downPoint = new Point(0, 0);
    private Point upPoint = new Point(0, 0);
    /**
     * Long-press preview popup, non-null only while it is shown.
     */
    private PopupWindow popupWindow;

    /**
     * Grows the view to four times its size and lifts it 194 px over the whole long-press time, so
     * the growth ends when the timer does; with 5 ticks of 300 ms that is 1500 ms. The
     * side-to-side shake cycles every 50 ms and reverses on each of its 50 repeats.
     */
    private void animateToSticker(TextView view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 4f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 4f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", -194f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0f, 3f, 5f, 3f, 0f, -3f, -5f, -3f, 0f);
        scaleX.setDuration(tickInterval * longPressMultiplier);
        scaleY.setDuration(tickInterval * longPressMultiplier);
        translationY.setDuration(tickInterval * longPressMultiplier);
        translationX.setRepeatCount(50);
        translationX.setRepeatMode(ValueAnimator.REVERSE);
        translationX.setDuration(50);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).with(translationY).with(translationX);
        animatorSet.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createEmojiView(String text, int tag, boolean isEmoji) {
        TextView textView;
        if (isEmoji) {
            textView = new EmojiTextView(context);
        } else {
            textView = new TextView(context);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        textView.setTag(tag);
        if (isEmoji) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        }
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();

        if ((currentTheme != null) && (currentTheme.isLightTheme())) {
            textView.setTextColor(Color.BLACK);
            if (!isEmoji) {
                numberRowLightTheme = true;
            }
        } else {
            textView.setTextColor(Color.WHITE);
            if (!isEmoji) {
                numberRowLightTheme = false;
            }
        }

        if (currentTheme != null) {
            textView.setBackground(createEmojiBackground(currentTheme));
        }
        // Key click sounds follow the user's key-sound setting.
        textView.setSoundEffectsEnabled(KeyboardController.getInstance().getImeService().getSettings().getCurrent().keySoundEnabled);
        textView.setOnClickListener(view -> onEmojiClicked(textView, isEmoji, view));
        if (isEmoji) {
            try {
                textView.setOnLongClickListener(view -> onEmojiLongPress(textView, view));
                // onEmojiTouch returns false, so the click and long-click handling still receive
                // the same events.
                textView.setOnTouchListener((view, event) -> onEmojiTouch(view, event));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return textView;
    }

    /**
     * Takes the animated path only when the current package passes BobbleUtils.isWhatsAppPackage
     * and the emoji has an animation entry; every other case shares a still image.
     */
    private void sendEmoji(String s, String suggestionSource) {
        String packageName = KeyboardController.getInstance().getCurrentPackageName();
        boolean isMediaSupported = packageName != null && BobbleUtils.isWhatsAppPackage(packageName);
        boolean hasAnimation = EmojiCache.getInstance().getWebpUrls().containsKey(s);
        DebugLog.log("BigMojiDebugging", "For txt:" + s + ":hasAnimation:" + hasAnimation);
        if (isMediaSupported && hasAnimation) {
            DebugLog.log("BigMojiDebugging", "Sending animation For txt:" + s);
            shareAnimatedEmoji(s, suggestionSource);
        } else {
            DebugLog.log("BigMojiDebugging", "Sending sticker For txt:" + s);
            shareEmoji(s, suggestionSource);
        }
    }

    /**
     * Renders the emoji to a 512 square bitmap, preferring its cached image file and falling back
     * to drawing the text when no file is listed or loading returns null. It then saves the bitmap
     * and shares it to the current app, returning silently if either the bitmap or the saved URI
     * is null.
     */
    private void shareStickerImage(String s, String suggestionSource) {
        Bitmap resource;
        Bitmap temp;
        if (EmojiCache.getInstance().getImageUrls().containsKey(s)) {
            temp = BitmapUtils.loadScaledFile(EmojiCache.getInstance().getImageUrls().get(s), zoomLevel, stickerSize, minWidth, longPressMultiplier);
            if (temp != null) {
                resource = BitmapUtils.centerInSquare(temp, 512, s, context);
            } else {
                temp = BitmapUtils.textToBitmap(s, zoomLevel, stickerSize, minWidth, longPressMultiplier);
                resource = BitmapUtils.centerInSquare(temp, 512, s, context);
            }
        } else {
            temp = BitmapUtils.textToBitmap(s, zoomLevel, stickerSize, minWidth, longPressMultiplier);
            resource = BitmapUtils.centerInSquare(temp, 512, s, context);
        }
        if (resource == null)
            return;

        Uri imageUri = BobbleUtils.saveImageAndGetUri(context, resource);

        if (imageUri == null)
            return;
        ContentPrefs.getInstance().incrementBigmojiShares();
        BobbleUtils.shareSticker(context, KeyboardController.getInstance().getCurrentPackageName(), "", imageUri, KeyboardController.getInstance());
        if (popupWindow != null) {
            KeyFeedback.getInstance().onKeyPress(-1, popupWindow.getContentView());
        }
        EmojiAsStickerPrefs.getInstance().setDidUserUseFeature(true);
        logEmojiShared(s, suggestionSource);
    }

    /**
     * While long-press stickers are enabled, records where a touch started and ended and, on
     * release or cancel, stops the timer. The handler always returns false so the view's own click
     * and long-click handling continue.
     */
    private boolean onEmojiTouch(View view, MotionEvent event) {
        if (longPressMultiplier != -1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downPoint = new Point((int) event.getX(), (int) event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                upPoint = new Point((int) event.getX(), (int) event.getY());

                // Cancelling stops both further ticks and the timer's own onFinish.
                if (stickerTimer != null) {
                    stickerTimer.cancel();
                }

                double diff = Math.sqrt(Math.pow(downPoint.x - upPoint.x, 2) + Math.pow(downPoint.y - upPoint.y, 2));

                // If the preview is still up, onFinish is called directly so releasing early sends
                // the sticker at the zoom reached so far. When the timer already finished on its
                // own, resetEmojiAnimation has cleared stickerShowing, so the emoji is not sent
                // twice.
                if (stickerShowing) {
                    stickerTimer.onFinish();
                }
            }
        }
        return false;
    }

    /**
     * Logs every long press, then starts the sticker preview only when allowed. Returning false
     * leaves the long press unhandled, so lifting the finger still performs a normal click that
     * types the emoji. On success it inflates the preview, starts the timer and animation, and
     * returns true.
     */
    private boolean onEmojiLongPress(TextView textView, View v) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("emoji_id", textView.getText().toString());
            properties.put("type", emojiSources.get(Integer.parseInt(textView.getTag().toString())));
            properties.put("package_name", KeyboardController.getInstance().getCurrentPackageName());
            properties.put("hold_time", ViewConfiguration.getLongPressTimeout());
            properties.put("position", currentEmojis.indexOf(textView.getText().toString()));
            EventLogger2.getInstance().logEvent("kb_home", "content", "long_press_emoji_bar", properties.toString(), System.currentTimeMillis(), ItemCount.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rejects presses within 1200 ms of the last started preview and every press while the
        // feature is off.
        if ((SystemClock.elapsedRealtime() - lastStickerTime < 1200) || (longPressMultiplier == -1)) {
            return false;
        }
        KeyboardState keyboardState = EmojiBarController.getInstance().getKeyboardState();

        // The input field, the target package's sticker support and this app's own package each
        // block the preview.
        if (!keyboardState.inputState.stickerSupported) {
            return false;
        }

        if (!PackageLists.getInstance().isStickerSupported(KeyboardController.getInstance().getCurrentPackageName())) {
            return false;
        }
        if (KeyboardController.getInstance().getCurrentPackageName().equalsIgnoreCase(AppConstants.applicationId)) {
            return false;
        }
        View inflatedView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_emoji_as_sticker, null);
        stickerView = inflatedView.findViewById(R.id.popup_emoji_sticker_view);
        // The timer runs longPressMultiplier ticks of tickInterval ms, raising zoomLevel as it
        // goes.
        stickerTimer = new CountDownTimer(longPressMultiplier * tickInterval, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished != 1) {
                    zoomLevel++;
                }
            }

            @Override
            public void onFinish() {
                try {
                    // A tag beyond the known labels falls back to the "global_and_suggested"
                    // label.
                    if (Integer.parseInt(textView.getTag().toString()) < emojiSources.size()) {
                        sendEmoji(textView.getText().toString(), emojiSources.get(Integer.parseInt(textView.getTag().toString())));
                    } else {
                        sendEmoji(textView.getText().toString(), "global_and_suggested");
                    }
                    resetEmojiAnimation(stickerView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Plays the emoji's sound for the press itself; playAudioForEmoji may play it again on
        // send.
        KeyFeedback.getInstance().playAudio(textView.getText().toString(), false);
        lastStickerTime = SystemClock.elapsedRealtime();
        // Resetting first dismisses any earlier preview and clears stickerShowing, so it must come
        // before the flag is set.
        resetEmojiAnimation(stickerView);
        stickerShowing = true;
        stickerView.setText(textView.getText().toString());
        Rect newPosition = new Rect();
        v.getGlobalVisibleRect(newPosition);
        // The preview is three keys wide and nine keys tall, placed one key width to the left and
        // 5.5 key heights above the key. For a 40 by 50 px key at left 100 and top 800, the popup
        // is 120 by 450 px at x 60, y 525.
        popupWindow = new PopupWindow(inflatedView, v.getWidth() * 3, v.getHeight() * 9, false);
        popupWindow.setAnimationStyle(R.style.popup_window_animation);
        popupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, newPosition.left - v.getWidth(), (int) (newPosition.top - v.getHeight() * 5.5));
        // Timer and growth animation start together so the enlarged preview is complete when the
        // timer finishes.
        stickerTimer.start();
        animateToSticker(stickerView);
        return true;
    }

    /**
     * Ends a preview: dismisses the popup, clears stickerShowing, snaps scale and vertical offset
     * back to their defaults with zero-length animators, and sets zoomLevel back to 1.
     */
    private void resetEmojiAnimation(TextView emojiTextView) {
        emojiTextView.clearAnimation();
        dismissPopup();
        stickerShowing = false;
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(emojiTextView, "scaleX", 1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(emojiTextView, "scaleY", 1f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(emojiTextView, "translationY", 0f);
        scaleX1.setDuration(0);
        scaleY1.setDuration(0);
        translationY.setDuration(0);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX1).with(scaleY1).with(translationY);
        set.start();
        zoomLevel = 1;
    }

    /**
     * Builds the key background: the theme's keyboard colour for the plain state, and a
     * translucent overlay for the pressed state, dark on light themes and light on dark ones.
     */
    private StateListDrawable createEmojiBackground(Theme currentTheme) {
        StateListDrawable states = new StateListDrawable();
        if (currentTheme != null) {
            states.addState(new int[]{android.R.attr.state_empty}, new ColorDrawable(Color.parseColor(currentTheme.getKeyboardBackgroundColor())));
        }
        if ((currentTheme != null) && (currentTheme.isLightTheme())) {
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#4D000000")));
        } else {
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#4DFFFFFF")));
        }
        return states;
    }

    private void onEmojiClicked(TextView textView, boolean isEmoji, View v) {
        // Gives key feedback, builds log data from the active layout and the key's tag, then
        // reports the key to the listener. The listener is called without a null check, so
        // setListener must run before the first tap.
        KeyFeedback.getInstance().onKeyPress(-1, textView);
        LayoutsModel layout = ActiveLanguages.getInstance().getCurrentLayout();
        String langCode = layout.getLanguageCode();
        JSONObject data = new JSONObject();
        try {
            data.put("language", layout.isTransliterationMode() ? layout.getLanguageName() + "_transliterated" : layout.getLanguageName());
            data.put("dictionaryVersion", layout.getCurrentVersion());
            data.put("layoutId", LanguageUtils.getCurrentLayoutId());
            data.put("languageId", LanguageUtils.getCurrentLanguageId());
            data.put("index", textView.getTag().toString());
            data.put("emoji", textView.getText().toString());
            // The key's tag indexes emojiSources; an index beyond its size throws, and the catch
            // keeps the fields already added.
            data.put("type", emojiSources.get(Integer.parseInt(textView.getTag().toString())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        View emojiView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_emoji_and_number_row, null);
        RelativeLayout root = emojiView.findViewById(R.id.popup_emoji_row_relative_layout);
        int width = v.getWidth();
        int height = v.getHeight();

        RelativeLayout.LayoutParams pivotParams = new RelativeLayout.LayoutParams(width, height);
        root.setLayoutParams(pivotParams);
        TextView textView1 = (TextView) root.findViewById(R.id.popup_emoji_number_text);
        textView1.setText(textView.getText().toString());
        KeyboardState keyboardState = EmojiBarController.getInstance().getKeyboardState();
        boolean isKeyboardHiding = KeyboardController.getInstance().isKeyboardHiding(keyboardState.inputState);
        if (isEmoji) {
            TypingStats.incEmojiBarCount();
            String emojiStr = textView.getText().toString();
            // The composing text is read before the listener acts so its length can be compared
            // afterwards.
            String ACIDStr = ComposingTextBuffer.getInstance().getText();
            listener.onEmojiUsed(emojiStr);
            long id = System.currentTimeMillis();
            // If the buffer length after insertion is not the old length plus the emoji's length,
            // the listener replaced typed text; for a 3-character buffer and a 2-character emoji,
            // anything but 5 counts as a replacement.
            boolean isWordReplaced = ComposingTextBuffer.getInstance().getText().length() != emojiStr.length() + ACIDStr.length() ? true : false;
            try {
                data.put("num_typed_chars", ACIDStr.trim().length());
                data.put("is_word_replaced", isWordReplaced ? 1 : 0);
                data.put("id", id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same timestamp id goes to the listener and into the logged data, linking the
            // two.
            if (isWordReplaced) {
                listener.onEmojiReplaced(id);
            }
            EventLogger2.getInstance().incrementEmojiCount(1);
            // Nothing is logged while the keyboard is hiding; these events use a timestamp in
            // seconds.
            if (!isKeyboardHiding) {
                EventLogger2.getInstance().logEvent("keyboard view", "Emoji shared", "top_row", data.toString(), System.currentTimeMillis() / 1000, ItemCount.THREE);
            }
        } else {
            listener.onNumberUsed(textView.getText().toString());
            if (!isKeyboardHiding) {
                EventLogger2.getInstance().logEvent("keyboard view", "Number_used", "top_row", data.toString(), System.currentTimeMillis() / 1000, ItemCount.THREE);
            }
        }
    }

    /**
     * Posted by setPageType; because getItemPosition returns POSITION_NONE, notifying the adapter
     * rebuilds both pages.
     */
    private final Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Moves the pager to the page for the given type, schedules an adapter refresh, sets the ad
     * container and enables or disables swiping.
     */
    public void setPageType(EmojiType pageType, boolean hasNumberRow, boolean fromNotify) {
        int position = 0;
        boolean smoothScroll = true;
        // TYPE_BLANK keeps position 0 but hides the pager and the ad.
        if (pageType == EmojiType.TYPE_BLANK) {
            pager.setVisibility(GONE);
            if (adContainer != null) {
                adContainer.setVisibility(GONE);
            }
        } else if (pageType == EmojiType.TYPE_EMOJI) {
            pager.setVisibility(VISIBLE);
            position = 0;
        } else if (pageType == EmojiType.TYPE_NUMBER) {
            pager.setVisibility(VISIBLE);
            position = 1;
        }
        if (pageType == EmojiType.TYPE_NUMBER) {
            smoothScroll = false;
        }
        pager.setCurrentItem(position, smoothScroll);
        // Removing pending callbacks first merges calls made within 100 ms into a single adapter
        // refresh.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(notifyRunnable, 100);
        // Calls flagged fromNotify always hide the ad; other calls show it only when ads are held.
        if (fromNotify) {
            hideAdContainer();
        } else if (nativeAds != null && nativeAds.size() > 0) {
            showAdContainer();
        }

        // Without a number row the dots stay invisible but keep their space, and swiping is
        // disabled.
        pagerMenu.setVisibility(hasNumberRow ? VISIBLE : INVISIBLE);

        pager.setPagingEnabled(hasNumberRow);
    }

    public void showAdContainer() {
        if (adContainer != null) {
            adContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Fills the emoji row from a set of candidates, then jumps the pager to item 1 and re-renders
     * page 0. Personalized mode only patches the tail of the row; the other mode rebuilds the
     * whole row from several ordered sources; a null set or missing pager changes nothing.
     */
    public void setEmojiData(HashSet<String> data, boolean isPersonalized) {
        DebugLog.log("ENVL setEmojiData called with emojis = " + data + ", mode = " + isPersonalized);
        if (pager != null && data != null) {
            if (isPersonalized) {
                // Personalized data overwrites slots from index 6 onward with supported emoji not
                // already shown, stopping at the end of the row; a 9-entry row gets at most 3
                // replacements.
                int i = 6;
                for (String str : data) {
                    if (!Emoji.isSupportedForType(str, emojiType)) {
                        continue;
                    }
                    if (!currentEmojis.contains(str) && i < currentEmojis.size()) {
                        currentEmojis.set(i, str);
                        i++;
                    }
                }
            } else {
                // With candidates present, the row is built in five passes, each labelled by
                // source, and copied into currentEmojis.
                if (!data.isEmpty()) {
                    LinkedHashSet<String> recentPrefSet = new LinkedHashSet<>();
                    KeyboardPrefs pref = KeyboardPrefs.getInstance();

                    // Recent emoji stored as JSON are read in order, duplicates skipped, and kept
                    // only if they appear in defaultEmojiList.
                    if (!pref.getRecentEmojisJson().isEmpty()) {
                        try {
                            JSONArray array = new JSONArray(pref.getRecentEmojisJson());
                            for (int i = 0; i < array.length(); i++) {
                                if (!recentPrefSet.contains(array.getString(i))) {
                                    recentPrefSet.add(array.getString(i));
                                }
                            }
                            recentPrefSet.retainAll(new HashSet<>(defaultEmojiList));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Default emoji that are also candidates, in default-list order; the first
                    // suggestedCount of them become the suggested set.
                    LinkedHashSet<String> initialEmojis = new LinkedHashSet<>(defaultEmojiList);
                    ArrayList<String> emojisToBeDisplayed = new ArrayList<>();
                    initialEmojis.retainAll(data);
                    int sugCount = Math.min(suggestedCount, initialEmojis.size());
                    int i = 0;
                    HashSet<String> newEmojis = new HashSet<String>();

                    for (String emoji : initialEmojis) {
                        if (sugCount <= 0) {
                            break;
                        }
                        newEmojis.add(emoji);
                        sugCount--;
                    }
                    // The first passes may fill only the slots not held for suggestions; with a
                    // maximum of 8 and suggestedCount 4, that is 4.
                    int limit = KeyboardPrefs.getInstance().getMaxEmojiCount();
                    int remainingSpace = limit - suggestedCount;

                    // data is a HashSet, so candidates fill these slots in hash iteration order,
                    // not insertion order.
                    for (String s : data) {
                        if (!Emoji.isSupportedForType(s, emojiType)) {
                            continue;
                        }
                        // A candidate also needs i below the maximum minus recentCount; with a
                        // maximum of 8 and recentCount 6, only 2 OTF slots can fill.
                        if (!newEmojis.contains(s) && i < remainingSpace && i < limit - recentCount) {
                            emojisToBeDisplayed.add(s);
                            // add with an index inserts, so each new label sits at i and labels
                            // already at or after i move one place to the right.
                            emojiSources.add(i, "OTF");
                            i++;
                        }
                        if (emojisToBeDisplayed.size() >= (remainingSpace)) {
                            break;
                        }
                    }

                    // Remaining open slots are topped up from the row already shown, labelled
                    // "global" when in globalEmojis and "previously_suggested" otherwise.
                    if (emojisToBeDisplayed.size() < remainingSpace) {
                        for (String s : currentEmojis) {
                            if (!emojisToBeDisplayed.contains(s) && i < remainingSpace) {
                                emojisToBeDisplayed.add(s);
                                if (globalEmojis.contains(s)) {
                                    emojiSources.add(i, "global");
                                } else {
                                    emojiSources.add(i, "previously_suggested");
                                }
                                i++;
                            }
                            if (emojisToBeDisplayed.size() >= remainingSpace) {
                                break;
                            }
                        }
                    }

                    // Suggested emoji then take the held slots up to the maximum row size;
                    // newEmojis is a HashSet, so their order is hash order.
                    for (String s : newEmojis) {
                        if (!Emoji.isSupportedForType(s, emojiType)) {
                            continue;
                        }
                        if (i < limit) {
                            emojisToBeDisplayed.add(s);
                            emojiSources.add(i, "global_and_suggested");
                            i++;
                        }
                        if (emojisToBeDisplayed.size() >= limit) {
                            break;
                        }
                    }

                    // Any gaps left are filled first from the stored recents and then from the
                    // global pool, skipping emoji already placed.
                    if (emojisToBeDisplayed.size() < limit) {
                        for (String s : recentPrefSet) {
                            if (!emojisToBeDisplayed.contains(s) && i < limit) {
                                emojisToBeDisplayed.add(s);
                                emojiSources.add(i, "recent_and_global");
                                i++;
                            }
                            if (emojisToBeDisplayed.size() >= limit) {
                                break;
                            }
                        }
                    }
                    if (emojisToBeDisplayed.size() < limit) {
                        for (String s : globalEmojis) {
                            if (!emojisToBeDisplayed.contains(s) && i < limit) {
                                emojisToBeDisplayed.add(s);
                                emojiSources.add(i, "global");
                                i++;
                            }
                            if (emojisToBeDisplayed.size() >= limit) {
                                break;
                            }
                        }
                    }
                    // set replaces existing entries, so currentEmojis must already hold at least
                    // as many entries as are copied in.
                    int position = 0;
                    for (String s : emojisToBeDisplayed) {
                        if (position >= limit) {
                            break;
                        }
                        currentEmojis.set(position, s);
                        position++;
                    }
                } else {
                    // An empty candidate set restores the default emoji into the row, each
                    // labelled "global".
                    int position = 0;
                    for (String s : defaultEmojis) {
                        if (position >= currentEmojis.size()) {
                            break;
                        }
                        currentEmojis.set(position, s);
                        emojiSources.add(position, "global");
                        position++;
                    }
                }
            }
            // Jumps to item 1 before re-rendering.
            pager.setCurrentItem(1);

            // The adapter is attached if missing, so updateEmojiData can reach page 0's layout.
            if (pager.getAdapter() == null) {
                pager.setAdapter(pagerAdapter);
            }

            pagerAdapter.updateEmojiData();
            firstPageIcon.setVisibility(VISIBLE);
            secondPageIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds the row from an ordered candidate set, or from recents and the cache when the set is
     * empty, then renders page 0 directly or through an adapter refresh. Exceptions in either
     * branch are caught, leaving the row as far as it got.
     */
    public void setEmojiData(LinkedHashSet<String> data, boolean isPersonalization) {
        DebugLog.log("ENVL setEmojiData called with emojis = " + data + ", mode = " + isPersonalization);
        if (pager != null && data != null) {
            KeyboardPrefs pref = KeyboardPrefs.getInstance();
            int limit = pref.getMaxEmojiCount();
            if (!data.isEmpty()) {
                try {
                    currentEmojis.clear();
                    LinkedHashSet<String> currentEmojisSet = EmojiDictionary.getRecentEmojis(emojiType);

                    // With at most the maximum row size of candidates, recents are appended to the
                    // caller's set, skipped where already present, and labels are suggested
                    // sources then recent sources cut to the maximum. With a maximum of 8, three
                    // candidates and ten recents, the row becomes the three candidates and the
                    // first five new recents.
                    if (data.size() < limit + 1) {
                        ArrayList<String> tempList = new ArrayList<>();
                        tempList.addAll(EmojiDictionary.getSuggestedSources());
                        tempList.addAll(EmojiDictionary.getRecentSources());

                        emojiSources = new ArrayList<>(tempList.subList(0, Math.min(limit, tempList.size())));
                        data.addAll(currentEmojisSet);
                    } else {
                        // More candidates than fit take only the suggested source labels.
                        emojiSources = EmojiDictionary.getSuggestedSources();
                    }

                    // The first limit entries of data (or all, when fewer) become the row, in insertion order.
                    ArrayList<String> tempList = new ArrayList<>(limit + 1);
                    tempList.addAll(data);
                    currentEmojis = new ArrayList<>(tempList.subList(0, Math.min(limit, tempList.size())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Empty input shows recents first, then fills up to the maximum with supported
                // cached emoji not yet shown, each labelled "global".
                try {
                    currentEmojis.clear();
                    LinkedHashSet<String> currentEmojisSet = EmojiDictionary.getRecentEmojis(emojiType);
                    emojiSources = EmojiDictionary.getRecentSources();
                    currentEmojis = new ArrayList<>(currentEmojisSet);
                    if (currentEmojis.size() < limit) {
                        for (String emoji : EmojiCache.getInstance().getEmojis()) {
                            if (currentEmojis.size() == limit) {
                                break;
                            }
                            if (Emoji.isSupportedForType(emoji, emojiType)) {
                                if (!currentEmojis.contains(emoji)) {
                                    currentEmojis.add(emoji);
                                    emojiSources.add("global");
                                }
                            }
                        }
                    }

                    // Pinned emoji from the cached position map are moved to their index; an index
                    // outside the list throws and is caught for that entry alone, so the others
                    // still apply.
                    if (!currentEmojis.isEmpty()) {
                        HashMap<String, Integer> emojiIndexValues = EmojiCache.getInstance().getPositions();
                        Set<String> keys = emojiIndexValues.keySet();
                        for (String emoji : keys) {
                            if (emoji != null && emojiIndexValues.get(emoji) != null) {
                                try {
                                    int index = emojiIndexValues.get(emoji);
                                    currentEmojis.remove(emoji);
                                    // A pinned emoji that is empty or unsupported is only removed,
                                    // not reinserted.
                                    if (!emoji.isEmpty() && Emoji.isSupportedForType(emoji, emojiType)) {
                                        currentEmojis.add(index, emoji);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // subList(0, limit) needs at least the maximum count of entries; with
                        // fewer it throws and the outer catch leaves the list uncut.
                        currentEmojis = new ArrayList<>(currentEmojis.subList(0, limit));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When page 0 already exists its keys are updated in place; otherwise the adapter
            // refresh creates them from currentEmojis.
            if (emojiRowLayout != null) {
                renderEmojiRow(emojiRowLayout, currentEmojis);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            firstPageIcon.setVisibility(VISIBLE);
            secondPageIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows a campaign banner on the current page and reports whether it could. The choice of
     * banner layout depends on whether ads are held: with ads, item 1 uses the first layout;
     * without, item 0 does. It returns false when the pager or the chosen layout does not exist
     * yet, so callers can try again later.
     */
    public boolean setCampaign(Campaign campaign) {
        if (this.pager == null) {
            return false;
        }
        int currentItem = this.pager.getCurrentItem();
        boolean usesFirstLayout = (nativeAds != null && nativeAds.size() > 0) ? currentItem == 1 : currentItem == 0;
        if ((usesFirstLayout ? pagerAdapter.intentLayoutFirst : pagerAdapter.intentLayoutSecond) == null) {
            return false;
        }
        pagerAdapter.showIntent(campaign, currentItem);
        return true;
    }

    /**
     * Redraws the ad when asked to refresh, and otherwise only hides the container.
     */
    public void updateAdVisibility(boolean refresh) {
        if (refresh) {
            updateAdView();
        } else {
            hideAdContainer();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void onAdClicked(NativeAd appnextAd, View view) {
        // Sends key code 0 to the keyboard controller, then logs the click with the ad's package,
        // categories, placement id and the current session id.
        KeyboardController.getInstance().handleKeyCode(0);
        String placementId = AdUnitIds.getAppNextUnitId("AppNextSDK", "app_discovery", "", "native", AppConstants2.ShareSource.KEYBOARD);

        AdEvents.logEmojiBarAdClicked(appnextAd.getAppPackageName(), appnextAd.getCategories(),
                AdEvents.adTypeEmojiBar + "", placementId, "B", sessionId);
    }

    /**
     * Starts a fresh load: a new loader and session id, and an empty loadedAds so onAdLoaded
     * counts toward five again; results arrive in onAdLoaded and onAdError.
     */
    public void loadAds(String adUnitId, int nAds) {
        adLoader = new AppNextAdLoader();
        loadedAds.clear();
        sessionId = "" + UUID.randomUUID();
        adLoader.loadHomeAds(adUnitId, nAds, this, sessionId);
    }

    /**
     * Replaces the held ads with a non-empty list, or leaves them as they are for a null or empty
     * list. The ad view is then prepared or redrawn.
     */
    public void setAds(List<NativeAd> ads, boolean forceReset) {
        if (ads != null && ads.size() > 0) {
            nativeAds.clear();
            // When BobbleUtils.areAdsValid rejects the list, the held ads stay cleared.
            if (BobbleUtils.areAdsValid(ads)) {
                nativeAds.addAll(ads);
            }
        } else {
            // An empty list with forceReset zeroes the stored timestamp and keeps the ads already
            // held.
            if (forceReset) {
                AdPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(0);
                AdPrefs.getInstance().apply();
            }
        }

        // A container not yet inflated goes through initAdStub, which may inflate it and then
        // calls updateAdView.
        if (adContainer == null) {
            initAdStub();
        } else {
            updateAdView();
        }
    }

    /**
     * Shows the long-press tutorial over the second emoji when the emoji page is current, the row
     * is populated, the device is in portrait, and stickers are enabled. A ripple runs first;
     * after 400 ms LongPressRunnable shows the hand popup and later the enlarging emoji, and both
     * are dismissed on a touch or at the timeout.
     */
    public void showEmojiStickerTutorial(int sessionNumber) {
        EmojiAsStickerPrefs emojiAsStickerPrefs = EmojiAsStickerPrefs.getInstance();
        boolean emojiFirstPage = false;
        // With more than two pager children and ads held, the emoji page counts as current at item
        // 1; otherwise at item 0.
        if (pager.getChildCount() > 2 && nativeAds != null && nativeAds.size() != 0) {
            if (pager.getCurrentItem() == 1)
                emojiFirstPage = true;
        } else if (pager.getCurrentItem() == 0)
            emojiFirstPage = true;

        if (context == null || currentEmojis == null || currentEmojis.size() == 0 || emojiRowLayout == null || !emojiFirstPage || context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        // Long-press stickers being off means there is nothing to teach.
        if (longPressMultiplier == -1) {
            return;
        }

        if (!BobbleUtils.alwaysTrue(context)) {
            return;
        }

        // Interval before the enlarging emoji appears, and the display timeout measured from when
        // the ripple ends.
        long poppyEnterDuration = emojiAsStickerPrefs.getTutorialEmojiPopupInterval();
        long dismissTimer = emojiAsStickerPrefs.getTutorialTimeout();
        emojiAsStickerPrefs.getSpeechBubbleXOffsetFactor();
        final long displayTime = System.currentTimeMillis();
        // Popups are inflated from the keyboard's context, and nothing is shown if it is
        // unavailable.
        Context keyboardContext = KeyboardController.getInstance().getKeyboardContext();
        if (keyboardContext == null) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) keyboardContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View poppyView = layoutInflater.inflate(R.layout.emoji_tutorial_hand, null);
        final TextView speechBubbleTextView = poppyView.findViewById(R.id.tutorial_text_emoji_as_sticker);
        speechBubbleTextView.setText(R.string.bigmoji_tutorial_text);
        final View pointerView = layoutInflater.inflate(R.layout.popup_emoji_as_sticker, null);
        final EmojiTextView pointerTextView = pointerView.findViewById(R.id.popup_emoji_sticker_view);
        // The demonstration uses the second emoji of the row, matching the key LongPressRunnable
        // points at.
        pointerTextView.setText(currentEmojis.get(1));
        int rippleAnimationDuration = 400;

        RippleBackground rippleBackground = poppyView.findViewById(R.id.rippleEffectEmojiasSticker);
        rippleBackground.startRippleAnimation();

        final PopupWindow poppyPopup = new PopupWindow(poppyView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The pointer popup is one third of the row's width wide and one full row width tall.
        final PopupWindow pointerPopup = new PopupWindow(pointerView, rootView.getWidth() / 3, rootView.getWidth(), false);

        // Needs a second key to point at; without one the popups are never shown.
        if (emojiRowLayout == null || emojiRowLayout.getChildCount() <= 1 || emojiRowLayout.getChildAt(1) == null) {
            return;
        }

        // Touching the hand popup dismisses both popups and logs the time shown; the pointer popup
        // uses the same logic through onTutorialTouch.
        poppyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (pointerPopup.isShowing())
                    pointerPopup.dismiss();

                if (poppyPopup.isShowing())
                    poppyPopup.dismiss();
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("reason", "user_clicked_somewhere");
                    properties.put("duration", System.currentTimeMillis() - displayTime);
                    EventLogger2.getInstance().logEvent("kb_home", "content", "disappeared_emoji_as_sticker_tutorial", properties.toString(), System.currentTimeMillis(), ItemCount.THREE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        });

        pointerView.setOnTouchListener((view, motionEvent) -> onTutorialTouch(pointerPopup, poppyPopup, displayTime, view, motionEvent));

        // Neither popup takes focus, so typing continues, and an outside touch can dismiss them;
        // the empty background drawable is set together with outside touch.
        poppyPopup.setFocusable(false);
        poppyPopup.setOutsideTouchable(true);
        poppyPopup.setBackgroundDrawable(new ColorDrawable());

        pointerPopup.setFocusable(false);
        pointerPopup.setOutsideTouchable(true);
        pointerPopup.setBackgroundDrawable(new ColorDrawable());
        LongPressRunnable longPressRunnable = new LongPressRunnable(this, poppyPopup, sessionNumber, pointerPopup, pointerTextView, poppyEnterDuration);
        // The hand appears after the 400 ms ripple delay.
        new Handler().postDelayed(longPressRunnable, rippleAnimationDuration);

        // Timeout fires at the configured timeout plus the 400 ms delay, for example 3400 ms for a
        // 3000 ms timeout; it logs only if the hand popup was still showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (poppyPopup.isShowing()) {
                    poppyPopup.dismiss();
                    try {
                        JSONObject properties = new JSONObject();
                        properties.put("reason", "timeout");
                        properties.put("duration", System.currentTimeMillis() - displayTime);
                        EventLogger2.getInstance().logEvent("kb_home", "content", "disappeared_emoji_as_sticker_tutorial", properties.toString(), System.currentTimeMillis(), ItemCount.THREE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pointerPopup.isShowing())
                    pointerPopup.dismiss();
            }
        }, dismissTimer + rippleAnimationDuration);

        // Dismissing the hand popup by any route also removes the pointer popup.
        poppyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (pointerPopup.isShowing())
                    pointerPopup.dismiss();
            }
        });

        // The hand popup is exposed on the controller, and the current session number is recorded
        // as the last prompt session.
        KeyboardController.getInstance().tutorialPopup = poppyPopup;
        KeyboardPrefs.getInstance().setAnyLastPromptSessionNumber(KeyboardPrefs.getInstance().getKeyboardSessions());
    }

    /**
     * Always stops any playing sound, then plays the emoji's audio only when a preview is showing
     * and at least one tick has raised zoomLevel above 1. sendEmoji runs before
     * resetEmojiAnimation in onFinish, so both values still describe the press.
     */
    private void playAudioForEmoji(String s) {
        stopAudio();
        if (zoomLevel > 1) {
            if (stickerShowing) {
                KeyFeedback.getInstance().playAudio(s, true);
            }
        }
    }

    private void shareEmoji(String s, String suggestionSource) {
        playAudioForEmoji(s);
        shareStickerImage(s, suggestionSource);
    }

    /**
     * Deferred step of the tutorial: shows the hand near the second emoji and, after delayMs, the
     * enlarging emoji above it. It also counts the display and logs it. It reads private fields of
     * the row it was given.
     */
    public static class LongPressRunnable implements Runnable {
        private final EmojiNumberRowView row;
        private final PopupWindow handPopup;
        private final int sessionNumber;
        private final PopupWindow stickerPopup;
        private final EmojiTextView stickerText;
        private final long delayMs;

        public LongPressRunnable(EmojiNumberRowView row,
                                 PopupWindow handPopup,
                                 int sessionNumber,
                                 PopupWindow stickerPopup,
                                 EmojiTextView stickerText,
                                 long delayMs) {
            this.row = row;
            this.handPopup = handPopup;
            this.sessionNumber = sessionNumber;
            this.stickerPopup = stickerPopup;
            this.stickerText = stickerText;
            this.delayMs = delayMs;
        }

        @Override
        public void run() {
            Rect pointerViewLocation = new Rect();
            // Needs a second child in the row; showEmojiStickerTutorial checks this before
            // posting.
            View emojiView = row.emojiRowLayout.getChildAt(1);// Second emoji of the row
            emojiView.getGlobalVisibleRect(pointerViewLocation);
            // The hand is placed 7 dp left of and 5 dp above the key's on-screen rectangle.
            handPopup.showAtLocation(KeyboardController.getInstance().getKeyboardView(), Gravity.START | Gravity.TOP, pointerViewLocation.left - DisplayUtils.dpToPx(7f, row.context), pointerViewLocation.top - DisplayUtils.dpToPx(5f, row.context));

            Handler toggleHandler = new Handler();
            toggleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The enlarging emoji appears only if the hand is still up, the keyboard is
                    // visible and the keyboard session is unchanged, so a tutorial posted in an
                    // earlier session never pops up later.
                    if (handPopup.isShowing() && KeyboardController.getInstance().isKeyboardVisible() && sessionNumber == KeyboardPrefs.getInstance().getKeyboardSessions()) {
                        // Centred horizontally on the key, with its vertical middle at the key's
                        // top edge.
                        stickerPopup.showAtLocation(KeyboardController.getInstance().getKeyboardView(), Gravity.START | Gravity.TOP, pointerViewLocation.centerX() - (stickerPopup.getWidth() / 2),
                                pointerViewLocation.top - (stickerPopup.getHeight() / 2));
                        row.animateToSticker(stickerText);
                    }
                }
            }, delayMs);

            // Counted and logged when the hand appears, whether or not the enlarging emoji
            // follows.
            EmojiAsStickerPrefs.getInstance().setTutorialShownCount(EmojiAsStickerPrefs.getInstance().getTutorialShownCount() + 1);
            EmojiAsStickerPrefs.getInstance().setLastTimeTutorialShownOnSession(sessionNumber);
            try {
                JSONObject properties = new JSONObject();
                properties.put("displayed_at", "session_number_" + sessionNumber);
                EventLogger2.getInstance().logEvent("kb_home", "content", "displayed_emoji_as_sticker_tutorial", properties.toString(), System.currentTimeMillis(), ItemCount.THREE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Supplies the two pages: position 0 is the emoji row and position 1 the digit row. Their
     * views are cached in the outer class, removed from the container when destroyed and re-added
     * when instantiated, and POSITION_NONE makes every adapter refresh rebuild both.
     */
    public class EmojiPagerAdapter extends PagerAdapter {
        /**
         * Only position 0 is ever stored; updateEmojiData reads it to re-render emoji without a
         * full refresh.
         */
        private Map<Integer, LinearLayout> emojiLayouts = new HashMap<Integer, LinearLayout>();

        /**
         * Banner layouts inside each page, set when the page view is inflated; null until then.
         */
        private RelativeLayout intentLayoutFirst;
        private RelativeLayout intentLayoutSecond;

        /**
         * Arrow on the emoji page, themed again by updatePageIndicators.
         */
        private ImageView dropdownIcon;

        /**
         * Always two pages.
         */
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * mutate gives this drawable its own state, so the colour filter does not change other
         * uses of the same resource.
         */
        private Drawable tintDrawable(Context context, int drawableID, int color) {
            Drawable drawable = ContextCompat.getDrawable(context, drawableID).mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            return drawable;
        }

        /**
         * Returns the cached view for the position, building it first when needed, and attaches it
         * to the container. The emoji row is inflated only once and re-rendered on every call; the
         * digit row is inflated again when missing or built under the other theme.
         */
        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout;
            if (position == 0) {
                // First creation wires the arrow, the banner layout and a tap handler that sends a
                // key code to the controller when the keyboard is not shrunk.
                if (emojiRow == null) {
                    emojiRow = inflater.inflate(R.layout.layout_emoji_row, null);
                    emojiRowLayout = (LinearLayout) emojiRow.findViewById(R.id.emojiLayout);
                    intentLayoutFirst = emojiRow.findViewById(R.id.intentLayout);
                    Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
                    dropdownIcon = (ImageView) emojiRow.findViewById(R.id.emojiDropdownImageView);
                    loadArrowIcon(dropdownIcon, (currentTheme != null) && (currentTheme.isLightTheme()));
                    emojiRow.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            KeyboardController controller = KeyboardController.getInstance();
                            if (!controller.isKeyboardShrunk()) {
                                controller.onCodeInput(-11, 16384, -1);
                                EventLogger2.getInstance().logEvent("keyboard view", "Emoji Arrow Tapped", "emoji_arrow_tapped", "", System.currentTimeMillis() / 1000, ItemCount.THREE);
                            }
                        }
                    });
                    // The row layouts are tagged 1 for emoji and 2 for digits.
                    emojiRowLayout.setTag(1);
                    if (emojiLayouts.get(position) == null) {
                        emojiLayouts.put(position, emojiRowLayout);
                    }
                }
                // Runs on every instantiation, so a refresh picks up changes to currentEmojis.
                renderEmojiRow(emojiRowLayout, currentEmojis);
                layout = emojiRow;
            } else {
                // True when the stored flag differs from the current lightness: a row built dark
                // has the flag false, and under a light theme false equals !true, so the row is
                // rebuilt.
                if (numberRowView == null || ((numberRowLightTheme == (!ThemeManager.getInstance().isCurrentThemeLight())))) {
                    numberRowView = inflater.inflate(R.layout.layout_number_row, null);
                    LinearLayout numberRowLayout = (LinearLayout) numberRowView.findViewById(R.id.numberLayout);
                    intentLayoutSecond = numberRowView.findViewById(R.id.intentLayout);
                    numberRowLayout.setTag(2);
                    renderNumberRow(numberRowLayout, numberKeyList);
                }
                layout = numberRowView;
            }
            // A cached view is reused, which relies on destroyItem having removed it from the
            // container before it is added again.
            container.addView(layout);
            return layout;
        }

        /**
         * Re-renders the emoji keys in place once page 0 has been built; before that it does
         * nothing.
         */
        private void updateEmojiData() {
            DebugLog.log("ENVL updateEmojiData");
            if (emojiLayouts.get(0) != null) {
                renderEmojiRow(emojiLayouts.get(0), currentEmojis);
            }
        }

        /**
         * Every page reports as changed, so notifyDataSetChanged destroys and re-instantiates
         * both.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Fills and shows the banner layout chosen by the same rule as setCampaign, with optional
         * tint, text colour, text and icon. It logs the display and hides the banner on tap or
         * after the campaign's interval. Any exception, such as from a malformed colour string or
         * text array, skips the rest.
         */
        private void showIntent(Campaign campaign, int currentPosition) {
            try {
                // A null campaign shows nothing.
                if (!Utils2.isNotNull(campaign)) {
                    return;
                }

                RelativeLayout intentLayout = null;

                if (nativeAds != null && nativeAds.size() > 0) {
                    if (currentPosition == 1)
                        intentLayout = intentLayoutFirst;
                    else
                        intentLayout = intentLayoutSecond;
                } else {
                    if (currentPosition == 0)
                        intentLayout = intentLayoutFirst;
                    else
                        intentLayout = intentLayoutSecond;
                }

                intentLayout.setVisibility(View.VISIBLE);
                TextView textView = intentLayout.findViewById(R.id.intentTextView);
                AppCompatImageView imageView = intentLayout.findViewById(R.id.intentImageView);

                // Colours apply only when the campaign supplies them; the background is a tinted
                // copy of the search-bar shape.
                if (Utils2.isNotEmpty(campaign.getIntentBgColor())) {
                    intentLayout.setBackground(tintDrawable(context, R.drawable.background_search_bar, Color.parseColor(campaign.getIntentBgColor())));
                }

                if (Utils2.isNotEmpty(campaign.getIntentTextcolor())) {
                    textView.setTextColor(Color.parseColor(campaign.getIntentTextcolor()));
                }

                String[] bannerText = null;

                // Texts hold a JSON string array; one entry is picked at random, and the single
                // text is used only when the array is missing or empty.
                if (Utils2.isNotEmpty(campaign.getTexts())) {
                    bannerText = new Gson().fromJson(campaign.getTexts(), String[].class);
                }

                if (bannerText != null && bannerText.length > 0) {
                    textView.setText(bannerText[new Random().nextInt(bannerText.length)]);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    if (Utils2.isNotEmpty(campaign.getText())) {
                        textView.setText(campaign.getText());
                        textView.setVisibility(View.VISIBLE);
                    }
                }

                // Without an icon URL the image view is hidden so the text takes its place.
                if (Utils2.isNotEmpty(campaign.getIconUrl())) {
                    imageView.setImageURI(UriUtils.getDrawableUri(context, campaign.getIconUrl()));
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                EventLogger2.getInstance().logEvent("keyboard view", "Bobble Intent icon shown", "bobble_intent_icon_shown", String.valueOf(campaign.getCampaignId()), System.currentTimeMillis(), ItemCount.THREE);

                // Captured for the click and timeout handlers, which hide this exact layout.
                RelativeLayout shownLayout = intentLayout;
                // A tap records the campaign id as clicked, hides the banner, then runs the
                // campaign's action.
                intentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentPrefs intentPrefs = IntentPrefs.getInstance();
                        intentPrefs.addClickedCampaignId(campaign.getCampaignId());
                        intentPrefs.apply();
                        shownLayout.setVisibility(View.GONE);
                        IntentActionHandler.handleAction(context, campaign);
                    }
                });

                // The interval is in seconds; an interval of 5 hides the banner after 5000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shownLayout.setVisibility(View.GONE);
                    }
                }, campaign.getDisplayInterval() * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the emoji-page arrow for the theme: a remote icon through Glide when a URL is
     * configured, the network is connected, the context is alive and BobbleUtils.alwaysTrue
     * passes, otherwise the bundled arrow. A null view is ignored.
     */
    private void loadArrowIcon(ImageView dropdownIcon, boolean lightTheme) {
        // DATA keeps the downloaded original in Glide's disk cache.
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DATA;
        if (dropdownIcon == null)
            return;

        String icon;
        if (lightTheme) {
            icon = ContentPrefs.getInstance().getMoreEmojiIconUrlLight();
        } else {
            icon = ContentPrefs.getInstance().getMoreEmojiIconUrlDark();
        }
        // The bundled arrow for the theme serves as both placeholder and error image, so a failed
        // download still shows an arrow.
        if (!Utils2.isEmpty(icon) && BobbleUtils.alwaysTrue(context) && NetworkInfoHelper.isNetworkConnected(context) && BobbleUtils.isContextAlive(context)) {
            if (lightTheme) {
                Glide.with(context).load(icon).placeholder(AppCompatResources.getDrawable(context, R.drawable.down_arrow_light)).error(AppCompatResources.getDrawable(context, R.drawable.down_arrow_light)).diskCacheStrategy(diskCacheStrategy).into(dropdownIcon);
            } else {
                Glide.with(context).load(icon).placeholder(AppCompatResources.getDrawable(context, R.drawable.down_arrow_dark)).error(AppCompatResources.getDrawable(context, R.drawable.down_arrow_dark)).diskCacheStrategy(diskCacheStrategy).into(dropdownIcon);
            }
        } else {
            if (lightTheme) {
                dropdownIcon.setImageResource(R.drawable.down_arrow_light);
            } else {
                dropdownIcon.setImageResource(R.drawable.down_arrow_dark);
            }
        }
    }
}
