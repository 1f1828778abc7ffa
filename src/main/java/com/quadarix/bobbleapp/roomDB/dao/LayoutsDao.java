package com.quadarix.bobbleapp.roomDB.dao;

import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.List;

/**
 * Layout queries and single-column updates keyed by a long id. Filters cover group, parent, owner,
 * type and the enabled or auto-downloaded flags.
 */
public interface LayoutsDao {
    List<LayoutsModel> getAll();

    List<LayoutsModel> getByGroupId(long groupId);

    List<LayoutsModel> getByFlag(boolean isEnabled);

    List<LayoutsModel> getByFlags(boolean isEnabled, boolean isAutoDownloaded);

    List<LayoutsModel> getByType(String type);

    List<LayoutsModel> getByParentId(long parentId);

    List<LayoutsModel> getByOwnerId(long ownerId);

    /**
     * Returns one row id per input layout, in input order.
     */
    long[] insertAll(List<LayoutsModel> layouts);

    void insertLayout(LayoutsModel layouts);

    int updateLayout(LayoutsModel layout);
    int deleteLayout(LayoutsModel model);

    void updateTitle(long id, String title);

    void updateDescription(long id, String description);

    /**
     * Takes a list of owner ids, so one call can change many layouts.
     */
    void setAllEnabled(List<Long> ownerId, boolean isEnabled);

    void updateIndex(long id, int index);

    void updateAuthor(long id, String author);

    void updateCategory(long id, String category);

    void updateIconUri(long id, String iconUri);

    void updateBannerUrl(long id, String bannerUrl);

    void updateColor(long id, String color);

    void updateThumbnail(long id, String thumbnail);

    void updateSource(long id, String source);

    void updateVersion(long id, String version);

    /**
     * Dates are passed as long values. The SQL behind this method decides whether the bounds are
     * inclusive.
     */
    int countBetween(long fromDate, long toDate);

    /**
     * Number of rows with this language id and layout id (0 or 1).
     */
    int getLayoutCount(long languageId, long layoutId);
}
