/*
 * Shows a list of recent GIF models in a RecyclerView, loading each as an animated image into the
 * sticker cell layout, and hands a tapped model to RecentGifListener.
 */
package com.quadarix.bobbleapp.staticcontent.gifSetting.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentGifsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the recently shared GIFs (the GIF panel's recent page); a tap hands the
 * GIF back to the panel.
 */
public class RecentGifsAdapter extends RecyclerView.Adapter<RecentGifsAdapter.RecentViewHolder> {

    public interface RecentGifListener {
        void onRecentGifSelected(RecentGifsModel gif);

    }

    private final Context context;
    private final RecentGifListener callback;
    private List<RecentGifsModel> gifs;

    public RecentGifsAdapter(Context context, List<RecentGifsModel> gifs, RecentGifListener callback, boolean keyboardMode) {
        this.context = context;
        // A null list becomes empty, so getItemCount returns 0 instead of failing.
        this.gifs = gifs == null ? new ArrayList<>() : gifs;
        this.callback = callback;
    }

    public void setRecentGifs(List<RecentGifsModel> gifs) {
        // Null is stored as an empty list, the same rule the constructor applies.
        this.gifs = gifs == null ? new ArrayList<>() : gifs;
    }

    @NonNull
    @Override
    public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecentViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_single_pagger_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecentViewHolder holder, int position) {
        final RecentGifsModel gif = gifs.get(position);
        Glide.with(context).asGif().load(gif.getName()).into(holder.image);
        // Each bind replaces the listener, so a recycled view reports the GIF it now shows; with
        // no callback a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRecentGifSelected(gif);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }

    static class RecentViewHolder extends RecyclerView.ViewHolder {
        final AppCompatImageView image;

        RecentViewHolder(View view) {
            super(view);
            // The image id comes from the sticker cell layout, which this adapter reuses for GIFs.
            image = view.findViewById(R.id.sticker_images);
        }
    }
}
