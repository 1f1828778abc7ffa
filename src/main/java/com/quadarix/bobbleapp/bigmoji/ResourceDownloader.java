/*
 * Starts network downloads of app resources into folders under the private directory and turns
 * each finished file into stored state. Watermarks go to StickerRepo, the whitelist to
 * PopTextPrefs, the ad list to PackageLists, pop-text fonts to the Room database and campaign
 * images to ThemeManager drawables. Most methods build an ANRequest.DownloadBuilder from a
 * directory and file name, start it, and do the follow-up work on the shared fixed thread pool
 * from the download listener. Campaign themes are fetched through NetworkApi and then either
 * applied or only added to prefs, depending on the push flag.
 */
package com.quadarix.bobbleapp.bigmoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.URLUtil;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.veve.AdInfo;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics2.PackageLists;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.data.WaterMark;
import com.quadarix.bobbleapp.data.repository.StickerRepo;
import com.quadarix.bobbleapp.listeners.IdCallback;
import com.quadarix.bobbleapp.listeners.ThemeCallback;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.poptext.PopTextDownloadModel;
import com.quadarix.bobbleapp.poptext.PopTextPrefs;
import com.quadarix.bobbleapp.poptext2.PopTextState;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.StringPrefField2;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.ImageFiles;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.Utils2;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceDownloader {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ResourceDownloader instance = null;
    /**
     * Watermark completion removes the finished URL from this list on a pool thread.
     */
    private List<String> items = new ArrayList<>();

    private ResourceDownloader() {
    }

    public static ResourceDownloader getInstance() {
        if (instance == null) {
            instance = new ResourceDownloader();
        }
        return instance;
    }

    /**
     * Queued on the fixed pool, so directory creation and the start of the request happen off the
     * caller's thread. The file name is type plus a timestamp plus .png. For example, type
     * "sticker" gives sticker followed by the timestamp and .png, so each download of the same URL
     * writes a new file.
     */
    public void downloadWatermark(final Context context, final String watermarkUrl, final String type) {
        app.helpers.AppUtils.getFixedThreadPool().submit(new Callable() {
            @Override
            public Object call() {
                final String targetDirectory = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources";
                File resources = new File(targetDirectory);
                resources.mkdirs();

                final String watermarkDirectory = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "watermark";

                File watermark = new File(watermarkDirectory);
                watermark.mkdirs();
                final String[] resolveTargetDirectory = new String[]{AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "watermark", type + AppUtils.getTimeStamp() + ".png"};
                // A blank URL returns only after the folders have been created, so
                // resources/watermark exists even when nothing is downloaded.
                if (Utils2.isBlank(watermarkUrl)) {
                    return null;
                }

                ANRequest.DownloadBuilder builder = new ANRequest.DownloadBuilder(watermarkUrl, resolveTargetDirectory[0], resolveTargetDirectory[1]);
                // The request is tagged with the type string, where the other downloads here use
                // ResourceDownloader.
                builder.setTag(type);
                builder.setPriority(Priority.MEDIUM);

                ANRequest request = new ANRequest(builder);
                // Builds a log line from the time, the byte counts and the cache flag. It tracks
                // an api_call/download_watermark event whose label joins bytesSent, bytesReceived
                // and isFromCache with underscores, for example 120_4096_false, stamped with the
                // current time in seconds.
                request.setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        StringBuilder message = new StringBuilder("api_call_download_watermark_ timeTakenInMillis : ")
                                .append(timeTakenInMillis).append(" bytesSent : ");
                        message.append(bytesSent);
                        message.append(" bytesReceived : ").append(bytesReceived).append(" isFromCache : ");
                        app.helpers.AppUtils.appendFlagAndTrack(message, isFromCache, "ResourceDownloader")
                                .track("api_call", "download_watermark", String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
                    }
                });
                request.startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        app.helpers.AppUtils.getFixedThreadPool().submit(new Callable() {
                            @Override
                            public Object call() {
                                try {
                                    // An existing record for the URL keeps its identity and only
                                    // its local path changes; otherwise a new record pairs the URL
                                    // with the file path. If the lookup or save throws, the
                                    // exception is logged and the URL is not removed from items.
                                    WaterMark mWaterMark = StickerRepo.getWatermark(watermarkUrl);
                                    if (mWaterMark == null) {
                                        mWaterMark = new WaterMark(watermarkUrl, resolveTargetDirectory[0] + File.separator + resolveTargetDirectory[1]);
                                    } else {
                                        mWaterMark.setLocalPath(resolveTargetDirectory[0] + File.separator + resolveTargetDirectory[1]);
                                    }
                                    StickerRepo.saveWatermark(mWaterMark);
                                    items.remove(watermarkUrl);
                                } catch (Exception ex) {
                                    DebugLog.logException(ex);
                                }
                                return null;
                            }
                        });
                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorReporter.report(error, "requestWaterMarkDownload");
                    }
                });
                return null;
            }
        });
    }

    /**
     * Returns at once, while downloadWhitelist runs on the fixed pool.
     */
    public void downloadWhitelistAsync(final String downloadUrl) {
        app.helpers.AppUtils.getFixedThreadPool().submit(() -> downloadWhitelist(downloadUrl));
    }

    /**
     * The file goes straight into the private directory, not under resources, with the same name
     * every time. A blank URL returns before any directory or request is made.
     */
    private Object downloadWhitelist(final String downloadUrl) {
        if (Utils2.isBlank(downloadUrl)) {
            return null;
        }

        File resources = new File(AppPrefs.getInstance().getPrivateDirectory());
        resources.mkdirs();
        final String[] resolveTargetDirectory = new String[]{resources.getAbsolutePath(), "whitelistedPhrase.json"};

        ANRequest.DownloadBuilder builder = new ANRequest.DownloadBuilder(downloadUrl, resolveTargetDirectory[0], resolveTargetDirectory[1]);
        builder.setTag("ResourceDownloader");
        builder.setPriority(Priority.MEDIUM);

        ANRequest request = new ANRequest(builder);
        // reportDownloadSummary has an empty body, so these analytics are dropped.
        request.setAnalyticsListener((timeTakenInMillis, bytesSent, bytesReceived, isFromCache) -> reportDownloadSummary(timeTakenInMillis, bytesSent, bytesReceived, isFromCache));
        request.startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {

                // Reading the file and updating prefs happen on the pool, not on the listener's
                // thread.
                app.helpers.AppUtils.getFixedThreadPool().submit(() -> applyWhitelist(resolveTargetDirectory, downloadUrl));
            }

            @Override
            public void onError(ANError error) {
                ErrorReporter.report(error, "requestFontDownload");
            }
        });
        return null;
    }

    /**
     * Only a non-empty file changes state. The URL and the text are stored first, and PopTextState
     * reloads its list after both writes so it sees the new text. An empty result leaves the
     * earlier prefs as they were.
     */
    private static Object applyWhitelist(String[] resolveTargetDirectory, String downloadUrl) {
        final String whitelist = FileUtils.readText(resolveTargetDirectory[0] + File.separator + resolveTargetDirectory[1]);

        if (Utils2.isPresent(whitelist)) {
            PopTextPrefs.INSTANCE.setWhiteListedWordUrl(PopTextPrefs.INSTANCE.getPrefs(), downloadUrl);
            PopTextPrefs.INSTANCE.setServerWhiteListedWord(PopTextPrefs.INSTANCE.getPrefs(), whitelist);
            PopTextState.INSTANCE.reloadStringList();
        }

        return null;
    }

    /**
     * Unlike the pool-submitted downloads above, this runs on the caller's thread up to
     * startDownload. The file is always resources/ad_list.json.
     */
    public void downloadAdList(String downloadUrl) {

        String privateDirectory = AppPrefs.getInstance().getPrivateDirectory();
        File resources = new File(privateDirectory + File.separator + "resources");
        resources.mkdirs();

        resources = new File(privateDirectory + File.separator + "resources");
        resources.mkdirs();
        final String[] resolveTargetDirectory = new String[]{resources.getAbsolutePath(), "ad_list.json"};

        ANRequest.DownloadBuilder builder = new ANRequest.DownloadBuilder(downloadUrl, resolveTargetDirectory[0], resolveTargetDirectory[1]);
        builder.setTag("ResourceDownloader");
        builder.setPriority(Priority.MEDIUM);

        ANRequest request = new ANRequest(builder);
        request.setAnalyticsListener((timeTakenInMillis, bytesSent, bytesReceived, isFromCache) -> reportDownloadStats(timeTakenInMillis, bytesSent, bytesReceived, isFromCache));
        request.startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                // No callback is passed, so the parsed list is stored but no count is reported.
                loadAdSuggestions(resolveTargetDirectory[0] + File.separator + resolveTargetDirectory[1], null);
            }

            @Override
            public void onError(ANError error) {
                ErrorReporter.report(error, "requestDownloadSuggestedApps " + downloadUrl);
            }
        });
    }

    /**
     * Expects a JSON array of objects, each holding a name object of string values plus appId,
     * clickURL and iconURL. For example, [{"appId":"a","name":{"en":"Maps"}}] gives one AdInfo
     * with empty clickURL and iconURL and the names {en=Maps}. A missing name object throws, and
     * the catch then drops the whole list, so PackageLists keeps its earlier items.
     */
    private static Object parseAdSuggestions(String jsonFileName, IdCallback mIdCallback) {
        try {
            String json = FileUtils.readText(jsonFileName);

            if (Utils2.isPresent(json)) {
                JSONArray jsonArray = new JSONArray(json);
                ArrayList<AdInfo> adInfoArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();

                    Iterator<String> keys = jsonObject.getJSONObject("name").keys();
                    while (keys.hasNext()) {
                        final String obj = keys.next();
                        hashMap.put(obj, jsonObject.getJSONObject("name").optString(obj));
                    }

                    AdInfo adInfo = new AdInfo(jsonObject.optString("appId"),
                            jsonObject.optString("clickURL"),
                            jsonObject.optString("iconURL"),
                            hashMap);
                    adInfoArrayList.add(adInfo);
                }

                // The keyboard list is replaced only after every entry has parsed. The entry count
                // is then passed to the callback as the selected id.
                PackageLists.getInstance().setKeyboardItems(adInfoArrayList);
                if (mIdCallback != null) {
                    mIdCallback.onIdSelected(adInfoArrayList.size());
                }
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        return null;
    }

    /**
     * Receives the ad-list analytics and discards them.
     */
    private static void reportDownloadStats(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
    }

    /**
     * Three gates run in order: privacy accepted, network connected, popup allowed. Each returns
     * without notice when it fails, and only when all three pass is FontPopTextTask queued on the
     * pool.
     */
    public void downloadFontPopText(PopTextDownloadModel popTextDownloadModel) {

        if (!BobbleUtils.isPrivacyAccepted()) {
            return;
        }

        if (!NetworkInfoHelper.isNetworkConnected(BobbleApp.getInstance().getApplicationContext())) {
            return;
        }

        if (!(BobbleUtils.canShowPopup(BobbleApp.getInstance().getApplicationContext()))) {
            return;
        }

        app.helpers.AppUtils.getFixedThreadPool().submit(new FontPopTextTask(this, popTextDownloadModel));
    }

    private static void reportDownloadSummary(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
    }


    /**
     * Second stage, called from FontPopTextSaveTask. It fetches model.getUrl() into
     * resources/BackgroundPopText and, after completion, stores the model with its full path set
     * to that file. isUpdate chooses update for a row already stored under the key and insert
     * otherwise.
     */
    void downloadFontPopTextFile(PopTextDownloadModel popTextDownloadModel, boolean isUpdate) {

        // A null model starts no request and writes nothing.
        if (popTextDownloadModel == null) {
            return;
        }

        String privateDirectory = AppPrefs.getInstance().getPrivateDirectory();
        File resources = new File(privateDirectory + File.separator + "resources");
        resources.mkdirs();

        resources = new File(privateDirectory + File.separator + "resources" + File.separator + "BackgroundPopText");
        resources.mkdirs();
        // With a null content disposition and MIME type, guessFileName takes the name from the URL
        // path. For example, a URL ending in /bg/star.png saves as star.png.
        final String[] resolveTargetDirectory = new String[]{resources.getAbsolutePath(), URLUtil.guessFileName(popTextDownloadModel.getUrl(), null, null)};

        ANRequest.DownloadBuilder builder = new ANRequest.DownloadBuilder(popTextDownloadModel.getUrl(), resolveTargetDirectory[0], resolveTargetDirectory[1]);
        builder.setTag("ResourceDownloader");
        builder.setPriority(Priority.MEDIUM);

        ANRequest request = new ANRequest(builder);
        request.setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
            }
        });
        request.startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {

                app.helpers.AppUtils.getFixedThreadPool().submit(new Callable() {
                    @Override
                    public Object call() {
                        // The full path is set before the database write so that the stored row
                        // points at the new file.
                        popTextDownloadModel.setFullPath(resolveTargetDirectory[0] + File.separator + resolveTargetDirectory[1]);
                        if (isUpdate)
                            BobbleRoomDB.getDatabase().getPopTextFontDao().update(popTextDownloadModel);
                        else
                            BobbleRoomDB.getDatabase().getPopTextFontDao().insert(popTextDownloadModel);
                        return null;
                    }
                });
            }

            @Override
            public void onError(ANError error) {
                ErrorReporter.report(error, "requestFontDownload");
            }
        });
    }

    /**
     * Parses a local ad-list file on the pool. mIdCallback may be null, and then no count is
     * reported.
     */
    public void loadAdSuggestions(final String jsonFileName, final IdCallback mIdCallback) {
        app.helpers.AppUtils.getFixedThreadPool().submit(() -> parseAdSuggestions(jsonFileName, mIdCallback));
    }

    /**
     * A null, empty or literal "null" URL clears the preference and downloads nothing. Otherwise
     * the file goes to resources/campaign under the name ImageFiles derives from the URL.
     * downloadFor becomes the callback's mode, where 1 and 2 choose the tone passed to
     * saveScaledBitmap.
     */
    public void downloadCampaignContent(final String fileUrl, Context context, StringPrefField2 preference, int downloadFor) {
        String tempDownloadFolderPath;
        String fileName;
        if (fileUrl != null && !fileUrl.equalsIgnoreCase("null") && !fileUrl.isEmpty()) {
            fileName = ImageFiles.getFileName(fileUrl);
            tempDownloadFolderPath = ImageFiles.getSubdirectoryPath(context, "resources", "campaign");
            File campaignDownloadFile = new File(tempDownloadFolderPath + File.separator + fileName);
            // Downloads only when the file is missing or the preference is empty. If the file
            // exists and the preference holds a path, nothing is fetched again.
            if (!campaignDownloadFile.exists() || preference.get().isEmpty()) {
                final ANRequest.DownloadBuilder builder = new ANRequest.DownloadBuilder(fileUrl, tempDownloadFolderPath, fileName);
                builder.setTag("");
                // Uses IMMEDIATE priority and an empty tag, unlike the MEDIUM-priority downloads
                // above.
                builder.setPriority(Priority.IMMEDIATE);
                final ANRequest request = new ANRequest(builder);
                request.startDownload(new CampaignDownloadCallback(this, downloadFor, campaignDownloadFile, context, preference));
            }
        } else {
            preference.writeString("");
        }
    }

    /*
     * get theme information and set is it image theme or full theme
     * apply theme/just add theme. image themes go through download of their resources
     * */
    public void requestCampaignTheme(final Context context, final long themeId, final boolean isFromPush) {
        DebugLog.logError("ThemeDebug", "requestCampaignTheme:" + themeId + ":forced:" + isFromPush);
        NetworkApi.getThemeDetails(context, themeId, new ThemeCallback() {
            @Override
            public void onThemeSelected(Theme theme) {
                final AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
                // The type is compared case-insensitively, so "Image" also takes the image branch.
                if (theme.getThemeType().equalsIgnoreCase("image")) {
                    DebugLog.logError("ThemeDebug", "requestCampaignTheme:image:" + themeId + ":forced:" + isFromPush);
                    setImageTheme(context, theme, isFromPush);
                } else {
                    // From a push, the theme becomes current: its id is stored, it is added to
                    // prefs, it is applied, the keyboard is refreshed if a controller exists, and
                    // the string campaignThemeDownloaded is posted on the EventBus. Otherwise the
                    // theme is only added to prefs.
                    if (isFromPush) {
                        prefs.getCurrentThemeId().put(theme.getThemeId());
                        BobbleUtils.addThemeToPrefs(theme, prefs);
                        ThemeManager.getInstance().applyThemeById(context, theme.getThemeId());
                        DebugLog.logError("ThemeDebug", "setTheme:current:" + theme.getThemeId());
                        KeyboardController controller = KeyboardController.getInstance();
                        if (controller != null) {
                            controller.refreshKeyboard();
                        }
                        EventBus.getDefault().post("campaignThemeDownloaded");
                    } else {
                        BobbleUtils.addThemeToPrefs(theme, prefs);
                        DebugLog.logError("ThemeDebug", "setTheme:just added:" + theme.getThemeId());
                    }
                }
            }

            @Override
            public void onThemeApplied(Theme theme, ANError error) {

            }
        });
    }

    /*
     * download image of theme
     * apply theme if download success and forced, or just add to installed theme list otherwise
     * */
    private void setImageTheme(final Context context, Theme theme, final boolean isFromPush) {
        ThemeResourceDownloader.getInstance().downloadResources(theme, new ThemeCallback() {
            @Override
            public void onThemeSelected(Theme theme) {
                // Runs the same apply-or-add steps as the non-image branch of
                // requestCampaignTheme, but inside a try so that any exception is logged instead
                // of leaving this callback.
                try {
                    final AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
                    if (isFromPush) {
                        prefs.getCurrentThemeId().put(theme.getThemeId());
                        BobbleUtils.addThemeToPrefs(theme, prefs);
                        ThemeManager.getInstance().applyThemeById(context, theme.getThemeId());
                        DebugLog.logError("ThemeDebug", "setTheme:image:current:" + theme.getThemeId());
                        KeyboardController controller = KeyboardController.getInstance();
                        if (controller != null) {
                            controller.refreshKeyboard();
                        }
                        EventBus.getDefault().post("campaignThemeDownloaded");
                    } else {
                        BobbleUtils.addThemeToPrefs(theme, prefs);
                        DebugLog.logError("ThemeDebug", "setTheme:image:add:" + theme.getThemeId());
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }

            @Override
            public void onThemeApplied(Theme theme, ANError error) {

            }
        });

    }

    /**
     * Decodes the file, shrinks it so its longer side is 60dp, writes the result over the same
     * file as a PNG, and hands the scaled bitmap to ThemeManager. A blank path or an undecodable
     * file returns before anything changes.
     */
    void saveScaledBitmap(String receivedFilePath, boolean isLightTone, Context context) {
        if (Utils2.isBlank(receivedFilePath)) {
            return;
        }
        Bitmap background = null;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(receivedFilePath);
            if (bitmap == null) return;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size = 0;
            // the longer side becomes 60dp, the other keeps the aspect ratio
            if (height > width) {
                size = DisplayUtils.dpToPx(60, context);
                // Worked example where 60dp is 180px: a 300x600 image gets width (int)(180 * 0.5)
                // = 90 and height 180. The cast truncates any fraction.
                width = (int) (size * ((float) width / (float) height));
                height = size;
            } else if (width > height) {
                size = DisplayUtils.dpToPx(60, context);
                height = (int) (size * ((float) height / (float) width));
                width = size;
            } else {
                size = DisplayUtils.dpToPx(60, context);
                height = size;
                width = DisplayUtils.dpToPx(60, context);
            }
            // filter false asks for scaling without bilinear filtering.
            background = Bitmap.createScaledBitmap(bitmap, width, height, false);
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }

        if (background != null) {
            // Only a scaled bitmap is written, and it replaces the downloaded original at the same
            // path.
            try (FileOutputStream out = new FileOutputStream(new File(receivedFilePath))) {
                background.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception ex) {
                DebugLog.logException(ex);
            }
        }

        // isLightTone true sets the dark background drawable and false sets the light one. This
        // step also runs when scaling threw, and then the drawable wraps a null bitmap.
        if (isLightTone) {
            ThemeManager.getInstance().setDarkBackgroundDrawable(new BitmapDrawable(context.getResources(), background));
        } else {
            ThemeManager.getInstance().setLightBackgroundDrawable(new BitmapDrawable(context.getResources(), background));
        }
    }
}
