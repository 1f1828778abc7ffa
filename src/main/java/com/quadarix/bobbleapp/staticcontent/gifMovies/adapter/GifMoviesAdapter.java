/*
 * Feeds a RecyclerView with animated GIF cells and, while more pages are expected, one trailing
 * loading row. setData must run first because it fills the item list, context, source id and
 * placeholder palette that binding reads; appendGifs extends the list later. scheduleLoadingItem
 * and hideLoadingItem switch the loading row through hasMore and pageOffset, which getItemCount
 * and getItemViewType both read. An impression goes to the listener once a cell is both attached
 * and loaded, whichever happens last; the Glide load callback and the attach and detach hooks
 * coordinate this through two position sets.
 */
package com.quadarix.bobbleapp.staticcontent.gifMovies.adapter;

import com.rx2androidnetworking.Rx2ANRequest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.staticcontent.analytics.MovieGifAnalytics;
import com.quadarix.bobbleapp.staticcontent.gifSetting.pager.GifSettingAdapter;
import com.quadarix.bobbleapp.staticcontent.gifs.model.response.Analytics;
import com.quadarix.bobbleapp.staticcontent.gifs.model.response.FixedWidthSmallInfo;
import com.quadarix.bobbleapp.staticcontent.gifs.model.response.FixedWidthTinyInfo;
import com.quadarix.bobbleapp.staticcontent.gifs.model.response.GifItem;
import com.quadarix.bobbleapp.staticcontent.gifs.model.response.SmallGifSource;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class GifMoviesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * pageOffset below belongs to each instance. scheduleLoadingItem sets it
     * to 1 and hideLoadingItem sets it to 0.
     */
    public static final Companion Companion = new Companion();
    // Number of extra rows shown for the loading indicator
    private int pageOffset;
    /**
     * Null until setData runs, so setData has to come before the adapter is attached; appendGifs
     * adds to this list in place.
     */
    private ArrayList<GifItem> gifs;
    /**
     * Starts true, but with pageOffset at 0 no loading row is counted until scheduleLoadingItem
     * sets pageOffset to 1.
     */
    private boolean hasMore = true;
    private int horizontalSpacing;
    private Context context;
    private GifSettingAdapter.OnGifActionListener shareListener;
    /**
     * Empty until setData loads the light or dark palette; bound cells pick a color by position
     * modulo its size.
     */
    private List<Integer> placeholderColors = new ArrayList<>();
    /**
     * Starts at construction time, so a click within 2000 ms of creating the adapter is already
     * rejected by isClickAllowed.
     */
    private long lastClickTime = System.currentTimeMillis();
    // Positions whose GIF has finished loading
    private HashSet<Integer> renderedPositions = new HashSet<>();
    // Positions attached to the window before their GIF finished loading
    private HashSet<Integer> pendingPositions = new HashSet<>();
    private int sourceId;
    private int verticalSpacing;
    private boolean useKeyboardTheme = true;
    /**
     * Evaluated once at construction, while useKeyboardTheme still holds its default true and
     * context is unset, so it always takes the ThemeManager branch of isDarkTheme.
     */
    private final boolean darkTheme = isDarkTheme();

    public static final class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(View view) {
            super(view);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final class GifHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imageView;
        private final RelativeLayout stickerLayout;
        private final TextView shareUrlText;
        private final ConstraintLayout shareView;

        public GifHolder(View view) {
            super(view);
            View view2 = view.findViewById(R.id.sticker_images);
            // A layout without the image or sticker view fails here at holder creation; the share
            // text and share view are cast without this check and may be null.
            Objects.requireNonNull(view2);
            this.imageView = (AppCompatImageView) view2;
            View view3 = view.findViewById(R.id.sticker);
            Objects.requireNonNull(view3);
            this.stickerLayout = (RelativeLayout) view3;
            this.shareUrlText = (TextView) view.findViewById(R.id.tv_share_url);
            this.shareView = (ConstraintLayout) view.findViewById(R.id.shared_view);
        }

        public final AppCompatImageView getImageView() {
            return this.imageView;
        }

        public final TextView getShareUrlText() {
            return this.shareUrlText;
        }

        public final ConstraintLayout getShareView() {
            return this.shareView;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 12 GIFs with hasMore true and pageOffset 1 give 13 rows; after hideLoadingItem
        // resets both, the count is 12.
        if (this.hasMore) {
            return this.gifs.size() + pageOffset;
        }
        return this.gifs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a GIF cell and type 2 the loading row; with 12 GIFs and hasMore true, position
        // 12 is type 2, and once hasMore is false every position is type 1.
        if (position < this.gifs.size() || !this.hasMore) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            if (getItemViewType(position) != 1 && getItemViewType(position) != 2) {
                return;
            }
            // Loading-row positions get no item, which skips the GIF branch and reaches the type-2
            // branch.
            final GifItem gifItem = getItemViewType(position) == 1 ? this.gifs.get(position) : null;
            // Type-1 positions get a GifHolder from onCreateViewHolder, because RecyclerView
            // reuses holders by view type, so the GIF branch can dereference it.
            final GifHolder gifHolder = holder instanceof GifHolder ? (GifHolder) holder : null;
            // A GIF without fixedWidthSmall or fixedWidthTiny gets nothing bound, because the
            // type-2 branch below never matches a type-1 position.
            if (gifItem != null && (gifItem.getFixedWidthSmall() != null || gifItem.getFixedWidthTiny() != null)) {
                // Reports the GIF once it is both loaded and attached
                RequestListener<GifDrawable> requestListener = new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                            DataSource dataSource, boolean isFirstResource) {
                        // The position is read when the load completes, matching the keys
                        // onViewAttachedToWindow stores; an already attached cell is reported now,
                        // otherwise it is marked loaded for the attach hook to report.
                        int adapterPosition = gifHolder.getAdapterPosition();
                        if (pendingPositions.contains(adapterPosition)) {
                            reportGifToListener(gifItem);
                        } else {
                            renderedPositions.add(adapterPosition);
                        }
                        // Returning false lets Glide still place the drawable into the image view.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // A failed load marks nothing, so no impression is reported for this cell
                        // until a later load succeeds.
                        return false;
                    }
                };
                // The small rendition is preferred; the tiny one is used only when the small GIF
                // or its URL is absent.
                FixedWidthSmallInfo fixedWidthSmall = gifItem.getFixedWidthSmall();
                SmallGifSource gif = fixedWidthSmall != null ? fixedWidthSmall.getGif() : null;
                if (gif != null && gif.getUrl() != null) {
                    // Placeholder colors cycle by position: with 5 colors, position 7 uses index
                    // 2. DiskCacheStrategy.NONE keeps these GIFs out of Glide's disk cache.
                    Glide.with(this.context).asGif().load(gifItem.getFixedWidthSmall().getGif().getUrl()).listener(requestListener).fitCenter()
                            .placeholder(new ColorDrawable(this.placeholderColors.get(position % this.placeholderColors.size()))).diskCacheStrategy(DiskCacheStrategy.NONE).into(gifHolder.getImageView());
                    gifHolder.getImageView().setContentDescription(this.context.getString(R.string.movie_gifs));
                    gifHolder.getImageView().setVisibility(View.VISIBLE);
                } else if (gifItem.getFixedWidthTiny() != null) {
                    FixedWidthTinyInfo fixedWidthTiny = gifItem.getFixedWidthTiny();
                    if (fixedWidthTiny.getGif().getUrl() != null) {
                        Glide.with(this.context).asGif().load(gifItem.getFixedWidthTiny().getGif().getUrl()).fitCenter().listener(requestListener)
                                .placeholder(new ColorDrawable(this.placeholderColors.get(position % this.placeholderColors.size()))).diskCacheStrategy(DiskCacheStrategy.NONE).into(gifHolder.getImageView());
                    }
                    gifHolder.getImageView().setContentDescription(this.context.getString(R.string.movie_gifs));
                    gifHolder.getImageView().setVisibility(View.VISIBLE);
                } else {
                    gifHolder.getImageView().setVisibility(View.GONE);
                }
                gifHolder.getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (!isClickAllowed()) {
                            return;
                        }
                        // The item is looked up by the holder's current adapter position at click
                        // time, so a cell that shifted after binding acts on the GIF it now shows.
                        GifItem clickedGif = gifs.get(gifHolder.getAdapterPosition());
                        String sharedRef = gifs.get(gifHolder.getAdapterPosition()).getProvider();
                        // The share view is revealed only when there is a shared reference. Its
                        // click handler below opens the GIF's url.
                        if (sharedRef != null) {
                            gifHolder.getShareUrlText().setText(sharedRef);
                            gifHolder.getShareView().setVisibility(View.VISIBLE);
                        }
                        // The listener is told first, then the share-URL request is fired; both
                        // happen whether or not the share view was revealed.
                        shareListener.onPackAction(clickedGif, String.valueOf(sourceId));
                        downloadGif(gifs.get(gifHolder.getAdapterPosition()));
                    }
                });
                gifHolder.getShareView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Opens the GIF's URL in whichever app handles it; if no app does, the
                        // ActivityNotFoundException is only logged.
                        try {
                            String url = gifs.get(gifHolder.getAdapterPosition()).getUrl();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // A new task is needed because context need not be an
                            // Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            DebugLog.logException(e);
                        }
                    }
                });
                return;
            }
            if (getItemViewType(position) == 2) {
                ProgressHolder progressHolder = (ProgressHolder) holder;
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // Full span makes the loading row stretch across every column of a staggered grid
                // instead of taking one cell.
                if (layoutParams != null && (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
                if (this.hasMore) {
                    progressHolder.itemView.setVisibility(View.VISIBLE);
                } else {
                    progressHolder.itemView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // An exception while binding is logged and leaves the cell as it was, rather than
            // crashing the list.
            DebugLog.logException(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only type 2 gets the progress layout; any other type, including 1, is inflated as a GIF
        // cell.
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.layout_sync_progress_bar, parent, false);
            return new ProgressHolder(view);
        }
        View view = inflater.inflate(R.layout.layout_single_pagger_gif_movies, parent, false);
        return new GifHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            // View analytics are recorded only for GIF rows; the loading row's position equals the
            // list size and is skipped.
            if (holder.getAdapterPosition() >= 0) {
                if (this.gifs.size() > holder.getAdapterPosition()) {
                    GifItem gifItem = this.gifs.get(holder.getAdapterPosition());
                    MovieGifAnalytics.recordGifViewed(gifItem.getGifId(), this.sourceId, holder.getAdapterPosition());
                }
            }
            // An unloaded cell waits in pendingPositions for onResourceReady, while a loaded one
            // is reported now; the loading row also lands in pendingPositions, as it never loads.
            if (!this.renderedPositions.contains(holder.getAdapterPosition())) {
                this.pendingPositions.add(holder.getAdapterPosition());
                return;
            }
            reportGifToListener(this.gifs.get(holder.getAdapterPosition()));
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clearing both sets means a cell scrolled back into view is reported again only once it
        // is attached and its GIF loads again.
        if (this.pendingPositions.contains(holder.getAdapterPosition())) {
            this.pendingPositions.remove(holder.getAdapterPosition());
        }
        if (this.renderedPositions.contains(holder.getAdapterPosition())) {
            this.renderedPositions.remove(holder.getAdapterPosition());
        }
    }

    /**
     * Example: after an accepted click at t=10000 ms, a click at 11500 is rejected without moving
     * the timestamp, and one at 12100 is accepted and becomes the new reference.
     */
    public final boolean isClickAllowed() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastClickTime < 2000) {
            return false;
        }
        this.lastClickTime = currentTimeMillis;
        return true;
    }

    /**
     * Sends the impression URL to the listener's onShareRequested, with the source id as text;
     * without an analytics block, an impression URL or a listener, nothing is sent.
     */
    private final void reportGifToListener(GifItem gifItem) {
        String impressionUrl;
        Analytics analytics = gifItem.getAnalytics();
        if (!(analytics == null || (impressionUrl = analytics.getImpressionUrl()) == null || this.shareListener == null)) {
            this.shareListener.onShareRequested(String.valueOf(this.sourceId), gifItem.getGifId(), impressionUrl);
        }
    }

    public final void setData(List<GifItem> gifList, Context context, boolean useKeyboardTheme, int sourceId) {
        List<Integer> colors;
        this.useKeyboardTheme = useKeyboardTheme;
        // Copying the caller's list keeps appendGifs from changing it.
        this.gifs = new ArrayList<>(gifList);
        this.context = context;
        this.sourceId = sourceId;
        this.horizontalSpacing = DisplayUtils.dpToPx(15.27f, context);
        this.verticalSpacing = DisplayUtils.dpToPx(10.91f, context);
        // The palette follows isDarkTheme(), which honours the useKeyboardTheme passed here.
        if (!isDarkTheme()) {
            colors = BobbleUtils.toIntegerList(this.context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } else {
            colors = BobbleUtils.toIntegerList(this.context.getResources().getIntArray(R.array.bobble_content_placeholder_colors_dark));
        }
        this.placeholderColors = colors;
    }

    public final void setShareListener(GifSettingAdapter.OnGifActionListener onGifActionListener) {
        this.shareListener = onGifActionListener;
    }

    /**
     * Example: 15 GIFs plus 10 new gives 25, above 20, so only positions 15 to 24 are announced; 5
     * plus 10 gives 15 and redraws everything.
     */
    public final void appendGifs(List<GifItem> gifList) {
        this.gifs.addAll(gifList);
        if (this.gifs.size() > 20) {
            notifyItemRangeInserted(this.gifs.size() - gifList.size(), gifList.size());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Guarded by hasMore, so repeated calls notify the removal only once until scheduleLoadingItem
     * sets it again.
     */
    public final void hideLoadingItem() {
        if (this.hasMore) {
            this.hasMore = false;
            pageOffset = 0;
            // The loading row sits right after the last GIF
            notifyItemRemoved(this.gifs.size());
        }
    }

    public final void scheduleLoadingItem(CommonEmptyRecyclerView recyclerView) {
        // Posting defers the insert to a later main-thread pass, outside any layout or scroll
        // callback currently running, where RecyclerView rejects adapter change notifications.
        recyclerView.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    hasMore = true;
                    pageOffset = 1;
                    notifyItemInserted(gifs.size());
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        });
    }

    /**
     * Fires a GET to the GIF's analytics share URL when one exists; it runs on the io scheduler,
     * and the response and any error are both discarded by the empty consumers.
     */
    private final void downloadGif(GifItem gifItem) {
        Analytics analytics = gifItem.getAnalytics();
        if (analytics != null) {
            String shareUrl = analytics.getShareUrl();
            if (shareUrl != null) {
                Rx2ANRequest.GetRequestBuilder requestBuilder = new Rx2ANRequest.GetRequestBuilder(shareUrl);
                Rx2ANRequest request = new Rx2ANRequest(requestBuilder);
                request.getStringSingle().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(EmptyStringConsumer.INSTANCE, EmptyErrorConsumer.INSTANCE);
            }
        }
    }

    /**
     * With the keyboard theme in use, dark means the current ThemeManager theme is not light;
     * otherwise it follows the context's night mode.
     */
    public final boolean isDarkTheme() {
        if (this.useKeyboardTheme) {
            ThemeManager themeManager = ThemeManager.getInstance();
            Theme currentTheme = themeManager.getCurrentTheme();
            return !currentTheme.isLightTheme();
        }
        return BobbleUtils.isNightMode(this.context);
    }
}
