/*
 * Contract for adding GifCacheEntry search records, listing those from other sources, and removing
 * expired ones.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.GifCacheEntry;

import java.util.List;

public interface SearchHistoryDao {

    long insert(GifCacheEntry gifCacheEntry);

    List<GifCacheEntry> getSearchesNotFrom(String keyboardSearch);

    void deleteExpired(long currentTimestamp, long timeoutInSecs);
}
