/*
 * Supplies the emoji keyboard's pages and tab views to a ViewPager and its tab strip. The page
 * count is the repository's category count plus one, and a pages list keeps one slot per position.
 * instantiateItem fills a slot with a new grid adapter, destroyItem releases it and puts null
 * back, and release frees every adapter for good. Column count, side padding and tab width are
 * computed once from the screen width and shared by all pages and tabs. When a page is created,
 * only the recent page or the first category page loads its emojis; recycleItem loads any other
 * live page.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.emoji2.widget.EmojiTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.emoji.EmojiDictionary;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.staticcontent.common.WrapContentGridLayoutManager;
import com.quadarix.bobbleapp.custom.EmptyRecyclerView;
import com.quadarix.bobbleapp.custom.PagerSlidingTabStrip;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.config.EmojiSettings;
import com.quadarix.bobbleapp.util.DisplayUtils;

import java.util.ArrayList;

/**
 * Pager over emoji pages. Page 0 is the recent list and page n shows repository category n - 1. It
 * also builds each tab view for the tab strip through getTabView(int).
 */
public class EmojiPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    /**
     * One slot per pager position, null while that page is not instantiated; the whole list
     * becomes null after release().
     */
    private ArrayList<EmojiGridAdapter> pages;
    /**
     * Passed to the repository and to every grid adapter; 0 selects the glyph-supported lists in
     * EmojiRepository, any other value the version-allowed lists.
     */
    private final int emojiType;
    private KeyboardActionListener keyboardListener;
    
    private final Context context;
    private final EmojiSettings dataSource;
    private OnTextSelectedListener textListener;

    private final EmojiRepository repository;

    /**
     * Set by calculateColumns and shared by every page: columnCount feeds each grid's layout
     * manager, horizontalPadding each grid adapter.
     */
    private int columnCount;
    private int horizontalPadding;
    private final int itemWidth;

    public EmojiPagerAdapter(Context context,
                             EmojiSettings emojiSettings,
                             KeyboardActionListener keyboardListener,
                             int emojiType,
                             OnTextSelectedListener textListener) {
        this.context = context;
        this.keyboardListener = keyboardListener;

        repository = EmojiRepository.getInstance();
        pages = new ArrayList<>();
        this.textListener = textListener;

        // Fills one null slot per page so the list length equals getCount(). Later remove/add
        // pairs at a position keep that length.
        for (int i = 0; i < repository.getCategoryCount(emojiType) + 1; i++) {
            pages.add(null);
        }

        calculateColumns();
        itemWidth = calculateItemWidth();
        dataSource = emojiSettings;

        this.emojiType = emojiType;
    }

    public void calculateColumns() {
        if (context == null) return;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;

        int cellWidthDp = 45;
        int cellWidthPx = DisplayUtils.dpToPx(cellWidthDp , context);

        // Integer division drops the leftover width. For example, a 1000 px screen with 120 px
        // cells gives 8 columns; 1000 / 8 = 125 leaves 5 px per column, so each side pads 2 px.
        columnCount = deviceWidth / cellWidthPx;
        double horizontalSpaceAvailable = Math.ceil (deviceWidth * 1f / columnCount - cellWidthPx);

        horizontalPadding = (int) (horizontalSpaceAvailable / 2);
    }

    public int calculateItemWidth() {
        if (context == null) return 0;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;
        // Splits the width evenly among all tabs, but never below 50 dp. For example, 1080 px over
        // 10 tabs gives 108 px, which is raised to 150 px if 50 dp converts to 150 px.
        return Math.max(deviceWidth / (repository.getCategoryCount(emojiType) + 1), DisplayUtils.dpToPx(50, context));
    }
    
    public void release() {
        if (pages != null && !pages.isEmpty()) {
            for (EmojiGridAdapter adapter : pages) {
                if (adapter != null) {
                    adapter.release();
                }
            }

            // Once the list is null, destroyItem and recycleItem skip their slot handling.
            pages.clear();
            pages = null;
        }

        keyboardListener = null;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

        if (pages != null) {
            if (pages.get(position) != null) {
                pages.get(position).release();
            }
            // Removing and then re-adding null at the same index keeps every other page's slot at
            // its own position.
            pages.remove(position);
            pages.add(position , null);
        }
    }

    @Override
    public int getCount() {
        return repository.getCategoryCount(emojiType) + 1;
    }

    @Override
    public Object instantiateItem (ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EmptyRecyclerView emoticonGrid;
        EmojiGridAdapter emojiGridAdapter;

        View view = layoutInflater.inflate(R.layout.emoticon_gridview, null, false);
        emoticonGrid = (EmptyRecyclerView) view.findViewById(R.id.emoticon_grid);
        emoticonGrid.setLayoutManager(new WrapContentGridLayoutManager(context, columnCount));
        // The slot is removed here and refilled at the same index in both branches below, so the
        // list length does not change.
        pages.remove(position);

        if (position == 0) {
            // The recent page gets an empty-state view, added to the grid's parent and registered
            // as the grid's empty view.
            ViewGroup parent = (ViewGroup) emoticonGrid.getParent();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View emptyView = layoutInflater.inflate(R.layout.empty_recent_emoticon, null, false);
            emptyView.setLayoutParams(params);
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_recent_emoji_text);

            Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
            // Dark text on a light theme; light text otherwise, including when no theme is set.
            if (currentTheme != null && currentTheme.isLightTheme()) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.black_transparent_90));
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.white_transparent_90));
            }

            parent.addView(emptyView);
            emoticonGrid.setEmptyView(emptyView);

            // -1 selects the recent emojis page
            emojiGridAdapter = new EmojiGridAdapter(context, -1, keyboardListener, dataSource , horizontalPadding, emojiType, textListener);
            pages.add(position , emojiGridAdapter);
        }
        else {
            // Page n shows category n - 1, the same offset getTabView uses for its labels.
            emojiGridAdapter = new EmojiGridAdapter(context, position - 1, keyboardListener, dataSource , horizontalPadding, emojiType, textListener);
            pages.add(position , emojiGridAdapter);
        }

        // With no recent emojis, only page 1 loads right away. Otherwise page 0 loads, and page 1
        // loads only if its adapter reports empty. Pages from 2 on stay unloaded until recycleItem
        // is called for them.
        if(EmojiDictionary.getRecentEmojis(emojiType).isEmpty()){
            if (position == 1)
                emojiGridAdapter.loadEmojis();
        } else {
            if (position == 0) {
                emojiGridAdapter.loadEmojis();
            } else {
                if (emojiGridAdapter.isEmpty() && position == 1) {
                    emojiGridAdapter.loadEmojis();
                }
            }
        }
        // Reads the adapter back from the slot just filled above.
        emoticonGrid.setAdapter(pages.get(position));
        // The returned view is the pager's key object: isViewFromObject compares it by identity,
        // and destroyItem removes this same view.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    public void recycleItem(int position) {
        // Only a page whose adapter is live is loaded. Slots of destroyed or never-built pages
        // hold null and are skipped.
        if (pages != null && !pages.isEmpty() && pages.get(position) != null) {
            pages.get(position).loadEmojis();
        }
    }

    @Override
    public View getTabView(final int position) {
        final View view;

        // The recent tab shows an icon whose shade contrasts with the theme: the dark icon on a
        // light theme, the light icon otherwise.
        if (position == 0) {
            LinearLayout tabLayout = new LinearLayout(context);
            tabLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));

            Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
            ImageView image = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(24, context), DisplayUtils.dpToPx(24, context));

            if (currentTheme != null && currentTheme.isLightTheme()) {
                image.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_category_recent_dark));
            } else {
                image.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_category_recent_light));
            }

            params.gravity = Gravity.CENTER;
            image.setLayoutParams(params);

            tabLayout.setGravity(Gravity.CENTER);

            tabLayout.addView(image);
            view = tabLayout;
        } else {
            LinearLayout tabLayout = new LinearLayout(context);
            tabLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));

            EmojiTextView textView = new EmojiTextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(32,context), DisplayUtils.dpToPx(32, context));
            // A category tab is labelled with the first emoji of category position - 1.
            textView.setText(repository.getEmojis(position - 1, emojiType).get(0).getName());

            params.gravity = Gravity.CENTER;

            textView.setLines(1);
            textView.setTextAppearance(context , android.R.style.TextAppearance_Large);
            textView.setTextColor(context.getResources().getColor(R.color.emoticonColor));
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setGravity(Gravity.CENTER);

            textView.setLayoutParams(params);

            tabLayout.setGravity(Gravity.CENTER);

            tabLayout.addView(textView);

            view = tabLayout;
        }

        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page when the data changes
        return POSITION_NONE;
    }
}
