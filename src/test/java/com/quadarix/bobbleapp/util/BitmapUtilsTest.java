package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String writePng(int width, int height) throws Exception {
        File file = folder.newFile("photo.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file.getAbsolutePath();
    }

    @Test
    public void decodeSampledFileKeepsAtLeastOneCell() throws Exception {
        // cell = 1000 / 4 = 250: 1600x1200 halves to 800x600 and 400x300, but not to 200x150
        Bitmap bitmap = BitmapUtils.decodeSampledFile(writePng(1600, 1200), 1000, 4);
        assertEquals(400, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
    }

    @Test
    public void centerCropBitmapTakesTheMiddleSquare() {
        // 300x100: left third red, middle third green, right third blue
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            int color = x < 100 ? Color.RED : x < 200 ? Color.GREEN : Color.BLUE;
            for (int y = 0; y < 100; y++) {
                wide.setPixel(x, y, color);
            }
        }
        // one column across 100px: a 100px cell, the same size as the square, so no scaling
        Bitmap cropped = BitmapUtils.centerCropBitmap(1, 100, wide);
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(0, 0));
        assertEquals(Color.GREEN, cropped.getPixel(99, 99));
    }
}
