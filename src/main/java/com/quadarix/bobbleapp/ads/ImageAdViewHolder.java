/*
 * Shows a BobbleAPI banner recommendation as a rounded image inside a list item. A coloured
 * placeholder appears while Glide loads the preview, and a click opens the recommendation's click
 * URL in whichever app handles it. The ad manager passed to bind supplies both the recommendation
 * and the request id used when logging the click.
 */
package com.quadarix.bobbleapp.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.Utils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ImageAdViewHolder extends BobbleAdViewHolder {
    private final BobbleAdImageView imageView;
    private final ImageView placeholderView;
    private final AppConstants2.ShareSource placementLocation;
    private final String adType;
    private final Context context;
    private final WeakReference<AdListener> listener;
    private List<Integer> placeholderColors = new ArrayList<>();

    public ImageAdViewHolder(Context context, View view, AppConstants2.ShareSource placementLocation, String adType, AdListener listener) {
        super(view);
        this.context = context;
        this.placementLocation = placementLocation;
        this.adType = adType;
        this.listener = new WeakReference<>(listener);
        imageView = (BobbleAdImageView) view.findViewById(R.id.itemImageView);
        placeholderView = (ImageView) view.findViewById(R.id.placeholder);

        try {
            // A failed resource read leaves the palette empty, and bind then skips colouring the
            // placeholder.
            placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();

        }
        Collections.shuffle(placeholderColors);
    }

    public void bind(AdManager adManager, boolean isGlobalSearch) {
        // Hide ad if its global search
        if (isGlobalSearch) {
            // For global search both the image and the placeholder are removed from layout, and
            // the earlier bitmap and click listener are kept.
            imageView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.GONE);
            return;
        }

        // The image view receives the manager and the "banner" type before the null check, so it
        // sees them even when the ad is hidden.
        imageView.setAdManager(adManager);
        imageView.setType("banner");
        // With no recommendation the bitmap and click listener are cleared and both views hidden.
        if (adManager == null || adManager.getBannerRecommendation() == null) {
            imageView.setImageBitmap(null);
            imageView.setOnClickListener(null);
            imageView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.GONE);
        } else {
            if (Utils2.hasItems(placeholderColors)) {
                int colorPosition = new Random().nextInt(placeholderColors.size());
                placeholderView.setBackgroundColor(placeholderColors.get(colorPosition));
            }

            // INVISIBLE keeps the image's space in the layout while the placeholder shows. The
            // placeholder is swapped out only once a bitmap arrives.
            imageView.setVisibility(View.INVISIBLE);
            placeholderView.setVisibility(View.VISIBLE);

            // With a dead context no load starts, so the placeholder stays visible; the click
            // listener is still attached.
            if (BobbleUtils.isContextAlive(context)) {
                RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context)
                        .asBitmap()
                        .load(adManager.getBannerRecommendation().getPreviewResourceURL()).centerCrop();

                // The corner radius is 5 dp converted to pixels for this screen density.
                RoundedCorners rc = new RoundedCorners(DisplayUtils.dpToPx(5, context));
                bitmapRequestBuilder.apply(new RequestOptions().transform(rc))
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                imageView.setImageBitmap(bitmap);
                                imageView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

                                imageView.setVisibility(View.VISIBLE);
                                placeholderView.setVisibility(View.GONE);
                                return true;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The recommendation is read when the click happens, not at bind time, so it
                    // reflects the manager's current banner recommendation.
                    String clickUrl = adManager.getBannerRecommendation().getClickURL();
                    // A null or empty click URL makes the click do nothing and log nothing.
                    if (clickUrl != null && !TextUtils.isEmpty(clickUrl)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(clickUrl));
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context
                        // that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Logged only after startActivity succeeds, so a URL with no handling app
                        // is not recorded as a click. The request id goes in as title,
                        // the recommendation title as source, and its source as sourceApp.
                        adManager.trackImpression("BobbleAPI", "banner", adManager.getBannerRequestId(), adManager.getBannerRecommendation().getTitle(), AppConstants2.AdStatus.CLICKED, adManager.getBannerRecommendation().getPreviewResourceType(), adManager.getBannerRecommendation().getRecommendationIdentifier(), "", adManager.getBannerRecommendation().getSource());
                    }
                }
            });

        }
    }
}
