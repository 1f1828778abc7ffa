/*
 * Shows a centre label with an icon in the keyboard top bar. The label announces safe mode when
 * the field is a password field or the state is incognito. setState goes through
 * applySafeModeState, which calls updateSafeMode to set the text, visibility and a layout rule on
 * the container, and then applies the secure-text colour and end gravity. setText instead shows
 * any given text centred, coloured from ThemeManager's current theme. Both paths change one
 * RelativeLayout.LayoutParams object taken from the container in init, so a rule added by one call
 * stays until something removes it.
 */
package com.quadarix.bobbleapp.topbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.inputmethod.indic.InputState;
import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.util.Utils2;

public class CenterStripView extends LinearLayout {

    private AppCompatImageView iconView;
    private TextView textView;
    private LinearLayout container;
    /**
     * Params object of the container, shared by setText and updateSafeMode. Rules are added to it,
     * not replaced, and only setText removes ALIGN_PARENT_RIGHT.
     */
    private RelativeLayout.LayoutParams textLayoutParams;
    /**
     * Read once from a boolean resource in init. It picks centring over right alignment for the
     * safe-mode text.
     */
    private boolean centerAlignSecureText;

    public CenterStripView(Context context) {
        super(context);
        init(context, null);
    }

    public CenterStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CenterStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Applies the safe mode state and the secure text colour.
     */
    private void applySafeModeState(String containerApp, String languageCode, InputState keyboardState, boolean darkTheme) {
        // updateSafeMode has already set the text, layout rule and visibility. The two lines below
        // set visibility again from the flag it returns, which gives the same result.
        boolean inSafeMode = updateSafeMode(containerApp, languageCode, keyboardState);
        textView.setVisibility(inSafeMode ? VISIBLE : GONE);
        iconView.setVisibility(inSafeMode ? VISIBLE : GONE);
        // A dark theme gets the dark secure-text colour, a light theme the light one.
        int textColorId = darkTheme ? R.color.secureTextColorDark : R.color.secureTextColorLight;
        textView.setTextColor(getResources().getColor(textColorId));
        // END gravity is applied in both modes, even while the text is hidden.
        textView.setGravity(Gravity.END);
    }

    /**
     * Public entry point that hands the same arguments on, so one call applies both the safe-mode
     * check and the secure colour.
     */
    public void setState(String containerApp, String languageCode, InputState keyboardState, boolean darkTheme) {
        applySafeModeState(containerApp, languageCode, keyboardState, darkTheme);
    }

    public void setText(String text, boolean darkTheme) {
        textView.setText(text);
        // The text is set first either way; only its visibility depends on Utils2.isPresent.
        textView.setVisibility(Utils2.isPresent(text) ? View.VISIBLE : View.GONE);
        // Forces centring and drops any right alignment that an earlier safe-mode call added. The
        // params are then set again so the container is laid out anew.
        textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.setLayoutParams(textLayoutParams);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // The colour follows ThemeManager's current theme, not the darkTheme argument.
        textView.setTextColor(theme.isLightTheme() ? Color.BLACK : Color.WHITE);
    }

    private void init(Context context, AttributeSet attrs) {
        // If no inflater service is returned, nothing is inflated and every view field stays null.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.layout_center_strip_view, this);
            iconView = (AppCompatImageView) findViewById(R.id.iconView);
            textView = (TextView) findViewById(R.id.text_view);
            container = (LinearLayout) findViewById(R.id.container);
            // The cast needs the container's parent in the layout to be a RelativeLayout, because
            // the params object has the parent's type.
            textLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            centerAlignSecureText = context.getResources().getBoolean(R.bool.center_align_secure_text);
        }
    }

    /**
     * Updates the UI for safe mode and returns whether safe mode is on.
     */
    private boolean updateSafeMode(String containerApp, String languageCode, InputState keyboardState) {
        // Example: isPasswordField true or isIncognito true gives the safe-mode branch; both false
        // gives the reset branch below.
        if (isSafeMode(keyboardState)) {
            textView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            // The string is resolved through KeyboardController's context, not through this view's
            // context.
            String safeMode = KeyboardController.getInstance().getContext()
                    .getString(R.string.safe_mode_on);
            textView.setText(safeMode);
            // Neither branch removes a rule added earlier, so any rule set before stays in place.
            if (centerAlignSecureText) {
                textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            container.setLayoutParams(textLayoutParams);
            return true;
        }
        // Safe mode off: clear the text, hide both views and centre the container.
        textView.setText("");
        textView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(textLayoutParams);
        return false;
    }

    private boolean isSafeMode(InputState inputState) {
        // Either flag is enough. The state is read directly, so it must not be null.
        return (inputState.isPasswordField || inputState.isIncognito);
    }
}
