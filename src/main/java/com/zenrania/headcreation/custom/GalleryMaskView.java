/*
 * Covers the view with a shade bitmap that has a transparent circular hole outlined by a white
 * stroke, placed above the view's center. The bitmap is built on the first measure pass at the
 * measured size and is then only copied onto the canvas at each draw.
 */
package com.zenrania.headcreation.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.zenrania.headcreation.R;

import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Masks a set of pixels on the screen to highlight and focus an area of interest to the user
 */

public final class GalleryMaskView extends View {

  private Bitmap maskBitmap;

  private final Paint borderPaint = new Paint();

  private final Paint clearPaint = new Paint();

  private final Paint overlayPaint = new Paint();

  private final Paint shadePaint = new Paint();

  private final int cutOffRadius = (int) getResources().getDimension(R.dimen.cut_off_radius);

  /**
   * Pixels by which the hole's center is raised above the vertical middle.
   */
  private final float centerOffset = 250;

  @Override
  public final void onDraw(Canvas canvas) {
    Intrinsics.checkNotNullParameter(canvas, "canvas");
    super.onDraw(canvas);
    Bitmap bitmap = this.maskBitmap;
    // Nothing is drawn until onMeasure has created the bitmap.
    if (bitmap != null) {
      canvas.drawBitmap(bitmap, 0F, 0F, this.overlayPaint);
    }

  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    // The bitmap is built only while none exists, so later measure passes keep the first size.
    if (this.maskBitmap == null) {
      this.maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Bitmap bitmap = this.maskBitmap;
      Intrinsics.checkNotNull(bitmap);
      Canvas canvas = new Canvas(bitmap);
      canvas.drawRect(0F, 0F, (float)width, (float)height, this.shadePaint);
      // CLEAR mode erases the shade inside the circle; its center sits centerOffset pixels above
      // the middle, e.g. (540, 710) for 1080 by 1920. Integer halving drops the odd pixel: a width
      // of 1081 gives 540.
      canvas.drawCircle((float)(width/2), (float)(height/2) - this.centerOffset, (float)this.cutOffRadius, this.clearPaint);
      // The border is drawn after the clearing, so it stays visible on the hole's edge.
      canvas.drawCircle(
        (float)(width / 2),
        (float)(height / 2) - this.centerOffset,
        (float)this.cutOffRadius,
        this.borderPaint
      );
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

  }

  // Bits of mask select the default for omitted arguments
  public GalleryMaskView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
  }

  public GalleryMaskView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Paints are configured once here; onMeasure uses them when it first builds the bitmap.
    this.shadePaint.setColor(-939524096);
    this.clearPaint.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.transparent));
    this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    this.borderPaint.setStyle(Paint.Style.STROKE);
    this.borderPaint.setAntiAlias(true);
    this.borderPaint.setStrokeWidth(4.0F);
    this.borderPaint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
  }


  public GalleryMaskView(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  public GalleryMaskView(Context context) {
    this(context, null, 0, 6, null);
  }
}
