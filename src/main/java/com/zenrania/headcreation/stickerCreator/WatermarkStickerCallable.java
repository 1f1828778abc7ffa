/*
 * Callable that returns a path to a sticker file, with a watermark drawn on it when the sticker is
 * already cached and watermarking is enabled. It checks the same preconditions as
 * HeadStickerCallable, resolves the head and stores it in CreateHeadStickerTask. If a cached file
 * exists and watermarking is on, it loads the file through Glide, scales and draws the watermark
 * image, and writes a new PNG. In every other case it returns the cached path unchanged, or
 * renders a new sticker without a watermark.
 */
package com.zenrania.headcreation.stickerCreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.zenrania.headcreation.exception.CropException;
import com.zenrania.headcreation.exception.FaceDetectionException;
import com.zenrania.headcreation.exception.ImageProcessingException;
import com.zenrania.headcreation.exception.UploadException;
import com.zenrania.headcreation.model.HeadDB;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel;
import com.zenrania.headcreation.stickerCreator.stickerModel.WatermarkDetails;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class WatermarkStickerCallable<V> implements Callable<String> {
    public final StickerModel sticker;
    public final String otfText;
    public final Context context;
    public final WatermarkDetails watermarkDetails;

    @Override
    public String call() throws CropException, FaceDetectionException, ImageProcessingException,
            UploadException, FileNotFoundException, InterruptedException, NoSuchAlgorithmException,
            ExecutionException {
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
        // This is the only writer of the shared last-head field, so that field tracks the head of
        // the latest watermark request.
        CreateHeadStickerTask.INSTANCE.setMLastSharedHeadModel(selectedHead);

        String fileName = StickerFileManager.buildStickerKey(sticker, headId, otfText);
        String finalFilePath = StickerFileManager.getExistingStickerFile(context, sticker, fileName, otfText);

        // Add watermark
        if (finalFilePath != null && !StringsKt.isBlank(finalFilePath)) {
            // When watermarking is disabled, execution falls through to the final return, which
            // gives back the cached path unchanged.
            if (watermarkDetails.isEnableWatermark()) {
                // fitCenter with override(500, 500) scales the sticker to fit within a 500 by 500
                // box, so the watermark coordinates below are relative to that scaled size.
                RequestBuilder<Bitmap> requestBuilder = ((RequestBuilder<Bitmap>) Glide.with(context).asBitmap().load(finalFilePath)
                        .fitCenter()).apply(new RequestOptions().override(500, 500));
                FutureTarget<Bitmap> target = requestBuilder.submit();
                // Blocks until Glide finishes decoding; a failed load surfaces as
                // ExecutionException.
                Bitmap bitmap = target.get();
                Canvas canvas = new Canvas(bitmap);
                Bitmap scaledBitmap;
                String watermarkUrl;

                // The watermark "url" is read as a local file path; without one, scaledBitmap
                // stays null.
                if (watermarkDetails.getUrl() != null && (watermarkUrl = watermarkDetails.getUrl()) != null) {
                    scaledBitmap = BitmapFactory.decodeFile(watermarkUrl);
                } else {
                    scaledBitmap = null;
                }

                Intrinsics.checkNotNullExpressionValue(bitmap,"stickerBitmap");
                float stickerWidth = bitmap.getWidth();
                Float x = watermarkDetails.getX();
                Intrinsics.checkNotNullExpressionValue(x, "defaultStickerWatermarkDetails.x");
                // X, Y and width are fractions of the sticker size; for a 500 by 500 bitmap, x =
                // 0.1 gives 50 pixels and y = 0.9 gives 450 pixels.
                float calculatedXPosition = stickerWidth * x;

                float stickerHeight = bitmap.getHeight();
                Float y = watermarkDetails.getY();
                Intrinsics.checkNotNullExpressionValue(y,"defaultStickerWatermarkDetails.y");
                float calculatedYPosition = stickerHeight * y;

                float desiredWidthWatermark = bitmap.getWidth();
                Float width = watermarkDetails.getWidth();
                Intrinsics.checkNotNullExpressionValue(width, "defaultStickerWatermarkDetails.width");
                desiredWidthWatermark = desiredWidthWatermark * width;

                // A missing watermark path or an undecodable file stops the call here with an
                // exception instead of drawing.
                Intrinsics.checkNotNull(scaledBitmap);

                float getDesiredHeight = scaledBitmap.getHeight();

                // The height keeps the watermark's aspect ratio. With width 0.2 on a 500-pixel
                // sticker, the target width is 100. A 200 by 80 watermark then scales to 100 by 40
                // and is drawn at (50, 410) in the example above.
                float desiredHeightWatermark = ((desiredWidthWatermark / scaledBitmap.getWidth()) * getDesiredHeight);

                Bitmap resizedImage = Bitmap.createScaledBitmap(scaledBitmap, (int)desiredWidthWatermark
                        , (int) desiredHeightWatermark
                , false);
                // draw at the top edge when the watermark would not fit above its position
                if (calculatedYPosition - desiredHeightWatermark > 0) {
                    // Y is treated as the watermark's bottom edge, so the image is drawn
                    // desiredHeightWatermark above it.
                    canvas.drawBitmap(resizedImage,
                            calculatedXPosition, calculatedYPosition - desiredHeightWatermark, null);
                } else {
                    canvas.drawBitmap(resizedImage,
                            calculatedXPosition, 0f, null);
                }
                String path = StickerFileManager.createSharedHeadStickerPath(context);
                FileOutputStream outputStream = new FileOutputStream(path);
                try {
                    // PNG is lossless, so the quality value 100 has no effect. A failure on close
                    // is ignored once the compress call has run.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } finally {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                return path;
            }
        }

        // On a cache miss, the sticker is prepared and rendered but returned without a watermark.
        if (finalFilePath == null || StringsKt.isBlank(finalFilePath)) {
            Intrinsics.checkNotNull(otfText);
            StickerResourceManager.INSTANCE.prepareResources(context, sticker, selectedHead, otfText);
            StickerRenderer stickerRenderer = new StickerRenderer();
            finalFilePath = stickerRenderer.render(context, sticker, selectedHead, otfText);
        }

        return finalFilePath;
    }

    public WatermarkStickerCallable(StickerModel sticker, String otfText, Context context,
                                    WatermarkDetails watermarkDetails) {
        this.sticker = sticker;
        this.otfText = otfText;
        this.context = context;
        this.watermarkDetails = watermarkDetails;
    }
}
