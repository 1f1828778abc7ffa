/*
 * Draws a circular progress ring on top of the base circles. After the parent has drawn its
 * circles, it draws a full translucent track and then a clockwise arc that starts at 12 o'clock
 * and sweeps progress/maxProgress of 360 degrees. Once progress reaches maxProgress, every render
 * reports a non-error finish to the listener. VoiceRippleView's isActive guard lets only the first
 * of those reports recolour the view and notify.
 */
package com.quadarix.bobbleapp.speechToTextIme.rippleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ArcRippleRenderer extends CircleRippleRenderer {
    private RectF arcRect;
    private Paint backgroundPaint;
    /**
     * Set by VoiceRippleView.setRenderer. It must be set before progress reaches maxProgress,
     * because render calls it directly at that point.
     */
    private StateListener listener;
    private double maxProgress;
    private Paint progressPaint;
    private double progress;
    private int strokeWidth;

    public interface StateListener {
        void onRecordingFinished(boolean isError);
    }

    /**
     * A grey track and a white progress arc of the given stroke width (px); progress runs from 0
     * to maxProgress.
     */
    public ArcRippleRenderer(int strokeWidth, double maxProgress) {
        this.strokeWidth = strokeWidth;
        this.maxProgress = maxProgress;
        this.arcRect = new RectF();
        this.backgroundPaint = newStrokePaint(strokeWidth, 0x40000000);
        this.progressPaint = newStrokePaint(strokeWidth, 0xFFFFFFFF);
    }

    private static Paint newStrokePaint(int strokeWidth, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        return paint;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * Does not trigger a redraw, so the new sweep appears only on the next render call.
     */
    public void setProgress(double progress) {
        this.progress = progress;
    }

    @Override // com.quadarix.bobbleapp.speechToTextIme.rippleview.CircleRippleRenderer
    public void setButtonColor(int buttonColor) {
        super.setButtonColor(buttonColor);
    }

    @Override // com.quadarix.bobbleapp.speechToTextIme.rippleview.CircleRippleRenderer, com.quadarix.bobbleapp.speechToTextIme.rippleview.MeshRenderer
    public void render(Canvas canvas, int x, int y, int buttonRadius, int rippleRadius, int rippleBackgroundRadius) {
        super.render(canvas, x, y, buttonRadius, rippleRadius, rippleBackgroundRadius);
        // Insets the arc bounds by half the stroke so the stroke's outer edge meets the button
        // edge. With x=100, buttonRadius=50 and stroke 8, left is 54 and right is 146, and the 4
        // px half-stroke reaches back out to 50 and 150. An odd stroke of 5 insets by 2 because of
        // integer division.
        this.arcRect.set((float) ((x - buttonRadius) + (this.strokeWidth / 2)), (float) ((y - buttonRadius) + (this.strokeWidth / 2)), (float) ((x + buttonRadius) - (this.strokeWidth / 2)), (float) ((y + buttonRadius) - (this.strokeWidth / 2)));
        canvas.drawArc(this.arcRect, -90.0f, 360.0f, false, this.backgroundPaint);
        // With progress 30 of 120, the sweep is 0.25 × 360 = 90 degrees, a quarter ring from 12 to
        // 3 o'clock.
        canvas.drawArc(this.arcRect, -90.0f, (float) ((this.progress / this.maxProgress) * 360.0d), false, this.progressPaint);
        // Uses >= so a progress past maxProgress also counts as finished, and the report repeats
        // on each later frame.
        if (this.progress >= this.maxProgress) {
            this.listener.onRecordingFinished(false);
        }
    }

    @Override // com.quadarix.bobbleapp.speechToTextIme.rippleview.CircleRippleRenderer, com.quadarix.bobbleapp.speechToTextIme.rippleview.MeshRenderer
    public void setRippleColor(int rippleColor) {
        super.setRippleColor(rippleColor);
    }
}
