package com.android.inputmethod.keyboard.veve;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.AdLoader;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.quadarix.bobbleapp.BobbleApp;

import h.a.f_2;
import h.a.h_2;
import h.a.j_2;
import h.a.l_2;
import h.a.r.e.b.s;

import i.i.g_2;
import i.n.c.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Turns a category name into a stream that loads ads for that category under placementId. Each
 * loaded ad is cached in NativeAdCache before it is emitted.
 */
public final class CategoryAdLoader<T, R> implements h.a.q.e_2 {
    public final String placementId;

    public CategoryAdLoader(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public Object apply(Object object) {
        return loadAdsForCategory(
                (String) object);
    }

    /**
     * Only successful loads emit. The error callback emits nothing, so a failing category produces
     * no items.
     */
    public final f_2<? extends Object> loadAdsForCategory( String category) {
        Intrinsics.d( category, "category");

        l_2<Object> onSubscribe = new l_2<Object>() {
            @Override
            public final void subscribe( j_2<Object> it) {
                Intrinsics.d( it, "it");
                // Uses the application context, so the request does not hold on to a shorter-lived
                // context. The limit passed here is the one read by the last fetchAds call.
                AdLoader.load(BobbleApp.getInstance().getApplicationContext(), placementId, new NativeAdRequest().setSpecificCategories(category), new NativeAdListener() {
                    public void onAdLoaded( NativeAd nativeAd, AppnextAdCreativeType appnextAdCreativeType) {
                        super.onAdLoaded(nativeAd, appnextAdCreativeType);

                        if(nativeAd!=null) {

                            // If this app already has an ad cached for the category, the old entry
                            // is removed and the new one goes to the end. Each package then
                            // appears once per category, with the newest last.
                            if (NativeAdCache.instance.getAdsByCategory().containsKey(category)) {
                                ArrayList<Object> sameCategoryAds = NativeAdCache.instance.getAdsByCategory().get(category);
                                if ((sameCategoryAds==null || sameCategoryAds.isEmpty())) {
                                    sameCategoryAds=( g_2.c(new Object[]{nativeAd})  );
                                } else {
                                    String packageName = nativeAd.getAppPackageName();
                                    Intrinsics.c( packageName, "nativeAd.appPackageName");
                                    int nSameIndex = NativeAdCache.instance.indexOfPackage( sameCategoryAds, packageName);
                                    if (nSameIndex != -1) {
                                        sameCategoryAds.remove(nSameIndex);
                                    }
                                }
                                sameCategoryAds.add(nativeAd);

                                HashMap<String, ArrayList<Object>> adsByCategory = NativeAdCache.instance.getAdsByCategory();
                                Intrinsics.c( category, "category");
                                adsByCategory.put(category, sameCategoryAds);
                            } else {
                                HashMap<String, ArrayList<Object>> adsByCategory2 = NativeAdCache.instance.getAdsByCategory();
                                Intrinsics.c( category, "category");
                                adsByCategory2.put(category, g_2.c(new Object[]{nativeAd}));
                            }
                            ((h.a.r.e.c.a.a_2) it).a(nativeAd);

                        }
                    }

                    public void onError( NativeAd nativeAd, AppnextError appnextError) {
                        super.onError(nativeAd, appnextError);
                    }

                }, NativeAdCache.instance.getAdLimit());
            }
        };

        h.a.r.e.c.a wrapper = new h.a.r.e.c.a<>(onSubscribe);
        h.a.e_2 observable;

        if ((Object) wrapper instanceof h.a.r.c.a) {
            observable = ((h.a.r.c.a) (Object) wrapper).a();
        } else {
            observable = new h.a.r.e.c.j_2<>(wrapper);
        }

        TimeUnit unit = TimeUnit.SECONDS;
        Objects.requireNonNull(observable);
        h_2 scheduler = h.a.t.a.b_3;
        Objects.requireNonNull(unit, "timeUnit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // Give up on a category after four seconds
        return new s<>(observable, 4L, unit, scheduler, null);
    }
}
