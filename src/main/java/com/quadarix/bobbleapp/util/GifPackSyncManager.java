/*
 * Keeps the local GIF pack table in the Room database in step with the server's pack list.
 * fetchGifPacks returns early unless privacy is accepted, the request interval has passed or
 * forceUpdate is set, and the network is connected. It then fetches packs for the screen density,
 * and inside the map step syncGifPacks compares them with the stored packs from
 * getAutoDownloadedByTimestampDesc(true). Local packs absent from the server list are deleted,
 * server packs absent locally are inserted with staggered createdAt values, and packs found by id
 * are rebuilt from server data keeping their stored byte count. The last-call timestamp is saved
 * only on success.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;

import com.quadarix.bobbleapp.languages.data.network.NetworkApi;
import com.quadarix.bobbleapp.prefs.ApiCallPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPack;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPackModel;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GifPackSyncManager {
    private static GifPackSyncManager instance = null;
    private static String TAG = "gif_pack";

    public static void syncGifPacksWith(GifPackSyncManager gifPackSyncManager, List<GifPack> gifPackList) {
        gifPackSyncManager.syncGifPacks(gifPackList);
    }

    private void insertNewPacks(List<GifPack> serverPacks) {
        try {
            ArrayList<GifPackDownloadModel> newPacks = new ArrayList<>();
            // The offset doubles for every server pack, whether or not it is stored: 1, 2, 4, 8
            // ms, so the third pack gets now + 4. After 63 doublings the long wraps to
            // Long.MIN_VALUE and then to 0.
            long startValue = 1;
            for (GifPack gifPack : serverPacks) {
                GifPackDownloadModel gifPackModel = BobbleRoomDB.getDatabase().getGifPackDownloadDao().getPackById(gifPack.getId());
                // Only packs that getPackById finds are rebuilt; this runs after updateOrder has
                // inserted the new ones.
                if (gifPackModel != null) {

                    long bytes = gifPackModel.getTotalBytes();
                    GifPackDownloadModel newPack = toDownloadModel(gifPack);
                    newPack.setCreatedAt(System.currentTimeMillis() + startValue);
                    newPack.setTotalBytes(bytes);
                    newPacks.add(newPack);
                }
                startValue *= 2;
            }

            BobbleRoomDB.getDatabase().getGifPackDownloadDao().updateAll(new ArrayList<>(newPacks));
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Stamps createdAt by list position with the same doubling offsets, then inserts each entry.
     */
    private void updateOrder(List<GifPackDownloadModel> newPacks) {
        long startValue = 1;
        try {
            for (int i = 0; i < newPacks.size(); i++) {
                GifPackDownloadModel gifPack = newPacks.get(i);
                if (gifPack != null) {
                    // Offsets follow the position in the new-pack list, not the server list: the
                    // first new pack gets now + 1 even if it is fifth on the server.
                    gifPack.setCreatedAt(System.currentTimeMillis() + startValue);
                }
                startValue *= 2;
                BobbleRoomDB.getDatabase().getGifPackDownloadDao().insertPack(gifPack);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    private void deleteRemovedPacks(List<GifPackDownloadModel> removedPacks) {
        try {
            for (GifPackDownloadModel gifPack : removedPacks) {
                // The pack name is passed as the path, and an empty name makes deletePath return
                // false. deleteAll receives the whole removed list on every pass, so with three
                // removed packs it runs three times with the same three entries.
                FileUtils.deletePath(gifPack.getPackName());
                BobbleRoomDB.getDatabase().getGifPackDownloadDao().deleteAll(removedPacks);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static GifPackSyncManager getInstance() {
        if (instance == null) {
            synchronized (GifPackSyncManager.class) {
                instance = new GifPackSyncManager();
            }
        }
        return instance;
    }

    public void fetchGifPacks(Context context, boolean forceUpdate) {
        if (!BobbleUtils.isPrivacyAccepted()) {
            return;
        }

        long lastCallTimestamp = ApiCallPrefs.getInstance().getLastGifPacksCallTimestamp();
        // The stored interval is in seconds and is scaled to milliseconds: 3600 becomes 3,600,000.
        long frequency = ApiCallPrefs.getInstance().getDefaultGifPacksApiRequestInterval() * 1000L;

        // forceUpdate, or a stored timestamp of 0 or less, skips the interval check.
        if (!forceUpdate && lastCallTimestamp > 0) {
            // Despite its name, this holds elapsed milliseconds, which is the same unit as
            // frequency.
            long secondsFromLast = System.currentTimeMillis() - lastCallTimestamp;
            if (secondsFromLast < frequency) {
                return;
            }
        }

        if (!NetworkInfoHelper.isNetworkConnected(context)) {
            return;
        }

        String densityBucket = DisplayDensity.getDensityBucket(context);
        // The database sync runs inside map on an io thread before onSuccess, so the timestamp is
        // saved only after syncing has returned.
        NetworkApi.getInstance().getDefaultGif(6220012, densityBucket).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Function<GifPackModel, GifPackModel>() {

            @Override
            public GifPackModel apply(GifPackModel gifPackMap) {
                syncGifPacksWith(GifPackSyncManager.this, gifPackMap.getGifPacks());
                return gifPackMap;
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new SingleObserver<GifPackModel>() {

            // Errors are dropped and the timestamp stays unchanged, so the next call does not wait
            // out the interval.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(GifPackModel apiResult) {
                ApiCallPrefs.getInstance().setLastGifPacksCallTimestamp(System.currentTimeMillis());
                ApiCallPrefs.getInstance().apply();
            }
        });
    }

    private List<GifPackDownloadModel> findNewPacks(List<GifPack> apiResult, List<GifPackDownloadModel> localData) {
        List<GifPackDownloadModel> newPacks = new ArrayList<>();
        for (GifPack m:apiResult) {
            boolean found = false;
            for (GifPackDownloadModel localPack:localData) {
                // Packs are matched by id with equals, so a null local pack id throws.
                if (localPack.getPackId().equals(m.getId())) {
                    found=true;
                    break;
                }
            }
            if (!found) {
                newPacks.add(toDownloadModel(m));
            }
        }
        return newPacks;
    }

    private void syncGifPacks(List<GifPack> serverPacks) {
        // Both diff lists are computed against this one snapshot, taken before anything is
        // changed.
        List<GifPackDownloadModel> localAllPacks = BobbleRoomDB.getDatabase().getGifPackDownloadDao().getAutoDownloadedByTimestampDesc(true);
        List<GifPackDownloadModel> removedPacks = findRemovedPacks(serverPacks, localAllPacks);
        List<GifPackDownloadModel> newDispFonts = findNewPacks(serverPacks, localAllPacks);

        // Removal runs first, then the new inserts, then insertNewPacks rebuilds every server pack
        // that getPackById returns.
        deleteRemovedPacks(removedPacks);
        updateOrder(newDispFonts);
        insertNewPacks(serverPacks);
    }

    private List<GifPackDownloadModel> findRemovedPacks(List<GifPack> apiResult, List<GifPackDownloadModel> localData) {
        List<GifPackDownloadModel> removedPacks = new ArrayList<>();
        for (GifPackDownloadModel localPack:localData) {
            boolean found = false;
            for (GifPack m:apiResult) {
                if (localPack.getPackId().equals(m.getId())) {
                    found=true;
                    break;
                }
            }
            if (!found) {
                removedPacks.add(localPack);
            }
        }
        return removedPacks;
    }


    private GifPackDownloadModel toDownloadModel(GifPack gifPack) {
        // Copies the id, PNG icon URL, name and description; the other constructor arguments are
        // fixed and end with the current time and 0L. A null icon or PNG throws.
        return new GifPackDownloadModel(gifPack.getId(), gifPack.getIcon().getPng().getUrl(), gifPack.getName(), gifPack.getDescription(), "", true, false, System.currentTimeMillis(), 0L);
    }
}
