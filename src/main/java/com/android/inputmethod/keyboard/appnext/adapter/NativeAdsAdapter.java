/*
 * Shows native ads as icon-and-title tiles after removing repeats of the same app package, or
 * eight colour tiles while there are none. The constructor and setAds both store the given list
 * and then rebuild it with uniqueByPackage, and setAds refreshes the whole list. Binding loads the
 * ad's icon URL through Glide, shortens the title at the first pattern match, then registers the
 * title and icon as the ad's clickable views and attaches the ad to the row's ad view. Tiles use
 * the same colour list for placeholders and empty tiles.
 */
package com.android.inputmethod.keyboard.appnext.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.RoundCornerImageView;
import com.quadarix.bobbleapp.util.BobbleUtils;


import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NativeAdsAdapter extends RecyclerView.Adapter<NativeAdsAdapter.NativeAdViewHolder>{

    private final Context context;
    /**
     * Starts empty, so passing a null list still gives eight placeholder tiles.
     */
    private List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Replaced by the constructor; indexed as position % size, so it must not be empty.
     */
    private List<Integer> colors = new ArrayList<>();
    private final boolean lightTheme;
    /**
     * Where a displayed title ends: text from the first match onward is dropped.
     */
    private final Pattern titlePattern;

    public NativeAdsAdapter(Context context, List<NativeAd> nativeAds, boolean lightTheme,
                            List<Integer> colors, Pattern titlePattern) {
        this.context = context;
        if (nativeAds != null) {
            this.nativeAds = nativeAds;
            // uniqueByPackage reads this.nativeAds, so the field must be set to the new list
            // before this line.
            this.nativeAds = new ArrayList<>(uniqueByPackage());
        }
        this.lightTheme = lightTheme;
        this.colors = colors;
        this.titlePattern = titlePattern;
    }

    /**
     * A null list keeps the current ads, but the view is still fully refreshed.
     */
    public void setAds(List<NativeAd> nativeAds) {
        if (nativeAds != null) {
            this.nativeAds = nativeAds;
            this.nativeAds = new ArrayList<>(uniqueByPackage());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns 8 when there are no ads, so eight colour tiles are shown.
     */
    @Override
    public int getItemCount() {
        // Placeholder tiles while there are no ads
        return nativeAds.size() !=0 ?nativeAds.size():8;
    }

    @Override
    public void onBindViewHolder(@NonNull NativeAdViewHolder holder, int position) {
        bindAdViewHolder(holder, position);
    }

    @NonNull
    @Override
    public NativeAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAdViewHolder(parent,viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public NativeAdViewHolder createAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_single_item_suggested_apps, parent, false);
        return new NativeAdViewHolder(view);
    }

    public void bindAdViewHolder(@NonNull NativeAdViewHolder viewHolder, int position) {
        try {
            // A holder without a current adapter position (-1) is left unbound.
            if(viewHolder.getAdapterPosition() < 0){
                return;
            }
            if (nativeAds.size() == 0) {
                // Glide loads the colour drawable itself, with no icon behind it.
                Glide.with(context).asDrawable().load(new ColorDrawable(colors.get
                        (viewHolder.getAdapterPosition() % colors.size())))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(viewHolder.icon);
            } else if(viewHolder.getAdapterPosition() < nativeAds.size()){
                nativeAds.get(viewHolder.getAdapterPosition()).setPrivacyPolicyVisibility(1);
                if(nativeAds.get(viewHolder.getAdapterPosition()) != null) {
                    if (nativeAds.get(viewHolder.getAdapterPosition()).getIconURL() != null
                            && BobbleUtils.isContextAlive(context)) {
                        Glide.with(context).load(nativeAds.get(viewHolder.getAdapterPosition())
                                .getIconURL())
                                .placeholder(new ColorDrawable(colors.get
                                        (viewHolder.getAdapterPosition() % colors.size())))
                                .into(viewHolder.icon);
                    }
                    if (nativeAds.get(viewHolder.getAdapterPosition()).getAdTitle() != null) {
                        // Title is cut at the first match of the pattern
                        Matcher matcher = titlePattern.matcher(nativeAds.get(viewHolder.getAdapterPosition()).getAdTitle());
                        // With a pattern matching "-", the title "Chess - Free" matches at index
                        // 6, so "Chess " is shown; a match at index 0 shows an empty title.
                        if (matcher.find()) {
                            viewHolder.title.setText(nativeAds.get(viewHolder.getAdapterPosition()).getAdTitle().subSequence(0, matcher.start()));
                        }else
                            viewHolder.title.setText(nativeAds.get(viewHolder.getAdapterPosition()).getAdTitle());
                    }
                    // Outside the light theme, the fixed app text colour is applied. Otherwise the
                    // layout's colour is kept.
                    if(!lightTheme){
                        viewHolder.title.setTextColor(context.getResources().getColor(R.color.my_app_text_color));
                    }
                    // Title and icon are registered before the ad is attached to the row's ad
                    // view, and these calls are what make the tile respond to taps.
                    nativeAds.get(viewHolder.getAdapterPosition()).registerClickableViews(viewHolder.title);
                    nativeAds.get(viewHolder.getAdapterPosition()).registerClickableViews(viewHolder.icon);
                    nativeAds.get(viewHolder.getAdapterPosition()).setNativeAdView(viewHolder.adView);
                }
            }
        } catch (Exception e) {
            // A failure while binding is printed, and the tile keeps its earlier content.
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first ad for each package in list order: packages a, b, a, c give ads for a, b, c.
     * The list search makes this quadratic in the number of ads.
     */
    private List<NativeAd> uniqueByPackage() {
        List<String> appPackages = new ArrayList<>();
        List<NativeAd> filterNativeAds = new ArrayList<>();
        for (NativeAd nativeAd : nativeAds) {
            if (!appPackages.contains(nativeAd.getAppPackageName())) {
                filterNativeAds.add(nativeAd);
                appPackages.add(nativeAd.getAppPackageName());
            }
        }
        return filterNativeAds;
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder{

        public RoundCornerImageView icon;
        public TextView title;
        /**
         * The ad view from the row layout to which the bound ad is attached.
         */
        public NativeAdView adView;

        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            title = itemView.findViewById(R.id.app_name);
            adView = itemView.findViewById(R.id.adView);
        }
    }
}
