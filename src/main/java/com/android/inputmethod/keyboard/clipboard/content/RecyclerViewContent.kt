/*
 * Inflates the layout_recyclerview layout into this RelativeLayout. ClipboardView builds one with
 * the one-argument constructor and adds it to its parent container. Both constructors inflate the
 * same layout; there is no two-argument constructor.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.quadarix.bobbleapp.R

class RecyclerViewContent : RelativeLayout {
    constructor(context: Context) : super(context) {
        inflateLayout(context, null)
    }

    /**
     * If context is null, the cast to LayoutInflater throws before any inflation happens.
     */
    private fun inflateLayout(context: Context?, attrs: AttributeSet?) {
        val inflater =
            context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_recyclerview, this)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        inflateLayout(context, attrs)
    }

}
