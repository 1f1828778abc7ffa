/*
 * Shows the user's auto-downloaded GIF packs as pages of a ViewPager driven by a tab strip, with
 * optional tag header pages first, one fixed page at index headerCount, then one page per pack,
 * plus a search bar that expands or collapses as the strip scrolls. Loading is a chain:
 * loadGifPacks, then loadRecentGifs, then either applyPacks or setupGifAdapter directly; each step
 * runs its Room query on the io scheduler and continues on the main thread, and every subscription
 * goes into one CompositeDisposable that onDetachedFromWindow disposes. The selected page is saved
 * in UiPrefs and read back when pages are rebuilt. Tapping a GIF downloads its file into a private
 * folder, and GifDownloadListener hands the file either to the keyboard's share listener or to a
 * share dialog. Search state is shared through CommonSearchDialog's companion values and app bus
 * messages "cleanText", "removeSearchView" and "cleanTag", which this view both sends and handles.
 */
package com.quadarix.bobbleapp.staticcontent.gifSetting.customUI;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.rx2androidnetworking.Rx2ANRequest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.acid.ComposingTextBuffer;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.custom.PagerSlidingTabStrip;
import com.quadarix.bobbleapp.custom.ThemedProgressBar;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.staticcontent.analytics.ContentAnalytics;
import com.quadarix.bobbleapp.staticcontent.contentDialog.CommonSearchDialog;
import com.quadarix.bobbleapp.staticcontent.gifMovies.customView.TaggedItemView;
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.GifCacheEntry;
import com.quadarix.bobbleapp.staticcontent.gifSetting.pager.GifPagerAdapter;
import com.quadarix.bobbleapp.staticcontent.gifSetting.pager.GifSettingAdapter;
import com.quadarix.bobbleapp.staticcontent.gifSetting.pager.RecentGifsAdapter;
import com.quadarix.bobbleapp.staticcontent.gifs.MintGifStoreActivity;
import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentGifsModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.Gif;
import com.quadarix.bobbleapp.staticcontent.gifs.model.response.GifItem;
import com.quadarix.bobbleapp.staticcontent.share.ChooserAdapter;
import com.quadarix.bobbleapp.staticcontent.share.StickyShareDialog;
import com.quadarix.bobbleapp.staticcontent.stickerSetting.customUi.CustomStickerPackView;
import com.quadarix.bobbleapp.staticcontent.stickerSetting.customUi.PagerBackgroundView;
import com.quadarix.bobbleapp.util.AnalyticsConstants;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.ImageFiles;


import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Acts as its own tab, pager, recent-GIF and tag listener, so the adapter and tab strip call back
 * into this view for selection, deletion and tag removal.
 */
public class CustomGifPackView extends RelativeLayout implements PagerSlidingTabStrip.OnTabSelectedListener, TaggedItemView.TagRemovedListener, GifSettingAdapter.OnGifActionListener, GifPagerAdapter.PagerPositionListener, RecentGifsAdapter.RecentGifListener {
    private PagerSlidingTabStrip tabStrip;
    private RelativeLayout searchView;
    private TextView searchEditHint;
    private ViewPager viewPager;
    private AppCompatImageView addGifButton;
    private ImageView searchIcon;
    private ThemedProgressBar progressBar;
    private TextView searchEditText;
    private PagerBackgroundView categoryStrip;
    private View divider;
    private ConstraintLayout searchContainer;
    private ImageView backKey, themeColorView, themeAlphaView, clearTextButton;
    private FrameLayout clearTextContainer;
    private AppCompatImageView addGifIcon;
    private GifPagerAdapter gifAdapter;
    /**
     * Negative marks passed as the position argument of loadGifPacks, so they can never collide
     * with a real page index or with the -1 used for a plain load. PREVIOUS_MARK steps back one
     * page after a delete, and NEXT_MARK keeps the current page.
     */
    private static int PREVIOUS_MARK = -2;
    private static int NEXT_MARK = -3;
    private Context context;
    /**
     * Pack count behind the current adapter; -1 means no adapter has been built yet.
     * setupGifAdapter rebuilds the adapter only when this is -1 or differs from the new count.
     */
    private int lastListSize = -1;
    /**
     * Starts at 1 and is cleared by the first onPageSelected, which is how that first selection is
     * kept out of the click analytics.
     */
    private int tabState = 1;
    public Boolean keyboardMode = false;
    private boolean isActive;
    public StickyShareDialog animationHelper;
    private List<GifPackDownloadModel> gifPackModels;
    /**
     * -1 until a page is selected; selectPage logs a pack view only while it is still -1, and
     * reloadSelection replays the log only once it is 0 or more.
     */
    private int selectedPosition = -1;
    private SearchListener searchListener;
    /**
     * Both listeners are held weakly so that this view does not keep the dialog or keyboard host
     * alive; each use checks that get() still returns an object.
     */
    private WeakReference<ChooserAdapter.SaveListener> dialogListener;
    private WeakReference<GifShareListener> gifShareListener;
    /**
     * Gathers the bus subscription and all database subscriptions. After dispose(), RxJava
     * disposes anything added later right away, so a query that completes after detach never
     * reaches its callbacks.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private List<GifCacheEntry> taggedItems = new ArrayList<>();
    private String searchText = "";
    private int selectedPageIndex = -1;
    private String tagName = "";
    /**
     * Pack the caller asked to open, matched by headId in findInitialPage and set to null there
     * after one use.
     */
    private CustomStickerPackView.HeadPreference pendingSelection = null;
    /**
     * Replaced by the real canvas on every onDraw call; the paint is reused rather than allocated
     * for each frame.
     */
    public Canvas drawCanvas = new Canvas();
    public Paint paint = new Paint();
    public boolean isSearchVisible = false;

    public CustomGifPackView(Context context, boolean keyboardMode, ChooserAdapter.SaveListener saveListener, String requestId, String tabName, CustomStickerPackView.HeadPreference pendingSelection) {
        super(context);
        this.keyboardMode = keyboardMode;
        this.dialogListener = new WeakReference<>(saveListener);
        // tagName ends up as tabName whether or not the composing buffer is empty.
        if (ComposingTextBuffer.getInstance().getText().isEmpty()) {
            tagName = tabName;
        } else {
            tagName = tabName;
        }
        this.pendingSelection = pendingSelection;
        initViews(context);
    }

    private void setEventRedDotLog(GifPackDownloadModel data) {
        EventLogger2.getInstance().logEventLegacy(AnalyticsConstants.contentKey, AnalyticsConstants.clickedContent, "", AnalyticsConstants.kbHome, AnalyticsConstants.one, "");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Flushes the viewed-sticker analytics, then stops all work tied to this view: disposing
     * cancels pending queries and the bus subscription, the adapter cancels its requests, and the
     * share dialog is dismissed. Any failure during this teardown is logged and not rethrown.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ContentAnalytics.flushViewedStickers(this.keyboardMode);
        // Dropping the pager, adapter and pack list means later code that reaches them must
        // null-check, as setupGifAdapter and the page listener do.
        try {
            disposables.dispose();
            if (gifAdapter != null)
                gifAdapter.cancelRequests();
            if (viewPager != null) {
                viewPager = null;
            }
            if (gifAdapter != null) {
                gifAdapter = null;
            }
            if (gifPackModels != null) {
                gifPackModels = null;
            }
            if (animationHelper != null) {
                animationHelper.dismiss();
                animationHelper = null;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Draws a 1 px separator in the theme's top separator colour at the bottom edge of the search
     * view, across its width, and then lets the layout draw itself on top. It runs only because
     * initViews calls setWillNotDraw(false). Both branches draw the same line.
     */
    @Override
    public void onDraw(Canvas canvas) {
        drawCanvas = canvas;
        int y = searchView.getHeight() / 1;
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        paint.setColor(Color.parseColor(theme.getTopSeparatorColor()));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        if (isSearchVisible) {
            drawCanvas.drawLine(0, y, searchView.getWidth(), y, paint);
        }
        else{
            drawCanvas.drawLine(0, y, searchView.getWidth(), y, paint);
        }
        super.onDraw(drawCanvas);
    }

    /**
     * The flag is stored as well as forwarded, so an adapter that setupGifAdapter builds later
     * starts in the same state.
     */
    public void setActive(boolean active) {
        this.isActive = active;
        if (gifAdapter != null) {
            gifAdapter.setActive(active);
        }
    }

    public void setGIFShareListener(GifShareListener gifShareListener) {
        this.gifShareListener = new WeakReference<>(gifShareListener);
    }

    public CustomGifPackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Static and holding the view only weakly, so a download that is still running does not keep a
     * detached view alive. Completion forwards the saved arguments to onGifFileReady, and an error
     * just hides the progress bar. downloadGif passes the GIF id as position and the rank as
     * index.
     */
    public static class GifDownloadListener implements DownloadListener {
        private final WeakReference<CustomGifPackView> viewRef;
        private final boolean fromRecent;
        private final int position;
        private final String filePath;
        private final int index;

        @Override
        public void onDownloadComplete() {
            try {
                CustomGifPackView view = viewRef.get();
                if (view != null) {
                    view.onGifFileReady(position, filePath, fromRecent, index);
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }

        @Override
        public void onError(ANError downloadError) {
            try {
                CustomGifPackView view = viewRef.get();
                if (view != null) {
                    view.hideProgressBar();
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }

        /**
         * Private, so instances are built only by downloadGif in this class.
         */
        private GifDownloadListener(CustomGifPackView view, int position, String filePath, boolean fromRecent, int index) {
            this.viewRef = new WeakReference<CustomGifPackView>(view);
            this.fromRecent = fromRecent;
            this.position = position;
            this.filePath = filePath;
            this.index = index;
        }
    }


    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Inflates the shared sticker layout into this view, binds its children, subscribes to the app
     * bus, wires click and scroll handlers, starts the first pack load with position -1 (the
     * applyPacks path) and then applies colours. In keyboard mode the colours follow the current
     * theme's light flag, and in settings they follow the system night mode.
     */
    public void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.custom_view_sticker, this);
            // A RelativeLayout skips onDraw by default; without this call the separator line would
            // never be drawn.
            setWillNotDraw(false);
            UiPrefs.getInstance().incrementGifSettingViewCount();
            tabStrip = findViewById(R.id.stickerPagerIndicator);
            tabStrip.setListener(this);
            addGifButton = findViewById(R.id.add_sticker);
            viewPager = findViewById(R.id.stickerViewPager);
            progressBar = findViewById(R.id.progress_bar);
            progressBar.applyTheme(keyboardMode);
            addGifIcon = findViewById(R.id.add_sticker);
            searchEditHint = findViewById(R.id.content_edit);
            searchView = findViewById(R.id.content_search_view);
            searchIcon = findViewById(R.id.content_search);
            searchEditText = findViewById(R.id.searchEditText);
            categoryStrip = findViewById(R.id.categoryStrip);
            divider = findViewById(R.id.divider);
            searchContainer = findViewById(R.id.search_view_container);
            backKey = findViewById(R.id.backkey);
            themeColorView = findViewById(R.id.dialog_theme_color);
            themeAlphaView = findViewById(R.id.dialog_theme_alpha);
            clearTextButton = findViewById(R.id.clearTextButton);
            clearTextContainer = findViewById(R.id.clearText);
            searchView.setVisibility(GONE);
            // Bus messages are compared as strings. "cleanText" resets the whole search and
            // rebinds the pager, "removeSearchView" only hides the search row, and "cleanTag"
            // rebuilds the pages without the tag header.
            disposables.add(BobbleApp.getInstance().bus().toObservable()
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object event) {
                            if (event instanceof String) {
                                // Clears both the local and the shared search text and the pending
                                // flag, so that a later initViews does not restore the search. It
                                // then rebinds the adapter so the pager and tab strip drop the
                                // tagged results.
                                if (((String) event).equals("cleanText")) {
                                    searchEditText.setText("");
                                    CommonSearchDialog.Companion.setSearchText("");
                                    CommonSearchDialog.Companion.setPendingSearch(false);
                                    hideSearchLayout();
                                    int curentIndex = UiPrefs.getInstance().getCurrentGifPosition();
                                    if (viewPager != null && gifAdapter != null) {
                                        gifAdapter.setTaggedText("");
                                        viewPager.setAdapter(gifAdapter);
                                        tabStrip.setViewPager(viewPager);
                                        refreshSearchLayout();
                                        // With header pages the first header is shown. Otherwise
                                        // the saved page is restored, with page 0 mapped to page
                                        // 1, the first pack. For example, saved 0 leads to page 1
                                        // and saved 4 stays 4.
                                        if (gifAdapter.getHeaderCount() > 0) {
                                            selectPage(0, false);
                                        } else {
                                            if (curentIndex == 0) {
                                                selectPage(1, false);
                                            } else {
                                               selectPage(curentIndex, false);
                                            }
                                        }
                                    }
                                } else if (((String) event).equals("removeSearchView")) {
                                    // The text is cleared before the row is hidden, so reopening
                                    // it does not show the old query.
                                    searchEditText.setText("");
                                    searchContainer.setVisibility(GONE);
                                } else if (((String) event).equals("cleanTag")) {
                                    // setupPages sets the header count to 0 before rebinding,
                                    // which removes the tag page.
                                    setupPages();
                                }
                            }
                        }
                    }));
            // View.setOnScrollChangeListener exists only from API 23, so older devices keep the
            // bar in whatever state refreshSearchLayout last set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tabStrip.setOnScrollChangeListener(new OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Scroll never changes the bar in landscape or while search mode hides the
                        // strip.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            return;
                        } else if (tabStrip.getVisibility() == GONE) {
                            return;
                        }
                        // With tag header pages present, the bar always stays collapsed. Otherwise
                        // a scroll position of 291 or more collapses it, while positions between 1
                        // and 290 leave it as it is.
                        if (gifAdapter != null && gifAdapter.getHeaderCount() != 0) {
                            collapseSearchBar(false);
                        }else{
                            // Expand the search bar only while the tab strip is scrolled back to its start
                            if (scrollX <= 0 && oldScrollX != 191 && oldScrollX != 93) {
                                layoutSearchBar(true);
                            }
                            if (scrollX > 290) {
                                collapseSearchBar(false);
                            }
                        }
                    }
                });
            }
            // A search left open in CommonSearchDialog is restored here; otherwise the normal tab
            // layout is shown.
            if (CommonSearchDialog.Companion.getSearchText().isEmpty() && !CommonSearchDialog.Companion.isPendingSearch()) {
                hideSearchLayout();
                viewPager.setVisibility(VISIBLE);
            } else {
                updateSearchState();
                // This follows updateSearchState because that method empties searchEditText;
                // setting the text first would lose it.
                searchText = CommonSearchDialog.Companion.getSearchText();
                searchEditText.setText(CommonSearchDialog.Companion.getSearchText());
            }
            // Tapping the collapsed or expanded bar asks the listener to open an empty search.
            searchView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchListener != null)
                        searchListener.onSearch("");
                }
            });
            // Tapping the shown query sends it back to the search listener and returns to the tab
            // layout.
            searchEditText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifySearchQuery(searchEditText.getText().toString());
                    hideSearchLayout();
                }
            });
            clearTextContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing is only broadcast here; the actual reset happens in the bus
                    // subscriber above, which also receives this message.
                    BobbleApp.getInstance().bus().send("cleanText");
                }
            });
            // Opens an empty search through the listener, then broadcasts "removeSearchView" so
            // the query row is hidden.
            backKey.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchListener.onSearch("");
                    BobbleApp.getInstance().bus().send("removeSearchView");
                }
            });
            keyboardMode.booleanValue();
            // -1 is neither PREVIOUS_MARK nor NEXT_MARK, so this first load goes through
            // applyPacks and findInitialPage.
            loadGifPacks(context, -1);
            addGifIcon.setContentDescription(context.getString(R.string.add_gifs));
            addGifButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isClickAllowed throttles repeated taps; a rejected tap logs nothing either.
                    if (!BobbleUtils.isClickAllowed())
                        return;
                    // The keyboard delegates to its share listener, while settings opens the GIF
                    // store activity with isKeyBoard false.
                    if (keyboardMode) {
                        if (gifShareListener != null && gifShareListener.get() != null) {
                            gifShareListener.get().onAddGifClicked();
                        }
                    } else {
                        Intent intent = new Intent(context, MintGifStoreActivity.class);
                        intent.putExtra("isKeyBoard", false);
                        context.startActivity(intent);
                    }
                    ContentAnalytics.trackGifPackStoreIconClicked();
                }
            });
        }
        // Top bar colour and overlay opacity are applied in both modes.
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (keyboardMode) {
            if (theme.isLightTheme()) {
                addGifIcon.setBackgroundResource(R.drawable.ic_plus_dark);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_search_black_24dp));
                searchEditText.setBackground(context.getDrawable(R.drawable.white_button_background_language));
                searchEditHint.setAlpha(0.8f);
            } else {
                addGifIcon.setBackgroundResource(R.drawable.ic_plus_light);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color_vertical));
                searchEditHint.setBackground(context.getDrawable(R.drawable.dark_edit_text));
                searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_content_search_dark));
                searchEditHint.setHintTextColor(context.getResources().getColor(R.color.search_edit_text));
                searchEditText.setBackground(context.getDrawable(R.drawable.dark_edit_text));
                searchEditText.setTextColor(context.getResources().getColor(R.color.text_color_gif_movies_dark));
                backKey.setImageDrawable(context.getDrawable(R.drawable.ic_empty_suggestion_arrow_dark));
                clearTextButton.setBackground(context.getDrawable(R.drawable.ic_clear_text_dark));
            }
        } else {
            if (!BobbleUtils.isNightMode(context)) {
                addGifIcon.setBackgroundResource(R.drawable.ic_plus_dark);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                setBackgroundColor(context.getResources().getColor(R.color.bg_sticker_setting));
            } else {
                addGifIcon.setBackgroundResource(R.drawable.ic_plus_light);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color_vertical));
                setBackgroundColor(Color.parseColor("#000000"));
            }
        }
        themeColorView.setBackgroundColor(Color.parseColor(theme.getTopBarBackgroundColor()));
        themeColorView.setAlpha(theme.getKeyboardOverlayOpacity());
    }

    /**
     * Rebinds the adapter with no header pages and returns to the saved page, moving from page 0
     * to page 1 as the "cleanText" handler does. Because isScrolling is true, selectPage does not
     * log a pack view.
     */
    private void setupPages() {
        gifAdapter.setHeaderCount(0);
        int currentIndex = UiPrefs.getInstance().getCurrentGifPosition();
        viewPager.setAdapter(gifAdapter);
        tabStrip.setViewPager(viewPager);
        if (currentIndex == 0) {
            selectPage(1, true);
        } else {
            selectPage(currentIndex, true);
        }
        refreshSearchLayout();
    }

    /**
     * Expands the bar when there is no tag. With a tag it collapses the bar if the tag can be
     * cancelled or the strip's selected position is not 0, and expands it otherwise. Landscape is
     * skipped.
     */
    public void refreshSearchLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        // The local variable hides the field of the same name; this value comes from the tab
        // strip.
        int selectedPageIndex = tabStrip.getSelectedPosX();
        if (tagName.isEmpty()) {
            layoutSearchBar(false);
        } else {
            if (TaggedItemView.Companion.getCancelEnabled() || selectedPageIndex != 0) {
                collapseSearchBar(false);
            } else {
                layoutSearchBar(false);
            }
        }
    }

    /**
     * Expanded bar: a 20 dp icon and a hint that wraps its content, 29 dp high, with the search
     * hint text. Only keyboard mode with a visible tab strip shows it; in every other case the
     * search view is hidden.
     */
    private void layoutSearchBar(boolean animate) {
        if (keyboardMode && tabStrip.getVisibility() == VISIBLE) {
            isSearchVisible = true;
            // Dimensions are in dp multiplied by the density rounded to a whole number. For
            // example, density 2.75 rounds to 3, so the icon is 60 × 60 px and the hint 87 px
            // high.
            final int scale = Math.round(getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams iconViewLayoutParams = new RelativeLayout.LayoutParams(20 * scale, 20 * scale);
            iconViewLayoutParams.setMargins(14 * scale, 4 * scale, 0, 0);
            searchIcon.setLayoutParams(iconViewLayoutParams);
            searchEditHint.setPadding(30 * scale, 0, 8 * scale, 0);
            searchEditHint.setTextSize(12);
            searchEditHint.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 29 * scale);
            layoutParams.setMargins(10 * scale, 0, 8 * scale, 0);
            searchEditHint.setHint(getResources().getString(R.string.search_gif));
            searchEditHint.setLayoutParams(layoutParams);
            // The search view is shown only if the user preference enables GIF search, and this
            // branch never hides it again.
            if (searchView.getVisibility() == GONE && UiPrefs.getInstance().isGifSearch()) {
                searchView.setVisibility(VISIBLE);
            }
        } else {
            // Outside keyboard mode, or when the strip is hidden, the search row is removed from
            // layout.
            searchView.setVisibility(GONE);
        }
    }

    /**
     * Keyboard mode only. An empty trimmed search text means normal tabs. In landscape a visible
     * search row is cleared through the bus and hidden, and no search layout is built. In portrait
     * the query row replaces the tab strip, divider, add button and search bar.
     */
    private void updateSearchState() {
        if (!keyboardMode) {
            return;
        }
        String text = CommonSearchDialog.Companion.getSearchText().trim();
        if (text.isEmpty()) {
            hideSearchLayout();
        } else {
            // The method returns here in landscape whether or not the container was visible.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (searchContainer.getVisibility() == VISIBLE) {
                    BobbleApp.getInstance().bus().send("cleanText");
                    hideSearchLayout();
                }
                return;
            }
            // searchEditText is emptied here; callers that want to show the query, as initViews
            // does, must set it afterwards.
            searchContainer.setVisibility(VISIBLE);
            searchEditText.setVisibility(VISIBLE);
            searchEditText.setText("");
            searchView.setVisibility(GONE);
            tabStrip.setVisibility(GONE);
            divider.setVisibility(GONE);
            addGifButton.setVisibility(GONE);
        }
    }

    /**
     * Brings back the tab strip, divider and add button and hides the query row. The collapsible
     * search view is left to layoutSearchBar and collapseSearchBar.
     */
    private void hideSearchLayout() {
        searchEditText.setText("");
        searchEditText.setVisibility(GONE);
        searchContainer.setVisibility(GONE);
        tabStrip.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        addGifButton.setVisibility(VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(GONE);
    }

    /**
     * Loads packs and then recents; the position argument travels through both steps and selects
     * how the pager is rebuilt: a mark reuses the current page, and any other value lets
     * findInitialPage choose.
     */
    public void loadGifPacks(final Context context, final int position) {
        Callable<List<GifPackDownloadModel>> getPacks = new Callable<List<GifPackDownloadModel>>() {
            @Override
            public List<GifPackDownloadModel> call() {
                // The results of two DAO queries are concatenated, so rows from the first call
                // come before rows from the second in the page order.
                List<GifPackDownloadModel> finalData = BobbleRoomDB.getDatabase().getGifPackDownloadDao().getAutoDownloadedByTimestampDesc(true);
                List<GifPackDownloadModel> anotherData = BobbleRoomDB.getDatabase().getGifPackDownloadDao().getAutoDownloadedByTimestamp(false);
                finalData.addAll(anotherData);
                return finalData;
            }
        };
        // The query runs on the io scheduler and the result is handled on the main thread. A
        // failure ends the chain with no change to the pager.
        Single.fromCallable(getPacks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<GifPackDownloadModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(List<GifPackDownloadModel> packs) {
                        // Kept in the field because getGifViewType and the page listener map page
                        // numbers back to these packs.
                        gifPackModels = packs;
                        loadRecentGifs(context, packs, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Maps a page number to an analytics id: -2 for the first header page, -1 for the page at
     * index headerCount, and otherwise the pack id. Packs start one page after the headers. With
     * one header, page 0 gives -2, page 1 gives -1 and page 2 gives the id of pack 0. With no
     * headers, page 3 gives pack 2.
     */
    public int getGifViewType(int position) {
        if (position == 0 && gifAdapter.getHeaderCount() > 0) {
            return -2;
        } else if (position == gifAdapter.getHeaderCount()) {
            return -1;
        } else {
            return gifPackModels.get(position - gifAdapter.getHeaderCount() - 1).getPackId();
        }
    }

    /**
     * Reads the recent GIFs, then either rebuilds the pager and keeps its position (for
     * PREVIOUS_MARK or NEXT_MARK) or lets applyPacks compute a starting page.
     */
    private void loadRecentGifs(final Context context, final List<GifPackDownloadModel> packs, final int position) {
        Callable<List<RecentGifsModel>> getRecent = new Callable<List<RecentGifsModel>>() {
            @Override
            public List<RecentGifsModel> call() {
                return BobbleRoomDB.getDatabase().getRecentGifsDao().getRecent();
            }
        };
        Single.fromCallable(getRecent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<RecentGifsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(List<RecentGifsModel> recentGifs) {
                        if (position == PREVIOUS_MARK || position == NEXT_MARK) {
                            setupGifAdapter(context, packs, recentGifs, position);
                        } else {
                            applyPacks(packs, recentGifs, position);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Computes the starting pack index off the main thread, builds the adapter and then moves to
     * that pack. findInitialPage runs on the io scheduler, so it clears pendingSelection and reads
     * UiPrefs there.
     */
    private void applyPacks(final List<GifPackDownloadModel> packs, final List<RecentGifsModel> recentGifs, final int position) {
        Callable<Integer> getSelectedPosition = () -> findInitialPage(packs, recentGifs);
        Single.fromCallable(getSelectedPosition)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(Integer p) {
                        setupGifAdapter(context, packs, recentGifs, position);
                        // Header pages win over the computed pack. Without headers, pack index p
                        // sits at page p + 1; for example, p = 2 opens page 3 and marks pack 2 as
                        // visited, while p = -1 opens page 0 and marks nothing.
                        if (gifAdapter.getHeaderCount() > 0) {
                            viewPager.setCurrentItem(0);
                        } else {
                            selectPage(p + 1, false);
                        }
                        if (p >= 0 && packs.size() > p) {
                            markPackAsUsed(packs.get(p));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Picks a pack index in this order: the requested pack if present, then the first enabled pack
     * not yet downloaded, then the first disabled pack not yet downloaded, and finally the saved
     * page converted to a pack index.
     */
    private Integer findInitialPage(List<GifPackDownloadModel> results, List<RecentGifsModel> recentGifs) {
        // A pack requested by the caller takes precedence, once
        if (pendingSelection != null) {
            int selectedIndex = -1;
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).getPackId().intValue() == pendingSelection.headId) {
                    selectedIndex = i;
                    break;
                }
            }
            pendingSelection = null;
            if (selectedIndex != -1) {
                return selectedIndex;
            }
        }
        // Each pack can fill only the slot matching its enabled flag, and only while that slot is
        // still -1. For example, with packs [enabled and downloaded, disabled and not downloaded,
        // enabled and not downloaded], the result is index 2, even though index 1 fills the second
        // slot.
        int enabledAndNotDownloaded = -1;
        int dwonloadPosition = -1;
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getEnabled() && enabledAndNotDownloaded == -1) {
                if (!results.get(i).getDownloaded())
                    enabledAndNotDownloaded = i;
            } else if (!results.get(i).getEnabled() && dwonloadPosition == -1) {
                if (!results.get(i).getDownloaded())
                    dwonloadPosition = i;
            }
        }
        if (enabledAndNotDownloaded != -1) {
            return enabledAndNotDownloaded;
        } else if (dwonloadPosition != -1) {
            return dwonloadPosition;
        } else {
            // Saved page s becomes pack index s - 1, so applyPacks reopens page s. The only
            // exception is s = 0 with no recents, which returns 0 and therefore opens page 1.
            int currentIndex0 = UiPrefs.getInstance().getCurrentGifPosition();
            if (currentIndex0 == 0 && recentGifs.size() == 0) {
                return currentIndex0;
            }
            return currentIndex0 - 1;
        }
    }

    /**
     * Logs a pack view for the given page. When the search row is visible, an extra view event
     * with id -1 and search flag 1 is logged first. Failures, such as a null adapter inside
     * getGifViewType, are only logged.
     */
    private void logGifSelection(Integer pagerPosition) {
        try {
            int showSearchBar = 0;
            if (searchContainer.getVisibility() == VISIBLE) {
                showSearchBar = 1;
                ContentAnalytics.trackGifPackViewed(tagName, -1L, keyboardMode, 1);
            }
            ContentAnalytics.trackGifPackViewed(tagName, getGifViewType(pagerPosition), keyboardMode, showSearchBar);
        } catch (Exception exception) {
            DebugLog.logException(exception);
        }
    }

    /**
     * Marks the pack visited on the io scheduler; the subscription joins the shared disposables so
     * it stops on detach.
     */
    private void markPackAsUsed(GifPackDownloadModel pack) {
        disposables.add(BobbleRoomDB.getDatabase().getGifPackDownloadDao().markVisited((long) pack.packId.intValue()).subscribeOn(Schedulers.io()).subscribe());
    }

    /**
     * Binds the pack list to the pager. The adapter is rebuilt only on the first call or when the
     * pack count changed, and the method then applies the PREVIOUS_MARK or NEXT_MARK position and
     * installs a fresh page listener on the tab strip.
     */
    private void setupGifAdapter(Context context, final List<GifPackDownloadModel> results, final List<RecentGifsModel> recentGifs, int position) {
        int previousIndex = -1;
        // The current page must be read before the adapter is replaced, because rebinding resets
        // the pager.
        if (viewPager != null && position == CustomGifPackView.PREVIOUS_MARK)
            previousIndex = viewPager.getCurrentItem();
        if (lastListSize == -1 || lastListSize != results.size()) {
            gifAdapter = new GifPagerAdapter(context, this, results, this, recentGifs, keyboardMode, this, taggedItems, this, tagName);
            gifAdapter.setTaggedText(searchText);
            gifAdapter.setActive(this.isActive);
            viewPager.setAdapter(gifAdapter);
            viewPager.setOffscreenPageLimit(1);
            tabStrip.setViewPager(viewPager);
            refreshSearchLayout();
            // When the pack count changed after the first build, the pager jumps to the first pack
            // not yet downloaded, or to the last pack if all are downloaded. For example, with
            // downloaded flags [true, true, false, true] it opens page 3, and with four downloaded
            // packs it opens page 4.
            if (lastListSize != results.size() && lastListSize != -1) {
                int firstUnDownloadedGroup = 0;
                while (firstUnDownloadedGroup < results.size()) {
                    if (results.get(firstUnDownloadedGroup).getDownloaded())
                        firstUnDownloadedGroup++;
                    else
                        break;
                }
                if (firstUnDownloadedGroup == results.size()) firstUnDownloadedGroup--;
                selectPage(firstUnDownloadedGroup + 1, false);
            }
            this.lastListSize = results.size();
            tabStrip.setOnRedDotImageRemoveListener(gifAdapter);
        }
        // After a delete (PREVIOUS_MARK) the pager moves one page before the page that was
        // current; for example, deleting while on page 3 leaves page 2.
        if (position == PREVIOUS_MARK) {
            selectPage(previousIndex - 1, false);
        } else if (position == NEXT_MARK) {
            // NEXT_MARK keeps the current page and marks the pack behind selectedPosition as
            // visited; page p holds pack p - 1.
            selectPage(viewPager.getCurrentItem(), false);
            if (viewPager.getCurrentItem() > 0) {
                viewPager.getCurrentItem();
            }
            if (selectedPosition > 0 && selectedPosition - 1 < results.size())
                markPackAsUsed(results.get(selectedPosition - 1));
        }
        // Page 0 is kept only if there are recents; with none, the pager moves to page 1. With
        // recents it passes through page 1 before returning to 0.
        if (this.viewPager != null && this.viewPager.getCurrentItem() == 0) {
            if (recentGifs.size() == 0) {
                this.viewPager.setCurrentItem(1);
            } else {
                this.viewPager.setCurrentItem(1);
                this.viewPager.setCurrentItem(0);
            }
        } else if (this.viewPager != null) {
            int pos = this.viewPager.getCurrentItem();
            this.viewPager.setCurrentItem(pos);
        }
        // A new listener is created on each call, so its scroll tracking starts from the idle
        // state every time the pager is rebuilt.
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            public int lastScrollState = 0;
            public boolean userScrolling = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Saves every selected page in UiPrefs, the value that setupPages, the "cleanText"
            // handler and findInitialPage read back. Analytics are skipped until gifPackModels is
            // loaded.
            @Override
            public void onPageSelected(int position) {
                try {
                    if (gifAdapter != null) {
                        gifAdapter.onPageSelected(position);
                    }
                    selectedPosition = position;
                    UiPrefs.getInstance().setCurrentGifPosition(position);
                    UiPrefs.getInstance().apply();
                    if (gifPackModels != null) {
                        // A swipe logs a tap event. A selection without a swipe logs a click
                        // event, in keyboard or settings form, except for the first selection.
                        if (userScrolling) {
                            ContentAnalytics.trackGifPackIconTapped(tagName, getGifViewType(position));
                        }
                        // The first selection after setup is not reported as a click
                        if (tabState == 1) {
                            tabState = 0;
                        } else {
                            if (keyboardMode && !userScrolling) {
                                ContentAnalytics.trackGifPackIconClicked(tagName, getGifViewType(position));
                            }
                            if (!keyboardMode && !userScrolling) {
                                ContentAnalytics.trackGifPackClickedInSettings(position, gifPackModels);
                            }
                            selectedPageIndex = position;
                        }
                    }
                } catch (Exception exception) {
                    DebugLog.logException(exception);
                }
            }

            // Scroll states are 0 idle, 1 dragging and 2 settling. Dragging followed by settling
            // marks a user swipe, and settling followed by idle clears it. Pages are selected
            // while settling, so a swipe is flagged when onPageSelected runs.
            @Override
            public void onPageScrollStateChanged(int state) {
                try {
                    if (lastScrollState == 1 && state == ViewPager.SCROLL_STATE_SETTLING) {
                        userScrolling = true;
                    } else if (lastScrollState == 2 && state == 0) {
                        userScrolling = false;
                    }
                    lastScrollState = state;
                } catch (Exception exception) {
                    DebugLog.logException(exception);
                }
            }
        };
        // Set through the tab strip rather than directly on the pager.
        tabStrip.setOnPageChangeListener(listener);
    }

    /**
     * Deletes the pack row off the main thread, then reloads with PREVIOUS_MARK. The smaller pack
     * count forces a new adapter, and the pager steps back one page. The keyboard refresh below
     * runs right away, before the delete completes.
     */
    @Override
    public void onDeleteItem(int packId, int position) {
        Callable<Integer> deleteItem = new Callable<Integer>() {
            @Override
            public Integer call() {
                return BobbleRoomDB.getDatabase().getGifPackDownloadDao().deleteById(packId);
            }
        };
        Single.fromCallable(deleteItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(Integer count) {
                        loadGifPacks(context, PREVIOUS_MARK);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
        if (keyboardMode) {
            BobbleUtils.refreshKeyboardView();
        }
    }

    /**
     * Downloads the small fixed-width rendition, or the tiny one if the small URL is missing; with
     * neither, nothing is downloaded. The GIF is saved to recents in every case. A null rank
     * becomes -1.
     */
    @Override
    public void onGifSelected(Gif gifItem, String name, Integer rank, int pagerPosition, boolean fromDeleteHeader) {
        int rankValue = rank == null ? -1 : rank;
        if (gifItem.getFixedWidthSmall() != null && gifItem.getFixedWidthSmall().getGif().getUrl() != null) {
            downloadGif(gifItem.getFixedWidthSmall().getGif().getUrl(), gifItem.getId(), false, rankValue);
        } else if (gifItem.getFixedWidthTiny() != null && gifItem.getFixedWidthTiny().getGif().getUrl() != null) {
            downloadGif(gifItem.getFixedWidthTiny().getGif().getUrl(), gifItem.getId(), false, rankValue);
        }
        saveRecentGif(gifItem, rank);
        if (keyboardMode) {
            BobbleUtils.refreshKeyboardView();
        }
    }

    /**
     * Jumps to a page without animation and tells the adapter. The first jump made without
     * scrolling also logs a pack view, because selectedPosition is still -1. The adapter must
     * already exist, since onPageSelected is called on it after the jump.
     */
    public void selectPage(int pagerPosition, Boolean isScrolling) {
        if ((selectedPosition == -1) && !isScrolling) {
            logGifSelection(pagerPosition);
        }
        selectedPosition = pagerPosition;
        // Page 0 also refreshes the adapter's data before the jump.
        if (pagerPosition == 0) {
            if (gifAdapter != null) {
                gifAdapter.onPageSelected(pagerPosition);
                gifAdapter.notifyDataSetChanged();
            }
        }
        viewPager.setCurrentItem(pagerPosition, false);
        gifAdapter.onPageSelected(pagerPosition);
    }

    @Override
    public void onRecentGifSelected(RecentGifsModel gif) {
        // The stored name is passed as the download URL, and isFromRecent is true, so the share
        // reports 1 for fromRecent.
        downloadGif(gif.getName(), gif.getId(), true, gif.getRank());
        if (keyboardMode) {
            BobbleUtils.refreshKeyboardView();
        }
    }

    /**
     * Inserts a recent entry on the io scheduler, using the small rendition when its URL exists
     * and the tiny one otherwise. This Completable is not added to the disposables, so the insert
     * still runs after detach.
     */
    private void saveRecentGif(final Gif gifItem, final Integer index) {
        final Integer index1 = index == null ? -1 : index;
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                if (gifItem.getFixedWidthSmall() != null && gifItem.getFixedWidthSmall().getGif().getUrl() != null) {
                    BobbleRoomDB.getDatabase().getRecentGifsDao().insert(new RecentGifsModel(gifItem.getId(), gifItem.getFixedWidthSmall().getGif().getUrl(), gifItem.getFixedWidthSmall().getWidth(), gifItem.getFixedWidthSmall().getHeight(), index1));
                } else if (gifItem.getFixedWidthTiny() != null) {
                    BobbleRoomDB.getDatabase().getRecentGifsDao().insert(new RecentGifsModel(gifItem.getId(), gifItem.getFixedWidthTiny().getGif().getUrl(), gifItem.getFixedWidthTiny().getWidth(), gifItem.getFixedWidthTiny().getHeight(), index1));
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Shows the progress bar, downloads the URL at immediate priority into a
     * resources/bobbleAnimations folder under the private directory, and passes the full file path
     * to a GifDownloadListener.
     */
    public void downloadGif(String gifUrl, int stickerId, Boolean isFromRecent, int rank) {
        progressBar.setVisibility(VISIBLE);
        ImageFiles.createSubdirectory(context, "resources", "bobbleAnimations");
        // The file name is the text after the last slash; for example, "a/b/clip.gif" becomes
        // "clip.gif", and a URL with no slash is used whole.
        String fileName = gifUrl.substring(gifUrl.lastIndexOf("/") + 1);
        StringBuilder builder = new StringBuilder();
        app.helpers.AppUtils.appendPrivateDirectory(builder);
        String separator = File.separator;
        String anipassFolder = builder.append(separator).append("resources").append(separator).append("bobbleAnimations").toString();
        File userDataFile = new File(app.helpers.AppUtils.concat3(anipassFolder, separator, fileName));
        Rx2ANRequest.DownloadBuilder params = new Rx2ANRequest.DownloadBuilder(gifUrl, anipassFolder, fileName);
        params.setPriority(Priority.IMMEDIATE);
        ANRequest request = new Rx2ANRequest(params);
        request.startDownload(new GifDownloadListener(this, stickerId, userDataFile.getAbsolutePath(), isFromRecent, rank));
    }

    /**
     * Logs the closed tag and broadcasts "cleanTag"; the bus handler then calls setupPages, which
     * drops the header page.
     */
    @Override
    public void onTagRemoved(String tagName) {
        ContentAnalytics.trackGifOtfTabClosed(tagName);
        BobbleApp.getInstance().bus().send("cleanTag");
    }

    @Override
    public void setCurrentPagerPosition(int currentItem) {
    }

    /**
     * Returns to page 0 only when the tag can be cancelled and header pages exist.
     */
    public void scrollToFirstPage() {
        if (TaggedItemView.Companion.getCancelEnabled()) {
            if (gifAdapter != null && gifAdapter.getHeaderCount() > 0) {
                viewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onShareRequested(String packId, String gifId, String impressionUrl) {
    }

    @Override
    public void onPackAction(GifItem gif, String categoryId) {
    }

    @Override
    public void onTabSelected(int currentItem) {
    }

    /**
     * Receives "" to open an empty search, or the typed query from notifySearchQuery.
     */
    public interface SearchListener {
        void onSearch(String text);
    }

    /**
     * Implemented by the keyboard host. onGifShared receives a content Uri, the tag, the GIF id,
     * the rank and 1 or 0 for recent, and onAddGifClicked is called by the add button in keyboard
     * mode.
     */
    public interface GifShareListener {
        void onGifPicked(Uri gifUrl);

        void onGifShared(Uri gifUrl, String tag, int pagerPosition, int rank, int fromRecent);

        void onAddGifClicked();
    }

    /**
     * Collapsed bar: the hint text is emptied and the field shrinks to a 29 dp square around the
     * icon. It uses the same keyboard-mode and visibility rules as layoutSearchBar.
     */
    private void collapseSearchBar(boolean animate) {
        if (keyboardMode && tabStrip.getVisibility() == View.VISIBLE) {
            isSearchVisible = false;
            searchEditHint.setText("");
            final int scale = Math.round(getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams iconViewLayoutParams = new RelativeLayout.LayoutParams(20 * scale, 20 * scale);
            iconViewLayoutParams.setMargins(12 * scale, 4 * scale, 13 * scale, 0);
            searchIcon.setLayoutParams(iconViewLayoutParams);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(29 * scale, 29 * scale);
            layoutParams.setMargins(8 * scale, 0, 8 * scale, 0);
            searchEditHint.setLayoutParams(layoutParams);
            searchEditHint.setPadding(23 * scale, 0, 8 * scale, 0);
            if (searchView.getVisibility() == GONE && UiPrefs.getInstance().isGifSearch()) {
                searchView.setVisibility(VISIBLE);
            }
        } else {
            searchView.setVisibility(GONE);
        }
    }

    /**
     * Only a null query is skipped; an empty string is still sent to the listener.
     */
    private void notifySearchQuery(String text) {
        if (text != null) {
            searchListener.onSearch(text);
        }
    }

    /**
     * Delivers a finished download. In keyboard mode a FileProvider content Uri goes to the share
     * listener; in settings a new share dialog replaces any open one, provided the save listener
     * is still alive. The progress bar is hidden after either path unless an exception is thrown
     * first.
     */
    private void onGifFileReady(int position, String filePath, boolean isRecent, int rank) {
        try {
            File file = new File(filePath);
            if (keyboardMode) {
                if (gifShareListener != null && gifShareListener.get() != null) {
                    // A content Uri from the app's provider authority is used so that the
                    // receiving app can read the private file.
                    Uri gifUri = FileProvider.getUriForFile(context, AppConstants2.FILE_PROVIDER_AUTHORITY, file);
                    gifShareListener.get().onGifShared(gifUri, tagName, position, rank, isRecent ? 1 : 0);
                }
            } else {
                try {
                    if (dialogListener != null && dialogListener.get() != null) {
                        if (animationHelper != null) {
                            animationHelper.dismiss();
                        }
                        // The dialog is kept in animationHelper so that onDetachedFromWindow or
                        // the next share can dismiss it.
                        animationHelper = new StickyShareDialog(context);
                        animationHelper.show(this.context, false, Uri.fromFile(file), dialogListener.get(), isRecent, position);
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
            progressBar.setVisibility(GONE);
        } catch (Exception exception) {
            DebugLog.logException(exception);
        }
    }

    /**
     * Logs a view for the current page again, for example when the panel is shown again; nothing
     * is logged before any page has been selected.
     */
    public void reloadSelection() {
        if (selectedPosition >= 0) {
            logGifSelection(selectedPosition);
        }
    }
}
