/*
 * Holds the clipboard content area. It inflates its own layout, then creates a RecyclerViewContent
 * and adds it to the clipboard_parent_layout container. All three constructors store the context
 * first and then run the same initView, so each instance adds exactly one such child.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.quadarix.bobbleapp.R

class ClipboardView : LinearLayout {
    private var recyclerViewContent: RecyclerViewContent? = null

    private var viewContext: Context? = null
    private var parentLayout: RelativeLayout? = null

    constructor(context: Context) : super(context) {
        viewContext = context
        initView()
    }

    private fun initView() {
        val inflater =
            viewContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.clipboard_view, this)

        // Has to be found before addRecyclerView runs, because that step adds into it. A missing
        // id makes the cast throw.
        parentLayout = findViewById(R.id.clipboard_parent_layout) as RelativeLayout
        addRecyclerView()
    }

    private fun addRecyclerView() {
        // The constructors set viewContext before they call initView, so the !! holds here.
        recyclerViewContent = RecyclerViewContent(viewContext!!)
        (parentLayout)?.addView(recyclerViewContent)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        viewContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        viewContext = context
        initView()
    }
}
