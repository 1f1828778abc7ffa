/*
 * Runs android.media.FaceDetector on a bitmap and returns the faces it finds, together with the
 * factor the bitmap was scaled by before detection. The bitmap is first given an even width,
 * optionally shrunk so its long side is 600 px, and converted to RGB_565, as the detector
 * requires. detectFaces wraps the work in a Single, so it runs on subscription.
 */
package com.zenrania.headcreation.custom;

import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.media.FaceDetector.Face;
import android.util.Pair;

import androidx.annotation.NonNull;

import io.reactivex.Single;

public final class FaceDetectionHelper {

    private static Pair<FaceDetector.Face[], Float> detectFacesSync(
            @NonNull Bitmap bitmap
            , boolean resize
            , int maxNoOfFaces) {
        Bitmap resized, bitmap565;
        float scale = 1f;
        if (resize) {
            int h = bitmap.getHeight(), w = bitmap.getWidth();
            if (h > 600 || w > 600) {
                // The long side becomes 600. For example, a bitmap 1200 high and 855 wide gives
                // scale 0.5, height 600 and width 427, and the width is padded to 428 on the next
                // lines.
                float newScale = 600f / (h > w ? h : w); // downsampling
                scale = newScale;
                w = (int)(w * newScale);
                h = (int)(h * newScale);
                // FaceDetector needs an even width, so an odd width is widened by one pixel.
                w = w % 2 == 1 ? w + 1 : w;
                resized = Bitmap.createScaledBitmap(bitmap, w, h, false);
            } else resized = w % 2 == 1
                    ? Bitmap.createScaledBitmap(bitmap, w + 1, h, false)
                    : bitmap;
        } else resized = bitmap.getWidth() % 2 == 1
                ? Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + 1, bitmap.getHeight(), false)
                : bitmap;
        bitmap565 = bitmap.getConfig() == Bitmap.Config.RGB_565
                ? resized
                : resized.copy(Bitmap.Config.RGB_565, false);
        // Face positions come out in the resized bitmap's pixels, and the returned scale relates
        // them back to the input bitmap.
        Face[] faces = new Face[maxNoOfFaces];
        FaceDetector faceDetector = new FaceDetector(bitmap565.getWidth(), bitmap565.getHeight(), maxNoOfFaces);
        int detectedFaces = faceDetector.findFaces(bitmap565, faces);
        // The detector fills only the first detectedFaces slots, so those are copied into an array
        // of exact size; finding no faces gives an empty array.
        Face[] actualFaces = new Face[detectedFaces];
        if( detectedFaces >= 0 ) System.arraycopy( faces, 0, actualFaces, 0, detectedFaces );
        return new Pair<>(actualFaces, scale);
    }

    /**
     * Argument order differs from detectFacesSync. The lambda is handed to Single.fromCallable, so detection does
     * not run during this call.
     */
    public static Single<Pair<FaceDetector.Face[], Float>> detectFaces(
            @NonNull Bitmap bitmap
            , int maxNoOfFaces
            , boolean resize) {
            return Single.fromCallable(
                    () -> detectFacesSync(bitmap, resize, maxNoOfFaces));
    }
}
