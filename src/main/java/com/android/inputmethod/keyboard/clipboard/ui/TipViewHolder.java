/*
 * Keeps a tip row's text and title views, looked up once from the inflated item, so the adapter
 * can fill them without searching the layout again.
 */
package com.android.inputmethod.keyboard.clipboard.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;

import kotlin.jvm.internal.Intrinsics;

public final class TipViewHolder extends RecyclerView.ViewHolder {
    private TextView tipsTextView;
    private TextView titleTextView;

    /**
     * Both ids must exist in the item layout. A missing one makes the constructor throw, instead
     * of returning a holder with null fields.
     */
    public TipViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        View tips = itemView.findViewById(R.id.tips_textview);
        Intrinsics.checkNotNullExpressionValue(tips, "itemView.findViewById(R.id.tips_textview)");
        this.tipsTextView = (TextView) tips;
        View title = itemView.findViewById(R.id.tv_title);
        Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.tv_title)");
        this.titleTextView = (TextView) title;
    }

    public final TextView getTipsTextView() {
        return this.tipsTextView;
    }

    public final TextView getTitleTextView() {
        return this.titleTextView;
    }

}
