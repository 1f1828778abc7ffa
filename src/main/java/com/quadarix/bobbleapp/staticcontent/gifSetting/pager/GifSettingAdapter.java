/*
 * Feeds a RecyclerView grid with one GIF pack, mixing GIF cells with a header, a delete footer and
 * native or banner ad slots. Callers first call setData and then loadItems, which copies the GIFs
 * into items once, adds header and footer marker entries and may start ads. AdManager callbacks
 * then insert, fill or remove the EMPTY (native) and PLACEHOLDER (banner) marker entries in that
 * same list. View types come from identity checks against Gif marker constants, and getSpanSize
 * widens headers, footers and banners. Taps go to OnGifActionListener through a two-second click
 * gate shared by every instance.
 */
package com.quadarix.bobbleapp.staticcontent.gifSetting.pager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.ads.AdListener;
import com.quadarix.bobbleapp.ads.AdManager;
import com.quadarix.bobbleapp.ads.AdManager.AdManagerListener;
import com.quadarix.bobbleapp.ads.BannerAdViewHolder;
import com.quadarix.bobbleapp.ads.ImageAdViewHolder2;
import com.quadarix.bobbleapp.ads.ImageAdViewHolder;
import com.quadarix.bobbleapp.ads.NativeAdViewHolder;
import com.quadarix.bobbleapp.prefs.AiDevicePrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.staticcontent.analytics.ContentAnalytics;
import com.quadarix.bobbleapp.staticcontent.analytics.HeadEntry;
import com.quadarix.bobbleapp.staticcontent.gifMovies.customView.TaggedItemView;
import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.Gif;
import com.quadarix.bobbleapp.staticcontent.gifs.model.response.GifItem;
import com.quadarix.bobbleapp.topbar.StripIconActions;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayUtils;

import app.helpers.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements both ad listener interfaces so AdManager and the ad holders can call back into this
 * adapter and change its list.
 */
public class GifSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdManagerListener, AdListener {

    /**
     * Raw list given to setData; items is the display copy that loadItems builds from it.
     */
    public List<Gif> gifs;
    /**
     * Despite its name, this stores the pack id passed to setData, which loadItems later copies
     * into packId.
     */
    public int totalCount;
    public GifPackDownloadModel packModel;
    /**
     * Margin taken from a dimension resource and passed to native ad binding; it is separate from
     * the local margin used to compute itemWidth.
     */
    private final int itemMargin;
    private List<Gif> items;
    private int packId;
    private Context context;
    private OnGifActionListener listener;
    private GifPackDownloadModel downloadModel;
    private int currentPage = 1;
    private int pageSize = 1;
    private String packName = "";
    /**
     * Shuffled once per adapter and indexed by position modulo its size, so neighbouring cells get
     * different placeholder colors.
     */
    private List<Integer> placeholderColors = new ArrayList<>();
    private String tag = "";
    private final AdManager adManager = new AdManager();
    private boolean forceTheme;
    /**
     * Pixel width of one of three columns, used to size GIF images and native ads.
     */
    private int itemWidth;
    /**
     * Makes loadItems build the list only once per adapter.
     */
    private boolean loaded;
    /**
     * Static, so one click gate covers all adapters. It starts at class-load time, so a tap within
     * two seconds of first use is rejected.
     */
    private static long lastClickTime = System.currentTimeMillis();

    public GifSettingAdapter(Context context, String tag, OnGifActionListener listener, int packId, boolean forceTheme) {
        this.packId = packId;
        this.tag = tag;
        this.context = context;
        this.listener = listener;
        int pagePadding = DisplayUtils.dpToPx(15.27f, context);
        int itemMargin = DisplayUtils.dpToPx(10.91f, context);
        int deviceWidth = AiDevicePrefs.getInstance().getDeviceWidth();
        // A stored width below 1 means no width was recorded, so the system display width is used
        // instead.
        if (deviceWidth < 1) {
            deviceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        // Three columns share the width left after both page paddings and two gaps. Example: with
        // a width of 1080, padding 45 and margin 32, (1080 - 90 - 64) / 3 = 308, with integer
        // division dropping the remainder.
        itemWidth = (deviceWidth - (pagePadding * 2) - (itemMargin * 2)) / 3;
        this.forceTheme = forceTheme;

        boolean darkMode = isDarkTheme();

        // If the color resource lookup throws, placeholderColors keeps its initial empty list.
        try {
            if (!darkMode) {
                placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
            } else {
                placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors_dark));
            }
        } catch (Exception exp) {
            DebugLog.logException(exp);
        }
        Collections.shuffle(placeholderColors);

        // This field comes from a dimension resource, while the local itemMargin above was only
        // used for the column width.
        this.itemMargin = (int) context.getResources().getDimension(R.dimen.downloaded_sticker_margin);
    }

    @Override
    public int getItemCount() {
        // Zero before loadItems has run and after clearItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Identity comparison means only the exact marker constants map to special types: 4 is the
        // native ad slot, 5 the banner slot, 3 the delete footer, 2 the header and 1 a plain GIF.
        Gif item = items.get(position);
        if (item == Gif.EMPTY) {
            return 4;
        }
        if (item == Gif.PLACEHOLDER) {
            return 5;
        }
        if (item == Gif.FALLBACK) {
            return 3;
        }
        if (item == Gif.DEFAULT_GIF) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;

        // a native ad slot without a matching provider falls through to the banner checks
        switch (viewType) {
            case 1:
                view = layoutInflater.inflate(R.layout.layout_single_pagger_sticker, parent, false);
                return new GifViewHolder(view);
            case 2:
                view = layoutInflater.inflate(R.layout.item_sticker_header, parent, false);
                return new TitleViewHolder(view);
            case 3:
                view = layoutInflater.inflate(R.layout.item_sticker_footer, parent, false);
                return new DeleteViewHolder(view);
            case 4:
                // The holder type depends on which native ad provider AdManager reports.
                if (adManager.getNativeDistributorType() == AppConstants2.AdProvider.BOBBLE_API) {
                    view = layoutInflater.inflate(R.layout.layout_native_ad, parent, false);
                    return new ImageAdViewHolder2(context, view, AppConstants2.ShareSource.KEYBOARD, "gifs", this);
                } else if (adManager.getNativeDistributorType() == AppConstants2.AdProvider.APPNEXT) {
                    view = layoutInflater.inflate(R.layout.layout_native_ad_appnext, parent, false);
                    return new NativeAdViewHolder(context, view, AppConstants2.ShareSource.KEYBOARD, "gifs");
                }
            case 5:
                // If neither banner provider matches, control reaches default and null is
                // returned.
                if (adManager.getBannerDistributorType() == AppConstants2.AdProvider.BOBBLE_API) {
                    view = layoutInflater.inflate(R.layout.layout_banner_ad, parent, false);
                    return new ImageAdViewHolder(context, view, AppConstants2.ShareSource.KEYBOARD, "gifs", this);
                } else if (adManager.getBannerDistributorType() == AppConstants2.AdProvider.APPNEXT) {
                    view = layoutInflater.inflate(R.layout.layout_banner_ad, parent, false);
                    return new BannerAdViewHolder(context, view, AppConstants2.ShareSource.KEYBOARD, "gifs");
                }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every GIF is loaded with disk caching disabled.
        DiskCacheStrategy requestOptions = DiskCacheStrategy.NONE;
        if (holder instanceof GifViewHolder) {
            GifViewHolder gifViewHolder = ((GifViewHolder) holder);
            // The image starts hidden and is shown again only after its size has been set.
            gifViewHolder.imageView.setVisibility(View.GONE);
            // The item is read by adapter position rather than the bound position argument.
            Gif gifItem = items.get(holder.getAdapterPosition());
            gifViewHolder.itemView.setVisibility(View.VISIBLE);
            // An item with neither rendition hides its whole cell and gets no click handlers.
            if (gifItem.getFixedWidthTiny() == null && gifItem.getFixedWidthSmall() == null) {
                gifViewHolder.itemView.setVisibility(View.GONE);
                return;
            } else if (packId != -2) {
                if (gifItem.getFixedWidthSmall() != null && gifItem.getFixedWidthSmall() != null) {
                    // Height keeps the rendition's aspect ratio at column width. Example: a
                    // 200x150 rendition gives a ratio of 1.333, and a width of 308 gives height
                    // (int)(308 / 1.333) = 231.
                    float ratio = (float) gifItem.getFixedWidthSmall().getWidth() / gifItem.getFixedWidthSmall().getHeight();
                    int height = (int) (itemWidth / ratio);
                    ViewGroup.LayoutParams param = gifViewHolder.imageView.getLayoutParams();
                    param.width = itemWidth;
                    param.height = height;
                    gifViewHolder.imageView.setLayoutParams(param);
                } else if (gifItem.getFixedWidthTiny() != null && gifItem.getFixedWidthTiny() != null) {
                    float ratio = (float) gifItem.getFixedWidthTiny().getWidth() / gifItem.getFixedWidthTiny().getHeight();
                    int height = (int) (itemWidth / ratio);
                    ViewGroup.LayoutParams param = gifViewHolder.imageView.getLayoutParams();
                    param.width = itemWidth;
                    param.height = height;
                    gifViewHolder.imageView.setLayoutParams(param);
                }
            }
            gifViewHolder.imageView.setVisibility(View.VISIBLE);
            gifViewHolder.cardView.setVisibility(View.GONE);
            // The small rendition is preferred over the tiny one, and the card is shown only when
            // the chosen rendition has a URL.
            if (gifItem.getFixedWidthSmall() != null) {
                if (gifItem.getFixedWidthSmall().getGif().getUrl() != null) {
                    gifViewHolder.cardView.setVisibility(View.VISIBLE);
                    // Glide is skipped when the context is no longer alive, and the card still
                    // shows with no image request.
                    if (BobbleUtils.isContextAlive(this.context)) {
                        RequestBuilder<?> builder = Glide.with(this.context)
                                .asGif()
                                .load(gifItem.getFixedWidthSmall().getGif().getUrl())
                                .centerInside();

                        // Placeholder color cycles by position. Example: with 5 colors, position 7
                        // uses color index 2.
                        builder.placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue())))
                                .diskCacheStrategy(requestOptions)
                                .into(gifViewHolder.imageView);
                    }
                    // The accessibility label combines the pack name with the localized word for
                    // GIF.
                    gifViewHolder.imageView.setContentDescription(packName + " " + context.getString(R.string.gif));
                }
            } else if (gifItem.getFixedWidthTiny() != null) {
                if (gifItem.getFixedWidthTiny().getGif().getUrl() != null) {
                    gifViewHolder.cardView.setVisibility(View.VISIBLE);
                    if (BobbleUtils.isContextAlive(this.context)) {
                        RequestBuilder<?> builder = Glide.with(this.context)
                                .asGif()
                                .load(gifItem.getFixedWidthTiny().getGif().getUrl())
                                .centerInside();
                        builder.placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue())))
                                .diskCacheStrategy(requestOptions)
                                .into(gifViewHolder.imageView);
                    }
                    gifViewHolder.imageView.setContentDescription(packName + " " + context.getString(R.string.gif));
                }
            } else {
                // Neither rendition URL path applies here, so only the image is hidden while the
                // cell stays visible.
                gifViewHolder.imageView.setVisibility(View.GONE);
            }
            gifViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps inside the shared two-second window are dropped before any other check
                    // runs.
                    if (!isClickAllowed()) {
                        return;
                    }
                    StripIconActions stripIconActions = StripIconActions.instance;
                    // In input fields where GIF insertion is restricted, a toast is shown and no
                    // selection happens.
                    if (stripIconActions.isInputAttributeRestricted()) {
                        stripIconActions.showUnsupportedAppToast(context, BobbleKeyboard.packageName);
                        return;
                    }
                    try {
                        if (items != null) {
                            Gif gif = items.get(holder.getAdapterPosition());
                            String paramsTag = tag;
                            boolean recentTab = TaggedItemView.Companion.getCancelEnabled();
                            // Reports the tapped GIF with its id as text, the pack id, a fixed
                            // index of 0 and forceTheme as the explore flag.
                            listener.onGifSelected(gif, items.get(holder.getAdapterPosition()).getId().toString(), packId, 0, forceTheme);

                        }

                        // After a selection, a GIF with a non-empty provider reveals its shared
                        // layout. Any exception here is logged rather than thrown.
                        if (!(items.get(holder.getAdapterPosition()).getProvider() == null)) {
                            if (!items.get(holder.getAdapterPosition()).getProvider().isEmpty()) {
                                gifViewHolder.sharedLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception exp) {
                        DebugLog.logException(exp);
                    }
                }
            });


            // Tapping the shared layout opens the GIF's URL in an outside viewer.
            gifViewHolder.sharedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((items.get(holder.getAdapterPosition()).getUrl() != null)) {
                        String url = (items.get(holder.getAdapterPosition()).getUrl());
                        if (!url.isEmpty()) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context
                                // that is not an Activity, such as a keyboard service.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Exception exp) {
                                DebugLog.logException(exp);
                            }
                        }
                    }
                }
            });
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = ((TitleViewHolder) holder);
            // The header text is the download model's thumbnail URL value, and it is left
            // unchanged when there is no model.
            if (downloadModel != null)
                titleViewHolder.titleView.setText(downloadModel.getThumbnailUrl());

        } else if (holder instanceof NativeAdViewHolder) {
            ((NativeAdViewHolder) holder).bind(adManager, itemWidth, itemMargin);
        } else if (holder instanceof ImageAdViewHolder2) {
            ((ImageAdViewHolder2) holder).bind(adManager, itemWidth, itemMargin);
        } else if (holder instanceof ImageAdViewHolder) {
            ((ImageAdViewHolder) holder).bind(adManager, false);
        } else if (holder instanceof BannerAdViewHolder) {
            ((BannerAdViewHolder) holder).bind(adManager, false);
        } else {
            ((DeleteViewHolder) holder).deleteButton.setOnClickListener(v -> onStickerClicked(holder, v));
        }

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Ad resources are released when the adapter leaves its RecyclerView.
        adManager.release();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            // Bounds checks skip holders with no position (-1) or a position past the current
            // list, since the list changes when ads arrive.
            if (holder.getAdapterPosition() >= 0
                    && items.size() > holder.getAdapterPosition()
                    && items.get(holder.getAdapterPosition()) != null
                    && items.get(holder.getAdapterPosition()).getId() != null) {
                Gif stickerInfoModel = items.get(holder.getAdapterPosition());
                if (stickerInfoModel.hasId()) {
                    // Each GIF with an id that comes on screen is logged as viewed under this
                    // pack.
                    HeadEntry headEntry = new HeadEntry(stickerInfoModel.getId(), this.packId, null, false);
                    ContentAnalytics.addViewedSticker(headEntry);
                }
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    private boolean isDarkTheme() {
        // With forceTheme set, the app's own theme setting decides; otherwise the system night
        // mode does.
        return forceTheme ? !AppUtils.isLightThemeEnabled() : BobbleUtils.isNightMode(context);
    }

    private Pair<Gif, Integer> findLastDownloadedItem() {
        // Scans from the end and returns the last entry with an id along with its index, or null
        // if none has one.
        for (int i = items.size() - 1; i >= 0; i--) {
            Gif gif = items.get(i);
            if (gif.hasId()) {
                return new Pair<>(gif, i);
            }
        }
        return null;
    }

    /**
     * Only stores its inputs; nothing is shown until loadItems runs.
     */
    public void setData(List<Gif> stickers, int packId, GifPackDownloadModel downloadModel) {
        this.totalCount = packId;
        gifs = stickers;
        packModel = downloadModel;
    }

    public void clearItems() {
        // Drops the display list so getItemCount returns 0, and releases ads; observers are not
        // notified and loaded stays true.
        items = null;
        adManager.release();
    }

    @Override
    public void onNativeFailed(AdManager adManager) {
        Gif emptyItem = Gif.EMPTY;
        int index = items.indexOf(emptyItem);
        if (index >= 0) {
            items.remove(emptyItem);

            // fill the freed ad slot with the last item that has an id
            Pair<Gif, Integer> lastDownloaded = findLastDownloadedItem();
            // Example, assuming g4 is the last entry with an id: [H, g1, g2, EMPTY, g3, g4] drops
            // EMPTY at 3, g4 (now at 4) moves to 3 giving [H, g1, g2, g4, g3], then position 3
            // changes and 4 + 1 = 5, g4's position before the removal, is reported as removed.
            if (lastDownloaded != null && lastDownloaded.second >= index) {
                items.remove(lastDownloaded.first);
                items.add(index, lastDownloaded.first);
                notifyItemChanged(index);
                notifyItemRemoved(lastDownloaded.second + 1);
            } else {
                // With no later entry that has an id, the slot simply disappears.
                notifyItemRemoved(index);
            }
        }
    }

    @Override
    public void onBannerFailed(AdManager adManager) {
        Gif gif = Gif.PLACEHOLDER;
        int indexOfPlaceholder = items.indexOf(gif);
        // Removing an absent placeholder does nothing, so a notification is sent only when one was
        // found.
        items.remove(gif);
        if (indexOfPlaceholder >= 0) {
            notifyItemRemoved(indexOfPlaceholder);
        }
    }

    @Override
    public void onNativeLoaded(AdManager adManager) {
        Gif gif = Gif.EMPTY;
        int indexOfEmpty = items.indexOf(gif);
        if (indexOfEmpty >= 0) {
            // Rebinds the native slot so its holder shows the ad that just loaded.
            notifyItemChanged(indexOfEmpty);
        }
    }

    public void loadItems() {
        // Runs once: it copies gifs so later marker inserts never touch the caller's list.
        if (!loaded) {
            List<Gif> items = new ArrayList<>(gifs);
            this.items = items;

            int packId = this.totalCount;
            this.packId = totalCount;
            this.downloadModel = packModel;
            // pack ids -1 and -2 get no header
            if (packId != -1 && packId != -2 && !items.isEmpty()) {
                this.items.add(0, Gif.DEFAULT_GIF);
            }

            // A pack whose download model is disabled gets the delete footer as its last entry.
            if (downloadModel != null && !downloadModel.getEnabled() && !this.items.isEmpty()) {
                this.items.add(this.items.size(), Gif.FALLBACK);

            }
            if (downloadModel != null) packName = downloadModel.getThumbnailUrl();

            // The adsRemoved preference is cast to Boolean; true turns ads off.
            boolean showAds = !(Boolean) BobbleApp.getInstance().getBobblePrefs().adsRemoved().getValue();

            // Ads start only for positive pack ids when ads are not removed; the callbacks below
            // then edit items.
            if (this.packId > 0 && showAds) {
                adManager.initAds(this.packId, "gifs", "Keyboard-GIFTab",
                        AppConstants2.ShareSource.KEYBOARD, this, true, true);
            }
            loaded = true;
        }
    }

    @Override
    public void onBannerRequested(AdManager adManager) {
        if (items == null || items.size() == 0) return;

        // The banner goes just before the delete footer, or at the end when there is none.
        // Example: [H, g1, g2, FALLBACK] puts the placeholder at 3 and moves the footer to 4.
        int index = items.indexOf(Gif.FALLBACK);

        if (index == -1) index = items.size();
        items.add(index, Gif.PLACEHOLDER);
        notifyItemInserted(index);
    }

    @Override
    public void onBannerLoaded(AdManager adManager) {
        int index = items.indexOf(Gif.PLACEHOLDER);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * Callbacks the host supplies for GIF selection, pack deletion and the pack and share actions.
     */
    public interface OnGifActionListener {
        void onPackAction(GifItem gif, String categoryId);

        void onGifSelected(Gif item, String tag, Integer packId, int index, boolean isExplore);

        void onDeleteItem(int packId, int position);

        void onShareRequested(String packId, String gifId, String impressionUrl);
    }

    /**
     * Passes at most one call per two seconds, and a rejected call does not reset the window.
     * Example: last accepted at 10000 ms, a call at 11500 is rejected and one at 12100 is
     * accepted.
     */
    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        if (((currentTime - lastClickTime) < 2000L)) {
            return false;
        } else {
            lastClickTime = currentTime;
            return true;
        }
    }

    @Override
    public void onNativeRequested(AdManager adManager) {
        if (items == null || items.size() == 0) return;

        // A negative stored position turns off native slots in this grid.
        int position = BobbleApp.getInstance().getBobblePrefs().getNativePosition(AppConstants2.ShareSource.KEYBOARD, "gifs").getValue();
        if (position < 0) return;
        // Moves past the header so the stored position counts GIFs only, then clamps to the list
        // end. Example: a stored 6 with a header becomes 7, and with 5 items it becomes 5, which
        // appends.
        if (items.get(0) == Gif.DEFAULT_GIF) position += 1;
        if (position > items.size()) position = items.size();

        items.add(position, Gif.EMPTY);
        notifyItemInserted(position);
    }

    private void onStickerClicked(RecyclerView.ViewHolder holder, View view) {
        // Reports a delete request with the pack id and the footer's position, then records the
        // deletion in analytics.
        listener.onDeleteItem(packId, holder.getAdapterPosition());
        ContentAnalytics.trackGifPackDeleted(this.packId);
    }

    /**
     * Header, footer and banner return 9 spans while GIF and native ad cells return 3, so in a
     * 9-span grid three cells share a row and the full-width items take one.
     */
    public int getSpanSize(int position) {
        int viewType = getItemViewType(position);
        return viewType == 2
                || viewType == 3
                || viewType == 5
                ? 9 : 3;
    }

    /**
     * An inner class so it can read forceTheme and context; it picks the dark or light text color
     * using the same rule as isDarkTheme.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.sticker_title);
            if (forceTheme) {
                if (!AppUtils.isLightThemeEnabled()) {
                    titleView.setTextColor(Color.parseColor("#E6FFFFFF"));
                } else {
                    titleView.setTextColor(Color.parseColor("#000000"));
                }
            } else if (BobbleUtils.isNightMode(context)) {
                titleView.setTextColor(Color.parseColor("#E6FFFFFF"));
            } else {
                titleView.setTextColor(Color.parseColor("#000000"));
            }
        }

        public TextView titleView;
    }

    /**
     * Static holder that looks up the image, card, share label and shared layout views once per
     * cell.
     */
    public static class GifViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;

        public TextView shareUrlView;

        public ConstraintLayout sharedLayout;


        private AppCompatImageView imageView;

        private GifViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sticker_images);
            cardView = itemView.findViewById(R.id.sticker_cardView);
            shareUrlView = itemView.findViewById(R.id.tv_share_url);
            sharedLayout = itemView.findViewById(R.id.shared_view);
        }
    }

    /**
     * Inner class that picks the dark or light button background using the same theme rule as the
     * header.
     */
    public class DeleteViewHolder extends RecyclerView.ViewHolder {
        private Button deleteButton;

        public DeleteViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.delete_pack);
            if (forceTheme) {
                if (!AppUtils.isLightThemeEnabled()) {
                    deleteButton.setBackgroundResource(R.drawable.button_background_sticker_setting_dark);
                } else {
                    deleteButton.setBackgroundResource(R.drawable.button_background_sticker_setting_light);
                }
            } else if (BobbleUtils.isNightMode(context)) {
                deleteButton.setBackgroundResource(R.drawable.button_background_sticker_setting_dark);
            } else {
                deleteButton.setBackgroundResource(R.drawable.button_background_sticker_setting_light);
            }


        }
    }
}
