/*
 * Process-wide cache of native ads grouped by category, all held in static state. fetchAds
 * throttles itself with a timestamp kept in AdPrefs, reads the ad count and category names, and
 * fans out one CategoryAdLoader per category to fill the map in the background. findAdsForQuery
 * then builds ad suggestions for typed text in three stages: keyword matches in a caller's list,
 * keyword matches in the cache, then whole requested categories. Each result is collected in one
 * shared list that is reused across calls. indexOfPackage and addUniqueAds keep entries unique by
 * package name.
 */
package com.android.inputmethod.keyboard.veve;

import android.content.Context;

import com.appnext.nativeads.NativeAd;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.AdPrefs;
import com.quadarix.bobbleapp.util.AdUnitIds;
import com.quadarix.bobbleapp.util.AppConstants2;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public final class NativeAdCache {
    private NativeAdCache(){}
    /**
     * Keyed by category name. CategoryAdLoader callbacks write to it and findAdsForQuery reads it.
     */
    private static final HashMap<String,ArrayList<Object>> adsByCategory = new HashMap<>();
 public final HashMap<String,ArrayList<Object>> getAdsByCategory(){
     return adsByCategory;
 }
    /**
     * Stays 0 until fetchAds has run. CategoryAdLoader passes it to the SDK as the number of ads
     * to request.
     */
    private static int adLimit;

    public final int getAdLimit() {
        return adLimit;
    }

    public static final NativeAdCache instance;

    /**
     * Unless force is true, returns early when a previous fetch time exists and fewer than the
     * configured interval's seconds have passed. With an interval of 3600 and a fetch 10 minutes
     * ago, 600000 ms is less than 3600000 ms, so nothing happens.
     */
    public final void fetchAds( boolean force,Context context) {
        Intrinsics.checkNotNullParameter( context, "context");
        if(force==false) {
            AdPrefs adPrefs = AdPrefs.getInstance();
            Intrinsics.checkNotNullExpressionValue( adPrefs, "AdPrefs.getInstance()");
            // A stored timestamp of 0 means no earlier fetch, so the throttle check is skipped.
            if (adPrefs.getLastPreFetchAdsCallTimestamp() != 0) {
                long systemCurrentTime = System.currentTimeMillis();
                long preFetchedTimestamp = adPrefs.getLastPreFetchAdsCallTimestamp();
                if (systemCurrentTime - preFetchedTimestamp < adPrefs.getPreFetchedTimeInterval() * 1000) {
                    return;
                }
            }
        }
        AdPrefs adPrefs = AdPrefs.getInstance();
        Intrinsics.checkNotNullExpressionValue( adPrefs, "AdPrefs.getInstance()");
        // The timestamp is saved before any ad loads. A fetch that fails or times out still blocks
        // unforced calls for the whole interval.
        adPrefs.setLastPreFetchAdsCallTimestamp(System.currentTimeMillis());
        adLimit = adPrefs.getNoOfPreFetchedAd();
        // A limit of 0 or less empties the cache. The loaders below are still started with that
        // limit.
        if (adLimit <= 0) {
            adsByCategory.clear();
        }
        String[] stringArray = context.getResources().getStringArray(R.array.appnext_ads_category);
        Intrinsics.checkNotNullExpressionValue(stringArray, "context.resources.getStr\u2026ray.appnext_ads_category)");
        // Each string in the category resource becomes one ad request.
        categoryList = ArraysKt.toList(stringArray);
        String fetchAdUnitId = AdUnitIds.fetchAdUnitId("AppNextSDK", "smart_search", "smart_search_pre_fetch", "native", AppConstants2.ShareSource.KEYBOARD);
        List<String> list = categoryList;
        if (list != null) {
            Objects.requireNonNull(list, "source is null");
            // The subscription has no observer callbacks. Results arrive only as cache side
            // effects in CategoryAdLoader, and flatMap subscribes to every category's loader
            // without waiting for earlier ones to finish.
            Observable.fromIterable(list).subscribeOn(Schedulers.io()).flatMap(new CategoryAdLoader<>(fetchAdUnitId)).subscribe();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("categoryList");
            throw null;
        }
    }
    private static List<String> categoryList;
    /**
     * One list shared by all calls to findAdsForQuery. A keyword search clears it first; otherwise
     * it keeps its contents between calls.
     */
    private static final ArrayList<Object> resultAds;
    /**
     * Returns the original query paired with at most limit ads.
     */
    public final Pair<String, List<Object>> findAdsForQuery( String query, int limit, ArrayList<Object> horizontalAds, ArrayList<String> adCategory) {
        List list;
        boolean noKeywords = false;
        Intrinsics.checkNotNullParameter(query, "text");
        Intrinsics.checkNotNullParameter(horizontalAds, "horizontalAds");
        Intrinsics.checkNotNullParameter(adCategory, "adCategory");
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "Locale.getDefault()");
        String lowerCase = query.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
        // Lowercases with the default locale, trims, splits on single spaces and then drops the
        // empty pieces left by repeated spaces. For example, "  Cricket  Game " yields ["cricket",
        // "game"].
        Collection words = new ArrayList<>(StringsKt.split(StringsKt.trim((CharSequence) lowerCase).toString(), new String[]{" "}, false, 0));
        words.removeAll(Collections.singleton(""));
        Intrinsics.checkNotNullParameter(words, "<this>");
        if (words.size() <= 1) {
            list = CollectionsKt.toList(words);
        } else {
            list = CollectionsKt.toMutableList(words);
            // Keywords are checked in alphabetical order.
            CollectionsKt.sort(list);
        }
        if (list.isEmpty() != false) {
            noKeywords = true;
        }
        if (!noKeywords) {
            resultAds.clear();
            // Stage one walks horizontalAds in order and skips items that are not NativeAd. A
            // title containing any keyword, ignoring case, adds the ad once, because the break
            // stops checking further keywords. This stage does no package de-duplication.
            for (Object horizontalAd : horizontalAds  ) {
                for (String keyword : (Iterable<String>) list) {
                    if (horizontalAd instanceof NativeAd) {
                        NativeAd nativeAd = (NativeAd) horizontalAd;
                        String adTitle = nativeAd.getAdTitle();
                        Intrinsics.checkNotNullExpressionValue(adTitle, "any.adTitle");
                        if (StringsKt.contains(adTitle, keyword, true)) {
                            final ArrayList<Object> matchedAds = resultAds;
                            matchedAds.add(horizontalAd);
                            // Returning as soon as the limit is reached keeps later stages from
                            // running. With limit 0, the first match returns an empty list.
                            if (matchedAds.size() >= limit) {
                                return new Pair<String, List<Object>>(query, CollectionsKt.take(matchedAds, limit));
                            }
                            break;
                        }
                    }

                }
            }
            // Stage two scans every cached category in HashMap iteration order, which has no
            // defined order.
            for (  Map.Entry<String, ArrayList<Object>> entry : adsByCategory.entrySet()) {
                String category = entry.getKey();
                ArrayList<Object> adsForCategory = entry.getValue();
                int index = 0;
                for (Object cachedAd : adsForCategory) {
                    index++;
                    // Guards against the counter wrapping past Integer.MAX_VALUE.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    for (String keyword : (Iterable<String>) list) {
                        if (cachedAd instanceof NativeAd) {
                            NativeAd ad = (NativeAd) cachedAd;
                            String adTitle = ad.getAdTitle();
                            Intrinsics.checkNotNullExpressionValue(adTitle, "ad.adTitle");
                            if (StringsKt.contains(adTitle, keyword, true)) {
                                NativeAdCache nativeAdCache = instance;
                                ArrayList<Object> matchedAds = resultAds;
                                String appPackageName = ad.getAppPackageName();
                                Intrinsics.checkNotNullExpressionValue(appPackageName, "ad.appPackageName");
                                // A cached ad is added only if no ad with its package name is
                                // already in the result.
                                if (nativeAdCache.indexOfPackage(matchedAds, appPackageName) == -1) {
                                    // index was increased before this point, so index-1 is the
                                    // ad being checked.
                                    matchedAds.add(adsForCategory.get(index-1));
                                }
                                if (matchedAds.size() >= limit) {
                                    return new Pair<String, List<Object>>(query, CollectionsKt.take(matchedAds, limit));
                                }
                            }
                        }
                    }
                }
            }


            // Stage three appends entire cached lists for each requested category, in adCategory
            // order, without keyword checks. Package names are still de-duplicated, and it stops
            // once the limit is reached.
            for (String categoryName : adCategory) {
                if (adsByCategory.containsKey(categoryName)) {
                    ArrayList<Object> ads = adsByCategory.get(categoryName);
                    if (!(ads == null || ads.isEmpty() )) {
                            addUniqueAds(resultAds, ads, -1);
                    }
                    if (resultAds.size() >= limit) {
                        return new Pair<String, List<Object>>(query, CollectionsKt.take(resultAds, limit));
                    }
                }

            }
            // When all stages finish short of the limit, whatever was collected is returned.
            return new Pair<String, List<Object>>(query, CollectionsKt.take(resultAds, limit));
        }

        // Without keywords the previous results are returned unchanged
        return new Pair<String, List<Object>>(query, CollectionsKt.take(resultAds, limit));


    }

    /**
     * Linear scan that returns the first matching position, or -1. A NativeAd matches on package
     * name ignoring case; any other item matches when its toString() equals packageName exactly.
     * For example, [an AdInfo, a NativeAd with package "Com.A"] searched for "com.a" gives 1.
     */
    public final int indexOfPackage( ArrayList<Object> ads, String packageName) {
        Intrinsics.checkNotNullParameter( ads, "$this$containsAd");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Iterator<Object> it = ads.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                return -1;
            }

            int nextIndex = index + 1;
            // Guards against the position counter overflowing.
            if (index >= 0) {
                Object item = it.next();
                if (item instanceof NativeAd ) {

                    NativeAd ad = (NativeAd) item;
                    if (StringsKt.equals(packageName, ad.getAppPackageName(), true) ) {
                        return index;
                    }
                } else if (Intrinsics.areEqual(packageName, item.toString() )) {
                    return index;
                }
                index = nextIndex;


            } else {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
    }
    /**
     * Appends the new items at the end of the list.
     */
    public final void addUniqueAds(ArrayList<Object> ads, List<? extends Object> newList) {
        addUniqueAds(ads, newList, -1);
    }

    /**
     * An index above -1 inserts each new item at that same position, so several items end up in
     * reverse order. For example, [X] plus [A, B] at 0 gives [B, A, X].
     */
    public final void addUniqueAds(ArrayList<Object> ads, List<? extends Object> newList, int index) {
        Intrinsics.checkNotNullParameter(ads, "$this$addUniqueData");
        Intrinsics.checkNotNullParameter(newList, "newList");
        for (Object inputObject : newList) {
            NativeAdCache nativeAdCache = instance;
            String uniqueName = inputObject instanceof NativeAd ? ((NativeAd)inputObject).getAppPackageName() : inputObject.toString();
            Intrinsics.checkNotNullExpressionValue(uniqueName, "when (it) {\n            \u2026g()\n                    }");
            // The trimmed name is used only for the lookup; the original object is what gets
            // stored. Because ads is checked after each insert, duplicates within newList are
            // skipped too.
            if (nativeAdCache.indexOfPackage(ads, StringsKt.trim((CharSequence) uniqueName).toString()) == -1) {
                if (index > -1) {
                    ads.add(index, inputObject);
                } else {
                    ads.add(inputObject);
                }
            }

        }
    }

    static {
        instance = new NativeAdCache();
        resultAds = new ArrayList<>();
    }
}
