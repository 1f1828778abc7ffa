package com.quadarix.bobbleapp.roomDB.dao;

import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.List;

/**
 * Layout queries and single-column updates keyed by language id. Filters cover group, id,
 * language, locale and the suggested or downloaded flags.
 */
public interface LayoutsDao {
    List<LayoutsModel> getAll();

    List<LayoutsModel> getByGroupId(long groupId);

    List<LayoutsModel> getByFlag(boolean isDownloaded);

    List<LayoutsModel> getByFlags(boolean isSuggested, boolean isDownloaded);

    List<LayoutsModel> getByLocale(String locale);

    List<LayoutsModel> getById(long id);

    List<LayoutsModel> getByLanguageId(long languageId);

    /**
     * Returns one row id per input layout, in input order.
     */
    long[] insertAll(List<LayoutsModel> layouts);

    void insertLayout(LayoutsModel layouts);

    int updateLayout(LayoutsModel layout);
    int deleteLayout(LayoutsModel model);

    void updateDictionaryUri(long languageId, String uri);

    void updateTransliterationMappingUri(long languageId, String uri);

    /**
     * Takes a list of owner ids, so one call can change many layouts.
     */
    void setAllEnabled(List<Long> layoutIds, boolean isEnabled);

    void updateLocalVersion(long languageId, int localVersion);

    void updateTransliterationModelUri(long languageId, String uri);

    void updateTransliterationRegexMappingUri(long languageId, String uri);

    void updateKeywordEmojiMappingUri(long languageId, String uri);

    void updateLatinKeywordEmojiMappingUri(long languageId, String uri);

    void updateMergedDictionaryUri(long languageId, String uri);

    void updateTransliterationCharacterMappingUri(long languageId, String uri);

    void updateAppnextBrowserCategoryDictionaryUri(long languageId, String uri);

    void updateAppnextPlaystoreCategoryDictionaryUri(long languageId, String uri);

    /**
     * Sets currentPosition on every layout of this language and returns how many rows changed.
     */
    int updateCurrentPosition(long languageId, long currentPosition);

    /**
     * Number of rows with this language id and layout id (0 or 1).
     */
    int getLayoutCount(long languageId, long layoutId);
}
