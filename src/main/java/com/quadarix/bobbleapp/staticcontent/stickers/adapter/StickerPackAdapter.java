/*
 * Lists sticker packs, each with a banner image, a name and a download control, followed by a
 * loader row while loaderCount is 1. Download states live in downloadStates, keyed by pack id.
 * setDownloadModels rebuilds that map and marks every pack in the given models as downloaded.
 * markQueued, markDownloaded and setDownloadState each update a single entry. Binding reads the
 * map to show a download button, a progress bar or a downloaded icon. Tapping a pack or its
 * download button calls StickerPackListener and records analytics with the source and page given
 * to setData. Banner impressions are tracked on attach only when enabled. addPacks appends further
 * pages.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.ThemedProgressBar;
import com.quadarix.bobbleapp.staticcontent.analytics.ContentAnalytics;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This class is responsible for adding sticker pack item to the view.
 *
 */
public class StickerPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are stored in downloadStates keyed by pack id, and StickerDetailAdapter uses
     * them too. loaderCount belongs to each instance, so showLoader and hideLoader change only
     * this adapter's item count.
     */
    public static int STATE_DOWNLOADED = 1;
    public static int STATE_DOWNLOADING = 0;
    public static int STATE_QUEUED = 2;
    public static int STATE_NONE = 3;
    /**
     * getItemCount adds this after the packs, so 1 adds the loader row and 0 removes it.
     * showLoader and hideLoader set it.
     */
    public int loaderCount = 1;
    private List<StickerPack> stickerPacks = new ArrayList<>();
    private StickerPackListener listener;
    /**
     * Pack rows use type 1 and the loader uses type 0. onCreateViewHolder treats every type other
     * than the loader as a pack.
     */
    private int stickerViewType = 1;
    private int loaderViewType = 0;
    /**
     * When false, the loader row's view is hidden on bind. Binding any pack row sets it back to
     * true.
     */
    private boolean loaderVisible = true;
    private String analyticsSource, analyticsPage;
    private final Context context;
    /**
     * Maps a pack id to one of the STATE_ constants. getDownloadState reads an id with no entry as
     * STATE_NONE.
     */
    private HashMap<Integer,Integer> downloadStates=new HashMap<>();
    private ArrayList<StickerPackDownloadModel> downloadModels;
    private List<Integer> placeholderColors=new ArrayList<>();
    /**
     * Off by default, so onViewAttachedToWindow records no impressions until
     * setImpressionEnabled(true) is called.
     */
    private boolean impressionEnabled;

    public StickerPackAdapter(Context context, StickerPackListener listener) {
        this.listener = listener;
        this.context=context;

        // Colours are loaded and shuffled once per adapter. If loading throws, the exception is
        // logged and the list stays empty.
        try{
            placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors_app));
        }
        catch (Exception e){
            DebugLog.logException(e);
        }

        Collections.shuffle(placeholderColors);
    }

    @Override
    public int getItemCount() {
        // For example, 10 packs with the loader shown give 11 rows; after hideLoader, 10.
        return stickerPacks.size() + loaderCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position after the last pack is the loader row, which exists only while
        // loaderCount is 1.
        if (position < stickerPacks.size()) {
            return stickerViewType;
        }
        return loaderViewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Load thumbnail url in image view
        if (getItemViewType(position) == stickerViewType) {
            loaderVisible = true;
            StickerPackViewHolder stickerPackViewHolder = (StickerPackViewHolder) holder;
            if(BobbleUtils.isContextAlive(context)) {
                // The pack is read at the holder's current adapter position, while the placeholder
                // colour uses the bound position.
                Glide.with(context).load(stickerPacks.get(holder.getAdapterPosition()).getBanner().getJpg().getUrl())
                        .placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue())))
                        .into(stickerPackViewHolder.stickerImage);
            }
            stickerPackViewHolder.nameView.setText(stickerPacks.get(holder.getAdapterPosition()).getName());
            // Both click handlers read the holder's position at tap time, so a row that has moved
            // still reports the pack it now shows.
            stickerPackViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPackClick(stickerPacks.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    ContentAnalytics.trackStickerPackBannerClicked(stickerPacks.get(holder.getAdapterPosition()).getId(), analyticsSource, analyticsPage);
                }
            });
            stickerPackViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped pack is marked downloading and its row is flagged for rebind
                    // before analytics and the listener run, so the rebind shows the progress bar
                    // in place of the button.
                    if(downloadStates!=null){
                        downloadStates.put(stickerPacks.get(holder.getAdapterPosition()).getId(),STATE_DOWNLOADING);
                    }
                    notifyItemChanged(holder.getAdapterPosition());
                    ContentAnalytics.trackStickerPackDownloaded(true, stickerPacks.get(holder.getAdapterPosition()).getId(), analyticsSource, analyticsPage);
                    listener.onPackDownload(stickerPacks.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                }
            });
            // There are four outcomes: downloaded shows only the icon, and downloading shows only
            // the progress bar. Queued, any other stored value and no entry all show only the
            // download button. Every branch sets all three views, because recycled holders keep
            // the visibility from their previous bind.
            boolean contains=false;
            if(downloadStates!=null){
                if(downloadStates.containsKey(stickerPacks.get(holder.getAdapterPosition()).getId())){
                    contains=true;
                }
            }
            stickerPacks.get(holder.getAdapterPosition());
            if(contains&&downloadStates!=null&& downloadStates.get(stickerPacks.get(holder.getAdapterPosition()).getId())==STATE_DOWNLOADED){
                stickerPackViewHolder.downloadButton.setVisibility(View.GONE);
                stickerPackViewHolder.progressBar.setVisibility(View.GONE);
                stickerPackViewHolder.downloadedIcon.setVisibility(View.VISIBLE);
            }
            else {
                if(contains&&downloadStates!=null&& downloadStates.get(stickerPacks.get(position).getId())==STATE_DOWNLOADING){
                    stickerPackViewHolder.downloadButton.setVisibility(View.GONE);
                    stickerPackViewHolder.downloadedIcon.setVisibility(View.GONE);
                    stickerPackViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
                else {
                    if(contains&&downloadStates!=null&&downloadStates.get(stickerPacks.get(position).getId())==STATE_QUEUED){
                        stickerPackViewHolder.progressBar.setVisibility(View.GONE);
                        stickerPackViewHolder.downloadedIcon.setVisibility(View.GONE);
                        stickerPackViewHolder.downloadButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        stickerPackViewHolder.downloadedIcon.setVisibility(View.GONE);
                        stickerPackViewHolder.progressBar.setVisibility(View.GONE);
                        stickerPackViewHolder.downloadButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (getItemViewType(position) == loaderViewType) {
            LoaderViewHolder loaderViewHolder = (LoaderViewHolder) holder;
            // The loader row is shown or hidden from loaderVisible each time it is bound.
            if (loaderVisible) {
                loaderViewHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                loaderViewHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == loaderViewType) {
            View view = inflater.inflate(R.layout.item_sticker_bottom_loader, parent, false);
            return new LoaderViewHolder(view);
        }

        View view = inflater.inflate(R.layout.layout_store_single_item, parent, false);
        return new StickerPackViewHolder(view);
    }

    /**
     * Each time a row is attached and impressions are enabled, a banner impression is recorded for
     * the pack at that position. Any exception, such as the lookup for the loader row whose
     * position lies past the list, is logged and does not stop the attach.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            if (impressionEnabled) {
                ContentAnalytics.trackStickerPackBannerDisplayed(stickerPacks.get(holder.getAdapterPosition()).getId(), analyticsSource, analyticsPage);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public class StickerPackViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView stickerImage;
        private AppCompatImageView downloadButton;
        private AppCompatImageView downloadedIcon;
        private TextView nameView;
        private ThemedProgressBar progressBar;

        public StickerPackViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.imageView_stickers);
            downloadButton = itemView.findViewById(R.id.sticker_download);
            nameView = itemView.findViewById(R.id.stickers_name);
            progressBar = itemView.findViewById(R.id.progress_bar);
            downloadedIcon = itemView.findViewById(R.id.sticker_downloaded);
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        private LoaderViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Keeps the given list itself, so later addPacks calls append to that same list object. It
     * then redraws every row.
     */
    public void setData(List<StickerPack> stickerPacks, String analyticsSource, String analyticsPage) {
        this.stickerPacks = stickerPacks;
        this.analyticsSource = analyticsSource;
        this.analyticsPage = analyticsPage;
        notifyDataSetChanged();
    }

    /**
     * Neither showLoader nor hideLoader notifies the adapter. The loader row appears or disappears
     * on the next refresh, such as addPacks or setData.
     */
    public void showLoader() {
        loaderVisible = true;
        loaderCount = 1;
    }

    public void hideLoader() {
        loaderVisible = false;
        loaderCount = 0;
    }

    /**
     * Appends to the current list. Above AppConstants2.MIN_SIZE packs, only the new range is
     * announced. For example, 20 packs plus 10 new ones gives 30 and an insert of 10 at position
     * 20. At or below the limit, the whole list is redrawn.
     */
    public void addPacks(List<StickerPack> packs) {
        stickerPacks.addAll(packs);
        if(stickerPacks.size()> AppConstants2.MIN_SIZE) {
            notifyItemRangeInserted(stickerPacks.size() - packs.size(), packs.size());
        }
        else {
            notifyDataSetChanged();
        }
    }

    /**
     * The position passed to both callbacks is the holder's adapter position at tap time.
     */
    public interface StickerPackListener {
        void onPackClick(StickerPack stickerPack, int position);

        void onPackDownload(StickerPack stickerPacks, int position);
    }

    /**
     * Rebuilds the state map from scratch, so any downloading or queued marks are dropped. Nothing
     * is redrawn here.
     */
    public void setDownloadModels(ArrayList<StickerPackDownloadModel> downloadModels){
        this.downloadModels=downloadModels;
        this.downloadStates=buildDownloadStates(downloadModels);
    }

    /**
     * Stores each model's ids value with 1, which equals STATE_DOWNLOADED. A repeated id simply
     * overwrites its entry with the same value.
     */
    private HashMap<Integer,Integer> buildDownloadStates(ArrayList<StickerPackDownloadModel> list){
        HashMap<Integer,Integer> downloadStates=new HashMap<>();
        for(int i=0;i<list.size();i++){
            downloadStates.put(list.get(i).getIds(),1);
        }
        return downloadStates;
    }
    /**
     * The first argument becomes the key in downloadStates, which binding looks up by pack id.
     */
    public void setDownloadState(int position,int state){
        if(downloadStates!=null){
            downloadStates.put(position,state);
        }
    }
    /**
     * This method, markDownloaded and setDownloadState only update the map; a row shows its new
     * state the next time it is bound.
     */
    public void markQueued(int id){
        if(downloadStates!=null){
            downloadStates.put(id,STATE_QUEUED);
        }
    }

    public void setImpressionEnabled(boolean enabled){
        this.impressionEnabled=enabled;
    }

    /**
     * A null model is ignored. Otherwise the model's ids value is used as the key, as in
     * buildDownloadStates.
     */
    public void markDownloaded(StickerPackDownloadModel stickerPackDownloadModel){
        if(downloadStates!=null&&stickerPackDownloadModel!=null){
            downloadStates.put(stickerPackDownloadModel.getIds(),STATE_DOWNLOADED);
        }
    }

    /**
     * An id never stored reads as STATE_NONE.
     */
    public int getDownloadState(int id){
        if(downloadStates!=null&&downloadStates.containsKey(id)){
            return downloadStates.get(id);
        }
        return STATE_NONE;
    }
}
