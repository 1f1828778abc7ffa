/*
 * Feeds a ViewPager of GIF pages and supplies their tab views: an optional search page when a
 * cancellable search text exists, then a recent-GIFs page at position headerCount, then one page
 * per GIF pack. instantiateItem builds each page and starts an RxJava request on the io scheduler,
 * either pack detail from NetworkApi or a search from ContentApi. The main-thread result builds a
 * GifSettingAdapter, stores it in packAdapters and attaches it to the page's RecyclerView.
 * onPageSelected and setActive share selectedPosition and isActive to decide when a stored adapter
 * loads its items. Every request's subscription goes into one CompositeDisposable that
 * cancelRequests disposes.
 */
package com.quadarix.bobbleapp.staticcontent.gifSetting.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.fonts.FontPreviewHelper;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.custom.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.custom.CustomKeyboardErrorView;
import com.quadarix.bobbleapp.custom.PagerSlidingTabStrip;
import com.quadarix.bobbleapp.custom.ThemedProgressBar;
import com.quadarix.bobbleapp.languages.data.network.NetworkApi;
import com.quadarix.bobbleapp.listeners.PositionCallback;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.staticcontent.common.WrapContentGridLayoutManager;
import com.quadarix.bobbleapp.staticcontent.gifMovies.customView.TaggedItemView;
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.api.ContentApi;
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.GifCacheEntry;
import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentGifsModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPack;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayDensity;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Besides building pages, it supplies custom tab views for PagerSlidingTabStrip, and it receives
 * position changes through PositionCallback so packs can be marked visited.
 */
public class GifPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider, PositionCallback {
    /**
     * Holds one slot per page, sized gifPacks.size() + 1 + headerCount and filled with null in the
     * constructor. Pack adapters go at position - 1 - headerCount and search adapters at
     * gifPacks.size() + position. A slot stays null until its request succeeds.
     */
    private ArrayList<GifSettingAdapter> packAdapters;
    /**
     * Page width in pixels from computeItemWidth, used only as the width of the no-network page.
     */
    private int itemWidth;
    private Context context;
    /**
     * The last page passed to onPageSelected. Together with isActive, it decides whether a freshly
     * built pack adapter loads its items at once.
     */
    private int selectedPosition;
    private boolean keyboardMode;
    private String searchText = "";
    /**
     * Either 0 or 1: the number of leading search pages. The recent page sits at position
     * headerCount and packs start at headerCount + 1.
     */
    private int headerCount = 0;
    private List<GifCacheEntry> taggedItems = new ArrayList<>();
    private boolean isActive;
    public int orientation;
    private RecentGifsAdapter.RecentGifListener mCallback;
    /**
     * Holds the display density bucket from DisplayDensity, and is sent with each pack detail
     * request.
     */
    private String languageCode;
    /**
     * Shared by every pack page grid through configureLayoutManager, so item views can move
     * between pages. The constructor caps view type 1 at 12 spare views.
     */
    public RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    private RecentGifsAdapter recentAdapter;
    private PagerPositionListener pagerListener;
    /**
     * When non-empty, getCount drops to one page in keyboard portrait mode, and that page and
     * every portrait tab use this text.
     */
    private String taggedText = "";

    /**
     * Leaves context, gifPacks and packAdapters null, so methods that read them need the full
     * constructor.
     */
    public GifPagerAdapter() {

    }

    /**
     * Receives the subscription of every network and database request in onSubscribe, so they can
     * be stopped together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private List<GifPackDownloadModel> gifPacks;
    private List<RecentGifsModel> recentGifs;
    private GifSettingAdapter.OnGifActionListener gifCallback;

    private TaggedItemView.TagRemovedListener tagRemovedListener;

    /**
     * Order matters here: context and gifPacks must be set before computeItemWidth runs, because
     * it divides the screen width by the pack count. headerCount must also be known before
     * packAdapters is padded with nulls.
     */
    public GifPagerAdapter(Context context, RecentGifsAdapter.RecentGifListener mCallback, List<GifPackDownloadModel> data, GifSettingAdapter.OnGifActionListener gifCallback, List<RecentGifsModel> recentGifs, boolean keyBoardMode, PagerPositionListener pagerListener, List<GifCacheEntry> taggedItems,
                             TaggedItemView.TagRemovedListener tagRemovedListener, String searchText) {
        this.mCallback = mCallback;
        gifPacks = data;
        this.gifCallback = gifCallback;
        this.recentGifs = recentGifs;
        this.pagerListener = pagerListener;
        this.context = context;
        orientation = context.getResources().getConfiguration().orientation;
        languageCode = DisplayDensity.getDensityBucket(this.context);
        itemWidth = computeItemWidth();
        packAdapters = new ArrayList<>(gifPacks.size());
        this.taggedItems = taggedItems;
        this.tagRemovedListener = tagRemovedListener;
        this.keyboardMode = keyBoardMode;
        this.searchText = searchText;
        // one extra leading tab for the search text when it can be cancelled
        headerCount = !searchText.trim().isEmpty() && TaggedItemView.Companion.getCancelEnabled() ? 1 : 0;
        // For example, 5 packs with a cancellable search text give 5 + 1 + 1 = 7 null slots.
        for (int i = 0; i < gifPacks.size() + 1+headerCount; i++) {
            packAdapters.add(i, null);
        }
        orientation = context.getResources().getConfiguration().orientation;
        recycledViewPool.setMaxRecycledViews(1, 12);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object view) {
        container.removeView((View) view);
        // For pack pages, clears the items of the adapter stored at index position - 1 - headerCount.
        // Every destroy also calls notifyDataSetChanged.
        if (packAdapters != null && position > headerCount) {
            if (packAdapters.get(position - 1 - headerCount) != null) {
                packAdapters.get(position - 1 - headerCount).clearItems();
            }
        }
        // Glide's memory cache is cleared on every destroy, including the recent and search pages,
        // so images on pages still shown are dropped from memory as well.
        Glide.get(context).clearMemory();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A tagged text in keyboard portrait mode leaves only the tag search page. Otherwise the
        // count is search header + recent + packs, e.g. 1 + 1 + 5 = 7.
        if (!taggedText.isEmpty() && keyboardMode && orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return 1;
        }
        return 1 + gifPacks.size()+headerCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater, a bare View is returned without being added to container;
        // isViewFromObject still matches it.
        if (inflater == null) return new View(context);
        // With no network, every position gets the same error page sized to itemWidth, and no
        // request is started for it.
        if (!NetworkInfoHelper.isNetworkConnected(context)) {
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            CustomKeyboardErrorView errorView = new CustomKeyboardErrorView(context, keyboardMode);
            ((TextView) errorView.findViewById(R.id.error_title)).setText(context.getString(R.string.no_internet_to_load_gif));
            layout.addView(errorView);
            container.addView(layout);
            return layout;
        }
        // Search page: any position before headerCount, or position 0 whenever a tagged text is
        // set.
        if (position < headerCount || (position == 0 && !taggedText.isEmpty())){
            View view = inflater.inflate(R.layout.layout_item_sticker_pager, container, false);
            CommonEmptyRecyclerView recyclerView = view.findViewById(R.id.stickers_pager);
            CustomKeyboardErrorView errorView = (CustomKeyboardErrorView)view.findViewById(R.id.error_view);
            ThemedProgressBar progressBar = view.findViewById(R.id.progressbar);
            progressBar.applyTheme(keyboardMode);
            showProgress(progressBar);
            // The tagged text takes priority over the constructor's search text.
            if(!taggedText.isEmpty())
                searchGifs(taggedText, position, recyclerView, progressBar, errorView);
            else
                searchGifs(searchText, position, recyclerView, progressBar, errorView);
            container.addView(view);
            return view;
        }
        // Only position headerCount reaches here, since lower positions returned above. It shows a
        // 3-column grid of recentGifs when that list has items, otherwise the empty-recent layout.
        if (position < headerCount+1) {
            if (recentGifs != null && recentGifs.size() > 0) {
                View view = inflater.inflate(R.layout.layout_item_sticker_pager, container, false);
                CommonEmptyRecyclerView recyclerView = view.findViewById(R.id.stickers_pager);
                ThemedProgressBar progressBar = view.findViewById(R.id.progressbar);
                progressBar.applyTheme(keyboardMode);
                // Kept in recentAdapter so that onPageSelected can push a list freshly read from
                // the database into it.
                recentAdapter = new RecentGifsAdapter(context, recentGifs, mCallback, keyboardMode);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new WrapContentGridLayoutManager(context, 3));
                recyclerView.setAdapter(recentAdapter);
                // The progress bar is hidden, yet it still gets a background colour. In keyboard
                // mode a dark theme gives black and anything else white; outside the keyboard it
                // is black only in system night mode.
                progressBar.setVisibility(View.GONE);
                if (keyboardMode) {
                    Theme theme = ThemeManager.getInstance().getCurrentTheme();
                    if (theme != null && !theme.isLightTheme())
                        progressBar.setBackgroundColor(context.getResources().getColor(R.color.black));
                    else
                        progressBar.setBackgroundColor(context.getResources().getColor(R.color.white));
                } else {
                    if(BobbleUtils.isNightMode(context)){
                        progressBar.setBackgroundColor(context.getResources().getColor(R.color.black));
                    }else{
                        progressBar.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }
                container.addView(view);
                return view;
            } else {
                View view = inflater.inflate(R.layout.empty_recent_stickericon, container, false);
                container.addView(view);
                TextView emptyRecentTextView = view.findViewById(R.id.textNoRecentItem);
                TextView emptyRecentSubtitleTextView = view.findViewById(R.id.textNoRecentItemSubtitle);
                emptyRecentTextView.setText(context.getString(R.string.empty_recent_gif));
                // In keyboard mode both title and subtitle take their colour from the theme.
                // Outside the keyboard only the title follows night mode, and the subtitle keeps
                // its layout colour.
                if (keyboardMode) {
                    Theme theme = ThemeManager.getInstance().getCurrentTheme();
                    if (theme != null && !theme.isLightTheme()) {
                        emptyRecentTextView.setTextColor(context.getResources().getColor(R.color.white_transparent_60));
                        emptyRecentSubtitleTextView.setTextColor(context.getResources().getColor(R.color.white_transparent_50));
                    } else {
                        emptyRecentTextView.setTextColor(context.getResources().getColor(R.color.black_transparent_60));
                        emptyRecentSubtitleTextView.setTextColor(context.getResources().getColor(R.color.black_transparent_50));
                    }
                } else {
                    if(BobbleUtils.isNightMode(context)){
                        emptyRecentTextView.setTextColor(context.getResources().getColor(R.color.white_transparent_60));
                    }else{
                        emptyRecentTextView.setTextColor(context.getResources().getColor(R.color.black_transparent_60));
                    }
                }
                return view;
            }
        } else {
            // Pack page: the position maps to pack index position - 1 - headerCount. For example,
            // with headerCount 1, position 3 shows gifPacks[1].
            View view = inflater.inflate(R.layout.layout_item_sticker_pager, container, false);
            CommonEmptyRecyclerView recyclerView = view.findViewById(R.id.stickers_pager);
            ThemedProgressBar progressBar = view.findViewById(R.id.progressbar);
            CustomKeyboardErrorView errorView = (CustomKeyboardErrorView) view.findViewById(R.id.error_view);
            errorView.setIsKeyBoardView(keyboardMode);
            progressBar.applyTheme(keyboardMode);
            // The progress bar stays visible until fetchGifPack's request reports success or
            // failure on the main thread.
            showProgress(progressBar);
            fetchGifPack(gifPacks.get(position - 1-headerCount).getPackId(), position, recyclerView, progressBar, errorView);
            container.addView(view);
            return view;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their root view, which instantiateItem both adds to the container and
        // returns.
        return view == object;
    }

    /**
     * Deactivating only clears the flag. Activating loads the adapter of the last selected pack
     * page if its request has already finished. Search and recent pages give a negative index and
     * are skipped.
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
        if (!isActive) {
            return;
        }
        int adapterIndex = selectedPosition - 1-headerCount;
        if (adapterIndex >= 0 && adapterIndex < packAdapters.size()) {
            GifSettingAdapter adapter = packAdapters.get(adapterIndex);
            if(adapter!=null)
                adapter.loadItems();
        }
    }

    private void showProgress(ThemedProgressBar progressBar) {
        // Both branches make the bar visible, so keyboard mode does not change the result.
        if (keyboardMode)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress(ThemedProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);

    }

    public void onPageSelected(int position) {
        pagerListener.setCurrentPagerPosition(position);
        // The recent page refreshes recent GIFs from the database. The refresh only updates recentGifs
        // while recentAdapter is still null.
        if (position == headerCount) {
            loadRecentGifs(recentAdapter);
        }
        // A pack adapter built while its page was not selected holds its items unloaded, so
        // selecting the page loads them if the pager is active. A null slot means the request is
        // still pending, and fetchGifPack will load it then if isPageSelected holds.
        selectedPosition = position;
        int adapterIndex = position - 1-headerCount;
        if (isActive && adapterIndex >= 0 && adapterIndex < packAdapters.size()) {
            GifSettingAdapter adapter = packAdapters.get(adapterIndex);
            if(adapter!=null)
                adapter.loadItems();
        }
    }

    /**
     * Every position mapping in this class follows the new value: the recent page at headerCount
     * and packs from headerCount + 1.
     */
    public void setHeaderCount(int headerCount){
        this.headerCount = headerCount;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * True only for the last selected page while the pager is active. fetchGifPack checks it to
     * decide whether a new pack adapter loads its items immediately.
     */
    private boolean isPageSelected(int position) {
        return selectedPosition == position && isActive;
    }

    @Override
    public View getTabView(int position) {
        AppCompatImageView iv = new AppCompatImageView(context);
        // Each tab starts as a 38.18dp-wide, padded image view. Text tabs return a TaggedItemView
        // instead and skip the remaining steps.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(38.18f, context), LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        iv.setPadding(DisplayUtils.dpToPx(7.27f, context), DisplayUtils.dpToPx(9.82f, context), DisplayUtils.dpToPx(7.27f, context), DisplayUtils.dpToPx(9.82f, context));
        iv.setLayoutParams(layoutParams);
        // In portrait, a tagged text replaces every tab with a tag view of that text, matching the
        // single page getCount reports in keyboard mode.
        if (!taggedText.isEmpty() && orientation != Configuration.ORIENTATION_LANDSCAPE) {
            TaggedItemView taggedItemView = new TaggedItemView(context);
            taggedItemView.setListener(tagRemovedListener);
            taggedItemView.setTextInTaggedText(taggedText);
            return taggedItemView;
        }
        else if (position < headerCount) {
            // Removing the tag is reported through tagRemovedListener; the trimmed search text is
            // shown.
            TaggedItemView taggedItemView = new TaggedItemView(context);
            taggedItemView.setListener(tagRemovedListener);
            taggedItemView.setTextInTaggedText(searchText.trim());
            return taggedItemView;
        } else if (position < headerCount+1) {
            // In keyboard mode the recent icon follows the theme, with the light icon on a dark
            // theme. If no theme is set, the tab gets no image at all.
            if (keyboardMode) {

                Theme theme = ThemeManager.getInstance().getCurrentTheme();
                if (theme != null) {
                    if (!theme.isLightTheme())
                        iv.setImageResource(R.drawable.ic_recent_light);
                    else
                        iv.setImageResource(R.drawable.ic_recent_dark);
                }

            } else {
                if(BobbleUtils.isNightMode(context)){
                    iv.setImageResource(R.drawable.ic_recent_light);
                }else{
                    iv.setImageResource(R.drawable.ic_recent_dark);
                }
            }
            iv.setContentDescription(context.getString(R.string.recent_gif));
        } else {
            // Glide is skipped when the context is no longer alive. An IllegalArgumentException
            // from the load or the lookup is logged with the view's tag instead of failing the
            // tab.
            try {
                if(BobbleUtils.isContextAlive(context))
                    Glide.with(context).load(gifPacks.get(position - 1-headerCount).getPackName()).centerInside().into(iv);
                iv.setContentDescription(gifPacks.get(position - 1-headerCount).getThumbnailUrl());
            } catch (IllegalArgumentException e) {
                DebugLog.logError("Glide-tag", String.valueOf(iv.getTag()));
            }
        }
        // Tags a pack tab "new" when its pack is not downloaded and the gif setting view count
        // exceeds 1. The bounds check keeps the index inside gifPacks.
        if (position > headerCount && position <= gifPacks.size() + headerCount && !gifPacks.get(position - 1 - headerCount).getDownloaded() && UiPrefs.getInstance().getGifSettingViewCount() > 1) {
            iv.setTag("new");
        }
        // Zero saturation renders every image tab in grayscale.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iv.setColorFilter(filter);
        return iv;
    }

    private void configureLayoutManager(RecyclerView recyclerView, GifSettingAdapter adapter, int size, int packId) {
        // packId -2 marks search results, shown in a plain two-column grid
        if (packId == -2) {
            recyclerView.setLayoutManager(new WrapContentGridLayoutManager(context, 2));
        } else {
            // Pack grids use 9 spans and ask the adapter for each item's span, so an item spanning
            // 3 fills a third of a row. Children return to the shared pool when they are detached.
            WrapContentGridLayoutManager mLayoutManager = new WrapContentGridLayoutManager(context, 9);
            recyclerView.setRecycledViewPool(recycledViewPool);
            mLayoutManager.setRecycleChildrenOnDetach(true);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getSpanSize(position);
                }
            });
            recyclerView.setLayoutManager(mLayoutManager);
        }
    }

    /**
     * Reads recent GIFs from Room and assigns the result to recentGifs, which the next build of
     * the recent page uses. When an adapter is passed, the list is also set on it and the adapter
     * is redrawn.
     */
    private void loadRecentGifs(RecentGifsAdapter adapter) {
        Callable<List<RecentGifsModel>> recentGifsCallable = new Callable<List<RecentGifsModel>>() {
            @Override
            public List<RecentGifsModel> call() {
                List<RecentGifsModel> recentGifs = BobbleRoomDB.getDatabase().getRecentGifsDao().getRecent();
                return recentGifs;
            }
        };
        SingleObserver<List<RecentGifsModel>> recentGifsListener = new SingleObserver<List<RecentGifsModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null) {
                    disposables.add(d);
                }
            }

            @Override
            public void onSuccess(List<RecentGifsModel> list) {
                recentGifs = list;
                if (adapter != null) {
                    adapter.setRecentGifs(recentGifs);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        // The database read runs on Schedulers.io() and its result is delivered on the main thread, the
        // same pairing the network calls use. Errors are ignored, leaving the current list in
        // place.
        Single.fromCallable(recentGifsCallable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(recentGifsListener);
    }

    /**
     * A disposed CompositeDisposable also disposes anything added to it later, so requests started
     * after this call are cancelled as soon as they subscribe.
     */
    public void cancelRequests() {
        try {
            // Every request subscription is added to disposables in onSubscribe, and this disposes
            // that same collection. Exceptions are logged rather than thrown.
            disposables.dispose();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Swaps the grid for the error view, with its image shown and a "no GIF found" title. The
     * title colour follows the keyboard theme: light text on a dark theme, dark text otherwise.
     */
    private void showNoGifFoundView(View view, CommonEmptyRecyclerView recyclerView) {
        view.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        TextView errorTitle = view.findViewById(R.id.error_title);
        AppCompatImageView appCompatImageView = view.findViewById(R.id.appCompatImageView);
        appCompatImageView.setVisibility(View.VISIBLE);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null && !theme.isLightTheme())
            errorTitle.setTextColor(context.getResources().getColor(R.color.white_transparent_60));
        else
            errorTitle.setTextColor(context.getResources().getColor(R.color.black_transparent_60));
        errorTitle.setText(R.string.error_no_gif_found);
    }

    /**
     * Used for request failures and empty pack responses. Unlike showNoGifFoundView, it leaves the
     * image visibility and title colour as the layout set them.
     */
    private void showErrorMessage(View view, CommonEmptyRecyclerView recyclerView) {
        view.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        TextView errorTitle = view.findViewById(R.id.error_title);
        errorTitle.setText("Error in fetching gif");
    }

    @Override
    public void onPositionChanged(int position) {
        if (this.gifPacks == null){
            return;
        }
        // Pack pages map to pack index position - 1 - headerCount, and other positions are
        // ignored. The update's result is also kept in disposables.
        if (position > headerCount && position <= this.gifPacks.size() + headerCount) {
            // For example, with headerCount 1 and 4 packs, positions 2 to 5 mark packs 0 to 3
            // visited. markVisited runs on the io scheduler with no result handler.
            GifPackDownloadModel gifPack = this.gifPacks.get(position - 1 - headerCount);
            this.disposables.add(BobbleRoomDB.getDatabase().getGifPackDownloadDao()
                    .markVisited((long)gifPack.packId.intValue())
                    .subscribeOn(Schedulers.io()).subscribe());
        }
    }

    /**
     * Requests one pack's GIF list on the io scheduler and handles it on the main thread. The
     * adapter it builds fills this position's null slot, so later onPageSelected and setActive
     * calls can load it.
     */
    private void fetchGifPack(int packId, int position, CommonEmptyRecyclerView recyclerView, ThemedProgressBar progressBar, CustomKeyboardErrorView errorView) {
        NetworkApi.getInstance().getGifDetail(packId, languageCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<GifPack>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null) {
                    disposables.add(d);
                }
            }

            @Override
            public void onSuccess(GifPack body) {
                try {
                    if (body != null && body.getGifs() != null) {
                        List items =body.getGifs();
                        DebugLog.logError("item", items.size() + "");
                        int totalItems = body.getGifs().size();
                        // Guards the pack index against gifPacks before it is read.
                        if (gifPacks.size() > position - 1 -headerCount) {
                            // The adapter carries the constructor's search text.
                            GifSettingAdapter adapter = new GifSettingAdapter(context, searchText, gifCallback, packId, keyboardMode);
                            adapter.setData(items, packId, gifPacks.get(position - 1-headerCount));
                            if (isPageSelected(position)) {
                                adapter.loadItems();
                            }
                            packAdapters.set(position - 1-headerCount, adapter);
                            configureLayoutManager(recyclerView, adapter, totalItems, packId);
                            recyclerView.setAdapter(packAdapters.get(position - 1-headerCount));
                            hideProgress(progressBar);
                        }
                    } else {
                        showErrorMessage(errorView, recyclerView);
                        hideProgress(progressBar);
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                showErrorMessage(errorView, recyclerView);
                hideProgress(progressBar);
            }
        });
    }

    private void searchGifs(String searchText, int position, CommonEmptyRecyclerView recyclerView, ThemedProgressBar progressBar, CustomKeyboardErrorView errorView) {
        // The text goes through FontPreviewHelper.revertFontText with the current keyboard font
        // before the search request. The result is handled on the main thread.
        ContentApi.searchGifs(FontPreviewHelper.getInstance().revertFontText(searchText, KeyboardController.getInstance().getCurrentFont())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<GifPack>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null) {
                    disposables.add(d);
                }
            }

            @Override
            public void onSuccess(GifPack body) {
                try {
                    if (body != null && (body.getGifs()!=null && body.getGifs().size()>0)) {
                        List items = body.getGifs();
                        DebugLog.logError("item", items.size() + "");
                        int totalItems = body.getGifs().size();
                        // Search results are stored at packAdapters index gifPacks.size() + position, after the pack slots, and use
                        // gifPacks.get(position) as their pack model. They are attached only when
                        // position is below gifPacks.size(); otherwise the progress bar stays
                        // visible.
                        if (position < gifPacks.size()) {
                            // This uses the pager's searchText field rather than the parameter, so
                            // a tagged-text search still passes the constructor's text. The
                            // adapter loads its items immediately, whichever page is selected.
                            GifSettingAdapter adapter = new GifSettingAdapter(context, GifPagerAdapter.this.searchText, gifCallback, -2, keyboardMode);
                            adapter.setData(items, -2, gifPacks.get(position));
                            adapter.loadItems();
                            packAdapters.set(gifPacks.size() + position, adapter);
                            configureLayoutManager(recyclerView, adapter, totalItems, -2);
                            recyclerView.setAdapter(packAdapters.get(gifPacks.size() + position));
                            hideProgress(progressBar);
                        }
                    }else {
                        showNoGifFoundView(errorView, recyclerView);
                        hideProgress(progressBar);
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                showErrorMessage(errorView, recyclerView);
                hideProgress(progressBar);
            }
        });
    }

    public int computeItemWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Splits the screen width evenly over the packs plus one slot, with a floor of 50dp.
            // For example, 1080px with 4 packs gives 1080 / 5 = 216px, while 29 packs give 1080 /
            // 30 = 36px, which is below the floor.
            int width = displayMetrics.widthPixels / (gifPacks.size() + 1);
            if (width > DisplayUtils.dpToPx(50, context)) {
                return width;
            } else {
                return DisplayUtils.dpToPx(50, context);
            }
        }
        // With no window manager, the 50dp floor is returned directly.
        return DisplayUtils.dpToPx(50, context);
    }

    /**
     * onPageSelected reports each selected position here before any loading happens.
     */
    public interface PagerPositionListener {
        void setCurrentPagerPosition(int currentPosition);
    }

    public void setTaggedText(String newText) {
        // Ignored outside keyboard portrait mode. In that case taggedText keeps its previous
        // value, so getCount and getTabView are unaffected.
        if (keyboardMode && orientation != Configuration.ORIENTATION_LANDSCAPE)
            taggedText = newText;
    }
}
