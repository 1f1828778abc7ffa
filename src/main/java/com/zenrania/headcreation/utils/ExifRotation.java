/*
 * Reads the EXIF orientation of the image behind a URI and returns the given bitmap rotated to
 * match. The stream is opened through the SDK's context; from Android N the EXIF data is parsed
 * from that stream, and on older versions it is read from the URI's path instead. Any failure,
 * including running out of memory, yields null rather than the input bitmap.
 */
package com.zenrania.headcreation.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

import java.io.InputStream;

public final class ExifRotation {

    /**
     * Returns null when the stream can't be opened or reading fails; for any orientation other
     * than the 90, 180 and 270 degree rotations, including flips and undefined, it returns the
     * input bitmap unrotated.
     */
    public static  Bitmap rotateByExif(Uri uri, Bitmap bitmap) {
        InputStream inputStream = null;
        Bitmap result = bitmap;
        try {
            inputStream = HeadCreationSDK.getContext().getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            ExifInterface exifInterface;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exifInterface = new ExifInterface(inputStream);
            } else {
                // On this branch the opened stream is used only for the null check and for
                // closing.
                exifInterface = new ExifInterface(uri.getPath());
            }
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // The nested checks pick the angle in the order 180, then 90, then 270.
            if (orientation != ExifInterface.ORIENTATION_ROTATE_180) {
                if (orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        result = rotate(bitmap, 270.0f);
                    }
                } else {
                    result = rotate(bitmap, 90.0f);
                }
            } else {
                result = rotate(bitmap, 180.0f);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            closeQuietly(inputStream);
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            closeQuietly(inputStream);
            return null;
        }
        // a failure while closing still returns the rotated bitmap
        try {
            // inputStream cannot be null here because the null case has already returned.
            inputStream.close();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return result;
    }

    /**
     * Filtering is turned on, and for 90 and 270 degrees the new bitmap's width and height are
     * swapped; the source bitmap is left as it is.
     */
    private static  Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * On the error paths this keeps a failing close from throwing over the null result.
     */
    private static void closeQuietly(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
