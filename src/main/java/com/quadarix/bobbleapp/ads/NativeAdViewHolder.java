/*
 * Binds one square grid cell that shows either a colored placeholder or a NativeAd with icon,
 * headline and muted media. bind always resets the cell to the placeholder first. Then, only when
 * the AdManager has a native ad, it sizes the ad container, scales the icon and headline by ad
 * type and placement, swaps visibility, and hands the ad to bindNativeAd. bindNativeAd fills the
 * views from the ad and registers the NativeAdView so the ad handles its own clicks.
 */
package com.quadarix.bobbleapp.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.appnext.nativeads.MediaView;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.AppConstants2.ShareSource;
import com.quadarix.bobbleapp.util.Utils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NativeAdViewHolder extends BobbleAdViewHolder {

    private Context context;
    private NativeAdView adView;
    private ImageView adIcon;
    private AppCompatTextView adHeadline;
    private com.appnext.nativeads.MediaView adMedia;
    private FrameLayout placeholderLayout;
    private RelativeLayout nativeAdLayout;
    private ShareSource adType;
    private String placement;
    private List<Integer> placeholderColors = new ArrayList<>();

    public NativeAdViewHolder(Context context, View itemView, ShareSource adType, String placement) {
        super(itemView);
        this.context = context;
        this.adType = adType;
        this.placement = placement;
        nativeAdLayout = itemView.findViewById(R.id.nativeAdLayout);
        placeholderLayout = itemView.findViewById(R.id.placeholderAdlayout);
        adView = itemView.findViewById(R.id.ad_view);
        adIcon = itemView.findViewById(R.id.ad_icon);
        adHeadline = itemView.findViewById(R.id.ad_headline);
        adMedia = (MediaView) itemView.findViewById(R.id.ad_media);
        try {
            placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }

    public void bind(AdManager adManager, int viewSize, int spaceDecoration) {
        // Random index within the shuffled colors: with 6 colors and nextInt returning 4 the index
        // is 4; it is 0 when the list is empty.
        int mod = Utils2.hasItems(placeholderColors) ? new Random().nextInt(placeholderColors.size()) : 0;
         ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).setMargins(spaceDecoration,spaceDecoration,spaceDecoration,spaceDecoration);
        // The placeholder is only tinted and sized to viewSize by viewSize when colors were
        // loaded.
        if (Utils2.hasItems(placeholderColors)) {
            placeholderLayout.setBackgroundColor(placeholderColors.get(mod % placeholderColors.size()));
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) placeholderLayout.getLayoutParams();
            lp.width = viewSize;
            lp.height = viewSize;
            placeholderLayout.setLayoutParams(lp);
        }
        // Resetting to the placeholder first means a recycled cell never keeps showing an old ad
        // when the new manager has none.
        placeholderLayout.setVisibility(View.VISIBLE); nativeAdLayout.setVisibility(View.GONE);
        if(adManager==null||adManager.getNativeAd()==null||placeholderLayout==null||nativeAdLayout==null) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) nativeAdLayout.getLayoutParams();
        // A non-positive viewSize keeps the container's existing layout size.
        if (viewSize > 0) {
            lp.width = viewSize;
            lp.height = viewSize;
        }
        nativeAdLayout.setLayoutParams(lp);
        if (adIcon != null) {
            ViewGroup.LayoutParams iconLP = adIcon.getLayoutParams();
            // APP ads get a 24dp icon and a two-line headline. Other ads get a one-line headline:
            // the suggestion_drawer placement uses a 12dp icon and 10sp text, and any other
            // placement uses a 14dp icon.
            if (adType == ShareSource.APP) {
                iconLP.width = DisplayUtils.dpToPx(24.0f, context);
                iconLP.height = DisplayUtils.dpToPx(24.0f, context);
                adHeadline.setMaxLines(2);
            } else {
                if (placement.equalsIgnoreCase("suggestion_drawer")) {
                    iconLP.width = DisplayUtils.dpToPx(12.0f, context);
                    iconLP.height = DisplayUtils.dpToPx(12.0f, context);
                    adHeadline.setMaxLines(1);
                    adHeadline.setTextSize(10);
                } else {
                    iconLP.width = DisplayUtils.dpToPx(14.0f, context);
                    iconLP.height = DisplayUtils.dpToPx(14.0f, context);
                    adHeadline.setMaxLines(1);
                }
            }
            adIcon.setLayoutParams(iconLP);
        }
        // Visibility is swapped only here, so every early return above leaves the placeholder
        // showing.
        placeholderLayout.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.VISIBLE);
        bindNativeAd(adManager.getNativeAd(), adView);
    }

    private void bindNativeAd(NativeAd ad, NativeAdView nativeAdView) {
        // Each view is filled only if it exists in the inflated layout; the ad library fetches the
        // icon from the ad's icon URL.
        if(adIcon!=null)ad.downloadAndDisplayImage(context, adIcon, ad.getIconURL());
        if(adHeadline!=null)adHeadline.setText(ad.getAdTitle());
        if (adMedia != null) {
            // Media is muted before it is attached to the ad.
            adMedia.setMute(true);
            ad.setMediaView(adMedia);
        }
        // Registers the whole NativeAdView as clickable and attaches it to the ad, so the ad
        // rather than this holder handles clicks.
        ad.registerClickableViews(nativeAdView);
        ad.setNativeAdView(nativeAdView);
    }
}
