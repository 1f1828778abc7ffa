/*
 * Inflates font_replies_popup_arrow, or binds an already inflated copy, after checking that
 * imageView4 is present, and gives direct access to that view and to the FrameLayout root.
 */
package com.quadarix.bobbleapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapp.R;

/**
 * Binding for font_replies_popup_arrow (the arrow ContentPromptView shows under its anchor):
 * one ImageView under a FrameLayout root.
 */
public final class FontRepliesPopupArrowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageView4;

  private FontRepliesPopupArrowBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView4) {
    this.rootView = rootView;
    this.imageView4 = imageView4;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontRepliesPopupArrowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FontRepliesPopupArrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand when asked, so its layout params still
    // come from parent; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.font_replies_popup_arrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontRepliesPopupArrowBinding bind(@NonNull View rootView) {
    int id = R.id.imageView4;
    ImageView imageView4 = rootView.findViewById(id);
    // Fails at once with the resource name of the missing id rather than returning a binding with
    // a null field.
    if (imageView4 == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a FrameLayout; any other root type throws ClassCastException here.
    return new FontRepliesPopupArrowBinding((FrameLayout) rootView, imageView4);
  }
}
