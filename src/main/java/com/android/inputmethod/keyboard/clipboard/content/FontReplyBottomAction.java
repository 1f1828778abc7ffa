/*
 * A bottom bar layout that acts as the click listener for three child views: a font tab, a replies
 * tab and a keyboard icon. Each tap is passed on as a tab type string from FontReplyContainer to
 * the QuickReplyAndFontInterface, which must be set through setQuickReplyAndFontInterface before
 * the first click. For the two text tabs, the labels are recolored only when the callback returns
 * true, so the highlight follows what the receiver accepted. Child views are looked up by id once
 * and kept in a small cache.
 */
package com.android.inputmethod.keyboard.clipboard.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.clipboard.callbacks.QuickReplyAndFontInterface;
import com.quadarix.bobbleapp.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class FontReplyBottomAction extends RelativeLayout implements View.OnClickListener {
    /**
     * Maps a view id to the child view found for it. It stays null until the first lookup.
     */
    private HashMap viewCache;
    /**
     * Receiver of tab choices. Until it is set, tapping any of the three known views throws, while
     * taps on other ids do nothing.
     */
    private QuickReplyAndFontInterface quickReplyAndFontInterface;
    /**
     * Text color given to the tab label that was just accepted; unselectedColor goes to the other
     * label.
     */
    private int selectedColor;
    private int unselectedColor;

    public FontReplyBottomAction(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontReplyBottomAction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
       // Each check throws on a null argument, so this view needs a real context and attribute
       // set, as it has when inflated from a layout.
       Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    public void setQuickReplyAndFontInterface(QuickReplyAndFontInterface quickReplyAndFontInterface) {
        this.quickReplyAndFontInterface = quickReplyAndFontInterface;
    }

    @Override
    public void onClick(View view) {
    // A null view throws here before its id is read.
    Intrinsics.checkNotNull(view);
        int fontViewId = R.id.tv_font;
        int replyViewId = R.id.tv_replies;
        // Font tab: highlight font and dim replies, but only when the receiver returns true; on
        // false both labels keep their current colors.
        if (view.getId() == fontViewId) {
            QuickReplyAndFontInterface tabInterface = this.quickReplyAndFontInterface;
            if (tabInterface == null) {
                // This throws UninitializedPropertyAccessException, so a click before the
                // interface is set never reaches onTabSelected.
                Intrinsics.throwUninitializedPropertyAccessException("quickReplyAndFontInterface");
            }

            if (tabInterface.onTabSelected(FontReplyContainer.Companion.getFontType())) {
                ((TextView) this.getCachedView(fontViewId)).setTextColor(this.selectedColor);
                ((TextView) this.getCachedView(replyViewId)).setTextColor(this.unselectedColor);
            }
        } else if (view.getId() == replyViewId) {
            QuickReplyAndFontInterface tabInterface = this.quickReplyAndFontInterface;
            if (tabInterface == null) {
                Intrinsics.throwUninitializedPropertyAccessException("quickReplyAndFontInterface");
            }

            // Mirror of the font case: replies gets selectedColor and font gets unselectedColor.
            if (tabInterface.onTabSelected(FontReplyContainer.Companion.getReplyType())) {
                ((TextView) this.getCachedView(fontViewId)).setTextColor(this.unselectedColor);
                ((TextView) this.getCachedView(replyViewId)).setTextColor(this.selectedColor);
            }
        } else if (view.getId() == R.id.iv_keyboard_font) {
            QuickReplyAndFontInterface tabInterface = this.quickReplyAndFontInterface;
            if (tabInterface == null) {
                Intrinsics.throwUninitializedPropertyAccessException("quickReplyAndFontInterface");
            }

            // The result for the keyboard icon is ignored, and no label colors change.
            tabInterface.onTabSelected(FontReplyContainer.Companion.getKeyboardType());
        }

    }

    // Looks a child view up by id once and keeps it for later calls
    public View getCachedView(int viewId) {
        View result;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View) this.viewCache.get(viewId);
        // A missing id stores null. Because get then returns null again, findViewById runs again
        // on every later call for that id.
        if (cached == null) {
            result = this.findViewById(viewId);
            this.viewCache.put(viewId, result);
        } else {
            result = cached;
        }

        return result;
    }
}
