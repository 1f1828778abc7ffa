/*
 * RecyclerView adapter that holds one category's Appnext ads, keeps at most one ad per app package
 * and binds each ad to an icon-and-title card. The caller sets the index and name through the
 * setters and the display settings through configure. configure must run before binding, because
 * binding reads the context, the placeholder colors and the title pattern. Ads then arrive through
 * addAd, which notifies the view of an insert, or through addAds, which does not.
 */
package com.android.inputmethod.keyboard.appnext.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppCategory extends RecyclerView.Adapter {
    private Context context;
    private List<NativeAd> ads = new ArrayList<>();
    /**
     * -1 means no index has been assigned; while it stays -1, addAd sends no insert notification.
     */
    private int categoryIndex = -1;
    private boolean lightTheme;
    private List<Integer> placeholderColors = new ArrayList<>();
    private Pattern titlePattern = null;
    private String categoryName = "";

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public String getDisplayName(){
        // Undoes two URL escapes for display: "Books%20%26%20Reference" first becomes "Books %26
        // Reference", then "Books And Reference".
        return categoryName.replace("%20", " ").replace("%26", "And");
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getAdCount() {
        return ads.size();
    }

    @Override
    public int getItemCount() {
        return this.ads.size();
    }

    public List<NativeAd> getAds() {
        return ads;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindCardHolder((AppCategoryViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return createCardHolder(viewGroup, i);
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void configure(Context context, boolean lightTheme, List<Integer> placeholderColors, Pattern titlePattern) {
        this.context = context;
        this.lightTheme = lightTheme;
        this.placeholderColors = placeholderColors;
        this.titlePattern = titlePattern;
    }

    /**
     * refBucket records the size before the add. The new ad is appended and the list is
     * deduplicated by package. Because the first occurrence wins, the new ad survives only when
     * its package is new, and it then sits at the last index. Example: with ads for A and B,
     * adding another A leaves the size at 2 and nothing is notified; adding C makes it 3, which is
     * greater than 2, so an insert at 2 is notified.
     */
    public void addAd(NativeAd ad) {
        List<NativeAd> refBucket = new ArrayList<>(this.ads);
        this.ads.add(ad);
        ads = new ArrayList<>(distinctByPackage());
        if (getCategoryIndex() != -1 && ads.size() > refBucket.size()) {
            notifyItemInserted(ads.size() - 1);
        }
        refBucket.clear();
    }

    /**
     * Appends and deduplicates like addAd but sends no change notification, so the caller must
     * notify the adapter itself.
     */
    public void addAds(List<NativeAd> ads) {
        this.ads.addAll(ads);
        this.ads = new ArrayList<NativeAd>(distinctByPackage());
    }

    /**
     * Keeps the first ad seen for each package name and preserves order; later duplicates are
     * dropped, so an existing ad is never replaced by a newer one with the same package.
     */
    private List<NativeAd> distinctByPackage() {
        List<String> packages = new ArrayList<>();
        List<NativeAd> ads = new ArrayList<>();
        for (NativeAd ad : this.ads) {
            if (!packages.contains(ad.getAppPackageName())) {
                ads.add(ad);
                packages.add(ad.getAppPackageName());
            }
        }
        return ads;
    }

    public AppCategoryViewHolder createCardHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_common_card_view, parent, false);
        return new AppCategoryViewHolder(view);
    }

    public void bindCardHolder(AppCategoryViewHolder holder, int position) {
        try {
            // Binding uses the holder's current adapter position rather than the position
            // argument; a negative value means the holder is not tied to an item, so nothing is
            // bound.
            if (holder.getAdapterPosition() < 0) {
                return;
            }

            // Verify adapter position and ads list
            if (holder.getAdapterPosition() < ads.size()) {
                // Set privacy policy visibility
                ads.get(holder.getAdapterPosition()).setPrivacyPolicyVisibility(1);

                // Null check for ads.get()
                NativeAd ad = ads.get(holder.getAdapterPosition());
                if (ad != null) {

                    // Null check for icon URL
                    if (ad.getIconURL() != null) {
                        // The placeholder color cycles through the list by position: with three
                        // colors, position 4 uses index 1.
                        RequestBuilder<Drawable> glideRequest = Glide.with(context)
                                .load(ad.getIconURL())
                                .placeholder(new ColorDrawable(placeholderColors.get(holder.getAdapterPosition() % placeholderColors.size())));
                        glideRequest.into(holder.icon);
                    }

                    // Null check for Ad title
                    if (ad.getAdTitle() != null) {
                        // The title is cut at the start of the first match of the configured
                        // pattern and kept whole if nothing matches; a match at index 0 gives an
                        // empty title.
                        Matcher matcher = titlePattern.matcher(ad.getAdTitle());
                        if (matcher.find()) {
                            holder.title.setText(ad.getAdTitle().subSequence(0, matcher.start()));
                        }else {
                            holder.title.setText(ad.getAdTitle());
                        }
                    }
                    // The dark-theme color is applied only when lightTheme is false; in the light
                    // theme the layout's own color stays.
                    if (!lightTheme) {
                        holder.title.setTextColor(context.getResources().getColor(R.color.my_app_text_color));
                    }
                    // Register clickable views
                    ad.registerClickableViews(holder.adView);

                    // Set native ad view
                    ad.setNativeAdView(holder.adView);
                }
            }
        } catch (Exception e) {
            // A failure while binding, such as a null title pattern when configure was never
            // called, is printed, and the card keeps whatever was set before it.
            e.printStackTrace();
        }
    }



    /**
     * Caches the icon, title and NativeAdView found in layout_app_next_common_card_view.
     */
    public static class AppCategoryViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView icon;
        public TextView title;
        public NativeAdView adView;

        public AppCategoryViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            title = view.findViewById(R.id.app_name);
            adView = view.findViewById(R.id.adView);
        }
    }
}
