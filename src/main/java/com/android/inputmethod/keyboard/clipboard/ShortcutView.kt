/*
 * A keyboard panel that shows either the saved clip list or a "clipboard is off" notice, chosen
 * from ClipboardPrefs.isClipboardEnabled. Only the constructor taking clipType and theme inflates
 * the layout and builds the ClipboardListPresenter. That presenter receives the RecyclerView
 * through showContent. The bottom menu reports tab taps to onTabSelected. Choosing the clipboard
 * tab redraws the content. Any other tab hands control back to the keyboard through the
 * ShortcutListener. Whenever the view is detached, the presenter refreshes its adapter.
 */
package com.android.inputmethod.keyboard.clipboard

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.callbacks.QuickReplyAndFontInterface
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener
import com.android.inputmethod.keyboard.clipboard.content.ClipboardBottomMenu
import com.android.inputmethod.keyboard.clipboard.content.ClipboardDisableView
import com.android.inputmethod.keyboard.clipboard.content.ClipboardView
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.android.inputmethod.keyboard.clipboard.ui.ClipboardListPresenter
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.model.Theme

class ShortcutView : RelativeLayout, QuickReplyAndFontInterface {

    lateinit var parentlayout: RelativeLayout
    private var bottomMenu: ClipboardBottomMenu? = null
    private var clipboardView: ClipboardView? = null
    private var shortcutsInterface: ShortcutListener? = null
    private var clipboardController: ClipboardListPresenter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the last tab name given to onTabSelected, starting as the clipboard tab.
     */
    private var currentMenuItem = clipboardMenuItem
    private lateinit var theme: Theme
    /**
     * Starts from the context the super constructor already set, and both constructors assign it
     * again.
     */
    internal var mContext: Context = context
    private lateinit var clipboardDisableView: ClipboardDisableView

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Does nothing if the presenter was never built.
        clipboardController?.refreshAdapter()
    }

    constructor(context: Context, clipType: Long, theme: Theme) : super(context) {
        mContext = context
        // theme must be set before initView, which reads theme.isLightTheme; swapping these lines
        // would throw UninitializedPropertyAccessException.
        this.theme = theme
        initView(context, clipType)
    }

    /**
     * Only records the context: no layout is inflated, and theme, parentlayout and the presenter
     * stay unset.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.mContext = context
    }

    private fun initView(context: Context, clipType: Long) {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates with this view as the root, so the findViewById calls below search the inflated
        // children.
        inflater.inflate(R.layout.view_clipboard_content, this)
        bottomMenu = findViewById(R.id.container_botttom_menu)
        clipboardView = findViewById(R.id.clipboard_view)
        parentlayout = findViewById(R.id.container_main)
        // Tab taps in the bottom menu come back through onTabSelected.
        bottomMenu?.setClipboardInterface(this)
        clipboardController = ClipboardListPresenter(mContext, clipType)
        recyclerView = findViewById(R.id.common_clipboard_recyclerView)
        // Light themes give the list light_theme_bg, and all other themes give it background_dark.
        if (theme.isLightTheme) {
            recyclerView?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.light_theme_bg
                )
            )
        } else {
            recyclerView?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.background_dark
                )
            )
        }
        showContent(true)
    }

    private fun showDisableView(isClickedFromBottomMenu: Boolean) {
        // Removes the earlier notice before building a new one, so repeated calls never stack
        // copies inside parentlayout.
        if (::clipboardDisableView.isInitialized) parentlayout.removeView(clipboardDisableView)
        clipboardDisableView = ClipboardDisableView(mContext, isClickedFromBottomMenu)
        (clipboardDisableView.getViewById(R.id.tv_clipboardDisableHeading) as TextView).text =
            context.resources.getString(R.string.bobble_clipboard_is_off)
        (clipboardDisableView.getViewById(R.id.tv_disableClipboardText) as TextView).text =
            context.resources.getString(R.string.text_that_you_copy_will_no_longer_n_be_saved_here_you_can_turn_it_on_nany_time_with_this)
        val tvHeading = clipboardDisableView.findViewById<TextView>(R.id.tv_clipboardDisableHeading)
        val tvDesc = clipboardDisableView.findViewById<TextView>(R.id.tv_disableClipboardText)
        val ivArrow = clipboardDisableView.findViewById<ImageView>(R.id.iv_bottomArrow)
        val viewLayout = clipboardDisableView.findViewById<LinearLayout>(R.id.ll_clipboardOff)
        // Light themes pair back_arrow_clipboard with light_theme_bg, and dark themes pair the
        // _light arrow variant with background_dark.
        if (theme.isLightTheme) {
            ivArrow.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext, R.drawable.back_arrow_clipboard
                )
            )
            viewLayout.setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.light_theme_bg
                )
            )
        } else {
            ivArrow.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.back_arrow_clipboard_light
                )
            )
            viewLayout.setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.background_dark
                )
            )
        }
        // Color.parseColor throws IllegalArgumentException if keyTextColor is not a parsable
        // colour string.
        tvDesc.setTextColor(Color.parseColor(theme.keyTextColor))
        tvHeading.setTextColor(Color.parseColor(theme.keyTextColor))
        // The clip list is taken out before the notice goes in, so the two are never shown
        // together.
        clipboardView?.let { parentlayout.removeView(it) }
        parentlayout.addView(clipboardDisableView)
    }

    /**
     * Always returns true. The clipboard tab re-runs showContent with false. Any other tab
     * refreshes the adapter and logs the closed event with 1 if the clipboard is enabled, else 0.
     * It then asks the listener to show the keyboard.
     */
    override fun onTabSelected(menuItem: String): Boolean {
        currentMenuItem = menuItem
        if (menuItem == clipboardMenuItem) {
            showContent(false)
        } else {
            clipboardController?.refreshAdapter()
            ClipboardAnalytics.sendKeyboardClipboardClosedEvent(
                if (ClipboardPrefs.getInstance().isClipboardEnabled) 1 else 0
            )
            shortcutsInterface?.onKeyboardIconFromCustomViewsClick()
        }
        return true
    }

    private fun showContent(isClickedFromBottomMenu: Boolean) {
        // The flag is read on every call, so a changed preference takes effect the next time
        // content is shown.
        if (ClipboardPrefs.getInstance().isClipboardEnabled) {
            recyclerView = findViewById(R.id.common_clipboard_recyclerView)
            // The clip list is not attached, so the disabled view is swapped back for it
            if (recyclerView == null) {
                parentlayout.removeView(clipboardDisableView)
                parentlayout.addView(clipboardView)
            }
            // Looked up again because the first lookup returns null whenever the list has just
            // been re-added.
            recyclerView = findViewById(R.id.common_clipboard_recyclerView)
            recyclerView?.let {
                // The bottom-menu flag goes to the presenter unchanged.
                clipboardController?.attachRecyclerView(it, isClickedFromBottomMenu)
            }
        } else {
            showDisableView(isClickedFromBottomMenu)
        }
    }

    /**
     * The listener is kept for onTabSelected and also passed on to the presenter when one exists.
     */
    fun setShortcutsInterface(shortcutsInterface: ShortcutListener) {
        this.shortcutsInterface = shortcutsInterface
        clipboardController?.setShortcutsInterface(shortcutsInterface)
    }

    companion object {
        /**
         * onTabSelected compares incoming tab names with this value.
         */
        var clipboardMenuItem = "clipboard"
            private set
        var keyboardMenuItem = "keyboard"
            private set
    }

}
