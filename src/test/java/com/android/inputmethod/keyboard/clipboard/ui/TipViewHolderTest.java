/*
 * Inflates the clipboard list's tip row layout and checks that TipViewHolder exposes the row's own
 * tip and title TextViews. It compares them by identity, not by equality.
 */
package com.android.inputmethod.keyboard.clipboard.ui;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.quadarix.bobbleapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipViewHolderTest {

    @Test
    public void tipRowLayoutGivesTheHolderItsTipAndTitleViews() {
        Context context = RuntimeEnvironment.getApplication();
        // The clipboard list inflates tip_single_item for its tip rows.
        View row = LayoutInflater.from(context).inflate(R.layout.tip_single_item, new FrameLayout(context), false);
        TipViewHolder holder = new TipViewHolder(row);
        // assertSame passes only if the holder returns the views found inside the row it was
        // given.
        assertSame(row.findViewById(R.id.tips_textview), holder.getTipsTextView());
        assertSame(row.findViewById(R.id.tv_title), holder.getTitleTextView());
    }
}
