/*
 * RecyclerView adapter that shows up to four Appnext native ads as cards with an icon, a title and
 * a description. The ads list is stored as passed, not copied, so the item count follows later
 * changes to the caller's list, capped at four, although this adapter sends no change notification
 * itself. The theme is read once at construction. Binding recolors cards for the dark theme, fills
 * in the texts and icon, then attaches the ad to its NativeAdView and registers that view for
 * clicks.
 */
package com.android.inputmethod.keyboard.appnext.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.RoundCornerImageView;
import com.quadarix.bobbleapp.util.BobbleUtils;

import app.helpers.AppUtils;

import java.util.List;

public class NativeAdAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Captured once, so a theme change after construction does not affect this adapter.
     */
    private final boolean lightTheme;
    private final List<NativeAd> ads;
    private final List<Integer> placeholderColors;

    public NativeAdAdapter(Context context, List<NativeAd> ads, List<Integer> placeholderColors) {
        this.context = context;
        this.ads = ads;
        this.lightTheme = AppUtils.isLightThemeEnabled();
        this.placeholderColors = placeholderColors;
    }

    @Override
    public int getItemCount() {
        // Caps the grid at four cards: with six ads, only indices 0 to 3 are ever bound.
        return Math.min(this.ads.size(), 4);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindAdHolder((NativeAdViewHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createAdHolder(viewGroup, i);
    }

    public NativeAdAdapter.NativeAdViewHolder createAdHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_ad_list, parent, false);
        return new NativeAdViewHolder(view);
    }

    /**
     * Dark-theme colors are set before the position check, so a holder that receives no ad content
     * is still recolored.
     */
    public void bindAdHolder(NativeAdViewHolder nativeAdViewHolder, int position) {
        try {
            if (!lightTheme) {
                nativeAdViewHolder.cardContainer.setCardBackgroundColor(context.getResources().getColor(R.color.next_app_bottom_menu));
                nativeAdViewHolder.title.setTextColor(context.getResources().getColor(R.color.title_text_color));
                nativeAdViewHolder.description.setTextColor(context.getResources().getColor(R.color.sub_title_text_color));
            }

            // Verify adapter position and ads list
            if (nativeAdViewHolder.getAdapterPosition() >= 0 && nativeAdViewHolder.getAdapterPosition() < ads.size()) {
                // Uses the holder's current adapter position, not the position argument, and skips
                // the content when that position is -1 or past the end of the list.
                if (ads.get(nativeAdViewHolder.getAdapterPosition()) != null) {
                    if (ads.get(nativeAdViewHolder.getAdapterPosition()) != null) {
                        // Null check for Ad title
                        if (ads.get(nativeAdViewHolder.getAdapterPosition()).getAdTitle() != null) {
                            // A null title or description is replaced with an empty string, so a
                            // recycled card does not keep the previous ad's text.
                            nativeAdViewHolder.title.setText(ads.get(nativeAdViewHolder.getAdapterPosition()).getAdTitle());
                        } else {
                            nativeAdViewHolder.title.setText("");
                        }
                        // Null check for Ad description
                        if (ads.get(nativeAdViewHolder.getAdapterPosition()).getAdDescription() != null) {
                            nativeAdViewHolder.description.setText(ads.get(nativeAdViewHolder.getAdapterPosition()).getAdDescription());
                        } else {
                            nativeAdViewHolder.description.setText("");
                        }
                        ads.get(nativeAdViewHolder.getAdapterPosition()).setPrivacyPolicyVisibility(1);
                        // Null check for icon URL
                        if (ads.get(nativeAdViewHolder.getAdapterPosition()).getIconURL() != null) {
                            // Glide is called only while the context is alive; otherwise the icon
                            // keeps whatever it showed before.
                            if (BobbleUtils.isContextAlive(context)) {
                                RequestBuilder<Drawable> glideRequest = Glide.with(context)
                                        .load(ads.get(nativeAdViewHolder.getAdapterPosition()).getIconURL())
                                        .placeholder(new ColorDrawable(placeholderColors.get(0 % placeholderColors.size())));
                                glideRequest.into(nativeAdViewHolder.icon);
                            }
                        } else {
                            // With no icon URL, any pending Glide load on the view is cancelled
                            // and the image is cleared, so a recycled card does not show the
                            // previous ad's icon.
                            if (BobbleUtils.isContextAlive(context)) {
                                Glide.with(context).clear(nativeAdViewHolder.icon);
                            }
                            nativeAdViewHolder.icon.setImageDrawable(null);
                        }
                        // The ad is bound to its view before its clickable views are registered.
                        ads.get(nativeAdViewHolder.getAdapterPosition()).setNativeAdView(nativeAdViewHolder.adView);
                        ads.get(nativeAdViewHolder.getAdapterPosition()).registerClickableViews(nativeAdViewHolder.adView);
                    }
                }
            }
        } catch (Exception e) {
            // An exception during binding is printed, and the card keeps whatever was set before
            // the failure.
            e.printStackTrace();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        attachHolder((NativeAdViewHolder) viewHolder);
    }

    /**
     * Delegates straight to the base onViewAttachedToWindow; nothing specific to a holder happens
     * on attach.
     */
    public void attachHolder(NativeAdViewHolder nativeAdViewHolder) {
        super.onViewAttachedToWindow(nativeAdViewHolder);
    }

    /**
     * Caches views from layout_app_next_ad_list; cardContainer is recolored for the dark theme,
     * and adView is the view each ad is bound to and registered on for clicks.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView icon;
        public TextView title;
        public TextView description;
        public CardView installButton;
        public CardView cardContainer;
        public NativeAdView adView;

        public NativeAdViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            title = view.findViewById(R.id.app_name);
            description = view.findViewById(R.id.app_detail);
            installButton = view.findViewById(R.id.btn_install);
            cardContainer = view.findViewById(R.id.card_container);
            adView = view.findViewById(R.id.ad_view);
        }
    }
}
