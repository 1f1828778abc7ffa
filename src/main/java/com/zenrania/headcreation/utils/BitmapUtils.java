/*
 * Writes bitmaps to storage as JPEG or PNG through lazy RxJava Singles, and draws a blurred,
 * colored drop shadow behind a bitmap. Neither save method does any work until its Single is
 * subscribed; each then resolves the folder through StorageUtil and compresses at quality 100.
 * addBlurShadow works only in memory and returns a new bitmap cropped back to the input's size, or
 * the input itself when the radius is zero.
 */
package com.zenrania.headcreation.utils;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class BitmapUtils {
    public static final BitmapUtils INSTANCE = new BitmapUtils();

    private BitmapUtils() {
    }

    /**
     * On each subscription this builds the folder path, creates the folder, writes the JPEG and
     * emits the resulting File, so subscribing twice runs the whole save twice.
     */
    public static final io.reactivex.Single<File> saveBitmapAsJpeg(final Bitmap bitmap, final String folder, final String subFolder) {
        return Single.fromCallable(new Callable<File>() {
            private File saveJpeg() {
                String path = StorageUtil.getFolderPath(folder, subFolder);
                StorageUtil.createFolder(path);
                // file is named after the current uptime in milliseconds
                File file = new File(path, String.valueOf(SystemClock.elapsedRealtime()) + ".jpeg");
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        // Closing in finally releases the stream even when compress or flush
                        // throws.
                        fos.close();
                    }
                    return file;
                } catch (IOException ex) {
                    // On an IOException the single fails with that exception as its cause.
                    throw new RuntimeException(ex);
                }
            }

            @Override
            public final File call() {
                return saveJpeg();
            }

        });
    }

    /**
     * Unlike the JPEG save, this does not create the folder first, so the folder has to exist
     * already; otherwise opening the stream throws and the Single fails. The caller picks the
     * name, and a file that already has that name is overwritten.
     */
    public static final io.reactivex.Single<File> saveBitmapAsPng(final Bitmap bitmap, final String name, final String folder, final String subFolder) {
        return Single.fromCallable(new Callable<File>() {
            private File savePng() {
                String path = StorageUtil.getFolderPath(folder, subFolder);
                File file = new File(path, name + ".png");
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    return file;
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }

            @Override
            public final File call() {
                return savePng();
            }

        });
    }

    /**
     * A radius of exactly zero returns the very same bitmap object rather than a new one, so
     * callers cannot assume the result is a separate bitmap.
     */
    public static final Bitmap addBlurShadow(Bitmap bitmap, String color, float blurRadius, int shadowOffsetX, int shadowOffsetY, BlurMaskFilter.Blur blur) {
        if (blurRadius == 0.0f) {
            return bitmap;
        }
        // the canvas is padded by the blur radius so the shadow has room to spread
        int padding = (int) blurRadius;

        // The cast truncates: a 100x80 bitmap with radius 10.5 gives padding 10 and a 110x90
        // canvas, padded only to the right and below, while a radius of 0.5 gives padding 0 and no
        // extra room.
        Bitmap paddedBitmap = Bitmap.createBitmap(bitmap.getWidth() + padding, bitmap.getHeight() + padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paddedBitmap);
        BlurMaskFilter blurFilter = new BlurMaskFilter(blurRadius, blur);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurFilter);
        // With the blur paint, extractAlpha returns a blurred alpha-only mask; the color is set
        // afterwards, so the mask is tinted with it when drawn.
        Bitmap extractAlpha = bitmap.extractAlpha(shadowPaint, null);
        shadowPaint.setColor(Color.parseColor(color));
        // The shadow is drawn at the raw offsets while the original goes at (padding, padding), so
        // offsets of 5 with padding 10 place the shadow 5 pixels up and left of the image.
        canvas.drawBitmap(extractAlpha, (float) shadowOffsetX, (float) shadowOffsetY, shadowPaint);
        Paint paint = new Paint();

        canvas.drawBitmap(bitmap, (float) padding, (float) padding, paint);


        // Cropping at (padding, padding) with the original size keeps exactly the area where the
        // original was drawn, so the result matches the input's size and any shadow outside those
        // bounds is cut away.
        Bitmap result = Bitmap.createBitmap(paddedBitmap, padding, padding, bitmap.getWidth(), bitmap.getHeight());
        // Both intermediate bitmaps are recycled only after the crop has read from paddedBitmap.
        extractAlpha.recycle();
        paddedBitmap.recycle();
        return result;
    }
}
