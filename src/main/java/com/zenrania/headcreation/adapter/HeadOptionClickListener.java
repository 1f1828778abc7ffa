/*
 * Debounced click handler for one option row. On a click it passes that option's id and name to
 * the adapter's onItemSelected callback, and does nothing when no callback is set.
 */
package com.zenrania.headcreation.adapter;

import android.view.View;

import com.zenrania.headcreation.utils.DebouncedClickListener;

import kotlin.jvm.functions.Function2;

public final class HeadOptionClickListener extends DebouncedClickListener {
    public final HeadOptionsAdapter adapter;
    public final ItemViewHolder holder;

    @Override
    public void onSafeClick(View view) {
        Function2 listener = this.adapter.onItemSelected;
        if (listener != null) {
            // The position is read at click time, so a row that has moved since binding reports
            // its current option.
            listener.invoke(this.adapter.options.id(this.holder.getAdapterPosition()), this.adapter.options.name(this.holder.getAdapterPosition()));
        }

    }

    public HeadOptionClickListener(HeadOptionsAdapter adapter, ItemViewHolder holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }
}
