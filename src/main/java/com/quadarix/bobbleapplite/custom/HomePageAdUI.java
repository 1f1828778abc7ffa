/*
 * Holds space for a home page banner ad. Construction adds a coloured placeholder view and starts
 * an Appnext banner request. When the ad loads, the listener removes the placeholder, adds the
 * banner and shows this layout. On an error it removes the placeholder and hides the whole layout.
 * The owner calls destroyUI to release the banner.
 */
package com.quadarix.bobbleapplite.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.quadarix.bobbleapplite.R;
import com.quadarix.bobbleapplite.RegionalBobbleApp;
import com.quadarix.bobbleapplite.utils.Utils;

import java.util.List;

public final class HomePageAdUI extends ConstraintLayout {
    private final Context mContext;
    private BannerView bannerView;
    private View dummyView;

    public HomePageAdUI(Context context) {
        super(context);
        this.mContext = context;
        initUI();
    }

    public HomePageAdUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initUI();
    }

    public HomePageAdUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initUI();
    }

    private final void addPlaceHolderView() {
        addView(this.dummyView);
    }

    /**
     * The placeholder has to exist and be attached before the banner request starts, because the
     * listener callbacks remove it.
     */
    private final void initUI() {
        initialisePlaceHolderView();
        addPlaceHolderView();
        initialiseBannerForAppNext();
    }

    private final void initialiseBannerForAppNext() {
        // The banner is built with the application context from RegionalBobbleApp, not with this
        // view's context.
        BannerView bannerView = new BannerView(RegionalBobbleApp.Companion.getMInstance().getApplicationContext());
        this.bannerView = bannerView;
        bannerView.setBannerSize(BannerSize.BANNER);
        bannerView.setPlacementId("YOUR_APPNEXT_PLACEMENT_ID");
        // Constraining both start and end to the parent centres the banner horizontally.
        LayoutParams bannerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bannerParams.startToStart = LayoutParams.PARENT_ID;
        bannerParams.endToEnd = LayoutParams.PARENT_ID;
        bannerView.setLayoutParams(bannerParams);
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded(String bannerId, AppnextAdCreativeType size) {
                super.onAdLoaded(bannerId, size);
                HomePageAdUI.this.removePlaceHolderView();
                // The banner is added to the layout only after an ad has loaded, so nothing empty
                // is shown in its place.
                HomePageAdUI.this.addView(HomePageAdUI.this.bannerView);
                HomePageAdUI.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(AppnextError error) {
                super.onError(error);
                HomePageAdUI.this.removePlaceHolderView();
                // GONE frees the layout's space, so the home page closes the gap when no ad is
                // available.
                HomePageAdUI.this.setVisibility(View.GONE);
            }
        });
        try {
            bannerView.loadAd(new BannerAdRequest());
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    private final void initialisePlaceHolderView() {
        this.dummyView = new View(this.mContext);
        List<Integer> colorList = Utils.INSTANCE.getPlaceHolderColorList();
        // Uses the first placeholder colour, or light grey when Utils returns an empty list.
        int bgColor = !colorList.isEmpty() ? colorList.get(0) : Color.LTGRAY;
        this.dummyView.setBackgroundColor(bgColor);
        // The placeholder is a fixed 250sdp by 40sdp block.
        LayoutParams placeHolderViewParams = new LayoutParams((int) getContext().getResources().getDimension(R.dimen._250sdp), (int) getContext().getResources().getDimension(R.dimen._40sdp));
        placeHolderViewParams.startToStart = getRootView().getId();
        placeHolderViewParams.endToEnd = getRootView().getId();
        this.dummyView.setLayoutParams(placeHolderViewParams);
    }

    private final void removePlaceHolderView() {
        removeSelf(this.dummyView);
    }

    /**
     * Does nothing for a null view or one with no ViewGroup parent, so removing the placeholder a
     * second time is harmless.
     */
    private final void removeSelf(View view) {
        if (view != null) {
            Object parentObject = null;
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                parentObject = parent;
            }
            ViewGroup parentViewGroup = (ViewGroup) parentObject;
            if (parentViewGroup != null) {
                parentViewGroup.removeView(view);
            }
        }
    }

    /**
     * bannerView is always set during construction, so it is not null when this runs.
     */
    public final void destroyUI() {
        this.bannerView.destroy();
    }
}
