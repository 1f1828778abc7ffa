/*
 * An EditText that turns a completed back-key press, caught before the input method sees it, into
 * a callback on a weakly held listener. A touch-down on its left or right compound drawable
 * triggers the same callback. setCompoundDrawables records those drawables so onTouchEvent can
 * hit-test them. Every path ends in notifyBackPressed, which does nothing when no listener is set
 * or it has been collected.
 */
package com.quadarix.bobbleapp.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.quadarix.bobbleapp.util.DebugLog;

import java.lang.ref.WeakReference;

public class KeyEventListenerEditText extends EditText {
    public interface BackPressListener{
        void onBackPressed2();
    }
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    /**
     * Held weakly so this view does not keep the listener alive; once the listener is collected,
     * callbacks are dropped silently.
     */
    private WeakReference<BackPressListener> listener;

    public KeyEventListenerEditText(Context context) {
        super(context);
    }

    public KeyEventListenerEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setListener(BackPressListener listener) {
        this.listener = new WeakReference<BackPressListener>(listener);
    }

    private void notifyBackPressed(){
        if(listener != null && listener.get() != null){
            listener.get().onBackPressed2();
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        DebugLog.logError("KeyEventListenerEditText", "dispatchKeyEventPreIme(" + event + ")");
        // Only back keys are handled here; every other key, and any back event when there is no
        // dispatcher state, falls through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                // The first DOWN, with repeat count 0, starts tracking and is consumed so the
                // input method does not act on it first; the matching UP fires the callback only
                // if it was tracked and not cancelled.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled() && state.isTracking(event)) {
                    notifyBackPressed();
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN && leftDrawable != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // The drawable's bounds are compared directly with the touch coordinates relative to
            // this view.
            if (leftDrawable.getBounds().contains(x, y)) {
                notifyBackPressed();
            }
        }

        if(event.getAction() == MotionEvent.ACTION_DOWN && rightDrawable != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Example: width 400 and right padding 10 give rightEdge 390; a 40-wide drawable then
            // hits for x from 350 to 390 at any y from 0 to the view height.
            int rightEdge = getWidth() - getPaddingRight();
            if (x >= rightEdge - rightDrawable.getBounds().width() && x <= rightEdge
                    && y >= 0 && y <= getHeight()) {
                notifyBackPressed();
            }
        }
        // The touch always reaches super as well, so normal cursor and focus handling still
        // happens.
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Only non-null arguments replace the stored drawables; passing null leaves the earlier
        // drawable in place for hit-testing.
        if(left != null) leftDrawable = left;
        if(right != null)rightDrawable = right;
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
