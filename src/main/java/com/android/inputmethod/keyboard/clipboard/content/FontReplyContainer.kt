/*
 * Hosts the quick reply panel. It is sized to pickerHeight and pinned to the bottom when its
 * layout params are FrameLayout params. The main constructor stores its arguments and calls
 * setupView. setupView inflates the container, logs a font event for mode 0, then calls switchTo
 * to fill the switch container with a fresh QuickReplyView. Font callbacks that arrive here are
 * passed on to the supplied fontListener. setupView relies on the fields the main constructor
 * sets; the three-argument constructor only calls super and sets none of them.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.android.inputmethod.keyboard.clipboard.QuickReplyAnalytics
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener
import com.android.inputmethod.keyboard.fonts.FontPickerView
import com.android.inputmethod.keyboard.fonts.FontPickerView.FontPickerListener
import com.quadarix.bobbleapp.R
import java.util.HashMap

class FontReplyContainer : RelativeLayout, FontPickerListener {
    private var viewContext: Context? = null
    /**
     * Only picks the label, "font" or "quick_reply", for the mode 0 analytics event.
     */
    private var isFontMode: Boolean = false
    /**
     * Selects the tab-switch label that inflateView passes to switchTo. Only 0 also logs a font
     * event.
     */
    private var mode: Int = 0
    /**
     * Used as the height of the layout params in inflateView.
     */
    private var pickerHeight: Int = 0
    private var fontListener: FontPickerListener? = null
    private var allTextForFont: CharSequence? = null
    private var shortcutsInterface: ShortcutListener? = null
    private var isQuickReplyEnabled: Boolean = false
    private var fontsViewLoader: FontPickerView? = null
    private var quickReplyView: QuickReplyView? = null
    /**
     * Set to replyTag by every switchTo call.
     */
    private var currentMode: String? = null

    constructor(
        context: Context,
        isFontMode: Boolean,
        mode: Int,
        pickerHeight: Int,
        fontListener: FontPickerListener,
        allTextForFont: CharSequence,
        shortcutsInterface: ShortcutListener,
        quickReplyEnabled: Boolean
    ) : super(context) {
        viewContext = context;
        this.isFontMode = isFontMode;
        this.mode = mode
        this.pickerHeight = pickerHeight
        this.fontListener = fontListener
        this.allTextForFont = allTextForFont
        this.shortcutsInterface = shortcutsInterface
        this.isQuickReplyEnabled = quickReplyEnabled
        setupView()
    }

    fun setupView() {
        inflateView(viewContext!!, isFontMode, mode)
    }

    private fun inflateView(context: Context?, font: Boolean, mode: Int) {
        val inflater =
            context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater;
        // With this view as root, inflate attaches the layout and returns the root. The cast below
        // therefore acts on this container's own params.
        val view = inflater.inflate(R.layout.font_reply_container, this);
        // Params are created only when none have been assigned yet. Params from a parent are kept,
        // but if they are FrameLayout params their gravity and height are still overwritten below.
        if (layoutParams == null) layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pickerHeight)
        (view as RelativeLayout).layoutParams.apply {
            if (this is FrameLayout.LayoutParams) this.gravity = Gravity.BOTTOM
            if (this is FrameLayout.LayoutParams) this.height = pickerHeight
        }
        // Example: with mode 0 and font false, this logs "quick_reply" along with the text; with
        // mode 1 or 2, nothing is logged here.
        if (mode == 0) QuickReplyAnalytics.logFontEvent(
            if (font) "font" else "quick_reply",
            allTextForFont.toString()
        )
        // Mode 0 is opened from the keyboard home, 1 from the add popup, anything else from the edit popup
        switchTo(if (mode == 0) "kb_home" else if (mode == 1) "add_quick_reply_popup" else "edit_quick_reply_popup")
    }

    /**
     * Pure pass-through; if fontListener is null, the call is dropped.
     */
    override fun onFontInserted(font: CharSequence?) {
        fontListener?.onFontInserted(font)
    }

    override fun onDismissRequested() {
        fontListener?.onDismissRequested()
    }

    /**
     * Whatever the position label, this always shows the quick reply view; position only goes to
     * the tab-switch log. Old children are removed first, so repeated calls do not stack views.
     */
    private fun switchTo(position: String) {
        currentMode = replyTag
        (getViewById(R.id.font_reply_switch_container) as FrameLayout).removeAllViews()
        // allTextForFont, fontListener and shortcutsInterface are non-null only after the main
        // constructor; otherwise each !! throws.
        quickReplyView = QuickReplyView(
            viewContext,
            isQuickReplyEnabled,
            allTextForFont!!,
            fontListener!!,
            shortcutsInterface!!
        )
        (getViewById(R.id.font_reply_switch_container) as FrameLayout).addView(
            quickReplyView
        )
        fontsViewLoader?.hide((getViewById(R.id.font_reply_switch_container) as FrameLayout))
        QuickReplyAnalytics.logTabSwitch(position)
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Private tag strings exposed through getters. replyTag is also the value that switchTo writes
     * into currentMode.
     */
    companion object {
        private var fontTag = "font";
        private var replyTag = "reply";
        private var keyboardTag = "keyboard";
        fun getFontType(): String {
            return fontTag
        }

        fun getReplyType(): String {
            return replyTag;
        }

        fun getKeyboardType(): String {
            return keyboardTag;
        }

    }

    // Looks up a child view by id, caching the result
    fun getViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(viewId)
        // Null results are stored as well, but they read as a miss, so absent ids are searched
        // again each time.
        if (view == null) {
            view = findViewById(viewId)
            viewCache?.put(viewId, view)
        }
        return view
    }
}
