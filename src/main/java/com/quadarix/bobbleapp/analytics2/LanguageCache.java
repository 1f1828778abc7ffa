package com.quadarix.bobbleapp.analytics2;

import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.util.Utils2;

/**
 * Holds one cached code shared by both getters. It is filled only while an English code is in use
 * and cleared by any other code, so appendMergedLanguageCodes runs once per stretch of English
 * use.
 */
public class LanguageCache {

    private static LanguageCache instance = null;
    private String cachedLanguage = null;

    private LanguageCache() {}

    public static LanguageCache getInstance() {
        synchronized (LanguageCache.class) {
            if (instance == null) {
                instance = new LanguageCache();
            }
            return instance;
        }
    }

    /**
     * Any code starting with "en" shares the single cached value, so the first English variant
     * seen is returned for later English variants too. A non-English code is returned unmerged and
     * empties the cache.
     */
    public synchronized String getLanguageCode() {
        String languageCode = LanguageUtils.getCurrentLanguageCode();
        if (languageCode.startsWith("en")) {
            if (Utils2.isNotNull(cachedLanguage)) {
                return cachedLanguage;
            }
            languageCode = LanguageUtils.appendMergedLanguageCodes(languageCode);
            cachedLanguage = languageCode;
        } else {
            cachedLanguage = null;
        }
        return languageCode;
    }

    /**
     * A null or blank next-layout code falls back to "en". Only the exact code "en" is merged and
     * cached. This uses the same cache as getLanguageCode, so either method may return a value the
     * other one stored.
     */
    public synchronized String getLanguageCodeOrDefault() {
        String languageCode = "en";
        if (LanguageUtils.getNextLayoutLanguageCode() != null) {
            languageCode = LanguageUtils.getNextLayoutLanguageCode();
        }
        if (Utils2.isBlank(languageCode)) {
            languageCode = "en";
        }
        if (languageCode.equals("en")) {
            if (Utils2.isNotNull(cachedLanguage)) {
                return cachedLanguage;
            }
            languageCode = LanguageUtils.appendMergedLanguageCodes(languageCode);
            cachedLanguage = languageCode;
        } else {
            cachedLanguage = null;
        }
        return languageCode;
    }
}
