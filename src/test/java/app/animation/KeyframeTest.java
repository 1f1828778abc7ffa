/*
 * Checks that a keyframe's progress is measured from the composition's start frame over its total
 * frame span, and that containsFrame accepts the keyframe's start progress but not its end
 * progress.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.airbnb.lottie.LottieComposition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyframeTest {

    @Test
    public void progressCountsFromTheCompositionStartFrame() {
        LottieComposition composition = new LottieComposition();
        // Frames 20 to 120: 100 frames.
        composition.init(new Rect(0, 0, 10, 10), 20f, 120f, 30f, null, null, null, null, null, null, null);
        Keyframe<Float> keyframe = new Keyframe<>(composition, 0f, 1f, null, 30f, 50f);

        // Progress is (frame − start frame) / span, so (30 − 20) / 100 = 0.1 and (50 − 20) / 100 =
        // 0.3.
        assertEquals(0.1f, keyframe.getStartProgress(), 1e-6f);
        assertEquals(0.3f, keyframe.getEndProgress(), 1e-6f);
        assertTrue(keyframe.containsFrame(0.1f));
        assertFalse(keyframe.containsFrame(0.3f));
    }
}
