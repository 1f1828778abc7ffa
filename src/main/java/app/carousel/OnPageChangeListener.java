package app.carousel;

/**
 * Carousel calls this on every page selection, before it schedules the next auto-scroll step.
 */
public interface OnPageChangeListener {
    /**
     * @param position position of the view pager
     */
    void onPageSelected(int position);
}
