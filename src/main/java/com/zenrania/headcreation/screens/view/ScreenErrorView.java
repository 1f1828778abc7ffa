/*
 * Shows an error layout with a try-again button and a later button. One debounced click listener
 * serves both buttons and picks the ErrorActionListener callback by comparing the clicked view
 * with each binding button. setTheme changes only the error text colour.
 */
package com.zenrania.headcreation.screens.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.databinding.ScreenErrorBinding;
import com.zenrania.headcreation.utils.DebouncedClickListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Error message with try-again and later buttons, recoloured per theme.
 */
public final class ScreenErrorView extends ConstraintLayout {
  private ScreenErrorBinding binding;

  public final ScreenErrorBinding getBinding() {
    return binding;
  }

  public final void setBinding(ScreenErrorBinding screenErrorBinding) {
    Intrinsics.checkNotNullParameter(screenErrorBinding, "<set-?>");
    binding = screenErrorBinding;
  }

  /**
   * Inflates the layout into this view and stores the binding, so every later getBinding call has
   * a value.
   */
  private ScreenErrorView(Context context) {
    super(context, null, 0);
    Intrinsics.checkNotNullParameter(context, "context");
    ScreenErrorBinding inflate = ScreenErrorBinding.inflate(LayoutInflater.from(context), this);
    Intrinsics.checkNotNullExpressionValue(inflate, "ScreenErrorBinding.infla\u2026ater.from(context), this)");
    setBinding(inflate);
  }

  public final void setErrorActionListener(final ErrorActionListener errorActionListener) {
    Intrinsics.checkNotNullParameter(errorActionListener, "errorActionListener");
    // Clicks on any view other than the two buttons do nothing; debouncing comes from
    // DebouncedClickListener before onSafeClick runs.
    DebouncedClickListener clickListener = new DebouncedClickListener() {
      @Override
      public final void onSafeClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (Intrinsics.areEqual(view, getBinding().tryAgainButton)) {
          errorActionListener.onTryAgainClicked();
        } else if (Intrinsics.areEqual(view, getBinding().laterButton)) {
          errorActionListener.onLaterClicked();
        }
      }
    };
    // A later call replaces both buttons' listeners, so only the newest ErrorActionListener gets
    // clicks.
    getBinding().tryAgainButton.setOnClickListener(clickListener);
    getBinding().laterButton.setOnClickListener(clickListener);
  }

  /**
   * Dark theme uses SeventyPercentWhite, light theme black; the buttons are not restyled.
   */
  public final void setTheme(boolean isDarkTheme) {
    if (isDarkTheme) {
      getBinding().errorText.setTextColor(ContextCompat.getColor(getContext(), R.color.SeventyPercentWhite));
    } else {
      getBinding().errorText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }
  }

  /**
   * The byte argument is ignored.
   */
  public ScreenErrorView(Context context, byte b) {
    this(context);
  }
}
