/*
 * Keeps the locally stored sticker packs in line with the server's default list.
 * checkForStickerUpdates gates the request by privacy consent, a stored interval and connectivity,
 * then fetches on the io scheduler. syncPacks runs inside the map step: it compares the fetched
 * packs with the stored rows returned for flag true, deletes the stale ones, inserts the new ones
 * and rewrites the existing ones. Insert and update give each pack a timestamp of now plus its
 * list position, so stored order follows server order. The last-call timestamp is saved only after
 * the whole chain succeeds.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;

import com.quadarix.bobbleapp.languages.data.network.NetworkApi;
import com.quadarix.bobbleapp.prefs.ApiCallPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPackModel;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to sync sticker pack
 */
public class StickerPackUpdater {

    private static String STICKER_PACK_TABLE = "sticker_pack";
    /**
     * Lazily created shared updater; it holds no per-sync state, so one instance serves every
     * call.
     */
    private static StickerPackUpdater instance;

    /**
     * Only fetched packs that already have a row by id are rewritten; unknown ids are skipped here
     * and left to insertNewPacks. All collected rows go to the database in one update call after
     * the loop, so an exception anywhere in the loop writes none of them.
     */
    private void updateExistingPacks(List<StickerPack> stickerPacks) {
        try {
            ArrayList<StickerPackDownloadModel> updatePacks = new ArrayList<>();
            int offset = 1;
            for (StickerPack stickerPack : stickerPacks) {
                StickerPackDownloadModel retStickerPack = BobbleRoomDB.getDatabase().getStickerPackDownloadDao().getById(stickerPack.getId());
                if (retStickerPack != null) {
                    long lastVisited = retStickerPack.lastVisited;
                    StickerPackDownloadModel newStickerPack = toDownloadModel(stickerPack);
                    // The offset grows by one for every fetched pack, skipped ones included, so
                    // timestamps differ and follow the server order: the 1st pack gets now+1 ms,
                    // the 2nd now+2, the 3rd now+3.
                    newStickerPack.setTimestamp(System.currentTimeMillis() + offset);
                    updatePacks.add(newStickerPack);
                    newStickerPack.lastVisited = lastVisited;
                }
                offset++;
            }
            BobbleRoomDB.getDatabase().getStickerPackDownloadDao().update(updatePacks);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Inserts the packs one at a time with the same increasing timestamp offset. An exception stops
     * the remaining inserts but keeps the earlier ones.
     */
    private void insertNewPacks(List<StickerPackDownloadModel> newPacks) {
        try {
            int offset = 1;
            for (int i = 0; i < newPacks.size(); i++) {

                StickerPackDownloadModel stickerPack = newPacks.get(i);
                // A null entry still advances the offset, so the packs after it keep timestamps
                // matching their list positions.
                if (stickerPack != null) {
                    stickerPack.setTimestamp(System.currentTimeMillis() + offset);
                }
                offset++;
                BobbleRoomDB.getDatabase().getStickerPackDownloadDao().insert(stickerPack);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Removes each stale pack's icon file at its getIconUri path and the stale rows from the
     * database; a failure stops the loop at that pack and is only logged.
     */
    private void deletePacks(List<StickerPackDownloadModel> stalePacks) {
        try {
            for (StickerPackDownloadModel pack : stalePacks) {
                FileUtils.deletePath(pack.getIconUri());
                BobbleRoomDB.getDatabase().getStickerPackDownloadDao().delete(stalePacks);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public static StickerPackUpdater getInstance() {
        if (instance == null) {
            synchronized (StickerPackUpdater.class) {
                instance = new StickerPackUpdater();
            }
        }
        return instance;
    }

    /**
     * Requests only when retry is set, no call was ever recorded (timestamp 0 or less) or the
     * interval has passed. The interval is stored in seconds: 86400 becomes 86,400,000 ms, so a
     * check ten hours after the last call is skipped unless retry is true. Without a network
     * connection nothing is requested and nothing is recorded.
     */
    public void checkForStickerUpdates(Context context, boolean retry) {
        if (!BobbleUtils.isPrivacyAccepted())
            return;
        DebugLog.logError("STICKER", "checkForStickerUpdates: Sticker Update called");
        long timestamp = ApiCallPrefs.getInstance().getLastStickerPacksCallTimestamp();
        long millis = ApiCallPrefs.getInstance().getDefaultStickerPacksApiRequestInterval() * 1000L;
        //check if interval timeout
        if (retry || timestamp <= 0 || (System.currentTimeMillis() - timestamp) >= millis) {
            if (NetworkInfoHelper.isNetworkConnected(context))
                NetworkApi.getInstance().getDefaultSticker(6220012, DisplayDensity.getDensityBucket(context))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new Function<StickerPackModel, StickerPackModel>() {
                            @Override
                            public StickerPackModel apply(StickerPackModel stickerPackModel) {
                                DebugLog.logError("STICKER", "apply: sticker pack parse server response " + stickerPackModel.toString());
                                // syncPacks runs here on the io scheduler, before onSuccess; if it
                                // throws, the chain ends in onError and no timestamp is saved, so
                                // the next check requests again.
                                syncPacks(stickerPackModel.getStickerPacks());
                                return stickerPackModel;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new SingleObserver<StickerPackModel>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onSuccess(StickerPackModel response) {
                                DebugLog.logError("STICKER", "onSuccess: Sticker pack update success " + response.toString());
                                // Recorded only after the sync, so the interval counts from the
                                // last successful run.
                                ApiCallPrefs.getInstance().setLastStickerPacksCallTimestamp(System.currentTimeMillis());
                                ApiCallPrefs.getInstance().apply();
                            }


                            @Override
                            public void onError(Throwable e) {
                            }
                        });
        }
    }


    /**
     * Each fetched pack whose id matches no stored row becomes a new download model; the nested
     * scan costs fetched times stored comparisons. Example: fetched ids 1, 2, 3 against stored 2,
     * 3 yields only pack 1.
     */
    private List<StickerPackDownloadModel> findNewPacks(List<StickerPack> fetchedStickerPacksList, List<StickerPackDownloadModel> availableStickerPacksList) {
        ArrayList<StickerPackDownloadModel> newStickerPacksList = new ArrayList<>();
        for (StickerPack fetchedStickerPack : fetchedStickerPacksList) {
            boolean isNew = true;
            for (StickerPackDownloadModel downloadedStickerPack : availableStickerPacksList) {
                if (downloadedStickerPack.getIds().equals(fetchedStickerPack.getId())) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                newStickerPacksList.add(toDownloadModel(fetchedStickerPack));
            }
        }
        return newStickerPacksList;
    }

    /**
     * Stale and new packs are both computed from one snapshot of stored rows before anything is
     * written; then deletion, insertion and update run in that order.
     */
    private void syncPacks(List<StickerPack> stickerPacks) {
        List<StickerPackDownloadModel> stickerPackDownloadModels = BobbleRoomDB.getDatabase().getStickerPackDownloadDao().getAllByFlag(true);
        List<StickerPackDownloadModel> stalePacks = findStalePacks(stickerPacks, stickerPackDownloadModels);
        List<StickerPackDownloadModel> newPacks = findNewPacks(stickerPacks, stickerPackDownloadModels);
        deletePacks(stalePacks);
        insertNewPacks(newPacks);
        updateExistingPacks(stickerPacks);
    }

    /**
     * Reverse of findNewPacks: stored rows whose id is absent from the fetched list. Fetched 1, 2
     * against stored 2, 5 marks pack 5 stale; an empty fetched list marks every stored row stale.
     */
    private List<StickerPackDownloadModel> findStalePacks(List<StickerPack> stickerPacks, List<StickerPackDownloadModel> availableStickerPacks) {
        ArrayList<StickerPackDownloadModel> stalePacks = new ArrayList<>();
        for (StickerPackDownloadModel pack : availableStickerPacks) {
            boolean isPresent = false;
            for (StickerPack stickerPack : stickerPacks) {
                if (pack.getIds().equals(stickerPack.getId())) {
                    isPresent = true;
                    break;
                }
            }
            if (!isPresent) {
                stalePacks.add(pack);
            }
        }
        return stalePacks;
    }

    /**
     * Builds the row from the server pack, taking the icon's png URL and the current time; the
     * getIcon().getPng() chain throws if either part is null.
     */
    private StickerPackDownloadModel toDownloadModel(StickerPack stickerPack) {
        Integer id = stickerPack.getId();
        String packName = stickerPack.getName();
        return new StickerPackDownloadModel(
                id,
                stickerPack.getIcon().getPng().getUrl(),
                packName,
                stickerPack.getDescription(),
                "",
                true,
                false,
                System.currentTimeMillis(),
                stickerPack.isHeadSupported(),
                0L);
    }
}
