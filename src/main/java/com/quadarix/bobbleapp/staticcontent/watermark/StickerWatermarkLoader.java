/*
 * Downloads sticker watermark images into the app's private resources directory and records where
 * each file is saved in the Room watermark table, keyed by its URL. downloadWatermark builds the
 * target folder and file name, then starts a high-priority download. When the download completes,
 * the database row is written on a thread pool. getWatermarkPath later looks that row up and
 * returns the local path only if the file exists.
 */
package com.quadarix.bobbleapp.staticcontent.watermark;

import android.content.Context;
import android.webkit.URLUtil;

import com.quadarix.bobbleapp.data.WaterMark;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.Utils2;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.util.concurrent.Callable;

public class StickerWatermarkLoader {
    /**
     * Lazily created singleton; getInstance creates and reads it under the class lock.
     */
    private static StickerWatermarkLoader instance;

    private StickerWatermarkLoader() {

    }

    public static StickerWatermarkLoader getInstance() {
        synchronized (StickerWatermarkLoader.class) {
            if (instance == null)
                instance = new StickerWatermarkLoader();
            return instance;
        }
    }

    /**
     * Returns "" when there is no row, when the file is missing, or when the lookup throws.
     */
    public String getWatermarkPath(Context context, String waterMarkId) {
        try {
            // Rows are stored under the download URL by saveEntry, so the id passed here must be
            // that URL.
            WaterMark waterMark = BobbleRoomDB.getDatabase().getWaterMarkDao().getByImageUrl(waterMarkId);
            if (waterMark != null) {
                String watermarkResourcePath = waterMark.getLocalPath();
                //check if watermark resource is available
                if (FileUtils.isResourceExists(context, watermarkResourcePath))
                    return watermarkResourcePath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The first argument starts the file name, and the name URLUtil.guessFileName derives from the
     * URL is appended to it. The third argument names the folder under resources.
     */
    private String[] buildWatermarkPaths(final String emoji, final String url, final String id) {
        String[] paths = new String[2];
        StringBuilder sb = new StringBuilder();
        app.helpers.AppUtils.appendPrivateDirectory(sb);
        String resourcesPath = app.helpers.AppUtils.appendTwoStrings(sb, File.separator, "resources");
        // The directories are created before the download starts; the results of mkdirs are not
        // checked.
        new File(resourcesPath).mkdirs();
        String folder = AppPrefs.getInstance().getPrivateDirectory() + File.separator +
                "resources" + File.separator + id;
        new File(folder).mkdirs();
        // Directory and file name are returned separately, because the download builder takes them
        // as two arguments; saveEntry joins them with a separator.
        paths[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + id;
        paths[1] = app.helpers.AppUtils.startBuilder(emoji).append(URLUtil.guessFileName(url, null, null)).toString();
        return paths;
    }

    /**
     * Updates the local path of an existing row for this URL, or creates a new row, then passes it
     * to the DAO's insert.
     */
    private void saveEntry(final String url, final String[] paths) {
        WaterMark element = BobbleRoomDB.getDatabase().getWaterMarkDao().getByImageUrl(url);
        if (element == null) {
            element = new WaterMark(url, paths[0] + File.separator + paths[1]);
        } else {
            element.setLocalPath(paths[0] + File.separator + paths[1]);
        }
        BobbleRoomDB.getDatabase().getWaterMarkDao().insert(element);
    }

    public void downloadWatermark(final Context context, final String url, final String id) {
        // A null or blank URL returns silently, and no directories are created.
        if (url == null) return;
        if (Utils2.isBlank(url))
            return;

        // Passes the id as the file-name prefix and "stickerWatermark" as the folder, so all
        // watermarks share one folder and are told apart by id.
        final String[] paths = buildWatermarkPaths(id, url, "stickerWatermark");
        ANRequest.DownloadBuilder builder = new ANRequest.DownloadBuilder<>(url, paths[0], paths[1]);
        // Tagging the request with the watermark id groups it under that id in the networking
        // library.
        builder.setTag(id);
        builder.setPriority(Priority.HIGH);
        ANRequest request = new ANRequest<>(builder);
        request.startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Moves the database write off the callback onto the fixed thread pool; by
                // default, Room rejects queries on the main thread.
                app.helpers.AppUtils.getFixedThreadPool().executeSafely(new Callable<Object>() {
                    @Override
                    public Object call() {
                        try {
                            saveEntry(url, paths);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
            }

            // A failed download writes no row, so getWatermarkPath keeps returning "" for this
            // URL.
            @Override
            public void onError(ANError error) {

            }
        });
    }

}
