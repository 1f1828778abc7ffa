/*
 * Shows the clipboard-disabled message by inflating its layout into this RelativeLayout. The
 * two-argument constructor may also log a clipboard event that carries the current layout's
 * language code. The three-argument constructor only inflates. getViewById gives cached access to
 * the inflated children.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.android.inputmethod.keyboard.clipboard.ClipboardAnalytics
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.languages.ActiveLanguages
import java.util.HashMap

class ClipboardDisableView : RelativeLayout {

    constructor(context: Context, showAnalytics: Boolean) : super(context) {
        inflateLayout(context, null)
        if (showAnalytics) {
            // Logged once per construction, and only when showAnalytics is true. The language code
            // is read from the layout that is active at that moment.
            ClipboardAnalytics.logClipboardEvent(
                "",
                "",
                "3",
                ActiveLanguages.getInstance().currentLayout.languageCode,
                0
            )
        }
    }

    private fun inflateLayout(context: Context?, attrs: AttributeSet?) {
        // If context is null, the cast to the non-null LayoutInflater type throws.
        val inflater =
            context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.clipboard_disable_massage, this)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        inflateLayout(context, attrs)
    }

    private var viewCache: HashMap<Int, View>? = null

    // Looks up a child view by id, caching the result
    fun getViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(viewId)
        // A null result is stored too, but it reads as a miss, so absent ids are looked up again
        // on every call.
        if (view == null) {
            view = findViewById(viewId)
            viewCache?.put(viewId, view)
        }
        return view
    }
}
