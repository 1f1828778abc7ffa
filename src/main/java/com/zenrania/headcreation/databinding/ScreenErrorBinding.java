/*
 * Binds the screen_error layout, which inflate attaches into a given parent, exposing the error
 * text and the later and try-again buttons. The three lookups run through the parent in that
 * order, and the first one missing ends in a NullPointerException naming its id.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenrania.headcreation.R;

public final class ScreenErrorBinding {
  /**
   * The parent passed to inflate; getRoot returns it.
   */
  private final View rootView;

  public final AppCompatTextView errorText;

  public final Button laterButton;

  public final Button tryAgainButton;

  private ScreenErrorBinding(View rootView, AppCompatTextView errorText,
      Button laterButton, Button tryAgainButton) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.laterButton = laterButton;
    this.tryAgainButton = tryAgainButton;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * Requires a non-null parent, since the views are found through it after the layout is attached.
   */
  public static ScreenErrorBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.screen_error, parent);
    int id;
    missingId: {
      id = R.id.error_text;
      AppCompatTextView errorText = parent.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.later_button;
      Button laterButton = parent.findViewById(id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.try_again_button;
      Button tryAgainButton = parent.findViewById(id);
      if (tryAgainButton == null) {
        break missingId;
      }

      return new ScreenErrorBinding(parent, errorText, laterButton, tryAgainButton);
    }
    // Reached only through a break, with id holding the first missing view's id.
    String missingId = parent.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
