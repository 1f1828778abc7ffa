/*
 * Binds the screen_camera layout as a standalone tree: inflate builds it without attaching it
 * anywhere, then finds the capture, gallery and switch-camera buttons inside it. The layout's root
 * must be a LinearLayout, and that one object fills both rootView and rootLayout. A missing button
 * ends in a NullPointerException naming its id.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.zenrania.headcreation.R;

public final class ScreenCameraBinding {
  /**
   * Public and typed as LinearLayout, unlike the bindings that keep a private View; it is the same
   * object as rootLayout.
   */
  public final LinearLayout rootView;

  public final AppCompatImageButton captureButton;

  public final AppCompatImageButton openGallery;

  public final LinearLayout rootLayout;

  public final AppCompatImageButton switchCamera;

  private ScreenCameraBinding(LinearLayout rootView,
      AppCompatImageButton captureButton, AppCompatImageButton openGallery,
      LinearLayout rootLayout, AppCompatImageButton switchCamera) {
    this.rootView = rootView;
    this.captureButton = captureButton;
    this.openGallery = openGallery;
    this.rootLayout = rootLayout;
    this.switchCamera = switchCamera;
  }

  public View getRoot() {
    return rootView;
  }

  public static ScreenCameraBinding inflate(LayoutInflater inflater) {
    // With a null root and attachToRoot false, inflate returns the inflated root itself, which the
    // caller must add to a hierarchy.
    View rootView = inflater.inflate(R.layout.screen_camera, null, false);
    int id;
    missingId: {
      id = R.id.captureButton;
      AppCompatImageButton captureButton = rootView.findViewById(id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.openGallery;
      AppCompatImageButton openGallery = rootView.findViewById(id);
      if (openGallery == null) {
        break missingId;
      }

      // Not looked up by id: the root is cast directly, so a root of another type throws
      // ClassCastException here.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.switchCamera;
      AppCompatImageButton switchCamera = rootView.findViewById(id);
      if (switchCamera == null) {
        break missingId;
      }

      return new ScreenCameraBinding((LinearLayout) rootView, captureButton, openGallery,
          rootLayout, switchCamera);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
