/*
 * Holds a grid cell that only shows a fixed placeholder image, with a shuffled list of placeholder
 * colors loaded at construction.
 */
package com.quadarix.bobbleapp.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.AppConstants2.ShareSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceholderAdViewHolder extends BobbleAdViewHolder {

    private Context context;
    private ImageView placeholderImage;
    private ShareSource adType;
    private String placement;
    /**
     * Empty by default so a failed resource read still leaves a list to shuffle.
     */
    private List<Integer> placeholderColors = new ArrayList<>();

    public PlaceholderAdViewHolder(Context context, View itemView, ShareSource adType, String placement) {
        super(itemView);
        this.context = context;
        this.adType = adType;
        this.placement = placement;
        placeholderImage = (ImageView) itemView.findViewById(R.id.placeholder);
        try {
            // Read failures are printed and swallowed; the shuffle then runs on whatever list is
            // present.
            placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(placeholderColors);

    }

    /**
     * Makes the placeholder image visible, and does nothing when the layout has no placeholder
     * view.
     */
    public void showPlaceholder() {
        if (placeholderImage == null) {
            return;
        }
        placeholderImage.setVisibility(View.VISIBLE);
    }
}
