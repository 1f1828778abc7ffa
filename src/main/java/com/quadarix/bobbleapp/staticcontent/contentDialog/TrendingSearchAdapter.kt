/*
 * Shows up to three search suggestions in a RecyclerView, chosen from a map of query text to a
 * priority number from 1 to 4. The constructor and updateSearchMap both pass the map through
 * buildTrendingList. It fills the list from priorities 1, 2 and 3 with several shuffles and, when
 * the type is empty, hands the result to filterSuggestions to add the priority 4 previous query.
 * onBindViewHolder styles each row by the current theme and the entry's priority. It sends row and
 * insert-icon taps to the listeners from setListeners and to analytics.
 */
package com.quadarix.bobbleapp.staticcontent.contentDialog

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics2.ThemeManager
import com.quadarix.bobbleapp.staticcontent.analytics.ContentAnalytics
import com.quadarix.bobbleapp.util.DebugLog
import java.util.Locale

/**
 * A nonzero isReversed turns the insert icon by 180 degrees and aligns the text to the end.
 */
class TrendingSearchAdapter(
    searchMap: LinkedHashMap<String, Int>,
    type: String,
    private val context: Context,
    private val isReversed: Int
) :
    RecyclerView.Adapter<TrendingSearchAdapter.TrendingViewHolder>() {

    /**
     * Both listeners are null until setListeners runs, so earlier row taps only set the shared
     * query and log analytics.
     */
    private var listener: TrendingSearchListener? = null
    private var itemListener: TrendingItemListener? = null

    /**
     * An empty searchType turns on previous-query handling. The value is passed unchanged to both
     * listeners and to analytics.
     */
    private val searchType = type
    private var searchMap = searchMap
    /**
     * Property initializers run in declaration order, so searchType must stay above this line
     * because buildTrendingList reads it.
     */
    private var trendingList = buildTrendingList(searchMap)


    class TrendingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val trendingText: TextView = itemView.findViewById(R.id.trending_search)
        val parentLayout: ConstraintLayout = itemView.findViewById(R.id.parent_single_item)
        val insertIcon: ImageView = itemView.findViewById(R.id.insert_text)
        val searchIcon: ImageView = itemView.findViewById(R.id.search_icon)
        val separator: View = itemView.findViewById(R.id.separator)
    }

    override fun getItemCount(): Int = trendingList.size

    fun setListeners(
        trendingSearchListener: TrendingSearchListener,
        itemListener: TrendingItemListener?
    ) {
        this.listener = trendingSearchListener
        this.itemListener = itemListener
    }

    fun updateSearchMap(searchMap: LinkedHashMap<String, Int>) {
        // Map and list are replaced together because binding looks up each list entry's priority
        // in searchMap. notifyDataSetChanged redraws every row because the whole order may change.
        this.searchMap = searchMap
        this.trendingList = buildTrendingList(searchMap)
        notifyDataSetChanged()
    }

    // Collects up to three entries: priority 1 first, then 2 and 3 (order depends on
    // whether any priority 1 entry exists), shuffling along the way.
    private fun buildTrendingList(searchMap: LinkedHashMap<String, Int>): ArrayList<String> {
        // Trace with {a:1, b:2, c:3, d:2}: the first pass adds a. The priority 2 loop adds b and
        // d, which reaches three, so c is dropped. The result is a, b and d in random order.
        var priorityOneCount = 0
        var priorityTwoCount = 0
        val trendingList = ArrayList<String>()
        // First pass keeps priority 1 entries in map order and stops at three.
        for ((key, value) in searchMap) {
            if (trendingList.size >= 3) {
                break
            }
            if (value == 1) {
                trendingList.add(key)
                priorityOneCount += 1
            }
        }
        // With at least one priority 1 entry, the list is filled in the order 1, 2, 3. Without
        // one, it is filled in the order 3, then 2.
        if (priorityOneCount > 0) {
            trendingList.shuffle()
            for ((key, value) in searchMap) {
                if (trendingList.size >= 3) {
                    break
                }
                if (value == 2) {
                    trendingList.add(key)
                }
                // This counter goes up for every entry the loop visits before the cap, not only
                // for priority 2 entries.
                priorityTwoCount += 1
            }
            if (priorityTwoCount != 0) {
                trendingList.shuffle()
            }
            for ((key, value) in searchMap) {
                if (trendingList.size >= 3) {
                    break
                }
                if (value == 3) {
                    trendingList.add(key)
                }
            }
            // Resetting to 0 here means the check below always shuffles when a priority 1 entry
            // exists.
            priorityTwoCount = 0
        } else {
            // Trace with {x:2, y:3}: y is added first, then x.
            for ((key, value) in searchMap) {
                if (trendingList.size >= 3) {
                    break
                }
                if (value == 3) {
                    trendingList.add(key)
                }
            }
            priorityTwoCount = 0
            // Afterwards priorityTwoCount is the number of entries this loop visited. With {x:2,
            // y:3} it is 2, so the order stays y, x. With three priority 3 entries the loop breaks
            // at once, the count stays 0, and the list is shuffled.
            for ((key, value) in searchMap) {
                if (trendingList.size >= 3) {
                    break
                }
                if (value == 2) {
                    trendingList.add(key)
                }
                priorityTwoCount += 1
            }
        }
        if (priorityTwoCount == 0 || priorityTwoCount == 3) {
            trendingList.shuffle()
        }
        if (priorityOneCount >= 3) {
            trendingList.shuffle()
        }
        return if (searchType.isEmpty()) {
            filterSuggestions(searchMap, trendingList)
        } else {
            trendingList
        }
    }

    // Puts the previous query (priority 4) first and drops its duplicate from the list.
    private fun filterSuggestions(
        searchMap: LinkedHashMap<String, Int>,
        trendingList: ArrayList<String>
    ): ArrayList<String> {
        // If several keys have priority 4, the last one in map order wins because each match
        // overwrites the variable.
        var previousQuery = ""
        for ((key, value) in searchMap) {
            if (value == 4) {
                previousQuery = key.trim()
            }
        }
        if (previousQuery.isEmpty()) {
            return trendingList
        }
        val finalTrendingList = ArrayList<String>()
        trendingList.shuffle()
        // Trace: previous query " Cats " and list dogs, cats, memes. "Cats" goes in first, "cats"
        // matches ignoring case and is skipped, and dogs and memes fill the list to three.
        finalTrendingList.add(previousQuery.trim())
        for (trendingSearch in trendingList) {
            if (!(trendingSearch.lowercase(Locale.getDefault()) == previousQuery.lowercase(Locale.getDefault()).trim())) {
                if (finalTrendingList.size < 3) {
                    finalTrendingList.add(trendingSearch)
                }
            }
        }
        // After this final shuffle, the previous query can end up in any row.
        finalTrendingList.shuffle()
        return finalTrendingList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendingViewHolder {
        return TrendingViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_single_trend_search, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TrendingViewHolder, position: Int) {
        // Any exception while binding is logged, and the row keeps whatever was set before the
        // failure.
        try {
            holder.trendingText.text = trendingList[position]
            // Dark themes set the text, background and separator colors directly; light themes
            // only choose the icon. Priority 1 entries get the recent icon and all others get the
            // search icon.
            if (!ThemeManager.getInstance().currentTheme.isLightTheme) {
                // Context.getColor exists only from API 23, so older devices read the color
                // through Resources.getColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.trendingText.setTextColor(
                        context.getColor(R.color.text_color_dark)
                    )
                    holder.parentLayout.setBackgroundColor(
                        context.getColor(R.color.search_bg_dark)
                    )
                    // A key missing from the map gives null here, which leads to the search icon.
                    if (searchMap[trendingList[position]] != null && searchMap[trendingList[position]] == 1) {
                        holder.searchIcon.setImageDrawable(
                            context.getDrawable(R.drawable.ic_recent_light)
                        )
                    } else {
                        holder.searchIcon.setImageDrawable(
                            context.getDrawable(R.drawable.ic_search_dark_adapter)
                        )
                    }
                } else {
                    holder.trendingText.setTextColor(
                        context.resources.getColor(R.color.text_color_dark)
                    )
                    holder.parentLayout.setBackgroundColor(
                        context.resources.getColor(R.color.search_bg_dark)
                    )
                    if (searchMap[trendingList[position]] != null && searchMap[trendingList[position]] == 1) {
                        holder.searchIcon.setImageDrawable(
                            context.getDrawable(R.drawable.ic_recent_light)
                        )
                    } else {
                        holder.searchIcon.setImageDrawable(
                            context.getDrawable(R.drawable.ic_search_dark_adapter)
                        )
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.separator.setBackgroundColor(context.getColor(R.color.bg_content_search_saparator))
                } else {
                    holder.separator.setBackgroundColor(context.resources.getColor(R.color.bg_content_search_saparator))
                }
            } else {
                if (searchMap[trendingList[position]] != null && searchMap[trendingList[position]] == 1) {
                    holder.searchIcon.setImageDrawable(
                        context.getDrawable(R.drawable.ic_recent_dark)
                    )
                } else {
                    holder.searchIcon.setImageDrawable(
                        context.resources.getDrawable(R.drawable.ic_search_light_adapter)
                    )
                }
            }
            holder.itemView.setOnClickListener {
                // The position is read at tap time because rows can move after binding.
                // NO_POSITION (-1) fails the range check.
                val currentPosition = holder.adapterPosition
                if (currentPosition < 0 || currentPosition >= trendingList.size) {
                    return@setOnClickListener
                }
                // The tap stores the query in CommonSearchDialog.searchQuery, then calls the
                // listener, then logs analytics with the entry's priority, which is null if the
                // key is missing.
                CommonSearchDialog.searchQuery = trendingList[currentPosition]
                listener?.onTrendingSearchSelected(trendingList[currentPosition], searchType)
                ContentAnalytics.trackSearchSuggestionClicked(
                    searchType,
                    trendingList[currentPosition],
                    searchMap[trendingList[currentPosition]]
                )
            }
            holder.insertIcon.setOnClickListener {
                if (itemListener != null) {
                    try {
                        // Same range check as the row tap. Exceptions thrown by the callback are
                        // logged rather than passed on.
                        if (holder.adapterPosition >= 0 && trendingList.size > holder.adapterPosition) {
                            itemListener!!.onItemInserted(
                                trendingList[holder.adapterPosition], searchType
                            )
                        }
                    } catch (e: Exception) {
                        DebugLog.logException(e)
                    }
                }
            }
            if (isReversed != 0) {
                holder.insertIcon.rotation = 180.toFloat()
                holder.trendingText.gravity = Gravity.END
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }

    /**
     * onTrendingSearchSelected receives the tapped text and this adapter's searchType.
     */
    interface TrendingSearchListener {
        fun onTrendingSearchSelected(query: String, stickerType: String)
        fun onShowAll()
    }
    interface TrendingItemListener {
        fun onItemInserted(itemData: String, stickerType: String)
    }
}
