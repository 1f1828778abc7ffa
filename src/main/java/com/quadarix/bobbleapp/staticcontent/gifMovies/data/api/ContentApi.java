package com.quadarix.bobbleapp.staticcontent.gifMovies.data.api;

import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.GifCategoryResponse;
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.GifPack;
import com.quadarix.bobbleapp.staticcontent.gifs.model.response.GifSearchResponse;
import com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel.StickerPack;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import app.helpers.AppUtils;
import io.reactivex.Single;

/**
 * Content searches and lists of the content server (movie GIF categories, GIF and sticker
 * search, trending stickers), each a Single parsed with the app's Gson.
 */
public final class ContentApi {

    private ContentApi() {
    }

    private static Rx2ANRequest.GetRequestBuilder request(String url) {
        Rx2ANRequest.GetRequestBuilder builder = Rx2AndroidNetworking.get(url);
        AppUtils.addDeviceIdParameter(builder, "deviceId");
        AppUtils.addVersionCodeParameter(builder, "appVersion");
        return builder;
    }

    public static Single<GifCategoryResponse> getMovieGifCategories(int partnerId) {
        return AppUtils.buildService(request(ApiEndPoint.CONTENT_MOVIE_GIF_DEFAULT)
                .addQueryParameter("partnerId", String.valueOf(partnerId)), GifCategoryResponse.class);
    }

    /** Movie GIFs matching the query ({"gifs":[…]}). */
    public static Single<GifSearchResponse> searchMovieGifs(String searchString) {
        return AppUtils.buildService(request(ApiEndPoint.CONTENT_GIF_MOVIES_SEARCHED)
                .addQueryParameter("searchString", searchString), GifSearchResponse.class);
    }

    /** The movie GIFs of one category ({"gifs":[…]}). */
    public static Single<GifSearchResponse> getMovieGifsByCategory(int categoryId) {
        return AppUtils.buildService(request(ApiEndPoint.CONTENT_GIF_MOVIES_SEARCHED_BY_ID
                .replace("{category_id}", String.valueOf(categoryId))), GifSearchResponse.class);
    }

    /** GIFs whose tags match the query, as one pack ({"gifs":[…]}). */
    public static Single<GifPack> searchGifs(String searchString) {
        return AppUtils.buildService(request(ApiEndPoint.CONTENT_GIF_SEARCHED)
                .addQueryParameter("searchString", searchString), GifPack.class);
    }

    /** One page of stickers matching the query, as one pack ({"stickers":[…]}). */
    public static Single<StickerPack> searchStickers(String searchString, int page, String limit, int packId) {
        return AppUtils.buildService(request(ApiEndPoint.CONTENT_STICKER_SEARCHED)
                .addQueryParameter("searchString", searchString)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("limit", limit)
                .addQueryParameter("packId", String.valueOf(packId)), StickerPack.class);
    }

    public static Single<StickerPack> getTrendingStickers(int page) {
        return AppUtils.buildService(request(ApiEndPoint.CONTENT_TRENDING_STICKER)
                .addQueryParameter("page", String.valueOf(page)), StickerPack.class);
    }
}
