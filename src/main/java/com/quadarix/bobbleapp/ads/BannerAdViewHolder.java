/*
 * Hosts an Appnext banner view inside a list item. A colour picked at random from a shuffled
 * placeholder palette fills the slot until a banner view is present; then the view is moved into
 * the layout, centred, and the background made transparent.
 */
package com.quadarix.bobbleapp.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.Utils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class BannerAdViewHolder extends BobbleAdViewHolder {
    private Context context;
    private RelativeLayout bannerLayout;
    private AppConstants2.ShareSource placementLocation;
    private final String adType;
    private List<Integer> placeholderColors = new ArrayList<>();

    public BannerAdViewHolder(Context context, View view, AppConstants2.ShareSource placementLocation, String adType) {
        super(view);
        this.context = context;
        this.placementLocation = placementLocation;
        this.adType = adType;
        bannerLayout = view.findViewById(R.id.banner_ad_layout);

        try {
            // If the colour array cannot be read the list stays empty, and bind then skips the
            // placeholder colour.
            placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }

    public void bind(AdManager adManager, boolean isGlobalSearch) {
        // Hide ad if its global search
        if (isGlobalSearch) {
            // For global search only the background is cleared and no banner is added, even if one
            // is loaded.
            bannerLayout.setBackgroundColor(Color.TRANSPARENT);
            return;
        }

        // Set random color :- remove if ad is available
        if (Utils2.hasItems(placeholderColors)) {
            int colorPosition = new Random().nextInt(placeholderColors.size());
            bannerLayout.setBackgroundColor(placeholderColors.get(colorPosition));
        }

        if (adManager != null && adManager.getBannerView() != null) {
            // A view can have only one parent, and adding one that still has a parent throws
            // IllegalStateException. The shared banner view is therefore detached from its
            // previous holder first.
            if (adManager.getBannerView().getParent() != null) {
                ((ViewGroup) adManager.getBannerView().getParent()).removeView(adManager.getBannerView());
            }
            bannerLayout.addView(adManager.getBannerView());
            // The cast holds because addView gives the child layout params of the RelativeLayout
            // type whenever its own params are of another kind.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adManager.getBannerView().getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            adManager.getBannerView().setLayoutParams(layoutParams);
            bannerLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
