/*
 * Receives a NativeRecommendationAd once it has finished loading.
 */
package com.quadarix.bobbleapp.listeners;

import com.quadarix.bobbleapp.model.NativeRecommendationAd;

public interface NativeAdCallback {
    void onNativeAdLoaded(NativeRecommendationAd nativeAd);
}
