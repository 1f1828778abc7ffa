/* Stand-in for the Appnext ad SDK (com.appnext.*), which no registry here serves: only the members
 * this project calls. It serves no ads: every load reports "no ad". */
package com.appnext.nativeads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** One native ad. No load delivers one here, so none is ever made. */
public class NativeAd {
    private String adTitle;
    private String adDescription;
    private String appPackageName;
    private String iconURL;
    private String categories;
    private NativeAdListener adListener;
    private NativeAdView nativeAdView;

    NativeAd() {
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getIconURL() {
        return iconURL;
    }

    public String getCategories() {
        return categories;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void setNativeAdView(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    public void registerClickableViews(View view) {
    }

    public void setMediaView(MediaView mediaView) {
    }

    public void setPrivacyPolicyVisibility(int visibility) {
    }

    public void setPrivacyPolicyPosition(int position) {
    }

    public void downloadAndDisplayImage(Context context, ImageView imageView, String url) {
    }

    public void destroy() {
        adListener = null;
        nativeAdView = null;
    }
}
