package com.zenrania.headcreation.custom;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test-side stand-in for the native face finder, which Robolectric lacks: it reports one face
 * in the middle of the bitmap, eyes a sixth of its width apart.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    @RealObject
    private FaceDetector realDetector;

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                ReflectionHelpers.ClassParameter.from(FaceDetector.class, realDetector));
        ReflectionHelpers.setField(face, "mConfidence", 0.9f);
        ReflectionHelpers.setField(face, "mMidPointX", bitmap.getWidth() / 2f);
        ReflectionHelpers.setField(face, "mMidPointY", bitmap.getHeight() / 2f);
        ReflectionHelpers.setField(face, "mEyesDist", bitmap.getWidth() / 6f);
        faces[0] = face;
        return 1;
    }
}
