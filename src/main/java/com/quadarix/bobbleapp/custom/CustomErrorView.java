/*
 * Inflates layout_error_view straight into this FrameLayout while it is built, so either
 * constructor yields a view that already holds its error content.
 */
package com.quadarix.bobbleapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.quadarix.bobbleapp.R;

/**
 * Error message of the store screens: holds layout_error_view (its error_title text).
 */
public class CustomErrorView extends FrameLayout {

    public CustomErrorView(Context context) {
        super(context);
        init();
    }

    public CustomErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Passing this as parent with attach true makes the inflated content this view's child.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_error_view, this, true);
    }
}
