/*
 * Drives a ViewPager of sticker pages and builds their tab views, for either the keyboard or the
 * app screen. Pages run in a fixed order: headOffset tag pages (0 or 1), then one recent-stickers
 * page, then one page per entry in stickerPacks. A pack page therefore maps to stickerPacks and
 * pageAdapters index position - 1 - headOffset. When a search query is set in keyboard mode
 * outside landscape, the pager shrinks to a single search page. instantiateItem inflates each page
 * and starts an RxJava request (search, trending, pack detail or recent list) whose result builds
 * an adapter on the main thread. Every subscription joins one CompositeDisposable, which dispose()
 * clears. setCurrentPosition and setVisible decide when a loaded pack page is populated, and
 * onPageLoad drives paging of the tag page.
 */
package com.quadarix.bobbleapp.staticcontent.stickerSetting.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.zenrania.headcreation.custom.HeadFloatingButton;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.stickerCreator.CreateHeadStickerTask;
import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel;
import com.bumptech.glide.Glide;
import com.quadarix.bobbleapp.HeadCreationHelper;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.custom.CustomKeyboardErrorView;
import com.quadarix.bobbleapp.custom.PagerSlidingTabStrip;
import com.quadarix.bobbleapp.custom.ThemedProgressBar;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.listeners.PositionCallback;
import com.quadarix.bobbleapp.prefs.StickerPrefs;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.staticcontent.gifMovies.customView.TaggedItemView;
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.GifCacheEntry;
import com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel1;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerSDKModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.acid.ComposingTextBuffer;
import com.quadarix.bobbleapp.analytics.HeadCreationEvents;
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.api.ContentApi;
import com.quadarix.bobbleapp.languages.data.network.NetworkApi;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.fonts.FontPreviewHelper;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Also acts as the tab provider for PagerSlidingTabStrip through getTabView. It receives position
 * changes through onPositionChanged to mark packs visited. It is also the PageLoadListener that
 * the tag page's adapter calls for further pages.
 */
public class StickerPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider, PositionCallback, StickerSettingAdapter.PageLoadListener {
    /**
     * Sticker ids that mark the search page (-1) and the tag/trending page (-2) in requests and
     * adapters. showStickerPack, initStickerPack and configureLayoutManager test the same values
     * as the literals -1 and -2, so both must change together.
     */
    private static final int STICKER_SEARCH = -1;
    private static final int STICKER_TRENDING = -2;

    private StickerSettingAdapter.StickerActionListener listener;
    private Context context;
    /**
     * Collects every subscription started here so that dispose() can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private List<StickerPackDownloadModel> stickerPacks;
    /**
     * Holds one slot per pack page, indexed by position - 1 - headOffset. A slot is null until
     * loadHeadStickers stores its adapter, and becomes null again after destroyItem releases it.
     */
    private ArrayList<StickerSettingAdapter> pageAdapters;
    /**
     * Adapter of the tag page, set by initStickerPack or showStickerPack. fetchStickers pages
     * through it, so it must be set before onPageLoad fires.
     */
    private StickerSettingAdapter trendingPageAdapter;
    private List<RecentStickersModel1> recentStickers;
    /**
     * Adapter of the recent page, set only when that page is built with stickers;
     * setCurrentPosition refreshes it.
     */
    private RecentStickersAdapter recentAdapter;
    /**
     * Keyboard or app screen. Tag and search pages exist only in keyboard mode, and the mode
     * decides whether colors follow the keyboard theme or system night mode.
     */
    private boolean keyboardMode;
    private RecentStickersAdapter.Callback callback;
    /**
     * Orientation at construction time. getCount and setSearchQuery compare against this stored
     * value, not the live configuration.
     */
    public int orientation;
    private TaggedItemView.TagRemovedListener taggedListener;

    /**
     * Whether the sticker screen is showing. Together with currentPosition it decides when
     * populate() is called.
     */
    private boolean visible;

    /**
     * Placeholder colors for tab icons, shuffled once. The list stays empty if reading the
     * resource array throws.
     */
    private List<Integer> placeholderColors = new ArrayList<>();

    /**
     * Either 0 or 1: the number of tag pages in front of the recent page, as set by
     * computeHeadOffset.
     */
    private int headOffset;
    /**
     * Set to true at most once by updateHeadCreation and never reset. Only adapters built after
     * the head count arrives receive true.
     */
    private boolean headCreationShown;
    /**
     * The create-head text animates when the sticker setting view count is a multiple of this
     * value, for example at counts 2, 4 and 6.
     */
    private int adInterval = 2;
    private Boolean firstLoad = Boolean.TRUE;
    /**
     * Shared by the RecyclerView of every pack page through configureLayoutManager, so sticker
     * item views recycle across pages instead of being inflated for each page.
     */
    public RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    /**
     * Makes sure the create-head text animates at most once per adapter instance.
     */
    private boolean textAnimated;
    /**
     * Pager position last passed to setCurrentPosition, starting at 1.
     */
    private int currentPosition = 1;
    /**
     * An empty value means no search. A non-empty value in keyboard mode turns position 0 into the
     * search page.
     */
    private String searchQuery = "";
    private int itemWidth;
    private List<GifCacheEntry> gifModels;
    /**
     * Text shown on the tag page and used as its search text.
     */
    private String tagText;
    /**
     * Current user id, sent with every pack detail request in loadHeadStickers.
     */
    private String userId;

    /**
     * Reads the user id, sizes pageAdapters, loads placeholder colors matching night mode, and
     * starts the head count in the background. tagText must not be null, because it is trimmed
     * here.
     */
    public StickerPagerAdapter(Context context, List<StickerPackDownloadModel> stickerPacks, StickerSettingAdapter.StickerActionListener listener, List<RecentStickersModel1> recentStickers, boolean keyboardMode, RecentStickersAdapter.Callback callback, List<GifCacheEntry> gifItems, TaggedItemView.TagRemovedListener taggedListener, String tagText) {
        this.stickerPacks = stickerPacks;
        this.listener = listener;
        this.recentStickers = recentStickers;
        this.orientation = context.getResources().getConfiguration().orientation;
        this.callback = callback;
        this.context = context;
        this.userId = BobbleApp.getInstance().getBobblePrefs().getUserId().get();
        this.itemWidth = calculateItemWidth();
        pageAdapters = new ArrayList<>(stickerPacks.size());
        this.gifModels = gifItems;
        this.taggedListener = taggedListener;
        this.tagText = tagText.trim();


        // headOffset still holds its default 0 at this point, as it did for calculateItemWidth
        // above. The list therefore gets stickerPacks.size() + 1 null slots; for example, 6 packs
        // give 7 slots.
        for (int i = 0; i < stickerPacks.size() + headOffset + 1; i++) {
            pageAdapters.add(i, null);
        }
        this.keyboardMode = keyboardMode;
        try {
            if (!BobbleUtils.isNightMode(context)) {
                placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
            } else {
                placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors_dark));

            }
        } catch (Exception e){
            DebugLog.logException(e);
        }
        // Shuffling gives the tab placeholders a different color order each time the adapter is
        // created.
        Collections.shuffle(placeholderColors);
        // Computed only now, once keyboardMode and tagText are both set, because computeHeadOffset
        // reads both.
        headOffset = computeHeadOffset();
        // Lets the shared pool keep up to 12 spare views of view type 1.
        recycledViewPool.setMaxRecycledViews(1, 12);
        // Runs asynchronously, so headCreationShown changes only after the count arrives.
        loadHeadCount();
    }

    /**
     * Divides the screen width evenly among all tabs, with 50dp as the minimum. Example: a screen
     * 1080 px wide with 8 packs and headOffset 0 gives 1080 / 9 = 120 px. At density 3 the minimum
     * is 150 px, so 150 is returned. Without a WindowManager the minimum is returned.
     */
    public int calculateItemWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (window != null) {
            window.getDefaultDisplay()
                    .getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels / (stickerPacks.size() + 1 + headOffset);
            if (width > DisplayUtils.dpToPx(50f, context)) {
                return width;
            } else {
                return DisplayUtils.dpToPx(50f, context);
            }
        }
        return DisplayUtils.dpToPx(50f, context);
    }

    /**
     * Cancels every request still running. After this, CompositeDisposable disposes any new
     * subscription as soon as it is added, so page loads started later never deliver results.
     */
    public void dispose() {
        try {
            disposables.dispose();
        } catch (Exception e){
            DebugLog.logException(e);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (pageAdapters != null) {
            // The position >= headOffset + 1 check keeps the slot index non-negative. For example,
            // headOffset 1 and position 3 release slot 1.
            if (position >= headOffset + 1 && pageAdapters.get(position - headOffset - 1) != null) {
                pageAdapters.get(position - headOffset - 1).release();
                pageAdapters.set(position - headOffset - 1, null);
            }
        }
        Glide.get(context).clearMemory();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (!searchQuery.isEmpty() && keyboardMode && orientation != 2) {
            return 1;
        } else {
            return stickerPacks.size() + 1 + headOffset;
        }
    }

    public int getHeadOffset() {
        return headOffset;
    }

    /**
     * Sets the offset directly, bypassing the checks in computeHeadOffset. Every position-to-index
     * mapping in this class reads this value.
     */
    public void setHeadOffset(int headOffset) {
        this.headOffset = headOffset;
    }

    /**
     * Loads the recent stickers again when one of the first two pages becomes current.
     */
    public void setCurrentPosition(int position) {
        // Positions 0 and 1 cover the recent page whether headOffset is 0 or 1. Its list is
        // therefore reloaded from the database whenever that page may be in view.
        if (position == 1 || position == 0) {
            loadRecentStickers(recentAdapter);
        }
        currentPosition = position;
        // Maps the pager position to a pack slot; for example, position 2 with headOffset 1 is
        // slot 0. A negative value means a tag or recent page, and the range check skips it.
        int currentPager = position - 1 - headOffset;
        if (visible && currentPager >= 0 && currentPager < pageAdapters.size()) {
            StickerSettingAdapter adapter = pageAdapters.get(currentPager);
            // A null slot means the pack is still loading. In that case loadHeadStickers populates
            // the adapter itself if the page is current and visible.
            if (adapter != null) {
                adapter.populate();
            }
        }
    }

    /**
     * Creates the page for the given position and adds it to the container.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return The page view.
     */
    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return new View(context);
        // Tag or search page, which exists only in keyboard mode. A search query turns position 0
        // into the search page even when headOffset is 0.
        if ((position < headOffset || (position == 0 && !searchQuery.isEmpty())) && keyboardMode) {
            View layout;
            HeadFloatingButton headFAB = null;
            layout = inflater.inflate(R.layout.layout_item_sticker_pager, container, false);
            // The floating head button is inflated from its stub only when head creation is
            // enabled. Otherwise it stays null, and configureHeadButton checks the same flag
            // before touching it.
            if (HeadCreationHelper.isEnabled()) {
                ViewStub headFABStub = layout.findViewById(R.id.headFloatingViewStub);
                headFAB = (HeadFloatingButton) headFABStub.inflate();
            }
            CommonEmptyRecyclerView stickerView = layout.findViewById(R.id.stickers_pager);
            CustomKeyboardErrorView errorView = layout.findViewById(R.id.error_view);
            errorView.setIsKeyBoardView(keyboardMode);
            ThemedProgressBar progressBar = layout.findViewById(R.id.progressbar);
            progressBar.applyTheme(keyboardMode);
            HeadFloatingButton finalHeadFAB = headFAB;
            // Camera mode is true, so on tag and search pages the button does not depend on a
            // pack's head support.
            configureHeadButton(position, finalHeadFAB, true, (((!searchQuery.isEmpty())) ? STICKER_SEARCH : STICKER_TRENDING));
            showProgress(progressBar, position);
            stickerView.setAnimation(null);
            // The search query takes precedence over the tag text. Each search carries the -1 or
            // -2 id that later selects the grid layout.
            if (!searchQuery.isEmpty()) {
                searchStickers(searchQuery, position, stickerView, progressBar, errorView, STICKER_SEARCH);
            } else {
                searchStickers(tagText, position, stickerView, progressBar, errorView, STICKER_TRENDING);
            }
            container.addView(layout);
            return layout;
        } else if (position < headOffset + 1) {
            View recentStickerLayout;
            // When recent stickers are saved, builds a 3-column grid and keeps the adapter in
            // recentAdapter so setCurrentPosition can refresh it. Otherwise it shows the empty
            // layout.
            if (recentStickers != null && recentStickers.size() > 0) {
                recentStickerLayout = inflater.inflate(R.layout.layout_item_sticker_pager, container, false);
                CommonEmptyRecyclerView keyboardStickerView = recentStickerLayout.findViewById(R.id.stickers_pager);
                recentAdapter = new RecentStickersAdapter(context, recentStickers, callback, keyboardMode);
                keyboardStickerView.setHasFixedSize(true);
                keyboardStickerView.setLayoutManager(new GridLayoutManager(context, 3));
                keyboardStickerView.setAdapter(recentAdapter);
                ThemedProgressBar progressBar = recentStickerLayout.findViewById(R.id.progressbar);
                // The list is already in memory, so no request or loading state is needed.
                hideProgress(progressBar);
                container.addView(recentStickerLayout);
                return recentStickerLayout;
            } else {
                recentStickerLayout = inflater.inflate(R.layout.empty_recent_stickericon, container, false);
                container.addView(recentStickerLayout);
                TextView errorMsg = recentStickerLayout.findViewById(R.id.textNoRecentItem);
                TextView errorMsgSubTitle = recentStickerLayout.findViewById(R.id.textNoRecentItemSubtitle);

                // In keyboard mode both empty-state texts follow the keyboard theme, with a
                // missing theme treated as light. In app mode only the title is colored, following
                // system night mode.
                if (keyboardMode) {
                    Theme theme = ThemeManager.getInstance().getCurrentTheme();
                    if (theme == null || theme.isLightTheme()) {
                        if (errorMsg != null) {
                            errorMsg.setTextColor(context.getResources().getColor(R.color.black_transparent_60));
                            errorMsgSubTitle.setTextColor(context.getResources().getColor(R.color.black_transparent_50));
                        }
                    } else {
                        if (errorMsg != null) {
                            errorMsg.setTextColor(context.getResources().getColor(R.color.white_transparent_60));
                            errorMsgSubTitle.setTextColor(context.getResources().getColor(R.color.white_transparent_50));
                        }
                    }
                } else {
                    if (BobbleUtils.isNightMode(context)) {
                        if (errorMsg != null) {
                            errorMsg.setTextColor(context.getResources().getColor(R.color.white_transparent_60));
                        }
                    } else {
                        if (errorMsg != null) {
                            errorMsg.setTextColor(context.getResources().getColor(R.color.black_transparent_60));
                        }
                    }
                }
                return recentStickerLayout;
            }
        } else {

            // Pack page. Its pack is stickerPacks at position - 1 - headOffset; for example,
            // position 2 with headOffset 0 is the second pack.
            View recentStickerLayout;
            recentStickerLayout = inflater.inflate(R.layout.layout_item_sticker_pager, container, false);
            HeadFloatingButton headFAB = null;
            if (HeadCreationHelper.isEnabled()) {
                ViewStub headFABStub = recentStickerLayout.findViewById(R.id.headFloatingViewStub);
                headFAB = (HeadFloatingButton) headFABStub.inflate();
            }
            // Camera mode is false, so the head button hides for packs that do not support heads.
            configureHeadButton(position, headFAB, false, stickerPacks.get(position - 1 - headOffset).getIds());
            CommonEmptyRecyclerView keyboardStickerView = recentStickerLayout.findViewById(R.id.stickers_pager);
            CustomKeyboardErrorView errorView = recentStickerLayout.findViewById(R.id.error_view);
            errorView.setIsKeyBoardView(keyboardMode);
            ThemedProgressBar progressBar = recentStickerLayout.findViewById(R.id.progressbar);
            progressBar.applyTheme(keyboardMode);
            showProgress(progressBar, position);
            // Fetches the pack's stickers. The result fills the pageAdapters slot with the same
            // index.
            loadHeadStickers(stickerPacks.get(position - 1 - headOffset).getIds(), position, keyboardStickerView, progressBar, errorView, stickerPacks.get(position - 1 - headOffset).isHeadSupported());
            container.addView(recentStickerLayout);
            return recentStickerLayout;

         }
    }

    /**
     * Does anything only in portrait with head creation enabled. It asks the head SDK for the last
     * used head. On success the button shows that head and opens head selection when tapped. On
     * error it switches to camera mode and starts head creation when tapped.
     */
    private void configureHeadButton(int position, HeadFloatingButton HeadFAB, boolean isCameraMode, Integer stickerId) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && HeadCreationHelper.isEnabled()) {
            HeadCreationSDK.INSTANCE.getLastUsedHead().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<HeadModel>() {
                @Override
                public void onSuccess(@NonNull HeadModel headModel) {
                    headModel.getServerId();
                    // On pack pages the button hides when the pack does not support heads. The
                    // size check keeps the index inside stickerPacks.
                    if (!isCameraMode && stickerPacks.size() > position - 1 - headOffset && !stickerPacks.get(position - 1 - headOffset).isHeadSupported()) {
                        HeadFAB.setVisibility(View.GONE);
                        return;
                    }
                    HeadFAB.setVisibility(View.VISIBLE);
                    HeadFAB.setHead(headModel.getHeadPath());
                    HeadFAB.setOnClickListener(view -> onHeadButtonClick(stickerId, HeadFAB, view));
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    long count = UiPrefs.getInstance().getStickerSettingViewCount();
                    HeadFAB.setVisibility(View.VISIBLE);
                    HeadFAB.setCameraMode();
                    // Example: a view count of 4 with adInterval 2 gives 4 % 2 == 0. If this page
                    // is the current one and no text has animated yet, the text animates once.
                    if (count % adInterval == 0 && !textAnimated && currentPosition == position) {
                        HeadFAB.animateText();
                        textAnimated = true;
                    }
                    HeadFAB.setOnClickListener(view -> onCreateHeadClick(view));
                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    disposables.add(d);
                }

                private void onHeadButtonClick(Integer stickerId, HeadFloatingButton FAB, View view) {
                    // isClickAllowed throttles repeated taps; a blocked tap does nothing.
                    if (!BobbleUtils.isClickAllowed()) {
                        return;
                    }
                    // Logs the explore-heads event with the keyboard session id, then hides the
                    // button and passes it to the listener.
                    fetchAllHeads(BobbleKeyboard.sUniqueSessionId, stickerId);
                    FAB.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onFloatingButtonClicked(FAB);
                    }
                }
                private void onCreateHeadClick(View view) {
                    if (!BobbleUtils.isClickAllowed()) {
                        return;
                    }
                    String bobbleId = KeyboardController.getInstance().getBobbleId();
                    // The event source names the keyboard or app screen, depending on
                    // keyboardMode.
                    HeadCreationEvents.logCreateHeadClicked(keyboardMode ? "kb_sticker_screen" : "app_sticker_screen", bobbleId, BobbleKeyboard.sUniqueSessionId, "create_head");
                    if (listener != null) {
                        listener.onHeadCreationClicked();
                    }
                }
            });
        }
    }

    /**
     * Checks whether a page view belongs to the key object returned by
     * {@link #instantiateItem(ViewGroup, int)}.
     *
     * @param view   Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Has no effect while the stored orientation is landscape. getCount, instantiateItem and
     * getTabView read the new value on their next call.
     */
    public void setSearchQuery(String searchQuery) {
        if(orientation != Configuration.ORIENTATION_LANDSCAPE)
         this.searchQuery = searchQuery;
    }

    /**
     * Loads the first result page for the search page (-1) or the tag page (-2). The text is first
     * converted from the keyboard's current styled font back to plain text, so styled input can
     * still match. An empty tag result falls back to the trending list through initStickerPack. An
     * empty search result shows the no-sticker error instead.
     */
    private void searchStickers(@NonNull String searchQuery, int position, CommonEmptyRecyclerView stickerView, ThemedProgressBar progressBar, CustomKeyboardErrorView errorView, int stickerId) {
        String searchText = FontPreviewHelper.getInstance().revertFontText(searchQuery, KeyboardController.getInstance().getCurrentFont());

        ContentApi.searchStickers(searchText, 0, "20", stickerId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<StickerPack>() {
            @Override
            public void onSuccess(@NonNull StickerPack stickerPack) {
                // A null pack changes nothing on the page.
                if (stickerPack != null) {
                    // The pack takes the page's -1 or -2 id in place of the one it arrived with.
                    stickerPack.setId(stickerId);
                    List<Sticker> stickerModels = stickerPack.getStickers();
                    if (stickerId == STICKER_TRENDING) {
                        if (stickerModels != null && stickerModels.size() != 0) {
                            showStickerPack(stickerPack, stickerId, stickerModels, stickerView, position, progressBar, searchText);
                        } else {
                            initStickerPack(stickerPack, stickerId, stickerModels, stickerView, position, progressBar, searchText);
                        }
                    } else {
                        if (stickerModels != null && stickerModels.size() != 0) {
                            showStickerPack(stickerPack, stickerId, stickerModels, stickerView, position, progressBar, searchText);
                        } else {
                            showNoStickerError(errorView, stickerView);
                            hideProgress(progressBar);
                        }
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failed request replaces the grid with the fetch-error message.
                showFetchError(errorView, stickerView);
                hideProgress(progressBar);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                if (disposables != null) {
                    disposables.add(d);
                }
            }
        });

    }

    /**
     * Used when a tag search returns no stickers. It builds an empty adapter, registers it as
     * trendingPageAdapter and as page listener, then calls loadPage for trending page 0 with load
     * set to true. The recycler receives the adapter, and the progress bar hides, only when that
     * page arrives; any exception is logged.
     */
    private void initStickerPack(StickerPack stickerPack, int stickerId, List<Sticker> stickerModels, CommonEmptyRecyclerView stickerView, int position, ThemedProgressBar progressBar, String searchQuery) {
        try {
            int stickerCount = stickerModels != null ? stickerModels.size() : 0;
            StickerSettingAdapter adapter = new StickerSettingAdapter(context, listener, stickerId, keyboardMode, stickerCount, tagText, headCreationShown);
            // Starts with no stickers; loadPage appends the trending results later.
            adapter.setData(new ArrayList<>(), stickerId, stickerPacks.get(position), position);
            // The adapter is kept out of pageAdapters, whose slot 0 belongs to the first pack
            // page. fetchStickers reads the trending adapter from trendingPageAdapter.
            configureLayoutManager(stickerView, stickerCount, -2, searchQuery, adapter);
            stickerView.setAnimation(null);
            // Always true on the current call path, because only the tag branch of searchStickers
            // calls this method.
            if (stickerId == -2) {
                adapter.setPageListener(this);
                trendingPageAdapter = adapter;
                loadPage(0, adapter, true, progressBar, stickerView);
            }
        } catch (Exception e){
            DebugLog.logException(e);
        }
    }

    /**
     * Builds an adapter over the returned stickers, attaches it, and sets the grid that matches
     * the page type. Search and tag pages populate immediately; other pages populate only when
     * current and visible. The progress bar hides even if building the adapter throws.
     */
    private void showStickerPack(StickerPack stickerPack, int stickerId, List<Sticker> stickerModels, CommonEmptyRecyclerView stickerView, int position, ThemedProgressBar progressBar, String searchQuery) {
        try {
            int stickerCount = stickerPack.getStickers().size();
            StickerSettingAdapter adapter = new StickerSettingAdapter(context, listener, stickerId, keyboardMode, stickerCount, tagText, headCreationShown);
            adapter.setData(stickerModels, stickerId, null, position);
            stickerView.setAnimation(null);
            stickerView.setAdapter(adapter);
            configureLayoutManager(stickerView, stickerModels.size(), stickerId, searchQuery, adapter);
            if (isCurrentPage(position) || stickerId == -1 || stickerId == -2) {
                adapter.populate();
            }
            // Registering the tag adapter lets its page requests reach onPageLoad and
            // fetchStickers.
            if (stickerId == -2) {
                adapter.setPageListener(this);
                trendingPageAdapter = adapter;
            }
        } catch (Exception e){
            DebugLog.logException(e);
        }
        hideProgress(progressBar);
    }

    /**
     * Loads all of the user's heads only to log the explore-heads event with that list and the
     * pack id. The first parameter receives the keyboard session id from onHeadButtonClick. Errors
     * are ignored.
     */
    private void fetchAllHeads(String tagText,Integer stickerId) {
        HeadCreationSDK.getAllHeads().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<HeadModel>>() {
            @Override
            public void onSuccess(@NonNull List<HeadModel> headModels) {
                HeadCreationEvents.logExploreHeadsPanel(keyboardMode ? "kb_sticker_screen" : "app_sticker_screen", KeyboardController.getInstance().getBobbleId(), tagText, "explore_heads_panel", headModels, stickerId);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }
        });
    }

    /**
     * True only for the position last passed to setCurrentPosition, and only while the screen is
     * visible.
     */
    private boolean isCurrentPage(int position) {
        return position == currentPosition && visible;
    }

    /**
     * Serves paging for the tag page's adapter, which must already be stored in
     * trendingPageAdapter. While the adapter is not expanded, it fetches the requested page of
     * results for the current composing text. The first empty page marks the adapter expanded and
     * restarts from trending page 0; from then on every page comes from loadPage.
     */
    private void fetchStickers(int page, int searchStickerId) {
        StickerSettingAdapter adapter = trendingPageAdapter;
        if (adapter.isExpanded()) {
            loadPage(page, adapter, false, null, null);
        } else {
            String query = ComposingTextBuffer.getInstance().getText().trim();
            ContentApi.searchStickers(query, page, "20", searchStickerId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<StickerPack>() {
                @Override
                public void onSuccess(@NonNull StickerPack stickerPack) {
                    try {
                        if (stickerPack != null && stickerPack.getStickers() != null && stickerPack.getStickers().size() > 0) {
                            adapter.appendStickers(stickerPack.getStickers(), -2);
                        } else {
                            // Example: tag results run out after page 3. Page 4 comes back empty,
                            // so the adapter switches to the trending list, starting again at page
                            // 0.
                            adapter.setExpanded(true);
                            loadPage(0, adapter, false, null, null);
                        }
                    } catch (Exception e){
                        DebugLog.logException(e);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // A failed page only removes the loading item, and the adapter stays in its
                    // current mode.
                    adapter.hideLoadingItem();
                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    if (disposables != null) {
                        disposables.add(d);
                    }
                }
            });
        }
    }

    public String getTagText() {
        return tagText;
    }

    /**
     * Recomputes headOffset, which shifts the position of every recent and pack page. Unlike the
     * constructor, it stores the text untrimmed; computeHeadOffset trims for its own check.
     */
    public void setTagText(String tagText) {
        this.tagText = tagText;
        headOffset = computeHeadOffset();
    }

    /**
     * Returns 1 only in keyboard mode when the tag has visible text and TaggedItemView allows
     * cancelling. For example, a tag of "  " gives 0 because it trims to empty.
     */
    public int computeHeadOffset() {
        if (!keyboardMode) {
            return 0;
        } else {
            if (!(tagText.trim().isEmpty()) && TaggedItemView.Companion.getCancelEnabled()) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public View getTabView(int position) {
        final AppCompatImageView iconView = new AppCompatImageView(context);
        final LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(38.18f, context), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.gravity = Gravity.CENTER;
        iconView.setPadding(DisplayUtils.dpToPx(7.27f, context), DisplayUtils.dpToPx(9.82f, context), DisplayUtils.dpToPx(7.27f, context), DisplayUtils.dpToPx(9.82f, context));
        iconView.setLayoutParams(layoutParam);
        // The search tab shows the query and has no remove listener, unlike the tag tab below.
        if (position == 0 && !searchQuery.isEmpty() && keyboardMode) {
            TaggedItemView taggedItemView = new TaggedItemView(context);
            taggedItemView.setTextInTaggedText(searchQuery);
            return taggedItemView;
        } else if (position < headOffset) {
            TaggedItemView taggedItemView = new TaggedItemView(context);
            taggedItemView.setListener(taggedListener);
            taggedItemView.setTextInTaggedText(tagText);
            return taggedItemView;
        } else if (position < headOffset + 1) {
            // Uses the light icon on a dark keyboard theme or in night mode, and the dark icon
            // otherwise. In keyboard mode a missing theme counts as light.
            if (keyboardMode) {
                Theme theme = ThemeManager.getInstance().getCurrentTheme();
                if (theme != null && !theme.isLightTheme()) {
                    iconView.setImageResource(R.drawable.ic_category_recent_light);
                } else {
                    iconView.setImageResource(R.drawable.ic_category_recent_dark);
                }

            } else {
                if (BobbleUtils.isNightMode(context)) {
                    iconView.setImageResource(R.drawable.ic_category_recent_light);
                } else {
                    iconView.setImageResource(R.drawable.ic_category_recent_dark);
                }
            }
            iconView.setContentDescription(context.getString(R.string.recent_sticker));
        } else if ((position < stickerPacks.size() + 1 + headOffset)) {
            try {
                // Glide is skipped when the context is no longer alive.
                if (BobbleUtils.isContextAlive(context)) {
                    Glide.with(context)
                            .load(stickerPacks.get((position - 1 - headOffset)).getIconUri()).dontAnimate()
                            .placeholder(new ColorDrawable(placeholderColors.get(position%placeholderColors.size()))).into(iconView);
                }
                iconView.setContentDescription(stickerPacks.get(position - 1 - headOffset).getName());
            } catch (IllegalArgumentException exception) {
                DebugLog.logError("Glide-tag", String.valueOf(iconView.getTag()));
            }
        }
        // A pack tab is tagged "new" while its pack is unvisited, but only after the sticker
        // setting screen has been viewed more than once.
        if ((position > headOffset) && (position <= stickerPacks.size() + headOffset) && !stickerPacks.get(position - 1 - headOffset).isVisited() && UiPrefs.getInstance().getStickerSettingViewCount() > 1) {
            iconView.setTag("new");
        }
        ColorMatrix matrix = new ColorMatrix();
        // Zero saturation draws the icon in grayscale.
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iconView.setColorFilter(filter);
        return iconView;
    }

    @Override
    public void onPositionChanged(int position) {
        if(stickerPacks == null) return;
        if (position >= 1 && position <= stickerPacks.size()) {
            int id = stickerPacks.get(position - 1).getIds();
            disposables.add(BobbleRoomDB.getDatabase().getStickerPackDownloadDao().markVisited(id).subscribeOn(Schedulers.io()).subscribe());
        }
    }

    /**
     * Replaces the grid with the error view, showing the empty-result text and image. The title
     * color follows the keyboard theme, with a missing theme treated as light.
     */
    private void showNoStickerError(View errorView, CommonEmptyRecyclerView stickerPager) {
        errorView.setVisibility(View.VISIBLE);
        stickerPager.setVisibility(View.GONE);
        final TextView errorTitle = errorView.findViewById(R.id.error_title);
        AppCompatImageView imageView = errorView.findViewById(R.id.appCompatImageView);
        imageView.setVisibility(View.VISIBLE);
        com.quadarix.bobbleapp.model.Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null && !theme.isLightTheme()) {
            errorTitle.setTextColor(context.getResources().getColor(R.color.white_transparent_60));
        } else {
            errorTitle.setTextColor(context.getResources().getColor(R.color.black_transparent_60));
        }
        errorTitle.setText(R.string.error_no_sticker_found);
    }

    /**
     * Like showNoStickerError, but it only sets the fetch-failure text and leaves the image and
     * colors unchanged.
     */
    private void showFetchError(View errorView, CommonEmptyRecyclerView stickerPager) {
        errorView.setVisibility(View.VISIBLE);
        stickerPager.setVisibility(View.GONE);
        final TextView errorTitle = errorView.findViewById(R.id.error_title);
        errorTitle.setText(R.string.error_in_fetching_sticker);
    }

    private void showProgress(ThemedProgressBar progressBar, int position) {
        if(keyboardMode){
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    private void hideProgress(ThemedProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Records visibility and, when shown, populates the current pack page's adapter if it has
     * loaded. Together with setCurrentPosition, a page is populated by whichever of the two calls
     * comes last.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        int currentPager = currentPosition - 1 - headOffset;
        if (visible && currentPager >= 0 && currentPager < pageAdapters.size()) {
            StickerSettingAdapter adapter = pageAdapters.get(currentPager);
            if (adapter != null) {
                adapter.populate();
            }
        }
    }

    /**
     * Counts the user's heads on an io thread and passes the result to updateHeadCreation on the
     * main thread. Errors go to RxJava's global error handler.
     */
    private void loadHeadCount() {
        if (!HeadCreationHelper.isEnabled()) {
            return;
        }
        disposables.add(new SingleFromCallable<Integer>(HeadCreationSDK::getNumberOfUserHead).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(headCount -> updateHeadCreation(headCount), Functions.ON_ERROR_MISSING));
    }

    private void updateHeadCreation(Integer headCount) {
        String langCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
        // headCreationShown becomes true only when the user has no heads, a banner image exists
        // for the current layout's language, the device is in portrait, and head creation is
        // enabled.
        if (headCount == 0 && Utils2.isPresent(StickerPrefs.getInstance().getBannerImage(langCode)) && (context.getResources().getConfiguration().orientation == 1) && HeadCreationHelper.isEnabled()) {
            headCreationShown = true;
        }

    }

    @Override
    public void onPageLoad(int page, int stickerId) {
        fetchStickers(page, stickerId);
    }

    /**
     * Fetches a trending page, drops stickers the adapter already holds, and appends the rest; an
     * empty result only hides the loading item. With load set to true (the first call, from
     * initStickerPack) it also marks the adapter expanded, attaches it to the recycler and hides
     * the progress bar. The progress bar and recycler arguments must therefore be non-null in that
     * case.
     */
    private void loadPage(int page, StickerSettingAdapter adapter, boolean load, ThemedProgressBar progressBar, CommonEmptyRecyclerView stickerRecyclerView) {
        try {
            ContentApi.getTrendingStickers(page).map(new Function<StickerPack, StickerPack>() {
                @Override
                public StickerPack apply(@NonNull StickerPack stickerPack) {
                    // This step runs before observeOn, so the filtering happens ahead of the
                    // switch to the main thread. If the adapter has no unfiltered list yet, the
                    // pack passes through unchanged.
                    if (stickerPack != null && stickerPack.getStickers() != null && stickerPack.getStickers().size() > 0) {
                        List<Sticker> lists = adapter.getUnfilteredStickers();
                        List<Sticker> model = stickerPack.getStickers();
                        List<Sticker> result = new ArrayList<>();
                        if (lists == null) {
                            return stickerPack;
                        }
                        // Keep only stickers that the adapter does not show yet
                        for (int i = 0; i < model.size(); i++) {
                            // Scans the adapter's stickers by id; j reaching lists.size() means no
                            // match was found. Example: the adapter holds A and B and the response
                            // has A, C and D, so C and D remain.
                            int j = 0;
                            while (j < lists.size()) {
                                if (model.get(i).getId().equals(lists.get(j).getId())) break;
                                j++;
                            }
                            if (j == lists.size()) {
                                result.add(model.get(i));
                            }
                        }
                        stickerPack.setStickers(result);
                    }
                    return stickerPack;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<StickerPack>() {
                @Override
                public void onSuccess(@NonNull StickerPack stickerPack) {
                    try {
                        if (stickerPack != null && stickerPack.getStickers() != null && stickerPack.getStickers().size() > 0) {
                            adapter.appendStickers(stickerPack.getStickers(), -2);
                        } else {
                            adapter.hideLoadingItem();
                        }
                        // Runs even when the filtered page is empty, so the first trending call
                        // always attaches the adapter.
                        if (load) {
                            adapter.setExpanded(true);
                            stickerRecyclerView.setAdapter(adapter);
                            hideProgress(progressBar);
                        }
                    }catch (Exception e){
                        DebugLog.logException(e);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // A failed page only removes the loading item.
                    adapter.hideLoadingItem();
                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    if (disposables != null) {
                        disposables.add(d);
                    }
                }
            });
        } catch (Exception e){
            DebugLog.logException(e);
        }
    }

    /**
     * Fetches a pack's details for the current user and lets cleanUnusedHeadStickers prune
     * head-sticker resources before the main thread is reached. It then builds the pack's adapter,
     * stores it in pageAdapters and attaches it with the shared-pool grid. A null pack changes
     * nothing, and a failure shows the fetch error.
     */
    private void loadHeadStickers(int stickerId, int position, CommonEmptyRecyclerView stickerView, ThemedProgressBar progressBar, CustomKeyboardErrorView errorView,boolean isHeadSupported) {
        NetworkApi.getInstance().getStickerDetail(stickerId, userId).map(stickerPack -> cleanUnusedHeadStickers(stickerId, stickerPack)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<StickerPack>() {
            @Override
            public void onSuccess(@NonNull StickerPack stickerPack) {
                if (stickerPack != null) {
                    try {
                        DebugLog.logError("STICKER", "onSuccess: sticker response is " + stickerPack);
                        List<Sticker> stickerModels = stickerPack.getStickers();
                        int stickerCount = stickerPack.getStickers().size();
                        StickerSettingAdapter adapter = new StickerSettingAdapter(context, listener, stickerId, keyboardMode, stickerCount, tagText, headCreationShown);
                        adapter.setData(stickerModels, stickerId, stickerPacks.get(position - 1 - headOffset), position - 1 - headOffset);
                        // Storing the adapter lets setCurrentPosition, setVisible and destroyItem
                        // reach it later.
                        pageAdapters.set(position - 1 - headOffset, adapter);
                        // Populates immediately only when this page is the current visible one;
                        // otherwise setCurrentPosition or setVisible does it later.
                        if (isCurrentPage(position)) {
                            adapter.populate();
                        }
                        configureLayoutManager(stickerView, stickerModels.size(), stickerId, "", pageAdapters.get(position - 1 - headOffset));
                        stickerView.setAdapter(pageAdapters.get(position - 1 - headOffset));
                        hideProgress(progressBar);
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                showFetchError(errorView, stickerView);
                hideProgress(progressBar);
            }

            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null) {
                    disposables.add(d);
                }
            }
        });
    }

    @Nullable
    private StickerPack cleanUnusedHeadStickers(int stickerId, StickerPack stickerPack) {
        if (HeadCreationHelper.isEnabled()) {
            ArrayList<StickerModel> stickerModelArrayList = new ArrayList<>();
            if (stickerPack != null && stickerPack.getStickers() != null) {
                for (Sticker sticker : stickerPack.getStickers()) {
                    stickerModelArrayList.add(StickerSDKModel.INSTANCE.getSDKStickerFrom(sticker, stickerId));
                }
            }
            if (stickerModelArrayList.size() > 0) {
                CreateHeadStickerTask.INSTANCE.deleteUnusedResources(context, stickerModelArrayList, stickerId);
            }
        }
        return stickerPack;
    }

    /**
     * Picks the grid by sticker id. Pack pages use a 9-span grid whose span sizes come from the
     * adapter, and they share the recycled view pool. The search page (-1) uses 2 columns. The tag
     * page (-2) uses 9 spans, with 3 per sticker.
     */
    private void configureLayoutManager(RecyclerView stickerView, int stickerCount, int stickerId, String searchQuery, StickerSettingAdapter pageAdapter) {
        try {
            if (stickerId != -1 && stickerId != -2) {

                GridLayoutManager layoutManager = new GridLayoutManager(context, 9);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return pageAdapter.getSpanSize(position);
                    }
                });
                stickerView.setRecycledViewPool(recycledViewPool);
                // Detached children go back to the shared pool, where other pack pages can reuse
                // them.
                layoutManager.setRecycleChildrenOnDetach(true);
                stickerView.setLayoutManager(layoutManager);
            } else {
                if (stickerId == -1) {
                    stickerView.setLayoutManager(new GridLayoutManager(context, 2));
                } else {
                    GridLayoutManager layoutManager = new GridLayoutManager(context, 9);
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Example: with 20 stickers, positions 0 to 19 take 3 spans each
                            // (three per row). Position 20, right after the last sticker, takes
                            // the whole row.
                            if (pageAdapter != null && position == pageAdapter.getStickerCount()) {
                                return 9;
                            } else {
                                return 3;
                            }
                        }
                    });
                    stickerView.setLayoutManager(layoutManager);
                }
            }
        } catch (Exception e){
            DebugLog.logException(e);
        }
    }

    /**
     * Reads all recent stickers from the database on an io thread and replaces recentStickers, so
     * later builds of the recent page use the new list. It then refreshes the given adapter if one
     * exists. On error the old list stays.
     */
    private void loadRecentStickers(RecentStickersAdapter adapter) {
        Callable<List<RecentStickersModel1>> callable = () -> BobbleRoomDB.getDatabase().getRecentStickersDao().getAll();
        new SingleFromCallable<>(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<RecentStickersModel1>>() {
                    @Override
                    public void onSuccess(@NonNull List<RecentStickersModel1> models) {
                        recentStickers = models;
                        if (adapter != null) {
                            adapter.updateStickers(recentStickers);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }
                });
    }
}
