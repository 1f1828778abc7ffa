/*
 * Stores ad-related settings in the private "ad_prefs" file: last-call timestamps, prefetch count
 * and interval, per-placement responses, per-unit variant types, and a JSON server response that
 * getAppNextAdsModel turns into an AppNextAdsModel through Gson. Getters read persisted values.
 * Most setters only stage values on the one static editor, so getters cannot see them and they are
 * not persisted until apply() or resetLastAppnextIconAdsCallTimestamp runs. Callers reach
 * everything through getInstance(), which builds the object once and then returns the same one.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.eventlog.SubjectHolder;
import com.quadarix.bobbleapp.stats.ModelClasses.AppNextAdsModel;
import com.quadarix.bobbleapp.util.AdUnitIds;
import com.quadarix.bobbleapp.util.AppConstants2;

public class AdPrefs {
    public static final SubjectHolder utils = new SubjectHolder();
    private static AdPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    /**
     * Fills the static preferences and editor fields; getInstance calls this at most once, so
     * every accessor shares this single editor.
     */
    private AdPrefs() {
        preferences = BobbleApp.getInstance().getSharedPreferences("ad_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Synchronized so two threads calling first at the same time cannot both see instance as null
     * and build two objects with two editors.
     */
    public static synchronized AdPrefs getInstance() {
        if (instance == null) {
            instance = new AdPrefs();
        }
        return instance;
    }

    public void apply() {
        editor.apply();
    }

    /**
     * Returns 0 when no call time has ever been stored.
     */
    public long getLastAppnextIconAdsCallTimestamp() {
        return preferences.getLong("last_appnext_icon_ads_call_timestamp", 0);

    }

    /**
     * Unlike the other setters this applies at once, so any other value already staged on the
     * shared editor is persisted with it.
     */
    public void resetLastAppnextIconAdsCallTimestamp() {
        editor.putLong("last_appnext_icon_ads_call_timestamp", 0);
        editor.apply();
    }

    /**
     * Staged only; persisted by a later apply().
     */
    public void setLastAppnextIconAdsCallTimestamp(long timestamp) {
        editor.putLong("last_appnext_icon_ads_call_timestamp", timestamp);
    }

    public long getLastPreFetchAdsCallTimestamp() {
        return preferences.getLong("last_pre_fetch_ads_call_timestamp", 0);
    }

    public void setLastPreFetchAdsCallTimestamp(long timestamp) {
        editor.putLong("last_pre_fetch_ads_call_timestamp", timestamp);
    }

    public long getLastAppnextRaCallTimestamp() {
        return preferences.getLong("last_appnext_ra_call_timestamp", 0);
    }

    public void setLastAppnextRaCallTimestamp(long timestamp) {
        editor.putLong("last_appnext_ra_call_timestamp", timestamp);
    }

    /**
     * Builds a new Gson on every call and parses the stored "ads_server_response" or, when none is
     * stored, the inline default. That default has titles keyed by "en" and "in", a minimum of 2
     * apps per category and no category nav bar. It also lists six categories: "all" has a null
     * category list and each of the other five maps to one category. Nothing is cached, so every
     * call parses the JSON again.
     */
    public AppNextAdsModel getAppNextAdsModel() {
        Gson gson = new Gson();
        return gson.fromJson(preferences.getString("ads_server_response", "{\n" +
                "    \"title\": {\n" +
                "      \"en\": \"Recommended Apps\",\n" +
                "      \"in\": \"Aplikasi yang Direkomendasikan\"\n" +
                "    },\n" +
                "    \"appDiscoveryTitle\": {\n" +
                "      \"en\": \"Specially selected for you\"\n" +
                "    },\n" +
                "    \"displayCategoryNavBar\": false,\n" +
                "    \"minAppsPerCategory\": 2,\n" +
                "    \"appShareTextMessage\": \"Check out this amazing app:\",\n" +
                "    \"categories\": [\n" +
                "      {\n" +
                "        \"identifier\": \"all\",\n" +
                "        \"name\": {\n" +
                "          \"en\": \"All\",\n" +
                "          \"in\": \"Semuanya\"\n" +
                "        },\n" +
                "        \"appnextCategories\": null\n" +
                "      },\n" +
                "      {\n" +
                "        \"identifier\": \"social\",\n" +
                "        \"name\": {\n" +
                "          \"en\": \"Social\",\n" +
                "          \"in\": \"Sosial\"\n" +
                "        },\n" +
                "        \"appnextCategories\": [\n" +
                "          \"Social\"\n" +
                "        ]\n" +
                "      },\n" +
                "      {\n" +
                "        \"identifier\": \"shopping\",\n" +
                "        \"name\": {\n" +
                "          \"en\": \"Shopping\",\n" +
                "          \"in\": \"Pembelanjaan\"\n" +
                "        },\n" +
                "        \"appnextCategories\": [\n" +
                "          \"Shopping\"\n" +
                "        ]\n" +
                "      },\n" +
                "      {\n" +
                "        \"identifier\": \"finance\",\n" +
                "        \"name\": {\n" +
                "          \"en\": \"Finance\",\n" +
                "          \"in\": \"Keuangan\"\n" +
                "        },\n" +
                "        \"appnextCategories\": [\n" +
                "          \"Finance\"\n" +
                "        ]\n" +
                "      },\n" +
                "      {\n" +
                "        \"identifier\": \"education\",\n" +
                "        \"name\": {\n" +
                "          \"en\": \"Education\",\n" +
                "          \"in\": \"Pendidikan\"\n" +
                "        },\n" +
                "        \"appnextCategories\": [\n" +
                "          \"Education\"\n" +
                "        ]\n" +
                "      },\n" +
                "      {\n" +
                "        \"identifier\": \"news_magazines\",\n" +
                "        \"name\": {\n" +
                "          \"en\": \"News & Magazines\",\n" +
                "          \"in\": \"Berita & Majalah\"\n" +
                "        },\n" +
                "        \"appnextCategories\": [\n" +
                "          \"News & Magazines\"\n" +
                "        ]\n" +
                "      }\n" +
                "    ]\n" +
                "  }"), new TypeToken<AppNextAdsModel>() {
        }.getType());
    }

    /**
     * Staged only.
     */
    public void setNoOfPreFetchedAd(int noOfFetchedAd) {
        editor.putInt("no_of_pre_fetched_ad", noOfFetchedAd);
    }

    /**
     * Returns 7200 when unset; the unit is whatever its writers and readers agree on.
     */
    public long getPreFetchedTimeInterval() {
        return preferences.getLong("pre_fetched_time_interval", 7200);
    }

    /**
     * Returns 4 when unset.
     */
    public int getNoOfPreFetchedAd() {
        return preferences.getInt("no_of_pre_fetched_ad", 4);
    }

    public void setPreFetchedTimeInterval(long timeInterval) {
        editor.putLong("pre_fetched_time_interval", timeInterval);
    }

    /**
     * Joins the five parts into one key. For example, source "x", placement "banner", screen
     * "home" and feature "share" give "x_placement_id_banner_home_share_" followed by
     * shareSource's string form. A null part becomes the text "null" rather than failing.
     */
    private String buildPlacementKey(String adSource, String adPlacement, String adScreen, String adFeature, AppConstants2.ShareSource shareSource) {
        return adSource + "_placement_id_" + adPlacement + "_" + adScreen + "_" + adFeature + "_" + shareSource;
    }

    /**
     * Staged only, under the same key getPlacementResponse reads.
     */
    public void setPlacementResponse(String adSource, String adPlacement, String adScreen, String adFeature, AppConstants2.ShareSource shareSource, String value) {
        String key = buildPlacementKey(adSource, adPlacement, adScreen, adFeature, shareSource);
        editor.putString(key, value);
    }

    /**
     * Falls back to the unit id that AdUnitIds gives for the same five arguments; that default is
     * computed on every call, even when a value is stored.
     */
    public String getPlacementResponse(String adSource, String adPlacement, String adScreen, String adFeature, AppConstants2.ShareSource shareSource) {
        String defaultValue = AdUnitIds.getAppNextUnitId(adSource, adPlacement, adScreen, adFeature, shareSource);
        String key = buildPlacementKey(adSource, adPlacement, adScreen, adFeature, shareSource);
        return preferences.getString(key, defaultValue);
    }

    /**
     * Skips null and the literal text "null", so a missing server body never replaces the stored
     * JSON; an empty string is still stored. The write is only staged.
     */
    public void setAdsServerResponse(String response) {
        if (response != null && !response.equals("null")) {
            editor.putString("ads_server_response", response);
        }
    }


    /**
     * The id is appended with no separator, so "ads_variant_type" plus "u1" reads key
     * "ads_variant_typeu1"; unset keys give 1.
     */
    public int getAdsVariantType(String GAdUnitId) {
        return preferences.getInt("ads_variant_type" + GAdUnitId, 1);
    }

    /**
     * Staged only, under the same concatenated key.
     */
    public void setAdsVariantType(String GAdUnitId, int value) {
        editor.putInt("ads_variant_type" + GAdUnitId, value);
    }

}
