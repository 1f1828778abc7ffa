/* Stand-in for the Appnext ad SDK (com.appnext.*), which no registry here serves: only the members
 * this project calls. It serves no ads: every load reports "no ad". */
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appnext.core.AppnextError;

/** A banner slot. loadAd answers once, on the main thread, with onError "No Ads"; the view stays empty. */
public class BannerView extends FrameLayout {
    private BannerSize bannerSize;
    private String placementId;
    private BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            BannerListener listener = bannerListener;
            if (listener != null) listener.onError(new AppnextError(AppnextError.NO_ADS));
        });
    }

    public void destroy() {
        bannerListener = null;
    }
}
