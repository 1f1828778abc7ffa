/*
 * Binds the screen_gender layout, which inflate attaches into a given parent, to fields for the
 * female and male subheadings, images and icons, plus a constraint guideline. inflate runs seven
 * lookups through the parent in a fixed order and builds the binding only if all of them are
 * found. The first missing view stops the sequence and ends in a NullPointerException whose
 * message carries that view's resource name.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;

import com.zenrania.headcreation.R;

public final class ScreenGenderBinding {
  /**
   * The parent passed to inflate, returned by getRoot.
   */
  private final View rootView;

  public final AppCompatTextView femaleSubheading;

  /**
   * A guideline is a layout helper that is not drawn, yet it is still required here, so a layout
   * without guide_line fails to bind.
   */
  public final Guideline guideLine;

  public final AppCompatTextView maleSubheading;

  public final AppCompatImageView s2Female;

  public final AppCompatImageView s2FemaleIcon;

  public final AppCompatImageView s2Male;

  public final AppCompatImageView s2MaleIcon;

  private ScreenGenderBinding(View rootView,
      AppCompatTextView femaleSubheading, Guideline guideLine,
      AppCompatTextView maleSubheading, AppCompatImageView s2Female,
      AppCompatImageView s2FemaleIcon, AppCompatImageView s2Male,
      AppCompatImageView s2MaleIcon) {
    this.rootView = rootView;
    this.femaleSubheading = femaleSubheading;
    this.guideLine = guideLine;
    this.maleSubheading = maleSubheading;
    this.s2Female = s2Female;
    this.s2FemaleIcon = s2FemaleIcon;
    this.s2Male = s2Male;
    this.s2MaleIcon = s2MaleIcon;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null; each call attaches a further copy of the layout's views to it.
   */
  public static ScreenGenderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.screen_gender, parent);
    int id;
    // Order decides the message: if both s2_female and s2_male were absent, the break at s2_female
    // fires first and only that name is reported.
    missingId: {
      id = R.id.female_subheading;
      AppCompatTextView femaleSubheading = parent.findViewById(id);
      if (femaleSubheading == null) {
        break missingId;
      }

      id = R.id.guide_line;
      Guideline guideLine = parent.findViewById(id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.male_subheading;
      AppCompatTextView maleSubheading = parent.findViewById(id);
      if (maleSubheading == null) {
        break missingId;
      }

      id = R.id.s2_female;
      AppCompatImageView s2Female = parent.findViewById(id);
      if (s2Female == null) {
        break missingId;
      }

      id = R.id.s2_female_icon;
      AppCompatImageView s2FemaleIcon = parent.findViewById(id);
      if (s2FemaleIcon == null) {
        break missingId;
      }

      id = R.id.s2_male;
      AppCompatImageView s2Male = parent.findViewById(id);
      if (s2Male == null) {
        break missingId;
      }

      id = R.id.s2_male_icon;
      AppCompatImageView s2MaleIcon = parent.findViewById(id);
      if (s2MaleIcon == null) {
        break missingId;
      }

      return new ScreenGenderBinding(parent, femaleSubheading, guideLine, maleSubheading, s2Female,
          s2FemaleIcon, s2Male, s2MaleIcon);
    }
    String missingId = parent.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
