/*
 * Shows the gender choice with a male area and a female area. setGenderClickListener attaches one
 * debounced click listener to both areas and reports the choice as a Boolean: true for male, false
 * for female. setTheme switches the icons, card backgrounds and subheading colours between dark
 * and light resources. The binding is set in the constructor, so both setters can run right after
 * construction, in either order.
 */
package com.zenrania.headcreation.screens.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.databinding.ScreenGenderBinding;
import com.zenrania.headcreation.utils.DebouncedClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ScreenGenderView extends ConstraintLayout {
  private ScreenGenderBinding binding;

  public final ScreenGenderBinding getBinding() {
    return binding;
  }

  public final void setBinding(ScreenGenderBinding screenGenderBinding) {
    Intrinsics.checkNotNullParameter(screenGenderBinding, "<set-?>");
    binding = screenGenderBinding;
  }

  /**
   * Inflates into this view; the binding exists before either setter can run.
   */
  private ScreenGenderView(Context context) {
    super(context, null, 0);
    Intrinsics.checkNotNullParameter(context, "context");
    ScreenGenderBinding inflate = ScreenGenderBinding.inflate(LayoutInflater.from(context), this);
    Intrinsics.checkNotNullExpressionValue(inflate, "ScreenGenderBinding.infl\u2026ater.from(context), this)");
    setBinding(inflate);
  }

  public final void setGenderClickListener(
      final Function1<? super Boolean, Unit> genderClickListener) {
    Intrinsics.checkNotNullParameter(genderClickListener, "genderClickListener");
    // The clicked view is compared with each area; clicks on the icons or subheadings reach here
    // only through their parent area, and other views are ignored.
    DebouncedClickListener clickListener = new DebouncedClickListener() {
      @Override
      public final void onSafeClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (Intrinsics.areEqual(view, getBinding().s2Male)) {
          // Example: tapping s2Male invokes the callback with Boolean.TRUE, while tapping s2Female
          // gives Boolean.FALSE.
          genderClickListener.invoke(Boolean.TRUE);
        } else if (Intrinsics.areEqual(view, getBinding().s2Female)) {
          genderClickListener.invoke(Boolean.FALSE);
        }
      }
    };
    // Both areas share one listener instance, and a later call replaces it for both.
    getBinding().s2Male.setOnClickListener(clickListener);
    getBinding().s2Female.setOnClickListener(clickListener);
  }

  /**
   * The dark branch returns early so the light resources below are not applied over it.
   */
  public final void setTheme(boolean isDarkTheme) {
    if (isDarkTheme) {
      getBinding().s2MaleIcon.setImageResource(R.drawable.ic_s2_male_dark);
      getBinding().s2FemaleIcon.setImageResource(R.drawable.ic_s2_female_dark);
      getBinding().s2Male.setBackgroundResource(R.drawable.rectangle_8_dp_dark);
      getBinding().s2Female.setBackgroundResource(R.drawable.rectangle_8_dp_dark);
      // Both subheadings use EightyPercentWhite in dark theme and black in light theme.
      getBinding().maleSubheading.setTextColor(ContextCompat.getColor(getContext(), R.color.EightyPercentWhite));
      getBinding().femaleSubheading.setTextColor(ContextCompat.getColor(getContext(), R.color.EightyPercentWhite));
      return;
    }
    getBinding().s2MaleIcon.setImageResource(R.drawable.ic_s2_male_light);
    getBinding().s2FemaleIcon.setImageResource(R.drawable.ic_s2_female_light);
    getBinding().s2Male.setBackgroundResource(R.drawable.rectangle_8_dp);
    getBinding().s2Female.setBackgroundResource(R.drawable.rectangle_8_dp);
    getBinding().maleSubheading.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    getBinding().femaleSubheading.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
  }

  /**
   * The byte argument is ignored; this delegates to the private constructor.
   */
  public ScreenGenderView(Context context, byte b) {
    this(context);
  }
}
