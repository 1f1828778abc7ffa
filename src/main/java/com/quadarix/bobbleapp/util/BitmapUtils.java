package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.InputStream;
import java.net.URL;

/**
 * Bitmap helpers for theme thumbnails and emoji stickers.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes the file at a power-of-two sample size that keeps both sides at least one grid cell
     * (deviceWidth / columns) wide. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledFile(String path, int deviceWidth, int columns) {
        int cell = Math.max(1, deviceWidth / Math.max(1, columns));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= cell && options.outHeight / (sampleSize * 2) >= cell) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Cuts the largest centred square out of the bitmap and scales it to one grid cell
     * (deviceWidth / columns) a side.
     */
    public static Bitmap centerCropBitmap(int columns, int deviceWidth, Bitmap bitmap) {
        int cell = Math.max(1, deviceWidth / Math.max(1, columns));
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, cell, cell, true);
    }

    /**
     * Width of an emoji sticker at a long-press phase: it grows from minWidth to maxWidth over
     * the given number of phases, and is maxWidth when there are no phases.
     */
    private static int stickerWidth(int phase, int maxWidth, int minWidth, int phases) {
        if (phases <= 0) {
            return maxWidth;
        }
        int p = Math.max(1, Math.min(phase, phases));
        return minWidth + (maxWidth - minWidth) * p / phases;
    }

    /**
     * The image file scaled to the sticker width of the phase, keeping its aspect ratio; null
     * when the file cannot be decoded.
     */
    public static Bitmap loadScaledFile(String path, int phase, int maxWidth, int minWidth, int phases) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        int width = Math.max(1, stickerWidth(phase, maxWidth, minWidth, phases));
        int height = Math.max(1, Math.round(source.getHeight() * (width / (float) source.getWidth())));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * The text (an emoji) drawn on a transparent bitmap as wide as the sticker width of the phase.
     */
    public static Bitmap textToBitmap(String text, int phase, int maxWidth, int minWidth, int phases) {
        int width = Math.max(1, stickerWidth(phase, maxWidth, minWidth, phases));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(100f);
        float measured = paint.measureText(text);
        if (measured > 0) {
            paint.setTextSize(100f * width / measured);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }

    /**
     * The bitmap scaled to fit a size x size transparent square, keeping its aspect ratio, and
     * centred in it. Returns null for a null bitmap.
     */
    public static Bitmap centerInSquare(Bitmap bitmap, int size, String emoji, Context context) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(size / (float) bitmap.getWidth(), size / (float) bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        int left = (size - width) / 2;
        int top = (size - height) / 2;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, null, new Rect(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * The bitmap centred in a size x size square with the bundled watermark in its bottom-left
     * corner, scaled by size / 600 like the pop-text watermark.
     */
    public static Bitmap addWatermark(Bitmap bitmap, int size, String emoji, Context context) {
        Bitmap result = centerInSquare(bitmap, size, emoji, context);
        if (result == null) {
            return null;
        }
        Bitmap watermark = loadLocalImage(context, "default_watermark", DisplayUtils.dpToPx(61f, context), DisplayUtils.dpToPx(30f, context));
        if (watermark != null) {
            float factor = size / 600f;
            int width = Math.max(1, (int) (watermark.getWidth() * factor));
            int height = Math.max(1, (int) (watermark.getHeight() * factor));
            int padding = DisplayUtils.dpToPx(5f, context);
            new Canvas(result).drawBitmap(watermark, null, new Rect(padding, size - height - padding, padding + width, size - padding), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }

    /**
     * Downloads and decodes the image at the url; null when it cannot be read.
     */
    public static Bitmap loadBitmap(String url) {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * A copy of the bitmap drawn over a white background, so transparent parts become white.
     */
    public static Bitmap copyOnWhite(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /**
     * Decodes the image file at the local path; null when it cannot be decoded.
     */
    public static Bitmap loadDrawable(Context context, String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * The app's drawable of that name scaled to width x height; null when there is none.
     */
    public static Bitmap loadLocalImage(Context context, String name, int width, int height) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
