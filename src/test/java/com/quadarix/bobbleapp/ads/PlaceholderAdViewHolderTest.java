/*
 * Inflates the banner row layout, builds a PlaceholderAdViewHolder over it, and checks that
 * showPlaceholder makes the placeholder view visible.
 */
package com.quadarix.bobbleapp.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.AppConstants2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaceholderAdViewHolderTest {

    @Test
    public void showPlaceholderMakesTheBannerRowPlaceholderVisible() {
        Context context = RuntimeEnvironment.getApplication();
        // AppNextAdapter inflates layout_banner_ad for the placeholder banner row.
        View row = LayoutInflater.from(context).inflate(R.layout.layout_banner_ad, new FrameLayout(context), false);
        // showPlaceholder is called right after construction, with no ad bound.
        new PlaceholderAdViewHolder(context, row, AppConstants2.ShareSource.KEYBOARD, "AppRecommendation").showPlaceholder();
        assertEquals(View.VISIBLE, row.findViewById(R.id.placeholder).getVisibility());
    }
}
