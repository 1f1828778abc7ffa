/*
 * Draws the pressed-state background of one key as an overlay above the keyboard. The constructor
 * registers the view as the KeyTimer listener, so invalidateKey calls record the key to show. The
 * constructor also builds state drawables from the current theme and the key-border setting, and
 * refreshTheme rebuilds them later. onDraw moves the canvas to that key, passes the drawables to
 * the key's selectBackground, and hands the result to drawKey. setKeyboard supplies the size that
 * onMeasure reports.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.PrefsHelper;

/**
 * container for overlay
 */

public class MainKeyboardOverlayView extends View implements KeyTimer.Listener {

    private final String logTag = MainKeyboardOverlayView.class.getSimpleName();
    /**
     * Filled from the base drawable's padding each time it is rebuilt; drawKey grows the drawn
     * area by it on each side outside the scaled-to-fit case.
     */
    private final Rect padding = new Rect();
    private final int extraPadding = 0;
    /**
     * Fixed at construction, so refreshTheme rebuilds within the same branch and cannot switch
     * between the two sets of drawables.
     */
    private final boolean useAltLayout;
    /**
     * The only key this overlay draws; each invalidateKey replaces it, and while it is null onDraw
     * draws nothing.
     */
    private Key currentKey = null;
    private Drawable baseDrawable;
    private StateListDrawable pressedDrawable, borderDrawable, spaceDrawable;
    private Keyboard keyboard;
    /** The key-border choice the drawables were last built for; KeyboardController hands it to the keys' view. */
    boolean keyBorderEnabled;


    public MainKeyboardOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mainKeyboardViewStyle);
    }

    public MainKeyboardOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registers this view as KeyTimer's listener, which is how invalidateKey is reached with
        // the key to paint.
        KeyTimer.setListener(this);
        BobbleApp.getInstance().getBobblePrefs();
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // The stored preference is the default; a non-null border flag in the theme settings
        // replaces it.
        keyBorderEnabled = PrefsHelper.getBooleanPref("keyBorderEnabled");

        currentKey = null;

        if (theme != null && theme.getSettings() != null && theme.getSettings().getKeyboardKeyBorder() != null) {
            keyBorderEnabled = theme.getSettings().getKeyboardKeyBorder();
        }

        useAltLayout = KeyboardPrefs.getInstance().isEnabled();

        // Order matters in both branches: in this one, spaceDrawable is the very object returned
        // for borderDrawable, so it must be read after createKeyBorder; in the other,
        // createSpaceKeyBackground may return baseDrawable itself, so that must already be built.
        if (useAltLayout) {
            baseDrawable = createKeyBackground(theme);
            baseDrawable.getPadding(padding);

            pressedDrawable = createSimpleKeyDrawable(theme);
            borderDrawable = createKeyBorder(theme, keyBorderEnabled);
            spaceDrawable = getBorderDrawable();
        } else {
            baseDrawable = createDefaultBackground(theme);
            baseDrawable.getPadding(padding);

            pressedDrawable = createAltKeyDrawable(theme);
            borderDrawable = createKeyBorderAlt(theme, keyBorderEnabled);
            spaceDrawable = createSpaceKeyBackground(theme, keyBorderEnabled);
        }
    }

    /**
     * Builds a state list whose state_empty entry is the theme background colour, followed by a
     * translucent rounded pressed shape: dark on light themes, light otherwise. With a null theme
     * only the pressed entry exists and the light shape is used. Color.parseColor throws
     * IllegalArgumentException if the theme's colour string cannot be parsed.
     */
    private StateListDrawable createKeyBackground(Theme theme) {
        StateListDrawable sd = new StateListDrawable();

        if (theme != null) {
            sd.addState(new int[]{android.R.attr.state_empty}, new
                    ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor())));
        }

        GradientDrawable shape;

        // Pressed
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(KeyboardView.keyCornerRadius);

        if (theme != null && theme.isLightTheme()) {  // Default light theme becomes dark color
            shape.setColor(Color.parseColor("#4D000000"));
            sd.addState(new int[]{android.R.attr.state_pressed}, shape);
        } else {
            shape.setColor(Color.parseColor("#4DFFFFFF"));
            sd.addState(new int[]{android.R.attr.state_pressed}, shape);
        }

        return sd;
    }

    /**
     * Holds only a pressed entry, a rounded translucent rectangle whose tint follows the theme's
     * lightness, with no background colour underneath.
     */
    private StateListDrawable createSimpleKeyDrawable(Theme theme) {
        StateListDrawable sd = new StateListDrawable();
        GradientDrawable shape;

        // Pressed
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(KeyboardView.keyCornerRadius);

        if (theme != null && theme.isLightTheme()) {  // Default light theme becomes dark color
            shape.setColor(Color.parseColor("#4D000000"));
            sd.addState(new int[]{android.R.attr.state_pressed}, shape);
        } else {
            shape.setColor(Color.parseColor("#4DFFFFFF"));
            sd.addState(new int[]{android.R.attr.state_pressed}, shape);
        }

        return sd;
    }

    private StateListDrawable createAltKeyDrawable(Theme theme) {
        StateListDrawable sd = new StateListDrawable();
        GradientDrawable shape;

        // Pressed
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(KeyboardView.keyCornerRadius);

        if (theme != null && theme.isLightTheme()) {  // Default light theme becomes dark color
            shape.setColor(Color.parseColor("#4D000000"));
            sd.addState(new int[]{android.R.attr.state_pressed}, shape);
        } else {
            shape.setColor(Color.parseColor("#4DFFFFFF"));
            sd.addState(new int[]{android.R.attr.state_pressed}, shape);
        }

        return sd;
    }

    /**
     * Only the latest key is kept; the whole view is invalidated, and onDraw repaints just that
     * key.
     */
    @Override
    public void invalidateKey(Key key) {
        DebugLog.logError(logTag, "invalidate key");
        currentKey = key;
        invalidate();
    }

    /**
     * Each call returns a new proxy whose callbacks do nothing and whose isTimerActive always
     * reports false.
     */
    public KeyTimer.TimerProxy getDummyTimerProxy() {
        return new KeyTimer.TimerProxy() {
            @Override
            public void onTimerStarted(KeyTimer timer) {
            }

            @Override
            public void onTimerTick(KeyTimer timer, int duration) {
            }

            @Override
            public void onTimerExpired(KeyTimer timer) {
            }

            @Override
            public void onTimerStopped(KeyTimer timer) {
            }

            @Override
            public void onTimerCancelled(KeyTimer timer) {

            }

            @Override
            public void onTimerUpdate(KeyTimer timer, int keyCode, int duration) {

            }

            @Override
            public boolean isTimerActive() {
                return false;
            }

            @Override
            public void onKeyChanged(Key key) {

            }

            @Override
            public void onInputEnded() {

            }

            @Override
            public void onInputFinished() {

            }
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentKey == null) {
            return;
        }

        // Key coordinates are relative to the keyboard, so the view's own padding is added to line
        // them up with the keys drawn beneath.
        int keyX = currentKey.getX() + getPaddingLeft();
        int keyY = currentKey.getY() + getPaddingTop();

        canvas.translate(keyX, keyY);
        Drawable d;
        // In the alternate layout the border drawable goes in the third slot of selectBackground;
        // otherwise the base drawable is passed again in that slot.
        if (useAltLayout) {
            d = currentKey.selectBackground(baseDrawable, pressedDrawable, borderDrawable, spaceDrawable, useAltLayout);
        } else {
            d = currentKey.selectBackground(baseDrawable, pressedDrawable, baseDrawable, spaceDrawable, useAltLayout);
        }
        if (null != d) {
            drawKey(canvas, d, BobbleKeyboard.enterKeyExpandhack);
        }
        // Reverses the translation by hand instead of saving and restoring the canvas, so every
        // path after the translate must reach this line.
        canvas.translate(-keyX, -keyY);
    }

    @Override
    public void onInputStarted() {

    }

    @Override
    public void onKeyPressed(Key key) {

    }

    @Override
    public void onKeyReleased(Key key) {

    }

    @Override
    public void onTimerStarted(KeyTimer timer) {

    }

    @Override
    public void onTimerToggled(KeyTimer timer, boolean started) {

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a keyboard is set the view falls back to the default View measuring; after that it
        // is exactly the keyboard's occupied area plus padding, whatever the measure specs say.
        if (null == keyboard) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = keyboard.occupiedWidth + getPaddingLeft() + getPaddingRight();
        int height = keyboard.occupiedHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        // Requests a new layout so onMeasure can pick up the new keyboard's occupied size.
        requestLayout();
    }

    private StateListDrawable createDefaultBackground(Theme theme) {
        StateListDrawable sd = new StateListDrawable();

        if (theme != null) {
            sd.addState(new int[]{android.R.attr.state_empty}, new
                    ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor())));
        }

        GradientDrawable shape;

        // Pressed
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(KeyboardView.keyCornerRadius);

        if (theme != null && theme.isLightTheme()) {  // Default light theme becomes dark color
            shape.setColor(Color.parseColor("#4D000000"));
            sd.addState(new int[]{android.R.attr.state_pressed}, shape);
        } else {
            shape.setColor(Color.parseColor("#4DFFFFFF"));
            sd.addState(new int[]{android.R.attr.state_pressed}, shape);
        }

        return sd;
    }

    /**
     * When borders are on and a base drawable exists, the same base object is returned and shared,
     * so bounds set on one in drawKey also apply to the other. Otherwise it builds a pressed-only
     * state list. With borders, this is a rounded translucent shape; without borders, it layers a
     * transparent rounded rectangle under the spacebar-pressed resource for the light or dark
     * theme.
     */
    private StateListDrawable createSpaceKeyBackground(Theme theme, boolean keyBorderEnabled) {
        DebugLog.logError("KeyboardLayoutXYZ", logTag + "setSpaceKeyBackground");
        if (keyBorderEnabled && baseDrawable != null) {
            DebugLog.logError("KeyboardLayoutXYZ", logTag + "setSpaceKeyBackground if");
            return (StateListDrawable) baseDrawable;
        } else {
            DebugLog.logError("KeyboardLayoutXYZ", logTag + "setSpaceKeyBackground else");
        }

        StateListDrawable sd = new StateListDrawable();
        GradientDrawable shape;
        GradientDrawable background;

        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(KeyboardView.keyCornerRadius);

        // transparent background for rounded corners
        background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.parseColor("#00000000"));
        background.setCornerRadius(KeyboardView.keyCornerRadius);

        if (theme != null && theme.isLightTheme()) {  // Default light theme becomes dark color
            if (keyBorderEnabled) {
                shape.setColor(Color.parseColor("#4D000000"));
                sd.addState(new int[]{android.R.attr.state_pressed}, shape);
                DebugLog.logError("KeyboardLayoutXYZ", logTag + "setSpaceKeyBackground light wide");
            } else {
                Drawable d[] = {background, getResources().getDrawable(R.drawable.btn_keyboard_spacebar_pressed)};
                LayerDrawable ld = new LayerDrawable(d);
                ld.setLayerInset(0, 0, 0, 0, 0);
                // Insets only the resource layer, top and bottom by spaceBarPressedInset, so the
                // pressed highlight is shorter than the key while the transparent layer keeps the
                // full rounded bounds.
                ld.setLayerInset(1, 0, KeyboardView.spaceBarPressedInset, 0, KeyboardView.spaceBarPressedInset);
                sd.addState(new int[]{android.R.attr.state_pressed}, ld);
                DebugLog.logError("KeyboardLayoutXYZ", logTag + "setSpaceKeyBackground light narrow");
            }
        } else {
            if (keyBorderEnabled) {
                shape.setColor(Color.parseColor("#4DFFFFFF"));
                sd.addState(new int[]{android.R.attr.state_pressed}, shape);
                DebugLog.logError("KeyboardLayoutXYZ", logTag + "setSpaceKeyBackground dark wide");
            } else {
                Drawable d[] = {background, getResources().getDrawable(R.drawable.dark_btn_keyboard_spacebar_pressed)};
                LayerDrawable ld = new LayerDrawable(d);
                ld.setLayerInset(0, 0, 0, 0, 0);
                ld.setLayerInset(1, 0, KeyboardView.spaceBarPressedInset, 0, KeyboardView.spaceBarPressedInset);
                sd.addState(new int[]{android.R.attr.state_pressed}, ld);
                DebugLog.logError("KeyboardLayoutXYZ", logTag + "setSpaceKeyBackground dark narrow");
            }
        }
        return sd;
    }

    /**
     * Corner radius depends on the border choice: with borders it is keyCornerRadius; without them
     * it is half this view's height, for example 100 for a 200-pixel-tall view. Before layout
     * getHeight returns 0, so a call from the constructor gets roundedKeyCornerRadius instead.
     */
    private StateListDrawable createKeyBorder(Theme theme, boolean keyBorderEnabled) {
        StateListDrawable sd = new StateListDrawable();

        if (theme != null) {
            sd.addState(new int[]{android.R.attr.state_empty}, new
                    ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor())));
        }

        GradientDrawable shape;

        // Pressed
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if (keyBorderEnabled) {
            shape.setCornerRadius(KeyboardView.keyCornerRadius);
        } else {
            if(getHeight()>0){
                shape.setCornerRadius(getHeight() / 2.0F);
            }else {
                shape.setCornerRadius(KeyboardView.roundedKeyCornerRadius);
            }
        }

        if (theme != null && theme.isLightTheme()) {  // Default light theme becomes dark color
            shape.setColor(Color.parseColor("#4D000000"));
            sd.addState(new int[]{android.R.attr.state_pressed}, shape);
        } else {
            shape.setColor(Color.parseColor("#4DFFFFFF"));
            sd.addState(new int[]{android.R.attr.state_pressed}, shape);
        }

        return sd;
    }

    /**
     * Builds the same state list as createKeyBorder, with the same corner-radius rule and the same
     * theme-dependent pressed tint.
     */
    private StateListDrawable createKeyBorderAlt(Theme theme, boolean keyBorderEnabled) {
        StateListDrawable sd = new StateListDrawable();

        if (theme != null) {
            sd.addState(new int[]{android.R.attr.state_empty}, new
                    ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor())));
        }

        GradientDrawable shape;

        // Pressed
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if (keyBorderEnabled) {
            shape.setCornerRadius(KeyboardView.keyCornerRadius);
        } else {
            if(getHeight()>0){
                shape.setCornerRadius(getHeight() / 2.0F);
            }else {
                shape.setCornerRadius(KeyboardView.roundedKeyCornerRadius);
            }
        }

        if (theme != null && theme.isLightTheme()) {  // Default light theme becomes dark color
            shape.setColor(Color.parseColor("#4D000000"));
            sd.addState(new int[]{android.R.attr.state_pressed}, shape);
        } else {
            shape.setColor(Color.parseColor("#4DFFFFFF"));
            sd.addState(new int[]{android.R.attr.state_pressed}, shape);
        }

        return sd;
    }

    /**
     * Sizes and places the drawable relative to the key origin the caller has already translated
     * to. For a key with code 0 that is not a spacer, and only when the flag is set, the drawable
     * keeps its aspect ratio and is centred. For example, a 100×50 key with a 40×40 drawable gives
     * ratio min(2.5, 1.25) = 1.25, a 50×50 image and dx = 25, dy = 0. Every other key is padded
     * outward: with 4 pixels of padding on each side, 100×50 becomes 108×58 drawn from (-4, -4).
     */
    public void drawKey(Canvas canvas, Drawable callout, boolean enterKeyExpandhack) {
        int bgWidth, bgHeight;
        int dx, dy;

        int keyWidth = currentKey.getWidth();
        int keyHeight = currentKey.getHeight();

        if (currentKey.hasCode(0) && !currentKey.isSpacer() && enterKeyExpandhack) {
            int intrinsicWidth = callout.getIntrinsicWidth();
            int intrinsicHeight = callout.getIntrinsicHeight();
            // Drawables with no intrinsic size (-1) fill the key.
            if (intrinsicWidth <= 0) {
                intrinsicWidth = keyWidth;
            }
            if (intrinsicHeight <= 0) {
                intrinsicHeight = keyHeight;
            }
            float ratio = Math.min((float) keyWidth / intrinsicWidth, (float) keyHeight / intrinsicHeight);
            bgWidth = (int) (intrinsicWidth * ratio);
            bgHeight = (int) (intrinsicHeight * ratio);
            dx = (keyWidth - bgWidth) / 2;
            dy = (keyHeight - bgHeight) / 2;
        } else {
            bgWidth = keyWidth + padding.left + padding.right;
            bgHeight = keyHeight + padding.top + padding.bottom;
            dx = -padding.left;
            dy = -padding.top;
        }

        Rect bounds = callout.getBounds();
        // Bounds always start at 0,0, so right and bottom equal the current width and height;
        // setBounds is called only when the size actually changes.
        if (bgWidth != bounds.right || bgHeight != bounds.bottom) {
            callout.setBounds(0, 0, bgWidth, bgHeight);
        }

        canvas.translate(dx, dy);
        callout.draw(canvas);
        canvas.translate(-dx, -dy);
    }

    private StateListDrawable getBorderDrawable() {
        return borderDrawable;
    }

    /**
     * Repeats the constructor's setup: border flag from the preference and then the theme, then
     * the drawables in the same dependent order. The SharedPreferences argument is not read.
     */
    public void refreshTheme(SharedPreferences sp) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        keyBorderEnabled = PrefsHelper.getBooleanPref("keyBorderEnabled");

        if (theme != null && theme.getSettings() != null && theme.getSettings().getKeyboardKeyBorder() != null) {
            keyBorderEnabled = theme.getSettings().getKeyboardKeyBorder();
        }

        if (useAltLayout) {
            baseDrawable = createKeyBackground(theme);
            baseDrawable.getPadding(padding);

            pressedDrawable = createSimpleKeyDrawable(theme);
            borderDrawable = createKeyBorder(theme, keyBorderEnabled);
            spaceDrawable = getBorderDrawable();
        } else {
            baseDrawable = createDefaultBackground(theme);
            baseDrawable.getPadding(padding);

            pressedDrawable = createAltKeyDrawable(theme);
            borderDrawable = createKeyBorderAlt(theme, keyBorderEnabled);
            spaceDrawable = createSpaceKeyBackground(theme, keyBorderEnabled);
        }
    }
}
