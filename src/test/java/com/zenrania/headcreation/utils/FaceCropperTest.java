package com.zenrania.headcreation.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import com.zenrania.headcreation.custom.ShadowFaceDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The head is cut from the photo around the found face, with even room left and right of it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFaceDetector.class)
public class FaceCropperTest {

    @Test
    public void aFaceWithRoomOnBothSidesGetsTheSameMarginOnEach() {
        Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.RGB_565);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        // One face in the middle, its eyes 100 px apart.
        new FaceDetector(600, 600, 1).findFaces(photo, faces);

        // 2.1 eye distances on each side of the face's centre.
        assertEquals(420, FaceCropper.cropFace(photo, faces[0]).getWidth());
    }
}
