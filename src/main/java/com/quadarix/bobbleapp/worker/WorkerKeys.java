/*
 * String keys shared by code that fills WorkManager Data and by the workers that read it; both
 * sides must use the same field, e.g. FontDownloadWorker reads fontUrl and fontUri.
 */
package com.quadarix.bobbleapp.worker;

public class WorkerKeys {
    public static String stickerPackId = "sticker_pack_id";
    public static String stickerPack = "sticker_pack";
    public static String stickerPosition = "sticker_position";
    public static String resolution = "resolution";

    public static String resultString = "result_string";

    public static String tagSyncFromServerPrefix = "tag_sync_from_server_";
    public static String tagSyncCloud = "tag_sync_cloud";
    public static String tagSyncManualCloud = "tag_sync_manual_cloud";

    public static String fontUrl = "font_url";
    public static String fontUri = "font_uri";
}
