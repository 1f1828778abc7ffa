/*
 * Shows one row per trending search keyword from a TrendsModel and reports taps to a
 * TrendingSearchListener. onCreateViewHolder and onBindViewHolder delegate to
 * createTrendingViewHolder and bindTrend. bindTrend sets the keyword text and a click listener
 * that passes back the text shown in the row.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.staticcontent.stickers.model.trendsModel.Trends;
import com.quadarix.bobbleapp.staticcontent.stickers.model.trendsModel.TrendsModel;

public class TrendingSearchAdapter extends RecyclerView.Adapter {
    private TrendsModel trendsModel;
    private TrendingSearchListener listener;


    public TrendingSearchAdapter(TrendsModel trendsModel){
        this.trendsModel=trendsModel;

    }

    @Override
    public int getItemCount() {
        // The row count follows the trend list of the model given to the constructor; no method
        // replaces that model.
        return trendsModel.getTrends().size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTrend((TrendingViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTrendingViewHolder(parent,viewType);
    }

    public interface TrendingSearchListener{
        void onKeywordClick(String keyword);
    }

    public class TrendingViewHolder extends RecyclerView.ViewHolder{
        public TextView keywordView;
        private TrendingViewHolder(View itemView) {
            super(itemView);
            keywordView=itemView.findViewById(R.id.trending_search);
        }
    }

    public void setListener(TrendingSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The view type argument is not used; every row inflates item_trending_search.
     */
    public TrendingViewHolder createTrendingViewHolder(ViewGroup parent,int i){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.item_trending_search,parent,false);
        return new TrendingViewHolder(view);
    }

    public void bindTrend(final TrendingViewHolder holder, int position){
        // Each trend entry is cast to Trends, so the list must hold only Trends objects.
        holder.keywordView.setText(((Trends) trendsModel.getTrends().get(position)).getKeyword());
        holder.keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is read back from the TextView at tap time. setListener must have
                // been called before any tap, because the listener is used without a null check.
                listener.onKeywordClick(holder.keywordView.getText().toString());
            }
        });
    }
}
