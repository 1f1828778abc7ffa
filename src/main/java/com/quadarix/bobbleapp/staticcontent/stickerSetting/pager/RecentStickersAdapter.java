package com.quadarix.bobbleapp.staticcontent.stickerSetting.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel1;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the recently shared stickers (the sticker panel's recent page); a tap hands the
 * sticker back to the panel.
 */
public class RecentStickersAdapter extends RecyclerView.Adapter<RecentStickersAdapter.RecentViewHolder> {

    public interface Callback {
        void onRecentStickerSelected(RecentStickersModel1 sticker);

        void onTagSelected(String query);
    }

    private final Context context;
    private final Callback callback;
    private List<RecentStickersModel1> stickers;

    public RecentStickersAdapter(Context context, List<RecentStickersModel1> stickers, Callback callback, boolean keyboardMode) {
        this.context = context;
        this.stickers = stickers == null ? new ArrayList<>() : stickers;
        this.callback = callback;
    }

    public void updateStickers(List<RecentStickersModel1> stickers) {
        this.stickers = stickers == null ? new ArrayList<>() : stickers;
    }

    @NonNull
    @Override
    public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecentViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_single_pagger_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecentViewHolder holder, int position) {
        final RecentStickersModel1 sticker = stickers.get(position);
        Glide.with(context).load(sticker.getStickerUrl()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRecentStickerSelected(sticker);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class RecentViewHolder extends RecyclerView.ViewHolder {
        final AppCompatImageView image;

        RecentViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.sticker_images);
        }
    }
}
