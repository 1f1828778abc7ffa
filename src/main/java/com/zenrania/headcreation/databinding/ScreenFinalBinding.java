/*
 * Binds the screen_final layout, whose root is a single text view, so rootView and textView refer
 * to the same object.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenrania.headcreation.R;

public final class ScreenFinalBinding {
  /**
   * Public and typed as the text view; it is the same object that getRoot returns.
   */
  public final AppCompatTextView rootView;

  public final AppCompatTextView textView;

  private ScreenFinalBinding(AppCompatTextView rootView,
      AppCompatTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  public View getRoot() {
    return rootView;
  }

  public static ScreenFinalBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.screen_final, null, false);
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Cast rather than looked up by id; a root of another type throws ClassCastException.
    AppCompatTextView textView = (AppCompatTextView) rootView;

    return new ScreenFinalBinding((AppCompatTextView) rootView, textView);
  }
}
