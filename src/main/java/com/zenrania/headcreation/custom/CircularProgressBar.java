/*
 * Draws a ring-shaped progress indicator: a full background ring, then an arc in the progress
 * color whose sweep is the progress percentage of a full turn, starting from the top. Colors,
 * stroke width and initial progress come from XML attributes, and progress can be animated with an
 * ObjectAnimator whose end is reported through AnimationEndListener.
 */
package com.zenrania.headcreation.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zenrania.headcreation.R;

public class CircularProgressBar extends View {

  public interface AnimationEndListener {
    void onAnimationFinished();
  }

  public ObjectAnimator progressAnimator;
  public AnimationEndListener animationEndListener;

  private float progress = 0;
  private float strokeWidth = getResources().getDimension(R.dimen.default_stroke_width);
  private int progressColor = Color.BLACK;
  private int backgroundColor = 0;

  private Paint progressPaint;

  public CircularProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Each attribute falls back to the field's current value when absent, and the TypedArray is
    // recycled even if reading fails.
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0);
    try {
      progress = a.getFloat(R.styleable.CircularProgressBar_progress, progress);
      strokeWidth = a.getDimension(R.styleable.CircularProgressBar_progressbar_width, strokeWidth);
      progressColor = a.getInt(R.styleable.CircularProgressBar_progressbar_color, progressColor);
      backgroundColor = a.getInt(R.styleable.CircularProgressBar_background_progressbar_color, backgroundColor);
    } finally {
      a.recycle();
    }

    progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressPaint.setColor(progressColor);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeWidth(strokeWidth);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Progress is a percentage: 25 gives 90 degrees, drawn clockwise from -90, the top of the
    // ring.
    float angle = 360 * progress / 100;
    // One paint is recolored for the track and then for the arc, so the track is always drawn
    // underneath.
    progressPaint.setColor(backgroundColor);
    canvas.drawArc(0, 0, getWidth(), getHeight(), -90, 360, false, progressPaint);
    progressPaint.setColor(progressColor);
    canvas.drawArc(/*left*/0,/*top*/0,/*right*/getWidth(),/*bottom*/getHeight(),
            /*start*/-90,/*sweep*/angle,/*useCenter*/false,
            /*paint*/progressPaint);
  }

  @Override
  public void setBackgroundColor(int color) {
    backgroundColor = color;
    invalidate();
    requestLayout();
  }

  public void setColor(int color) {
    this.progressColor = color;
    progressPaint.setColor(color);
    invalidate();
    requestLayout();
  }

  public void setProgress(float p) {
    // Values above 100, and NaN, become 100; e.g. 150 draws a full ring.
    this.progress = !(p <= 100) ? 100 : p;
    invalidate();
  }

  public void setProgressWithAnimation(float p) {
    // The animator sets the progress property through setProgress over 1500 ms, and the end
    // listener then fires animationEndListener.
    progressAnimator = ObjectAnimator.ofFloat(this, "progress", p);
    progressAnimator.addListener(new ProgressAnimatorEndListener(this));
    progressAnimator.setDuration(1500);
    progressAnimator.setInterpolator(new DecelerateInterpolator());
    progressAnimator.start();
  }
}
