/*
 * Binds a layout rooted in a NestedScrollView to three views: a ConstraintLayout, a
 * FragmentContainerView and a custom HomePageAdUI view. bind looks up each one by id under the
 * root, in the order the fields are declared, and builds the instance only when all three are
 * found. The inflate overloads inflate the layout and then hand it to bind.
 */
package com.quadarix.bobbleapplite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapplite.R;
import com.quadarix.bobbleapplite.custom.HomePageAdUI;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout crouselContainer;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final HomePageAdUI homePageAdView;

  private ActivityMainBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout crouselContainer, @NonNull FragmentContainerView fragmentContainer,
      @NonNull HomePageAdUI homePageAdView) {
    this.rootView = rootView;
    this.crouselContainer = crouselContainer;
    this.fragmentContainer = fragmentContainer;
    this.homePageAdView = homePageAdView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here. Attaching happens in the addView
    // below when requested, and that call throws if parent is null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.crousel_container;
      ConstraintLayout crouselContainer = rootView.findViewById(id);
      if (crouselContainer == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.home_page_ad_view;
      // The generic findViewById result is assigned to a HomePageAdUI variable, so a view with
      // this id but another type raises ClassCastException here instead of breaking out.
      HomePageAdUI homePageAdView = rootView.findViewById(id);
      if (homePageAdView == null) {
        break missingId;
      }

      return new ActivityMainBinding((NestedScrollView) rootView, crouselContainer,
          fragmentContainer, homePageAdView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
