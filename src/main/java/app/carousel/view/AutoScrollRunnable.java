/*
 * Moves the carousel's ViewPager2 forward by one page each time it runs, animating the step. When
 * the next index equals pageCount, it jumps back to Carousel.initialPage without animation. It
 * reads and writes carousel.currentPage, and throws an uninitialized-property exception if the
 * carousel has no view pager.
 */
package app.carousel.view;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.internal.Intrinsics;

public final class AutoScrollRunnable implements Runnable {

    public final Carousel carousel;

    public AutoScrollRunnable(Carousel carousel) {
        this.carousel = carousel;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(carousel, "this$0");
        ViewPager2 viewPager = carousel.viewPager;
        if (viewPager != null) {
            carousel.currentPage = viewPager.getCurrentItem();
            int i = carousel.currentPage + 1;
            carousel.currentPage = i;
            // With pageCount 3 and current item 2, i becomes 3, so the pager resets to page 0
            // instead of stepping past the last page.
            if (i == carousel.pageCount) {
                carousel.currentPage = Carousel.initialPage;
                ViewPager2 wrapPager = carousel.viewPager;
                if (wrapPager != null) {
                    wrapPager.setCurrentItem(carousel.currentPage, false);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mViewpager");
                throw null;
            }
            ViewPager2 stepPager = carousel.viewPager;
            if (stepPager != null) {
                stepPager.setCurrentItem(carousel.currentPage, true);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mViewpager");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mViewpager");
        throw null;
    }
}
