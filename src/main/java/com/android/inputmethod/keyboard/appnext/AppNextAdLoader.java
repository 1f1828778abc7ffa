/*
 * Requests native app-discovery ads from the Appnext SDK for three keyboard surfaces, passes
 * results to UI callbacks and logs analytics for each step. loadSuggestedAds and loadCategoryAds
 * store the caller's callback weakly in callbackRef and give the SDK a
 * CategoryAndSuggestedAdListener, whose events read that field from the enclosing loader.
 * loadHomeAds gives the SDK an EmojiBarAdListener, which keeps its callback in a static weak
 * reference. Each load tags its listener with a placement id, a fresh UUID for category and
 * suggested loads or the caller's requestId for home loads. That id is logged with the request and
 * with every later impression, click and failure, so those events can be matched to their request.
 */
package com.android.inputmethod.keyboard.appnext;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.AdLoader;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics.AdEvents;
import com.quadarix.bobbleapp.util.AdUnitIds;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class AppNextAdLoader {

    /**
     * Replaced on every loadHomeAds call, so this field only ever holds the latest home listener.
     */
    private EmojiBarAdListener emojiBarListener;
    /**
     * Replaced by each suggested or category load, so the loader references only the most recent
     * listener of that kind.
     */
    private CategoryAndSuggestedAdListener categoryListener;
    /**
     * Held weakly so this loader does not keep the UI callback alive; once the callback is
     * collected, loads, impressions and errors from category-type listeners are dropped without
     * notice. Each category or suggested load overwrites it, so overlapping loads on one loader
     * all report to the last callback stored.
     */
    private WeakReference<CategoryAdCallback> callbackRef;

    /**
     * Requests up to 14 suggested-app ads and passes category as the third argument of
     * getAdsByPackage. The listener itself is built with an empty category, so its later events
     * select the suggested-apps ad unit.
     */
    public void loadSuggestedAds(String category, CategoryAdCallback listener) {
        this.callbackRef = new WeakReference<>(listener);
        categoryListener = new CategoryAndSuggestedAdListener("");
        String adUnitId = AdUnitIds.fetchAdUnitId("AppNextSDK", "app_discovery", "app_discovery_suggested_apps", "native", AppConstants2.ShareSource.KEYBOARD);
        // A random UUID used as the placement, so the request, impression, click and error logs
        // for this load share one id.
        String requestId = UUID.randomUUID() + "";
        categoryListener.setPlacement(requestId);
        AdEvents.logAdApiRequestCalled(AdEvents.adTypeSmartSuggestion, "", adUnitId, requestId, "kb_suggestion_ads");
        if (categoryListener != null) {
            AdLoader.getAdsByPackage(
                    BobbleApp.getInstance().getApplicationContext(),
                    adUnitId,
                    category,
                    new NativeAdRequest().setCategories(""),
                    categoryListener, 14
            );
        }
    }

    /**
     * Returns null if no suggested or category load has run on that loader; otherwise it returns a
     * raw-typed reference that may already be cleared.
     */
    public static WeakReference getCallbackRef(AppNextAdLoader nativeAdsLoader) {
        return nativeAdsLoader.callbackRef;
    }

    /**
     * Requests up to 20 ads limited to the given category through setSpecificCategories. The
     * listener keeps the category, so loads, impressions and errors are reported with it and map
     * to the category-apps ad unit; an empty category maps to the suggested-apps unit instead.
     */
    public void loadCategoryAds(CategoryAdCallback listener, String category) {
        this.callbackRef = new WeakReference<>(listener);
        categoryListener = new CategoryAndSuggestedAdListener(category);
        String adUnitId = AdUnitIds.fetchAdUnitId("AppNextSDK", "app_discovery", "app_discovery_category_apps", "native", AppConstants2.ShareSource.KEYBOARD);
        String requestId = UUID.randomUUID() + "";
        categoryListener.setPlacement(requestId);
        AdEvents.logAdApiRequestCalled(AdEvents.adTypeSmartSuggestion, CategoryAndSuggestedAdListener.getCategory(categoryListener), adUnitId, requestId, "kb_suggestion_ads");
        AdLoader.load(
                BobbleApp.getInstance().getApplicationContext(),
                adUnitId,
                new NativeAdRequest().setSpecificCategories(category),
                categoryListener, 20
        );

    }

    /**
     * Requests up to maxAds home ads and uses the caller's requestId as the placement instead of
     * generating one. Unlike the other two loads, the sub-key passed to fetchAdUnitId is empty.
     */
    public void loadHomeAds(String category, int maxAds, AdLoadCallback listener, String requestId) {
        try {
            String adUnitId = AdUnitIds.fetchAdUnitId("AppNextSDK", "app_discovery",
                    "", "native",
                    AppConstants2.ShareSource.KEYBOARD
            );
            emojiBarListener = new EmojiBarAdListener();
            // setCallback writes a static field, so this call also sends the results of any
            // earlier home listener that is still pending to the new callback.
            emojiBarListener.setCallback(listener);
            emojiBarListener.setPlacement(requestId);
            AdEvents.logAdApiRequestCalled(AdEvents.adTypeNone, "", adUnitId, requestId, "kb_home");
            AdLoader.getAdsByPackage(
                    BobbleApp.getInstance().getContext(),
                    adUnitId,
                    category,
                    new NativeAdRequest(),
                    emojiBarListener, maxAds
            );
        } catch (Exception e) {
            // An exception while resolving the ad unit or starting the request is only printed;
            // the callback is never told about it.
            e.printStackTrace();
        }
    }

    /**
     * Handles SDK events for home ads: it logs impressions and clicks against the home ad unit,
     * and forwards valid loads and every error to the shared static callback.
     */
    public static class EmojiBarAdListener extends NativeAdListener {
        public String placement;

        /**
         * Static, so every instance shares it and it holds whatever callback the latest
         * setCallback stored. loadHomeAds is the only user of the private constructor, and it
         * calls setCallback before starting the request, so the field is set before any event
         * arrives.
         */
        private static WeakReference<AdLoadCallback> listenerRef;

        private EmojiBarAdListener() {

        }

        public void setPlacement(String placement) {
            this.placement = placement;
        }

        @Override
        public void adImpression(NativeAd ad) {
            super.adImpression(ad);
            String adUnitId = AdUnitIds.fetchAdUnitId("AppNextSDK", "app_discovery",
                    "", "native", AppConstants2.ShareSource.KEYBOARD);
            // getEnabled chooses both the screen label and the ad type. When it is true, the event
            // is logged as kb_ad_suggestions with the banner type; when false, as kb_home with the
            // none type.
            AdEvents.logAdViewedAppNext(
                    AdEvents.getEnabled() ? "kb_ad_suggestions" : "kb_home",
                    ad.getAppPackageName(),
                    ad.getCategories(),
                    AdEvents.getEnabled() ? AdEvents.adTypeBanner + "" : AdEvents.adTypeNone + "",
                    "",
                    adUnitId,
                    "B",
                    placement
            );
            DebugLog.logError("NativeAdsLoader11", "EmojiBarNativeAdListenerImpl  ---> impression " + ad.getAdTitle());
        }

        @Override
        public void onAdClicked(NativeAd ad) {
            super.onAdClicked(ad);
            String adUnitId = AdUnitIds.fetchAdUnitId("AppNextSDK", "app_discovery",
                    "", "native", AppConstants2.ShareSource.KEYBOARD);

            AdEvents.logAdClicked(
                    AdEvents.getEnabled() ? "kb_ad_suggestions" : "kb_home",
                    ad.getAppPackageName(),
                    ad.getCategories(),
                    AdEvents.getEnabled() ? AdEvents.adTypeBanner + "" : AdEvents.adTypeNone + "",
                    "",
                    adUnitId,
                    "B",
                    placement
            );
        }

        @Override
        public void onAdLoaded(NativeAd ad, AppnextAdCreativeType creativeType) {
            super.onAdLoaded(ad, creativeType);
            // Only ads passing BobbleUtils.isAdValid reach the callback; rejected ads, and ads
            // arriving after the callback is collected, are dropped without logging.
            AdLoadCallback listener = listenerRef.get();
            if (listener != null) {
                if (BobbleUtils.isAdValid(ad)) {
                    DebugLog.logError("NativeAdsLoader", "EmojiBarNativeAdListenerImpl LOAD " + ad.getAppPackageName());
                    listener.onAdLoaded(ad);
                }
            }
        }

        @Override
        public void onError(NativeAd nativeAd, AppnextError appnextError) {
            // The failure is logged before the callback check, so it is recorded even when no
            // callback remains.
            AdEvents.logAdApiRequestFailed("kb_home", placement, appnextError.getErrorMessage());
            super.onError(nativeAd, appnextError);
            AdLoadCallback listener = listenerRef.get();
            if (listener != null) {
                listener.onAdError("", nativeAd, appnextError);
            }
        }

        public void setCallback(AdLoadCallback listener) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    /**
     * An inner class, so its events read callbackRef from the loader that created it. They
     * therefore follow that loader's latest callback rather than one captured at construction.
     */
    public class CategoryAndSuggestedAdListener extends NativeAdListener {
        public String placement;
        /**
         * An empty value means a suggested-apps load; a non-empty value means a category load and
         * selects the category-apps ad unit in the logging below.
         */
        private String category = "";

        public CategoryAndSuggestedAdListener(String category) {
            this.category = category;
        }

        public static String getCategory(CategoryAndSuggestedAdListener listener) {
            return listener.category;
        }

        @Override
        public void adImpression(NativeAd ad) {
            super.adImpression(ad);
            // Impressions are logged only while the callback is alive, whereas onAdClicked logs in
            // every case.
            CategoryAdCallback listener = callbackRef.get();
            if (listener != null) {
                listener.onCategoryAdImpression(category, ad);

                // Example: loadSuggestedAds builds the listener with an empty category, so isEmpty
                // is true and app_discovery_suggested_apps is fetched; loadCategoryAds with a
                // non-empty category fetches app_discovery_category_apps.
                String adUnitId = category.isEmpty() ? AdUnitIds.fetchAdUnitId("AppNextSDK", "app_discovery", "app_discovery_suggested_apps", "native", AppConstants2.ShareSource.KEYBOARD)
                        : AdUnitIds.fetchAdUnitId("AppNextSDK", "app_discovery", "app_discovery_category_apps", "native", AppConstants2.ShareSource.KEYBOARD);
                AdEvents.logAdViewed(
                        AdEvents.getEnabled() ? "kb_ad_suggestions" : "kb_home",
                        ad.getAppPackageName(),
                        ad.getCategories(),
                        "" + AdEvents.adTypeSmartSuggestion,
                        category,
                        adUnitId,
                        placement,
                        "B"
                );
                DebugLog.logError("NativeAdsLoader", "CategoryAndSuggestedAdsListenerImpl impression :--" + ad.getCategories() + "--> " + ad.getAdTitle());
            }
        }

        @Override
        public void onAdClicked(NativeAd ad) {
            super.onAdClicked(ad);
            String adUnitId = category.isEmpty() ? AdUnitIds.fetchAdUnitId("AppNextSDK", "app_discovery", "app_discovery_suggested_apps", "native", AppConstants2.ShareSource.KEYBOARD)
                    : AdUnitIds.fetchAdUnitId("AppNextSDK", "app_discovery", "app_discovery_category_apps", "native", AppConstants2.ShareSource.KEYBOARD);
            AdEvents.logSuggestionAdClicked(
                    ad.getAppPackageName(),
                    ad.getCategories(),
                    AdEvents.adTypeSmartSuggestion + "",
                    category,
                    adUnitId,
                    placement,
                    "B");
        }

        @Override
        public void onAdLoaded(NativeAd ad, AppnextAdCreativeType creativeType) {
            super.onAdLoaded(ad, creativeType);
            CategoryAdCallback listener = callbackRef.get();
            if (listener != null) {
                // Uses the same validity filter as the home listener. The category is passed back
                // so one callback can tell apart ads from different category loads.
                if (BobbleUtils.isAdValid(ad)) {
                    listener.onCategoryAdLoaded(category, ad);
                    DebugLog.logError("NativeAdsLoader", "CategoryAndSuggestedAdsListenerImpl loaded" + category);
                }
            }
        }

        @Override
        public void onError(NativeAd nativeAd, AppnextError appnextError) {
            // Logged first so the failure is recorded even if the callback has been collected.
            AdEvents.logAdApiRequestFailed("kb_ad_suggestions", placement, appnextError.getErrorMessage());
            super.onError(nativeAd, appnextError);
            CategoryAdCallback listener = callbackRef.get();
            if (listener != null) {
                listener.onCategoryAdError(category, nativeAd, appnextError);
                DebugLog.logError("NativeAdsLoader", "CategoryAndSuggestedAdsListenerImpl err" + category);
            }
        }

        public void setPlacement(String placement) {
            this.placement = placement;
        }
    }

    /**
     * Implemented by UI that shows category or suggested ads; each method receives the listener's
     * category, which is empty for suggested loads.
     */
    public interface CategoryAdCallback {
        void onCategoryAdImpression(String category, NativeAd ad);

        void onCategoryAdLoaded(String category, NativeAd ad);

        void onCategoryAdError(String category, NativeAd ad, AppnextError error);
    }

    /**
     * Callback for home loads; EmojiBarAdListener, the caller in this code, always passes an empty
     * string as the category of onAdError.
     */
    public interface AdLoadCallback {
        void onAdLoaded(NativeAd ad);

        void onAdError(String category, NativeAd ad, AppnextError appnextError);
    }
}
