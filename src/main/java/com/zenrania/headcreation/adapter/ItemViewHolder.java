/*
 * Holds a list row's icon, text and base layout, and applies the colour scheme once in the
 * constructor. When darkTheme is true the text uses 80-percent white on the dark rounded
 * background; otherwise it uses black on the light rounded background.
 */
package com.zenrania.headcreation.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.headcreation.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public AppCompatImageView iconView;
    public AppCompatTextView textView;
    private ConstraintLayout baseLayout;
    private final boolean darkTheme;

    public ItemViewHolder(View view, boolean darkTheme) {
        super(view);
        this.darkTheme = darkTheme;
        this.iconView = view.findViewById(R.id.icon);
        this.textView = view.findViewById(R.id.text);
        this.baseLayout = view.findViewById(R.id.base);
        if (darkTheme) {
            this.textView.setTextColor(androidx.core.content.ContextCompat.getColor(view.getContext(), R.color.EightyPercentWhite));
            this.baseLayout.setBackgroundResource(R.drawable.rectangle_8_dp_dark);
            // The early return keeps the light styling below from overwriting the dark styling.
            return;
        }
        this.textView.setTextColor(androidx.core.content.ContextCompat.getColor(view.getContext(), R.color.black));
        this.baseLayout.setBackgroundResource(R.drawable.rectangle_8_dp);
    }
}
