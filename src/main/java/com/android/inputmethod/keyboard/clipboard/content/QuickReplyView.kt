package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.QuickReplyAnalytics
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener
import com.android.inputmethod.keyboard.clipboard.model.DynamicTabData
import com.android.inputmethod.keyboard.clipboard.model.TabTitleModel
import com.android.inputmethod.keyboard.clipboard.ui.ShortcutsPresenter
import com.android.inputmethod.keyboard.fonts.FontPickerView
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.api.ApiEndPoint
import com.quadarix.bobbleapp.util.DebugLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import org.json.JSONObject

/**
 * The reply tab of FontReplyContainer: the saved phrases and the layout's default shortcuts, sent
 * on tap through the ShortcutListener. With quick replies turned off it shows the font picker for
 * the current text instead. Given a content type (quotes, shayaris, jokes) it shows that type's
 * categories from the server as tabs over cards of the selected category's replies.
 */
class QuickReplyView(
    context: Context?,
    quickReplyEnabled: Boolean,
    allText: CharSequence,
    fontListener: FontPickerView.FontPickerListener,
    shortcutsInterface: ShortcutListener,
    contentType: String? = null
) : FrameLayout(context!!) {

    private var fontPicker: FontPickerView? = null

    init {
        if (contentType != null) {
            showTabs(context!!, contentType, shortcutsInterface)
        } else if (quickReplyEnabled) {
            val recyclerView = RecyclerView(context!!)
            addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            val presenter = ShortcutsPresenter(context)
            presenter.setShortcutsInterface(shortcutsInterface)
            presenter.attachRecyclerView(recyclerView)
        } else {
            fontPicker = FontPickerView(context, fontListener, allText).also { it.show(this) }
        }
    }

    private fun showTabs(context: Context, contentType: String, shortcutsInterface: ShortcutListener) {
        val tabs = LinearLayout(context)
        val cards = RecyclerView(context)
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.addView(HorizontalScrollView(context).also { it.addView(tabs) })
        column.addView(cards, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val presenter = ShortcutsPresenter(context)
        presenter.setShortcutsInterface(shortcutsInterface)
        fetch(ApiEndPoint.FETCH_DYNAMIC_TAB_QUICKREPLY + "?type=" + contentType, "categories", Array<TabTitleModel>::class.java) { categories ->
            categories.forEachIndexed { index, category ->
                val tab = TextView(context)
                tab.text = category.name
                tab.setPadding(32, 16, 32, 16)
                tab.setOnClickListener { showReplies(presenter, cards, category, index, categories.size) }
                tabs.addView(tab)
            }
            if (categories.isNotEmpty()) showReplies(presenter, cards, categories[0], 0, categories.size)
        }
    }

    /** The category's replies as DynamicTabAdapter cards, their share URL embedded; a tap sends one. */
    private fun showReplies(presenter: ShortcutsPresenter, cards: RecyclerView, category: TabTitleModel, index: Int, tabCount: Int) {
        QuickReplyAnalytics.logTabSwitch(category.name)
        fetch(ApiEndPoint.FETCH_QUICKREPIES_FOR_SELECTED_TAB + "?categoryId=" + category.id, "quickReplies", Array<DynamicTabData>::class.java) { replies ->
            presenter.setupTab(cards, replies.toMutableList(), index, tabCount, category.name, true)
        }
    }

    /** The array under key in the server's JSON answer, handed to show on the main thread. */
    private fun <T> fetch(url: String, key: String, type: Class<Array<T>>, show: (List<T>) -> Unit) {
        Single.fromCallable {
            BobbleApp.getInstance().okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val items = JSONObject(response.body()!!.string()).getJSONArray(key).toString()
                BobbleApp.getInstance().gson.fromJson(items, type).toList()
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it) }, { DebugLog.logException(it) })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        fontPicker?.hide(this)
        fontPicker = null
    }
}
