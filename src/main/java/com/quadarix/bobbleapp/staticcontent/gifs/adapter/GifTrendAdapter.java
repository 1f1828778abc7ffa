/*
 * Shows the trending search terms of a GifTrendModel as a list of text rows, one row per trend. A
 * tap on a row passes that row's displayed text to the TrendClickListener as a search query.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifTrendsModel.GifTrendModel;

public class GifTrendAdapter extends RecyclerView.Adapter {

    private TrendClickListener listener;
    private GifTrendModel trendModel;

    public GifTrendAdapter(GifTrendModel trendModel) {
        this.trendModel = trendModel;
    }

    @Override
    public int getItemCount() {
        // One row per trend, so the model and its trend list must both exist when the list is laid
        // out.
        return trendModel.getTrends().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTrend((TrendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The int passed here is the view type, which is always the default because every row uses
        // the same layout.
        return createTrendViewHolder(parent, position);
    }

    public void setListener(TrendClickListener listener) {
        this.listener = listener;
    }

    public TrendViewHolder createTrendViewHolder(ViewGroup parent, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_trending_search, parent, false);

        return new TrendViewHolder(view);
    }

    public void bindTrend(final TrendViewHolder holder, int position) {

        // Shows the trend's term, and the click handler later reads back this same text.
        holder.trendText.setText(trendModel.getTrends().get(position).getTerm());
        holder.trendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the text on screen at tap time rather than looking up the model;
                // setListener must have been called before any tap.
                listener.onTrendClick(holder.trendText.getText().toString());
            }
        });
    }

    /**
     * Holds only the trend text view, which both shows the term and receives taps.
     */
    public class TrendViewHolder extends RecyclerView.ViewHolder {
        public TextView trendText;

        private TrendViewHolder(View view) {
            super(view);
            trendText = view.findViewById(R.id.trending_search);
        }

    }

    public interface TrendClickListener {
        void onTrendClick(String searchQuery);
    }
}
