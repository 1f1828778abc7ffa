/*
 * Binds one square grid cell that shows a native recommendation's preview image as an ad and opens
 * its click URL in an external viewer. The constructor looks up the cell's views and loads a
 * shuffled list of placeholder colors from resources. bind sizes and tints the cell, then either
 * clears the image or starts a Glide bitmap load into the BobbleAdImageView. That view stays
 * invisible until Glide delivers the bitmap, and the click handler reads the URL from the same
 * AdManager at tap time.
 */
package com.quadarix.bobbleapp.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.AppConstants2.ShareSource;
import com.quadarix.bobbleapp.util.Utils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ImageAdViewHolder2 extends BobbleAdViewHolder {

    private Context context;
    private BobbleAdImageView adImageView;
    private FrameLayout nativeAdLayout;
    private ShareSource adType;
    /**
     * Held weakly so a bound cell does not keep the listener alive after its owner is gone.
     */
    private WeakReference<AdListener> listener;
    private String placement;
    /**
     * Starts empty so that, if reading the color array fails, the shuffle and hasItems checks see
     * an empty list rather than null.
     */
    private List<Integer> placeholderColors = new ArrayList<>();

    public ImageAdViewHolder2(Context context, View itemView, ShareSource adType, String placement, AdListener listener) {
        super(itemView);

        this.context = context;
        this.adType = adType;
        this.placement = placement;
        this.listener = new WeakReference<>(listener);
        nativeAdLayout = itemView.findViewById(R.id.native_ad_layout);
        adImageView = itemView.findViewById(R.id.itemImageView);

        try {
            placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }

    public void bind(final AdManager adManager, int viewSize, int spaceDecoration) {
        // Picks a random index in [0, size): with 5 colors and nextInt returning 3, 3 % 5 keeps
        // index 3; with no colors it falls back to 0.
        int mod = Utils2.hasItems(placeholderColors) ? new Random().nextInt(placeholderColors.size()) : 0;
        ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).setMargins(spaceDecoration,spaceDecoration,spaceDecoration,spaceDecoration);
        if(nativeAdLayout!=null&&Utils2.hasItems(placeholderColors))nativeAdLayout.setBackgroundColor(placeholderColors.get(mod % placeholderColors.size()));
        // Without the ad container nothing below can be sized, so binding stops after the margin
        // step.
        if(nativeAdLayout==null) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) nativeAdLayout.getLayoutParams();
        lp.height = viewSize;
        lp.width = viewSize;
        nativeAdLayout.setLayoutParams(lp);
        // A missing manager or recommendation leaves an empty square showing only its background
        // color.
        if (adManager == null || adManager.getNativeRecommendation() == null) {
            adImageView.setImageBitmap(null);
            return;
        }
        // INVISIBLE rather than GONE keeps the square's space while the bitmap loads.
        adImageView.setVisibility(View.INVISIBLE);
        adImageView.setAdManager(adManager);
        adImageView.setType("native");
        // Load the preview over a placeholder color; the view is shown once the bitmap is ready
        if(BobbleUtils.isContextAlive(context))Glide.with(context)
                .asBitmap().load(adManager.getNativeRecommendation().getPreviewResourceURL())
                .placeholder(new ColorDrawable(placeholderColors.get(mod % placeholderColors.size()))).centerCrop()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure on its target as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        getAdImageView(ImageAdViewHolder2.this).setImageBitmap(resource);
                        getAdImageView(ImageAdViewHolder2.this).setVisibility(View.VISIBLE);
                        return true;
                    }
                }).into(adImageView);
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clickUrl = adManager.getNativeRecommendation().getClickURL();
                // A null or empty click URL makes the tap do nothing.
                if (clickUrl == null || TextUtils.isEmpty(clickUrl)) return;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(clickUrl));
                // NEW_TASK lets startActivity work when the stored context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext(ImageAdViewHolder2.this).startActivity(intent);
            }


        });

    }


    /**
     * Static accessors give the anonymous listeners the holder's context and image view.
     */
    public static Context getContext(ImageAdViewHolder2 holder) {
        return holder.context;
    }

    public static BobbleAdImageView getAdImageView(ImageAdViewHolder2 holder) {
        return holder.adImageView;
    }
}
