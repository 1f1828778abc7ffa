/*
 * Keeps process-wide Appnext ad state for the keyboard's app recommendations: ads grouped by
 * category query, a flat ad list, the device's user-installed apps and category metadata read from
 * the stored ad configuration. loadCategories must run before buildAppnextCategoryParam can return
 * anything, because it fills the English-name-to-Appnext-categories map the query builder reads;
 * getCategoryQueries starts that load itself when it holds no keys. addAd stores loaded ads under
 * their query string, and localizeAds later re-keys that map by the category name in the
 * keyboard's current language. Installed apps load off the main thread through an RxJava Single
 * and are kept in a static list as a fallback.
 */
package com.android.inputmethod.keyboard.appnext;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.appnext.nativeads.NativeAd;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.prefs.AdPrefs;
import com.quadarix.bobbleapp.stats.ModelClasses.AppNextAdsModel;
import com.quadarix.bobbleapp.util.BobbleUtils;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class AppNextAdsCache {
    private static volatile AppNextAdsCache instance;
    /**
     * Keyed by the encoded query string passed to addAd, not by display name; addAd removes ads
     * with the same title before appending, so a title added through it appears once per list.
     */
    public static HashMap<String, List<NativeAd>> adsByCategory;
    private static List<NativeAd> cachedAds;
    private final List<String> categoryTitles = new ArrayList<>();
    /**
     * English category name to its configured Appnext category list, filled by updateCategory and
     * never cleared, so entries from earlier loads stay.
     */
    private final HashMap<String, List<String>> appnextCategories = new HashMap<>();
    private final HashMap<String, String> categoryIdentifiers = new HashMap<>();

    private static List<NativeAd> ads;
    private static ArrayList<AppNextAdsCache.AppInfo> installedApps;
    public static String CACHE_KEY = "AppNextCachedAds";
    /**
     * Encoded query string to the category name in the current keyboard language, written through
     * storeLocalizedName.
     */
    public static HashMap<String, String> localizedNames = new HashMap<>();
    /**
     * English names in configuration order, skipping null ones; getCategoryQueries indexes into it
     * by position.
     */
    public List<String> categoryKeys = new ArrayList<>();

    /**
     * Creation and the reset of the static collections happen together under the class lock, so
     * those lists and the map exist only after the first call; static helpers such as
     * removeAdByTitle depend on that.
     */
    public static AppNextAdsCache getInstance() {
        synchronized (AppNextAdsCache.class) {
            if (instance == null) {
                instance = new AppNextAdsCache();
                adsByCategory = new HashMap<>();
                cachedAds = new ArrayList<>();
                ads = new ArrayList<>();
                installedApps = new ArrayList<>();
            }
        }
        return instance;
    }


    /**
     * Reads the stored model afresh on every call; null categories or name maps are skipped, but
     * an English entry whose value is null is still added as null.
     */
    public static List<String> getCategoryNames() {
        List<String> categoryNames = new ArrayList<>();
        AppNextAdsModel appNextAdsModel = AdPrefs.getInstance().getAppNextAdsModel();
        if (appNextAdsModel != null) {
            if (appNextAdsModel.getCategories() != null) {
                for (AppNextAdsModel.Categories category : appNextAdsModel.getCategories()) {
                    if (category != null) {
                        if (category.getName() != null) {
                            HashMap<String, String> name = category.getName();
                            if (name.containsKey("en")) {
                                categoryNames.add(name.get("en"));
                            }
                        }
                    }
                }
            }
        }
        return categoryNames;
    }

    private static ArrayList getInstalledApps() {
        return installedApps;
    }

    public HashMap<String, List<NativeAd>> getAdsByCategory() {
        return adsByCategory;
    }

    public List<NativeAd> getCachedAds() {
        return new ArrayList<>(cachedAds);
    }

    /**
     * Builds one query per category. Each query is built from categoryKeys at the same position as
     * the name; a name with no key at that position yields "". Categories with no Appnext mapping
     * yield "", which callers skip.
     */
    public ArrayList<String> getCategoryQueries() {
        List<String> categoryNames = getCategoryNames();
        ArrayList<String> categoryQueries = new ArrayList<>();

        int i = 0;
        for (String name : categoryNames) {
            i++;
            // The lazy load runs only while categoryKeys is empty; if the configuration yields no
            // English names it is retried on every iteration.
            if (categoryKeys.size() == 0) loadCategories();
            String apiParam = i - 1 < categoryKeys.size() ? buildAppnextCategoryParam(categoryKeys.get(i - 1)) : "";
            categoryQueries.add(apiParam);
        }
        return categoryQueries;
    }

    public HashMap<String, String> getLocalizedNames() {
        return localizedNames;
    }

    public HashMap<String, String> getCategoryIdentifiers() {
        return categoryIdentifiers;
    }

    public HashMap<String, List<NativeAd>> getAdsForLocale() {
        return localizeAds(adsByCategory);
    }

    public List<NativeAd> getAds() {
        return ads;
    }

    /**
     * Returns the live categoryTitles list, not a copy; a failure, including a missing model, is
     * printed and keeps whatever was added before it.
     */
    public List<String> loadCategories() {
        try {
            categoryTitles.clear();
            categoryKeys.clear();
            if (AdPrefs.getInstance().getAppNextAdsModel().getCategories() != null) {
                ArrayList<AppNextAdsModel.Categories> categoryArrayList = AdPrefs.getInstance().getAppNextAdsModel().getCategories();
                if (categoryArrayList != null) {
                    loadCategoryTitles(categoryArrayList);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return categoryTitles;
    }

    /**
     * Keeps non-system packages, orders them newest update first and turns each into an AppInfo
     * with its display label and package name; the result also replaces the static fallback. An
     * exception returns null, which the Single from observeInstalledApps turns into an error.
     */
    private ArrayList loadInstalledApps(Context context) {
        try {
            List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);
            List<PackageInfo> packageListSorted = new ArrayList();

            for (int i = 0; i < packageList.size(); i++) {
                PackageInfo packageInfo = packageList.get(i);
                if (!isSystemApp(packageInfo)) {
                    packageListSorted.add(packageInfo);
                }
            }

            Collections.sort(packageListSorted, (packageInfo1, packageInfo2) -> compareByUpdateTime(packageInfo1, packageInfo2));

            ArrayList<AppInfo> apps = new ArrayList<>();
            for (int i = 0; i < packageListSorted.size(); i++) {
                PackageInfo packageInfo = packageListSorted.get(i);
                if (isSystemApp(packageInfo)) continue;
                AppInfo app = new AppInfo();
                app.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                app.packageName = packageInfo.packageName;
                apps.add(app);
            }
            installedApps = apps;
            return apps;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private ArrayList<String> getAdTitles(String category) {
        ArrayList<String> titles = new ArrayList<>();
        if (adsByCategory.containsKey(category)) {
            List<NativeAd> nativeAds = adsByCategory.get(category);
            if (nativeAds == null) nativeAds = new ArrayList<>();
            for (NativeAd ad : nativeAds) {
                titles.add(ad.getAdTitle());
            }
        }
        return titles;
    }

    public static class AppInfo {
        public String appName = "";
        public String packageName = "";
    }

    /**
     * Iterates the stored list while removing from a copy, so the list being iterated is never
     * modified; every ad with an equal title is removed and the copy replaces the stored list.
     * title must be non-null.
     */
    private static void removeAdByTitle(String title, String category) {
        if (adsByCategory.containsKey(category)) {
            List<NativeAd> nativeAds = adsByCategory.get(category);
            if (nativeAds == null) nativeAds = new ArrayList<>();
            ArrayList<NativeAd> copy = new ArrayList(nativeAds);
            for (NativeAd ad : nativeAds) {
                if (title.equals(ad.getAdTitle())) {
                    copy.size();
                    copy.remove(ad);
                }
            }
            copy.size();
            adsByCategory.put(category, copy);

        }
    }

    /**
     * Stores, under the encoded param, the current-language name of each category whose English
     * name matches ignoring case. The language is the locale part before the first underscore, so
     * hi_IN gives hi; nothing is stored when that language has no name.
     */
    private void storeLocalizedName(String englishName, String param) {
        try {
            String[] langString = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale().split("_");
            String lang = langString.length > 0 ? langString[0] : "en";
            ArrayList<AppNextAdsModel.Categories> categoryArrayList = AdPrefs.getInstance().getAppNextAdsModel().getCategories();

            for (AppNextAdsModel.Categories category : categoryArrayList) {
                HashMap<String, String> name = category.getName();
                if (name.containsKey("en")) {
                    String mapping = name.get("en");
                    if (mapping != null && mapping.equalsIgnoreCase(englishName)) {
                        if (name.containsKey(lang)) {
                            localizedNames.put(param, name.get(lang));
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * The stored list is replaced by a new ArrayList after appending; exceptions are swallowed, so
     * the ad may not be stored.
     */
    public void addAd(String category, NativeAd ad) {
        try {
            ArrayList<String> adTitles = getAdTitles(category);
            if (adTitles.contains(ad.getAdTitle())) {
                removeAdByTitle(ad.getAdTitle(), category);
            }

            if (adsByCategory.containsKey(category)) {
                List<NativeAd> nativeAds = adsByCategory.get(category);
                if (nativeAds == null) nativeAds = new ArrayList<>();
                nativeAds.add(ad);
                adsByCategory.put(category, new ArrayList<>(nativeAds));
            } else {
                ArrayList<NativeAd> nativeAds = new ArrayList<>();
                nativeAds.add(ad);
                adsByCategory.put(category, nativeAds);
            }

        } catch (Exception exception) {
            exception.getMessage();
        }
    }


    /**
     * With a non-empty cache the refresh from the package manager is served, so apps installed
     * since the last load are listed; the cache answers when that load fails. An empty cache
     * triggers a package manager load, so a device with no user apps reloads on every call.
     */
    public Single<ArrayList<AppInfo>> getOrFetchInstalledApps(Context context) {
        if (installedApps.size() > 0) {
            return observeInstalledApps(context).onErrorReturn(error -> getInstalledApps());
        } else {
            return observeInstalledApps(context);
        }
    }

    /**
     * First records the configured identifier for each category whose encoded query is a key in
     * capturedAds; building those queries also refreshes localizedNames. For English the input map
     * itself is returned; otherwise a new map is keyed by localized name, so categories lacking
     * that language are dropped and two sharing a localized name keep only the later. Any failure
     * returns an empty map.
     */
    private HashMap<String, List<NativeAd>> localizeAds(HashMap<String, List<NativeAd>> capturedAds) {
        try {
            ArrayList<AppNextAdsModel.Categories> categories = AdPrefs.getInstance().getAppNextAdsModel().getCategories();
            String[] langString = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale().split("_");
            String lang = langString.length > 0 ? langString[0] : "en";

            for(AppNextAdsModel.Categories category : categories) {
                HashMap<String, String> name = category.getName();
                if(name.containsKey("en") && capturedAds.containsKey(buildAppnextCategoryParam(name.get("en")))) {
                    this.categoryIdentifiers.put(buildAppnextCategoryParam(name.get("en")), category.getIdentifier());
                }
            }

            if (lang.equalsIgnoreCase("en")) return capturedAds;

            HashMap <String, List<NativeAd>> localisedAds = new HashMap<>();
            for (AppNextAdsModel.Categories category : categories) {
                HashMap<String, String> name = category.getName();
                if (name.containsKey(lang) && capturedAds.containsKey(buildAppnextCategoryParam(name.get("en")))) {
                    localisedAds.put(name.get(lang), capturedAds.get(buildAppnextCategoryParam(name.get("en"))));
                }
            }
            return localisedAds;
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * fromCallable reruns loadInstalledApps for each subscriber on the io scheduler and delivers
     * on the Android main thread.
     */
    public Single<ArrayList<AppInfo>> observeInstalledApps(Context context) {
        Callable callable = () -> {
            return this.loadInstalledApps(context);
        };
        return Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Orders descending: with first at 100 and second at 200, Long.compare(200, 100) is positive,
     * so second sorts ahead.
     */
    private static int compareByUpdateTime(PackageInfo first, PackageInfo second) {
        long aLastUpdate = first.lastUpdateTime;
        long bLastUpdate = second.lastUpdateTime;

        return Long.compare(bLastUpdate, aLastUpdate);
    }

    private boolean isSystemApp(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || packageInfo.packageName.startsWith("com.android")
                || packageInfo.packageName.startsWith("com.example")
                || packageInfo.packageName.startsWith("com.google.android");
    }

    /**
     * Replaces the flat list with a copy only when BobbleUtils.areAdsValid accepts the input;
     * otherwise the previous list stays.
     */
    public void setAds(List<NativeAd> loadedAds) {
        if (BobbleUtils.areAdsValid(loadedAds)) {
            ads = new ArrayList<>(loadedAds);
        }
    }

    /**
     * A failure stops the loop and is only printed, keeping the categories handled so far; the
     * language is recomputed per category from the current layout locale.
     */
    private void loadCategoryTitles(ArrayList<AppNextAdsModel.Categories> categories) {
        try {
            String defaultLang = "en";
            for (AppNextAdsModel.Categories category : categories) {
                if (category == null) continue;
                if (category.getName() == null) continue;
                HashMap<String, String> name = category.getName();
                if (name.containsKey("en") && name.get("en") != null) {
                    categoryKeys.add(name.get("en"));
                }
                String[] langString = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale().split("_");
                String lang = langString.length > 0 ? langString[0] : defaultLang;
                updateCategory(category, name, lang);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A title is added only when the English name is a key of adsByCategory with a non-empty list,
     * using the name in lang when configured and the English name otherwise. Both branches record
     * the category's Appnext list under its English name for buildAppnextCategoryParam.
     */
    private void updateCategory(AppNextAdsModel.Categories category, HashMap<String, String> name, String lang) {
        if (name == null) return;
        if (name.containsKey(lang)) {
            if (!categoryTitles.contains(lang)) {
                if (name.get("en") != null && adsByCategory.containsKey(name.get("en"))) {
                    List<NativeAd> ads = adsByCategory.get(name.get("en"));
                    if (ads != null && ads.size() > 0) {
                        if (lang != null) categoryTitles.add(name.get(lang));
                    }
                }
            }
            if (category.getAppnextCategories() != null) {
                if (name.get("en") != null) {
                    appnextCategories.put(name.get("en"), category.getAppnextCategories());
                }
            }
        } else {
            if (!categoryTitles.contains("en") && !categoryTitles.contains(lang)) {
                if (name.get("en") != null && adsByCategory.containsKey(name.get("en"))) {
                    List<NativeAd> ads = adsByCategory.get(name.get("en"));
                    if (ads != null && ads.size() > 0) {
                        categoryTitles.add(name.get("en"));
                    }
                }
            }
            if (category.getAppnextCategories() != null) {
                if (name.get("en") != null) {
                    appnextCategories.put(name.get("en"), category.getAppnextCategories());
                }
            }
        }

        // If no title has been added yet, the English name is added regardless of ads, so handling
        // a category with a non-null English name leaves categoryTitles non-empty.
        if (categoryTitles.size() == 0) {
            if (name.get("en") != null) {
                categoryTitles.add(name.get("en"));
            }
        }
    }

    /**
     * Trims each mapped part, escapes & as %26 and spaces as %20, and joins with commas: Games &
     * Fun and Social give Games%20%26%20Fun,Social. An unmapped name or a failure gives an empty
     * string.
     */
    public String buildAppnextCategoryParam(String englishCategoryName) {
        try {
            if (appnextCategories.containsKey(englishCategoryName)) {
                StringBuilder formattedString = new StringBuilder();
                List<String> parts = appnextCategories.get(englishCategoryName);
                if (parts != null) {
                    int i = 0;
                    for (String part : parts) {
                        part = part.trim();
                        for (int j = 0; j < part.length(); j++) {
                            if (part.charAt(j) == '&') formattedString.append("%26");
                            else if (part.charAt(j) == ' ') formattedString.append("%20");
                            else formattedString.append(part.charAt(j));
                        }
                        i++;
                        if (i != parts.size()) formattedString.append(",");
                    }
                }
                storeLocalizedName(englishCategoryName, formattedString.toString());
                return formattedString.toString();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }
}
