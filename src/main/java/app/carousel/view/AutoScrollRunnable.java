package app.carousel.view;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Moves the carousel one page forward. Past the last page it goes back to initialPage. It does not
 * post itself again; PageChangeListener schedules the next run.
 */
public final class AutoScrollRunnable implements Runnable {

    public final Carousel carousel;

    public AutoScrollRunnable(Carousel carousel) {
        this.carousel = carousel;
    }

    @Override
    public final void run() {
        Carousel carousel2 = this.carousel;
        Intrinsics.checkNotNullParameter(carousel2, "this$0");
        ViewPager2 viewPager2 = carousel2.viewPager;
        if (viewPager2 != null) {
            // The current item is read again here, so a manual swipe since the last step is taken
            // into account.
            carousel2.currentPage = viewPager2.getCurrentItem();
            int i = carousel2.currentPage + 1;
            carousel2.currentPage = i;
            // With pageCount 3, pages 0 to 2 advance in turn. From page 2 the next index is 3,
            // which wraps to 0.
            if (i == carousel2.pageCount) {
                carousel2.currentPage = Carousel.initialPage;
                ViewPager2 viewPager22 = carousel2.viewPager;
                if (viewPager22 != null) {
                    // Going back passes false and a forward step passes true, so the two moves
                    // differ only in this flag.
                    viewPager22.setCurrentItem(carousel2.currentPage, false);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mViewpager");
                throw null;
            }
            ViewPager2 viewPager23 = carousel2.viewPager;
            if (viewPager23 != null) {
                viewPager23.setCurrentItem(carousel2.currentPage, true);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mViewpager");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mViewpager");
        throw null;
    }
}
