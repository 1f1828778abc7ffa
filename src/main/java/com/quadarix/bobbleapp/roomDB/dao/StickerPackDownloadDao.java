package com.quadarix.bobbleapp.roomDB.dao;

import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;

import java.util.List;
import io.reactivex.Completable;

/**
 * updateLastVisited and deleteById take long values while markVisited, getById and
 * countByIdOlderThan take int ids, so callers holding a long id must narrow it.
 */
public interface StickerPackDownloadDao {
    Long insert(StickerPackDownloadModel packDownloadModel);

    Long[] insertAll(List<StickerPackDownloadModel> list);

    List<StickerPackDownloadModel> getAllByState(boolean status);

    List<StickerPackDownloadModel> getAllByFlag(boolean isUpdate);

    Completable markVisited(int id);

    Completable updateLastVisited(long id, long lastVisited);

    StickerPackDownloadModel getById(int packId);

    List<StickerPackDownloadModel> getAll();

    int update(List<StickerPackDownloadModel> list);

    int delete(List<StickerPackDownloadModel> list);

    int deleteById(long id);

    int countByIdOlderThan(int id, Long lastVisited);
}
