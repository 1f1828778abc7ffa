/*
 * Shows the user's downloaded sticker packs as pages of a ViewPager with a tab strip, a
 * recent-stickers page and an optional head page in front, plus a search row and a head-chooser
 * overlay. Loading is a chain: loadStickerPacks reads packs from Room on an io thread,
 * loadRecentStickers reads recents, then setupPages (or setupStickerPages directly for the
 * keep/reset codes) builds the StickerPagerAdapter and picks a page. Choosing a sticker goes
 * shareSticker → bitmap → shareStickerFromBitmap, which writes a file and hands its URI to the
 * share listener (keyboard mode) or a StickyShareDialog, while saveRecentSticker records it. The
 * adapter's head offset fixes page numbering everywhere: page == offset is recents and pack i sits
 * at offset + 1 + i. Bus strings "removeSearchView", "cleanText" and "cleanTag" drive search and
 * tag resets, and every subscription lives in disposables until detach.
 */
package com.quadarix.bobbleapp.staticcontent.stickerSetting.customUi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardController;
import com.zenrania.headcreation.custom.ChooseHeadView;
import com.zenrania.headcreation.custom.HeadFloatingButton;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.stickerCreator.CreateHeadStickerTask;
import com.zenrania.headcreation.stickerCreator.stickerModel.WatermarkDetails;
import com.zenrania.headcreation.utils.HeadCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.HeadCreationHelper;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.HeadFloatingIconEvents;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.custom.PagerSlidingTabStrip;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.staticcontent.analytics.ContentAnalytics;
import com.quadarix.bobbleapp.staticcontent.contentDialog.CommonSearchDialog;
import com.quadarix.bobbleapp.staticcontent.gifMovies.customView.TaggedItemView;
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.GifCacheEntry;
import com.quadarix.bobbleapp.staticcontent.share.ChooserAdapter;
import com.quadarix.bobbleapp.staticcontent.share.StickyShareDialog;
import com.quadarix.bobbleapp.staticcontent.stickerSetting.pager.RecentStickersAdapter;
import com.quadarix.bobbleapp.staticcontent.stickerSetting.pager.StickerPagerAdapter;
import com.quadarix.bobbleapp.staticcontent.stickerSetting.pager.StickerSettingAdapter;
import com.quadarix.bobbleapp.staticcontent.stickers.activity.BobbleStoreActivity;
import com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel1;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerSDKModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobbleapp.topbar.StripIconActions;
import com.quadarix.bobbleapp.util.AnalyticsConstants;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.BitmapUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.ImageFiles;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CustomStickerPackView extends RelativeLayout implements PagerSlidingTabStrip.OnTabSelectedListener,
        TaggedItemView.TagRemovedListener,  RecentStickersAdapter.Callback, StickerSettingAdapter.StickerActionListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private StickerPagerAdapter stickerAdapter;
    private PagerBackgroundView categoryBackground;
    private AppCompatImageView addStickerButton;
    /**
     * Passed to StickyShareDialog when a sticker is shared outside keyboard mode.
     */
    private ChooserAdapter.SaveListener stickerSource;
    /**
     * Pushed into the adapter's visibility by setActive and again whenever setupStickerPages
     * builds a new adapter.
     */
    private boolean isActive;
    /**
     * In keyboard mode this receives the content URI of each shared sticker and the add-sticker
     * request; it may be null, and both uses check for that.
     */
    private StickerShareListener shareListener;
    private FrameLayout clearTextLayout;
    /**
     * Last list read by loadStickerPacks, in page order; pack page p maps to index p - headOffset
     * - 1, as in getStickerIdAt and onTabSelected.
     */
    private List<StickerPackDownloadModel> stickerPackList;
    private Context context;
    private HeadFloatingButton headFloatingButton;
    private TextView contentEditText;
    /**
     * -1 until the first adapter is built; afterwards the adapter is rebuilt only when a reload
     * returns a different number of packs.
     */
    private int stickerCount = -1;
    private int initialPage = 1;
    /**
     * Passed to loadStickerPacks to keep the pager on its current item after a reload; with
     * RESET_PAGE it skips setupPages' start-page choice.
     */
    private static int KEEP_CURRENT_PAGE = -2;
    /**
     * Reload code that re-selects the current item and marks its pack visited instead of choosing
     * a start page.
     */
    private static int RESET_PAGE = -3;
    /**
     * Written by the page-change listener with each selected page.
     */
    private int previousPage = -1;

    /**
     * Starts at 1; the first onPageSelected only flips it to 0, so that first selection never logs
     * the settings pack-click event.
     */
    private int currentPage = 1;
    private List<GifCacheEntry> taggedItems = new ArrayList<>();
    /**
     * Package of the app being typed into; it picks the saved file format and is shown in the
     * restricted-input toast.
     */
    private String packageName = "";
    /**
     * sessionTag is the tag sent with shares and, when non-empty with tag cancel enabled, keeps
     * the content search collapsed; lastSearchText is seeded in init and applied to every new
     * adapter.
     */
    private String sessionTag = "", lastSearchText = "";
    /**
     * -1 until the first setPage; setPage logs a page view only while it is still -1, and
     * onHeadCreationClicked maps it to a pack index.
     */
    private int selectedPage = -1;
    private TextView searchTextView;
    /**
     * Requested head pack for the first load; setupPages consumes it once and sets it to null.
     */
    private HeadPreference headSelection;

    /**
     * headId is compared against pack ids in setupPages; headOnly makes that match count only for
     * head-supported packs.
     */
    public static class HeadPreference {
        public int headId;
        public boolean headOnly;

        public HeadPreference(int id, boolean onlyHeads) {
            headId = id;
            headOnly = onlyHeads;
        }
    }

    /**
     * onSearchQueryChanged gets "" from the search icon and back key and the typed text from a tap
     * on the search box; onBackRequested fires when a sticker is selected at position -2.
     */
    public interface SearchListener {
        void onSearchQueryChanged(String query);

        void onBackRequested();
    }
    private ConstraintLayout searchViewContainer;
    private ImageView backKey;
    public View divider;
    private RelativeLayout contentSearchView;
    private ImageView themeColorView;



    public SearchListener listener;
    private ImageView contentSearchIcon;
    private ImageView clearTextButton;

    /**
     * At most one share dialog is kept: the previous one is dismissed before a new one is shown,
     * and the last one is dismissed on detach.
     */
    public StickyShareDialog shareHelper;

    /**
     * Holds every Rx subscription of this view, including the app bus subscription; disposing it
     * on detach cancels pending work, and RxJava disposes anything added afterwards at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private LinearLayout headDialogLayout;
    private ChooseHeadView chooseHeadView;

    /**
     * Set by onHeadChanged and cleared by restoreAdapter, which re-attaches the adapter only when
     * it is true.
     */
    private boolean pendingRefresh = false;
    public boolean isKeyboardMode = false;

    /**
     * Fields are set before init because init reads isKeyboardMode synchronously for theming, and
     * the asynchronous load later reads headSelection and sessionTag.
     */
    public CustomStickerPackView(Context context, Boolean isKeyboardMode, ChooserAdapter.SaveListener saveListener, String searchText, String sessionTag, CustomStickerPackView.HeadPreference headSelection) {
        super(context);
        this.searchText = searchText;
        this.isKeyboardMode = isKeyboardMode;
        this.stickerSource = saveListener;
        currentPage = 1;
        this.sessionTag = sessionTag;
        this.headSelection = headSelection;
        init(context);
    }

    /**
     * Replaced by the canvas handed to each onDraw call.
     */
    public Canvas drawCanvas = new Canvas();
    public Paint separatorPaint = new Paint();

    /**
     * Logs a red-dot click on the keyboard sticker screen with the sticker-pack label.
     */
    private void setEventRedDotLog(StickerPackDownloadModel model) {
        EventLogger2.getInstance().logEvent2(AnalyticsConstants.kbStickerScreen, AnalyticsConstants.ACTION_RED_DOT_CLICKED,
                AnalyticsConstants.EVENT_RED_DOT_CLICKED, AnalyticsConstants.LABEL_STICKER_PACK);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Flushes viewed-content analytics, disposes the adapter, drops the pager, adapter and pack
     * list, and disposes all subscriptions so no pending database or file callback runs against
     * the cleared fields.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ContentAnalytics.flushViewedGifs(true);
        try {
            if (stickerAdapter != null) {
                stickerAdapter.dispose();
            }
            if (viewPager != null) {
                viewPager = null;
            }
            if (stickerAdapter != null) {
                stickerAdapter = null;
            }
            if (stickerPackList != null) {
                stickerPackList = null;
            }
            disposables.dispose();

            if (shareHelper != null) {
                shareHelper.dismiss();
                shareHelper = null;
            }

        } catch (Exception e) {
            DebugLog.logException(e);
        }

    }

    /**
     * Draws a one-pixel stroke across the bottom edge of the search row in the theme's top
     * separator color; it runs only because init calls setWillNotDraw(false).
     */
    @Override
    public void onDraw(Canvas canvas) {
        drawCanvas = canvas;

        int height = contentSearchView.getHeight();

        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        separatorPaint.setColor(Color.parseColor(theme.getTopSeparatorColor()));
        separatorPaint.setAntiAlias(true);
        separatorPaint.setStrokeWidth(1.0f);
        separatorPaint.setStyle(Paint.Style.STROKE);
        if (searchActive) {
            drawCanvas.drawLine(0, height, contentSearchView.getWidth(), height, separatorPaint);
        } else {
            drawCanvas.drawLine(0, height, contentSearchView.getWidth(), height, separatorPaint);
        }
        super.onDraw(drawCanvas);
    }

    /**
     * Stores the flag so an adapter built later gets it, and forwards it to the current adapter if
     * one exists.
     */
    public void setActive(boolean active) {
        this.isActive = active;
        if (stickerAdapter != null) {
            stickerAdapter.setVisible(active);
        }
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStickerShareListener(StickerShareListener listener) {
        this.shareListener = listener;
    }

    /**
     * Deletes the pack row with this id on an io thread, then reloads with KEEP_CURRENT_PAGE so
     * the pager stays on the same item; the keyboard refresh runs right away, not after the
     * delete.
     */
    @Override
    public void onStickerClicked(long id, int currentPage) {
        Callable<Integer> observable = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return BobbleRoomDB.getDatabase().getStickerPackDownloadDao().deleteById(id);
            }
        };

        new SingleFromCallable<Integer>(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (disposables != null) {
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        loadStickerPacks(context, KEEP_CURRENT_PAGE);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

        if (isKeyboardMode) {
            BobbleUtils.refreshKeyboardView();
        }

    }

    /**
     * Resolves a file or URL for the sticker and shares it; position -2 is the value
     * getStickerIdAt uses for the head page. Head-supported stickers go through the watermark path
     * when head creation is on; all others, and both failure paths, fall back to a generated file
     * for custom-text stickers at -2, else the medium PNG URL, else the medium JPG URL.
     */
    @Override
    public void onStickerSelected(Sticker sticker, int position, String sessionTag) {
        String filePath = null;
        BobbleUtils.stickerFileExists(sessionTag, sticker.getId()+"");
        boolean isStickerGenerated = false;
        // For a head sticker at -2 the listener is asked to go back before rendering starts.
        if(position==-2 && sticker.isHeadSupported() && HeadCreationHelper.isEnabled()){
            if (listener != null) {
                listener.onBackRequested();
            }
        }
        // Head stickers are first rendered with a watermark. If the watermark lookup or rendering
        // fails, the plain path below is repeated.
        if (sticker.isHeadSupported() && HeadCreationHelper.isEnabled()) {
            // First fetches watermark details; on success the sticker is rendered with the
            // watermark on an io thread and the resulting path is shared as a generated file, with
            // that path also stored in recents.
            StickerSDKModel.INSTANCE.getSDKWatermarkStickerFrom(context, sticker).subscribe(
                    new SingleObserver<WatermarkDetails>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(WatermarkDetails details) {
                            CreateHeadStickerTask.INSTANCE.createStickerWithWatermark(context,
                                    StickerSDKModel.INSTANCE.getSDKStickerFrom(sticker, position), CustomStickerPackView.this.sessionTag, details)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<String>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            disposables.add(d);
                                        }

                                        @Override
                                        public void onSuccess(String url) {
                                            String filePath = url;
                                            boolean isStickerGenerated = true;

                                            shareSticker(filePath, false, position, sticker, isStickerGenerated,true);
                                        }

                                        // Rendering failed: the same fallback as the plain branch,
                                        // including the back request at -2.
                                        @Override
                                        public void onError(Throwable e) {
                                            BobbleUtils.stickerFileExists(sessionTag, sticker.getId()+"");
                                            if(position==-2){
                                                if (listener != null) {
                                                    listener.onBackRequested();
                                                }
                                            }
                                            String filePath = null;
                                            boolean isStickerGenerated = false;
                                            // A custom-text sticker at -2 uses the locally built
                                            // file for this session tag and id, which is decoded
                                            // from disk instead of loaded by URL.
                                            if (position == -2 && sticker.getCustomTextDetails() != null) {
                                                filePath = BobbleUtils.getStickerFilePath(sessionTag, sticker.getId()+"");
                                                isStickerGenerated = true;
                                                shareSticker(filePath, false, position, sticker, isStickerGenerated,false);

                                            } else {
                                                // PNG is preferred over JPG; if the medium size has
                                                // neither, filePath stays null and is passed on as
                                                // is.
                                                if (sticker.getFixedWidthMedium().getPng() != null) {
                                                    filePath = sticker.getFixedWidthMedium().getPng().getUrl();
                                                } else if (sticker.getFixedWidthMedium().getJpg() != null) {
                                                    filePath = sticker.getFixedWidthMedium().getJpg().getUrl();
                                                }
                                                shareSticker(filePath, false, position, sticker, isStickerGenerated,false);

                                            }
                                        }
                                    });
                        }

                        // Watermark lookup failed: post runs the plain fallback on the UI thread
                        // whatever thread reported the error.
                        @Override
                        public void onError(Throwable e) {
                            e.getMessage();
                            post(() -> {
                                String filePath = null;
                                if (position == -2 && sticker.getCustomTextDetails() != null) {
                                    filePath = BobbleUtils.getStickerFilePath(sessionTag, sticker.getId()+"");
                                    shareSticker(filePath, false, position, sticker, true,false);
                                } else {
                                    if (sticker.getFixedWidthMedium().getPng() != null) {
                                        filePath = sticker.getFixedWidthMedium().getPng().getUrl();
                                    } else if (sticker.getFixedWidthMedium().getJpg() != null) {
                                        filePath = sticker.getFixedWidthMedium().getJpg().getUrl();
                                    }
                                    shareSticker(filePath, false, position, sticker, false,false);
                                }
                            });
                        }
                    });

        } else {
            BobbleUtils.stickerFileExists(sessionTag, sticker.getId()+"");
            if(position==-2){
                if (listener != null) {
                    listener.onBackRequested();
                }
            }
            if (position == -2 && sticker.getCustomTextDetails() != null) {
                filePath = BobbleUtils.getStickerFilePath(sessionTag, sticker.getId()+"");
                isStickerGenerated = true;
                shareSticker(filePath, false, position, sticker, isStickerGenerated,false);

            } else {
                if (sticker.getFixedWidthMedium().getPng() != null) {
                    filePath = sticker.getFixedWidthMedium().getPng().getUrl();
                } else if (sticker.getFixedWidthMedium().getJpg() != null) {
                    filePath = sticker.getFixedWidthMedium().getJpg().getUrl();
                }
                shareSticker(filePath, false, position, sticker, isStickerGenerated,false);

            }
        }


        // The outer filePath is assigned only in the synchronous non-head branch, so this refresh
        // follows only that branch when a path was found.
        if (filePath != null && isKeyboardMode) {
            BobbleUtils.refreshKeyboardView();
        }
    }

    /**
     * In landscape an open search bar is closed, and cleanText is posted so the bus handler also
     * clears the stored query. In portrait keyboard mode a non-blank stored query swaps the tab
     * row for the search bar; otherwise the tab row is restored.
     */
    private void updateSearchVisibility() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (searchViewContainer.getVisibility() == VISIBLE) {
                BobbleApp.getInstance().bus().post("cleanText");
                hideSearchView();
            }
            return;
        }
        if (!isKeyboardMode) {
            return;
        }
        if (!CommonSearchDialog.getSearchText().trim().isEmpty()) {


            searchViewContainer.setVisibility(VISIBLE);
            searchTextView.setVisibility(VISIBLE);
            searchTextView.setText("");
            contentSearchView.setVisibility(GONE);
            tabStrip.setVisibility(GONE);
            divider.setVisibility(GONE);
            addStickerButton.setVisibility(GONE);
        } else {
            hideSearchView();

        }
    }

    /**
     * Restores the tab row, divider and add button and hides the search bar; the content search
     * row's visibility is left to show/hideContentSearch.
     */
    private void hideSearchView() {
        searchTextView.setText("");
        searchTextView.setVisibility(GONE);
        searchViewContainer.setVisibility(GONE);
        tabStrip.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        addStickerButton.setVisibility(VISIBLE);
    }

    /**
     * Portrait only: a tag session with cancel enabled collapses the content search, anything else
     * expands it.
     */
    public void updateSearchLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        if (!sessionTag.isEmpty() && TaggedItemView.Companion.getCancelEnabled()) {
            hideContentSearch(false);
        } else {
            showContentSearch(false);
        }
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }
    public boolean searchActive = false;
    private String searchText = "";

    /**
     * Inflates the layout, binds views and listeners, starts the first load and subscribes to the
     * app bus; the load's result is observed on the main thread, so it cannot run before init
     * returns.
     */
    public void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            inflater.inflate(R.layout.custom_view_sticker, this);
            // A ViewGroup skips onDraw by default; this lets the separator line be drawn.
            setWillNotDraw(false);
            UiPrefs.getInstance().incrementStickerSettingViewCount();
            tabStrip = findViewById(R.id.stickerPagerIndicator);
            tabStrip.setListener(this);
            clearTextLayout = findViewById(R.id.clearText);
            addStickerButton = findViewById(R.id.add_sticker);
            viewPager = findViewById(R.id.stickerViewPager);
            searchTextView = findViewById(R.id.searchEditText);
            contentEditText = findViewById(R.id.content_edit);
            contentSearchView = findViewById(R.id.content_search_view);
            searchViewContainer = findViewById(R.id.search_view_container);
            searchViewContainer.setVisibility(GONE);
            backKey = findViewById(R.id.backkey);
            contentSearchIcon = findViewById(R.id.content_search);
            clearTextButton = findViewById(R.id.clearTextButton);
            themeColorView = findViewById(R.id.dialog_theme_color);
            divider = findViewById(R.id.divider);
            // With sticker search off the row starts hidden, and show/hideContentSearch only
            // re-show it while the preference is on.
            if (!UiPrefs.getInstance().isStickerSearch())
                contentSearchView.setVisibility(GONE);
            headDialogLayout = findViewById(R.id.head_dialog);
            headDialogLayout.setOnClickListener(v -> onHeadDialogClick(v));

            // setOnScrollChangeListener needs API 23, so on older devices the search row never
            // reacts to tab scrolling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tabStrip.setOnScrollChangeListener(new OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            return;
                        }
                        if (tabStrip.getVisibility() == GONE) {
                            return;
                        }
                        // While a head page exists the search row stays collapsed whatever the
                        // scroll.
                        if (stickerAdapter != null && stickerAdapter.getHeadOffset() !=0) {
                            CustomStickerPackView.this.hideContentSearch(false);
                            return;
                        }
                        // Returning to the start expands the search unless the previous offset was
                        // one of two specific values; passing 290 px collapses it, and offsets in
                        // between change nothing.
                        if (scrollX <= 0 && oldScrollX != 191 && oldScrollX != 93) {
                            CustomStickerPackView.this.showContentSearch(true);
                        }

                        if (scrollX > 290) {
                            CustomStickerPackView.this.hideContentSearch(false);
                        }
                    }
                });

            }

            // -1 is neither keep nor reset, so setupPages picks the start page.
            loadStickerPacks(context, -1);
            // A stored or pending query reopens the search bar and becomes lastSearchText, which
            // the adapter picks up once the load finishes.
            if (CommonSearchDialog.getSearchText().isEmpty() && !CommonSearchDialog.isPendingSearch()) {
                hideSearchView();
            } else {
                updateSearchVisibility();
                lastSearchText = CommonSearchDialog.getSearchText();
                searchTextView.setText(CommonSearchDialog.getSearchText());

            }
            contentSearchView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSearchQueryChanged("");
                    }
                }
            });

            // A tap sends the shown text as the query and hands the row back to the tabs.
            searchTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    notifyTagChange(searchTextView.getText().toString());
                    hideSearchView();
                }
            });

            // Only posts cleanText; the reset itself happens in the bus handler below.
            clearTextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BobbleApp.getInstance().bus().post("cleanText");

                }
            });
            // Clears the query through the listener and posts removeSearchView, whose handler
            // hides the search bar without restoring the tab row.
            backKey.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSearchQueryChanged("");
                    BobbleApp.getInstance().bus().post("removeSearchView");

                }
            });

            // Keyboard mode delegates to the share listener; otherwise the store activity opens
            // with isKeyBoard false.
            addStickerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentAnalytics.trackStickerPackStoreIconClicked();

                    if (isKeyboardMode) {
                        if (shareListener != null) {
                            shareListener.onAddStickerRequested();
                        }
                    } else {
                        Intent intent = new Intent(context, BobbleStoreActivity.class);
                        intent.putExtra("isKeyBoard", false);
                        context.startActivity(intent);
                    }

                }
            });
        }

        categoryBackground = findViewById(R.id.categoryStrip);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // Theme-specific icons and colors are applied only in keyboard mode; the app screen keeps
        // the layout's defaults.
        if (isKeyboardMode) {
            if (theme.isLightTheme()) {
                addStickerButton.setBackgroundResource(R.drawable.ic_plus_dark);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                contentSearchIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_search_black_24dp));
                searchTextView.setBackground(context.getResources().getDrawable(R.drawable.white_button_background_language));
                contentEditText.setAlpha(0.8f);
            } else {
                addStickerButton.setBackgroundResource(R.drawable.ic_plus_light);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color_vertical));
                contentEditText.setBackground(context.getResources().getDrawable(R.drawable.background_edit_text_dark));
                contentEditText.setHintTextColor(context.getResources().getColor(R.color.search_edit_text));
                contentSearchIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_content_search_dark));
                searchTextView.setBackground(context.getResources().getDrawable(R.drawable.background_edit_text_dark));
                searchTextView.setTextColor(context.getResources().getColor(R.color.text_color_gif_movies_dark));
                backKey.setImageDrawable(context.getResources().getDrawable(R.drawable.back_arrow_white));
                clearTextButton.setBackground(context.getResources().getDrawable(R.drawable.ic_clear_text_dark));
            }
        }
        addStickerButton.setContentDescription(context.getString(R.string.add_stcikers));
        // The overlay takes the top bar color at the keyboard overlay opacity in both modes.
        themeColorView.setBackgroundColor(Color.parseColor(theme.getTopBarBackgroundColor()));
        themeColorView.setAlpha(theme.getKeyboardOverlayOpacity());
        // Subscription is kept in disposables so it ends on detach; other strings on the bus are
        // ignored.
        disposables.add(BobbleApp.getInstance().bus().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof String) {
                    String s = (String) o;
                    if (s.equals("removeSearchView")) {
                        searchTextView.setText("");
                        searchViewContainer.setVisibility(GONE);
                        CommonSearchDialog.setPendingSearch(false);
                    } else if (s.equals("cleanText")) {
                        searchTextView.setText("");
                        hideSearchView();
                        CommonSearchDialog.setSearchText("");
                        CommonSearchDialog.setPendingSearch(false);
                        // cleanText drops the adapter query and re-assigns the adapter so the
                        // pager rebuilds its pages. The page is 0 when a head page exists; else a
                        // saved 0 becomes 1 and any other saved value is reused, e.g. saved 3 →
                        // page 3.
                        if (viewPager !=null && stickerAdapter != null) {
                            stickerAdapter.setSearchQuery("");
                            viewPager.setAdapter(stickerAdapter);
                            tabStrip.setViewPager(viewPager);
                            int i = UiPrefs.getInstance().getCurrentStickerPosition();
                            if (stickerAdapter.getHeadOffset() >0) {
                                setPage(0, false);
                            } else if (i == 0) {
                                setPage(1, false);
                            } else {
                                setPage(i, false);
                            }
                            updateSearchLayout();
                        }
                    } else if (s.equals("cleanTag")) {
                        // cleanTag rebuilds the pages without the head page via initPages.
                        initPages();
                    }
                }
            }
        }));
    }

    /**
     * Drops the head page by zeroing the offset, re-attaches the adapter and returns to the saved
     * page, with a saved 0 mapped to 1. The position is read before the pager moves, since the
     * page-change listener from setupStickerPages writes each selected page back to that
     * preference.
     */
    private void initPages() {
        stickerAdapter.setHeadOffset(0);
        int currentPosition = UiPrefs.getInstance().getCurrentStickerPosition();
        viewPager.setAdapter(stickerAdapter);
        setPage(0, true);
        tabStrip.setViewPager(viewPager);
        updateSearchLayout();
        if (currentPosition == 0) {
            setPage(1, true);
        } else {
            setPage(currentPosition, true);
        }
    }

    /**
     * Only later calls see the new value; init's theming has already run.
     */
    public void setKeyboardMode(boolean isKeyboardMode) {
        this.isKeyboardMode = isKeyboardMode;
    }

    /**
     * The XML constructor leaves isKeyboardMode false, headSelection null and sessionTag "", so
     * the view starts in app mode with no head request.
     */
    public CustomStickerPackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Re-logs a view of the current page once setPage has run at least once.
     */
    public void refreshSelectedPage() {
        if (selectedPage >= 0) {
            logPageView(selectedPage);
        }
    }

    /**
     * Only the first setPage with removeEffect false logs a page view, because selectedPage is -1
     * only then. Page 0 gets an extra adapter refresh before the jump, which is never animated.
     */
    public void setPage(int position, Boolean removeEffect) {
        if (selectedPage == -1 && !removeEffect) {
            logPageView(position);
        }
        selectedPage = position;
        if (position == 0) {
            if (stickerAdapter != null) {
                stickerAdapter.notifyDataSetChanged();
            }
        }
        viewPager.setCurrentItem(position, false);
        if (stickerAdapter != null) {
            stickerAdapter.onPositionChanged(position);
            stickerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null text sends nothing to the listener.
     */
    private void notifyTagChange(String text) {
        if (text != null) {
            listener.onSearchQueryChanged(text);

        }
    }

    /**
     * Expanded search: the hint is shown and the edit text wraps its content at 29 dp high. Sizes
     * use density rounded to a whole number, e.g. 2.75 → 3 gives a 60 px icon. Outside keyboard
     * mode or with the tab strip hidden the whole row is hidden.
     */
    private void showContentSearch(boolean b) {
        if (isKeyboardMode && tabStrip.getVisibility() == View.VISIBLE) {
            searchActive = true;
            int dpi = Math.round(getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams searchIconParams = new RelativeLayout.LayoutParams(20 * dpi, 20 * dpi);
            searchIconParams.setMargins(14 * dpi, 4 * dpi, 0 * dpi, 0 * dpi);
            contentSearchIcon.setLayoutParams(searchIconParams);
            contentEditText.setPadding(30 * dpi, 0, 8 * dpi, 0);
            contentEditText.setTextSize(12);
            contentEditText.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            RelativeLayout.LayoutParams editScrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 29 * dpi);

            editScrollParams.setMargins(10 * dpi, 0 * dpi, 8 * dpi, 0 * dpi);
            contentEditText.setHint(context.getString(R.string.search_sticker));
            contentEditText.setLayoutParams(editScrollParams);
            if (contentSearchView.getVisibility() == GONE) {
                if (UiPrefs.getInstance().isStickerSearch())
                    contentSearchView.setVisibility(View.VISIBLE);
            }
        } else {
            contentSearchView.setVisibility(View.GONE);
        }
    }


    /**
     * Collapsed search: text cleared, edit text shrunk to a 29 dp square around the icon, and
     * searchActive false; the same keyboard-mode and tab-strip condition applies.
     */
    private void hideContentSearch(boolean b) {
        if (isKeyboardMode && tabStrip.getVisibility() == View.VISIBLE) {
            searchActive = false;
            contentEditText.setText("");
            int dpi = Math.round(getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams searchIconParams = new RelativeLayout.LayoutParams(20 * dpi, 20 * dpi);
            searchIconParams.setMargins(12 * dpi, 4 * dpi, 13 * dpi, 0 * dpi);
            contentSearchIcon.setLayoutParams(searchIconParams);
            RelativeLayout.LayoutParams editScrollParams = new RelativeLayout.LayoutParams(29 * dpi, 29 * dpi);
            editScrollParams.setMargins(8 * dpi, 0 * dpi, 8 * dpi, 0 * dpi);
            contentEditText.setLayoutParams(editScrollParams);
            contentEditText.setPadding(23 * dpi, 0, 8 * dpi, 0);

            if (contentSearchView.getVisibility() == GONE) {
                if (UiPrefs.getInstance().isStickerSearch())
                    contentSearchView.setVisibility(View.VISIBLE);
            }
        } else {
            contentSearchView.setVisibility(View.GONE);
        }
    }


    /**
     * Acts only while tag cancel is enabled. New text becomes the adapter's tag and the adapter is
     * re-attached, landing on page 1 when blank or page 0 when not; unchanged non-blank text only
     * jumps to page 0. Exceptions, such as no adapter before the first load, are logged.
     */
    public void onSearchTextChanged(String currentText) {
        try {
            if (TaggedItemView.Companion.getCancelEnabled() && !currentText.trim().equals(stickerAdapter.getTagText().trim())) {
                if (viewPager != null) {
                    stickerAdapter.setTagText(currentText);
                    int i = UiPrefs.getInstance().getCurrentStickerPosition();
                    setPage(0, false);

                    viewPager.setAdapter(stickerAdapter);
                    updateSearchLayout();
                    if (currentText.trim().isEmpty()) {
                        tabStrip.setViewPager(viewPager);
                        setPage(1, false);
                    } else {
                        viewPager.setAdapter(stickerAdapter);

                        tabStrip.setViewPager(viewPager);
                        updateSearchLayout();

                        setPage(0, false);
                    }

                }
            }
            else if (TaggedItemView.Companion.getCancelEnabled() && !currentText.trim().isEmpty()) {
                setPage(0, false);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * A generated sticker is a local file decoded on an io thread; any other URL is loaded by
     * Glide. isGenerated decides whether recents store this url or let saveRecentSticker choose
     * one. A Glide failure calls nothing here, so nothing is shared.
     */
    public void shareSticker(String url, boolean closestSuggestion, int stickerIndex, Sticker sticker, boolean isStickerGenerated,boolean isGenerated) {
        if (BobbleUtils.isContextAlive(context)) {
            if (isStickerGenerated) {
                Callable<Bitmap> observable = new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() throws Exception {
                        // If decoding fails this returns null, which RxJava reports through
                        // onError, so nothing is shared or saved.
                        return BitmapFactory.decodeFile(url);

                    }
                };

                new SingleFromCallable<Bitmap>(observable)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Bitmap>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                if (disposables != null) {
                                    disposables.add(d);
                                }
                            }

                            @Override
                            public void onSuccess(Bitmap bitmap) {

                                shareStickerFromBitmap(bitmap, url, closestSuggestion, sticker.getId(), stickerIndex);
                                if (isGenerated) {
                                    saveRecentSticker(bitmap, sticker, stickerIndex, url);
                                } else {
                                    saveRecentSticker(bitmap, sticker, stickerIndex, null);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                DebugLog.logException(e);
                            }
                        });
            } else {
                RequestBuilder<Bitmap> requestBuilder;
                requestBuilder = Glide.with(context).asBitmap()
                        .load(url);
                requestBuilder.into(
                        new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                shareStickerFromBitmap(bitmap, url, closestSuggestion, sticker.getId(), stickerIndex);
                                saveRecentSticker(bitmap, sticker, stickerIndex, null);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
        }
    }

    /**
     * Records a shared sticker on an io thread: -2 saves the bitmap to a file and stores that URI,
     * a given url is stored as is, otherwise the medium PNG or JPG URL. The row carries the
     * sticker id, index and medium size; the insert result is not used.
     */
    private void saveRecentSticker(Bitmap bitmap, Sticker sticker, int selectedIndex, String url) {
        Callable<Long> observable = new Callable<Long>() {
            @Override
            public Long call() throws Exception {

                String imageUri = null;
                if (selectedIndex == -2) {
                    imageUri = ImageFiles.saveRecentSticker(context, bitmap);
                } else if (url != null) {
                    imageUri = url;
                } else {
                    if (sticker.getFixedWidthMedium().getPng() != null) {
                        imageUri = sticker.getFixedWidthMedium().getPng().getUrl();
                    } else if (sticker.getFixedWidthMedium().getJpg() != null) {
                        imageUri = sticker.getFixedWidthMedium().getJpg().getUrl();
                    }
                }
                DebugLog.logError("uri_recent_image", "" + imageUri);
                return BobbleRoomDB.getDatabase().getRecentStickersDao().insert(new RecentStickersModel1(sticker.getId() + "", sticker.getId(), imageUri, selectedIndex, sticker.getFixedWidthMedium().getHeight(), sticker.getFixedWidthMedium().getWidth()));

            }
        };

        new SingleFromCallable<Long>(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (disposables != null) {
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onSuccess(Long id) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

    }

    /**
     * Used for recent entries whose stored string matches the web-URL pattern; the URI's path
     * supplies the output file name.
     */
    public void shareUriSticker(Uri url, boolean closestSuggestion, int id, Integer packId) {
        if (BobbleUtils.isContextAlive(context)) {
            Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            shareStickerFromBitmap(bitmap, url.getPath(), closestSuggestion, id, packId);

                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    /**
     * Used for recent entries whose stored string is not a web URL, such as a local path.
     */
    public void shareUrlSticker(String url, boolean closestSuggestion, int id, int packId) {
        if (BobbleUtils.isContextAlive(context)) {
            Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    shareStickerFromBitmap(bitmap, url, closestSuggestion, id, packId);

                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
    }

    /**
     * A restricted input field gets a toast and nothing is shared. Otherwise the bitmap is
     * prepared and written on an io thread and its file URI comes back on the main thread:
     * keyboard mode converts it to a content URI for the share listener, app mode opens a new
     * share dialog.
     */
    private void shareStickerFromBitmap(Bitmap bitmap, String url, Boolean closestSuggestion, int finalStickerId, int entryId) {
        StripIconActions stripIconActions = StripIconActions.instance;
        if (stripIconActions.isInputAttributeRestricted()) {
            stripIconActions.showUnsupportedAppToast(getContext(), packageName);
            return;
        }

        Callable<Uri> observable = new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                // For two specific target packages the bitmap keeps its transparency and is saved
                // as WebP unless AppUtils.isNougatWithoutArm64; every other target gets PNG of
                // BitmapUtils.copyOnWhite.
                boolean isWhatsApp = (packageName != null && (packageName.equalsIgnoreCase("com.whatsapp") || packageName.equalsIgnoreCase("com.whatsapp.w4b")));

                Bitmap finalBitmap = processBitmap(bitmap, isWhatsApp);

                String tempImagePath = buildStickerPath(url, isWhatsApp);

                if (isWhatsApp && !AppUtils.isNougatWithoutArm64()) {
                    ImageFiles.saveBitmapAsWebp(finalBitmap, tempImagePath);
                } else {
                    ImageFiles.saveBitmapAsPng(finalBitmap, tempImagePath);
                }

                return Uri.fromFile(new File(tempImagePath));
            }
        };

        new SingleFromCallable<Uri>(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Uri>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (disposables != null) {
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        if (isKeyboardMode) {
                            DebugLog.logError("STICKER", "onSuccess: file uri obtained " + uri);

                            // FileProvider turns the file into a content URI under the app's
                            // authority so the target app can read it; the file must lie in a path
                            // configured for that authority.
                            Uri shareUri = FileProvider.getUriForFile(context, AppConstants2.FILE_PROVIDER_AUTHORITY, new File(uri.getPath()));
                            DebugLog.logError("STICKER", "onSuccess: shareuri obtained " + shareUri);
                            if (shareListener != null) {
                                // The session tag travels with the share only while tag cancel is
                                // enabled; closestSuggestion is sent as 1 or 0.
                                String tag = sessionTag;
                                if (!TaggedItemView.Companion.getCancelEnabled()) {
                                    tag = "";
                                }
                                shareListener.onStickerShared(shareUri, tag, finalStickerId, entryId, closestSuggestion ? 1 : 0);
                            }
                        } else {
                            if (shareHelper != null) {
                                shareHelper.dismiss();
                            }
                            shareHelper = new StickyShareDialog(context);
                            shareHelper.show(context, true, uri, stickerSource, closestSuggestion, finalStickerId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Web-URL strings are parsed to a Uri, others passed as plain strings; both report
     * closestSuggestion as true.
     */
    @Override
    public void onRecentStickerSelected(RecentStickersModel1 recentStickersModel) {
        if (Patterns.WEB_URL.matcher(recentStickersModel.getStickerUrl()).matches()) {
            shareUriSticker(Uri.parse(recentStickersModel.getStickerUrl()), true, recentStickersModel.getId(), recentStickersModel.getStickerPackId());
        } else {
            shareUrlSticker(recentStickersModel.getStickerUrl(), true, recentStickersModel.getId(), recentStickersModel.getStickerPackId());

        }
        if (isKeyboardMode) {
            BobbleUtils.refreshKeyboardView();
        }
    }

    /**
     * Creates the target subdirectory, then names the file after the URL's last path segment, e.g.
     * ".../abc/123.png" → "123.png", or the whole string when there is no slash. The WebP case
     * swaps the extension via FileUtils.removeExtension; equal names overwrite the same file.
     */
    public String buildStickerPath(String url, boolean isWhatsApp) {
        ImageFiles.createSubdirectory(context, "resources", "stickers");
        String imageName = url.substring(url.lastIndexOf("/") + 1);
        if (isWhatsApp && !AppUtils.isNougatWithoutArm64()) {
            imageName = FileUtils.removeExtension(imageName) + ".webp";
        }
        return ImageFiles.buildResourcePath(context, imageName, "resources", "stickers");
    }

    /** The tag's cancel button closes the tag's tab, as onTagSelected does. */
    @Override
    public void onTagRemoved(String text) {
        onTagSelected(text);
    }

    /**
     * Posts cleanTag, whose bus handler runs initPages to drop the tag's page, and logs the tab
     * close.
     */
    @Override
    public void onTagSelected(String query) {
        BobbleApp.getInstance().bus().post("cleanTag");
        ContentAnalytics.trackStickerOtfTabClosed(query);
    }

    /**
     * Turns the selected page into a pack index, e.g. head offset 1 and page 3 give 3 - 1 - 1 = 1
     * → that pack's id. Head or recents pages give a negative index and packId -1.
     */
    @Override
    public void onHeadCreationClicked() {
        int currentOffsetPlusOne = selectedPage;
        int currentPackPosition = currentOffsetPlusOne - 1 - stickerAdapter.getHeadOffset();
        int packId = -1;
        if (currentPackPosition >= 0 && currentPackPosition < stickerPackList.size()) {
            packId = stickerPackList.get(currentPackPosition).ids;
        }
        showHeadCreator(packId);
    }

    /**
     * Does nothing unless head creation is enabled; otherwise it shows a ChooseHeadView in the
     * overlay whose callbacks route to onHeadChanged, onHeadPanelClosed and onCameraOpened.
     */
    @Override
    public void onFloatingButtonClicked(HeadFloatingButton floatingButton) {
        if (!HeadCreationHelper.isEnabled()) {
            return;
        }
        ChooseHeadView.ChooseHeadInterface listener = new ChooseHeadView.ChooseHeadInterface() {
            @Override
            public void changedHead(int headId) {
                CustomStickerPackView.this.onHeadChanged(headId);
            }

            @Override
            public void closeChooseHeadUi(boolean headSelected) {
                CustomStickerPackView.this.onHeadPanelClosed(headSelected);
            }

            @Override
            public void openCameraView() {
                CustomStickerPackView.this.onCameraOpened();
            }
        };
        headFloatingButton = floatingButton;
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        boolean isThemeDark = !theme.isLightTheme();
        chooseHeadView = new ChooseHeadView(context, isThemeDark, listener, true, BobbleKeyboard.packageName, BobbleKeyboard.sUniqueSessionId);
        headDialogLayout.addView(chooseHeadView);
        headDialogLayout.setVisibility(VISIBLE);


    }

    /**
     * Whether the pager is refreshed depends on pendingRefresh from onHeadChanged, not on the
     * argument.
     */
    public void onHeadPanelClosed(boolean headSelected) {
        if (headDialogLayout != null) restoreAdapter(headSelected);
        if (headFloatingButton != null) headFloatingButton.setVisibility(View.VISIBLE);
    }

    public void onHeadChanged(int headId) {
        pendingRefresh = true;
    }

    /**
     * Closes the chooser, logs the click from the explore-heads panel, then opens the head creator
     * for the current pack.
     */
    public void onCameraOpened() {
        onHeadPanelClosed(false);
        HeadFloatingIconEvents.logHeadFloatingIconClicked(isKeyboardMode ? "kb_sticker_screen" : "app_sticker_screen", KeyboardController.getInstance().getCurrentAppPackage(), BobbleKeyboard.sUniqueSessionId, "explore_heads_panel");
        onHeadCreationClicked();
    }

    /**
     * A tap on the overlay background closes the chooser; isClickAllowed debounces repeated taps.
     */
    private void onHeadDialogClick(View v) {
        if (!BobbleUtils.isClickAllowed()) {
            return;
        }
        boolean resetAdapter = true;
        restoreAdapter(resetAdapter);
    }

    // Removes the head chooser and, if the head was changed, re-attaches the pager adapter so the new head shows.
    private void restoreAdapter(boolean resetAdapter) {
        if (headDialogLayout != null) {
            if (headDialogLayout.getChildCount() > 0) {
                headDialogLayout.removeAllViews();
            }
            headDialogLayout.setVisibility(View.GONE);
        }
        if (headFloatingButton != null) headFloatingButton.setVisibility(View.VISIBLE);

        // Re-assigning the same adapter makes the pager rebuild its pages with the new head; the
        // saved item is restored without animation.
        if (pendingRefresh) {
            int oldPosition = viewPager.getCurrentItem();
            viewPager.setAdapter(stickerAdapter);
            tabStrip.setViewPager(viewPager);
            viewPager.setCurrentItem(oldPosition, false);
            pendingRefresh = false;
        }
    }

    /**
     * Page to analytics id: page 0 with a head page → -2, page == offset (recents) → -1, else the
     * pack id. With offset 1, page 3 → pack index 1.
     */
    public int getStickerIdAt(int position) {
        if (position == 0 && stickerAdapter.getHeadOffset() > 0) {
            return -2;
        }
        if (position == stickerAdapter.getHeadOffset()) {
            return -1;
        }
        return stickerPackList.get(position  - stickerAdapter.getHeadOffset() - 1).getIds();
    }

    /**
     * Analytics only: head and recents pages log -1, pack pages log their pack id when the index
     * is in range. With offset 0, page 2 logs pack index 1.
     */
    @Override
    public void onTabSelected(int position) {
        try {
            if (stickerAdapter != null) {
                if (position < stickerAdapter.getHeadOffset() + 1) {
                    ContentAnalytics.trackStickerPackIconClicked(sessionTag, -1L);
                    return;
                }
                if (stickerPackList.size() > position - stickerAdapter.getHeadOffset() - 1) {
                    if (position - stickerAdapter.getHeadOffset() - 1 >= 0) {
                        ContentAnalytics.trackStickerPackIconClicked(sessionTag, (long) stickerPackList.get(position - stickerAdapter.getHeadOffset() - 1).getIds().intValue());
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * isSearch is 1 while the search bar is showing; errors, such as a page index outside the pack
     * list, are logged.
     */
    private void logPageView(int position) {
        try {
            int isSearch = searchViewContainer.getVisibility() == View.VISIBLE ? 1 : 0;
            ContentAnalytics.trackStickerPackViewed(sessionTag, getStickerIdAt(position), isSearch);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * On an io thread reads packs with flag true, then appends those with state false; this order
     * is the pack page order. cleanHeadCache also runs on the io thread, and the list is then
     * passed on to loadRecentStickers.
     */
    public void loadStickerPacks(Context context, int keepCurrentPage) {
        Callable<List<StickerPackDownloadModel>> observable = new Callable<List<StickerPackDownloadModel>>() {
            @Override
            public List<StickerPackDownloadModel> call() throws Exception {
                List<StickerPackDownloadModel> stickerPackDownloadModels = BobbleRoomDB.getDatabase().getStickerPackDownloadDao().getAllByFlag(true);
                stickerPackDownloadModels.addAll(BobbleRoomDB.getDatabase().getStickerPackDownloadDao().getAllByState(false));
                return stickerPackDownloadModels;
            }
        };

        new SingleFromCallable<List<StickerPackDownloadModel>>(observable)
                .map(new Function<List<StickerPackDownloadModel>, List<StickerPackDownloadModel>>() {
                    @Override
                    public List<StickerPackDownloadModel> apply(List<StickerPackDownloadModel> stickerPackDownloadModels) throws Exception {
                        cleanHeadCache(stickerPackDownloadModels);
                        return stickerPackDownloadModels;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<StickerPackDownloadModel>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (disposables != null) {
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onSuccess(List<StickerPackDownloadModel> stickerPackDownloadModels) {
                        stickerPackList = stickerPackDownloadModels;
                        loadRecentStickers(context, stickerPackDownloadModels, keepCurrentPage);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });


    }

    /**
     * Collects each non-null pack id as a string and passes them to the head task's cache cleaning
     * when head creation is on; the list is returned unchanged.
     */
    private List cleanHeadCache(List models) {
        if (models != null) {
            ArrayList stickerIds = new ArrayList();
            for (Object model : models) {
                if (((StickerPackDownloadModel) model).getIds() != null) {
                    stickerIds.add(((StickerPackDownloadModel) model).getIds().toString());
                }
            }
            if (HeadCreationHelper.isEnabled()) {
                CreateHeadStickerTask.INSTANCE.cleanCache(context, stickerIds);
            }
        }
        return models;
    }

    /**
     * Reads all recent stickers; the keep and reset codes go straight to setupStickerPages, any
     * other code goes through setupPages to choose a start page.
     */
    private void loadRecentStickers(Context context, List<StickerPackDownloadModel> stickerPackDownloadModels, int keepCurrentPage) {
        Callable<List<RecentStickersModel1>> observable = new Callable<List<RecentStickersModel1>>() {
            @Override
            public List<RecentStickersModel1> call() throws Exception {
                return BobbleRoomDB.getDatabase().getRecentStickersDao().getAll();

            }
        };

        new SingleFromCallable<List<RecentStickersModel1>>(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<RecentStickersModel1>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (disposables != null) {
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onSuccess(List<RecentStickersModel1> recentStickersModels) {
                        if (keepCurrentPage == KEEP_CURRENT_PAGE || keepCurrentPage == RESET_PAGE) {
                            setupStickerPages(context, stickerPackDownloadModels, recentStickersModels, keepCurrentPage);
                        } else {
                            setupPages(context, stickerPackDownloadModels, recentStickersModels, keepCurrentPage);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });


    }

    /**
     * Computes a start pack index on an io thread, then builds the pages on the main thread and
     * selects that pack's page.
     */
    private void setupPages(Context context, List<StickerPackDownloadModel> stickerPackDownloadModels, List<RecentStickersModel1> stickPackIds, int keepCurrentPage) {
        Callable<Integer> observable = new Callable<Integer>() {


            @Override
            public Integer call() throws Exception {
                int posToSelect = -1;
                int autoDownloadPosition = -1;
                int nonAutoDownloadPosition = -1;
                HeadPreference pref = headSelection;
                // A head request wins: the pack with the requested id (head-supported if headOnly)
                // is chosen.
                if (pref != null) {
                    posToSelect = -1;
                    for (int i = 0; i < stickerPackDownloadModels.size(); i++) {
                        StickerPackDownloadModel model = stickerPackDownloadModels.get(i);
                        if (model.getIds().intValue() == pref.headId) {
                            if (!pref.headOnly || model.isHeadSupported) {
                                posToSelect = i;
                                break;
                            }
                        }
                    }
                    // No pack matched the requested head; fall back to the first head-supported pack.
                    if (posToSelect == -1) {
                        for (int i = 0; i < stickerPackDownloadModels.size(); i++) {
                            StickerPackDownloadModel model = stickerPackDownloadModels.get(i);
                            if (model.isHeadSupported) {
                                posToSelect = i;
                                break;
                            }
                        }
                    }
                    headSelection = null;
                    if (posToSelect != -1) {
                        return posToSelect;
                    }
                }
                // Each flag records only the first unvisited pack of its kind; an unvisited
                // auto-downloaded pack beats an unvisited manual one.
                for (int i = 0; i < stickerPackDownloadModels.size(); i++) {
                    if (stickerPackDownloadModels.get(i).getIsAutoDownloaded() && autoDownloadPosition == -1) {
                        if (!stickerPackDownloadModels.get(i).isVisited()) {
                            autoDownloadPosition = i;
                        }
                    } else if (!stickerPackDownloadModels.get(i).getIsAutoDownloaded() && nonAutoDownloadPosition == -1) {
                        if (!stickerPackDownloadModels.get(i).isVisited()) {
                            nonAutoDownloadPosition = i;
                        }
                    }
                }
                if (autoDownloadPosition != -1) {
                    posToSelect = autoDownloadPosition;
                } else if (nonAutoDownloadPosition != -1) {
                    posToSelect = nonAutoDownloadPosition;
                } else {
                    // All packs visited: the saved page minus one becomes the pack index, except
                    // saved 0 with no recents. E.g. saved 3 → 2 → page 3; saved 0 with recents →
                    // -1 → page 0.
                    int preferenceSticker = UiPrefs.getInstance().getCurrentStickerPosition();
                    if (preferenceSticker == 0 && stickPackIds.size() == 0) {
                        posToSelect = preferenceSticker;
                    } else {
                        posToSelect = preferenceSticker - 1;
                    }
                }
                return posToSelect;
            }


        };

        new SingleFromCallable<Integer>(observable)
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
                    public void onSuccess(Integer integer) {
                        setupStickerPages(context, stickerPackDownloadModels, stickPackIds, keepCurrentPage);
                        // A head page takes priority over the computed index.
                        if (stickerAdapter.getHeadOffset() > 0) {
                            setPage(0, false);
                        } else {
                            setPage(integer + 1, false);
                        }
                        // A -1 result is never marked visited here.
                        if (integer >= 0 && stickerPackDownloadModels.size() > integer) {
                            observePackDownload(stickerPackDownloadModels.get(integer));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Marks the pack visited on an io thread; the result is not observed.
     */
    private void observePackDownload(StickerPackDownloadModel stickerPackDownloadModel) {
        disposables.add(BobbleRoomDB.getDatabase().getStickerPackDownloadDao().markVisited(stickerPackDownloadModel.ids.intValue()).subscribeOn(Schedulers.io()).subscribe());
    }

    /**
     * Rebuilds the adapter only on the first call or when the pack count changes. After a count
     * change it jumps to the first non-auto-downloaded pack: 3 packs, first two auto → i = 2 →
     * page 3; all auto gives size + 1, which ViewPager clamps to its last page.
     */
    private void setupStickerPages(Context context, List<StickerPackDownloadModel> stickerPackDownloadModels, List<RecentStickersModel1> stickPackIds, int selectedPage) {
        Boolean removeEffect = false;
        int resumePage = -1;
        // Captured before a possible setAdapter, which returns the pager to its first item.
        if (viewPager != null && selectedPage == KEEP_CURRENT_PAGE) {
            resumePage = viewPager.getCurrentItem();
        }
        if (stickerCount == -1 || stickerCount != stickerPackDownloadModels.size()) {
            stickerAdapter = new StickerPagerAdapter(context, stickerPackDownloadModels, this, stickPackIds, isKeyboardMode, this, taggedItems, this, sessionTag);
            stickerAdapter.setVisible(isActive);
            stickerAdapter.setSearchQuery(lastSearchText);
            viewPager.setAdapter(stickerAdapter);
            this.viewPager.setOffscreenPageLimit(1);
            tabStrip.setViewPager(viewPager);
            updateSearchLayout();
            if (stickerCount != stickerPackDownloadModels.size() && stickerCount != -1) {
                int i;
                for (i = 0; i < stickerPackDownloadModels.size(); i++) {
                    if (!stickerPackDownloadModels.get(i).getIsAutoDownloaded()) {
                        break;
                    }
                }
                setPage(i + 1, removeEffect);
            }
            stickerCount = stickerPackDownloadModels.size();


            tabStrip.setOnRedDotImageRemoveListener(stickerAdapter);
        }
        if (selectedPage == KEEP_CURRENT_PAGE) {
            setPage(resumePage, removeEffect);
        } else if (selectedPage == RESET_PAGE) {
            if (viewPager!= null) {
                setPage(viewPager.getCurrentItem(), removeEffect);
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.getCurrentItem();
                }
                if (this.selectedPage > 0 && viewPager.getCurrentItem() - 1 < stickerPackDownloadModels.size()) {
                    observePackDownload(stickerPackDownloadModels.get(viewPager.getCurrentItem() - 1));
                }
            }
        }
        // From page 0 with no recents the pager moves to page 1; with recents it steps to 1 and
        // back to 0.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            if (stickPackIds.size() == 0) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(1);
                viewPager.setCurrentItem(0);
            }
        } else if (viewPager != null) {
            int len = viewPager.getCurrentItem();
            if (viewPager != null) {
                viewPager.setCurrentItem(len);
            }

        }
        // scrollState follows ViewPager states 0 idle, 1 dragging, 2 settling: dragging → settling
        // marks a user swipe and settling → idle clears it.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int scrollState = 0;
            boolean userInteracted = false;

            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            // Saves each selected page to the adapter, selectedPage and the preference; tab
            // analytics fire only for user swipes, and in app mode non-user selections after the
            // first log a settings click.
            @Override
            public void onPageSelected(int position) {
                DebugLog.logError("onPageSelected : ", "" + position);
                try {
                    if (stickerAdapter != null) {
                        stickerAdapter.setCurrentPosition(position);
                    }
                    CustomStickerPackView.this.selectedPage = position;
                    UiPrefs.getInstance().setCurrentStickerPosition(position);
                    UiPrefs.getInstance().apply();
                    if (stickerPackList != null) {
                        if (userInteracted) {
                            onTabSelected(position);
                        }
                        if (currentPage == 1) {
                            currentPage = 0;
                        }else if(!isKeyboardMode && !userInteracted){
                            ContentAnalytics.trackStickerPackClickedInSettings(position,stickerPackList);
                        }
                        previousPage = position;
                    }

                } catch (Exception e) {
                    DebugLog.logException(e);
                }

            }

            @Override
            public void onPageScrollStateChanged(int pageState) {
                try {
                    if (scrollState == 1 && pageState == 2) {
                        userInteracted = true;
                    } else if (scrollState == 2 && pageState == 0) {
                        userInteracted = false;
                    }
                    scrollState = pageState;
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

            }
        });
    }


    /**
     * Sets the SDK locale from the current keyboard layout; only keyboard mode goes on to start
     * the head creator for the given pack id.
     */
    public void showHeadCreator(int packId) {
        HeadCreationSDK.setLocale(ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
        if (isKeyboardMode) {
            KeyboardController.getInstance().prepareHeadCreator();
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            boolean isThemeDark = !theme.isLightTheme();
            HeadCreator.start(true, packId, KeyboardController.getInstance().getHeadCreatorConfig(), isThemeDark, BobbleKeyboard.packageName, BobbleKeyboard.sUniqueSessionId);
        }
    }

    /**
     * onStickerShared gets a content URI, the tag or "", the sticker id, the entry id and 1/0 for
     * closest suggestion; onAddStickerRequested comes from the plus button in keyboard mode.
     */
    public interface StickerShareListener {
        void onStickerShared(Uri finalUri, String sessionTag, int stickerId, int entryId, int closestSuggestion);

        void onAddStickerRequested();
    }

    /**
     * Keeps the bitmap as is for the two special packages; every other target gets
     * BitmapUtils.copyOnWhite.
     */
    private Bitmap processBitmap(Bitmap bitmap, boolean isWhatsApp) {
        Bitmap finalBitmap;
        if (isWhatsApp) {
            finalBitmap = bitmap;
        } else {
            finalBitmap = BitmapUtils.copyOnWhite(bitmap);
        }
        return finalBitmap;
    }
}
