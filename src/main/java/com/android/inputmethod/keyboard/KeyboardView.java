/*
 * Measures itself to the keyboard's occupied size plus padding and paints every non-spacer key in
 * turn. Each key gets a rounded background, a centred label and a small hint taken from the first
 * long-press character. The view's colours, border flag and keyboard live in instance fields. Each
 * setter calls invalidate, so a change shows on the next draw. The corner radii and space bar
 * inset are static and shared, so every view built sets them for all views.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quadarix.bobbleapp.R;

/**
 * Draws a keyboard: rounded key backgrounds (functional keys and pressed keys in their own colours;
 * with key borders off only pressed keys have one) with the label centred and the first long-press
 * character as a small hint. Plain colours until applyColors gives the theme's; a view background,
 * when set, takes the place of the keyboard colour.
 */
public class KeyboardView extends View {
    /** Key corner radii and the inset of the pressed space bar, shared with the overlay view. */
    public static float keyCornerRadius;
    public static float roundedKeyCornerRadius;
    public static int spaceBarPressedInset;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF keyRect = new RectF();
    private int keyboardBackgroundColor = Color.rgb(0x26, 0x32, 0x38);
    private int keyBackgroundColor = Color.rgb(0x45, 0x5a, 0x64);
    private int functionalKeyBackgroundColor = Color.rgb(0x37, 0x47, 0x4f);
    private int pressedKeyBackgroundColor = Color.rgb(0x60, 0x7d, 0x8b);
    private Keyboard keyboard;
    private boolean keyBorderEnabled = true;

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = context.getResources();
        // Every constructor overwrites these static fields from resources, so all views and the
        // overlay use whatever the most recently built view loaded.
        keyCornerRadius = res.getDimension(R.dimen.key_corner_radius);
        roundedKeyCornerRadius = res.getDimension(R.dimen.rounded_key_corner_radius);
        spaceBarPressedInset = res.getDimensionPixelSize(R.dimen.space_bar_pressed_inset);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(res.getDimension(R.dimen.key_label_text_size));
        labelPaint.setColor(Color.WHITE);
        hintPaint.setTextAlign(Paint.Align.RIGHT);
        hintPaint.setTextSize(res.getDimension(R.dimen.key_hint_text_size));
        hintPaint.setColor(Color.LTGRAY);
    }

    /** The theme's colours; the pressed colour is the key colour lightened. */
    public void applyColors(int keyboardBackground, int keyBackground, int functionalKeyBackground, int keyText) {
        keyboardBackgroundColor = keyboardBackground;
        keyBackgroundColor = keyBackground;
        functionalKeyBackgroundColor = functionalKeyBackground;
        // Pressed keys are 30% of the way to white, e.g. a red channel of 0x45 (69) becomes 69*0.7
        // + 255*0.3 = 124.8, truncated to 124.
        pressedKeyBackgroundColor = blend(keyBackground, Color.WHITE, 0.3f);
        labelPaint.setColor(keyText);
        // The hint is the text colour pulled 40% toward the key colour, so it reads fainter than
        // the label.
        hintPaint.setColor(blend(keyText, keyBackground, 0.4f));
        invalidate();
    }

    /**
     * Linear mix per channel: ratio 0 gives from, ratio 1 gives to. Alpha always comes from the
     * first colour, and the int cast truncates rather than rounds.
     */
    private static int blend(int from, int to, float ratio) {
        float keep = 1f - ratio;
        return Color.argb(Color.alpha(from),
                (int) (Color.red(from) * keep + Color.red(to) * ratio),
                (int) (Color.green(from) * keep + Color.green(to) * ratio),
                (int) (Color.blue(from) * keep + Color.blue(to) * ratio));
    }

    public void setKeyBorderEnabled(boolean keyBorderEnabled) {
        this.keyBorderEnabled = keyBorderEnabled;
        invalidate();
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        requestLayout();
        invalidate();
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    /** Redraws one key (all keys when key is null). */
    public void invalidateKey(Key key) {
        if (key == null) {
            invalidate();
            return;
        }
        // Key coordinates are relative to the keyboard, so padding is added exactly as drawKey
        // does, keeping the dirty rectangle on the drawn key.
        int left = key.getX() + getPaddingLeft();
        int top = key.getY() + getPaddingTop();
        invalidate(left, top, left + key.getWidth(), top + key.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The measure specs are ignored once a keyboard is set; the size comes only from the
        // keyboard and padding.
        setMeasuredDimension(keyboard.occupiedWidth + getPaddingLeft() + getPaddingRight(),
                keyboard.occupiedHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A background (an image theme's picture) shows behind the keys in place of the colour.
        if (getBackground() == null) {
            canvas.drawColor(keyboardBackgroundColor);
        }
        // The background is still painted when no keyboard is set, so an empty view shows the
        // keyboard colour or image.
        if (keyboard == null) {
            return;
        }
        for (Key key : keyboard.getKeys()) {
            if (!key.isSpacer()) {
                drawKey(canvas, key);
            }
        }
    }

    private void drawKey(Canvas canvas, Key key) {
        float left = key.getX() + getPaddingLeft();
        float top = key.getY() + getPaddingTop();
        keyRect.set(left, top, left + key.getWidth(), top + key.getHeight());
        // Pressed wins over functional, so a pressed functional key uses the pressed colour.
        backgroundPaint.setColor(key.isPressed() ? pressedKeyBackgroundColor
                : key.isFunctional() ? functionalKeyBackgroundColor : keyBackgroundColor);
        // With borders off, unpressed keys draw no background, and the keyboard colour or image
        // shows through behind their labels.
        if (keyBorderEnabled || key.isPressed()) {
            canvas.drawRoundRect(keyRect, keyCornerRadius, keyCornerRadius, backgroundPaint);
        }
        String label = key.getLabel();
        if (label != null) {
            // Centres the glyph box vertically. For ascent -30 and descent 8, the offset is (8 -
            // 30) / 2 = -11, so the baseline sits 11 px below the key's centre.
            float baseline = keyRect.centerY() - (labelPaint.descent() + labelPaint.ascent()) / 2;
            canvas.drawText(label, keyRect.centerX(), baseline, labelPaint);
        }
        String moreKeys = key.getMoreKeys();
        if (moreKeys != null && !moreKeys.isEmpty()) {
            // codePointAt keeps a surrogate pair whole, so a supplementary character shows as one
            // hint. Only the first code point is used.
            String hint = new String(Character.toChars(moreKeys.codePointAt(0)));
            // Right-aligned and inset by the corner radius so it clears the rounded corner.
            // Subtracting the negative ascent puts the glyph's top at the key's top edge.
            canvas.drawText(hint, keyRect.right - keyCornerRadius, keyRect.top - hintPaint.ascent(), hintPaint);
        }
    }
}
