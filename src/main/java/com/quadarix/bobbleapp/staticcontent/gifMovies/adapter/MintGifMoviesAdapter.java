/*
 * Builds the pages of a ViewPager from three sources: an optional search page, an optional recent
 * page and the category list. getHeaderCount and getRecentCount give the offsets that getPackId,
 * isRecentPage and getTabView subtract to find a category. Each instantiateItem call creates a
 * fresh two-column grid; for GIF pages it also starts a network request whose result is appended
 * on the main thread. setSearchQuery and setRecentVisible shift those offsets and call
 * notifyDataSetChanged. Because getItemPosition always answers POSITION_NONE, the pager then
 * rebuilds every page, requests included.
 */
package com.quadarix.bobbleapp.staticcontent.gifMovies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.custom.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.custom.PagerSlidingTabStrip;
import com.quadarix.bobbleapp.staticcontent.common.WrapContentStaggeredGridLayoutManager;
import com.quadarix.bobbleapp.staticcontent.gifMovies.adapter.callback.GifImpressionCallback;
import com.quadarix.bobbleapp.staticcontent.gifMovies.customView.TaggedItemView;
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.api.ContentApi;
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.BuggyLocalModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentMovieGifsModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.response.GifSearchResponse;
import com.quadarix.bobbleapp.staticcontent.gifSetting.pager.GifSettingAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages of the movie-GIF panel: [search page × getHeaderCount()][recent page, unless hidden][one page per
 * category]. The search page looks up the query picked in the search dialog, or else the typed text
 * shown as a removable tag. Each GIF page is a grid of GifMoviesAdapter whose pack id is the
 * category id (-2 for the search page); the recent page reports its impressions under "-3".
 */
public class MintGifMoviesAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    private final Context context;
    private final GifImpressionCallback impressionCallback;
    private final List<RecentMovieGifsModel> recentGifs;
    private final List<BuggyLocalModel> categories;
    private final TaggedItemView.TagRemovedListener tagRemovedListener;
    private final GifSettingAdapter.OnGifActionListener gifActionListener;
    private final String currentText;
    /**
     * Trimmed when set; empty means no query was picked, so the search page falls back to
     * currentText.
     */
    private String searchQuery = "";
    /**
     * True by default; when false the recent page is dropped and every category page moves one
     * position left.
     */
    private boolean recentVisible = true;

    public MintGifMoviesAdapter(Context context, GifImpressionCallback impressionCallback, List<RecentMovieGifsModel> recentGifs,
                                List<BuggyLocalModel> categories, TaggedItemView.TagRemovedListener tagRemovedListener,
                                GifSettingAdapter.OnGifActionListener gifActionListener, String currentText) {
        this.context = context;
        this.impressionCallback = impressionCallback;
        // Null inputs become an empty list or an empty string, so the counts and the recent page
        // never dereference null.
        this.recentGifs = recentGifs == null ? new ArrayList<>() : recentGifs;
        this.categories = categories == null ? new ArrayList<>() : categories;
        this.tagRemovedListener = tagRemovedListener;
        this.gifActionListener = gifActionListener;
        this.currentText = currentText == null ? "" : currentText;
    }

    public void setSearchQuery(String searchQuery) {
        // Whitespace-only input ends up empty, which makes getHeaderQuery return the typed text
        // instead.
        this.searchQuery = searchQuery == null ? "" : searchQuery.trim();
        notifyDataSetChanged();
    }

    public void setRecentVisible(Boolean recentVisible) {
        this.recentVisible = recentVisible;
        notifyDataSetChanged();
    }

    /** Search pages ahead of the recent page: one while a query is set or the typed text's tag is enabled. */
    public int getHeaderCount() {
        // The typed text alone counts only while the tag's cancel flag is on; e.g. query empty,
        // currentText "hello", flag off gives 0, so no search page appears.
        return !searchQuery.isEmpty() || (!currentText.isEmpty() && TaggedItemView.Companion.getCancelEnabled()) ? 1 : 0;
    }

    private int getRecentCount() {
        return recentVisible ? 1 : 0;
    }

    private String getHeaderQuery() {
        return searchQuery.isEmpty() ? currentText : searchQuery;
    }

    @Override
    public int getCount() {
        // E.g. a query, recent shown and four categories give 1 + 1 + 4 = 6 pages.
        return getHeaderCount() + getRecentCount() + categories.size();
    }

    public boolean isRecentPage(int position) {
        // The recent page sits right after the header, at position 0 or 1.
        return recentVisible && position == getHeaderCount();
    }

    /** The category id shown at a page: -2 for the search page, -1 for the recent page. */
    public int getPackId(int position) {
        if (position < getHeaderCount()) {
            return -2;
        }
        if (isRecentPage(position)) {
            return -1;
        }
        // Worked example: header 1, recent 1, categories with ids 12 and 7. Position 2 maps to
        // index 0 and id 12, position 3 to id 7; an index outside the list also yields -1.
        int index = position - getHeaderCount() - getRecentCount();
        return index >= 0 && index < categories.size() ? categories.get(index).value : -1;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the pager treat every existing page as gone on each notifyDataSetChanged, so pages
        // are re-created with the new offsets instead of keeping old positions.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new list for each page; nothing is cached or reused between instantiations.
        CommonEmptyRecyclerView list = new CommonEmptyRecyclerView(context);
        list.setLayoutManager(new WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        if (isRecentPage(position)) {
            list.setAdapter(new RecentPageAdapter());
        } else {
            int packId = getPackId(position);
            GifMoviesAdapter adapter = new GifMoviesAdapter();
            // Starts empty with the page's pack id; -2 marks the search page.
            adapter.setData(new ArrayList<>(), context, true, packId);
            adapter.setShareListener(gifActionListener);
            list.setAdapter(adapter);
            // The loading row stays until the request below succeeds or fails; both paths call
            // hideLoadingItem.
            adapter.scheduleLoadingItem(list);
            // Only the search page queries by text; every other non-recent page loads its category
            // by id.
            Single<GifSearchResponse> request = packId == -2
                    ? ContentApi.searchMovieGifs(getHeaderQuery())
                    : ContentApi.getMovieGifsByCategory(packId);
            // Network work runs on the io scheduler and adapter changes on the main thread; a null
            // response or null gif list appends nothing.
            request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                if (response != null && response.getGifs() != null) {
                    adapter.appendGifs(response.getGifs());
                }
                adapter.hideLoadingItem();
            }, throwable -> adapter.hideLoadingItem());
        }
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // instantiateItem returns the list view itself, so the key handed back here is the view to
        // remove, and isViewFromObject compares by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public View getTabView(int position) {
        // The search tab is a removable tag showing the same query the page searches; removing it
        // is reported to tagRemovedListener.
        if (position < getHeaderCount()) {
            TaggedItemView taggedItemView = new TaggedItemView(context);
            taggedItemView.setListener(tagRemovedListener);
            taggedItemView.setTextInTaggedText(getHeaderQuery());
            return taggedItemView;
        }
        if (isRecentPage(position)) {
            AppCompatImageView icon = new AppCompatImageView(context);
            // Dark icon on a light theme and light icon on a dark one, for contrast.
            icon.setImageResource(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? R.drawable.ic_recent_dark : R.drawable.ic_recent_light);
            icon.setContentDescription(context.getString(R.string.recent_gif));
            return icon;
        }
        TextView title = new TextView(context);
        // Uses the same offset subtraction as getPackId, so the tab title matches the page's
        // category.
        title.setText(categories.get(position - getHeaderCount() - getRecentCount()).title);
        return title;
    }

    /** The recently shared movie GIFs; a tap hands the GIF back, and each one shown sends its impression. */
    private class RecentPageAdapter extends RecyclerView.Adapter<GifMoviesAdapter.GifHolder> {

        @NonNull
        @Override
        public GifMoviesAdapter.GifHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GifMoviesAdapter.GifHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_pagger_gif_movies, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GifMoviesAdapter.GifHolder holder, int position) {
            final RecentMovieGifsModel gif = recentGifs.get(position);
            Glide.with(context).asGif().load(gif.getName()).fitCenter().into(holder.getImageView());
            // The listener is set again on each bind, so a recycled holder reports the GIF it now
            // shows.
            holder.getImageView().setOnClickListener(v -> impressionCallback.onRecentGifClicked(gif));
        }

        @Override
        public void onViewAttachedToWindow(@NonNull GifMoviesAdapter.GifHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Fires on every attach, so a GIF scrolled out and back in reports again. The position
            // can be NO_POSITION (-1) during layout changes, hence the bounds check; GIFs without
            // a preview URL send nothing.
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < recentGifs.size() && recentGifs.get(position).getPreviewUrl() != null) {
                RecentMovieGifsModel gif = recentGifs.get(position);
                impressionCallback.recordRecentImpression("-3", gif.getGifId(), gif.getPreviewUrl());
            }
        }

        @Override
        public int getItemCount() {
            return recentGifs.size();
        }
    }
}
