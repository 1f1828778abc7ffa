/*
 * An image view whose picture is placed by one Matrix, which the user moves with a one-finger drag
 * and scales with a pinch clamped between minZoom and maxZoom. On the first measure at a new size,
 * while the zoom is still 1, the drawable is fitted and centered in the view. setFace then scales
 * and moves the matrix so that a face rectangle fills a circle of radius cutOffRadius around
 * viewCenter, which sits verticalOffset pixels above the view's middle. A touch that ends within 3
 * px of where it started counts as a click.
 */
package com.zenrania.headcreation.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenrania.headcreation.R;

import androidx.core.content.res.ResourcesCompat;

public class TouchImageView extends AppCompatImageView {
    /**
     * Radius in pixels, read from a dimension resource; setFace sizes the face to twice this
     * value.
     */
    public int cutOffRadius;
    public final float minZoom;
    public Context context;
    /**
     * Product of all pinch factors; onMeasure only refits the image while this is exactly 1.
     */
    private float currentZoom;
    private PointF viewCenter;

    public boolean zoomEnabled;
    public float maxZoom;

    public ScaleGestureDetector scaleDetector;
    private Paint circularPaint;
    private Paint viewportOverlayPaint;

    private final int modeNone;
    private final int modeDrag;

    /**
     * 0 means idle, 1 means dragging, and 2, set by onScaleBegin, means pinching. Only 1 lets
     * ACTION_MOVE translate the image.
     */
    public int touchMode;
    public final PointF lastTouch;
    public final PointF downPoint;

    private final int clickSlop;
    /**
     * Size of the fitted image in view pixels, set in onMeasure and read by onScale.
     */
    public float displayWidth, displayHeight;

    public Matrix imageMatrix;
    public int viewWidth, viewHeight, prevWidth, prevHeight;
    public float[] matrixValues;

    private final float verticalOffset;
    private float fitScale;

    public void setMaxEyeDistance(float maxDistance) {}

    public void setMaxZoom(float maxFactor) {
        maxZoom = maxFactor;
    }

    /**
     * The paints are created before the color setters use them. The touch listener routes every
     * event to handleTouch.
     */
    public final void init(Context context) {
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new TouchScaleListener());
        viewportOverlayPaint = new Paint();
        circularPaint = new Paint();
        viewCenter = new PointF();
        imageMatrix = new Matrix();
        matrixValues = new float[9];
        currentZoom = 1;
        cutOffRadius = (int)getResources().getDimension(R.dimen.cut_off_radius);
        setViewportOverlayColor(0xc8000000);
        setCircularColor(androidx.core.content.ContextCompat.getColor(context, R.color.transparent));
        Paint debugPaint = new Paint();
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setStrokeWidth(4);
        debugPaint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

        setImageMatrix(imageMatrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener((v, e)-> handleTouch(v,e));
    }

    /**
     * All three constructors set identical defaults and then call init, so a change to one must be
     * copied to the others.
     */
    public TouchImageView(Context context) {
        super(context);
        modeNone = 0; modeDrag = 1;
        touchMode = modeNone;
        lastTouch = new PointF(); downPoint = new PointF();
        minZoom = 0.3f; maxZoom = 3f; clickSlop = 3;
        currentZoom = 1f;
        zoomEnabled = false;
        verticalOffset = 250f;
        fitScale = 1f;
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        modeNone = 0; modeDrag = 1;
        touchMode = modeNone;
        lastTouch = new PointF(); downPoint = new PointF();
        minZoom = 0.3f; maxZoom = 3f; clickSlop = 3;
        currentZoom = 1f;
        zoomEnabled = false;
        verticalOffset = 250f;
        fitScale = 1f;
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        modeNone = 0; modeDrag = 1;
        touchMode = modeNone;
        lastTouch = new PointF(); downPoint = new PointF();
        minZoom = 0.3f; maxZoom = 3f; clickSlop = 3;
        currentZoom = 1f;
        zoomEnabled = false;
        verticalOffset = 250f;
        fitScale = 1f;
        init(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        viewCenter.x = viewWidth / 2f;
        // Recomputed on every measure, before the early return, so setFace always targets the
        // current size.
        viewCenter.y = viewHeight / 2f - verticalOffset;

        // Refitting happens only when the size changes to a non-zero value, so drags and zooms
        // survive repeated measures at the same size.
        if (prevWidth == viewWidth && prevHeight == viewHeight ||
                viewWidth == 0 || viewHeight == 0)
            return;

        prevHeight = viewHeight;
        prevWidth = viewWidth;

        Drawable drawable = getDrawable();
        // Fit-center example: a 1080x1920 view and a 2000x1500 drawable give scaleX 0.54, scaleY
        // 1.28 and scale 0.54. The image becomes 1080x810, with dx 0, dy 555 and displayHeight
        // 810.
        if (currentZoom == 1 && drawable != null &&
                drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            float scaleX = viewWidth / (float)width;
            float scaleY = viewHeight / (float)height;

            float scale = Math.min(scaleX, scaleY);
            fitScale = scale;
            imageMatrix.setScale(scale, scale);

            float imageHeight = viewHeight - height * scale;
            float imageWidth = viewWidth - width * scale;
            float dy = imageHeight/2;
            float dx = imageWidth/2;
            imageMatrix.postTranslate(dx, dy);

            displayWidth = viewWidth - dx * 2;
            displayHeight = viewHeight - dy * 2;

            setImageMatrix(imageMatrix);
        }

    }

    public void setFace(RectF faceRect) {
        RectF imageRect = new RectF();
        // faceRect is in drawable pixels, so it is mapped through the current matrix into view
        // pixels before sizing.
        imageMatrix.mapRect(imageRect, faceRect);
        float faceMax = Math.max(imageRect.width(), imageRect.height());
        // The face's longer side becomes the circle's diameter: a 100x80 face with cutOffRadius
        // 150 scales by 3.
        float scale = cutOffRadius * 2 / faceMax ;
        // postScale pivots on the origin, which moves the face, so its center is measured again
        // afterwards.
        imageMatrix.postScale(scale, scale);
        // This overwrites the caller's faceRect with the face's scaled position in view pixels.
        imageMatrix.mapRect(faceRect);
        float dy = viewCenter.y - faceRect.centerY();
        float dx = viewCenter.x - faceRect.centerX();
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }


    private void setViewportOverlayColor(int viewportOverlayColor) {
        viewportOverlayPaint.setColor(viewportOverlayColor);
    }

    private void setCircularColor(int circularColor) {
        circularPaint.setColor(circularColor);
        // CLEAR mode erases whatever this paint covers, whatever its color.
        circularPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private boolean handleTouch(View touchView, MotionEvent e) {
        // The scale detector sees each event first, so onScaleBegin can switch touchMode to 2
        // before the move case runs.
        scaleDetector.onTouchEvent(e);
        PointF currentTouch = new PointF(e.getX(), e.getY());

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(currentTouch);
                downPoint.set(lastTouch);
                touchMode = modeDrag;
                break;

            case MotionEvent.ACTION_MOVE:
                // dragging only
                if (touchMode == modeDrag) {
                    float dx = currentTouch.x - lastTouch.x;
                    float dy = currentTouch.y - lastTouch.y;
                    imageMatrix.postTranslate(dx, dy);
                    lastTouch.set(currentTouch.x, currentTouch.y);
                }
                break;

            case MotionEvent.ACTION_UP:
                touchMode = modeNone;
                int xDiff = (int) Math.abs(currentTouch.x - downPoint.x);
                int yDiff = (int) Math.abs(currentTouch.y - downPoint.y);
                // Movement must stay under 3 px on both axes: a touch down at (100,100) and up at
                // (102,101) counts as a click.
                if (xDiff < clickSlop && yDiff < clickSlop)
                    performClick();
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = modeNone;
                break;
        }

        // The matrix is reapplied after every event, and every event is consumed.
        setImageMatrix(imageMatrix);
        invalidate();
        return true;
    }

    private final class TouchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScale(ScaleGestureDetector s) {
            float scaleFactor = s.getScaleFactor();
            float originalScale = currentZoom;
            // Clamping rewrites scaleFactor so the matrix matches the clamped zoom. For example,
            // zoom 2.5 times 1.5 would be 3.75, so with maxZoom 3 the factor becomes 1.2.
            currentZoom *= scaleFactor;

            // Prevent zoom out or in beyond threshold
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                scaleFactor = maxZoom / originalScale;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                scaleFactor = minZoom / originalScale;
            }

            float scaleWidth = currentZoom * displayWidth;
            float scaleHeight = currentZoom * displayHeight;

            // If the zoomed image is no larger than the view in either direction, it scales about
            // the view center; otherwise it scales about the fingers' focus. For example, a
            // 1080x810 image at zoom 1.5 in a 1080x1920 view becomes 1620x1215, which still fits
            // the height, so the center is used.
            if (scaleWidth <= viewWidth || scaleHeight <= viewHeight) {
                imageMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
            } else
                imageMatrix.postScale(scaleFactor, scaleFactor, s.getFocusX(), s.getFocusY());

            return true;
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector e) {
            // zoom mode
            touchMode = 2;
            return true;
        }
    }
}
