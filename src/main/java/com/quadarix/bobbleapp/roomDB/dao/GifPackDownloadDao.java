package com.quadarix.bobbleapp.roomDB.dao;

import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to downloaded GIF packs keyed by ids. Only the two Completable methods defer their work
 * until subscribed; the rest run on the calling thread.
 */
public interface GifPackDownloadDao {

    List<GifPackDownloadModel> getAll();

    List<GifPackDownloadModel> getAutoDownloadedByTimestamp(boolean autoDownloaded);

    List<GifPackDownloadModel> getAutoDownloadedByTimestampDesc(boolean autoDownloaded);

    /**
     * Packs whose ids already exist are skipped. The array has one entry per input pack, in input
     * order.
     */
    Long[] insertAllOrIgnore(List<GifPackDownloadModel> packs);


    int deleteAll(List<GifPackDownloadModel> models);

    int updateAll(ArrayList<GifPackDownloadModel> model);


    Long insertPack(GifPackDownloadModel pack);


    // Delete one pack by ID
    int deleteById(int id);

    Completable markVisited(long id);

    // Update last visited timestamp
    Completable updateLastVisited(long id, long lastVisited);

    // First column of the pack with this id if it was last visited before the given time, else 0
    int countByIdOlderThan(int existingId, long newLastVisited);

    GifPackDownloadModel getPackById(int id);

}
