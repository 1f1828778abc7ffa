/*
 * Keeps a horizontal LinearLayout of tab views in step with a ViewPager. setViewPager registers
 * pageListener and builds the tabs through notifyDataSetChanged and addTab. Page scroll callbacks
 * store scrollingPosition and scrollingOffset, which onDraw uses to slide the indicator. Page
 * selection goes through updateSelection, which recolours the tabs, drops or restores icon colour
 * filters, clears the tab's "new" tag and scrolls the tab to the centre. Every pager callback is
 * then passed on to the listener set with setOnPageChangeListener. setViewPager must come before
 * notifyDataSetChanged, which reads the pager's adapter.
 */
package com.quadarix.bobbleapp.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobbleapp.listeners.PositionCallback;

/**
 * Scrollable row of tabs for a ViewPager: one tab per page (the adapter's own view when it is a
 * {@link CustomTabProvider}, else its page title), an indicator under the selected tab and a
 * divider along the bottom. A tap selects the page. Tabs tagged "new" carry a red dot until their
 * page is selected; then the dot goes and the red-dot listener is told the position. Icon tabs
 * drawn with a colour filter (greyed) show in full colour while selected.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface CustomTabProvider {
        View getTabView(int position);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private static final String NEW_TAG = "new";

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Original colour filter of each icon tab, by position, captured in addTab so updateSelection
     * can drop it while the tab is selected and put it back afterwards; cleared whenever the tabs
     * are rebuilt.
     */
    private final SparseArray<ColorFilter> tabFilters = new SparseArray<>();
    private final float density;

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTabSelectedListener tabSelectedListener;
    private PositionCallback redDotListener;
    private boolean backgroundDividerDrawn = true;
    /**
     * selectedPosition is the tab last passed to updateSelection. scrollingPosition and
     * scrollingOffset follow the pager's drag, with the offset running from 0 to 1 towards the
     * next page, and they steer only the indicator drawn in onDraw.
     */
    private int selectedPosition;
    private int scrollingPosition;
    private float scrollingOffset;
    private int selectedTextColor = Color.BLACK;
    private int textColor = Color.GRAY;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Storing the drag state and invalidating redraws the indicator part way between two
            // tabs on every scroll frame.
            scrollingPosition = position;
            scrollingOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection state is updated before the delegate hears of it, so a delegate that calls
            // getSelectedPosX already gets the new tab.
            updateSelection(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // HorizontalScrollView skips onDraw by default; without this the divider, indicator and
        // red dots would not be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        density = context.getResources().getDisplayMetrics().density;
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorPaint.setColor(selectedTextColor);
        // Black at alpha 0x1A, about 10 percent, which gives a faint grey line.
        dividerPaint.setColor(0x1A000000);
        dotPaint.setColor(Color.RED);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // An adapter is required because notifyDataSetChanged reads its count and titles.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Removing first keeps pageListener registered only once when setViewPager is called again
        // with the same pager.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch, dropping the old tabs and their saved filters, so call
        // this after the adapter's count or titles change.
        tabsContainer.removeAllViews();
        tabFilters.clear();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).getTabView(i);
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                // Text tabs get 12dp of side padding, e.g. 24px at density 2.
                int padding = (int) (12 * density);
                text.setPadding(padding, 0, padding, 0);
                tab = text;
            }
            addTab(i, tab);
        }
        // Reapplies selection so the rebuilt tabs show the pager's current page.
        updateSelection(pager.getCurrentItem());
    }

    private void addTab(final int position, View tab) {
        // Only image tabs that arrive with a colour filter are recorded; updateSelection casts
        // these positions back to ImageView.
        if (tab instanceof ImageView && ((ImageView) tab).getColorFilter() != null) {
            tabFilters.put(position, ((ImageView) tab).getColorFilter());
        }
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    // A tap only moves the pager; the onPageSelected that follows calls
                    // updateSelection, so the click handler does not change the selection itself.
                    pager.setCurrentItem(position);
                }
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(position);
                }
            }
        });
        // A tab without layout params takes its own width and the full strip height; a tab view
        // from the adapter keeps any params it already has.
        if (tab.getLayoutParams() == null) {
            tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        tabsContainer.addView(tab);
    }

    /** Marks the tab at position as selected, clears its red dot and scrolls it into view. */
    public void updateSelection(int position) {
        selectedPosition = position;
        scrollingPosition = position;
        scrollingOffset = 0f;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(selected ? selectedTextColor : textColor);
            }
            ColorFilter filter = tabFilters.get(i);
            // A selected icon is shown with no filter; every other icon gets its saved filter
            // back.
            if (filter != null) {
                ((ImageView) tab).setColorFilter(selected ? null : filter);
            }
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Only the selected tab loses its "new" tag, which stops onDraw painting its dot and
            // tells the red-dot listener once.
            if (NEW_TAG.equals(tab.getTag())) {
                tab.setTag(null);
                if (redDotListener != null) {
                    redDotListener.onPositionChanged(position);
                }
            }
            // Centres the tab: with tab left 500, tab width 100 and strip width 400 the target x
            // is 500 - 150 = 350. A tab near the start gives a negative target, which is clamped
            // to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    /** The x offset of the selected tab in the row: 0 while the first tab is selected. */
    public int getSelectedPosX() {
        View tab = tabsContainer.getChildAt(selectedPosition);
        return tab == null ? 0 : tab.getLeft();
    }

    public void setListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setOnRedDotImageRemoveListener(PositionCallback listener) {
        this.redDotListener = listener;
    }

    public void setBackgroundDividerDrawn(boolean drawn) {
        this.backgroundDividerDrawn = drawn;
        invalidate();
    }

    /** Colour resources of the selected tab (and indicator) and of the other tabs' text. */
    public void setTabColors(int selectedColorRes, int textColorRes) {
        selectedTextColor = ContextCompat.getColor(getContext(), selectedColorRes);
        textColor = ContextCompat.getColor(getContext(), textColorRes);
        indicatorPaint.setColor(selectedTextColor);
        // Re-running updateSelection applies the new colours to the existing tabs at once.
        updateSelection(selectedPosition);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (backgroundDividerDrawn) {
            // The divider is 1dp tall along the bottom and spans the whole tab row, which can be
            // wider than the view when the row scrolls.
            canvas.drawRect(0, height - density, tabsContainer.getWidth(), height, dividerPaint);
        }
        View current = tabsContainer.getChildAt(scrollingPosition);
        if (current != null) {
            float left = current.getLeft();
            float right = current.getRight();
            View next = tabsContainer.getChildAt(scrollingPosition + 1);
            // While the pager is dragged, each indicator edge is blended between this tab and the
            // next: offset 0.25, current tab 0..100 and next tab 100..260 give left 25 and right
            // 140.
            if (scrollingOffset > 0f && next != null) {
                left = scrollingOffset * next.getLeft() + (1f - scrollingOffset) * left;
                right = scrollingOffset * next.getRight() + (1f - scrollingOffset) * right;
            }
            // The indicator is 2dp tall and is drawn over the divider.
            canvas.drawRect(left, height - 2 * density, right, height, indicatorPaint);
        }
        float radius = 3 * density;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            if (NEW_TAG.equals(tab.getTag())) {
                // The dot has a 3dp radius, with its centre 6dp in from the tab's right edge and
                // 6dp below its top.
                canvas.drawCircle(tab.getRight() - 2 * radius, tab.getTop() + 2 * radius, radius, dotPaint);
            }
        }
    }
}
