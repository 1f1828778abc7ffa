/*
 * Makes sure a sticker's extracted resources exist on disk before rendering. A non-empty extracted
 * directory counts as present, and the sticker is then rendered to check that rendering yields a
 * path. Otherwise any stale sticker directory is deleted, and the zip is downloaded synchronously
 * on the calling thread. It is unzipped into a temporary directory, moved into place, and the zip
 * is removed. A failed download or unzip becomes ImageProcessingException.
 */
package com.zenrania.headcreation.stickerCreator;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import android.content.Context;

import com.zenrania.headcreation.exception.ImageProcessingException;
import com.zenrania.headcreation.exception.UploadException;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel;
import com.zenrania.headcreation.utils.FileUtil;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.security.NoSuchAlgorithmException;

public final class StickerResourceManager {
    public static final StickerResourceManager INSTANCE =
            new StickerResourceManager();

    private StickerResourceManager() {
    }

    public static void prepareResources(
            Context context,
            StickerModel sticker,
            HeadModel head,
            String otfText)
            throws ImageProcessingException, UploadException, NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sticker, "sticker");
        Intrinsics.checkNotNullParameter(otfText, "otfText");

        String resourceDirectory = StickerFilePaths.INSTANCE.getStickerFilePath(context, sticker.getId(),
                sticker.getRawResourcesURL() == null ? "" : sticker.getRawResourcesURL(),
                String.valueOf(sticker.getPackId()));

        boolean isResourceDirPresent= false;
        File extractedDir = new File(resourceDirectory);

        // An existing but empty directory is treated as missing, so a directory left without
        // content leads to a fresh download.
        if (extractedDir.exists() && extractedDir.isDirectory() && extractedDir.list().length > 0) {
            isResourceDirPresent = true;
        } else {
            // Deletes the old sticker directory first so the new download does not mix with
            // leftover files.
            String stickerPackPath = StickerFilePaths.INSTANCE.getStickerPackDirPath(
                    context, sticker.getId(), String.valueOf(sticker.getPackId())
            );
            File stickerPackDirectory = new File(stickerPackPath);
            if (stickerPackDirectory.exists() && stickerPackDirectory.isDirectory()) {
                FileUtil.deleteRecursively(stickerPackDirectory);
            }
        }

        if (!isResourceDirPresent) {
            String rawResourcesURL = sticker.getRawResourcesURL();
            Intrinsics.checkNotNull(rawResourcesURL);
            String downloadDirectory = StickerFilePaths.INSTANCE
                    .getStickerIdDirPath(context, sticker.getId(),
                            rawResourcesURL, String.valueOf(sticker.getPackId()));
            String tempPath = StickerFilePaths.INSTANCE
                    .getTempDirPath(context, sticker.getId(), rawResourcesURL,
                            String.valueOf(sticker.getPackId()));
            // Fast Android Networking's executeForDownload blocks until the file is written to
            // downloadDirectory as "resources.zip", which is why callers run this off the main
            // thread through Single.
            ANRequest.DownloadBuilder request = new ANRequest.DownloadBuilder<>(rawResourcesURL
                    , downloadDirectory, "resources.zip");

            if (new ANRequest<>(request).executeForDownload().isSuccess()) {
                String zipFile = new StringBuilder().append(downloadDirectory)
                        .append(File.separatorChar).append("resources.zip").toString();
                // Extraction goes into a temporary path and is renamed afterwards. A failed unzip
                // therefore never leaves a non-empty final directory that the presence check above
                // would accept.
                if (!StickerFileManager.unzipFile(zipFile, tempPath)) {
                    throw new ImageProcessingException();
                }
                String stickerPath =
                        StickerFilePaths.INSTANCE.getStickerFilePath(context, sticker.getId(),
                                rawResourcesURL, String.valueOf(sticker.getPackId()));
                StickerFilePaths.INSTANCE.renameFile(tempPath, stickerPath);
                // Only the zip is removed; the extracted files stay at stickerPath for later
                // calls.
                FileUtil.deleteRelative(downloadDirectory, "resources.zip");
            } else {
                throw new ImageProcessingException();
            }
        } else {
            // With resources already present, a blank render result is reported as
            // UploadException.
            StickerRenderer stickerRenderer = new StickerRenderer();
            String cachedStickerPath = stickerRenderer.render(context, sticker, head, otfText);

            if (StringsKt.isBlank(cachedStickerPath)) {
                throw new UploadException();
            }
        }
    }
}
