/*
 * Shows the keyboard's app recommendation panel: it inflates and themes the layout, starts one
 * suggested-ads load and one load per non-empty category query, creates the list adapter, then
 * loads the user's installed apps asynchronously for that adapter. Loaders report through the
 * CategoryAdCallback methods, where an empty query means the suggested-ads request and any other
 * query a category. pendingCategories holds the category queries still unanswered, and the
 * adapter's footer hides once it empties. Detaching releases the adapter, disposes the
 * installed-apps subscription and clears a flag that turns late callbacks into no-ops.
 */
package com.android.inputmethod.keyboard.appnext;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.appnext.adapter.AppNextAdapter;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.AdEvents;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.custom.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.prefs.AdPrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.stats.ModelClasses.AppNextAdsModel;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendedAppView extends RelativeLayout implements AppNextAdapter.AppNextCallback, AppNextAdLoader.CategoryAdCallback {
  private CommonEmptyRecyclerView appRecyclerView;
  private LinearLayoutManager layoutManager;
  private AppNextAdapter adapter;
  private List<String> categoryTitles = new ArrayList<>();
  private int viewMode = 0;
  private int minAppsPerCategory = 2;
  private String placementId = "";
  private BobbleKeyboard keyboard;
  private int appListHeight;
  /**
   * Cleared on detach; the ad callbacks return early once it is false.
   */
  private boolean attached = true;
  private CompositeDisposable disposables = new CompositeDisposable();

  public AppNextAdLoader suggestedAdsLoader;


  private final List<NativeAd> pendingAds = new ArrayList<>();
  /**
   * A query is added once per started load and removed once per answer.
   */
  private final ArrayList<String> pendingCategories = new ArrayList<>();
  public ArrayList<AppNextAdLoader> categoryLoaders = new ArrayList<>();

  public RecommendedAppView(Context context, int appListHeight, int viewMode, BobbleKeyboard keyboard, String placementId) {
    super(context);
    this.viewMode = viewMode;
    this.keyboard = keyboard;
    this.appListHeight = appListHeight;
    this.placementId = placementId;
    initView(context);
  }

  /**
   * The query is registered as pending before its load starts, so even an immediate callback finds
   * it there to remove.
   */
  public void getCategoryAd() {
    try {
      for (String query : AppNextAdsCache.getInstance().getCategoryQueries()) {
        if (query.isEmpty()) continue;
        AppNextAdLoader loader = new AppNextAdLoader();
        pendingCategories.add(query);
        loader.loadCategoryAds(this, query);
        categoryLoaders.add(loader);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public LinearLayoutManager getLayoutManager() {
    return layoutManager;
  }


  @Override
  public void onCategoryAdLoaded(String query, NativeAd ad) {
    if (!attached) return;
    if (query.isEmpty()) {
      if (adapter != null && pendingAds.size() < 8) {
        pendingAds.add(ad);
        if (pendingAds.size() == 8) {
          adapter.setSuggestedAds(pendingAds);
        }
      }
    } else {
      if (adapter != null) {
        adapter.addAd(query, ad);
      }
      pendingCategories.remove(query);
      AppNextAdsCache.getInstance().addAd(query, ad);
      if (pendingCategories.size() == 0 && adapter != null) {
        adapter.hideFooter();
      }
    }
  }

  @Override
  public void onCategoryAdError(String query, NativeAd ad, AppnextError appnextError) {
    // After detach, late errors are dropped instead of touching a released adapter.
    if (!attached) return;
    // An empty query means the suggested-ads request failed, so cached ads or the adapter's own
    // fallback are shown.
    if (query.isEmpty()) {
      showCachedAds();
    } else {
      // A failed category falls back to whatever ads the cache already holds for that query.
      // As on the success path, the footer hides only when nothing is pending.
      if (pendingCategories.contains(query)) {
        pendingCategories.remove(query);
        HashMap<String, List<NativeAd>> adsByCategory = AppNextAdsCache.getInstance().getAdsByCategory();
        if (adsByCategory.containsKey(query) && adapter != null) {
          adapter.addCategory(query, adsByCategory.get(query));
        }
      }
      if (pendingCategories.size() == 0 && adapter != null) {
        adapter.hideFooter();
      }
    }
  }

  /**
   * Uses a copy of the cache's flat list when it has entries, otherwise leaves the choice to
   * adapter.loadSuggestedIfEmpty.
   */
  public void showCachedAds() {
    if (adapter != null) {
      List<NativeAd> cachedAds = AppNextAdsCache.getInstance().getCachedAds();
      if (cachedAds != null && cachedAds.size() > 0) {
        adapter.setSuggestedAds(cachedAds);
      } else {
        adapter.loadSuggestedIfEmpty();
      }
    }
  }


  /**
   * Each call replaces suggestedAdsLoader; placementId must already be set, which the
   * five-argument constructor does before initView.
   */
  public void getSuggestedAds() {
    try {
      suggestedAdsLoader = new AppNextAdLoader();
      suggestedAdsLoader.loadSuggestedAds(placementId, this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * AdEvents is disabled only if an adapter was created. Disposing cancels the installed-apps
   * subscription so its result never reaches the released adapter; RxJava disposes anything added
   * to a disposed CompositeDisposable at once.
   */
  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (adapter != null) {
      adapter.release();
      AdEvents.setEnabled(false);
    }

    attached = false;
    try {
      disposables.dispose();
    } catch (Exception e) {
      e.printStackTrace();
    }
    Glide.get(getContext()).clearMemory();
  }

  @Override
  public void onCategoryAdImpression(String query, NativeAd senderAd) {
  }

  /**
   * Leaves viewMode, appListHeight, keyboard and placementId at their defaults, so initView sets
   * the list height to 0 and loads suggested ads with an empty placement id.
   */
  public RecommendedAppView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }


  /**
   * Order matters: constructor fields are read here, categories load before getCategoryAd builds
   * queries, and ad loads start before setupAdapter, so callbacks arriving earlier find adapter
   * null. A missing model or view throws and is printed, leaving the panel partly built.
   */
  private void initView(Context context) {
    try {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      if (inflater != null) {
        inflater.inflate(R.layout.layout_app_list_in_keyboard, this);
        AppNextAdsModel appNextAdsModel = AdPrefs.getInstance().getAppNextAdsModel();
        minAppsPerCategory = appNextAdsModel.getMinAppsPerCategory();
        AdEvents.logAppRecommendationLanded();
        AdEvents.setEnabled(true);

        appRecyclerView = findViewById(R.id.ad_app_recyclerview);
        ImageView keyboard_bar_micIV = findViewById(R.id.iv_keyboard);
        TextView bottomMenuTextTV = findViewById(R.id.bottom_menu_bar_text);
        FrameLayout bottomAppBar = findViewById(R.id.bottom_menu_bar);
        View separatorLine = findViewById(R.id.separatorLine);
        ConstraintLayout viewPagerLayout = findViewById(R.id.viewPagerLayout);
        RelativeLayout.LayoutParams params = ( RelativeLayout.LayoutParams) viewPagerLayout.getLayoutParams();
        params.height = appListHeight;

        ProgressBar progressBar = findViewById(R.id.syncSpinner);
        progressBar.setVisibility(View.VISIBLE);

        // Keeps the cache's live title list, which later loadCategories calls clear and refill.
        categoryTitles = AppNextAdsCache.getInstance().loadCategories();
        HashMap<String, String> bottom_menu_bar = appNextAdsModel.getTitle();
        HashMap<String, String> title = appNextAdsModel.getAppDiscoveryTitle();

        String[] langString = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale().split("_");
        String lang = langString.length > 0 ? langString[0] : "en";

        // Falls back from the keyboard language to English and leaves the text unchanged when
        // neither is configured; the list title does the same with an empty default.
        if (bottom_menu_bar.containsKey(lang)) {
          bottomMenuTextTV.setText(bottom_menu_bar.get(lang));
        } else if (bottom_menu_bar.containsKey("en")) {
          bottomMenuTextTV.setText(bottom_menu_bar.get("en"));
        }
        String appListTitle = "";
        if (title.containsKey(lang)) {
          appListTitle = title.get(lang);
        } else if (title.containsKey("en")) {
          appListTitle = title.get("en");
        }
        boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme().isLightTheme();

        getSuggestedAds();
        getCategoryAd();

        if (isLightTheme) {
          viewPagerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.app_ads_light_mode));
          keyboard_bar_micIV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_keyboard_dark));
          appRecyclerView.setBackgroundColor(context.getResources().getColor(R.color.app_ads_light_mode));
          bottomAppBar.setBackgroundColor(context.getResources().getColor(R.color.app_ads_tab_light));
          bottomMenuTextTV.setTextColor(context.getResources().getColor(R.color.app_ads_bottom_menu_color));
          separatorLine.setBackgroundColor(ContextCompat.getColor(context, R.color.app_ads_separator_light_color));
        } else {
          viewPagerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
          keyboard_bar_micIV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_keyboard_white));
          separatorLine.setBackgroundColor(ContextCompat.getColor(context, R.color.app_ads_separator_dark_color));
        }

        keyboard_bar_micIV.setOnClickListener(view -> onMicClick(view));

        // getAdsForLocale also fills the cache's category identifiers; its result here only gates
        // creating the adapter, which starts with no apps until setApps.
        HashMap<String, List<NativeAd>> ads = AppNextAdsCache.getInstance().getAdsForLocale();
        try {
          progressBar.setVisibility(View.GONE);
          if (ads != null) {
            setupAdapter(context, new ArrayList<>(), appListTitle);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        // The load runs on the io scheduler inside observeInstalledApps and the filtered list
        // arrives on the main thread; the subscription joins disposables so detaching cancels
        // delivery.
        AppNextAdsCache.getInstance().getOrFetchInstalledApps(context).map(result -> filterUserApps(result)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
          public void deliverApps(ArrayList<AppNextAdsCache.AppInfo> result) {
            if (adapter != null) {
              adapter.setApps(result);
            }
          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
          }

          @Override
          public void onSubscribe(Disposable d) {
            if (disposables != null) {
              disposables.add(d);
            }
          }
          @Override
          public void onSuccess(Object result) {
            deliverApps((ArrayList<AppNextAdsCache.AppInfo>) result);
          }
        });
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  private static void onMicClick(View v) {
    AdEvents.logAppRecommendationIconClicked();
    KeyboardController.getInstance().setAppViewVisible(false);
  }

  /**
   * Drops apps whose label starts with com. or whose package starts with com.android: a label
   * com.example.app is dropped, Notes stays. Null input or a failure yields an empty list.
   */
  private static ArrayList<AppNextAdsCache.AppInfo> filterUserApps(ArrayList<AppNextAdsCache.AppInfo> apps) {
    try {
      if (apps != null) {
        ArrayList<AppNextAdsCache.AppInfo> filteredApps = new ArrayList<>();
        for (AppNextAdsCache.AppInfo app : apps) {
          if (app.appName.startsWith("com.") || app.packageName.startsWith("com.android")) {
            continue;
          }
          filteredApps.add(app);
        }
        return filteredApps;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return new ArrayList<>();
  }


  /**
   * Builds a new layout manager and adapter per call; the adapter gets the cache's flat list from
   * getAds and this view as its callback.
   */
  private void setupAdapter(Context context, ArrayList<AppNextAdsCache.AppInfo> appList, String appListTitle) {
    layoutManager = new LinearLayoutManager(context);
    appRecyclerView.setHasFixedSize(true);
    appRecyclerView.setLayoutManager(layoutManager);
    adapter = new AppNextAdapter(context, appList, viewMode, AppNextAdsCache.getInstance().getAds(), keyboard, placementId, this, appListTitle);
    appRecyclerView.setAdapter(adapter);
  }
}
