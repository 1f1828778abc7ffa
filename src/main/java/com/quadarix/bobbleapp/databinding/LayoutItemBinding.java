/*
 * Wraps an inflated layout_item row and holds direct references to its four child views, so each
 * view is looked up once in bind and then read through the public fields. Both inflate overloads
 * end in bind, which checks that every view exists before it builds the instance.
 */
package com.quadarix.bobbleapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

/**
 * Binding for layout_item (one keyboard layout row of LayoutListAdapter): preview, title,
 * "most popular" badge and selection toggle under a LinearLayout root.
 */
public final class LayoutItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView keyboardImageView;

  @NonNull
  public final TextView layoutTitle;

  @NonNull
  public final TextView mostPopularLang;

  @NonNull
  public final ToggleButton layoutToggleBtn;

  /**
   * Private, so instances come only from bind, which has already checked that none of these views
   * is null.
   */
  private LayoutItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView keyboardImageView,
      @NonNull TextView layoutTitle, @NonNull TextView mostPopularLang,
      @NonNull ToggleButton layoutToggleBtn) {
    this.rootView = rootView;
    this.keyboardImageView = keyboardImageView;
    this.layoutTitle = layoutTitle;
    this.mostPopularLang = mostPopularLang;
    this.layoutToggleBtn = layoutToggleBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the inflater still takes layout params from parent,
    // then adds the view itself; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of the block leaves id naming
    // the first view that was not found.
    missingId: {
      id = R.id.keyboard_image_view;
      ImageView keyboardImageView = rootView.findViewById(id);
      if (keyboardImageView == null) {
        break missingId;
      }

      id = R.id.layout_title;
      TextView layoutTitle = rootView.findViewById(id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.most_popular_lang;
      TextView mostPopularLang = rootView.findViewById(id);
      if (mostPopularLang == null) {
        break missingId;
      }

      id = R.id.layout_toggle_btn;
      ToggleButton layoutToggleBtn = rootView.findViewById(id);
      if (layoutToggleBtn == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of any other type throws ClassCastException here.
      return new LayoutItemBinding((LinearLayout) rootView, keyboardImageView, layoutTitle,
          mostPopularLang, layoutToggleBtn);
    }
    // getResourceName turns the numeric id into its package-qualified resource name for the
    // message, such as one ending in "id/layout_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
