/*
 * Checks that FontReplyBottomAction turns a click on its font view into the "font" tab and a click
 * on its replies view into the "reply" tab. The two TextViews carry only the ids the bar expects.
 * The listener records each tab name it receives, so the list shows both the values and the order
 * in which they arrived.
 */
package com.android.inputmethod.keyboard.clipboard.content;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.quadarix.bobbleapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FontReplyBottomActionTest {

    @Test
    public void tapsOnTheFontAndReplyTabsReachTheListenerSet() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's empty attribute set lets the bar be built with its attribute constructor
        // outside any layout.
        FontReplyBottomAction bar = new FontReplyBottomAction(context, Robolectric.buildAttributeSet().build());
        TextView font = new TextView(context);
        font.setId(R.id.tv_font);
        bar.addView(font);
        TextView replies = new TextView(context);
        replies.setId(R.id.tv_replies);
        bar.addView(replies);
        List<String> tabs = new ArrayList<>();
        // Each tab the bar reports is appended, so the final list keeps the call order.
        bar.setQuickReplyAndFontInterface(tab -> tabs.add(tab));

        // onClick is called directly rather than through performClick, and the two views differ
        // only in their ids.
        bar.onClick(font);
        bar.onClick(replies);
        assertEquals(Arrays.asList("font", "reply"), tabs);
    }
}
