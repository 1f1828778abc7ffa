/*
 * Binds the screen_head_options layout, which inflate attaches into a given parent, to its single
 * RecyclerView. With only one lookup, the code throws directly instead of using a labeled block.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.headcreation.R;

public final class ScreenHeadOptionsBinding {
  private final View rootView;

  public final RecyclerView recyclerView;

  private ScreenHeadOptionsBinding(View rootView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  public View getRoot() {
    return rootView;
  }

  public static ScreenHeadOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.screen_head_options, parent);
    // A missing recycler_view raises a NullPointerException naming it; a null parent fails
    // earlier, at findViewById.
    int id = R.id.recycler_view;
    RecyclerView recyclerView = parent.findViewById(id);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(parent.getResources().getResourceName(id)));
    }
    return new ScreenHeadOptionsBinding(parent, recyclerView);
  }
}
