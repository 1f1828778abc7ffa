/*
 * Binds a screen whose root is a ConstraintLayout to seven typed child views: a ConstraintLayout,
 * an AppCompat button, an image button, an image view and three text views. Inflation goes through
 * bind, which checks the views in declaration order and throws on the first absent one. Because
 * the private constructor is reached only from bind, every field of a built instance is non-null.
 * The fields and the id lookups in bind must stay in step, since the constructor call takes
 * exactly the seven found views.
 */
package com.quadarix.bobbleapplite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapplite.R;

public final class ActivityKeyboardEducationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a ConstraintLayout rather than a button class, so code using it gets container
   * methods, and a cast to a button type would fail.
   */
  @NonNull
  public final ConstraintLayout btnEnableKeyboard;

  @NonNull
  public final AppCompatButton btnSelectKeyboard;

  @NonNull
  public final AppCompatImageButton ibTick;

  @NonNull
  public final AppCompatImageView ivEducation;

  @NonNull
  public final AppCompatTextView tvEnableKeyboard;

  @NonNull
  public final AppCompatTextView tvKeyboardLabel;

  @NonNull
  public final AppCompatTextView tvPrivacyPolicy;

  private ActivityKeyboardEducationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnEnableKeyboard, @NonNull AppCompatButton btnSelectKeyboard,
      @NonNull AppCompatImageButton ibTick, @NonNull AppCompatImageView ivEducation,
      @NonNull AppCompatTextView tvEnableKeyboard, @NonNull AppCompatTextView tvKeyboardLabel,
      @NonNull AppCompatTextView tvPrivacyPolicy) {
    this.rootView = rootView;
    this.btnEnableKeyboard = btnEnableKeyboard;
    this.btnSelectKeyboard = btnSelectKeyboard;
    this.ibTick = ibTick;
    this.ivEducation = ivEducation;
    this.tvEnableKeyboard = tvEnableKeyboard;
    this.tvKeyboardLabel = tvKeyboardLabel;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKeyboardEducationBinding inflate(@NonNull LayoutInflater inflater) {
    // One-argument form: no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKeyboardEducationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater take layout params from it
    // without adding the view. The addView below attaches only on request.
    View root = inflater.inflate(R.layout.activity_keyboard_education, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKeyboardEducationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if iv_education is absent, the first three lookups succeed and id is left at
    // R.id.iv_education. The break then skips the constructor, the exception names that entry, and
    // the later ids are never checked.
    missingId: {
      id = R.id.btn_enable_keyboard;
      ConstraintLayout btnEnableKeyboard = rootView.findViewById(id);
      if (btnEnableKeyboard == null) {
        break missingId;
      }

      id = R.id.btn_select_keyboard;
      AppCompatButton btnSelectKeyboard = rootView.findViewById(id);
      if (btnSelectKeyboard == null) {
        break missingId;
      }

      id = R.id.ib_tick;
      AppCompatImageButton ibTick = rootView.findViewById(id);
      if (ibTick == null) {
        break missingId;
      }

      id = R.id.iv_education;
      AppCompatImageView ivEducation = rootView.findViewById(id);
      if (ivEducation == null) {
        break missingId;
      }

      id = R.id.tv_enable_keyboard;
      AppCompatTextView tvEnableKeyboard = rootView.findViewById(id);
      if (tvEnableKeyboard == null) {
        break missingId;
      }

      id = R.id.tv_keyboard_label;
      AppCompatTextView tvKeyboardLabel = rootView.findViewById(id);
      if (tvKeyboardLabel == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      AppCompatTextView tvPrivacyPolicy = rootView.findViewById(id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a
      // ConstraintLayout, even when all seven children are found.
      return new ActivityKeyboardEducationBinding((ConstraintLayout) rootView, btnEnableKeyboard,
          btnSelectKeyboard, ibTick, ivEducation, tvEnableKeyboard, tvKeyboardLabel,
          tvPrivacyPolicy);
    }
    // getResourceName gives the full package:type/entry form, so the message identifies the exact
    // id that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
