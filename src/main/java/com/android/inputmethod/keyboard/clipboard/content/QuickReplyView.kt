package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener
import com.android.inputmethod.keyboard.clipboard.ui.ShortcutsPresenter
import com.android.inputmethod.keyboard.fonts.FontPickerView

/**
 * The reply tab of FontReplyContainer: the saved phrases and the layout's default shortcuts, sent
 * on tap through the ShortcutListener. With quick replies turned off it shows the font picker for
 * the current text instead.
 */
class QuickReplyView(
    context: Context?,
    quickReplyEnabled: Boolean,
    allText: CharSequence,
    fontListener: FontPickerView.FontPickerListener,
    shortcutsInterface: ShortcutListener
) : FrameLayout(context!!) {

    private var fontPicker: FontPickerView? = null

    init {
        if (quickReplyEnabled) {
            val recyclerView = RecyclerView(context!!)
            addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            val presenter = ShortcutsPresenter(context)
            presenter.setShortcutsInterface(shortcutsInterface)
            presenter.attachRecyclerView(recyclerView)
        } else {
            fontPicker = FontPickerView(context, fontListener, allText).also { it.show(this) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        fontPicker?.hide(this)
        fontPicker = null
    }
}
