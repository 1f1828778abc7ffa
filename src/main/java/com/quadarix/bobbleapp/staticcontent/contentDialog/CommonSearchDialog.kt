package com.quadarix.bobbleapp.staticcontent.contentDialog

import android.app.Dialog
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The content search dialog of the keyboard panels: lists at most three suggestions of the
 * given map (text to priority: 1 recent, 2 and 3 trending, 4 the previous query) through
 * TrendingSearchAdapter. Picking one makes it the pending search of the panels (searchText with
 * isPendingSearch set) and closes the dialog; the panels read that state when they show.
 */
class CommonSearchDialog(
    context: Context,
    searchMap: LinkedHashMap<String, Int>,
    type: String,
    isReversed: Int
) : Dialog(context), TrendingSearchAdapter.TrendingSearchListener {

    val adapter = TrendingSearchAdapter(searchMap, type, context, isReversed)

    init {
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setListeners(this, null)
        setContentView(list)
        setOnDismissListener { if (current === this) current = null }
    }

    override fun show() {
        current?.dismiss()
        current = this
        super.show()
    }

    override fun onTrendingSearchSelected(query: String, stickerType: String) {
        searchText = query
        isPendingSearch = true
        dismiss()
    }

    override fun onShowAll() {
    }

    companion object {
        private var current: CommonSearchDialog? = null

        /** The text the panels search for; empty when no search is asked. */
        @JvmStatic
        var searchText: String = ""

        /** True while a search picked in the dialog waits for a panel to run it. */
        @JvmStatic
        var isPendingSearch: Boolean = false

        /** The suggestion last tapped in the dialog's list. */
        @JvmStatic
        var searchQuery: String = ""

        fun dismissDialog() {
            current?.dismiss()
            current = null
        }

        fun isShowing(): Boolean = current?.isShowing == true

        /** The analytics name of a suggestion's priority. */
        @JvmStatic
        fun getSourceName(priority: Int?): String = when (priority) {
            1 -> "recent"
            2, 3 -> "trending"
            4 -> "previous"
            else -> "typed"
        }
    }
}
