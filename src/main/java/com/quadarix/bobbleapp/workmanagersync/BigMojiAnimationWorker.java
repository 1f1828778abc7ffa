/*
 * WorkManager job that downloads the replacement emoji images, animations and watermark images
 * listed in its input Data into the app's private resources directory. Each URL is first checked
 * against the watermark records in StickerRepo. After a download, the record is saved with the
 * local path and the matching EmojiCache list is refreshed. doWork runs all three lists to the end
 * and asks for a retry if any download failed; the next run skips files that are already recorded
 * and present.
 */
package com.quadarix.bobbleapp.workmanagersync;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import android.content.Context;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quadarix.bobbleapp.cache2.EmojiCache;
import com.quadarix.bobbleapp.data.WaterMark;
import com.quadarix.bobbleapp.data.repository.StickerRepo;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.Utils2;

import androidx.work.Data;

import java.io.File;

public class BigMojiAnimationWorker extends Worker {

    private static final String TAG = BigMojiAnimationWorker.class.getCanonicalName();

    /**
     * Kept for the file-existence check in isAlreadyDownloaded.
     */
    private Context context;

    public BigMojiAnimationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Returns true when nothing needs downloading, because the file is already stored or the URL
     * is blank. Returns false only when the download response reports failure, which doWork turns
     * into a retry.
     */
    public boolean processEmojiSticker(String strUrl, String saveLocation) {
        if (isAlreadyDownloaded(strUrl)) {
            return true;
        } else {
            if (Utils2.isBlank(strUrl)) {
                return true;
            }

            if (strUrl.equalsIgnoreCase("null")) {
                return true;
            }

            String[] processedPaths = prepareOutputPaths(saveLocation, strUrl, "EmojiStickerWatermark");
            String outputPath = processedPaths[0];
            String outputFileName = processedPaths[1];

            ANRequest.DownloadBuilder fileRequest = new ANRequest.DownloadBuilder<>(strUrl, outputPath, outputFileName);

            ANResponse response = new ANRequest<>(fileRequest).executeForDownload();

            if (response.isSuccess()) {
                registerFile(strUrl, processedPaths);

                // Watermark downloads refresh the watermark list, whereas processEmojiImages
                // refreshes the images-as-sticker list.
                EmojiCache.getInstance().updateWatermarks();

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Same flow as processEmojiSticker, but files go to the emojiImagesForSticker folder. doWork
     * uses it for both the image and the animation lists, so animations also land there.
     */
    public boolean processEmojiImages(String strUrl, String saveLocation) {
        if (isAlreadyDownloaded(strUrl)) {
            return true;
        } else {
            if (Utils2.isBlank(strUrl)) {
                return true;
            }

            if (strUrl.equalsIgnoreCase("null")) {
                return true;
            }

            String[] processedPaths = prepareOutputPaths(saveLocation, strUrl, "emojiImagesForSticker");
            String outputPath = processedPaths[0];
            String outputFileName = processedPaths[1];

            ANRequest.DownloadBuilder fileRequest = new ANRequest.DownloadBuilder<>(strUrl, outputPath, outputFileName);

            ANResponse response = new ANRequest<>(fileRequest).executeForDownload();

            if (response.isSuccess()) {
                registerFile(strUrl, processedPaths);

                EmojiCache.getInstance().updateImagesAsSticker();
                return true;
            } else {
                return false;
            }
        }
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {


        Data inputData = getInputData();

        // Any of the three arrays may be absent from the input, and a missing one is skipped.
        String[] imagesList = inputData.getStringArray("imagesList");
        String[] animationsList = inputData.getStringArray("animationsList");
        String[] watermarkList = inputData.getStringArray("watermarkList");
        boolean shouldRetry = false;

        //download the replacement images for emojis
        if (imagesList != null) {
            for (int i = 0; i < imagesList.length; i++) {
                if (!processEmojiImages(imagesList[i], "ReplacedImagesForEmojis")) {
                    shouldRetry = true;
                }
            }
        }

        //download the replacement animations for emojis
        if (animationsList != null) {
            for (int i = 0; i < animationsList.length; i++) {
                if (!processEmojiImages(animationsList[i], "ReplacedAnimationsForEmojis")) {
                    shouldRetry = true;
                }
            }
        }

        //download the watermarks for emoji as stickers
        if (watermarkList != null) {
            for (int i = 0; i < watermarkList.length; i++) {
                if (!processEmojiSticker(watermarkList[i], "EmojiAsStickerWaterMark")) {
                    shouldRetry = true;
                }
            }
        }

        // A single failure retries the whole job. On the rerun, isAlreadyDownloaded skips files
        // that were already saved, so only the failed URLs are fetched again.
        if (shouldRetry) {
            return ListenableWorker.Result.retry();
        } else {
            return ListenableWorker.Result.success();
        }
    }

    /**
     * True only when a record exists for the URL and its local file is still present. A deleted
     * file, or any exception from the lookup, gives false and forces a fresh download.
     */
    private boolean isAlreadyDownloaded(String strUrl) {
        boolean alreadyDownloaded = false;
        try {
            WaterMark mark = StickerRepo.getWatermark(strUrl);
            if (mark != null) {
                String localPath = mark.getLocalPath();
                alreadyDownloaded = FileUtils.isResourceExists(context, localPath);
            }

        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return alreadyDownloaded;
    }

    private String[] prepareOutputPaths(String saveLocation, String strUrl, String folderName) {
        String[] outputPaths = new String[2];

        //create a folder in which we maintain our resources
        StringBuilder builder = new StringBuilder();
        app.helpers.AppUtils.appendPrivateDirectory(builder);
        String resourceDir = app.helpers.AppUtils.appendTwoStrings(builder, File.separator, "resources");

        File moveResourcesDirectory = new File(resourceDir);
        //noinspection ResultOfMethodCallIgnored
        moveResourcesDirectory.mkdirs();

        //create the folder for the given resource type
        String myIDResourceDirectory = AppPrefs.getInstance().getPrivateDirectory()
                + File.separator + "resources" + File.separator
                + folderName;
        File myIdDirectory = new File(myIDResourceDirectory);
        //noinspection ResultOfMethodCallIgnored
        myIdDirectory.mkdirs();

        outputPaths[0] = AppPrefs.getInstance().getPrivateDirectory()
                + File.separator + "resources" + File.separator
                + folderName;

        outputPaths[1] = app.helpers.AppUtils.startBuilder(saveLocation).append(URLUtil.guessFileName(strUrl, null, null)).toString();
        return outputPaths;
    }

    /**
     * Creates or updates the URL's record with the joined path
     * processedPaths[0]/processedPaths[1], which is the path isAlreadyDownloaded checks on later
     * runs.
     */
    private void registerFile(String strUrl, String[] processedPaths) {
        WaterMark waterMark = StickerRepo.getWatermark(strUrl);
        if (waterMark == null) {
            waterMark = new WaterMark(strUrl, processedPaths[0] + File.separator + processedPaths[1]);
        } else {
            waterMark.setLocalPath(processedPaths[0] + File.separator + processedPaths[1]);
        }

        StickerRepo.saveWatermark(waterMark);
    }
}
