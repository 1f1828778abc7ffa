/*
 * Binds the three views of the layout_head_floating_view layout after inflate attaches that layout
 * into a given parent. Lookups run through the parent in the order cameraIcon, icon_camera,
 * icon_text. The first missing one ends in a NullPointerException naming its id; otherwise the
 * views and the parent go to the private constructor.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenrania.headcreation.R;

public final class LayoutHeadFloatingViewBinding {
  /**
   * Holds the parent passed to inflate, which getRoot returns.
   */
  private final View rootView;

  public final AppCompatImageView cameraIcon;

  public final LinearLayout iconCamera;

  public final TextView iconText;

  private LayoutHeadFloatingViewBinding(View rootView,
      AppCompatImageView cameraIcon, LinearLayout iconCamera,
      TextView iconText) {
    this.rootView = rootView;
    this.cameraIcon = cameraIcon;
    this.iconCamera = iconCamera;
    this.iconText = iconText;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * A null parent fails at the first findViewById call; the layout is attached to parent, not
   * returned as a standalone tree.
   */
  public static LayoutHeadFloatingViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.layout_head_floating_view, parent);
    int id;
    missingId: {
      id = R.id.cameraIcon;
      AppCompatImageView cameraIcon = parent.findViewById(id);
      if (cameraIcon == null) {
        break missingId;
      }

      id = R.id.icon_camera;
      LinearLayout iconCamera = parent.findViewById(id);
      if (iconCamera == null) {
        break missingId;
      }

      id = R.id.icon_text;
      TextView iconText = parent.findViewById(id);
      if (iconText == null) {
        break missingId;
      }

      return new LayoutHeadFloatingViewBinding(parent, cameraIcon, iconCamera, iconText);
    }
    String missingId = parent.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
