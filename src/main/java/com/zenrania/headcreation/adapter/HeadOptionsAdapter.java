/*
 * Lists head options, each row showing an icon and a name taken from the options data. Each row
 * gets a click handler that reports the option's id and name through onItemSelected. The adapter
 * starts with empty options and no callback, and both are public fields that callers can replace.
 */
package com.zenrania.headcreation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.model.HeadOptionsData;

import kotlin.jvm.functions.Function2;

public final class HeadOptionsAdapter extends RecyclerView.Adapter {
    /**
     * Replacing this field does not redraw the list by itself; RecyclerView needs a notify call
     * after a data change.
     */
    public HeadOptionsData options;
    private final Context context;
    public Function2<? super String, ? super String, ? extends Object> onItemSelected;
    private final boolean darkTheme;
    private final boolean fullWidth;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and attached to no parent, so the layout params can
        // be adjusted before the holder is built.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_s2_icon, parent, false);
        if (this.fullWidth) {
            // MATCH_PARENT stretches each item to the list width.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        return new ItemViewHolder(view, this.darkTheme);
    }

    @Override
    public int getItemCount() {
        // The row count follows options.size(), so the empty default shows no rows.
        return this.options.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder)viewHolder;
        holder.iconView.setImageResource(this.options.icon(position));
        holder.textView.setText(this.options.name(position));
        // A new listener is attached on every bind. It reads the holder position when clicked
        // rather than capturing the bound position.
        viewHolder.itemView.setOnClickListener(new HeadOptionClickListener(this, holder));
    }

    public HeadOptionsAdapter(Context context, boolean darkTheme, boolean fullWidth) {
        super();
        this.context = context;
        this.darkTheme = darkTheme;
        this.fullWidth = fullWidth;
        this.options = HeadOptionsData.Companion.empty();
        this.onItemSelected = null;
    }

}
