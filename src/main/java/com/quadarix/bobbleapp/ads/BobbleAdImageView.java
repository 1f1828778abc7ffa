package com.quadarix.bobbleapp.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quadarix.bobbleapp.model.NativeRecommendationAd;
import com.quadarix.bobbleapp.util.AppConstants2;

/**
 * Image of a BobbleAPI recommendation. The first time it is drawn with an image, it logs the
 * DISPLAYED impression of its AdManager's recommendation ("banner" or "native"), once per ad.
 */
public class BobbleAdImageView extends AppCompatImageView {
    private AdManager adManager;
    private String type;

    public BobbleAdImageView(Context context) {
        super(context);
    }

    public BobbleAdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdManager(AdManager adManager) {
        this.adManager = adManager;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adManager == null || type == null || getDrawable() == null || !isShown()) return;
        boolean banner = "banner".equals(type);
        NativeRecommendationAd ad = banner ? adManager.getBannerRecommendation() : adManager.getNativeRecommendation();
        if (ad == null || (banner ? adManager.isBannerDisplayed() : adManager.isNativeDisplayed())) return;
        adManager.trackImpression("BobbleAPI", type, banner ? adManager.getBannerRequestId() : adManager.getNativeRequestId(),
                ad.getTitle(), AppConstants2.AdStatus.DISPLAYED, ad.getPreviewResourceType(), ad.getRecommendationIdentifier(), "", ad.getSource());
    }
}
