/*
 * Wraps a given item view in a RecyclerView holder with no extra state.
 */
package com.quadarix.bobbleapp.views.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
