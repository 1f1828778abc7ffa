/*
 * A RelativeLayout that inflates a layout holding a ProgressBar and swaps that bar's spinner
 * drawable to suit the theme. Every constructor inflates the layout into this view, and applyTheme
 * then picks the dark or light spinner. Call applyTheme after construction.
 */
package com.quadarix.bobbleapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.helpers.AppUtils;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.BobbleUtils;

public class ThemedProgressBar extends RelativeLayout {
    private ProgressBar progressBar;

    public ThemedProgressBar(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater, nothing is inflated and progressBar stays null.
        if (inflater == null) return;
        inflater.inflate(R.layout.layout_theme_progress_bar, this);
        progressBar = (ProgressBar) findViewById(R.id.progress_icon);

    }

    public ThemedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void applyTheme(boolean themeLight){
        // On a light theme the dark spinner is used, and vice versa
        boolean lightTheme = themeLight ? AppUtils.isLightThemeEnabled() : !BobbleUtils.isNightMode(getContext());
        // When themeLight is true, the app's light-theme setting decides; when it is false, the
        // device night mode decides, and a day-mode device counts as light.
        if(lightTheme){
            progressBar.setIndeterminateDrawable(getContext().getDrawable(R.drawable.background_progress_dark));
        }
        else{
            progressBar.setIndeterminateDrawable(getContext().getDrawable(R.drawable.background_progress_light));
        }
    }

    public ThemedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
