/*
 * Feeds a RecyclerView grid for one sticker pack. The grid mixes real stickers with marker Sticker
 * objects for a header, a delete footer, a promo banner and ad slots, plus a loading row past the
 * end on one screen type. setData stores the inputs, and populate builds displayStickers from them
 * once. getItemViewType maps each entry to a row type by identity with the markers, and
 * onCreateViewHolder and onBindViewHolder build and fill the matching holder. Images load through
 * Glide directly, through the head-sticker task when head creation is enabled, or through a
 * background StickerRenderer for custom-text stickers. AdManager callbacks add, refresh or drop ad
 * markers, and binding the loading row requests the next page, which comes back through
 * appendStickers.
 */
package com.quadarix.bobbleapp.staticcontent.stickerSetting.pager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.headcreation.custom.HeadFloatingButton;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.stickerCreator.CreateHeadStickerTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.HeadCreationHelper;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.ads.AdListener;
import com.quadarix.bobbleapp.ads.AdManager;
import com.quadarix.bobbleapp.ads.BannerAdViewHolder;
import com.quadarix.bobbleapp.ads.ImageAdViewHolder;
import com.quadarix.bobbleapp.ads.ImageAdViewHolder2;
import com.quadarix.bobbleapp.ads.NativeAdViewHolder;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.prefs.StickerPrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.sticker.StickerRenderer;
import com.quadarix.bobbleapp.staticcontent.analytics.ContentAnalytics;
import com.quadarix.bobbleapp.staticcontent.analytics.HeadEntry;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerSDKModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.Utils2;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts both as the grid adapter and as the AdManager listener, so ad events edit displayStickers
 * in place and send RecyclerView notifications. The row type values are arbitrary ids; only their
 * distinctness matters to getItemViewType, onCreateViewHolder and getSpanSize.
 */
public class StickerSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdManager.AdManagerListener, AdListener {

    /**
     * Also the type returned for any position at or past the end of displayStickers, which is
     * where the extra slot from getItemCount lands.
     */
    private static final int VIEW_TYPE_LOADING = 4;
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_TYPE_FOOTER = 3;
    private static final int VIEW_TYPE_NATIVE_AD = 5;
    private static final int VIEW_TYPE_APP_INSTALL_AD = 6;
    private static final int VIEW_TYPE_APP_BANNER = 7;
    /**
     * Pixel margin read from the downloaded_sticker_margin dimension and handed to the native and
     * image ad holders with itemWidth.
     */
    private final int margin;
    /**
     * Left null when head creation is disabled. It is only used on the head-sticker path, which
     * checks the same HeadCreationHelper flag before subscribing.
     */
    private final Scheduler headScheduler;
    /**
     * Raw inputs from setData. populate copies them into screenType, displayStickers and
     * downloadModel, so changing them after the first populate has no effect on the grid.
     */
    public List<Sticker> stickers;
    public int packType;
    public StickerPackDownloadModel packDownloadModel;
    /**
     * Eight-thread pool behind ioScheduler, used only for custom-text sticker renders in
     * loadCustomStickerImage. release shuts it down.
     */
    private final ExecutorService ioExecutor = Executors.newFixedThreadPool(8);
    private final Scheduler ioScheduler = Schedulers.from(ioExecutor);
    /**
     * Pixel width of one sticker cell: the screen width minus two side and two inner margins,
     * split three ways. Image heights are derived from it.
     */
    private int itemWidth;
    private StickerPackDownloadModel downloadModel;
    /**
     * Last page number sent to PageLoadListener. Requests are pre-incremented, so after a reset to
     * 0 the first request is page 1.
     */
    private int page = 0;
    private boolean expanded = false;
    /**
     * Controls both whether getItemCount adds the loading slot and whether a bound loading holder
     * stays visible. hideLoadingItem clears it.
     */
    private boolean showProgressBar = true;
    private int screenType;
    private StickerActionListener actionListener;
    private Context context;
    /**
     * Set by setExpanded to the same list object as displayStickers, not a copy, so later edits to
     * displayStickers show through it.
     */
    private List<Sticker> unfilteredStickers;
    private PageLoadListener pageListener;
    /**
     * One-shot flag that lets the next bind of the loading row fire a page request. populate and
     * appendStickers set it, and that bind or hideLoadingItem clears it.
     */
    private boolean hasPendingLoad;
    public AdManager adManager = new AdManager();
    /**
     * Everything the grid shows, in order, including marker stickers for header, footer, banner
     * and ad slots. release sets it to null.
     */
    private List<Sticker> displayStickers = new ArrayList<>();
    /**
     * Adapter positions whose views are attached to the window. Background renders consult it to
     * decide whether to draw the result or ask for a rebind.
     */
    private Set<Integer> visiblePositions = new HashSet<>();
    /**
     * Pending custom-sticker render subscriptions keyed by adapter position.
     * onViewDetachedFromWindow disposes and drops the entry for a detached view.
     */
    private HashMap<Integer, Disposable> disposables = new HashMap<>();
    /**
     * Head-sticker subscriptions collected at subscribe time, so release can dispose any still
     * running.
     */
    private ArrayList<Disposable> subscriptions = new ArrayList<>();
    private String packId = "";
    private boolean isKeyboardTheme;
    private boolean showBanner;
    private String packTitle = "";
    /**
     * Placeholder colors for cards still loading. They are picked by position modulo the list
     * size.
     */
    private List<Integer> placeholderColors = new ArrayList<>();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set once populate has run. Later populate calls return at once, so the grid is built only
     * one time per adapter.
     */
    private boolean isBound;

    /**
     * Computes the cell width and loads theme-specific placeholder colors. Example: a
     * 1080-pixel-wide screen with side margins of 46 and inner margins of 33 pixels gives (1080 -
     * 92 - 66) / 3 = 307 pixels per cell.
     */
    public StickerSettingAdapter(Context context, StickerActionListener actionListener, int screenType, boolean isKeyBoardTheme, int numColumns, String packId, boolean isSettingsBannerEnabled) {
        this.context = context;
        this.screenType = screenType;
        this.actionListener = actionListener;
        int sideMargin = DisplayUtils.dpToPx(15.27f, context);
        int innerMargin = DisplayUtils.dpToPx(10.91f, context);
        // Uses the system display metrics rather than the context, so the width is the full
        // physical screen width regardless of the view's own size.
        this.itemWidth = (Resources.getSystem().getDisplayMetrics().widthPixels - 2 * sideMargin - 2 * innerMargin) / 3;
        this.packId = packId;
        this.isKeyboardTheme = isKeyBoardTheme;
        // The dark or light color array is chosen here. If reading it throws, the exception is
        // logged and the list stays empty.
        boolean isDarkModeEnabled = isDarkTheme();
        try {
            if (!isDarkModeEnabled)
                placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
            else
                placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors_dark));
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        // The promo banner is shown only when the caller enables it and screenType is positive;
        // negative screen types never get it.
        this.showBanner = isSettingsBannerEnabled && screenType > 0;

        // Shuffled once per adapter. Colors then stay fixed per position for the adapter's life,
        // but differ between adapters.
        Collections.shuffle(placeholderColors);
        margin = (int) context.getResources().getDimension(R.dimen.downloaded_sticker_margin);
        // Head stickers are created on the SDK's own scheduler, captured once here.
        headScheduler = HeadCreationHelper.isEnabled() ? HeadCreationSDK.getScheduler() : null;
    }

    @Override
    public int getItemCount() {
        // An empty or null list shows nothing. Only screenType -2 gets one extra slot past the
        // list while the progress bar is shown, which getItemViewType maps to the loading row. So
        // paging through the loading row happens only on that screen.
        return (displayStickers == null ? 0 : displayStickers.size() == 0 ? 0 : screenType == -2 && showProgressBar ? displayStickers.size() + 1 : displayStickers.size());
    }

    /**
     * Marker stickers are matched by reference (==), not by equals, so only the exact shared
     * marker instances produce header, footer, banner or ad rows. Any other entry is a normal
     * sticker.
     */
    @Override
    public int getItemViewType(int position) {
        // After release nulls the list, this falls back to the base type. getItemCount already
        // reports zero then.
        if(displayStickers == null) return super.getItemViewType(position);
        if(position >= displayStickers.size() || position < 0) return VIEW_TYPE_LOADING;
        Sticker sticker = displayStickers.get(position);
        int type = VIEW_TYPE_LOADING;
        if (sticker == Sticker.DUMMY_STICKER_FOR_NATIVE_AD) {
            type = VIEW_TYPE_NATIVE_AD;
        } else if (sticker == Sticker.DUMMY_STICKER_FOR_BANNER_AD) {
            type = VIEW_TYPE_APP_INSTALL_AD;
        } else if (sticker == Sticker.DUMMY_STICKER_FOR_FOOTER) {
            type = VIEW_TYPE_FOOTER;
        } else if (sticker == Sticker.DUMMY_STICKER_FOR_HEADER) {
            type = VIEW_TYPE_HEADER;
        }  else if (sticker == Sticker.DUMMY_STICKER_FOR_BANNER) {
            type = VIEW_TYPE_APP_BANNER;
        }  else {
            type = VIEW_TYPE_DEFAULT;
        }
        return type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Dispatches on holder class rather than view type. Each holder class maps to one row kind
     * created by onCreateViewHolder. Any exception while binding is caught and printed, so one bad
     * row does not crash the list.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof StickerViewHolder) {
                final StickerViewHolder stickerHolder = (StickerViewHolder) holder;
                // Recycled holders may still show another sticker's card or image, so both are
                // hidden or cleared before the new load begins.
                stickerHolder.cardView.setVisibility(View.GONE);
                stickerHolder.stickerImage.setImageDrawable(null);
                // Reads by the holder's current adapter position rather than the position
                // argument, which can be stale after ad markers are inserted or removed.
                final Sticker sticker = displayStickers.get(holder.getAdapterPosition());
                // Stamps the holder with the sticker id it is now showing. Async head results
                // compare against it and drop themselves if the holder was rebound to another
                // sticker in the meantime.
                stickerHolder.stickerId = sticker.getId();
                int width, height = 0;
                ViewGroup.LayoutParams stickerParams = stickerHolder.stickerImage.getLayoutParams();
                // For screenType -1 the inflated layout size is kept. Otherwise the cell is sized
                // to itemWidth and the medium rendition's aspect ratio. Example: 400x200 gives a
                // ratio of 2.0, so a 307-pixel cell gets height (int) 153.5 = 153.
                if (screenType != -1 && sticker.getFixedWidthMedium() != null && sticker.getFixedWidthMedium().getWidth() != null &&
                        sticker.getFixedWidthMedium() != null && sticker.getFixedWidthMedium().getHeight() != null) {
                    float aspectRatio = sticker.getFixedWidthMedium().getWidth() / (float) sticker.getFixedWidthMedium().getHeight();
                    width = itemWidth;
                    height = (int) (itemWidth / aspectRatio);
                    stickerParams.width = width;
                    stickerParams.height = height;
                    stickerHolder.stickerImage.setLayoutParams(stickerParams);
                } else {
                    stickerHolder.stickerImage.setLayoutParams(stickerParams);
                }
                // Same color index as the placeholder used in bindStickerView. With an empty color
                // list the modulo throws, and the catch at the end of this method absorbs it.
                final int color = placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue());
                stickerHolder.stickerImage.setBackgroundColor(color);
                if (screenType != -1) {
                }
                // Head-supported stickers are rendered by the head-creation task on headScheduler
                // and delivered on the main thread. A sticker without an id gets its image hidden
                // and no load.
                if (HeadCreationHelper.isEnabled() && sticker.isHeadSupported()) {
                    final long startTime = System.currentTimeMillis();
                    if (sticker.getId() != null) {
                        stickerHolder.cardView.setVisibility(View.VISIBLE);
                        // The task emits a pair: the first value is loaded as the image source,
                        // and the second head model goes into the load-timing analytics.
                        CreateHeadStickerTask.INSTANCE.createSticker(context, StickerSDKModel.INSTANCE.getSDKStickerFrom(sticker, screenType), packId)
                                .subscribeOn(headScheduler)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver<Pair<String, HeadModel>>() {

                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        if (subscriptions != null)
                                            subscriptions.add(disposable);
                                    }

                                    @Override
                                    public void onSuccess(Pair<String, HeadModel> url) {
                                        // Drops the result if the holder now shows a different
                                        // sticker, so a slow render cannot overwrite a newer one.
                                        if (!sticker.getId().equals(stickerHolder.stickerId)) return;
                                        stickerHolder.stickerImage.setVisibility(View.VISIBLE);
                                        // The random placeholder background is replaced with white
                                        // once a real image is about to be drawn.
                                        stickerHolder.stickerImage.setBackgroundColor(context.getResources().getColor(R.color.white));
                                        long temp = System.currentTimeMillis();
                                        // Glide is used only while the context is still alive; a
                                        // dead context skips the load entirely.
                                        if (BobbleUtils.isContextAlive(context))
                                            Glide.with(context).load(url.first)
                                                    .dontAnimate().skipMemoryCache(true)
                                                    .placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue())))
                                                    .listener(new StickerImageListener(holder, startTime, url.second)).into(stickerHolder.stickerImage);
                                        temp = System.currentTimeMillis();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On failure the sticker falls back to the ordinary image
                                        // path in bindStickerView, again only if the holder still
                                        // shows this sticker.
                                        if (!sticker.getId().equals(stickerHolder.stickerId)) return;
                                        bindStickerView(stickerHolder, sticker, position, holder);
                                    }
                                });
                    } else {
                        stickerHolder.stickerImage.setVisibility(View.GONE);
                    }
                } else {
                    bindStickerView(stickerHolder, sticker, position, holder);
                }

                // Click handling reads the sticker by current adapter position at click time, for
                // the same stale-position reason as binding. isClickAllowed gates rapid repeat
                // taps.
                stickerHolder.stickerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BobbleUtils.isClickAllowed()) return;
                        if (displayStickers != null) {
                            DebugLog.logError("STICKER", "onClick: sticker button clicked");
                            // The listener gets the clicked sticker with the screen type and pack
                            // id, so it can tell which pack and screen the pick came from.
                            actionListener.onStickerSelected(displayStickers.get(holder.getAdapterPosition()), screenType, packId);
                        }
                        if (!isKeyboardTheme)
                            ContentAnalytics.trackStickerClickedInSettings(sticker.getId().intValue(), screenType, 0);
                        // A sticker with a non-empty provider reveals the shared view after being
                        // tapped. Tapping that view opens the sticker's URL.
                        if (displayStickers.get(holder.getAdapterPosition()).getProvider() != null) {
                            String provider = displayStickers.get(holder.getAdapterPosition()).getProvider();
                            if (provider != null && !provider.isEmpty())
                                stickerHolder.sharedView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                stickerHolder.sharedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (displayStickers.get(holder.getAdapterPosition()).getUrl() != null) {
                            String url = displayStickers.get(holder.getAdapterPosition()).getUrl();
                            if (url != null && !url.isEmpty()) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    // NEW_TASK is set so the view intent can start from a
                                    // non-activity context. Any failure to start is logged, not
                                    // thrown.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } catch (Exception ex) {
                                    DebugLog.logException(ex);
                                }

                            }
                        }
                    }
                });
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The header title comes from the download model's name, and stays unchanged when
                // no model was supplied.
                if (downloadModel != null) {
                    headerViewHolder.titleView.setText(downloadModel.getName());
                }
            } else if (holder instanceof ProgressViewHolder) {
                ProgressViewHolder loadingHolder = (ProgressViewHolder) holder;
                // Binding the loading row means the user scrolled to the end. The flag is cleared
                // first so rebinding the same row does not request the same page twice.
                if (hasPendingLoad && displayStickers.size() > 0)
                {
                    hasPendingLoad = false;
                    if (pageListener != null) {
                        // Example: after setPageListener the page is 0, so the first request sends
                        // page 1, and the next, after appendStickers re-arms the flag, sends page
                        // 2.
                        pageListener.onPageLoad(++page, screenType);
                    }
                }
                // After hideLoadingItem the loading row no longer counts as an item, and a holder
                // still bound to it is made invisible.
                if (!showProgressBar) {
                    loadingHolder.itemView.setVisibility(View.GONE);
                }
            } else if (holder instanceof NativeAdViewHolder) {
                NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
                adHolder.bind(adManager, itemWidth, margin);
            } else if (holder instanceof ImageAdViewHolder2) {
                ImageAdViewHolder2 adHolder = (ImageAdViewHolder2) holder;
                adHolder.bind(adManager, itemWidth, margin);
            } else if (holder instanceof ImageAdViewHolder) {
                ImageAdViewHolder adHolder = (ImageAdViewHolder) holder;
                adHolder.bind(adManager, false);
            } else if (holder instanceof BannerAdViewHolder) {
                BannerAdViewHolder adHolder = (BannerAdViewHolder) holder;
                adHolder.bind(adManager, false);
            } else if(holder instanceof BannerViewHolder) {
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

                // The banner placeholder is tinted with the first shuffled color, matching the
                // tone of the sticker placeholders.
                Drawable placeholder = ContextCompat.getDrawable(context, R.drawable.head_banner_placeholder);
                if (placeholder != null)
                    placeholder.setColorFilter(placeholderColors.get(0),PorterDuff.Mode.SRC_OVER);

                // Banner images are stored per language, keyed by the current keyboard layout's
                // language code.
                String language = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
                String url = StickerPrefs.getInstance().getBannerImage(language);

                Glide.with(context).load(url)
                        .placeholder(placeholder)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            // Logs a banner view once Glide has the image. Returning false lets
                            // Glide still draw it into the view.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                EventLogger2.newEventBuilder()
                                        .setEventCategory("feature")
                                        .setEventAction("custom_banner_viewed")
                                        .setScreenAt("kb_sticker_screen")
                                        .addLabelParam("type", "s2_head_creation")
                                        .addLabelParam("pack", screenType)
                                        .addLabelParam("package_name", BobbleKeyboard.packageName)
                                        .addLabelParam("banner_url", url)
                                        .addLabelParam("session_id", BobbleKeyboard.sUniqueSessionId)
                                        .log();
                                return false;
                            }
                        })
                        .into(bannerViewHolder.bannerImage);
                // Tapping the banner logs a click and hands off to the action listener's
                // head-creation callback.
                bannerViewHolder.bannerImage.setOnClickListener(view -> onBannerClicked(url, view));
            }else {
                // Every other holder is treated as the footer, since footer is the only remaining
                // holder class onCreateViewHolder builds.
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // Auto-downloaded packs get no delete button. populate also adds no footer for
                // them, so this covers a footer bound with such a model.
                if (downloadModel != null && downloadModel.getIsAutoDownloaded()) {
                    footerViewHolder.deleteButton.setVisibility(View.GONE);
                }
                footerViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting clears the stored setting for this screen type and applies it
                        // before telling the listener and logging the deletion.
                        StickerPrefs.getInstance().setStickerSetting("" + screenType, "");
                        StickerPrefs.getInstance().apply();
                        // Passes screenType into the listener's first parameter, followed by the
                        // footer's current adapter position.
                        actionListener.onStickerClicked(screenType, holder.getAdapterPosition());
                        ContentAnalytics.trackStickerPackDeleted(screenType);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout for each row type. Any type that does not return from the switch gets
     * the plain sticker cell, which is also the layout for the default type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch(viewType) {
            case VIEW_TYPE_HEADER:{
                View view = inflater.inflate(R.layout.item_sticker_header, parent, false);
                return new HeaderViewHolder(view);}
            case VIEW_TYPE_FOOTER:{
                View view = inflater.inflate(R.layout.item_sticker_footer, parent, false);
                return new FooterViewHolder(view);}
            case VIEW_TYPE_LOADING: {
                View view = inflater.inflate(R.layout.layout_sync_progress_bar, parent, false);
                return new ProgressViewHolder(view);
            }
            case VIEW_TYPE_NATIVE_AD: {
                // Native ad holders depend on which distributor AdManager reports, and each
                // distributor has its own layout and holder class.
                if (adManager.getNativeDistributorType() == AppConstants2.AdProvider.BOBBLE_API) {
                    View view = inflater.inflate(R.layout.layout_native_ad, parent, false);
                    return new ImageAdViewHolder2(context, view, AppConstants2.ShareSource.KEYBOARD, "stickers", this);
                } else if (adManager.getNativeDistributorType() == AppConstants2.AdProvider.APPNEXT) {
                    View view = inflater.inflate(R.layout.layout_native_ad_appnext, parent, false);
                    return new NativeAdViewHolder(context, view, AppConstants2.ShareSource.KEYBOARD, "stickers");
                }
            }
            // Both banner distributors share one layout but bind through different holder classes.
            case VIEW_TYPE_APP_INSTALL_AD: {
                if (adManager.getBannerDistributorType() == AppConstants2.AdProvider.BOBBLE_API) {
                    View view = inflater.inflate(R.layout.layout_banner_ad, parent, false);
                    return new ImageAdViewHolder(context, view, AppConstants2.ShareSource.KEYBOARD, "stickers", this);
                } else if(adManager.getBannerDistributorType() == AppConstants2.AdProvider.APPNEXT) {
                    View view = inflater.inflate(R.layout.layout_banner_ad, parent, false);
                    return new BannerAdViewHolder(context, view, AppConstants2.ShareSource.KEYBOARD, "stickers");
                }
                break;
            }
            case VIEW_TYPE_APP_BANNER: {
                View view = inflater.inflate(R.layout.item_banner_head, parent, false);
                return new BannerViewHolder(view);
            }
            case VIEW_TYPE_DEFAULT:
            default:
                break;
        }
        View view = inflater.inflate(R.layout.layout_single_pagger_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    /**
     * Detaching from the RecyclerView releases ads and disposes the composite disposable. The
     * sticker lists and executor are released separately in release.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        adManager.release();
        compositeDisposable.dispose();
    }

    /**
     * Records the attached position for background renders, and logs a view for entries that have
     * a sticker id.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            // A HashSet ignores duplicates on its own, so the contains check only skips a
            // redundant add.
            if (!visiblePositions.contains(holder.getAdapterPosition()))
                visiblePositions.add(holder.getAdapterPosition());

            // Guards the position range because ad marker insertions can move positions.
            if(displayStickers.size() > holder.getAdapterPosition() && holder.getAdapterPosition() >= 0 &&
                    displayStickers.get(holder.getAdapterPosition()) != null && displayStickers.get(holder.getAdapterPosition()).getId() != null) {
                ContentAnalytics.logStickerViewed(displayStickers.get(holder.getAdapterPosition()).getId());
            }
        } catch(Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Besides forgetting the position, cancels any custom-sticker render still pending for it, so
     * off-screen cells stop using render threads.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            if (visiblePositions.contains(holder.getAdapterPosition()))
                visiblePositions.remove(holder.getAdapterPosition());

            if (disposables.containsKey(holder.getAdapterPosition())) {
                Disposable disposable = disposables.get(holder.getAdapterPosition());
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                disposables.remove(holder.getAdapterPosition());
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Keyboard-themed screens follow the keyboard's light-theme setting. Other screens follow the
     * system night mode.
     */
    private boolean isDarkTheme() {
        if (isKeyboardTheme) {
            // true when the keyboard theme is light
            return !app.helpers.AppUtils.isLightThemeEnabled();
        } else {
            return BobbleUtils.isNightMode(context);
        }
    }

    /**
     * Scans from the end and returns the last sticker whose isValid is true together with its
     * index, or null if none is valid. onNativeFailed uses it to fill an ad's slot.
     */
    private Pair<Sticker, Integer> findLastValidStickerIndex() {
        for (int i = displayStickers.size() - 1; i >= 0; i--) {
            Sticker sticker = displayStickers.get(i);
            if (sticker.isValid())
                return new Pair<>(sticker, i);
        }

        return null;
    }

    /**
     * Called when no more pages exist. The loading slot sits at index displayStickers.size(), one
     * past the last entry, so that is the index reported as removed.
     */
    public void hideLoadingItem() {
        try {
            this.hasPendingLoad = false;
            this.showProgressBar = false;
            notifyItemRemoved(displayStickers.size());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Final teardown. The list becomes null, and in-flight head-sticker work is disposed. The ad
     * manager is released and the render pool stops taking new tasks. getItemCount and
     * getItemViewType handle the null list.
     */
    public void release() {
        displayStickers = null;
        try {
            if (subscriptions != null) {
                for (Disposable subscription : subscriptions) {
                    if (subscription != null && !subscription.isDisposed()) {
                        subscription.dispose();
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        adManager.release();
        ioExecutor.shutdown();
    }

    /**
     * Returns whatever setExpanded last captured, or null if it was never called.
     */
    public List<Sticker> getUnfilteredStickers()  {
        return unfilteredStickers;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Counts every entry, including header, footer, banner and ad markers, not just real stickers.
     */
    public int getStickerCount() {
        return displayStickers.size();
    }

    /**
     * First index holding a sticker whose isValid is true, or -1 when none is. onNativeRequested
     * offsets from it to place the native ad.
     */
    public int getFirstValidIndex() {
        for (int i = 0; i < displayStickers.size(); i++) {
            if (displayStickers.get(i).isValid())
                return i;
        }

        return -1;
    }

    /**
     * A new listener restarts page numbering, so its first request is page 1.
     */
    public void setPageListener(PageLoadListener pageListener)  {
        this.pageListener = pageListener;
        this.page = 0;
    }

    /**
     * Adds a banner-ad marker just before the footer if there is one, otherwise at the end.
     * Example: with 10 entries and the footer at 9, the marker goes to 9 and the footer moves to
     * 10.
     */
    @Override
    public void onBannerRequested(AdManager adManager) {
        if (displayStickers == null || displayStickers.size() ==0) return;
        int footerIndex = displayStickers.indexOf(Sticker.DUMMY_STICKER_FOR_FOOTER);
        int lastIndex = footerIndex==-1 ? displayStickers.size() : footerIndex;

        displayStickers.add(lastIndex, Sticker.DUMMY_STICKER_FOR_BANNER_AD);
        notifyItemInserted(lastIndex);
    }

    /**
     * A loaded banner only needs its existing marker row rebound so its holder can show the ad.
     */
    @Override
    public void onBannerLoaded(AdManager adManager) {
        int index = displayStickers.indexOf(Sticker.DUMMY_STICKER_FOR_BANNER_AD);
        if (index >= 0)
            notifyItemChanged(index);
    }

    /**
     * The index is read before removal so the right row can be reported as removed. Nothing is
     * notified if no marker was present.
     */
    @Override
    public void onBannerFailed(AdManager adManager) {
        int index = displayStickers.indexOf(Sticker.DUMMY_STICKER_FOR_BANNER_AD);
        displayStickers.remove(Sticker.DUMMY_STICKER_FOR_BANNER_AD);
        if (index >= 0)
            notifyItemRemoved(index);
    }

    /**
     * Only stores the inputs. populate applies them, and only on its first call.
     */
    public void setData(List<Sticker> stickers, int packType, StickerPackDownloadModel packDownloadModel, int screenWidth) {
        this.stickers = stickers;
        this.packType = packType;
        this.packDownloadModel = packDownloadModel;
    }

    /**
     * Rebinds the native ad row once its content is available. Nothing happens if no marker was
     * inserted.
     */
    @Override
    public void onNativeLoaded(AdManager adManager) {
        int index = displayStickers.indexOf(Sticker.DUMMY_STICKER_FOR_NATIVE_AD);

        if (index >= 0)
            notifyItemChanged(index);
    }

    /**
     * Builds displayStickers once from the data passed to setData, then starts ads for eligible
     * packs. It returns early once bound.
     */
    public void populate() {
        if (isBound) return;
        screenType = packType;
        // Copies the list so markers added below do not modify the caller's list.
        displayStickers = new ArrayList<>(this.stickers);
        downloadModel = packDownloadModel;
        // Header and footer are added only when the list has stickers. The header is skipped for
        // screen types -1 and -2, and the footer is skipped for auto-downloaded packs.
        if ((screenType != -1 && screenType != -2) && !displayStickers.isEmpty()) {
            displayStickers.add(0, Sticker.DUMMY_STICKER_FOR_HEADER);
        }
        if (!displayStickers.isEmpty()) {
            if (downloadModel != null && !downloadModel.getIsAutoDownloaded()) {
                displayStickers.add(Sticker.DUMMY_STICKER_FOR_FOOTER);
            }
        }
        // The banner goes to index 0 after the header was placed. The final order is banner,
        // header, stickers, footer.
        if(showBanner) {
            displayStickers.add(0, Sticker.DUMMY_STICKER_FOR_BANNER);
        }

        packTitle = downloadModel != null ? downloadModel.getName() : "";
        // Arms the first page request, fired when the loading row is bound on screen type -2.
        hasPendingLoad = true;
        // Ads are requested only for positive screen types and only if the ads-blacklisted
        // preference is off. The AdManager later calls back here to place the markers.
        boolean isBlacklisted = (boolean) BobbleApp.getInstance().getBobblePrefs().adsBlacklisted().get();
        if ((screenType > 0) && !isBlacklisted) {
            adManager.initAds(screenType, "stickers", "Keyboard-StickerTab", AppConstants2.ShareSource.KEYBOARD, this, true, true);
        }


        isBound = true;
    }

    /**
     * Instead of just closing the gap, the last valid sticker is moved into the failed ad's slot.
     * Example: [A, B, ad, C, D] loses the ad, D is taken from the end and set at 2, giving [A, B,
     * D, C].
     */
    @Override
    public void onNativeFailed(AdManager adManager) {
        int index = displayStickers.indexOf(Sticker.DUMMY_STICKER_FOR_NATIVE_AD);
        if (index >= 0) {
            displayStickers.remove(Sticker.DUMMY_STICKER_FOR_NATIVE_AD);

            Pair<Sticker, Integer> backupSticker = findLastValidStickerIndex();
            if (backupSticker != null) {
                displayStickers.remove(backupSticker.first);
                displayStickers.add(index, backupSticker.first);
                // In that example the adapter still thinks the ad is at 2 and D at 4. So row 2 is
                // reported changed and row 3 + 1 = 4 removed, and the 3 is D's index after the ad
                // was dropped.
                notifyItemChanged(index);
                notifyItemRemoved(backupSticker.second + 1);
            } else {
                // With no valid sticker to move in, the ad row is simply removed.
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Adds the next page after the current entries and records the screen type reported with it.
     * Re-arming hasPendingLoad lets the loading row request the following page when it is bound
     * again.
     */
    public void appendStickers(List<Sticker> stickers, int screenType) {
        try {
            notifyItemRangeInserted(displayStickers.size(), stickers.size());
            this.screenType = screenType;
            this.displayStickers.addAll(stickers);
            hasPendingLoad = true;
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }



    /**
     * Logs the banner click with the same labels as the view event, then calls the head-creation
     * callback if a listener is set.
     */
    private void onBannerClicked(String url, View view) {
        EventLogger2.newEventBuilder()
                .setEventCategory("feature")
                .setEventAction("custom_banner_clicked")
                .setScreenAt("kb_sticker_screen")
                .addLabelParam("type", "s2_head_creation")
                .addLabelParam("pack", screenType)
                .addLabelParam("package_name", BobbleKeyboard.packageName)
                .addLabelParam("banner_url", url)
                .addLabelParam("session_id", BobbleKeyboard.sUniqueSessionId).log();
        if(actionListener != null)
            actionListener.onHeadCreationClicked();
    }

    /**
     * Sizes the card and loads a sticker image without head creation. The medium rendition is
     * preferred over the tiny one, and a sticker with neither is left with its card hidden.
     */
    private void bindStickerView(StickerViewHolder viewHolder, Sticker sticker, int position, RecyclerView.ViewHolder holder) {
        long startTime = System.currentTimeMillis();
        // White replaces the placeholder color as the background, while the placeholder drawable
        // passed to Glide supplies the loading color.
        viewHolder.stickerImage.setBackgroundColor(context.getResources().getColor(R.color.white));
        int width;
        int height;
        if (sticker.getFixedWidthMedium() != null) {
            ViewGroup.LayoutParams stickerParams = viewHolder.stickerImage.getLayoutParams();
            if (screenType != -1) {
                // The medium rendition's width and height are read without a null check here,
                // unlike the check in onBindViewHolder.
                float aspectRatio = sticker.getFixedWidthMedium().getWidth() / (float) sticker.getFixedWidthMedium().getHeight();
                width = itemWidth;
                height = (int) (itemWidth / aspectRatio);
                stickerParams.width = width;
                stickerParams.height = height;
                viewHolder.stickerImage.setLayoutParams(stickerParams);
            } else {
                viewHolder.stickerImage.setLayoutParams(stickerParams);
            }
            viewHolder.cardView.setVisibility(View.VISIBLE);
        } else if (sticker.getFixedWidthTiny() != null) {
            // The tiny rendition uses the same aspect-ratio sizing, but its layout params are
            // reapplied unchanged for screen type -1.
            float aspectRatio = sticker.getFixedWidthTiny().getWidth() / (float) sticker.getFixedWidthTiny().getHeight();
            width = itemWidth;
            height = (int) (itemWidth / aspectRatio);
            ViewGroup.LayoutParams stickerParams = viewHolder.stickerImage.getLayoutParams();
            if (screenType != -1) {
                stickerParams.width = width;
                stickerParams.height = height;
            }
            viewHolder.stickerImage.setLayoutParams(stickerParams);
            viewHolder.cardView.setVisibility(View.VISIBLE);
        }
        String url = null;
        if (sticker.getFixedWidthMedium() != null) {
            // On screen type -2, stickers with custom-text details load the without-text image
            // URL, since the text is drawn separately. PNG is preferred over JPG.
            if (screenType == -2 && sticker.getCustomTextDetails() != null) {
                if (sticker.getFixedWidthMedium().getPng() != null)
                    url = sticker.getFixedWidthMedium().getPng().getWithoutTextURL();
                else if (sticker.getFixedWidthMedium().getJpg() != null)
                    url = sticker.getFixedWidthMedium().getJpg().getWithoutTextURL();
            } else {
                if (sticker.getFixedWidthMedium().getPng() != null)
                    url = sticker.getFixedWidthMedium().getPng().getUrl();
                else if (sticker.getFixedWidthMedium().getJpg() != null)
                    url = sticker.getFixedWidthMedium().getJpg().getUrl();
            }
            viewHolder.stickerImage.setVisibility(View.VISIBLE);
            // Same modulo color as in onBindViewHolder, so the placeholder matches the card's
            // earlier background.
            final int color = placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue());
            if (url != null) {
                if (BobbleUtils.isContextAlive(context)) {
                    if (screenType == -2 && sticker.getCustomTextDetails() != null) {
                        // For custom-text stickers, a file already saved for this pack and sticker
                        // id is loaded from disk without disk caching, so a re-rendered file is
                        // not served from cache.
                        if(BobbleUtils.stickerFileExists(packId, "" + sticker.getId()))
                            Glide.with(context)
                                    .load(BobbleUtils.getStickerUri(context, packId, "" + sticker.getId()).getPath())
                                    .centerInside()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder( new ColorDrawable(color)).listener(new StickerImageListener(holder, startTime))
                                    .into(viewHolder.stickerImage);
                        else if(sticker.getCustomTextDetails() != null && sticker.getCustomTextDetails().getPosition() != null){
                            viewHolder.stickerImage.setImageDrawable(null);
                            // With no saved file but a text position present, the image is cleared
                            // and the sticker is rendered in the background. Otherwise the
                            // without-text URL is shown as is.
                            loadCustomStickerImage(context, sticker, viewHolder.stickerImage, color, viewHolder.getAdapterPosition(), holder, startTime);
                        }else
                            Glide.with(context).asDrawable().load(url).centerInside().placeholder(new ColorDrawable(color))
                                    .listener(new StickerImageListener(holder, startTime))
                                    .into(viewHolder.stickerImage);
                    } else {
                        Glide.with(viewHolder.stickerImage.getContext()).asDrawable().load(url).centerInside().placeholder(new ColorDrawable(color))
                                .listener(new StickerImageListener(holder, startTime))
                                .into(viewHolder.stickerImage);
                    }
                    // The content description joins the pack title with the sticker label for
                    // screen readers.
                    viewHolder.stickerImage.setContentDescription(packTitle + " " + context.getString(R.string.sticker_label));
                }
            }
        } else if (sticker.getFixedWidthTiny() != null) {
            // The tiny branch mirrors the medium one, except that a saved custom file is cached in
            // full and any missing file goes to the background render without a text-position
            // check.
            viewHolder.cardView.setVisibility(View.VISIBLE);
            if (screenType == -2 && sticker.getCustomTextDetails() != null) {
                if (sticker.getFixedWidthTiny().getPng() != null)
                    url = sticker.getFixedWidthTiny().getPng().getWithoutTextURL();
                else if (sticker.getFixedWidthTiny().getJpg() != null)
                    url = sticker.getFixedWidthTiny().getJpg().getWithoutTextURL();
            } else {
                if (sticker.getFixedWidthTiny().getPng() != null)
                    url = sticker.getFixedWidthTiny().getPng().getUrl();
                else if (sticker.getFixedWidthTiny().getJpg() != null)
                    url = sticker.getFixedWidthTiny().getJpg().getUrl();
            }
            final int color = placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue());
            viewHolder.cardView.setVisibility(View.VISIBLE);
            if (url != null) {
                if (BobbleUtils.isContextAlive(context)) {
                    if (screenType == -2 && sticker.getCustomTextDetails() != null) {
                        if(BobbleUtils.stickerFileExists(packId, "" + sticker.getId()))
                            Glide.with(context)
                                    .load(BobbleUtils.getStickerUri(context, packId, "" + sticker.getId()).getPath())
                                    .centerInside().placeholder(new ColorDrawable(color)).diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .listener(new StickerImageListener(holder, startTime))
                                    .into(viewHolder.stickerImage);
                        else{
                            loadCustomStickerImage(context, sticker, viewHolder.stickerImage, color, holder.getAdapterPosition(), holder, startTime);
                        }
                    } else {
                        Glide.with(context).asDrawable().load(url).centerInside().placeholder(new ColorDrawable(color))
                                .listener(new StickerImageListener(holder, startTime))
                                .into(viewHolder.stickerImage);
                    }
                    viewHolder.stickerImage.setContentDescription(packTitle + " " + context.getString(R.string.sticker_label));
                }
            }
        }
    }

    /**
     * Renders a custom-text sticker on the render pool and loads the resulting string with Glide
     * on the main thread. Results only draw into the view if its position is still attached.
     */
    private void loadCustomStickerImage(Context context, Sticker sticker, AppCompatImageView stickerImage, int color, int adapterPosition, RecyclerView.ViewHolder holder, long startTime) {
        // The callbacks hold the context weakly, so a pending render does not keep a closed screen
        // alive.
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);

        // Shows the placeholder color while the render runs.
        stickerImage.setBackgroundColor(color);

        Callable<String> callable = new Callable<String>() {
            private String render() throws IOException {
                // The renderer returns a string that is loaded directly as the Glide source. It
                // may throw IOException, which reaches onError.
                StickerRenderer stickerRenderer = new StickerRenderer(context, sticker, packId);
                return stickerRenderer.renderSticker();

            }

            @Override
            public String call() throws IOException {
                return render();
            }
        };

        // Built once before the render, so the timing sent to analytics counts from the original
        // bind.
        RequestListener<Drawable> stickerImageListener = new StickerImageListener(holder, startTime);
        SingleObserver<String> callback = new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                try {
                    // The disposable is stored only when the position is not attached at subscribe
                    // time. onViewDetachedFromWindow can then cancel only those stored renders.
                    if (!visiblePositions.contains(adapterPosition)) {
                        disposables.put(adapterPosition, disposable);
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }

            @Override
            public void onSuccess(String s) {


                // If the cell is still attached, the rendered image is drawn over a white
                // background. Otherwise the row is marked changed so a later bind loads it again.
                if (visiblePositions.contains(adapterPosition)) {
                    if (contextWeakReference.get() != null) {
                        stickerImage.setBackgroundColor(contextWeakReference.get().getResources().getColor(R.color.white));
                        Glide.with(contextWeakReference.get()).asDrawable().load(s).centerInside().listener(stickerImageListener)
                                .into(stickerImage);
                    }
                } else {
                    notifyItemChanged(adapterPosition);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure an attached cell gets the without-text image from the medium or else
                // the tiny rendition, PNG before JPG, with an empty string when neither exists.
                if (visiblePositions.contains(adapterPosition)) {
                    if (contextWeakReference.get() != null) {
                        String url;
                        if (sticker.getFixedWidthMedium() != null) {
                            if (sticker.getFixedWidthMedium().getPng() != null) {
                                url = sticker.getFixedWidthMedium().getPng().getWithoutTextURL();
                            } else if (sticker.getFixedWidthMedium().getJpg() != null)
                                url = sticker.getFixedWidthMedium().getJpg().getWithoutTextURL();
                            else
                                url = "";
                        } else if (sticker.getFixedWidthTiny() != null) {
                            if (sticker.getFixedWidthTiny().getPng() != null) {
                                url = sticker.getFixedWidthTiny().getPng().getWithoutTextURL();
                            } else if (sticker.getFixedWidthTiny().getJpg() != null)
                                url = sticker.getFixedWidthTiny().getJpg().getWithoutTextURL();
                            else
                                url = "";
                        } else
                            url = "";
                        Glide.with(contextWeakReference.get()).load(url).listener(stickerImageListener).into(stickerImage);
                    }
                }

            }
        };
        // The callable runs on the render pool and results come back on the main thread.
        // Subscribing starts the render at once.
        Single<String> single = new SingleFromCallable<>(callable).subscribeOn(ioScheduler).observeOn(AndroidSchedulers.mainThread());
        single.subscribe(callback);
    }

    /**
     * Resets paging and snapshots the current list as the unfiltered set.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        page = 0;
        unfilteredStickers = displayStickers;
    }

    /**
     * Inserts the native-ad marker a preference-set offset after the first valid sticker. Example:
     * first valid index 2 with offset 6 puts it at 8, while a 5-entry list clamps it to 5 and
     * appends it.
     */
    @Override
    public void onNativeRequested(AdManager adManager) {
        if (displayStickers == null || displayStickers.size() ==0) return;
        // The offset comes from a preference for the keyboard sticker placement, and may be
        // negative.
        int offset = BobbleApp.getInstance().getBobblePrefs().getNativePosition(AppConstants2.ShareSource.KEYBOARD, "stickers").get();

        int firstValidIndex = getFirstValidIndex();
        if (firstValidIndex < 0) return; // Valid index does not exist.

        int lastIndex = firstValidIndex + offset;
        if (lastIndex > displayStickers.size())
            lastIndex = displayStickers.size();
        // A negative offset that lands before index 0 means no ad is inserted.
        if (lastIndex < 0)
            return;

        displayStickers.add(lastIndex, Sticker.DUMMY_STICKER_FOR_NATIVE_AD);
        notifyItemInserted(lastIndex);
    }

    /**
     * Full-width rows (header, footer, loading, banner ad, promo banner) return 9 and stickers and
     * native ads return 3. In a grid of 9 spans this places three stickers per row, matching the
     * itemWidth split.
     */
    public int getSpanSize(int position) {
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_HEADER || type == VIEW_TYPE_FOOTER || type == VIEW_TYPE_LOADING || type == VIEW_TYPE_APP_INSTALL_AD || type == VIEW_TYPE_APP_BANNER) {
            return 9;
        }
        return 3;
    }

    /**
     * Receives the page number to fetch and the current screen type. The implementer is expected
     * to answer through appendStickers or hideLoadingItem.
     */
    public interface PageLoadListener {
        void onPageLoad(int page, int screenType);
    }

    /**
     * Holds the promo banner image, whose source and click are set in onBindViewHolder.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView bannerImage;

        public BannerViewHolder(View view) {
            super(view);
            bannerImage = (AppCompatImageView) view.findViewById(R.id.bannerImage);
        }
    }

    /**
     * Static holder for one sticker cell. stickerId is compared by value by the head-sticker
     * callbacks to detect rebinding.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView stickerImage;
        public CardView cardView;
        public Integer stickerId;
        public TextView shareUrlView;
        public ConstraintLayout sharedView;

        private StickerViewHolder(View v) {
            super(v);
            stickerImage = (AppCompatImageView) v.findViewById(R.id.sticker_images);
            cardView = (CardView) v.findViewById(R.id.sticker_cardView);
            shareUrlView = (TextView) v.findViewById(R.id.tv_share_url);
            sharedView = (ConstraintLayout) v.findViewById(R.id.shared_view);
        }
    }

    /**
     * Holds the loading row. Its visibility is driven by showProgressBar in onBindViewHolder.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_icon);
        }
    }

    /**
     * Inner class because the delete button style depends on the adapter's theme flag and context.
     * Keyboard themes follow the keyboard setting, and other screens follow night mode.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private Button deleteButton;

        public FooterViewHolder(View v) {
            super(v);
            deleteButton = (Button) v.findViewById(R.id.delete_pack);
            if (isKeyboardTheme) {
                if (!app.helpers.AppUtils.isLightThemeEnabled())
                    deleteButton.setBackgroundResource(R.drawable.button_background_sticker_setting_dark);
                else
                    deleteButton.setBackgroundResource(R.drawable.button_background_sticker_setting_light);
            } else {
                if (BobbleUtils.isNightMode(context))
                    deleteButton.setBackgroundResource(R.drawable.button_background_sticker_setting_dark);
                else
                    deleteButton.setBackgroundResource(R.drawable.button_background_sticker_setting_light);
            }
        }
    }

    /**
     * Inner class for the same theme lookup as the footer. Dark themes get a light title color,
     * and light themes get black.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.sticker_title);
            if (isKeyboardTheme) {
                if (!app.helpers.AppUtils.isLightThemeEnabled())
                    titleView.setTextColor(Color.parseColor("#E6FFFFFF"));
                else
                    titleView.setTextColor(Color.BLACK);
            } else {
                if (BobbleUtils.isNightMode(context))
                    titleView.setTextColor(Color.parseColor("#E6FFFFFF"));
                else
                    titleView.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Glide listener that records how long each sticker image took to appear, with the head model
     * when the head path produced it. It belongs to the adapter so it can read the current list.
     */
    public class StickerImageListener implements RequestListener<Drawable> {

        /**
         * Kept so the listener looks up the sticker at the holder's adapter position when the
         * image is ready, not at bind time.
         */
        public RecyclerView.ViewHolder viewHolder;
        private final long startTime;
        private final HeadModel headModel;

        public StickerImageListener(RecyclerView.ViewHolder holder, long startTime, HeadModel headModel) {
            this.viewHolder = holder;
            this.startTime = startTime;
            this.headModel = headModel;
        }


        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

            // Returning true after release tells Glide the event was handled, so it does not draw
            // into a view whose adapter no longer has a list.
            if(displayStickers == null) return true;
            // Only entries within range and with a sticker id are logged, so marker rows and
            // shifted positions add no entry.
            if (displayStickers.size() > viewHolder.getAdapterPosition() && viewHolder.getAdapterPosition() >= 0 &&
                    displayStickers.get(viewHolder.getAdapterPosition()) != null && displayStickers.get(viewHolder.getAdapterPosition()).getId() != null) {

                HeadEntry entity;

                    Sticker sticker = displayStickers.get(viewHolder.getAdapterPosition());
                    // An empty or absent pack id is logged as null rather than as an empty string.
                    String packId = Utils2.isPresent(StickerSettingAdapter.this.packId) ? StickerSettingAdapter.this.packId : null;
                    // The elapsed time runs from the bind or render start to the moment the image
                    // is ready. The false flag and head model are passed as given.
                    entity = new HeadEntry(sticker.getId(), screenType, packId, false, headModel, System.currentTimeMillis() - startTime);


                ContentAnalytics.addViewedGif(entity);
                }
            // Returning false lets Glide go on and set the image in the view.
            return false;
        }

        /**
         * Constructor for images not produced by head creation, so no head model is attached to
         * the analytics entry.
         */
        public StickerImageListener(RecyclerView.ViewHolder holder, long startTime) {
            this.viewHolder = holder;
            this.startTime = startTime;
            this.headModel = null;
        }
    }

    /**
     * Callbacks from the grid to its host. Deletion and selection carry pack and screen context,
     * and the banner calls onHeadCreationClicked.
     */
    public interface StickerActionListener {
        void onStickerClicked(long packId, int position);

        void onStickerSelected(Sticker stickerspack, int type, String packId);

        void onFloatingButtonClicked(HeadFloatingButton button);

        void onHeadCreationClicked();
    }
}
