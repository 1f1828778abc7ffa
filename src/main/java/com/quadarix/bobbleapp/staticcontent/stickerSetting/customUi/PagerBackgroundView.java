package com.quadarix.bobbleapp.staticcontent.stickerSetting.customUi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The strip behind the panels' tab row (categoryStrip); its look comes from the layout.
 */
public class PagerBackgroundView extends View {

    public PagerBackgroundView(Context context) {
        super(context);
    }

    public PagerBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
