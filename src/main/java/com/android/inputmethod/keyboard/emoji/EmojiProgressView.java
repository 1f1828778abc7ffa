/*
 * A RelativeLayout that inflates layout_emojis_progress into itself from each of its three
 * constructors. The context passed in is stored by super before inflation, so getContext() inside
 * inflateLayout returns that same context.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.quadarix.bobbleapp.R;

public class EmojiProgressView extends RelativeLayout {

    public EmojiProgressView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater service is returned, the view is left empty and no exception is thrown.
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.layout_emojis_progress, this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Does nothing beyond the default detach handling.
        super.onDetachedFromWindow();
    }

    public EmojiProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public EmojiProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
