/*
 * Carries one keyboard language's settings as plain mutable fields, each with a getter and a
 * setter. The fields are a name, code and locale, its layouts, shortcuts, a version number, and
 * paired URLs and checksums for the dictionary, the transliteration mappings and the two category
 * dictionaries. No method checks or derives anything, so each value read back is exactly the last
 * one set, or the field's default if it was never set. The layouts list holds ApiLanguageLayouts
 * objects, which carry their own transliteration URLs and checksums alongside the ones kept here.
 */
package com.quadarix.bobbleapp.languages.data.network.model;

import java.util.List;

public class ApiKeyboardLanguages {
    /**
     * The only public field, so code can read or assign the id without the accessors; getId and
     * setId work on this same field.
     */
    public long id;
    private String name;
    private String code;
    /**
     * Holds whatever list reference is passed to setLayouts and is null until then; getLayouts
     * hands back that same reference, so a caller that adds or removes entries changes this
     * object's list too.
     */
    private List<ApiLanguageLayouts> layouts;
    /**
     * Stored and returned by reference like layouts, so writing into the array obtained from
     * getShortcuts changes what later callers see.
     */
    private String[] shortcuts;
    private String locale;

    /**
     * Stays 0 when never set; nothing in this class compares or increments it.
     */
    private int currentVersion;

    /**
     * Paired with dictionaryURL below, but the two are set independently, so one can be present
     * without the other.
     */
    private String dictionaryFileChecksum;
    private String dictionaryURL;

    /**
     * Of the transliteration values, only the character mapping and the mapping each have a
     * checksum field; the regex mapping, the model and the emoji URLs that follow are stored
     * without one.
     */
    private String transliterationCharacterMappingFileChecksum;
    private String transliterationCharacterMappingURL;
    private String transliterationMappingFileChecksum;
    private String transliterationMappingURL;
    private String transliterationRegexMappingURL;
    private String transliterationModelURL;
    private String keywordEmojiMappingURL;
    private String latinKeywordEmojiMappingURL;
    private String emojiSuggestionModelResourcesFileURL;

    /**
     * Read through isSuggested() and written through setSuggested(), so the accessor names differ
     * from the field name; false unless set.
     */
    private boolean isSuggested;
    /**
     * Stored by reference like layouts, so the list keeps whatever order the caller gave it; null
     * means it was never set.
     */
    private List<String> transliterationAlgoUsageOrders;

    /**
     * The Playstore and browser category dictionaries each keep a URL and a checksum, the same
     * pairing as dictionaryURL and dictionaryFileChecksum.
     */
    private String appnextPlaystoreCategoryDictionaryURL;
    private String appnextPlaystoreCategoryDictionaryFileChecksum;

    private String appnextBrowserCategoryDictionaryURL;
    private String appnextBrowserCategoryDictionaryFileChecksum;

    /**
     * Starts at 30 for any instance built by the constructor, so a caller that never calls
     * setPersonalizedDictionaryDecayMinThreshold reads 30 rather than 0. The setter replaces it
     * with no range check, so 0 or a negative value is stored as given.
     */
    private int personalizedDictionaryDecayMinThreshold = 30;


    public String getAppnextBrowserCategoryDictionaryFileChecksum() {
        return appnextBrowserCategoryDictionaryFileChecksum;
    }

    public String getAppnextBrowserCategoryDictionaryURL() {
        return appnextBrowserCategoryDictionaryURL;
    }

    public String getAppnextPlaystoreCategoryDictionaryFileChecksum() {
        return appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    public String getAppnextPlaystoreCategoryDictionaryURL() {
        return appnextPlaystoreCategoryDictionaryURL;
    }

    public String getCode() {
        return code;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public String getDictionaryFileChecksum() {
        return dictionaryFileChecksum;
    }

    public String getDictionaryURL() {
        return dictionaryURL;
    }

    public String getEmojiSuggestionModelResourcesFileURL() {
        return emojiSuggestionModelResourcesFileURL;
    }

    public long getId() {
        return id;
    }

    public String getKeywordEmojiMappingURL() {
        return keywordEmojiMappingURL;
    }

    public String getLatinKeywordEmojiMappingURL() {
        return latinKeywordEmojiMappingURL;
    }

    public List<ApiLanguageLayouts> getLayouts() {
        return layouts;
    }

    public String getLocale() {
        return locale;
    }

    public String getName() {
        return name;
    }

    public int getPersonalizedDictionaryDecayMinThreshold() {
        return personalizedDictionaryDecayMinThreshold;
    }

    public String[] getShortcuts() {
        return shortcuts;
    }

    public List<String> getTransliterationAlgoUsageOrders() {
        return transliterationAlgoUsageOrders;
    }

    public String getTransliterationCharacterMappingFileChecksum() {
        return transliterationCharacterMappingFileChecksum;
    }

    public String getTransliterationCharacterMappingURL() {
        return transliterationCharacterMappingURL;
    }

    public String getTransliterationMappingFileChecksum() {
        return transliterationMappingFileChecksum;
    }

    public String getTransliterationMappingURL() {
        return transliterationMappingURL;
    }

    public String getTransliterationModelURL() {
        return transliterationModelURL;
    }

    public String getTransliterationRegexMappingURL() {
        return transliterationRegexMappingURL;
    }

    public boolean isSuggested() {
        return isSuggested;
    }

    public void setAppnextBrowserCategoryDictionaryFileChecksum(String appnextBrowserCategoryDictionaryFileChecksum) {
        this.appnextBrowserCategoryDictionaryFileChecksum = appnextBrowserCategoryDictionaryFileChecksum;
    }

    public void setAppnextBrowserCategoryDictionaryURL(String appnextBrowserCategoryDictionaryURL) {
        this.appnextBrowserCategoryDictionaryURL = appnextBrowserCategoryDictionaryURL;
    }

    public void setAppnextPlaystoreCategoryDictionaryFileChecksum(String appnextPlaystoreCategoryDictionaryFileChecksum) {
        this.appnextPlaystoreCategoryDictionaryFileChecksum = appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    public void setAppnextPlaystoreCategoryDictionaryURL(String appnextPlaystoreCategoryDictionaryURL) {
        this.appnextPlaystoreCategoryDictionaryURL = appnextPlaystoreCategoryDictionaryURL;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDictionaryFileChecksum(String dictionaryFileChecksum) {
        this.dictionaryFileChecksum = dictionaryFileChecksum;
    }

    public void setDictionaryURL(String dictionaryURL) {
        this.dictionaryURL = dictionaryURL;
    }

    public void setEmojiSuggestionModelResourcesFileURL(String emojiSuggestionModelResourcesFileURL) {
        this.emojiSuggestionModelResourcesFileURL = emojiSuggestionModelResourcesFileURL;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKeywordEmojiMappingURL(String keywordEmojiMappingURL) {
        this.keywordEmojiMappingURL = keywordEmojiMappingURL;
    }

    public void setLatinKeywordEmojiMappingURL(String latinKeywordEmojiMappingURL) {
        this.latinKeywordEmojiMappingURL = latinKeywordEmojiMappingURL;
    }

    public void setLayouts(List<ApiLanguageLayouts> layouts) {
        this.layouts = layouts;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonalizedDictionaryDecayMinThreshold(int personalizedDictionaryDecayMinThreshold) {
        this.personalizedDictionaryDecayMinThreshold = personalizedDictionaryDecayMinThreshold;
    }

    public void setShortcuts(String[] shortcuts) {
        this.shortcuts = shortcuts;
    }

    public void setSuggested(boolean suggested) {
        isSuggested = suggested;
    }

    public void setTransliterationAlgoUsageOrders(List<String> transliterationAlgoUsageOrders) {
        this.transliterationAlgoUsageOrders = transliterationAlgoUsageOrders;
    }

    public void setTransliterationCharacterMappingFileChecksum(String transliterationCharacterMappingFileChecksum) {
        this.transliterationCharacterMappingFileChecksum = transliterationCharacterMappingFileChecksum;
    }

    public void setTransliterationCharacterMappingURL(String transliterationCharacterMappingURL) {
        this.transliterationCharacterMappingURL = transliterationCharacterMappingURL;
    }

    public void setTransliterationMappingFileChecksum(String transliterationMappingFileChecksum) {
        this.transliterationMappingFileChecksum = transliterationMappingFileChecksum;
    }

    public void setTransliterationMappingURL(String transliterationMappingURL) {
        this.transliterationMappingURL = transliterationMappingURL;
    }

    public void setTransliterationModelURL(String transliterationModelURL) {
        this.transliterationModelURL = transliterationModelURL;
    }

    public void setTransliterationRegexMappingURL(String transliterationRegexMappingURL) {
        this.transliterationRegexMappingURL = transliterationRegexMappingURL;
    }
}
