/*
 * Paints three concentric filled, anti-aliased circles at one centre: ripple, background ripple,
 * then button. setButtonColor colours the button. setRippleColor colours the ripple and derives
 * the background colour from it.
 */
package com.quadarix.bobbleapp.speechToTextIme.rippleview;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quadarix.bobbleapp.util.DebugLog;

public class CircleRippleRenderer extends MeshRenderer {
    private Paint buttonPaint;

    private Paint ripplePaint;
    private Paint rippleBackgroundPaint;

    public CircleRippleRenderer() {
        this.buttonPaint = newFillPaint();
        this.ripplePaint = newFillPaint();
        this.rippleBackgroundPaint = newFillPaint();
    }

    private static Paint newFillPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    @Override
    public void render(Canvas canvas, int x, int y, int buttonRadius, int rippleRadius, int rippleBackgroundRadius) {
        super.render(canvas, x, y, buttonRadius, rippleRadius, rippleBackgroundRadius);
        // Each later circle covers the part of an earlier one it overlaps, so a ripple shows only
        // as a ring beyond the radii drawn after it.
        canvas.drawCircle(x, y, rippleRadius, ripplePaint);
        canvas.drawCircle(x, y, rippleBackgroundRadius, rippleBackgroundPaint);
        canvas.drawCircle(x, y, buttonRadius, buttonPaint);
        // Logs every frame at error level through DebugLog, including all radii and paints.
        DebugLog.logError("VoiceRippleView", "CircleRippleRenderer render, x : " + x + " y : " + y + " buttonRadius : " + buttonRadius + " rippleRadius : " + rippleRadius + " rippleBackgroundRadius : " + rippleBackgroundRadius + " ripplePaint : " + ripplePaint + " rippleBackgroundPaint : " + rippleBackgroundPaint + " buttonPaint : " + buttonPaint);
    }

    @Override // com.quadarix.bobbleapp.speechToTextIme.rippleview.MeshRenderer
    public void setButtonColor(int buttonColor) {
        this.buttonPaint.setColor(buttonColor);
    }

    @Override // com.quadarix.bobbleapp.speechToTextIme.rippleview.MeshRenderer
    public void setRippleColor(int rippleColor) {
        this.ripplePaint.setColor(rippleColor);
        // Keeps the RGB bits and forces alpha to 0x40, so 0xFF2196F3 becomes 0x402196F3.
        if (rippleColor != 0) {
            // Same color with a quarter alpha for the background ripple
            this.rippleBackgroundPaint.setColor((rippleColor & 0xffffff) | 0x40000000);
        } else {
            // Transparent (0) stays 0. Without this branch, masking would turn it into 0x40000000,
            // a translucent black background circle.
            this.rippleBackgroundPaint.setColor(rippleColor);
        }
    }
}
