package com.quadarix.bobbleapp.bigmoji;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.listeners.NativeAdCallback;
import com.quadarix.bobbleapp.listeners.ThemeCallback;
import com.quadarix.bobbleapp.model.NativeRecommendationAd;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.poptext.PopTextPrefs;
import com.quadarix.bobbleapp.poptext2.PopTextState;
import com.quadarix.bobbleapp.prefs.ApiCallPrefs;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.EmojiAsStickerPrefs;
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs;
import com.quadarix.bobbleapp.prefs.GifMovieSearchPrefs;
import com.quadarix.bobbleapp.prefs.GifSearchPrefs;
import com.quadarix.bobbleapp.prefs.StickerSearchPrefs;
import com.quadarix.bobbleapp.services.CloudSyncService;
import com.quadarix.bobbleapp.staticcontent.stickers.model.trendsModel.TrendsModel;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DeviceParamsBuilder;
import com.quadarix.bobbleapp.workmanagersync.BigMojiAnimationWorker;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's calls to its main and log servers (ApiEndPoint). Requests carry the device
 * parameters of DeviceParamsBuilder; answers are handed to the appliers and callbacks the callers
 * name, failures to ErrorReporter. The privacy checks stay with the callers.
 */
public final class NetworkApi {

    private NetworkApi() {
    }

    /** Told whether a feedback (or registration) request reached the server. */
    public interface FeedbackCallback {
        void onSuccess();

        void onFailure();
    }

    private static Map<String, String> deviceParams(Context context) {
        Map<String, String> params = new HashMap<>();
        DeviceParamsBuilder.addRequestParams(context, params);
        return params;
    }

    private static ANRequest.GetRequestBuilder get(Context context, String url) {
        return new ANRequest.GetRequestBuilder<>(url).addQueryParameter(deviceParams(context));
    }

    private static ANRequest.PostRequestBuilder post(Context context, String url) {
        return new ANRequest.PostRequestBuilder<>(url).addBodyParameter(deviceParams(context));
    }

    /** Reports the activation once; the flag is set only when the server answered. */
    public static void activateUser(Context context) {
        final AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
        if (prefs.isUserActivationApiSuccessful().get()) {
            return;
        }
        post(context, ApiEndPoint.LOG_ACTIVATION).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                prefs.isUserActivationApiSuccessful().put(true);
            }

            @Override
            public void onError(ANError anError) {
                ErrorReporter.report(anError, "activateUser");
            }
        });
    }

    /**
     * Fetches the user's config and applies it. fromUpgrade is handed to
     * RemoteConfigApplier.applyRemoteSettings; the callers check the interval themselves, so force
     * only mirrors their call.
     */
    public static void getUserConfig(final Context context, final boolean fromUpgrade, boolean force) {
        final AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
        ANRequest.GetRequestBuilder builder = get(context, ApiEndPoint.USERS_CONFIG);
        builder.addQueryParameter("userId", prefs.getUserId().get());
        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                RemoteConfigApplier.applyRemoteSettings(context, response, fromUpgrade);
                RemoteConfigApplier.applySearchSettings(response);
                RemoteConfigApplier.applyHeadCreationConfig(response);
                RemoteConfigApplier.applyLayoutSettings(context, response, prefs);
                prefs.getLastTimeConfigCalledSuccessfully().put(System.currentTimeMillis());
            }

            @Override
            public void onError(ANError anError) {
                ErrorReporter.report(anError, "getUserConfig");
            }
        });
    }

    public static void syncConfig(Context context, boolean fromUpgrade, boolean force) {
        getUserConfig(context, fromUpgrade, force);
    }

    /** Fetches the pop text styles (POP_TEXT) into PopTextPrefs' cloud styles, which PopTextState then reloads. */
    public static void getPopTextStyles(Context context) {
        get(context, ApiEndPoint.POP_TEXT).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                PopTextPrefs popTextPrefs = PopTextPrefs.INSTANCE;
                JSONArray styles = response.optJSONArray("popTextStyles");
                if (styles == null) {
                    return;
                }
                popTextPrefs.setCloudPopText(popTextPrefs.getPrefs(), styles.toString());
                popTextPrefs.setLastApiCallTime(popTextPrefs.getPrefs(), System.currentTimeMillis());
                PopTextState.INSTANCE.reloadModels();
            }

            @Override
            public void onError(ANError anError) {
                ErrorReporter.report(anError, "getPopTextStyles");
            }
        });
    }

    /**
     * Registers the device; the answer (userId, ipAddressCountryCode) goes to
     * RemoteConfigApplier.applyUserProfile, which then fetches the user's config.
     */
    public static void registerUser(final Context context, boolean fromUpgrade, final FeedbackCallback callback, final boolean notify) {
        post(context, ApiEndPoint.REGISTER).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                RemoteConfigApplier.applyUserProfile(context, BobbleApp.getInstance().getBobblePrefs(), notify, response);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ANError anError) {
                ErrorReporter.report(anError, "registerUser");
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /** Registration is the request retried until it succeeds (isRegistered). */
    public static void retryPendingRequests() {
        if (!BobbleApp.getInstance().getBobblePrefs().isRegistered().get()) {
            registerUser(BobbleApp.getInstance().getApplicationContext(), false, null, false);
        }
    }

    /** Nothing in the code reads an account sync; no request is known for it. */
    public static void syncAccount(boolean force) {
    }

    /**
     * Syncs the keyboard settings with the server through CloudSyncService: they are restored from
     * the server until retrieved once, then the device's settings are backed up.
     */
    public static void syncPreferences(boolean force) {
        Context context = BobbleApp.getInstance().getApplicationContext();
        JobIntentService.enqueueWork(context, CloudSyncService.class,
                CLOUD_SYNC_JOB_ID, new Intent());
    }

    private static final int CLOUD_SYNC_JOB_ID = 1001;

    /**
     * Fetches the trending searches of stickers, GIFs and movie GIFs ({"trends":[{"keyword"}]}) into
     * their search prefs, for the time of day, where the content search dialog offers them; and the
     * quick-reply categories ({"categories":[{id, name}]}, named quotes, shayari, jokes), which
     * decide the quick-reply icons the top bar may show.
     */
    public static void syncContent(Context context, boolean force) {
        get(context, ApiEndPoint.FETCH_DYNAMIC_TAB_QUICKREPLY).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                FontRepliesPrefs.getInstance().setSavedCategories(response.optString("categories"));
                FontRepliesPrefs.getInstance().applyEdits();
                CustomisationPrefs.getInstance().updateQuickReplyOrder();
            }

            @Override
            public void onError(ANError anError) {
                ErrorReporter.report(anError, "syncContent");
            }
        });
        getTrends(context, ApiEndPoint.CONTENT_STICKER_TREND).subscribe(trends -> {
            StickerSearchPrefs.Companion.getInstance().saveTrends(trends);
            StickerSearchPrefs.Companion.getInstance().commit();
        }, DebugLog::logException);
        getTrends(context, ApiEndPoint.CONTENT_GIF_TREND).subscribe(trends -> {
            GifSearchPrefs.Companion.getInstance().saveTrends(trends);
            GifSearchPrefs.Companion.getInstance().commit();
        }, DebugLog::logException);
        getTrends(context, ApiEndPoint.CONTENT_GIF_MOVIE_TREND).subscribe(trends -> {
            GifMovieSearchPrefs.Companion.getInstance().saveTrends(trends);
            GifMovieSearchPrefs.Companion.getInstance().commit();
        }, DebugLog::logException);
    }

    /**
     * Fetches the emoji sticker data (EMOJI_AS_STICKER_DATA) once its interval (seconds) has
     * passed: its picture, watermark and sound lists go to EmojiAsStickerPrefs, which EmojiCache
     * reads, and BigMojiAnimationWorker downloads the images, animations and watermarks they name.
     */
    public static void syncResources(Context context, boolean force) {
        final EmojiAsStickerPrefs prefs = EmojiAsStickerPrefs.getInstance();
        if (!force && System.currentTimeMillis() - prefs.getLastTimeApiCalledSuccessfully() < prefs.getEmojiStickerDetailsApiInterval() * 1000L) {
            return;
        }
        get(context, ApiEndPoint.EMOJI_AS_STICKER_DATA).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                prefs.setLastTimeApiCalledSuccessfully(System.currentTimeMillis());
                prefs.setPictureAndCorrespondingEmojis(response.optString("pictureAndCorrespondingEmojis"));
                prefs.setWatermarkAndCorrespondingEmojis(response.optString("watermarkAndCorrespondingEmojis"));
                prefs.setSoundAndCorrespondingEmojis(response.optString("soundAndCorrespondingEmojis"));
                List<String> images = new ArrayList<>();
                List<String> animations = new ArrayList<>();
                List<String> watermarks = new ArrayList<>();
                JSONArray pictures = response.optJSONArray("pictureAndCorrespondingEmojis");
                for (int i = 0; pictures != null && i < pictures.length(); i++) {
                    images.add(pictures.optJSONObject(i).optString("url"));
                    animations.add(pictures.optJSONObject(i).optString("webpURL"));
                }
                JSONArray marks = response.optJSONArray("watermarkAndCorrespondingEmojis");
                for (int i = 0; marks != null && i < marks.length(); i++) {
                    JSONArray placements = marks.optJSONObject(i).optJSONArray("placements");
                    for (int j = 0; placements != null && j < placements.length(); j++) {
                        watermarks.add(placements.optJSONObject(j).optString("url"));
                    }
                }
                Data data = new Data.Builder().putStringArray("imagesList", images.toArray(new String[0]))
                        .putStringArray("animationsList", animations.toArray(new String[0]))
                        .putStringArray("watermarkList", watermarks.toArray(new String[0])).build();
                BobbleApp.getWorkManager().enqueue(new OneTimeWorkRequest.Builder(BigMojiAnimationWorker.class).setInputData(data).build());
            }

            @Override
            public void onError(ANError anError) {
                ErrorReporter.report(anError, "syncResources");
            }
        });
    }

    /** Nothing in the code reads a pack sync (StickerPackUpdater and GifPackSyncManager do theirs); no request is known for it. */
    public static void syncPacks(Context context, boolean force) {
    }

    public static void sendHeartBeat(Context context) {
        post(context, ApiEndPoint.HEARTBEAT).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
            }

            @Override
            public void onError(ANError anError) {
                ErrorReporter.report(anError, "sendHeartBeat");
            }
        });
    }

    /** The theme itself is the answer: onThemeSelected with it, or onThemeApplied(null, error). */
    public static void getThemeDetails(Context context, long themeId, final ThemeCallback callback) {
        get(context, ApiEndPoint.FETCH_THEME_DETAIL + themeId).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onThemeSelected(BobbleApp.getInstance().getGson().fromJson(response.toString(), Theme.class));
            }

            @Override
            public void onError(ANError anError) {
                ErrorReporter.report(anError, "getThemeDetails");
                callback.onThemeApplied(null, anError);
            }
        });
    }

    public static void sendFeedback(Context context, Map<String, String> feedback, final FeedbackCallback callback) {
        new ANRequest.PostRequestBuilder<>(ApiEndPoint.FEEDBACK).addBodyParameter(feedback).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorReporter.report(anError, "sendFeedback");
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    /** Sends the installed apps and records the time, which RemoteConfigUtils throttles on. */
    public static void sendInstalledAppsList(Context context, JSONArray apps) {
        ANRequest.PostRequestBuilder builder = post(context, ApiEndPoint.APP_LIST_NEW);
        Map<String, String> body = new HashMap<>();
        body.put("apps", apps.toString());
        builder.addBodyParameter(body).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                ApiCallPrefs.getInstance().setLastInstalledAppsCallTimestamp(System.currentTimeMillis());
                ApiCallPrefs.getInstance().apply();
            }

            @Override
            public void onError(ANError anError) {
                ErrorReporter.report(anError, "sendInstalledAppsList");
            }
        });
    }

    /**
     * The first recommendation of the answer ({"recommendations":[…]}) goes to the callback; none,
     * or a failure, gives null.
     */
    public static void getInContentRecommendations(String placementId, String adType, Context context, String category,
                                                   long primaryId, long secondaryId, final NativeAdCallback callback,
                                                   boolean isAppOrigin, String requestId, boolean isPrefetch) {
        ANRequest.GetRequestBuilder builder = get(context, ApiEndPoint.NATIVE_ADS_URL);
        builder.addQueryParameter("placementId", placementId);
        builder.addQueryParameter("adType", adType);
        builder.addQueryParameter("category", category);
        builder.addQueryParameter("primaryId", String.valueOf(primaryId));
        builder.addQueryParameter("secondaryId", String.valueOf(secondaryId));
        builder.addQueryParameter("isAppOrigin", String.valueOf(isAppOrigin));
        builder.addQueryParameter("requestId", requestId);
        builder.addQueryParameter("isPrefetch", String.valueOf(isPrefetch));
        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray recommendations = response.optJSONArray("recommendations");
                JSONObject first = recommendations == null ? null : recommendations.optJSONObject(0);
                callback.onNativeAdLoaded(first == null ? null
                        : BobbleApp.getInstance().getGson().fromJson(first.toString(), NativeRecommendationAd.class));
            }

            @Override
            public void onError(ANError anError) {
                ErrorReporter.report(anError, "getInContentRecommendations");
                callback.onNativeAdLoaded(null);
            }
        });
    }

    /** The raw JSON of the web search suggestions ({"suggestions":[{"searchString"}]}) for the query. */
    public static Observable<String> searchWebsite(String packageName, String query) {
        return Rx2AndroidNetworking.get(ApiEndPoint.CONTENT_WEB_VIEW_SEARCH)
                .addQueryParameter(deviceParams(BobbleApp.getInstance().getApplicationContext()))
                .addQueryParameter("packageName", packageName)
                .addQueryParameter("searchString", query)
                .build().getStringSingle().toObservable();
    }

    private static Single<TrendsModel> getTrends(Context context, String url) {
        return Rx2AndroidNetworking.get(url).addQueryParameter(deviceParams(context)).build()
                .getObjectSingle(TrendsModel.class).subscribeOn(Schedulers.io());
    }
}
