/*
 * Passes an animator's end to a CircularProgressBar's AnimationEndListener; start, cancel and
 * repeat are ignored.
 */
package com.zenrania.headcreation.custom;

import android.animation.Animator;

public final class ProgressAnimatorEndListener implements Animator.AnimatorListener {
  public final CircularProgressBar progressBar;

  @Override
  public final void onAnimationStart(Animator animator) {
  }

  @Override
  public final void onAnimationEnd(Animator animator) {
    CircularProgressBar.AnimationEndListener listener;
    // The listener is cleared after it runs, so it fires at most once until a new one is set.
    if ((listener = this.progressBar.animationEndListener) != null) {
      listener.onAnimationFinished();
      this.progressBar.animationEndListener = null;
    }

  }

  @Override
  public final void onAnimationCancel(Animator animator) {
  }

  @Override
  public final void onAnimationRepeat(Animator animator) {
  }

  public ProgressAnimatorEndListener(CircularProgressBar progressBar) {
    this.progressBar = progressBar;
  }
}
