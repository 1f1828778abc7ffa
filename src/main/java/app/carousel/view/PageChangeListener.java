/*
 * Reacts to ViewPager2 page selections for a Carousel. It forwards each selected position to the
 * carousel's pageListener and then, when infiniteLoop is set, restarts the auto-scroll timer. With
 * AutoScrollRunnable this forms a loop: an automatic step that changes the page is itself a
 * selection, which schedules the next step.
 */
package app.carousel.view;

import android.os.Handler;

import androidx.viewpager2.widget.ViewPager2;

import app.carousel.OnPageChangeListener;

import kotlin.jvm.internal.Intrinsics;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final Carousel carousel;

    public PageChangeListener(Carousel carousel) {
        super();
        this.carousel = carousel;
    }

    @Override
    public void onPageSelected(int i) {
        OnPageChangeListener onPageChangeListener = carousel.pageListener;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(i);
        }
        if (carousel.infiniteLoop) {
            Handler handler = carousel.handler;
            if (handler != null) {
                Runnable runnable = carousel.scrollRunnable;
                if (runnable != null) {
                    // Removing before posting keeps at most one pending step, so a manual swipe
                    // restarts the countdown instead of adding a second timer; with 2000 ms, the
                    // next step comes 2000 ms after the latest selection.
                    handler.removeCallbacks(runnable);
                    Handler postHandler = carousel.handler;
                    if (postHandler != null) {
                        Runnable postRunnable = carousel.scrollRunnable;
                        if (postRunnable != null) {
                            postHandler.postDelayed(postRunnable, carousel.pageDuration);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mRunnable");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mHandler");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mRunnable");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mHandler");
                throw null;
            }
        }
    }
}
