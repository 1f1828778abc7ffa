/*
 * Turns a sticker description into a rendered head sticker and keeps the on-disk sticker cache in
 * line with the packs and stickers still in use. The createSticker methods only wrap a callable in
 * an RxJava Single, so no work happens until a subscriber subscribes, and the work runs on
 * whatever thread the subscriber chooses. Each callable calls back into getSelectedHeadId to
 * choose the head. The watermark callable also records the chosen head in the shared static field.
 * The two cleanup methods work on directory names taken from the sticker and pack paths and delete
 * anything not found in the caller's id list.
 */
package com.zenrania.headcreation.stickerCreator;

import android.content.Context;

import androidx.core.util.Pair;

import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.prefs.HeadPreferences;
import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel;
import com.zenrania.headcreation.stickerCreator.stickerModel.WatermarkDetails;
import com.zenrania.headcreation.utils.FileUtil;

import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleFromCallable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CreateHeadStickerTask {
    public static final CreateHeadStickerTask INSTANCE =
            new CreateHeadStickerTask();
    /**
     * Static and shared by every caller; WatermarkStickerCallable writes the head it resolved
     * here, so it holds the head of the most recent watermark request, or null before the first
     * one.
     */
    private static HeadModel mLastSharedHeadModel;

    private CreateHeadStickerTask() {
    }

    // Deletes every sticker directory of the pack whose id is not in the given list
    private void deleteResources(Context context, int packId, ArrayList<String> stickers) {
        String directoryPath = StickerFilePaths.INSTANCE.getPackDirPath(context, packId);
        File directory = new File(directoryPath);

        if (!directory.exists()) {
            return;
        }

        for (File file : directory.listFiles()) {
            if (file.isDirectory()) {
                // The directory name is the last segment of the absolute path split on "/", for
                // example ".../packs/12/345" gives "345", which is then compared as a string with
                // the wanted ids.
                List<String> path = StringsKt.split(file.getAbsolutePath().toString(),
                        new String[]{"/"}, false, 0);
                String stickerId = path.isEmpty()
                        ? null
                        : path.get(path.size() - 1);

                if (stickerId != null && !stickers.contains(stickerId)) {
                    FileUtil.deleteRecursively(file);
                }
            }
        }
    }

    /**
     * Picks a head id from preferences by the sticker's gender, ignoring case. For "unisex" it
     * follows the last selected gender and uses the male default only for an exact "male",
     * otherwise the female default. For any other gender, including null, it uses the female
     * default only for "female" and the male default for everything else.
     */
    final String getSelectedHeadId(StickerModel sticker) {
        String headId;

        if (StringsKt.equals(sticker.getGender(), "unisex", true)) {
            headId = Intrinsics.areEqual(HeadPreferences.getLastSelectedGender(),
                    "male")
                    ? HeadPreferences.getMaleHeadDefault()
                    : HeadPreferences.getFemaleHeadDefault();
        } else {
            headId = StringsKt.equals(sticker.getGender(), "female", true)
                    ? HeadPreferences.getFemaleHeadDefault()
                    : HeadPreferences.getMaleHeadDefault();
        }

        // Throws if the chosen default head preference has no value, so callers never get a null
        // id.
        Intrinsics.checkNotNull(headId);
        return headId;
    }

    public final void deleteUnusedResources(
            Context context,
            List<StickerModel> stickerList,
            int packId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(stickerList, "stickerList");

        // Ids are turned into strings because deleteResources compares them with directory names,
        // for example id 345 must match the directory "345".
        ArrayList<String> stickerIds = new ArrayList<>();

        for (StickerModel stickerModel : stickerList) {
            stickerIds.add(String.valueOf(stickerModel.getId()));
        }

        deleteResources(context, packId, stickerIds);
    }

    /**
     * Removes every head sticker directory whose name is not a listed pack id, together with
     * that pack's root path, and finally the stickers root.
     */
    public final void cleanCache(Context context, List<String> stickerPackIdList) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(stickerPackIdList, "stickerPackIdList");

        // Each subdirectory of the head stickers root is named after a pack id.
        String directoryPath = StickerFilePaths.INSTANCE.getHeadStickersDirPath(context);
        File directory = new File(directoryPath);

        if (!directory.exists()) {
            return;
        }

        for (File file : directory.listFiles()) {
            if (file.isDirectory()) {
                List<String> path = StringsKt.split(file.getAbsolutePath().toString(),
                        new String[]{"/"}, false, 0);
                String stickerPackId = path.isEmpty()
                        ? null
                        : path.get(path.size() - 1);

                // As in deleteResources, every unlisted pack is handled per call.
                if (stickerPackId != null && !stickerPackIdList.contains(stickerPackId)) {
                    FileUtil.deleteRecursively(file);
                    // Besides the head sticker directory, the pack's separate storage path is
                    // removed too, so no files of a dropped pack remain.
                    String packDirPath = StickerFileManager.getPackPath(context, stickerPackId);
                    FileUtil.deleteRecursively(new File(packDirPath));
                }
            }
        }

        // java.io.File.delete removes a directory only when it is empty, so this call succeeds
        // only if nothing is left in that directory and is otherwise silently ignored.
        String stickersDirPath = StickerFileManager.getOtfDirectory(context);
        new File(stickersDirPath).delete();
    }

    public final Single<Pair<String, HeadModel>> createSticker(
            Context context,
            StickerModel sticker,
            String otfText) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sticker, "sticker");

        // Single.fromCallable defers the call, so head lookup, resource download and rendering all
        // run on the subscribing thread, and any exception thrown by the callable reaches the
        // subscriber as an error.
        HeadStickerCallable callable = new HeadStickerCallable<>(sticker, otfText, context);
        SingleFromCallable single = new SingleFromCallable<>(callable);
        Intrinsics.checkNotNullExpressionValue(single, "Single.fromCallable {\n  \u2026)\n            }\n        }");
        return single;
    }

    public final Single<String> createStickerWith(
            Context context,
            StickerModel sticker,
            String otfText) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sticker, "sticker");

        // Keeps only the file path from the result pair and drops the head model.
        Single result = createSticker(context, sticker, otfText).map(EntryFirstMapper.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(result, "createSticker(context, s\u2026       it.first\n        }");
        return result;
    }

    public final Single<String> createStickerWithWatermark(
            Context context,
            StickerModel sticker,
            String otfText,
            WatermarkDetails defaultStickerWatermarkDetails) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sticker, "sticker");
        Intrinsics.checkNotNullParameter(defaultStickerWatermarkDetails, "defaultStickerWatermarkDetails");

        // Unlike createSticker, this callable returns only a path and also stores the selected
        // head in mLastSharedHeadModel.
        WatermarkStickerCallable callable = new WatermarkStickerCallable(sticker, otfText, context, defaultStickerWatermarkDetails);
        SingleFromCallable single = new SingleFromCallable<>(callable);
        Intrinsics.checkNotNullExpressionValue(single, "Single.fromCallable {\n  \u2026}\n            }\n        }");

        return single;
    }

    public final HeadModel getMLastSharedHeadModel() {
        return mLastSharedHeadModel;
    }

    public final void setMLastSharedHeadModel(HeadModel headModel) {
        mLastSharedHeadModel = headModel;
    }
}
