/*
 * Checks that PagerSlidingTabStrip, with an adapter that supplies its own tab views, turns a tab
 * tap into a page change, a tap callback and a red-dot removal. The adapter marks tab 2 as new by
 * giving it the tag "new". After the tap the test expects that tag to be cleared and the removal
 * listener to have fired exactly once, with the tab's index.
 */
package com.quadarix.bobbleapp.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

    /**
     * Implementing CustomTabProvider makes the strip build its tabs from getTabView instead of
     * from page titles.
     */
    private static class Pages extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        final Context context;

        Pages(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = new View(context);
            container.addView(page);
            return page;
        }

        /**
         * Removes the page view from the pager once the pager no longer holds that page.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public View getTabView(int position) {
            TextView tab = new TextView(context);
            // Only tab 2 gets the tag; the strip treats the tag as its red-dot marker and clears
            // it when the tab is tapped.
            if (position == 2) {
                tab.setTag("new");
            }
            return tab;
        }
    }

    @Test
    public void tappingANewTabSelectsItsPageAndRemovesItsRedDotOnce() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new Pages(context));
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(context);
        strip.setViewPager(pager);
        final List<Integer> dotsRemoved = new ArrayList<>();
        final List<Integer> tapped = new ArrayList<>();
        // Both listeners collect the tab indexes they receive, so a list of one item proves
        // exactly one call.
        strip.setOnRedDotImageRemoveListener(dotsRemoved::add);
        strip.setListener(tapped::add);

        // The strip's first child is the row that holds the tab views, in adapter order.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        tabs.getChildAt(2).performClick();

        // The tap moved the pager to the tapped tab's page.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(List.of(2), tapped);
        assertEquals(List.of(2), dotsRemoved);
        // The tag is gone, so a later tap on this tab has no red dot left to remove.
        assertNull(tabs.getChildAt(2).getTag());
        assertEquals(true, tabs.getChildAt(2).isSelected());
    }
}
