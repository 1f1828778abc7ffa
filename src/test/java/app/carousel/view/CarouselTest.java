package app.carousel.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CarouselTest {

    @Test
    public void autoScrollsEachPageDurationAndWrapsToFirstPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Carousel carousel = new Carousel(activity);
        activity.setContentView(carousel);
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            views.add(new View(activity));
        }
        carousel.setViewList(views);
        carousel.setInfiniteViewPager(true);
        ShadowLooper.idleMainLooper();
        // What the screen does when it resumes: the first step is posted one page duration ahead.
        carousel.handler.postDelayed(carousel.scrollRunnable, carousel.pageDuration);

        assertEquals(0, carousel.getViewPager().getCurrentItem());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, carousel.getViewPager().getCurrentItem());
        // Each page change posts the next step, and past the last page it goes back to page 0.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, carousel.getViewPager().getCurrentItem());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, carousel.getViewPager().getCurrentItem());
        assertEquals(3, carousel.getMCircleIndicator().getChildCount());
    }
}
