/*
 * Binds a layout rooted in a CardView to two AppCompat buttons, an image view and two text views.
 * Callers either inflate through one of the two inflate overloads or pass an existing tree to
 * bind. Both paths end in the single lookup sequence in bind, so the checks and the failure
 * message are the same either way.
 */
package com.quadarix.bobbleapplite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapplite.R;

public final class PermissionPopupViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton allowButton;

  @NonNull
  public final AppCompatButton denyButton;

  @NonNull
  public final AppCompatImageView ivBanner;

  @NonNull
  public final AppCompatTextView tvPolicy;

  @NonNull
  public final AppCompatTextView tvTitle;

  private PermissionPopupViewBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton allowButton, @NonNull AppCompatButton denyButton,
      @NonNull AppCompatImageView ivBanner, @NonNull AppCompatTextView tvPolicy,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.denyButton = denyButton;
    this.ivBanner = ivBanner;
    this.tvPolicy = tvPolicy;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with a null parent and no attachment, which leaves the
    // caller to place getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.permission_popup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionPopupViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.allow_button;
      AppCompatButton allowButton = rootView.findViewById(id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.deny_button;
      // findViewById searches the root and all its descendants, so each id must exist somewhere in
      // this tree, but not necessarily as a direct child.
      AppCompatButton denyButton = rootView.findViewById(id);
      if (denyButton == null) {
        break missingId;
      }

      id = R.id.iv_banner;
      AppCompatImageView ivBanner = rootView.findViewById(id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.tv_policy;
      AppCompatTextView tvPolicy = rootView.findViewById(id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the root is cast to CardView at this
      // point.
      return new PermissionPopupViewBinding((CardView) rootView, allowButton, denyButton, ivBanner,
          tvPolicy, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
