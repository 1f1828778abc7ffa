/*
 * Callable that produces a sticker file path together with the head used for it. It checks its
 * preconditions in a fixed order, resolves the head through
 * CreateHeadStickerTask.getSelectedHeadId and the head database, then reuses a cached sticker file
 * if one matches the built key. Only when none is found does it prepare resources and render.
 */
package com.zenrania.headcreation.stickerCreator;

import android.content.Context;

import androidx.core.util.Pair;

import com.zenrania.headcreation.exception.CropException;
import com.zenrania.headcreation.exception.FaceDetectionException;
import com.zenrania.headcreation.model.HeadDB;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.concurrent.Callable;

public final class HeadStickerCallable<V> implements Callable<Pair<String, HeadModel>> {
    public final StickerModel sticker;
    public final String otfText;
    public final Context context;

    @Override
    public final Pair<String, HeadModel> call() throws Exception {
        // This check runs first, so a disabled SDK fails before any sticker data is looked at.
        if (!HeadCreationSDK.isEnabled()) {
            throw new Exception("Kill switch off or android version not supported");
        }

        String rawResourcesURL = sticker.getRawResourcesURL();
        if (rawResourcesURL == null || StringsKt.isBlank(rawResourcesURL)) {
            throw new FaceDetectionException();
        } else if (!sticker.getShouldUseHead() || sticker.getCustomFaceDetails() == null) {
            throw new CropException();
        }

        CreateHeadStickerTask task = CreateHeadStickerTask.INSTANCE;
        //get selected head
        String headId = task.getSelectedHeadId(sticker);
        //get head model
        HeadModel selectedHead = HeadDB.getInstance().headDao().getHeadById(headId);

        String fileName = StickerFileManager.buildStickerKey(sticker, headId, otfText);
        String finalFilePath = StickerFileManager.getExistingStickerFile(context, sticker, fileName, otfText);

        // A null or blank lookup result counts as a cache miss; otfText must be non-null only on
        // this path.
        if (finalFilePath == null || StringsKt.isBlank(finalFilePath)) {
            Intrinsics.checkNotNull(otfText);
            StickerResourceManager.INSTANCE.prepareResources(context, sticker, selectedHead, otfText);
            StickerRenderer stickerRenderer = new StickerRenderer();
            finalFilePath = stickerRenderer.render(context, sticker, selectedHead, otfText);
        }

        // The path is either the cached file or the freshly rendered one, and it is always paired
        // with the looked-up head.
        return new Pair<>(finalFilePath, selectedHead);
    }

    public HeadStickerCallable(StickerModel sticker, String otfText, Context context) {
        this.sticker = sticker;
        this.otfText = otfText;
        this.context = context;
    }
}
