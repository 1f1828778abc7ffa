/*
 * A WebView whose constructors only pass their arguments to WebView. Each input connection it
 * creates carries a fixed private IME option, so an input method can tell that the text field
 * belongs to this view.
 */
package com.quadarix.bobbleime.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class BobbleWebView extends WebView {
    public BobbleWebView(Context context) {
        super(context);
    }

    public BobbleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BobbleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BobbleWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BobbleWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The option is written into outAttrs before the WebView builds the connection. It
        // replaces any privateImeOptions value present at that point.
        outAttrs.privateImeOptions = "BobbleBuggyEditText";
        return super.onCreateInputConnection(outAttrs);
    }
}
