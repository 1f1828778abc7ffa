/*
 * Wraps a view tree whose root is a CardView and holds typed references to a text view and a
 * Lottie animation view found by id. Both inflate overloads end in bind, which does every lookup
 * once. Callers then read the public fields instead of calling findViewById again, and a missing
 * view fails when bind runs rather than on first use.
 */
package com.quadarix.bobbleapplite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.quadarix.bobbleapplite.R;

public final class ActiveKeyboardDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatTextView activatedText1;

  @NonNull
  public final LottieAnimationView animation;

  private ActiveKeyboardDialogBinding(@NonNull CardView rootView,
      @NonNull AppCompatTextView activatedText1, @NonNull LottieAnimationView animation) {
    this.rootView = rootView;
    this.activatedText1 = activatedText1;
    this.animation = animation;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveKeyboardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActiveKeyboardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below; the parent
    // is still passed so the inflater can build layout params from it. When attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.active_keyboard_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveKeyboardDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.activated_text_1;
      AppCompatTextView activatedText1 = rootView.findViewById(id);
      if (activatedText1 == null) {
        break missingId;
      }

      id = R.id.animation;
      LottieAnimationView animation = rootView.findViewById(id);
      if (animation == null) {
        break missingId;
      }

      return new ActiveKeyboardDialogBinding((CardView) rootView, activatedText1, animation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
