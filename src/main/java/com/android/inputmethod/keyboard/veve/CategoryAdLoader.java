/*
 * Serves as an RxJava flatMap function that turns one category name into an Observable of native
 * ads loaded from the Appnext SDK for that category. Each loaded ad is merged into NativeAdCache's
 * shared per-category map, replacing any earlier ad with the same package name, and is then
 * emitted. The request count comes from NativeAdCache.getAdLimit, which fetchAds sets before it
 * subscribes these loaders. A category that yields nothing within four seconds ends with a timeout
 * error.
 */
package com.android.inputmethod.keyboard.veve;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.AdLoader;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.quadarix.bobbleapp.BobbleApp;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class CategoryAdLoader<T, R> implements Function<Object, ObservableSource<? extends Object>> {
    /**
     * The ad unit id sent with every load request this instance makes.
     */
    public final String placementId;

    public CategoryAdLoader(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public ObservableSource<? extends Object> apply(Object object) {
        // The cast expects String items. In fetchAds the upstream is the category name list, and
        // any other type would throw ClassCastException here.
        return loadAdsForCategory(
                (String) object);
    }

    public final ObservableSource<? extends Object> loadAdsForCategory( String category) {
        Intrinsics.checkNotNullParameter( category, "category");

        // The SDK call runs only when the returned Observable is subscribed, not when this method
        // is called. Each subscription therefore issues its own request.
        MaybeOnSubscribe<Object> onSubscribe = new MaybeOnSubscribe<Object>() {
            @Override
            public final void subscribe( MaybeEmitter<Object> emitter) {
                Intrinsics.checkNotNullParameter( emitter, "it");
                AdLoader.load(BobbleApp.getInstance().getApplicationContext(), placementId, new NativeAdRequest().setSpecificCategories(category), new NativeAdListener() {
                    public void onAdLoaded( NativeAd nativeAd, AppnextAdCreativeType appnextAdCreativeType) {
                        super.onAdLoaded(nativeAd, appnextAdCreativeType);

                        // A null ad leaves the cache untouched and emits nothing, so that
                        // subscription can only end through the timeout.
                        if(nativeAd!=null) {

                            if (NativeAdCache.instance.getAdsByCategory().containsKey(category)) {
                                ArrayList<Object> sameCategoryAds = NativeAdCache.instance.getAdsByCategory().get(category);
                                // An existing key with a null or empty list gets a fresh list that
                                // already holds the new ad.
                                if ((sameCategoryAds==null || sameCategoryAds.isEmpty())) {
                                    sameCategoryAds=( CollectionsKt.arrayListOf(new Object[]{nativeAd})  );
                                } else {
                                    String packageName = nativeAd.getAppPackageName();
                                    Intrinsics.checkNotNullExpressionValue( packageName, "nativeAd.appPackageName");
                                    // Keeps one ad per package by dropping the earlier one before
                                    // the new ad is appended. For example, [A (pkg x), B (pkg y)]
                                    // plus C (pkg x) becomes [B, C], so the newest ad for an app
                                    // sits last.
                                    int nSameIndex = NativeAdCache.instance.indexOfPackage( sameCategoryAds, packageName);
                                    if (nSameIndex != -1) {
                                        sameCategoryAds.remove(nSameIndex);
                                    }
                                }
                                sameCategoryAds.add(nativeAd);

                                HashMap<String, ArrayList<Object>> adsByCategory = NativeAdCache.instance.getAdsByCategory();
                                Intrinsics.checkNotNullExpressionValue( category, "category");
                                // Writing the list back is needed when a fresh list replaced a
                                // null or empty entry above. Otherwise it re-stores the same list.
                                adsByCategory.put(category, sameCategoryAds);
                            } else {
                                HashMap<String, ArrayList<Object>> adsByCategory = NativeAdCache.instance.getAdsByCategory();
                                Intrinsics.checkNotNullExpressionValue( category, "category");
                                adsByCategory.put(category, CollectionsKt.arrayListOf(new Object[]{nativeAd}));
                            }
                            // A Maybe accepts one success only. Any later onAdLoaded callbacks for
                            // this subscription still update the cache but emit nothing further.
                            emitter.onSuccess(nativeAd);

                        }
                    }

                    // The emitter is not signalled here, so a failed load surfaces only as the
                    // four-second timeout error.
                    public void onError( NativeAd nativeAd, AppnextError appnextError) {
                        super.onError(nativeAd, appnextError);
                    }

                }, NativeAdCache.instance.getAdLimit());
            }
        };

        // Give up on a category after four seconds
        return Maybe.create(onSubscribe).toObservable().timeout(4L, TimeUnit.SECONDS, Schedulers.computation());
    }
}
