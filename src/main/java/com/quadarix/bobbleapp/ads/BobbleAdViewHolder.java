package com.quadarix.bobbleapp.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the ad cells (banner, image, native, placeholder) that content lists mix into
 * their rows.
 */
public class BobbleAdViewHolder extends RecyclerView.ViewHolder {
    public BobbleAdViewHolder(View itemView) {
        super(itemView);
    }
}
