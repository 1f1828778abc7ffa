/*
 * Base for the view's renderers: the colour setters are abstract, and render draws nothing, so
 * subclasses can always call super.render.
 */
package com.quadarix.bobbleapp.speechToTextIme.rippleview;

import android.graphics.Canvas;

public abstract class MeshRenderer {
    public abstract void setButtonColor(int color);

    public abstract void setRippleColor(int color);

    public void render(Canvas canvas, int x, int y, int buttonRadius, int rippleRadius, int rippleBackgroundRadius) {
    }
}
