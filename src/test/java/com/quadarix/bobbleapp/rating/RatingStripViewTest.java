package com.quadarix.bobbleapp.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.quadarix.bobbleapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RatingStripViewTest {

    private final List<String> events = new ArrayList<>();

    private RatingStripView newStrip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatingStripView strip = new RatingStripView(activity);
        activity.setContentView(strip);
        strip.setActionListener(new RatingCallback() {
            @Override
            public void onRatingPlayStore() {
                events.add("playStore");
            }

            @Override
            public void onRatingFeedback(int selectedRating) {
                events.add("feedback " + selectedRating);
            }

            @Override
            public void onRatingCanceled() {
                events.add("cancel");
            }
        });
        return strip;
    }

    @Test
    public void threeStarsLeadToFeedbackPromptWithThatRating() {
        RatingStripView strip = newStrip();

        strip.findViewById(R.id.rate_three_key).performClick();
        assertTrue(strip.findViewById(R.id.rate_three_key).isSelected());
        assertEquals(false, strip.findViewById(R.id.rate_four_key).isSelected());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals(View.VISIBLE, strip.findViewById(R.id.feedback_layout).getVisibility());
        assertEquals(View.GONE, strip.findViewById(R.id.l_icons_layout).getVisibility());
        strip.findViewById(R.id.give_feedback_text).performClick();
        assertEquals("feedback 3", events.get(0));
    }

    @Test
    public void fiveStarsLeadToPlayStorePrompt() {
        RatingStripView strip = newStrip();

        strip.findViewById(R.id.rate_five_key).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals(View.VISIBLE, strip.findViewById(R.id.play_store_layout).getVisibility());
        assertEquals(View.GONE, strip.findViewById(R.id.feedback_layout).getVisibility());
        strip.findViewById(R.id.rate_now_text).performClick();
        assertEquals("playStore", events.get(0));
    }
}
