/*
 * Lists gif packs as rows showing a banner, a name and a download control, followed by an optional
 * loader row. Per-pack download state lives in a map keyed by pack id: setDownloadModels builds it
 * with every listed pack as DONE, and markQueued, markDownloaded, setDownloadState and the
 * download tap (LOADING) update it. Binding reads that map to decide which of the download icon,
 * progress bar or downloaded icon is visible, so setDownloadModels must run before pack rows are
 * bound. Taps go to the PackActionListener and to ContentAnalytics, showLoader and hideLoader
 * control the trailing row, and row displays are reported on attach when tracking is on.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.adapter;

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
import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPack;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import com.bumptech.glide.Glide;

public class GifPackStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Download state codes, also read by GifPackDetailAdapter: LOADING 0, DONE 1, QUEUED 2, NONE
     * 3.
     */
    public static int STATE_DONE = 1, STATE_LOADING = 0, STATE_QUEUED = 2, STATE_NONE = 3;
    /**
     * Belongs to each instance. getItemCount adds it as the number of loader rows, 0 or 1.
     */
    public int showLoader = 1;
    private final Context context;
    /**
     * When true, onViewAttachedToWindow reports each displayed pack banner.
     */
    private boolean trackViews;
    private List<GifPack> packs = new ArrayList<>();
    private PackActionListener listener;
    /**
     * View type ids: loader rows are 0 and pack rows are 1.
     */
    private int TYPE_PACK = 1, TYPE_LOADER = 0;
    /**
     * Maps pack id to a state code; it stays null until setDownloadModels, and the mark and set
     * methods do nothing while it is null.
     */
    private HashMap<Integer, Integer> downloadStates;
    private ArrayList<GifPackDownloadModel> downloadModels;
    /**
     * Decides whether a bound loader row is shown or hidden; it is separate from showLoader, which
     * decides whether that row is counted at all.
     */
    private boolean loaderVisible = true;
    private String screenName;
    private String sectionName;
    private List<Integer> placeholderColors = new ArrayList<>();

    public GifPackStoreAdapter(Context context, PackActionListener listener) {
        this.listener = listener;
        this.context = context;

        try {
            // Uses the app-specific placeholder colours; if reading them throws, the exception is
            // logged and the list stays empty.
            placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors_app));
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        Collections.shuffle(placeholderColors);
    }

    @Override
    public int getItemCount() {
        // For example, 20 packs with the loader on give 21 rows, and the loader is at index 20.
        return packs.size() + showLoader;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the pack list is the loader row.
        if (position < packs.size())
            return TYPE_PACK;
        else
            return TYPE_LOADER;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_PACK) {
            // Binding any pack row sets loaderVisible back to true.
            loaderVisible = true;
            if (BobbleUtils.isContextAlive(context)) {
                // Indexes packs by the holder's current adapter position, while the placeholder
                // colour uses the bind position modulo the colour count.
                Glide.with(context).load(packs.get(holder.getAdapterPosition()).getBanner().getJpg().getUrl()).placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue()))).into(((PackViewHolder) holder).stickerImage);
            }
            ((PackViewHolder) holder).nameText.setText(packs.get(holder.getAdapterPosition()).getName());

            // The handlers read the adapter position at tap time, so they act on whatever pack the
            // row holds when it is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    listener.onPackClick(packs.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    ContentAnalytics.trackGifPackBannerClicked(packs.get(holder.getAdapterPosition()).getId(), screenName, sectionName);

                }
            });


            ((PackViewHolder) holder).downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Marks the pack LOADING and re-binds the row so it shows the progress bar,
                    // then passes the pack, position, screen name and section name to the
                    // listener.
                    downloadStates.put(packs.get(holder.getAdapterPosition()).getId(), STATE_LOADING);
                    notifyItemChanged(holder.getAdapterPosition());
                    listener.onPackDownload(packs.get(holder.getAdapterPosition()), holder.getAdapterPosition(), screenName, sectionName);

                }
            });

            // DONE shows the downloaded icon, LOADING shows the progress bar, and QUEUED, absent
            // or any other value show the download icon. Each branch sets all three views because
            // holders are recycled.
            boolean containsKey = downloadStates.containsKey(packs.get(holder.getAdapterPosition()).getId());
            packs.get(holder.getAdapterPosition());
            if (containsKey && downloadStates.get(packs.get(holder.getAdapterPosition()).getId()) == STATE_DONE) {
                ((PackViewHolder) holder).downloadIcon.setVisibility(View.GONE);
                ((PackViewHolder) holder).progressBar.setVisibility(View.GONE);
                ((PackViewHolder) holder).downloadedIcon.setVisibility(View.VISIBLE);
            } else if (containsKey && downloadStates.get(packs.get(position).getId()) == STATE_LOADING) {
                ((PackViewHolder) holder).downloadIcon.setVisibility(View.GONE);
                ((PackViewHolder) holder).downloadedIcon.setVisibility(View.GONE);
                ((PackViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
            } else if (containsKey && downloadStates.get(packs.get(position).getId()) == STATE_QUEUED) {
                ((PackViewHolder) holder).progressBar.setVisibility(View.GONE);
                ((PackViewHolder) holder).downloadedIcon.setVisibility(View.GONE);
                ((PackViewHolder) holder).downloadIcon.setVisibility(View.VISIBLE);
            } else {
                ((PackViewHolder) holder).downloadedIcon.setVisibility(View.GONE);
                ((PackViewHolder) holder).progressBar.setVisibility(View.GONE);
                ((PackViewHolder) holder).downloadIcon.setVisibility(View.VISIBLE);
            }


        } else if (getItemViewType(position) == TYPE_LOADER) {
            // The loader row is hidden in place when loaderVisible is false, even while it is
            // still counted.
            if (loaderVisible) {
                ((LoaderViewHolder) holder).itemView.setVisibility(View.VISIBLE);
            } else {
                ((LoaderViewHolder) holder).itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Loader rows use the bottom-loader layout; every other type uses the store item layout.
        if (viewType == TYPE_LOADER) {
            view = layoutInflater.inflate(R.layout.item_sticker_bottom_loader, parent, false);
            return new LoaderViewHolder(view);
        }
        view = layoutInflater.inflate(R.layout.layout_store_single_item, parent, false);
        return new PackViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reads the pack at the holder's adapter position; for the loader row that index is past
        // the pack list, so the lookup throws and is caught and logged.
        try {
            if (trackViews) {
                int pos = holder.getAdapterPosition();
                ContentAnalytics.trackGifPackBannerDisplayed(packs.get(pos).getId().intValue(), screenName, sectionName);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Keeps the caller's list by reference and refreshes every row.
     */
    public void setPacks(List<GifPack> packs, String screenName, String sectionName) {
        this.packs = packs;
        this.screenName = screenName;
        this.sectionName = sectionName;
        notifyDataSetChanged();
    }

    /**
     * Neither showLoader nor hideLoader calls notify, so the change in row count appears at the
     * next refresh.
     */
    public void showLoader() {
        this.loaderVisible = true;
        showLoader = 1;
    }

    public void hideLoader() {
        this.loaderVisible = false;
        showLoader = 0;
    }

    /**
     * Adds into the current list, which is the one given to setPacks. Once the total exceeds
     * AppConstants2.MAX_SIZE, only the new range is inserted; for example, 30 packs plus 10 new
     * ones insert 10 rows at index 30. Otherwise all rows are refreshed.
     */
    public void appendPacks(List<GifPack> packs) {
        this.packs.addAll(packs);
        if (this.packs.size() > AppConstants2.MAX_SIZE) notifyItemRangeInserted(this.packs.size() - packs.size(), packs.size());
        else notifyDataSetChanged();
    }


    /**
     * markQueued, markDownloaded and setDownloadState update the map without notifying, so rows
     * change on their next bind.
     */
    public void markQueued(int packId) {
        if (downloadStates != null) {
            downloadStates.put(packId, STATE_QUEUED);
        }
    }

    public void markDownloaded(GifPackDownloadModel downloadModel) {
        if (downloadStates != null && downloadModel != null)
            downloadStates.put(downloadModel.getPackId(), STATE_DONE);
    }

    /**
     * Builds a fresh map, so earlier LOADING or QUEUED entries are dropped and only the listed
     * packs are present, each as DONE.
     */
    public void setDownloadModels(ArrayList<GifPackDownloadModel> downloadModels) {
        this.downloadModels = downloadModels;
        downloadStates = buildStateMap(downloadModels);
    }

    /**
     * Packs missing from the map report STATE_NONE; the map must already exist from
     * setDownloadModels.
     */
    public int getDownloadState(int packId) {
        if (downloadStates.containsKey(packId))
            return downloadStates.get(packId);
        return STATE_NONE;
    }

    public void setTrackViews(boolean trackViews) {
        this.trackViews = trackViews;
    }

    /**
     * Each model's pack id becomes a DONE entry, and repeated ids collapse into one entry.
     */
    private HashMap<Integer, Integer> buildStateMap(ArrayList<GifPackDownloadModel> downloadModels) {
        HashMap<Integer, Integer> states = new HashMap<>();
        for (int i = 0; i < downloadModels.size(); i++) {
            states.put(downloadModels.get(i).getPackId(), STATE_DONE);
        }
        return states;
    }

    public void setDownloadState(int packId, int state) {
        if (downloadStates != null) {
            downloadStates.put(packId, state);
        }
    }

    /**
     * onPackClick fires on a row tap, and onPackDownload fires after the row has been marked
     * LOADING.
     */
    public interface PackActionListener {
        void onPackClick(GifPack pack, int position);

        void onPackDownload(GifPack pack, int position, String screenName, String sectionName);
    }

    /**
     * Of the three state views, the pack bind step keeps exactly one visible.
     */
    public class PackViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView stickerImage;
        private TextView nameText;
        private AppCompatImageView downloadIcon;
        private ThemedProgressBar progressBar;
        private AppCompatImageView downloadedIcon;

        public PackViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.imageView_stickers);
            downloadIcon = itemView.findViewById(R.id.sticker_download);
            nameText = itemView.findViewById(R.id.stickers_name);
            progressBar = itemView.findViewById(R.id.progress_bar);
            downloadedIcon = itemView.findViewById(R.id.sticker_downloaded);
        }
    }

    /**
     * Has no views of its own; the bind step shows or hides the whole item view.
     */
    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        private LoaderViewHolder(View view) {
            super(view);
        }

    }
}
