/*
 * Shows one quick-reply tab as a RecyclerView list in which DynamicTabData rows are mixed with ad
 * rows. The backing list holds both kinds: an ad row is the String "banner" inserted into items,
 * and adManagers is kept index-aligned with items so the AdManager for a row sits at the same
 * position. Construction fires several ad requests, and each onBannerLoaded callback splices a
 * marker and its manager in at the next slot, every adInterval rows. Binding, window attachment
 * and scrolling update focusedPosition and feed trackAdDisplay, which records a native ad
 * impression at most once per position while the user moves down the list.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.QuickReplyAnalytics
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener
import com.android.inputmethod.keyboard.clipboard.model.DynamicTabData
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.ads.AdListener
import com.quadarix.bobbleapp.ads.AdManager
import com.quadarix.bobbleapp.ads.BannerAdViewHolder
import com.quadarix.bobbleapp.ads.ImageAdViewHolder
import com.quadarix.bobbleapp.model.NativeRecommendationAd
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.DebugLog
import com.quadarix.bobbleapp.util.Utils2

/**
 * items is stored as the caller's list object, so the ad markers added later appear in that list
 * too.
 */
class DynamicTabAdapter(
    private val context: Context,
    private val items: MutableList<Any>,
    private val shortcutsInterface: ShortcutListener?,
    private val tabIndex: Int,
    private val tabSize: Int,
    private val tabName: String,
    private val showAds: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdManager.AdManagerListener, AdListener {

    /**
     * Adapter position of the last row tapped, written by the row touch listener and reported in
     * the selection analytics event.
     */
    private var selectedPosition: Int = 0
    /**
     * Number of rows between ads, read from the keyboard quick_reply banner position preference;
     * loadAds raises a value of zero or less to 1.
     */
    private var adInterval = BobbleApp.getInstance().bobblePrefs.getBannerPosition(
        AppConstants2.ShareSource.KEYBOARD, "quick_reply"
    ).get()
    /**
     * Index where the next loaded banner goes; it starts one below adInterval so the first ad
     * follows adInterval - 1 rows, e.g. an interval of 3 gives index 2, making the ad the third
     * row.
     */
    private var adPosition = BobbleApp.getInstance().bobblePrefs.getBannerPosition(
        AppConstants2.ShareSource.KEYBOARD, "quick_reply"
    ).get() - 1
    private var adCount = 0
    /**
     * Passed to the ad holders' bind and cleared once a banner has been inserted.
     */
    private var adPending = false
    /**
     * True while the last scroll callback reported movement; trackAdDisplay records impressions
     * only when it is true.
     */
    private var selectionActive = false
    /**
     * Highest ad position already tracked; trackAdDisplay ignores positions at or below it, so
     * scrolling back up never records an ad again.
     */
    private var lastAdPosition: Int = 0
    /**
     * One AdManager per row, index-aligned with items; content rows hold placeholder managers that
     * this class never initializes.
     */
    private var adManagers: ArrayList<AdManager> = ArrayList()
    override fun getItemCount(): Int = items.size

    companion object {
        private const val contentType = 0
        private const val bannerAdType = 3
        private const val nativeAdType = 2
    }

    /**
     * Ad rows take their holder type from the provider of the manager at the same index; a marker
     * whose provider is neither known type falls back to contentType, and the content branch of
     * onBindViewHolder then returns because the item is not DynamicTabData.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isAdPosition(position)) {
            val adManager = adManagers[position]
            when (adManager.bannerDistributorType) {
                // BOBBLE_API maps to ImageAdViewHolder and ADMOB_BANNER maps to BannerAdViewHolder
                // in onCreateViewHolder.
                AppConstants2.AdProvider.BOBBLE_API -> nativeAdType

                AppConstants2.AdProvider.ADMOB_BANNER -> bannerAdType

                else -> contentType
            }
        } else {
            contentType
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The cast below relies on the LinearLayoutManager that ShortcutsPresenter installs before
        // it sets this adapter.
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager: LinearLayoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItem: Int = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItem: Int = layoutManager.findLastCompletelyVisibleItemPosition()
                // Any nonzero delta counts as user scrolling; a callback with both deltas zero
                // turns tracking off.
                selectionActive = dx != 0 || dy != 0
                // Only a completely visible focused ad is tracked; focusedPosition stays -1 until
                // an ad holder is bound or attached, and trackAdDisplay ignores positions below 1.
                if (firstVisibleItem <= focusedPosition && focusedPosition <= lastVisibleItem) {
                    trackAdDisplay(selectionActive, focusedPosition)
                }
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            contentType -> {
                val myViewHolder: DynamicTabViewHolder = holder as DynamicTabViewHolder
                // Reads through adapterPosition rather than the position argument; a row whose
                // item is not DynamicTabData is left unbound.
                val item: DynamicTabData = items[myViewHolder.adapterPosition] as? DynamicTabData ?: return
                myViewHolder.bind(item, myViewHolder.adapterPosition)
            }

            nativeAdType -> {
                if (holder is ImageAdViewHolder) {
                    if (isAdPosition(holder.adapterPosition)) {
                        bindNativeAd(holder, holder.adapterPosition)
                        // Binding a native ad makes it the focused ad the scroll listener
                        // re-checks; tracking here only counts if a scroll is already under way.
                        focusedPosition = holder.adapterPosition
                        trackAdDisplay(selectionActive, focusedPosition)
                    }
                }
            }

            bannerAdType -> {
                if (holder is BannerAdViewHolder) {
                    if (isAdPosition(holder.adapterPosition)) {
                        bindBannerAd(holder, holder.adapterPosition)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        val viewHolder: RecyclerView.ViewHolder
        // Both ad types inflate the same banner layout, only the native holder receives this
        // adapter as its listener, and unknown types fall back to a content row.
        when (viewType) {
            nativeAdType -> {
                viewHolder = ImageAdViewHolder(
                    context,
                    layoutInflater.inflate(R.layout.layout_banner_ad, parent, false),
                    AppConstants2.ShareSource.KEYBOARD,
                    "quick_reply",
                    this
                )
            }

            bannerAdType -> {
                viewHolder = BannerAdViewHolder(
                    context,
                    layoutInflater.inflate(R.layout.layout_banner_ad, parent, false),
                    AppConstants2.ShareSource.KEYBOARD,
                    "quick_reply",
                )
            }

            contentType -> {
                viewHolder = DynamicTabViewHolder(
                    layoutInflater.inflate(R.layout.dynamic_tab_content, parent, false)
                )
            }

            else -> {
                viewHolder = DynamicTabViewHolder(
                    layoutInflater.inflate(R.layout.dynamic_tab_content, parent, false)
                )
            }
        }
        return viewHolder
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // A native ad entering the window becomes the focused ad checked by the scroll listener;
        // banner holders leave it unchanged.
        if (holder is ImageAdViewHolder) {
            focusedPosition = holder.adapterPosition
        }
    }

    /**
     * Inner so the touch handler can write selectedPosition and reach the tab fields and listener
     * used for analytics.
     */
    inner class DynamicTabViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        private val colorView: TextView? = root.findViewById(R.id.colorView)
        private val contentView: TextView? = root.findViewById(R.id.tv_mainContent)
        private val nameView: TextView? = root.findViewById(R.id.tv_name)
        private val containerView: View? = root.findViewById(R.id.rl_container)

        @SuppressLint("ClickableViewAccessibility")
        fun bind(item: DynamicTabData, position: Int) {
            item.editEmbedShareUrl(showAds)

            colorView?.setBackgroundColor(item.safeColor)
            contentView?.text = item.text
            // Without an author name the name view receives the text but is hidden, so only the
            // main content shows.
            nameView?.text = if (item.isNameAvailable) {
                item.getAuthorName
            } else {
                item.text
            }
            nameView?.visibility = if (item.isNameAvailable) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // The handler consumes every event, so taps are recognised only here: on ACTION_UP a
            // press shorter than 200 ms selects the shortcut, e.g. down at 1000 and up at 1150
            // gives 150 and fires, while a 250 ms hold does nothing.
            containerView?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        if (event.eventTime - event.downTime < 200) {
                            // position is the adapter position captured at bind time, not the
                            // row's current one.
                            selectedPosition = position
                            // Shares the final text with the author suffix appended; item.id, not
                            // the row position, goes in as the position argument.
                            this@DynamicTabViewHolder.onShortcutSelected(
                                item.finalText + item.getAuthorNameForShare,
                                item.id
                            )
                        }
                    }
                    return true
                }
            })
        }

        /**
         * Logs the selection with the tab's index, size and name, the id as text and the last
         * tapped row, then hands the content to the listener with true.
         */
        fun onShortcutSelected(content: String, position: Int) {
            QuickReplyAnalytics.ClipboardAnalytics.logShortcutSelected(
                tabIndex,
                tabSize.toString(),
                tabName,
                position.toString(),
                selectedPosition
            )
            shortcutsInterface?.onClickOnShortcut(content, true)
        }
    }

    /**
     * Only logs the next insertion slot and the provider type; no state changes.
     */
    override fun onBannerRequested(adManager: AdManager?) {
        DebugLog.logError(
            "AdDebugDynamic",
            "adsCurrent:$adPosition:type:${adManager?.bannerDistributorType ?: ""}"
        )
    }

    override fun onNativeRequested(adManager: AdManager?) {
    }

    /**
     * Inserts a marker and its manager at adPosition while that slot lies inside the list, then
     * always advances adPosition by adInterval. Example: five rows, interval 3: the first load
     * inserts at 2 (size 6), the second at 5 (size 7), the third finds 8 not below 7 and is
     * dropped, though the slot still moves to 11.
     */
    override fun onBannerLoaded(adManager: AdManager?) {
        DebugLog.logError(
            "AdDebugDynamic",
            "adsCurrent:$adPosition:itemSize:${items.size}:adsSize:${adManagers.size}"
        )
        if (adPosition < items.size) {
            if (adManager != null) {
                // Same index as the marker, so adManagers stays aligned with items.
                adManagers.add(adPosition, adManager)
            }
            items.add(adPosition, "banner")
            adPending = false
            adCount++
            notifyItemInserted(adPosition)
        }
        adPosition += adInterval
    }

    override fun onNativeLoaded(adManager: AdManager?) {

    }

    override fun onNativeFailed(adManager: AdManager?) {

    }

    override fun onBannerFailed(adManager: AdManager?) {

    }

    /**
     * Runs after the properties declared above it, so adManagers, adInterval and adPosition are
     * ready; ads are requested as soon as the adapter is built.
     */
    init {
        loadAds()
    }

    private fun loadAds() {
        // Releases and replaces any earlier managers, then creates one placeholder per current row
        // so indices line up before markers are inserted.
        for (adManger in adManagers) {
            adManger.release()
        }
        adManagers.clear()
        for (item: Any in items) {
            adManagers.add(AdManager())
        }
        // A non-positive interval becomes 1, putting the first ad slot at index 0.
        if (adInterval <= 0) {
            adInterval = 1
            adPosition = adInterval - 1
        }
        // The range is inclusive, so count + 1 requests go out, e.g. 5 rows with interval 3 gives
        // count 2 and three requests; each successful load arrives at onBannerLoaded.
        val count = items.size / adInterval + 1
        DebugLog.logError("AdDebugDynamic", "count:$count")
        for (i in 0..count) {
            // Each request uses a fresh AdManager with this adapter as listener; a manager reaches
            // adManagers only through onBannerLoaded.
            AdManager().initAds(
                -1L,
                "quick_reply",
                "QuickReplyTab",
                AppConstants2.ShareSource.KEYBOARD,
                this,
                false,
                true
            )
        }
    }

    private fun isAdPosition(position: Int): Boolean {
        // True only for an in-range index whose element is the String marker "banner".
        return !items.isEmpty() && position in items.indices && items[position] is String && items[position] == "banner"
    }

    private fun bindNativeAd(holder: ImageAdViewHolder, position: Int) {
        val adManager: AdManager = adManagers[position]
        // The holder is bound only once its manager has a recommendation; otherwise the inflated
        // view stays as created.
        if (adManager.bannerRecommendation != null) {
            holder.bind(adManager, adPending)
        }
    }

    private fun bindBannerAd(holder: BannerAdViewHolder, position: Int) {
        val adManager: AdManager = adManagers[position]
        // Banner rows likewise need a loaded bannerView before binding.
        if (adManager.bannerView != null) {
            holder.bind(adManager, adPending)
        }
    }

    /**
     * Adapter position of the ad most recently bound or attached, -1 until then; declared after
     * init, so it is assigned only after loadAds has run.
     */
    private var focusedPosition = -1

    fun trackAdDisplay(showAd: Boolean, position: Int) {
        if (items == null) {
            return
        }
        // Position 0 is never tracked, so an ad at the very top, as with an interval of 1, records
        // no impression.
        if (position > 0) {
            val adManger: AdManager = adManagers[position]
            // position must exceed lastAdPosition, so each position is recorded at most once and
            // only while moving down.
            if (Utils2.hasItems(items) && isAdPosition(position) && position > lastAdPosition) {
                if (showAd) {
                    if (adManger.bannerRecommendation != null) {
                        // Impressions are sent only for the BOBBLE_API provider; other providers
                        // just advance lastAdPosition.
                        if (adManger.bannerDistributorType == AppConstants2.AdProvider.BOBBLE_API) {
                            val bannerRequestId = adManger.bannerRequestId
                            val bannerRecommendation: NativeRecommendationAd = adManger.bannerRecommendation
                            adManger.trackImpression(
                                "BobbleAPI",
                                "native",
                                bannerRequestId,
                                bannerRecommendation.title,
                                AppConstants2.AdStatus.DISPLAYED,
                                adManger.bannerRecommendation.previewResourceType,
                                adManger.bannerRecommendation.recommendationIdentifier,
                                "",
                                adManger.bannerRecommendation.source
                            )
                        }
                    }
                    // Advanced whenever showAd is true, even when no impression was sent because
                    // the recommendation was missing.
                    lastAdPosition = position
                }
            }
        }
    }
}
