/*
 * Shows one sticker pack as a vertical list with three kinds of row: a banner row at position 0
 * with the pack's name, sticker count and description, one row per sticker, and a final
 * download-button row. setData must run before the list is laid out, because getItemCount and
 * getItemViewType read the sticker list it stores, and binding reads the context, pack, banner URL
 * and computed width. Sticker images share one width, which is a third of the screen width left
 * after padding and spacing. Each image's height follows that sticker's own aspect ratio. Images
 * load through Glide with a placeholder colour from a shuffled list. setButtonState redraws only
 * the last row, and taps on that row's button go to the StickerDetailListener.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.adapter;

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
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.DebugLog;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Sticker> stickers;
    private Context context;
    private AppCompatImageView stickerImage;
    /**
     * Pixel width given to every sticker image, computed in setData from the screen width.
     */
    private int stickerWidth;
    private String bannerUrl;
    private StickerPack stickerPack;
    /**
     * Shown in the banner as "N stickers". It is passed to setData separately from the list, so it
     * need not equal the number of sticker rows.
     */
    private int stickerCount;
    private StickerDetailListener listener;
    /**
     * Starts as STATE_NONE, so the button row shows an enabled free-download button until
     * setButtonState is called.
     */
    private int buttonState=StickerPackAdapter.STATE_NONE;
    /**
     * Indexed by position modulo its size, so the placeholder colours repeat in a cycle down the
     * list.
     */
    private List<Integer> placeholderColors=new ArrayList<>();

    public StickerDetailAdapter() {
    }

    @Override
    public int getItemCount() {
        // Adds two rows to the sticker count, the banner first and the button last. The sticker
        // list starts null, so setData must run before this is called.
        return stickers.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the banner, 1 a sticker and 2 the button. With 5 stickers, position 0 is the
        // banner, positions 1 to 5 are stickers 0 to 4, and position 6 is the button.
        if (position == 0) {
            return 0;
        } else if (position < stickers.size() + 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Sticker rows sit one place after the banner, hence position - 1. The medium rendition is
        // used when present, otherwise the tiny one. If both are absent, nothing is set on the
        // row.
        if (holder instanceof StickerViewHolder) {
            final StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
            float aspectRatio;
            if (stickers.get(position - 1).getFixedWidthMedium() != null) {
                // The height keeps the rendition's aspect ratio at the fixed width. A 400x200
                // rendition gives a ratio of 2.0, so with stickerWidth 300 the view becomes
                // 300x150.
                aspectRatio = (float) stickers.get(position - 1).getFixedWidthMedium().getWidth() / (float) stickers.get(position - 1).getFixedWidthMedium().getHeight();
                int height = (int) (stickerWidth / aspectRatio);

                // The cast relies on the image's parent in layout_single_sticker being a
                // RelativeLayout. Setting the size here reserves the row's space before Glide
                // finishes loading.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerViewHolder.image.getLayoutParams();
                params.width = stickerWidth;
                params.height = height;
                stickerViewHolder.image.setLayoutParams(params);


                // Glide is started only while BobbleUtils.isContextAlive reports the context
                // alive; otherwise the image is not loaded.
                if(BobbleUtils.isContextAlive(context)){
                    // The placeholder colour comes from the position. For example, with 4 colours,
                    // position 6 uses colour index 2.
                    Glide.with(context).load(stickers.get(position-1).getFixedWidthMedium().getPng().getUrl()).centerInside()
                            .placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue())))
                            .into(stickerViewHolder.image);
                }
            } else if (stickers.get(position - 1).getFixedWidthTiny() != null) {
                // Same sizing and loading as the medium branch, using the tiny rendition's
                // dimensions and URL.
                aspectRatio = (float) stickers.get(position - 1).getFixedWidthTiny().getWidth() / (float) stickers.get(position - 1).getFixedWidthTiny().getHeight();
                int height = (int) (stickerWidth / aspectRatio);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerViewHolder.image.getLayoutParams();
                params.width = stickerWidth;
                params.height = height;
                stickerViewHolder.image.setLayoutParams(params);


                if(BobbleUtils.isContextAlive(context)){
                    Glide.with(context).load(stickers.get(position-1).getFixedWidthTiny().getPng().getUrl()).centerInside()
                            .placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue())))
                            .into(stickerViewHolder.image);
                }
            }
        }

        // The banner is always at position 0, so its placeholder is the first colour in the
        // shuffled list.
        if (holder instanceof BannerViewHolder) {

            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            if(BobbleUtils.isContextAlive(context)) {
                Glide.with(context).load(bannerUrl).centerInside()
                        .placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue())))
                        .into(bannerViewHolder.bannerImage);
            }
            bannerViewHolder.nameView.setText(stickerPack.getName());
            // Built from stickerCount. For example, 24 gives "24 stickers".
            String temp=stickerCount + " stickers";
            bannerViewHolder.sizeView.setText(temp);
            bannerViewHolder.descriptionView.setText(stickerPack.getDescription());
        }

        if(holder instanceof ButtonViewHolder) {
            ButtonViewHolder buttonViewHolder = (ButtonViewHolder) holder;
            // STATE_DOWNLOADED hides the button. STATE_DOWNLOADING shows it disabled with the
            // downloading label. Every other state, including STATE_NONE and STATE_QUEUED, shows
            // an enabled free-download button. The visible branches set visibility again so that a
            // recycled row hidden earlier reappears.
            if(buttonState==StickerPackAdapter.STATE_DOWNLOADED){
                buttonViewHolder.button.setVisibility(View.GONE);
            }
            else {
                if(buttonState==StickerPackAdapter.STATE_DOWNLOADING){
                    buttonViewHolder.button.setEnabled(false);
                    buttonViewHolder.button.setVisibility(View.VISIBLE);
                    buttonViewHolder.button.setText(R.string.downloading);
                }
                else {
                    buttonViewHolder.button.setEnabled(true);
                    buttonViewHolder.button.setVisibility(View.VISIBLE);
                    buttonViewHolder.button.setText(context.getString(R.string.free_download));
                }
            }
            buttonViewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped when BobbleUtils.isClickAllowed returns false. With no
                    // listener registered, a tap has no further effect.
                    if (!BobbleUtils.isClickAllowed()) {return;}
                    if(listener!=null){
                        listener.onDownloadClick();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 0 and 2 get their own layouts; every other type falls through to the sticker
        // layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_banner_detail, parent, false);
            return new BannerViewHolder(view);
        }
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_banner_buttons, parent, false);
            return new ButtonViewHolder(view);
        }
        View view = inflater.inflate(R.layout.layout_single_sticker, parent, false);
        stickerImage = view.findViewById(R.id.sticker_image);
        return new StickerViewHolder(view);
    }

    /**
     * Stores the given list and objects but does not notify the adapter, so rows already shown are
     * not rebound by this call.
     */
    public void setData(List<Sticker> stickers, Context context, StickerPack stickerPack,String bannerUrl,int stickerCount) {
        this.stickers = stickers;
        this.context = context;
        this.bannerUrl = bannerUrl;
        this.stickerCount = stickerCount;
        this.stickerPack = stickerPack;
        // Padding and spacing are given in dp and converted to pixels for the given context.
        int padding = DisplayUtils.dpToPx(15.27f, context);
        int spacing = DisplayUtils.dpToPx(10.91f, context);

        // Uses the width stored in AiDevicePrefs. A value below 1 falls back to the system
        // display's pixel width.
        int width = AiDevicePrefs.getInstance().getDeviceWidth();
        if (width < 1) {
            width = Resources.getSystem().getDisplayMetrics().widthPixels;

        }
        // This is the width left for three stickers after two side paddings and two gaps. For
        // example, with a 1080 px screen, padding 46 and spacing 33, the result is (1080 - 92 -
        // 66) / 3 = 307 after integer division.
        stickerWidth = (width - (padding * 2) - (spacing * 2)) / 3;


        try{
            // If reading the colour array throws, the exception is logged and placeholderColors
            // keeps its previous contents.
            placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors_app));
        }
        catch (Exception e){
            DebugLog.logException(e);
        }

        // Shuffled on every setData call, so the colour order differs from call to call.
        Collections.shuffle(placeholderColors);

    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView image;

        private StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_image);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView bannerImage;
        private TextView nameView;
        private TextView sizeView;
        private TextView descriptionView;

        private BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = (AppCompatImageView) itemView.findViewById(R.id.stickerPackBanner);
            nameView = (TextView) itemView.findViewById(R.id.stickerPackName);
            sizeView = (TextView) itemView.findViewById(R.id.stickerPackSize);
            descriptionView = (TextView) itemView.findViewById(R.id.stickerPackDescription);

        }
    }

    public class ButtonViewHolder extends RecyclerView.ViewHolder {
        private Button button;

        private ButtonViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button_download);
        }
    }

    /**
     * Receives taps on the download-button row; register it with setListener.
     */
    public interface StickerDetailListener {
        void onDownloadClick();
    }

    public void setListener(StickerDetailListener listener) {
        this.listener = listener;
    }
    /**
     * Stores the state and rebinds only the button row, at position stickers.size() + 1. Before
     * setData the list is null, so the state is only stored and appears on the first bind.
     */
    public void setButtonState(int state){
        this.buttonState=state;
        if(stickers!=null)
        notifyItemChanged(stickers.size()+1);
    }
    public int getButtonState(){
        return buttonState;
    }
}
