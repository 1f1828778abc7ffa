/*
 * Builds the bottom bar of the clipboard panel: a bold clipboard label, an icon that leads back to
 * the keyboard, and a switch that turns the clipboard feature on or off. Every constructor stores
 * the context and runs initViews, which inflates the layout, colours the bar from the current
 * theme and attaches the listeners. Icon taps and switch changes are reported to the
 * QuickReplyAndFontInterface given through setClipboardInterface, and switch changes are also
 * logged and saved to ClipboardPrefs. Child views are reached through getViewById, which keeps
 * them in a per-instance map.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.android.inputmethod.keyboard.clipboard.ClipboardAnalytics
import com.android.inputmethod.keyboard.clipboard.ShortcutView
import com.android.inputmethod.keyboard.clipboard.callbacks.QuickReplyAndFontInterface
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics2.ThemeManager
import com.quadarix.bobbleapp.util.BobbleUtils
import com.quadarix.bobbleapp.util.DebugLog
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class ClipboardBottomMenu : LinearLayout, View.OnClickListener {

    /**
     * Parsed from the current theme's key text colour string in initViews and applied to the
     * label.
     */
    private var keyTextColor: Int = 0

    private var clipboardLabel: TextView? = null
    private var menuContext: Context? = null
    /**
     * Stays null until setClipboardInterface is called; every use goes through ?., so taps and
     * toggles before that change no tab.
     */
    private var clipboardInterface: QuickReplyAndFontInterface? = null

    constructor(context: Context) : super(context) {
        menuContext = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        menuContext = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        menuContext = context
        initViews()
    }

    /**
     * Only the icon's id leads to a tab change. The label also registers this listener, but its id
     * matches nothing here, so a label tap does nothing.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_keyboard) {
            clipboardInterface?.onTabSelected(ShortcutView.keyboardMenuItem)
        }
    }

    /**
     * Runs from every constructor after super, so the layout is inflated into this view before any
     * lookup by id.
     */
    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.clipboard_bottom_menu, this)
        clipboardLabel = findViewById(R.id.bottom_menu_clipboard) as TextView
        clipboardLabel!!.text = context.resources.getString(R.string.clipboard)
        clipboardLabel!!.setTypeface(null, Typeface.BOLD)

        val manager = ThemeManager.getInstance()
        val current = manager.currentTheme

        // Light themes get the dark icon and the light background colour; any other theme gets the
        // white icon and the dark background colour.
        if (current.isLightTheme) {
            (getViewById(R.id.iv_keyboard) as ImageView).setImageDrawable(context.getDrawable(R.drawable.ic_mic_keyboard_dark))
            (getViewById(R.id.bottom_menu_container) as RelativeLayout).background =
                context.getDrawable(R.color.bottomMenuColorLight)
        } else {
            (getViewById(R.id.iv_keyboard) as ImageView).setImageDrawable(context.getDrawable(R.drawable.ic_mic_keyboard_white))
            (getViewById(R.id.bottom_menu_container) as RelativeLayout).background =
                context.getDrawable(R.color.bottomMenuColorDark)
        }

        if (BobbleUtils.alwaysFalse()) {
            (getViewById(R.id.iv_keyboard) as ImageView).setImageDrawable(
                VectorDrawableCompat.create(
                    context.resources,
                    R.drawable.kb_icon_orange,
                    null
                )
            )
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot read, which would
        // stop initViews before any listener is attached.
        keyTextColor = Color.parseColor(current.keyTextColor)
        clipboardLabel!!.setTextColor(keyTextColor)
        (getViewById(R.id.iv_keyboard) as ImageView).setOnClickListener(this)
        clipboardLabel!!.setOnClickListener(this)

        // The stored state is applied before the listener is attached, so this first setChecked
        // neither logs a toggle nor writes prefs.
        val clipboardEnabled = ClipboardPrefs.getInstance().isClipboardEnabled
        (getViewById(R.id.switch_clipboardSetting) as SwitchCompat).isChecked = clipboardEnabled
        (getViewById(R.id.switch_clipboardSetting) as SwitchCompat).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Worked example: turning the switch on gives the payload
                // {"from":"off","to":"on"}, and turning it off gives the reverse.
                val toDesc = if (isChecked) "on" else "off"
                val data = JSONObject()
                try {
                    // The previous state is always the opposite of the new one
                    data.put(
                        "from",
                        if (toDesc == "on") "off" else "on"
                    )
                    data.put("to", toDesc)
                    ClipboardAnalytics.logClipboardToggle(data.toString())
                } catch (e: JSONException) {
                    // A JSON failure is only logged; the preference below is still saved.
                    DebugLog.logException(e)
                }
                // The new state is stored and applied before the host is told, so the host sees
                // the updated value when it reselects the tab.
                ClipboardPrefs.getInstance().setClipboardEnabled(isChecked)
                ClipboardPrefs.getInstance().applyPrefs()
                // Runs after every toggle, whichever way it went.
                clipboardInterface?.onTabSelected(ShortcutView.clipboardMenuItem)
            }

        })
    }

    fun setClipboardInterface(clipboardAndPhraseInterface: QuickReplyAndFontInterface) {
        clipboardInterface = clipboardAndPhraseInterface
    }

    /**
     * Created on the first getViewById call and kept for the life of this view.
     */
    private var viewCache: HashMap<Int, View>? = null

    // Looks up a child view by id, caching the result
    fun getViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(viewId)
        // A miss calls findViewById and stores its result, even null. A stored null counts as a
        // miss, so an id that is not in the layout is searched again on every call.
        if (view == null) {
            view = findViewById(viewId)
            viewCache?.put(viewId, view)
        }
        return view
    }
}
