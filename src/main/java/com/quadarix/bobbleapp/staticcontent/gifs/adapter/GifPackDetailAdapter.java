/*
 * Shows one gif pack's detail screen as a single list: a banner row at position 0, then one tile
 * per gif, then a download-button row at the end. getItemCount reads gifList, so setData must come
 * before the list asks for items. setData also computes the three-column tile width and loads
 * shuffled placeholder colours, and the bind step uses both. Gif tiles are sized from the
 * rendition's aspect ratio and loaded with Glide. setDownloadState changes what the last row shows
 * and re-binds only that row, and taps on its button go to the DownloadClickListener.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.AiDevicePrefs;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.Gif;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPack;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GifPackDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Gif> gifList;
    private GifPack gifPack;
    /**
     * Starts as GifPackStoreAdapter.STATE_NONE, so the button shows the free-download text until
     * setDownloadState is called.
     */
    private int downloadState = GifPackStoreAdapter.STATE_NONE;
    private Context context;
    /**
     * Tile width in pixels, set in setData; each gif tile uses it as its width and derives its
     * height from it.
     */
    private int imageWidth;
    private AppCompatImageView stickerImage;
    private String bannerUrl;
    private DownloadClickListener listener;
    /**
     * Colours are picked by row position modulo the list size; the list stays empty until setData
     * fills it.
     */
    private List<Integer> placeholderColors = new ArrayList<>();

    /**
     * The pack total shown in the banner, passed to setData separately from gifList.
     */
    private int gifCount;

    @Override
    public int getItemCount() {
        // One banner row before the gifs and one button row after them; for example, 9 gifs give
        // 11 rows, and the button sits at index 10.
        return gifList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 0 for the banner, 1 for positions 1 to gifList.size() and 2 for the last
        // row; with 9 gifs, positions 1–9 are gifs and 10 is the button.
        if (position == 0) {
            return 0;
        } else if (position < gifList.size() + 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Disk caching is turned off for every Glide request made in this method.
        DiskCacheStrategy downsampleStrategy = DiskCacheStrategy.NONE;
        if (holder instanceof StickerViewHolder) {
            // Gif row p maps to gifList index p-1 because row 0 is the banner; the small
            // fixed-width rendition is preferred and the tiny one is the fallback.
            if (gifList.get(position - 1).getFixedWidthSmall() != null) {

                // Aspect ratio as width over height; a 200x100 rendition gives 2.0, so a 300 px
                // tile gets a height of 150.
                float mRatio = (float) gifList.get(position - 1).getFixedWidthSmall().getWidth()
                        / (float) gifList.get(position - 1).getFixedWidthSmall().getHeight();

                int dHeight = (int) (imageWidth / mRatio);

                // The cast requires the image's parent in layout_single_sticker to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ((StickerViewHolder) holder).image.getLayoutParams();

                rlp.width = imageWidth;
                rlp.height = dHeight;

                ((StickerViewHolder) holder).image.setLayoutParams(rlp);

                // The load runs only while the context is alive, and the placeholder colour is
                // chosen by position modulo the colour count.
                if (BobbleUtils.isContextAlive(context))
                    Glide.with(context).asGif().load(gifList.get(position - 1).getFixedWidthSmall().getGif().getUrl()).centerInside().placeholder(new ColorDrawable(placeholderColors.get(position % placeholderColors.size()))).diskCacheStrategy(downsampleStrategy).into(((StickerViewHolder) holder).image);
            } else if (gifList.get(position - 1).getFixedWidthTiny() != null) {


                // Same sizing as the small branch, using the tiny rendition's width and height.
                float mRatio = (float) gifList.get(position - 1).getFixedWidthTiny().getWidth()
                        / (float) gifList.get(position - 1).getFixedWidthTiny().getHeight();

                int dHeight = (int) (imageWidth / mRatio);

                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ((StickerViewHolder) holder).image.getLayoutParams();

                rlp.width = imageWidth;
                rlp.height = dHeight;

                ((StickerViewHolder) holder).image.setLayoutParams(rlp);


                if (gifList.get(position - 1).getFixedWidthSmall() != null
                        && gifList.get(position - 1).getFixedWidthSmall().getGif().getUrl() != null) {
                    if (BobbleUtils.isContextAlive(context))
                        Glide.with(context).asGif().load(gifList.get(position - 1).getFixedWidthSmall().getGif().getUrl()).centerInside().placeholder(new ColorDrawable(placeholderColors.get(position % placeholderColors.size()))).diskCacheStrategy(downsampleStrategy).into(((StickerViewHolder) holder).image);
                } else if (gifList.get(position - 1).getFixedWidthTiny().getGif().getUrl() != null) {
                    // When the tiny URL is null, no load is started and the view keeps whatever it
                    // was last given.
                    if (BobbleUtils.isContextAlive(context))
                        Glide.with(context).asGif().load(gifList.get(position - 1).getFixedWidthTiny().getGif().getUrl()).centerInside().placeholder(new ColorDrawable(placeholderColors.get(position % placeholderColors.size()))).diskCacheStrategy(downsampleStrategy).into(((StickerViewHolder) holder).image);
                }

            }
        }
        // Besides the image, the banner row fills the pack's name and description from gifPack and
        // the count text from gifCount.
        if (holder instanceof BannerViewHolder) {

            // The banner row is loaded from bannerUrl, not from a gif URL.
            if (BobbleUtils.isContextAlive(context))
                Glide.with(context).load(bannerUrl).centerInside().placeholder(new ColorDrawable(placeholderColors.get(position % placeholderColors.size()))).diskCacheStrategy(downsampleStrategy).into(((BannerViewHolder) holder).bannerImage);

            ((BannerViewHolder) holder).nameText.setText(gifPack.getName());

            // For example, a gifCount of 12 gives "12 gifs".
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(gifCount);
            strBuilder.append(" gifs");
            String size = strBuilder.toString();

            ((BannerViewHolder) holder).sizeText.setText(size);

            ((BannerViewHolder) holder).descriptionText.setText(gifPack.getDescription());
        }

        if (holder instanceof DownloadButtonViewHolder) {

            // DONE hides the button; LOADING shows it disabled with the downloading text; any
            // other value, such as NONE or QUEUED, shows it enabled. Each branch sets visibility
            // again because holders are reused.
            if (downloadState == GifPackStoreAdapter.STATE_DONE) {
                ((DownloadButtonViewHolder) holder).downloadButton.setVisibility(View.GONE);
            } else if (downloadState == GifPackStoreAdapter.STATE_LOADING) {
                ((DownloadButtonViewHolder) holder).downloadButton.setEnabled(false);
                ((DownloadButtonViewHolder) holder).downloadButton.setVisibility(View.VISIBLE);
                ((DownloadButtonViewHolder) holder).downloadButton.setText("DOWNLOADING...");
            } else {
                ((DownloadButtonViewHolder) holder).downloadButton.setEnabled(true);
                ((DownloadButtonViewHolder) holder).downloadButton.setVisibility(View.VISIBLE);
                ((DownloadButtonViewHolder) holder).downloadButton.setText(context.getString(R.string.free_download));
            }

            ((DownloadButtonViewHolder) holder).downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns early when BobbleUtils.isClickAllowed refuses the tap, and the
                    // listener is optional.
                    if (!BobbleUtils.isClickAllowed()) return;
                    if (listener != null) {
                        listener.onDownloadClick();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Type 0 inflates the banner layout, type 2 the button layout, and any other value a gif
        // tile.
        if (viewType == 0) {
            view = layoutInflater.inflate(R.layout.item_banner_detail, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == 2) {
            view = layoutInflater.inflate(R.layout.item_banner_buttons, parent, false);
            return new DownloadButtonViewHolder(view);
        } else {
            view = layoutInflater.inflate(R.layout.layout_single_sticker, parent, false);
            stickerImage = view.findViewById(R.id.sticker_image);
            return new StickerViewHolder(view);
        }
    }

    /**
     * Stores the data and derives imageWidth and placeholderColors; it calls no notify method
     * itself.
     */
    public void setData(List<Gif> mgifList, Context context, GifPack gifPack, String bannerUrl, int gifCount) {
        this.gifList = mgifList;
        this.context = context;
        this.bannerUrl = bannerUrl;
        this.gifCount = gifCount;
        this.gifPack = gifPack;
        // Outer padding and gap between tiles, converted from dp to pixels for this context.
        int padding = DisplayUtils.dpToPx(15.27f, context);
        int horizontalSpacing = DisplayUtils.dpToPx(10.91f, context);
        // A width below 1 from AiDevicePrefs is treated as unknown and replaced by the system
        // display width.
        int width = AiDevicePrefs.getInstance().getDeviceWidth();
        if (width < 1) {
            width = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        // three columns across the width left after padding and spacing
        imageWidth = (width - padding * 2 - horizontalSpacing * 2) / 3;

        // Night mode picks the dark colour array; if reading either array throws, the exception is
        // logged and the previous list is kept.
        try {
            if (!BobbleUtils.isNightMode(context))
                placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
            else
                placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors_dark));
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        // Shuffles once per setData call, so colour order varies between screens but stays fixed
        // while binding.
        Collections.shuffle(placeholderColors);
    }

    /**
     * Holds the header views for the pack image, name, gif count and description.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView bannerImage;
        private TextView nameText;
        private TextView sizeText;
        private TextView descriptionText;

        private BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.stickerPackBanner);
            nameText = itemView.findViewById(R.id.stickerPackName);
            sizeText = itemView.findViewById(R.id.stickerPackSize);
            descriptionText = itemView.findViewById(R.id.stickerPackDescription);
        }
    }

    /**
     * Holds the single image view of a gif tile, which onBindViewHolder resizes.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView image;

        private StickerViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.sticker_image);
        }

    }

    /**
     * Holds the button whose look follows downloadState.
     */
    public class DownloadButtonViewHolder extends RecyclerView.ViewHolder {
        private Button downloadButton;

        private DownloadButtonViewHolder(View view) {
            super(view);
            this.downloadButton = view.findViewById(R.id.button_download);
        }

    }

    /**
     * Called from the button row once a tap passes the click check.
     */
    public interface DownloadClickListener {
        void onDownloadClick();
    }

    public void setListener(DownloadClickListener listener) {
        this.listener = listener;
    }

    /**
     * Re-binds only the button row at index gifList.size()+1, for example row 10 for 9 gifs;
     * before setData the state is stored without any notification.
     */
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
        if (gifList != null)
            notifyItemChanged(gifList.size() + 1);
    }

    public int getDownloadState() {
        return this.downloadState;
    }
}
