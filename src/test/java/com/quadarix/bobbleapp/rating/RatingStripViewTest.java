/*
 * Drives the keyboard rating strip through clicks and records each RatingCallback call as a string
 * in a list, then checks the sequence. Picking three stars selects only that key, and after the
 * main looper advances the feedback layout replaces the icon row. Going back and picking five
 * stars shows the Play Store layout instead.
 */
package com.quadarix.bobbleapp.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quadarix.bobbleapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RatingStripViewTest {

    @Test
    public void threeStarsLeadToTheFeedbackPromptAndFiveToThePlayStore() {
        final List<String> calls = new ArrayList<>();
        RatingStripView strip = new RatingStripView(RuntimeEnvironment.getApplication());
        strip.setActionListener(new RatingCallback() {
            @Override
            public void onRatingPlayStore() {
                calls.add("play store");
            }

            @Override
            public void onRatingFeedback(int selectedRating) {
                calls.add("feedback " + selectedRating);
            }

            @Override
            public void onRatingCanceled() {
                calls.add("cancel");
            }
        });

        strip.findViewById(R.id.rate_three_key).performClick();
        assertTrue(strip.findViewById(R.id.rate_three_key).isSelected());
        assertFalse(strip.findViewById(R.id.rate_four_key).isSelected());
        // The layout switch shows only after the main looper has run 100 ms of queued work, so the
        // visibility checks come after this.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, strip.findViewById(R.id.feedback_layout).getVisibility());
        assertEquals(View.GONE, strip.findViewById(R.id.l_icons_layout).getVisibility());
        strip.findViewById(R.id.give_feedback_text).performClick();

        // The back key and the star clicks add nothing to calls. Only the give-feedback and
        // rate-now texts reach the listener, and no cancel is recorded.
        strip.findViewById(R.id.feedback_back_key).performClick();
        strip.findViewById(R.id.rate_five_key).performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, strip.findViewById(R.id.play_store_layout).getVisibility());
        strip.findViewById(R.id.rate_now_text).performClick();

        assertEquals(List.of("feedback 3", "play store"), calls);
    }
}
