/*
 * Adapter for a recommendations screen that stacks a search and pager header, an optional
 * suggested-apps grid, the user's apps, a banner ad row, one horizontal row per app category and a
 * progress footer. Row positions are never stored; getItemCount, getItemViewType and every notify
 * call derive them from the same four values: showSuggested, myAppRowCount, showFooter and the
 * size of categories. Native ads enter through addAd, are buffered per category in
 * cachedCategories, and become a visible row once a category holds minAppsPerCategory ads. An
 * AdManager started in the constructor reports banner results back to this adapter, which
 * refreshes or removes the banner row. A 3-second timer ends the loading state unless release
 * stops it first.
 */
package com.android.inputmethod.keyboard.appnext.adapter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.appnext.AppNextAdsCache;
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditText;
import com.appnext.banners.BannerView;
import com.appnext.nativeads.NativeAd;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.ads.AdListener;
import com.quadarix.bobbleapp.ads.AdManager;
import com.quadarix.bobbleapp.ads.BannerAdViewHolder;
import com.quadarix.bobbleapp.ads.ImageAdViewHolder;
import com.quadarix.bobbleapp.ads.PlaceholderAdViewHolder;
import com.quadarix.bobbleapp.analytics.AdEvents;
import com.quadarix.bobbleapp.custom.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.prefs.AdPrefs;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.Utils2;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Listens to its own AdManager, so banner results arrive in onBannerLoaded and onBannerFailed, and
 * is also handed as the AdListener to the image banner holder it creates.
 */
public class AppNextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdManager.AdManagerListener, AdListener {
    public BannerView bannerView;
    /**
     * Created by scheduleInitialLoad with the no-argument Handler constructor, so it posts to the
     * looper of the thread that built the adapter; release clears every callback and message on
     * it.
     */
    public Handler handler;

    private final int columnCount = 1;

    private final boolean lightTheme;

    private final Context context;

    private final MyAppsAdapter.OnAppClickListener listener;

    private final Pattern separatorPattern;

    private final String sourceName;

    /**
     * The same list object is passed to every inner adapter built here. It is shuffled once in the
     * constructor and stays the empty list if reading the colour resource fails.
     */
    public List<Integer> placeholderColors = new ArrayList<>();

    private final int initialPage;

    private final String title;

    private final AppNextCallback callback;

    /**
     * Localized titles keyed by category name; when a key matches, its value replaces the
     * category's display name on the row label.
     */
    private final HashMap<String, String> titleOverrides;

    private final AdManager adManager;

    /**
     * Every ad passed to addAd lands here first, keyed by category name, whatever the count;
     * categories only receives a category once its cached count reaches minAppsPerCategory.
     */
    private final HashMap<String, AppCategory> cachedCategories = new HashMap<>();

    /**
     * Categories that have a row; its size is the number of category rows. HashMap order is not
     * insertion order, so each row's category comes from the index findCategoryAt stores on it.
     */
    private final HashMap<String, AppCategory> categories = new HashMap<>();
    /**
     * Passed to the banner holders on bind; onBannerLoaded sets it false and onBannerFailed sets
     * it true.
     */
    private boolean adVisible;
    private boolean hasLoadedAds;
    private boolean hasPendingRefresh;
    private boolean isRefreshing;
    /**
     * True from construction until release; once it is false the delayed initial-load task skips
     * its work.
     */
    private boolean loading;
    /**
     * The default of 2 is replaced by the AdPrefs value at the end of the constructor.
     */
    public int minAppsPerCategory = 2;
    /**
     * Counts the banner row that follows the my-apps row: 1 while it is shown, 0 after
     * onBannerFailed removes it. Every position formula adds it, so all category and footer
     * positions move up by one when it drops.
     */
    private int myAppRowCount = 1;
    /**
     * True until hideFooter runs; while true the last row is the progress footer.
     */
    private boolean showFooter;
    /**
     * When false the suggested row at position 1 is gone and every later row sits one position
     * higher.
     */
    private boolean showSuggested;
    private List<NativeAd> suggestedAds;
    private List<NativeAd> nativeAds;
    private ArrayList<AppNextAdsCache.AppInfo> apps;

    public AppNextAdapter(Context context, @NonNull ArrayList<AppNextAdsCache.AppInfo> apps, int initialPage, @NonNull List<NativeAd> nativeAds, MyAppsAdapter.OnAppClickListener listener, String sourceName, AppNextCallback callback, String title) {
        this.adVisible = false;
        this.showSuggested = true;
        this.showFooter = true;
        this.suggestedAds = new ArrayList<>();
        this.nativeAds = new ArrayList<>();
        this.hasLoadedAds = false;
        this.loading = true;
        this.isRefreshing = false;
        this.hasPendingRefresh = false;
        // adManager has to exist before loadAds, because loadAds calls release and initAds on it.
        this.adManager = new AdManager();
        loadAds();
        this.context = context;
        this.apps = apps;
        this.initialPage = initialPage;
        this.nativeAds = nativeAds;
        // The !lightTheme branches below apply the alternate colours.
        this.lightTheme = AppUtils.isLightThemeEnabled();
        // Matches one character that is a hyphen, a backslash, a pipe or a colon; handed to the
        // inner ad adapters.
        this.separatorPattern = Pattern.compile("[-\\\\|:]");
        try {
            this.placeholderColors = BobbleUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Randomises the order in which the inner adapters receive the colours; an empty list
        // shuffles without error.
        Collections.shuffle(this.placeholderColors);
        this.listener = listener;
        this.sourceName = sourceName;
        this.titleOverrides = AppNextAdsCache.getInstance().getLocalizedNames();
        // Starts the 3-second timer; its task reads suggestedAds and showFooter, both set earlier
        // in this constructor.
        scheduleInitialLoad();
        this.callback = callback;
        this.minAppsPerCategory = AdPrefs.getInstance().getAppNextAdsModel().getMinAppsPerCategory();
        this.title = title;
    }

    /**
     * Position formulas call this instead of reading showSuggested directly, so hiding the
     * suggested row shifts every later row by one.
     */
    private int getSuggestedRowCount() {
        return this.showSuggested ? 1 : 0;
    }


    /**
     * After 3000 ms, and only if release has not run, loads fallback suggested ads when none have
     * arrived and removes the progress footer. Neither step repeats work: loadSuggestedIfEmpty
     * rechecks that the list is empty and hideFooter rechecks showFooter.
     */
    private void scheduleInitialLoad() {
        this.handler = new Handler();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppNextAdapter.this.loading) {
                    if (AppNextAdapter.this.suggestedAds != null && AppNextAdapter.this.suggestedAds.size() <= 0)
                        AppNextAdapter.this.loadSuggestedIfEmpty();
                    if (AppNextAdapter.this.showFooter)
                        AppNextAdapter.this.hideFooter();
                }
                // Drops any other pending copies of this runnable on the handler now that it has
                // run.
                AppNextAdapter.this.handler.removeCallbacks(this);
            }
        },3000L);
    }

    /**
     * Rows are: search pager, suggested (0 or 1), my apps, banner (myAppRowCount), categories and
     * footer (0 or 1); the two literal 1s stand for the search and my-apps rows. Example:
     * suggested and banner shown, three categories and a footer give 3+1+1+1+1+1 = 8. Because both
     * literal rows are always counted, the result is never below 2.
     */
    @Override
    public int getItemCount() {
        return this.categories.size() + 1 + getSuggestedRowCount() + this.myAppRowCount + (this.showFooter ? 1 : 0) + 1;
    }

    // Row types: 0 search pager, 1 suggested apps, 2 my apps, 3 banner ad, 4 category, 5 progress footer
    @Override
    public int getItemViewType(int position) {
        // Tests run in order and anything unmatched is a category row. Example with no suggested
        // row, no banner, two categories and a footer: count is 5; position 0 is search, 1 is my
        // apps since 1 == 1+0, the banner test fails because myAppRowCount is 0, positions 2 and 3
        // fall through to categories, and 4 == 2+1+0+1+0 is the footer.
        if (position == 0)
            return 0;
        if (position == 1 && getSuggestedRowCount() > 0)
            return 1;
        if (position == 1 + getSuggestedRowCount())
            return 2;
        if (position == 1 + getSuggestedRowCount() + 1 && this.myAppRowCount == 1)
            return 3;
        if (position == this.categories.size() + 1 + getSuggestedRowCount() + 1 + this.myAppRowCount && this.showFooter)
            return 5;
        return 4;
    }

    /**
     * The added listener marks recommendations pending whenever the last completely visible row is
     * the my-apps row at 1 plus the suggested row count. getItemCount is at least 2, so only the
     * layout manager type decides whether the listener is added; GridLayoutManager also passes,
     * being a LinearLayoutManager.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager && getItemCount() > 0) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }


                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == 1 + AppNextAdapter.this.getSuggestedRowCount())
                        AdEvents.setRecommendationsPending(true);
                }
            });
        }
    }

    /**
     * Dispatches on the holder's class rather than on the view type. Each row builds a fresh inner
     * adapter from the current fields on every bind, so a notifyItemChanged on a row is what makes
     * it show new apps or ads.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchViewHolder) {
            bindSearchHolder((SearchViewHolder) holder);
        } else if (holder instanceof SuggestedViewHolder) {
            SuggestedViewHolder suggestedHolder = (SuggestedViewHolder) holder;
            if (!this.lightTheme)
                suggestedHolder.cardContainer.setCardBackgroundColor(this.context.getResources().getColor(R.color.next_app_bottom_menu));
            CommonEmptyRecyclerView recyclerView = suggestedHolder.suggestedRecycler;
            // Starts the inner adapter empty and gives it suggestedAds through setAds, laid out
            // four per row by the grid below.
            NativeAdsAdapter adsAdapter = new NativeAdsAdapter(this.context, new ArrayList<NativeAd>(), this.lightTheme, this.placeholderColors, this.separatorPattern);
            adsAdapter.setAds(this.suggestedAds);
            GridLayoutManager layoutManager = new GridLayoutManager(this.context, 4);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adsAdapter);
        } else if (holder instanceof BannerViewHolder) {
            try {
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                bannerViewHolder.container.removeAllViews();
                if (this.bannerView != null) {
                    ViewParent viewParent = this.bannerView.getParent();
                    if (viewParent instanceof RelativeLayout) {
                        ((RelativeLayout) viewParent).removeAllViews();
                    }
                    bannerViewHolder.container.addView(this.bannerView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof MyAppViewHolder) {
            // apps is read at bind time, so setApps plus its notifyItemChanged is enough to show a
            // new list.
            MyAppViewHolder myAppHolder = (MyAppViewHolder) holder;
            RecyclerView recyclerView = myAppHolder.recyclerView;
            MyAppsAdapter adapter = new MyAppsAdapter(this.context, this.apps, this.placeholderColors, this.listener, this.sourceName);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            if (!this.lightTheme) {
                myAppHolder.cardContainer.setCardBackgroundColor(this.context.getResources().getColor(R.color.next_app_bottom_menu));
                myAppHolder.myAppLabel.setTextColor(this.context.getResources().getColor(R.color.white));
                myAppHolder.tapToShareLabel.setTextColor(this.context.getResources().getColor(R.color.tap_to_app_text));
            }
        } else if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            CommonEmptyRecyclerView recyclerView = categoryViewHolder.recyclerView;
            // Uses the holder's current adapter position; findCategoryAt turns it into a
            // zero-based index among the category rows.
            int adapterPosition = holder.getAdapterPosition();
            AppCategory category = findCategoryAt(adapterPosition);
            // The AppCategory itself serves as the inner adapter, configured with the theme,
            // shared colours and separator pattern before it is attached.
            category.configure(this.context, this.lightTheme, this.placeholderColors, this.separatorPattern);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(category);
            // With a null display name the label is not set here. Otherwise a localized title for
            // the category name takes priority over the display name.
            if (category.getDisplayName() != null) {
                if (this.titleOverrides.containsKey(category.getCategoryName())) {
                    categoryViewHolder.myAppLabel.setText(this.titleOverrides.get(category.getCategoryName()));
                } else {
                    categoryViewHolder.myAppLabel.setText(category.getDisplayName());
                }
            }
            if (!this.lightTheme) {
                categoryViewHolder.myAppLabel.setTextColor(this.context.getResources().getColor(R.color.white));
                categoryViewHolder.cardContainer.setCardBackgroundColor(this.context.getResources().getColor(R.color.next_app_bottom_menu));
            }
        } else if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // Shows the spinner while showFooter is true and hides it otherwise, changing
            // visibility only when it differs.
            if (this.showFooter) {
                if (progressViewHolder.progressBar.getVisibility() == View.GONE)
                    progressViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else if (progressViewHolder.progressBar.getVisibility() == View.VISIBLE) {
                progressViewHolder.progressBar.setVisibility(View.GONE);
            }
        } else if (holder instanceof ImageAdViewHolder) {
            bindBannerAdHolder((ImageAdViewHolder) holder);
        } else if (holder instanceof BannerAdViewHolder) {
            bindAppNextBannerHolder((BannerAdViewHolder) holder, position);
        }
        // Sits outside the else-if chain, so it runs for any PlaceholderAdViewHolder even when a
        // branch above already handled the holder.
        if (holder instanceof PlaceholderAdViewHolder)
            updateHouseAdHolder((PlaceholderAdViewHolder) holder, position);
    }

    /**
     * View types come from getItemViewType; any type other than 0, 1, 2, 3 and 5 gets the category
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_all_category_view_pager, parent, false);
            return new SearchViewHolder(view);
        }
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_all_category_suggested_app, parent, false);
            return new SuggestedViewHolder(view);
        }
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_all_my_app_list, parent, false);
            return new MyAppViewHolder(view);
        }
        if (viewType == 3) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // The banner holder depends on the provider AdManager reports for banners: the image
            // holder for BOBBLE_API, which reports back through this adapter as its AdListener,
            // the AppNext banner holder for APPNEXT, and a placeholder for anything else. All
            // three inflate the same layout.
            if (this.adManager.getBannerDistributorType() == AppConstants2.AdProvider.BOBBLE_API) {
                View view = layoutInflater.inflate(R.layout.layout_banner_ad, parent, false);
                return new ImageAdViewHolder(this.context, view, AppConstants2.ShareSource.KEYBOARD, "AppRecommendation", this);
            }
            if (this.adManager.getBannerDistributorType() == AppConstants2.AdProvider.APPNEXT) {
                View view = layoutInflater.inflate(R.layout.layout_banner_ad, parent, false);
                return new BannerAdViewHolder(this.context, view, AppConstants2.ShareSource.KEYBOARD, "AppRecommendation");
            }
            View view = layoutInflater.inflate(R.layout.layout_banner_ad, parent, false);
            return new PlaceholderAdViewHolder(this.context, view, AppConstants2.ShareSource.KEYBOARD, "AppRecommendation");
        }
        if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sync_progress_bar, parent, false);
            return new ProgressViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_category_last_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Appends the ad to the cached category for this name, creating and naming one the first time;
     * a key mapped to null gets a fresh AppCategory. The put runs in every branch, so the map
     * holds the updated entry afterwards.
     */
    private void addAdToCache(String category, NativeAd ad) {
        AppCategory appCategory;
        if (this.cachedCategories.containsKey(category)) {
            appCategory = this.cachedCategories.get(category);
            if (appCategory == null)
                appCategory = new AppCategory();
            appCategory.addAd(ad);
        } else {
            appCategory = new AppCategory();
            appCategory.addAd(ad);
            appCategory.setCategoryName(category);
        }
        this.cachedCategories.put(category, appCategory);
    }

    /**
     * Logs the apps shown, clears loading so a delayed task that is already due skips its work,
     * and removes every callback and message from handler. Exceptions are printed and swallowed.
     */
    public void release() {
        try {
            AdEvents.logMyAppAdsViewed(this.apps);
            this.loading = false;
            if (this.handler != null)
                this.handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the current AdManager state before calling initAds again with this adapter as
     * listener; failures are printed and the adapter carries on without ads.
     */
    public void loadAds() {
        try {
            this.adManager.release();
            this.adManager.initAds(-1L, "AppRecommendation", "AppRecommendationTab", AppConstants2.ShareSource.KEYBOARD, this, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner row sits at position 2 plus the suggested row count, for example 3 when the
     * suggested row is shown; it is refreshed only when that position exists.
     */
    @Override
    public void onBannerLoaded(AdManager adManager) {
        this.adVisible = false;
        int position = getSuggestedRowCount() + 1 + 1;
        if (position < getItemCount())
            notifyItemChanged(position);
    }

    /**
     * Native ad events change no rows here; native ads reach the screen only through addAd,
     * addCategory and setSuggestedAds.
     */
    @Override
    public void onNativeRequested(AdManager adManager) {
    }

    @Override
    public void onNativeLoaded(AdManager adManager) {
    }

    @Override
    public void onNativeFailed(AdManager adManager) {
    }

    @Override
    public void onBannerRequested(AdManager adManager) {
    }

    /**
     * Number of ads cached for the category, or 0 when it has never been cached.
     */
    private int getAppCount(String category) {
        if (this.cachedCategories.containsKey(category)) {
            AppCategory appCategory = this.cachedCategories.get(category);
            if (appCategory == null)
                appCategory = new AppCategory();
            return appCategory.getAdCount();
        }
        return 0;
    }

    /**
     * Removes the banner row only while the row at the banner position is still type 3; once
     * myAppRowCount is 0 that test fails, so a second failure removes nothing. myAppRowCount is
     * cleared before notifyItemRemoved so RecyclerView already reads the smaller count.
     */
    @Override
    public void onBannerFailed(AdManager adManager) {
        this.adVisible = true;
        int position = getSuggestedRowCount() + 1 + 1;
        int type = getItemViewType(position);
        if (type == 3) {
            this.myAppRowCount = 0;
            notifyItemRemoved(position);
        }
    }

    /**
     * Every ad is cached first. A row appears when the cached count equals minAppsPerCategory,
     * with addCategory copying all cached ads; later ads go straight into the shown category.
     * Example with a minimum of 2: the first ad gives count 1 and no row; the second gives 2,
     * addCategory inserts a row with both ads, and the second test then fails because hadRow is
     * false while the row now exists, so the ad is not added twice; a third ad finds hadRow true
     * and is appended.
     */
    public void addAd(String appCategory, NativeAd ad) {
        AppCategory existing;
        boolean hadRow = this.categories.containsKey(appCategory);
        addAdToCache(appCategory, ad);
        if (getAppCount(appCategory) == this.minAppsPerCategory && this.cachedCategories.containsKey(appCategory)) {
            AppCategory cachedAppCategory = this.cachedCategories.get(appCategory);
            if (cachedAppCategory != null)
                addCategory(appCategory, cachedAppCategory.getAds());
        }
        if (getAppCount(appCategory) >= this.minAppsPerCategory && (hadRow || !this.categories.containsKey(appCategory)))
            if (this.categories.containsKey(appCategory)) {
                existing = this.categories.get(appCategory);
                if (existing == null)
                    existing = new AppCategory();
                existing.addAd(ad);
                this.categories.put(appCategory, existing);
                // The changed position is the last category row,
                // categories.size()+1+suggested+myAppRowCount, and it is only notified while this
                // category has no row index, meaning findCategoryAt has not placed it yet.
                if (existing.getCategoryIndex() == -1)
                    notifyItemChanged(this.categories.size() + 1 + getSuggestedRowCount() + this.myAppRowCount + 1 - 1);
            } else {
                // Reached when the count is past the minimum without a row, for example with
                // minAppsPerCategory 0: the count becomes 1, never equals 0, and the row is
                // created here holding only this ad, reported at the last category position.
                AppCategory newCategory = new AppCategory();
                newCategory.addAd(ad);
                newCategory.setCategoryName(appCategory);
                this.categories.put(appCategory, newCategory);
                notifyItemInserted(this.categories.size() + 1 + getSuggestedRowCount() + this.myAppRowCount + 1 - 1);
            }
    }

    /**
     * Acts only while the suggested row is shown and its list is non-null and empty. With no
     * cached ads either, the row is hidden: showSuggested is cleared first so every position
     * formula already excludes it when position 1 is reported removed. Otherwise the cached ads
     * fill the row.
     */
    public void loadSuggestedIfEmpty() {
        if (this.showSuggested && this.suggestedAds != null && this.suggestedAds.size() <= 0) {
            List<NativeAd> fallback = AppNextAdsCache.getInstance().getCachedAds();
            if (fallback.size() <= 0) {
                this.showSuggested = false;
                notifyItemRemoved(1);
                return;
            }
            setSuggestedAds(fallback);
        }
    }

    /**
     * Ignored when the category already has a row. The inserted position is computed after the
     * put, so the size includes the new row: with suggested and banner shown, the first category
     * gives 1+1+1+1+1-1 = 4, right after the banner at 3.
     */
    public void addCategory(String category, List<NativeAd> ads) {
        if (!this.categories.containsKey(category)) {
            AppCategory appCategory = new AppCategory();
            appCategory.addAds(ads);
            appCategory.setCategoryName(category);
            this.categories.put(category, appCategory);
            notifyItemInserted(this.categories.size() + 1 + getSuggestedRowCount() + this.myAppRowCount + 1 - 1);
        }
    }

    /**
     * showFooter is cleared before notifying so getItemCount already excludes the footer. The
     * removed position is the last row: with three categories, suggested and banner shown it is
     * 3+1+1+1+1 = 7 out of 8 rows.
     */
    public void hideFooter() {
        if (this.showFooter) {
            this.showFooter = false;
            notifyItemRemoved(this.categories.size() + getSuggestedRowCount() + 1 + this.myAppRowCount + 1);
        }
    }

    /**
     * The my-apps row sits at 1 plus the suggested row count; rebinding it builds a new inner
     * adapter from the new list.
     */
    public void setApps(@NonNull ArrayList<AppNextAdsCache.AppInfo> apps) {
        this.apps = apps;
        notifyItemChanged(getSuggestedRowCount() + 1);
    }

    /**
     * Stores the list even when it is null or empty but refreshes position 1 only for a non-empty
     * list. A stored null also stops loadSuggestedIfEmpty and the timer from loading fallback ads,
     * since both require a non-null list.
     */
    public void setSuggestedAds(List<NativeAd> suggestedAds) {
        this.suggestedAds = suggestedAds;
        if (suggestedAds != null && suggestedAds.size() > 0)
            notifyItemChanged(1);
    }

    /**
     * Shows the holder's placeholder state.
     */
    private void updateHouseAdHolder(PlaceholderAdViewHolder placeholderAdHolder, int position) {
        placeholderAdHolder.showPlaceholder();
    }

    /**
     * Passes the shared AdManager and the current adVisible flag to the AppNext banner holder.
     */
    private void bindAppNextBannerHolder(BannerAdViewHolder bannerHolder, int position) {
        bannerHolder.bind(this.adManager, this.adVisible);
    }

    /**
     * Maps an adapter position to a zero-based index among category rows, for example position 5
     * with suggested and banner shown gives 5-4 = 1. A category already holding that index is
     * returned. Otherwise the last unplaced category met in HashMap iteration claims it, so
     * placement follows hash order, not arrival order. If every category already has another
     * index, a new empty AppCategory that is not stored in categories gets the index.
     */
    private AppCategory findCategoryAt(int position) {
        AppCategory positionedCategory = new AppCategory();
        int index = position - (1 + getSuggestedRowCount() + 1 + this.myAppRowCount);
        for (Map.Entry<String, AppCategory> appCategoryEntry : this.categories.entrySet()) {
            AppCategory category = appCategoryEntry.getValue();
            if (category.getCategoryIndex() == index)
                return category;
            if (category.getCategoryIndex() == -1)
                positionedCategory = category;
        }
        positionedCategory.setCategoryIndex(index);
        return positionedCategory;
    }

    /**
     * Builds the header row: search box, title, a horizontal pager of nativeAds that snaps one
     * page at a time, and four dots marking the current page. Any exception while binding is
     * printed and the row is left as far as it got.
     */
    private void bindSearchHolder(SearchViewHolder holder) {
        try {
            final CommonEmptyRecyclerView recyclerView = holder.pager;
            final BobbleEditText searchBox = holder.searchBox;
            final AppCompatImageView firstDot = holder.firstDot;
            final AppCompatImageView secondDot = holder.secondDot;
            final AppCompatImageView thirdDot = holder.thirdDot;
            final AppCompatImageView fourthDot = holder.fourthDot;
            final TextView titleView = holder.titleView;
            // The search box is hidden when the kill switch turns smart search off; its click
            // listener is still set.
            if (!KillSwitchPref.getInstance().isAppnextSmartSearchEnabled())
                searchBox.setVisibility(View.GONE);
            searchBox.setOnClickListener(AppNextAdapter::onSearchClicked);
            if (!this.lightTheme) {
                // SRC_IN keeps the background's shape and replaces its colour with the dark
                // search-bar colour.
                Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.app_search_background);
                drawable.setColorFilter(ContextCompat.getColor(this.context, R.color.appnxt_searchbar_dark_mode), PorterDuff.Mode.SRC_IN);
                searchBox.setHintTextColor(ContextCompat.getColor(this.context, R.color.appnxt_text_dark_mode));
                searchBox.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                searchBox.setBackground(drawable);
            }
            NativeAdAdapter adapter = new NativeAdAdapter(this.context, this.nativeAds, this.placeholderColors);
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(horizontalLayoutManagaer);
            SnapHelper snapHelper = new PagerSnapHelper();
            // SnapHelper.attachToRecyclerView throws when the RecyclerView already has an
            // OnFlingListener, which an earlier bind of this row leaves behind; the check skips
            // attaching a second helper.
            if (recyclerView.getOnFlingListener() == null)
                snapHelper.attachToRecyclerView(recyclerView);
            if (Utils2.isPresent(this.title))
                titleView.setText(this.title);
            if (!this.lightTheme)
                titleView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            // Values of initialPage outside 0 to 3 still scroll but leave the dots unchanged.
            recyclerView.scrollToPosition(this.initialPage);
            if (this.initialPage == 0) {
                setPageIndicators(true, false, false, false, firstDot, secondDot, thirdDot, fourthDot);
            } else if (this.initialPage == 1) {
                setPageIndicators(false, true, false, false, firstDot, secondDot, thirdDot, fourthDot);
            } else if (this.initialPage == 2) {
                setPageIndicators(false, false, true, false, firstDot, secondDot, thirdDot, fourthDot);
            } else if (this.initialPage == 3) {
                setPageIndicators(false, false, false, true, firstDot, secondDot, thirdDot, fourthDot);
            }
            recyclerView.setAdapter(adapter);
            // Keeps the dots in step with the first completely visible page. A result of -1, when
            // no page is fully visible during a swipe, or a page above 3 leaves the dots as they
            // were. Another listener is added each time this row is bound.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }


                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    try {
                        // Reads the pager's own layout manager; a null manager ends the callback
                        // early.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager == null)
                            return;
                        int page = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (page == 0) {
                            AppNextAdapter.this.setPageIndicators(true, false, false, false, firstDot, secondDot, thirdDot, fourthDot);
                        } else if (page == 1) {
                            AppNextAdapter.this.setPageIndicators(false, true, false, false, firstDot, secondDot, thirdDot, fourthDot);
                        } else if (page == 2) {
                            AppNextAdapter.this.setPageIndicators(false, false, true, false, firstDot, secondDot, thirdDot, fourthDot);
                        } else if (page == 3) {
                            AppNextAdapter.this.setPageIndicators(false, false, false, true, firstDot, secondDot, thirdDot, fourthDot);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the keyboard's app search whenever the search box is tapped.
     */
    private static void onSearchClicked(View v) {
        KeyboardController.getInstance().openAppSearch();
    }

    /**
     * Callers pass exactly one true flag. The flags are tested in the order one, four, two, three,
     * and with none true nothing changes. Light drawables are used when lightTheme is true.
     */
    private void setPageIndicators(boolean mPageOne, boolean mPageTwo, boolean mPageThree, boolean mPageFour, AppCompatImageView firstDot, AppCompatImageView secondDot, AppCompatImageView thirdDot, AppCompatImageView fourthDot) {
        // Every branch sets all four dots, so the previously selected dot is cleared whichever
        // page is chosen.
        try {
            if (mPageOne) {
                if (this.lightTheme) {
                    firstDot.setImageResource(R.drawable.circle_appnext_sel_light);
                    secondDot.setImageResource(R.drawable.circle_appnext_unsel_light);
                    thirdDot.setImageResource(R.drawable.circle_appnext_unsel_light);
                    fourthDot.setImageResource(R.drawable.circle_appnext_unsel_light);
                } else {
                    firstDot.setImageResource(R.drawable.circle_appnext_sel_dark);
                    secondDot.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    thirdDot.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    fourthDot.setImageResource(R.drawable.circle_appnext_unsel_dark);
                }
            } else if (mPageFour) {
                if (this.lightTheme) {
                    firstDot.setImageResource(R.drawable.circle_appnext_unsel_light);
                    secondDot.setImageResource(R.drawable.circle_appnext_unsel_light);
                    thirdDot.setImageResource(R.drawable.circle_appnext_unsel_light);
                    fourthDot.setImageResource(R.drawable.circle_appnext_sel_light);
                } else {
                    firstDot.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    secondDot.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    thirdDot.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    fourthDot.setImageResource(R.drawable.circle_appnext_sel_dark);
                }
            } else if (mPageTwo) {
                if (this.lightTheme) {
                    firstDot.setImageResource(R.drawable.circle_appnext_unsel_light);
                    secondDot.setImageResource(R.drawable.circle_appnext_sel_light);
                    thirdDot.setImageResource(R.drawable.circle_appnext_unsel_light);
                    fourthDot.setImageResource(R.drawable.circle_appnext_unsel_light);
                } else {
                    firstDot.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    secondDot.setImageResource(R.drawable.circle_appnext_sel_dark);
                    thirdDot.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    fourthDot.setImageResource(R.drawable.circle_appnext_unsel_dark);
                }
            } else if (mPageThree) {
                if (this.lightTheme) {
                    firstDot.setImageResource(R.drawable.circle_appnext_unsel_light);
                    secondDot.setImageResource(R.drawable.circle_appnext_unsel_light);
                    thirdDot.setImageResource(R.drawable.circle_appnext_sel_light);
                    fourthDot.setImageResource(R.drawable.circle_appnext_unsel_light);
                } else {
                    firstDot.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    secondDot.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    thirdDot.setImageResource(R.drawable.circle_appnext_sel_dark);
                    fourthDot.setImageResource(R.drawable.circle_appnext_unsel_dark);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds only when AdManager holds a banner recommendation; otherwise the holder is left as it
     * was.
     */
    private void bindBannerAdHolder(ImageAdViewHolder bannerHolder) {
        AdManager manager = this.adManager;
        if (manager.getBannerRecommendation() != null) {
            bannerHolder.bind(manager, this.adVisible);
        }
    }

    public interface AppNextCallback {
    }

    /**
     * Looks up the category row's views by id; the pager, label and card ids are the same ones the
     * my-apps and search holders use in their layouts.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView firstDot;
        public AppCompatImageView thirdDot;
        public CardView cardContainer;
        public CommonEmptyRecyclerView recyclerView;
        public TextView myAppLabel;
        public TextView tapToShareLabel;
        public AppCompatImageView secondDot;
        public ConstraintLayout appsContainer;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = (CommonEmptyRecyclerView) itemView.findViewById(R.id.app_next_viewPager);
            this.myAppLabel = (TextView) itemView.findViewById(R.id.myapp);
            this.cardContainer = (CardView) itemView.findViewById(R.id.card_container);
            this.tapToShareLabel = (TextView) itemView.findViewById(R.id.tap_to_share);
            this.firstDot = itemView.findViewById(R.id.firstPage);
            this.secondDot = itemView.findViewById(R.id.secondPage);
            this.thirdDot = itemView.findViewById(R.id.thirdPage);
            this.appsContainer = (ConstraintLayout) itemView.findViewById(R.id.apps_container);
        }
    }

    public static class SuggestedViewHolder extends RecyclerView.ViewHolder {
        public CardView cardContainer;
        public CommonEmptyRecyclerView suggestedRecycler;

        public SuggestedViewHolder(@NonNull View itemView) {
            super(itemView);
            this.suggestedRecycler = (CommonEmptyRecyclerView) itemView.findViewById(R.id.myapp_recycler_view);
            this.cardContainer = (CardView) itemView.findViewById(R.id.card_container);
        }
    }

    /**
     * Holds the header views that bindSearchHolder wires up, including all four page dots.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView firstDot;
        public AppCompatImageView thirdDot;
        public BobbleEditText searchBox;
        public CommonEmptyRecyclerView pager;
        public AppCompatImageView secondDot;
        public TextView titleView;
        public AppCompatImageView fourthDot;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            this.searchBox = (BobbleEditText) itemView.findViewById(R.id.app_search);
            this.pager = (CommonEmptyRecyclerView) itemView.findViewById(R.id.app_next_viewPager);
            this.firstDot = itemView.findViewById(R.id.firstPage);
            this.secondDot = itemView.findViewById(R.id.secondPage);
            this.thirdDot = itemView.findViewById(R.id.thirdPage);
            this.fourthDot = itemView.findViewById(R.id.fourthPage);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    public static class MyAppViewHolder extends RecyclerView.ViewHolder {
        public CardView cardContainer;
        public CommonEmptyRecyclerView recyclerView;
        public TextView myAppLabel;
        public TextView tapToShareLabel;

        public MyAppViewHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = (CommonEmptyRecyclerView) itemView.findViewById(R.id.app_next_viewPager);
            this.cardContainer = (CardView) itemView.findViewById(R.id.card_container);
            this.tapToShareLabel = (TextView) itemView.findViewById(R.id.tap_to_share);
            this.myAppLabel = (TextView) itemView.findViewById(R.id.myapp);
        }
    }

    /**
     * Holds the footer spinner whose visibility follows showFooter on every bind.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_icon);
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;

        protected BannerViewHolder() {
            super(null);
        }
    }

}
