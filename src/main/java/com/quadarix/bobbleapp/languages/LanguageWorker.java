/*
 * Downloads one resource file for a single layout, checks it, records its path and pushes the
 * updated layout into ActiveLanguages, as a WorkManager job. The input names the language and
 * layout ids, the URL, the target directory, the DownloadType ordinal and a version.
 * getLanguageUri and getLanguageChecksum read the layout's current path and expected MD5 for that
 * type. After a verified download, the transliteration model is unpacked. The path is then stored
 * under a class-wide lock, some types are reported to TypingStats, and the file it replaced is
 * deleted. Network failures, checksum mismatches and failed unzips end in a retry.
 */
package com.quadarix.bobbleapp.languages;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quadarix.bobbleapp.languages.LanguageDownloadManager.DownloadType;
import com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.TypingStats;
import com.quadarix.bobbleapp.util.Utils2;
import com.quadarix.bobbleapp.util.ZipUtils;

import java.io.File;

public class LanguageWorker extends Worker {

    public LanguageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Gives the path currently stored for the type, later treated as the old file to delete; types
     * without a case give "".
     */
    private String getLanguageUri(LayoutsModel layout,
                                  DownloadType urlType) {
        switch (urlType) {
            case TYPE_DICTIONARY:
                return layout.getDictionaryUri();
            case TYPE_MERGED_DICTIONARY:
                return layout.getMergedDictionaryUri();
            case TYPE_LATIN_EMOJI_MAPPING:
                return layout.getLatinKeywordEmojiMappingUri();
            case TYPE_EMOJI_MAPPING:
                return layout.getKeywordEmojiMappingUri();
            case TYPE_TRANSLITERATION_MAPPING_URL:
                return layout.getTransliterationMappingUri();
            case TYPE_TRANSLITERATION_REGEX_MAPPING_URL:
                return layout.getTransliterationRegexMappingUri();
            case TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL:
                return layout.getTransliterationCharacterMappingUri();
            case TYPE_APPNEXT_BROWSER_DICTIONARY:
                return layout.getAppnextBrowserCategoryDictionaryURI();
            case TYPE_APPNEXT_PLAYSTORE_DICTIONARY:
                return layout.getAppnextPlaystoreCategoryDictionaryURI();
            case TYPE_TRANSLITERATION_MODEL_URL:
                return layout.getTransliterationModelURI();
            default:
                return "";
        }

    }

    /**
     * Only five types carry a checksum; every other type gives "", which skips verification.
     */
    private String getLanguageChecksum(LayoutsModel layout,
                                       DownloadType urlType) {
        switch (urlType) {
            case TYPE_DICTIONARY:
                return layout.getDictionaryFileChecksum();
            case TYPE_TRANSLITERATION_MAPPING_URL:
                return layout.getTransliterationMappingFileChecksum();
            case TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL:
                return layout.getTransliterationCharacterMappingFileChecksum();
            case TYPE_APPNEXT_BROWSER_DICTIONARY:
                return layout.getAppnextBrowserCategoryDictionaryFileChecksum();
            case TYPE_APPNEXT_PLAYSTORE_DICTIONARY:
                return layout.getAppnextPlaystoreCategoryDictionaryFileChecksum();
            default:
                return "";

        }
    }

    @NonNull
    @Override
    public Result doWork() {

        Data inputData = getInputData();

        long languageId = inputData.getLong("key_language_id", -1);
        long layoutId = inputData.getLong("key_layout_id", -1);
        String url = inputData.getString("key_language_url");
        String uri = inputData.getString("key_language_download_dir");
        // The type arrives as a DownloadType ordinal and is decoded further down, so the enum's
        // constant order must match whatever enqueued the work.
        int urlType = inputData.getInt("key_language_url_type", -1);
        int version = inputData.getInt("key_language_version", -1);

        DebugLog.logInfo("DownloadLanguageId", Long.toString(layoutId));

        // Missing input ends as success rather than failure or retry, so the job is not run again;
        // the directory is not checked here.
        if (languageId == -1 || layoutId == -1 ||
                !Utils2.isPresent(url) ||
                urlType == -1) {
            return Result.success();
        }

        String fileName = url.substring(url.lastIndexOf("/") + 1);
        ANRequest.DownloadBuilder params = new ANRequest.DownloadBuilder<>(url, uri, fileName);
        ANRequest downloadRequest = new ANRequest<>(params);

        DebugLog.logError("LanguageDebugging", "WorkManager:Starting download of url:" + url);
        ANResponse responseResult;
        try {
            responseResult = downloadRequest.executeForDownload();
        } catch (Exception e) {
            // An exception from the request asks WorkManager to retry later.
            return Result.retry();
        }
        if (responseResult.isSuccess()) {

            DebugLog.logError("LanguageDebugging", "WorkManager:Download success of url:" + url);

            DownloadType downloadType = DownloadType.values()[urlType];
            DebugLog.logError("LanguageDebugging", "Updating language:" + languageId + ":url:" + url
                    + ":uri:" + uri + File.separator + fileName);
            // The layout is read by layout id, while its path is updated below by language id.
            LayoutsModel existingLayout = LayoutsRepository.getInstance().getFirstLayoutForLanguage(layoutId);
            String oldPath = getLanguageUri(existingLayout, downloadType);
            String checkSum = getLanguageChecksum(existingLayout, downloadType);
            // This value is the MD5 of the downloaded file, compared ignoring case with the
            // expected checksum.
            String downloadedFilePath = FileUtils.computeMd5(uri + File.separator + fileName);
            // A blank checksum or the literal text "null" skips the check; a mismatch deletes the
            // file and retries.
            if (Utils2.isPresent(checkSum) && !checkSum.equalsIgnoreCase("null")) {
                if (!checkSum.equalsIgnoreCase(downloadedFilePath)) {
                    FileUtils.deletePath(uri + File.separator + fileName);
                    return Result.retry();
                }
            }
            boolean unZipSuccessful = true;
            if (downloadType == DownloadType.TYPE_TRANSLITERATION_MODEL_URL) {
                // The archive is unpacked into the same directory and the stored path drops
                // ".zip", so "model.zip" is recorded as uri/model.
                unZipSuccessful = ZipUtils.unzip(uri + File.separator + fileName, uri);
                fileName = fileName.replace(".zip", "");
            }
            if (unZipSuccessful) {
                LayoutsModel updatedLayout;
                // A language's downloads run side by side and updateLanguage copies every path of
                // the layout it is given: one at a time, each records its path, re-reads and hands
                // on the layout, so no layout read before another download's path was recorded
                // reaches ActiveLanguages after it (and puts that path back to the old one).
                synchronized (LanguageWorker.class) {
                    LayoutsRepository.getInstance().updateResourcePath(languageId,
                            downloadType,
                            uri + File.separator + fileName,
                            version
                    );
                    updatedLayout = LayoutsRepository.getInstance().getFirstLayoutForLanguage(layoutId);
                    ActiveLanguages.getInstance().updateLanguage(updatedLayout);
                }
                if (downloadType == DownloadType.TYPE_DICTIONARY) {
                    // These reports send the layout's current version as read back after the
                    // update.
                    TypingStats.sendDictionaryUpdated(layoutId, updatedLayout.getCurrentVersion());
                } else if (downloadType == DownloadType.TYPE_TRANSLITERATION_MAPPING_URL) {
                    TypingStats.sendTransliterationDictionary(layoutId, updatedLayout.getCurrentVersion());
                } else if (downloadType == DownloadType.TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL) {
                    TypingStats.sendTransliterationCharMapping(layoutId, updatedLayout.getCurrentVersion());
                }
                if (downloadType == DownloadType.TYPE_EMOJI_MAPPING ||
                        downloadType == DownloadType.TYPE_LATIN_EMOJI_MAPPING) {
                    LayoutsModel activeLayout = ActiveLanguages.getInstance().getCurrentLayout();
                    // The flag is reset for the layout whose mapping was downloaded.
                    LanguagePrefs.getInstance().setEmojiMappingUpdated(updatedLayout.getId(), false);
                    LanguagePrefs.getInstance().apply();
                }
                // The old file is deleted only when a path existed and differs from the new one;
                // with the same path this would delete the file just written.
                if (Utils2.isPresent(oldPath) && Utils2.isDifferentText(oldPath, uri + File.separator + fileName)) {
                    FileUtils.deletePath(oldPath);
                }
                return Result.success();
            }
        } else {
            return Result.retry();
        }

        // Reached when unzipping fails, so the download is tried again.
        return Result.retry();
    }

}
