/*
 * Exercises IntPrefField on its own preferences file: counting up from the default, then removing
 * the key.
 */
package com.quadarix.bobbleapplite.prefrences.prefhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntPrefFieldTest {

    @Test
    public void incrementCountCountsFromTheDefaultAndRemoveResets() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_preferences_test", Context.MODE_PRIVATE);
        // The default is 0, so two increments from an absent key give 2.
        IntPrefField views = new IntPrefField(prefs, "HOME_SCREEN_VIEW_COUNT", 0);

        views.incrementCount();
        views.incrementCount();
        assertEquals(Integer.valueOf(2), views.get());

        views.remove();
        assertFalse(views.exists());
        // Once the key is removed, get falls back to the default 0 rather than the last stored
        // count.
        assertEquals(Integer.valueOf(0), views.get());
    }
}
