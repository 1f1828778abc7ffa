/*
 * Draws an overlay over the whole view in a color taken from a color resource, then a stroked ring
 * at the center of the view. The ring's stroke width and radius come from dimension resources, and
 * the overlay keeps the default Paint color until setOverlayColor is called.
 */
package com.zenrania.headcreation.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.zenrania.headcreation.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CircularMaskView extends View {
  private final float radius;
  private Paint maskPaint;
  private Paint ringPaint;
  private int overlayColor;

  @Override
  public final void onDraw(Canvas canvas) {
    Intrinsics.checkNotNullParameter(canvas, "canvas");
    super.onDraw(canvas);
    canvas.drawRect(0F, 0F, (float)this.getWidth(), (float)this.getHeight(), this.maskPaint);
    canvas.drawCircle((float)getWidth() / (float)2, (float)getHeight() / (float)2, this.radius, this.ringPaint);
  }

  public final float getRadius() {
    return this.radius;
  }

  public final int getOverlayColor() {
    return this.overlayColor;
  }

  /**
   * Takes a color resource id, not a color value; it is resolved through the context and stored,
   * so getOverlayColor returns the resolved color.
   */
  public final void setOverlayColor(int overlayColor) {
    this.overlayColor = androidx.core.content.ContextCompat.getColor(this.getContext(), overlayColor);
    this.maskPaint.setColor(this.overlayColor);
    this.invalidate();
  }

  public final Paint getPaint() {
    return this.ringPaint;
  }

  /**
   * A replacement paint is used from the next draw on.
   */
  public final void setPaint(Paint paint) {
    Intrinsics.checkNotNullParameter(paint, "<set-?>");
    this.ringPaint = paint;
  }

  public CircularMaskView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Paint paint = new Paint();
    paint.setColor(Color.parseColor("#FFFFFF"));
    paint.setStrokeWidth(context.getResources().getDimension(R.dimen.stroke_width));
    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(true);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    this.ringPaint = paint;
    this.maskPaint = new Paint();
    this.radius = this.getResources().getDimension(R.dimen.stroke_radius);
  }

  // Bits of mask select the default for omitted arguments
  public CircularMaskView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
    // Mask 4 resets defStyle to 0; mask 6 sets both bits, giving null attrs and defStyle 0.
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
  }

  public CircularMaskView(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  public CircularMaskView(Context context) {
    this(context, null, 0, 6, null);
  }

}
