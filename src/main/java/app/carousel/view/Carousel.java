/*
 * Builds a page carousel view. The constructor inflates a layout holding a ViewPager2 and a
 * CircleIndicator3, attaches a CarouselAdapter to the pager, registers a PageChangeListener, and
 * links the indicator to both pager and adapter. Pages arrive later through setViewList.
 * Auto-scrolling runs through PageChangeListener, which reposts scrollRunnable on handler after
 * pageDuration when infiniteLoop is set. The getters throw an uninitialized-property exception
 * while their field is null.
 */
package app.carousel.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.carousel.OnPageChangeListener;
import app.carousel2.CarouselAdapter;

import me.relex.circleindicator.CircleIndicator3;
import com.quadarix.bobbleapplite.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class Carousel extends ConstraintLayout {
    public static final int initialPage = 0;
    public Handler handler;
    public Runnable scrollRunnable;

    public CircleIndicator3 circleIndicator;
    public CarouselAdapter viewPagerAdapter;

    public boolean infiniteLoop;
    public ViewPager2 viewPager;
    public int currentPage;
    public int pageCount = 1;

    public OnPageChangeListener pageListener;
    /**
     * Delay in milliseconds between automatic page steps, as passed to Handler.postDelayed.
     */
    public long pageDuration = 2000;

    /**
     * Throws an uninitialized-property exception naming the adapter if none is set; the
     * constructor sets one before its first read.
     */
    public final CarouselAdapter getMViewPagerAdapter() {
        CarouselAdapter carouselAdapter = this.viewPagerAdapter;
        if (carouselAdapter != null) {
            return carouselAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mViewPagerAdapter");
        throw null;
    }

    public final CircleIndicator3 getMCircleIndicator() {
        CircleIndicator3 circleIndicator = this.circleIndicator;
        if (circleIndicator != null) {
            return circleIndicator;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mCircleIndicator");
        throw null;
    }


    public final ViewPager2 getViewPager() {
        ViewPager2 viewPager = this.viewPager;
        if (viewPager != null) {
            return viewPager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mViewpager");
        throw null;
    }

    public final void setMCircleIndicator(CircleIndicator3 circleIndicator) {
        Intrinsics.checkNotNullParameter(circleIndicator, "<set-?>");
        this.circleIndicator = circleIndicator;
    }

    public final void setMViewPagerAdapter(CarouselAdapter carouselAdapter) {
        Intrinsics.checkNotNullParameter(carouselAdapter, "<set-?>");
        this.viewPagerAdapter = carouselAdapter;
    }

    public final void setCircleIndicatorLayoutParams(LayoutParams layoutParams) {
        Intrinsics.checkNotNullParameter(layoutParams, "params");
        getMCircleIndicator().setLayoutParams(layoutParams);
    }

    /**
     * PageChangeListener calls this listener with each selected position; null means no call is
     * made.
     */
    public final void setCrouselListener(OnPageChangeListener onPageChangeListener) {
        this.pageListener = onPageChangeListener;
    }

    /**
     * Schedules nothing by itself; scrolling only starts when PageChangeListener next handles a
     * page selection while this flag is true.
     */
    public final void setInfiniteViewPager(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    public final void setPageDuration(long pageDuration) {
        this.pageDuration = pageDuration;
    }

    public Carousel(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(getContext()).inflate(R.layout.crousel, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View findViewById = findViewById(R.id.view_pager);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.view_pager)");
        this.viewPager = (ViewPager2) findViewById;
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        setMViewPagerAdapter(new CarouselAdapter(context2));
        View findViewById2 = findViewById(R.id.indicator);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.indicator)");
        setMCircleIndicator((CircleIndicator3) findViewById2);
        // A Handler built with no argument binds to the looper of the constructing thread, so
        // scrollRunnable runs on that thread.
        this.handler = new Handler();
        this.scrollRunnable = new AutoScrollRunnable(this);
        ViewPager2 viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.setAdapter(getMViewPagerAdapter());
            ViewPager2 callbackPager = this.viewPager;
            if (callbackPager != null) {
                callbackPager.registerOnPageChangeCallback(new PageChangeListener(this));
                getMCircleIndicator().setViewPager(viewPager);
                // Registering the indicator's data observer on the adapter lets the indicator
                // follow changes made later through setViewList.
                getMViewPagerAdapter().registerAdapterDataObserver(getMCircleIndicator().getAdapterDataObserver());
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mViewpager");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mViewpager");
        throw null;
    }


    /**
     * Records the list size as pageCount for the auto-scroll wrap check, then hands the list to
     * the adapter; with three views, pageCount becomes 3 and the pager wraps after index 2.
     */
    public final void setViewList(ArrayList<View> viewList) {
        Intrinsics.checkNotNullParameter(viewList, "viewList");
        this.pageCount = viewList.size();
        getMViewPagerAdapter().setViewList(viewList);
    }
}
