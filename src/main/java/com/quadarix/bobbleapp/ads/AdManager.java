/*
 * Picks one of two ad providers, the Appnext SDK or the BobbleAPI recommendation endpoint reached
 * through NetworkApi, for a native slot and for a banner slot. It then requests the ad from the
 * chosen provider and reports each stage to a weakly held listener and to the event logger.
 * initAds stores the placement, ad type and content ids, then runs a weighted random draw over
 * stored preference weights for each slot it is asked for. Each request method makes a fresh
 * request id and attaches callbacks that store the loaded ad or recommendation and notify the
 * listener. View holders read results through the getters, and release destroys the SDK objects
 * and clears the state.
 */
package com.quadarix.bobbleapp.ads;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.AdLoader;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.bigmoji.NetworkApi;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.listeners.NativeAdCallback;
import com.quadarix.bobbleapp.model.NativeRecommendationAd;
import com.quadarix.bobbleapp.util.AdUnitIds;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.Utils2;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One instance serves one placement; the native and banner slots keep separate provider, request
 * id, loaded result and displayed flag.
 */
public class AdManager {
    private String adType;
    private AppConstants2.ShareSource placementLocation;
    /**
     * initAds fills this and primaryId from adType: "stickers" sets primaryId, "gifs" sets
     * secondaryId, and -1 marks the id that does not apply.
     */
    private long secondaryId;
    private long primaryId;
    private String placementId;
    private AppConstants2.AdProvider bannerDistributorType = AppConstants2.AdProvider.NONE;
    private AppConstants2.AdProvider nativeDistributorType = AppConstants2.AdProvider.NONE;
    private NativeAd nativeAd;
    /**
     * Held weakly so a pending ad callback does not keep the listening screen alive. Every
     * callback checks both the reference and its referent, and release sets the reference itself
     * to null.
     */
    private WeakReference<AdManagerListener> listener;
    private BannerView bannerView;
    private NativeRecommendationAd nativeRecommendation;
    private NativeRecommendationAd bannerRecommendation;
    private String nativeRequestId;
    private String bannerRequestId;
    /**
     * Set by trackImpression when a DISPLAYED event is logged for that format and never cleared
     * afterwards, not even by release.
     */
    private boolean nativeDisplayed = false;
    private boolean bannerDisplayed = false;

    /**
     * Either flag may be false, so a caller can ask for just one slot. With both false nothing is
     * requested and no listener callback fires.
     */
    private void pickDistributors(boolean pickNative, boolean pickBanner) {

        if (pickNative) {
            pickNativeDistributor();
        }
        if (pickBanner) {
            pickBannerDistributor();
        }
    }

    private void pickNativeDistributor() {
        // Gives a value from 1 to 100 inclusive, matched against the percentage weights below.
        int randomNumber = new Random().nextInt(100) + 1;

        int appnextConfig = 0, totalWeight = 100, bobbleApiConfig = 0;

        // When the Appnext SDK is switched off in preferences its weight stays 0, so only
        // BobbleAPI can be chosen.
        if (Utils2.toBoolean(BobbleApp.getInstance().getBobblePrefs().isAppNextSdkEnabled().get())) {
            appnextConfig = BobbleApp.getInstance().getBobblePrefs().getDistribution("AppNextSDK", adType, "native", placementLocation).get();
        }

        bobbleApiConfig = BobbleApp.getInstance().getBobblePrefs().getDistribution("BobbleAPI", adType, "native", placementLocation).get();

        // Any nonzero BobbleAPI weight is replaced by the remainder of 100. For example, Appnext
        // 30 and BobbleAPI 50 become 30 and 70, so the two always add up to 100 when both are set.
        if (bobbleApiConfig != 0) {
            bobbleApiConfig = 100 - appnextConfig;
        }

        // With both weights zero the native slot returns quietly and keeps NONE; unlike the banner
        // path, no listener callback is sent.
        if (bobbleApiConfig == 0 && appnextConfig == 0) {
            return;
        }

        // Worked example: Appnext 30 with BobbleAPI turned to 70 gives a total of 100; a draw of 1
        // to 30 picks APPNEXT and 31 to 100 picks BOBBLE_API. With Appnext 40 and BobbleAPI 0 the
        // total is 40, so a draw of 41 to 100 leaves the type unchanged.
        totalWeight = appnextConfig + bobbleApiConfig;
        if (randomNumber <= appnextConfig) {
            this.nativeDistributorType = AppConstants2.AdProvider.APPNEXT;
        } else if (randomNumber > appnextConfig && randomNumber <= (totalWeight)) {
            this.nativeDistributorType = AppConstants2.AdProvider.BOBBLE_API;
        }

        // A type still at NONE matches neither branch in requestNativeByType, so no request is
        // sent.
        requestNativeByType(nativeDistributorType);
    }

    private void pickBannerDistributor() {
        int randomNumber = new Random().nextInt(100) + 1;

        int appnextConfig = 0, totalWeight = 100, bobbleApiConfig = 0;

        if (Utils2.toBoolean(BobbleApp.getInstance().getBobblePrefs().isAppNextSdkEnabled().get())) {
            appnextConfig = BobbleApp.getInstance().getBobblePrefs().getDistribution("AppNextSDK", adType, "banner", placementLocation).get();
        }

        bobbleApiConfig = BobbleApp.getInstance().getBobblePrefs().getDistribution("BobbleAPI", adType, "banner", placementLocation).get();

        // Same weight rule as the native slot: a nonzero BobbleAPI weight becomes 100 minus the
        // Appnext weight.
        if (bobbleApiConfig != 0) {
            bobbleApiConfig = 100 - appnextConfig;
        }

        // Here the banner slot does notify, sending onBannerRequested followed at once by
        // onBannerFailed, so the listener sees a finished request even though none was made.
        if (bobbleApiConfig == 0 && appnextConfig == 0) {
            this.bannerDistributorType = AppConstants2.AdProvider.NONE;
            if (this.listener != null && this.listener.get() != null) {
                this.listener.get().onBannerRequested(this);
                this.listener.get().onBannerFailed(this);
            }
            return;
        }

        totalWeight = appnextConfig + bobbleApiConfig;
        if (randomNumber <= appnextConfig) {
            this.bannerDistributorType = AppConstants2.AdProvider.APPNEXT;
        } else if (randomNumber > appnextConfig && randomNumber <= (totalWeight)) {
            this.bannerDistributorType = AppConstants2.AdProvider.BOBBLE_API;
        }

        requestBannerByType(bannerDistributorType);
    }

    private void requestAppnextNative() {
        if (this.listener != null && this.listener.get() != null) {
            this.listener.get().onNativeRequested(this);
        }
        // A new id is set before the REQUESTED event so that event and the later callbacks carry
        // the same id. The callbacks read the field when they run, so a newer request overwrites
        // the id they report.
        this.setNativeRequestId(UUID.randomUUID().toString());
        trackImpression("AppNextSDK", "native", this.getNativeRequestId(), "", AppConstants2.AdStatus.REQUESTED, "", "", "", null);
        NativeAdRequest adsRequest = new NativeAdRequest();
        // Static creatives only, with every caching option enabled; the postback and categories
        // are left empty.
        adsRequest.setCreativeType(NativeAdRequest.CreativeType.STATIC_ONLY);
        adsRequest.setCachingPolicy(NativeAdRequest.CachingPolicy.ALL);
        adsRequest.setPostback("");
        adsRequest.setCategories("");
        AdLoader.load(BobbleApp.getInstance().getApplicationContext(), getAppnextNativePlacementId(), adsRequest, new NativeAdListener() {
            @Override
            public void adImpression(NativeAd nativeAd) {
                super.adImpression(nativeAd);
                trackImpression("AppNextSDK", "native", getNativeRequestId(), "", AppConstants2.AdStatus.DISPLAYED, "", "", "", null);
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                super.onAdClicked(nativeAd);
                trackImpression("AppNextSDK", "native", getNativeRequestId(), "", AppConstants2.AdStatus.CLICKED, "", "", "", null);
            }

            @Override
            public void onAdLoaded(NativeAd nativeAd, AppnextAdCreativeType appnextAdCreativeType) {
                super.onAdLoaded(nativeAd, appnextAdCreativeType);
                // A newly delivered ad replaces the stored one, and the old one is destroyed
                // first, unless the SDK handed back the same object.
                if (AdManager.this.nativeAd != null && AdManager.this.nativeAd != nativeAd) {
                    AdManager.this.nativeAd.destroy();
                }
                AdManager.this.nativeAd = nativeAd;

                // RECEIVED is logged only while a listener is still attached, so a load that
                // arrives after the screen has gone is neither reported nor logged.
                if (AdManager.this.listener != null && AdManager.this.listener.get() != null) {
                    AdManager.this.listener.get().onNativeLoaded(AdManager.this);
                    trackImpression("AppNextSDK", "native", getNativeRequestId(), "", AppConstants2.AdStatus.RECEIVED, "", "", "", null);
                }
            }

            @Override
            public void onError(NativeAd nativeAd, AppnextError appnextError) {
                super.onError(nativeAd, appnextError);

                // The FAILED event also depends on a live listener. Its error message is passed as
                // the errorMessage argument of trackImpression.
                if (listener != null && listener.get() != null) {
                    listener.get().onNativeFailed(AdManager.this);
                    trackImpression("AppNextSDK", "native", getNativeRequestId(), "", AppConstants2.AdStatus.FAILED, "", "", appnextError.getErrorMessage(), null);
                }
            }
        }, 1);


    }

    private void requestAppnextBanner() {
        if (this.listener != null && this.listener.get() != null) {
            this.listener.get().onBannerRequested(this);
        }
        this.setBannerRequestId(UUID.randomUUID().toString());
        trackImpression("AppNextSDK", "banner", this.getBannerRequestId(), "", AppConstants2.AdStatus.REQUESTED, "", "", "", null);

        // The view is built, given its listener and loaded only on the first call. Later calls
        // still send onBannerRequested and log REQUESTED under a new id, but they start no new
        // load.
        if (bannerView == null) {
            bannerView = new BannerView(BobbleApp.getInstance().getApplicationContext());
            bannerView.setBannerSize(BannerSize.BANNER);
            bannerView.setPlacementId(getAppnextBannerPlacementId());
            bannerView.setBannerListener(new BannerListener() {
                @Override
                public void adImpression() {
                    super.adImpression();
                    trackImpression("AppNextSDK", "banner", getBannerRequestId(), "", AppConstants2.AdStatus.DISPLAYED, "", "", "", null);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // Hiding the keyboard is wrapped in a try so that an error there still lets
                    // the CLICKED event below be logged.
                    try {
                        // hide keyboard
                        if (getBannerView() != null) {
                            AppUtils.hideKeyboard(BobbleApp.getInstance().getApplicationContext(), getBannerView());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    trackImpression("AppNextSDK", "banner", getBannerRequestId(), "", AppConstants2.AdStatus.CLICKED, "", "", "", null);
                }

                @Override
                public void onAdLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {
                    super.onAdLoaded(s, appnextAdCreativeType);

                    if (AdManager.this.listener != null && AdManager.this.listener.get() != null) {
                        AdManager.this.listener.get().onBannerLoaded(AdManager.this);
                        trackImpression("AppNextSDK", "banner", getBannerRequestId(), "", AppConstants2.AdStatus.RECEIVED, "", "", "", null);
                    }
                }

                @Override
                public void onError(AppnextError appnextError) {
                    super.onError(appnextError);

                    if (listener != null && listener.get() != null) {
                        listener.get().onBannerFailed(AdManager.this);
                        trackImpression("AppNextSDK", "banner", getBannerRequestId(), "", AppConstants2.AdStatus.FAILED, "", "", appnextError.getErrorMessage(), null);
                    }
                }
            });
            // If loadAd throws, the exception is only printed, so the listener hears neither
            // onBannerLoaded nor onBannerFailed.
            try {
                bannerView.loadAd(new BannerAdRequest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestBobbleNative() {
        if (this.listener != null && this.listener.get() != null) {
            this.listener.get().onNativeRequested(this);
        }
        this.setNativeRequestId(UUID.randomUUID().toString());
        trackImpression("BobbleAPI", "native", this.getNativeRequestId(), "", AppConstants2.AdStatus.REQUESTED, "", "", "", null);
        // Asks for "native" content for this placement using the stored primary and secondary ids.
        // It passes whether the placement is an in-app origin and the request id just created.
        NetworkApi.getInContentRecommendations(placementId, "native", BobbleApp.getInstance().getApplicationContext(), "all", primaryId, secondaryId, new NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(NativeRecommendationAd nativeRecommendationAd) {
                // Stored before the null check, so a null result also clears any earlier
                // recommendation.
                AdManager.this.nativeRecommendation = nativeRecommendationAd;
                if (nativeRecommendationAd != null) {
                    if (listener != null && listener.get() != null) {
                        listener.get().onNativeLoaded(AdManager.this);
                        trackImpression("BobbleAPI", "native", getNativeRequestId(), "", AppConstants2.AdStatus.RECEIVED, nativeRecommendationAd.getPreviewResourceType(), nativeRecommendationAd.getRecommendationIdentifier(), "", null);
                    }
                } else {
                    if (listener != null && listener.get() != null) {
                        listener.get().onNativeFailed(AdManager.this);
                    }
                    trackImpression("BobbleAPI", "native", getNativeRequestId(), "", AppConstants2.AdStatus.FAILED, "", "", "", null);
                }
            }
        }, BobbleUtils.isAppOrigin(placementLocation), getNativeRequestId(), false);
    }

    private void requestBobbleBanner() {
        if (this.listener != null && this.listener.get() != null) {
            this.listener.get().onBannerRequested(this);
        }
        this.setBannerRequestId(UUID.randomUUID().toString());
        trackImpression("BobbleAPI", "banner", this.getBannerRequestId(), "", AppConstants2.AdStatus.REQUESTED, "", "", "", null);
        // Same flow as requestBobbleNative, but for the "banner" format. The result goes into
        // bannerRecommendation and the banner callbacks fire.
        NetworkApi.getInContentRecommendations(placementId, "banner", BobbleApp.getInstance().getApplicationContext(), "all", primaryId, secondaryId, new NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(NativeRecommendationAd nativeRecommendationAd) {
                AdManager.this.bannerRecommendation = nativeRecommendationAd;
                if (nativeRecommendationAd != null) {
                    if (listener != null && listener.get() != null) {
                        listener.get().onBannerLoaded(AdManager.this);
                        trackImpression("BobbleAPI", "banner", getBannerRequestId(), "", AppConstants2.AdStatus.RECEIVED, nativeRecommendationAd.getPreviewResourceType(), nativeRecommendationAd.getRecommendationIdentifier(), "", null);
                    }
                } else {
                    if (listener != null && listener.get() != null) {
                        listener.get().onBannerFailed(AdManager.this);
                    }
                    trackImpression("BobbleAPI", "banner", getBannerRequestId(), "", AppConstants2.AdStatus.FAILED, "", "", "", null);
                }
            }
        }, BobbleUtils.isAppOrigin(placementLocation), getBannerRequestId(), false);
    }

    /**
     * NONE or null leads to no request. Any exception thrown while starting a request is printed
     * and swallowed, so initAds still returns normally.
     */
    private void requestBannerByType(AppConstants2.AdProvider bannerDistributorType) {
        try {
            if (bannerDistributorType == AppConstants2.AdProvider.BOBBLE_API) {
                requestBobbleBanner();
            } else if (bannerDistributorType == AppConstants2.AdProvider.APPNEXT) {
                requestAppnextBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestNativeByType(AppConstants2.AdProvider nativeDistributorType) {
        try {
            if (nativeDistributorType == AppConstants2.AdProvider.BOBBLE_API) {
                requestBobbleNative();
            } else if (nativeDistributorType == AppConstants2.AdProvider.APPNEXT) {
                requestAppnextNative();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point; call it once per instance before reading any getter. adType must be non-null,
     * because a switch on a null String throws NullPointerException.
     */
    public void initAds(long id, String adType, String placementId,
                        AppConstants2.ShareSource placementLocation, AdManagerListener listener, boolean nativeAdNeeded, boolean bannerAdNeeded) {

        this.placementId = placementId;
        this.adType = adType;
        this.placementLocation = placementLocation;
        // Only a weak reference is kept, so the caller must hold its own strong reference to the
        // listener for callbacks to arrive.
        this.listener = new WeakReference<>(listener);

        switch (this.adType) {
            case "stickers":
                this.primaryId = id;
                this.secondaryId = -1;
                break;
            case "gifs":
                this.secondaryId = id;
                this.primaryId = -1;
                break;
            default:
                this.primaryId = -1;
                this.secondaryId = -1;
                break;
        }

        // Runs after every field is set, because the provider choice reads adType and
        // placementLocation, and the requests read placementId and the ids.
        pickDistributors(nativeAdNeeded, bannerAdNeeded);
    }

    public String getNativeRequestId() {
        return nativeRequestId;
    }

    public void setNativeRequestId(String nativeRequestId) {
        this.nativeRequestId = nativeRequestId;
    }

    public String getBannerRequestId() {
        return bannerRequestId;
    }

    public void setBannerRequestId(String bannerRequestId) {
        this.bannerRequestId = bannerRequestId;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public BannerView getBannerView() {
        return bannerView;
    }

    public NativeRecommendationAd getNativeRecommendation() {
        return nativeRecommendation;
    }

    public NativeRecommendationAd getBannerRecommendation() {
        return bannerRecommendation;
    }

    public boolean isNativeDisplayed() {
        return nativeDisplayed;
    }

    public boolean isBannerDisplayed() {
        return bannerDisplayed;
    }

    private String getAppnextNativePlacementId() {
        // The placement id for the SDK is looked up by provider, ad type, format and placement
        // location, with an empty third argument.
        return AdUnitIds.fetchAdUnitId("AppNextSDK", this.adType, "", "native", this.placementLocation);
    }

    private String getAppnextBannerPlacementId() {
        return AdUnitIds.fetchAdUnitId("AppNextSDK", this.adType, "", "banner", this.placementLocation);
    }

    public AppConstants2.AdProvider getNativeDistributorType() {
        return this.nativeDistributorType;
    }

    public AppConstants2.AdProvider getBannerDistributorType() {
        return this.bannerDistributorType;
    }

    /**
     * Destroys the SDK native ad and banner view. After this, callbacks that are still pending
     * skip the listener because it is null. The displayed flags and the stored nativeAd and
     * bannerView references are left in place.
     */
    public void release() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        listener = null;
        adType = "";
        placementId = "";
        placementLocation = null;
        primaryId = secondaryId = -1;
        // Set to null rather than NONE, so the distributor getters can return null after release.
        bannerDistributorType = null;
        nativeDistributorType = null;
        nativeRecommendation = null;
        bannerRecommendation = null;
        nativeRequestId = "";
        bannerRequestId = "";
    }

    /**
     * Every request stage ends up here. The request id is passed as title, and source and
     * sourceApp are passed through into the event JSON.
     */
    public void trackImpression(String provider, String adFormat, String title, String source, AppConstants2.AdStatus status, String previewResourceType, String recommendationId, String errorMessage, String sourceApp) {
        // The displayed flags are set here, so they track DISPLAYED events rather than actual view
        // visibility.
        if (adFormat.equals("native") && status == AppConstants2.AdStatus.DISPLAYED) {
            nativeDisplayed = true;
        }

        if (adFormat.equals("banner") && status == AppConstants2.AdStatus.DISPLAYED) {
            bannerDisplayed = true;
        }

        String eventLabel = "";
        String eventCategory = "Monetization impressions inapp";
        String eventAction = "";
        // A FAILED event leaves out the preview type and recommendation id, sending "" and null in
        // their place, and uses its own action and label.
        if (status == AppConstants2.AdStatus.FAILED) {
            JSONObject json = BobbleUtils.buildShareJson(primaryId, secondaryId, -1, provider, placementId, adFormat, "", null, title, source, sourceApp);
            eventAction = "Monetization impression request failed";
            eventLabel = "monetization_impression_request_failed";

            // The category depends on whether the placement counts as app origin. The timestamp is
            // in whole seconds, and a null JSON is sent as an empty string.
            EventLogger2.getInstance().logEventLegacy(
                    BobbleUtils.isAppOrigin(placementLocation) ?
                            "Monetization impressions inapp" : "Monetization impressions keyboard",
                    eventAction,
                    eventLabel,
                    json != null ? json.toString() : "",
                    System.currentTimeMillis() / 1000,
                    AppConstants2.ItemCount.THREE);
        } else {

            JSONObject json = BobbleUtils.buildShareJson(primaryId, secondaryId, -1, provider, placementId, adFormat, previewResourceType, recommendationId, title, source, sourceApp);

            // A status not listed here (none is passed here except FAILED, which took the other
            // branch) would be logged with an empty action and label.
            if (status == AppConstants2.AdStatus.REQUESTED) {
                eventAction = "Monetization impression requested";
                eventLabel = "monetization_impression_requested";
            } else if (status == AppConstants2.AdStatus.RECEIVED) {
                eventAction = "Monetization impression received";
                eventLabel = "monetization_impression_received";
            } else if (status == AppConstants2.AdStatus.CLICKED) {
                eventAction = "Monetization impression clicked";
                eventLabel = "monetization_impression_clicked";
            } else if (status == AppConstants2.AdStatus.DISPLAYED) {
                eventAction = "Monetization impression displayed";
                eventLabel = "monetization_impression_displayed";
            }

            EventLogger2.getInstance().logEventLegacy(
                    BobbleUtils.isAppOrigin(placementLocation) ?
                            "Monetization impressions inapp" : "Monetization impressions keyboard",
                    eventAction,
                    eventLabel,
                    json != null ? json.toString() : "",
                    System.currentTimeMillis() / 1000,
                    AppConstants2.ItemCount.THREE);
        }
    }


    /**
     * Callbacks come in request, loaded and failed order for each slot. Loaded and failed arrive
     * later from the provider callbacks.
     */
    public interface AdManagerListener {
        void onNativeRequested(AdManager adManager);

        void onNativeLoaded(AdManager adManager);

        void onNativeFailed(AdManager adManager);

        void onBannerRequested(AdManager adManager);

        void onBannerLoaded(AdManager adManager);

        void onBannerFailed(AdManager adManager);
    }

}
