/*
 * Checks that CustomViewPager stops handling swipes when paging is turned off. The pager gets a
 * two-page adapter, an exact 400 by 100 size and a layout, so it has real pages to scroll between.
 * The same ACTION_DOWN event is then sent once with paging on and twice with paging off.
 */
package com.quadarix.bobbleapp.custom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerTest {

    @Test
    public void swipesAreIgnoredWhilePagingIsOff() {
        CustomViewPager pager = new CustomViewPager(RuntimeEnvironment.getApplication());
        // Two pages, so there is a page a swipe could move to.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        // Measure and layout give the pager a width and attached pages; before that it has nothing
        // it could scroll.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 100);
        long now = SystemClock.uptimeMillis();
        // The touch lands at the centre of the 400 by 100 pager.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 50, 0);

        // With paging on, the pager takes the down event as the start of a possible swipe.
        assertTrue(pager.onTouchEvent(down));
        pager.setPagingEnabled(false);
        // The same event is used again after paging is switched off; both the touch path and the
        // intercept path must decline it.
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
    }
}
