/*
 * Builds one Single for each content list the app fetches from the server. Each method starts from
 * the shared request builder, adds its own query parameters, and hands the builder and a target
 * class to AppUtils.buildService, which turns them into the Single. The pack lists take a page
 * number and search text, while the detail calls put the pack id into the path. Density is passed
 * through unchanged.
 */
package com.quadarix.bobbleapp.languages.data.network;

import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageSchema;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPack;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPackModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifTrendsModel.GifTrendModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPackModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.trendsModel.TrendsModel;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import app.helpers.AppUtils;
import io.reactivex.Single;

/**
 * The content server's lists (keyboard languages, sticker and GIF packs), each a Single that runs
 * the request when subscribed and parses the answer with the app's Gson. Every request carries the
 * device id and app version.
 */
public class NetworkApi {

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls still share one
     * object.
     */
    private static NetworkApi instance;

    public static synchronized NetworkApi getInstance() {
        if (instance == null) {
            instance = new NetworkApi();
        }
        return instance;
    }

    /**
     * Every endpoint goes through here, so the device id and version code parameters are added in
     * one place for all requests.
     */
    private static Rx2ANRequest.GetRequestBuilder request(String url) {
        Rx2ANRequest.GetRequestBuilder builder = Rx2AndroidNetworking.get(url);
        AppUtils.addDeviceIdParameter(builder, "deviceId");
        AppUtils.addVersionCodeParameter(builder, "appVersion");
        return builder;
    }

    /**
     * The keyboard languages with their layouts. deleteLocal concerns the caller's handling of the
     * answer (LanguageLayoutUpdater), not the request.
     */
    public Single<ApiLanguageSchema> getLanguages(boolean deleteLocal) {
        return AppUtils.buildService(request(ApiEndPoint.GET_BOBBLE_KEYBOARD_LANGUAGES_LIST), ApiLanguageSchema.class);
    }

    /**
     * storeId is sent as a decimal string, so storeId 3 goes out as "3", with density added as
     * given.
     */
    public Single<StickerPackModel> getDefaultSticker(int storeId, String density) {
        return AppUtils.buildService(request(ApiEndPoint.DEFAULT_STICKER_PACK)
                .addQueryParameter("storeId", String.valueOf(storeId))
                .addQueryParameter("density", density), StickerPackModel.class);
    }

    public Single<GifPackModel> getDefaultGif(int partnerId, String density) {
        return AppUtils.buildService(request(ApiEndPoint.DEFAULT_GIF_PACK)
                .addQueryParameter("partnerId", String.valueOf(partnerId))
                .addQueryParameter("density", density), GifPackModel.class);
    }

    /**
     * page and storeId are sent as decimal strings; searchString is added as given.
     */
    public Single<StickerPackModel> fetchStickerPacks(int page, String searchString, int storeId, String density) {
        return AppUtils.buildService(request(ApiEndPoint.NEW_STICKER_PACKS_NEW)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("searchString", searchString)
                .addQueryParameter("storeId", String.valueOf(storeId))
                .addQueryParameter("density", density), StickerPackModel.class);
    }

    public Single<TrendsModel> fetchTrendingStickers(int storeId) {
        return AppUtils.buildService(request(ApiEndPoint.STICKER_DETAIL_PACK_TRENDS)
                .addQueryParameter("storeId", String.valueOf(storeId)), TrendsModel.class);
    }

    public Single<StickerPack> getStickerDetail(int packId, String density) {
        // String.replace swaps every "{id}" in the endpoint path for the pack id, so packId 42
        // puts 42 where the placeholder stood.
        return AppUtils.buildService(request(ApiEndPoint.STICKER_DETAIL_PACK.replace("{id}", String.valueOf(packId)))
                .addQueryParameter("density", density), StickerPack.class);
    }

    /**
     * Same parameters as fetchStickerPacks, but the pack source is partnerId instead of storeId.
     */
    public Single<GifPackModel> fetchGifPacks(int page, String searchString, int partnerId, String density) {
        return AppUtils.buildService(request(ApiEndPoint.NEW_GIF_PACKS_NEW)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("searchString", searchString)
                .addQueryParameter("partnerId", String.valueOf(partnerId))
                .addQueryParameter("density", density), GifPackModel.class);
    }

    /**
     * Only partnerId is added besides the shared parameters.
     */
    public Single<GifTrendModel> fetchTrendingGifs(int partnerId) {
        return AppUtils.buildService(request(ApiEndPoint.GIF_DETAIL_PACK_TRENDS)
                .addQueryParameter("partnerId", String.valueOf(partnerId)), GifTrendModel.class);
    }

    public Single<GifPack> getGifDetail(int packId, String density) {
        // Works like getStickerDetail, with the GIF detail path and a GifPack result.
        return AppUtils.buildService(request(ApiEndPoint.GIF_DETAIL_PACK.replace("{id}", String.valueOf(packId)))
                .addQueryParameter("density", density), GifPack.class);
    }
}
