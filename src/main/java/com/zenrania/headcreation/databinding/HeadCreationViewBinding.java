/*
 * Binds the views of the head_creation_view layout, which inflate attaches directly into a
 * caller-supplied parent, to typed public fields. inflate first inflates the layout into the
 * parent, then looks up fourteen views by id through the parent in a fixed order. Only when every
 * one is found does it pass them, with the parent, to the private constructor. The first absent id
 * stops the lookups and ends in a NullPointerException naming that id, so a returned binding never
 * holds a null field.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zenrania.headcreation.R;
import com.zenrania.headcreation.custom.AutoResizeTextView;
import com.zenrania.headcreation.custom.CircularMaskView;
import com.zenrania.headcreation.custom.CircularProgressBar;

public final class HeadCreationViewBinding {
  /**
   * The parent given to inflate, not a view from the layout itself, because the layout is attached
   * into that parent rather than inflated as a standalone tree.
   */
  private final View rootView;

  public final LottieAnimationView animationView;

  public final AppCompatImageButton backButton;

  public final PreviewView cameraPreviewView;

  public final CircularMaskView circularMaskView;

  public final CircularProgressBar circularProgressBar;

  public final FrameLayout container;

  public final View dummyView;

  /**
   * Refers to the stub as found at bind time; once the stub is inflated, Android replaces it in
   * the hierarchy with its layout, so this field does not point at the inflated content.
   */
  public final ViewStub errorViewStub;

  public final ConstraintLayout headLayout;

  public final CardView previewContainer;

  public final LottieAnimationView previewLoading;

  public final AutoResizeTextView previewTitle;

  public final AppCompatImageView previewView;

  public final AppCompatTextView title;

  /**
   * Private, so inflate is the only way to get an instance, and it calls this only after all
   * fourteen lookups have succeeded.
   */
  private HeadCreationViewBinding(View rootView, LottieAnimationView animationView,
      AppCompatImageButton backButton, PreviewView cameraPreviewView,
      CircularMaskView circularMaskView, CircularProgressBar circularProgressBar,
      FrameLayout container, View dummyView, ViewStub errorViewStub,
      ConstraintLayout headLayout, CardView previewContainer,
      LottieAnimationView previewLoading, AutoResizeTextView previewTitle,
      AppCompatImageView previewView, AppCompatTextView title) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.backButton = backButton;
    this.cameraPreviewView = cameraPreviewView;
    this.circularMaskView = circularMaskView;
    this.circularProgressBar = circularProgressBar;
    this.container = container;
    this.dummyView = dummyView;
    this.errorViewStub = errorViewStub;
    this.headLayout = headLayout;
    this.previewContainer = previewContainer;
    this.previewLoading = previewLoading;
    this.previewTitle = previewTitle;
    this.previewView = previewView;
    this.title = title;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * The parent must be non-null: the lookups call parent.findViewById, so a null parent fails with
   * a NullPointerException. Each call adds another copy of the layout's views to the parent.
   */
  public static HeadCreationViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.head_creation_view, parent);
    int id;
    // Each step stores its id in id before the lookup. On the first null, the break skips the
    // return and falls through to the throw, so id still names the missing view. For example, if
    // back_button is absent, the lookups after it never run and the message names back_button.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = parent.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.back_button;
      AppCompatImageButton backButton = parent.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cameraPreviewView;
      PreviewView cameraPreviewView = parent.findViewById(id);
      if (cameraPreviewView == null) {
        break missingId;
      }

      id = R.id.circularMaskView;
      CircularMaskView circularMaskView = parent.findViewById(id);
      if (circularMaskView == null) {
        break missingId;
      }

      id = R.id.circular_progress_bar;
      CircularProgressBar circularProgressBar = parent.findViewById(id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = parent.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dummyView;
      View dummyView = parent.findViewById(id);
      if (dummyView == null) {
        break missingId;
      }

      id = R.id.error_view_stub;
      ViewStub errorViewStub = parent.findViewById(id);
      if (errorViewStub == null) {
        break missingId;
      }

      id = R.id.head_layout;
      ConstraintLayout headLayout = parent.findViewById(id);
      if (headLayout == null) {
        break missingId;
      }

      id = R.id.preview_container;
      CardView previewContainer = parent.findViewById(id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.preview_loading;
      LottieAnimationView previewLoading = parent.findViewById(id);
      if (previewLoading == null) {
        break missingId;
      }

      id = R.id.preview_title;
      AutoResizeTextView previewTitle = parent.findViewById(id);
      if (previewTitle == null) {
        break missingId;
      }

      id = R.id.previewView;
      AppCompatImageView previewView = parent.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = parent.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new HeadCreationViewBinding(parent, animationView, backButton, cameraPreviewView,
          circularMaskView, circularProgressBar, container, dummyView, errorViewStub, headLayout,
          previewContainer, previewLoading, previewTitle, previewView, title);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the exception
    // message is readable.
    String missingId = parent.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
