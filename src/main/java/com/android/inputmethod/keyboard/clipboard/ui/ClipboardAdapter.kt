/*
 * Feeds a RecyclerView with saved clipboard entries first, followed by default tip rows and, once
 * a banner ad loads, a "banner" placeholder appended after the tips. Adapter positions below
 * mClipboardTexts.size map to clipboard entries, and higher positions are offset into
 * displayItems, where a "banner" string picks a banner or carousel view from the ad manager's
 * distributor type. Swiping an entry marks it pending: the row shows an undo view, and a Handler
 * runs its removal after removalDelayMillis, deleting it from the list and from the Room database
 * on an IO thread. A scroll listener uses the carousel's recorded position to log one ad
 * impression at most.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.ClipboardAnalytics
import com.android.inputmethod.keyboard.clipboard.callbacks.ClipboardItemCallback
import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardDefaults
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.ads.AdListener
import com.quadarix.bobbleapp.ads.AdManager
import com.quadarix.bobbleapp.ads.BannerAdViewHolder
import com.quadarix.bobbleapp.ads.ImageAdViewHolder
import com.quadarix.bobbleapp.analytics2.ThemeManager
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.Utils2
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * removalDelayMillis is the undo window: markForRemoval posts the removal runnable with this
 * delay.
 */
class ClipboardAdapter(private var mClipboardTexts: ArrayList<Any>, private val clipboardInterface: ClipboardItemCallback, private val mContext: Context, private val removalDelayMillis: Long) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdManager.AdManagerListener, AdListener {

    /**
     * Holds the tip models from ClipboardDefaults plus one "banner" string per onBannerLoaded
     * call, indexed from the end of the clipboard list rather than by adapter position.
     */
    private val displayItems = ArrayList<Any>()
    private val handler = Handler()
    /**
     * Keeps each pending model's posted runnable so an undo can take it back off the handler
     * before it fires.
     */
    private val pendingRemovalRunnables = HashMap<ClipboardModel, Runnable>()
    /**
     * Models whose rows show the undo view; markForRemoval commits any earlier entry before adding
     * a new one, so it holds one model at most.
     */
    private val itemsPendingRemoval = ArrayList<ClipboardModel>()
    private val adManager = AdManager()
    /**
     * Index into displayItems, not an adapter position; stays -1 until a carousel holder attaches.
     */
    private var bannerAdPosition = -1
    private var isScrolling = false
    private var adImpressionLogged = false
    private var isAdLoadFailed = false

    /**
     * Tips are added before the ad request, so a banner that loads later is appended after them.
     */
    init {
        displayItems.addAll(ClipboardDefaults.getDefaultClipboardModels(mContext))
        loadAd()
    }



    /**
     * Clips come first, then tips and banners, e.g. 3 clips and 4 display items (3 tips plus a
     * banner) give 7 rows.
     */
    override fun getItemCount(): Int {
        var count = 0
        count += mClipboardTexts.size
        count += displayItems.size
        return count
    }

    /**
     * Example with 3 clips and displayItems [tip, tip, tip, "banner"]: position 1 is a clip,
     * position 6 gives tipPosition 3, which is the banner, so the type follows the distributor
     * type.
     */
    override fun getItemViewType(position: Int): Int {
        val clipItemsSize = mClipboardTexts.size
        val tipItemsSize = displayItems.size
        if (position in 0..(clipItemsSize - 1)) {
            val item = mClipboardTexts[position]
            if (item is ClipboardModel) {
                return TYPE_CLIPBOARD_ITEM
            }
        } else {
            val tipPosition = position - clipItemsSize
            if (isBannerPosition(tipPosition)) {
                when (adManager.bannerDistributorType) {
                    AppConstants2.AdProvider.BOBBLE_API -> return TYPE_BANNER_CAROUSEL
                    AppConstants2.AdProvider.TIL -> return TYPE_BANNER_AD
                    else -> {}
                }
                // Neither provider matched, so the banner slot falls back to the tips type;
                // onBindViewHolder then leaves its text unset because the item is a String.
                if (position in clipItemsSize..<(tipItemsSize + clipItemsSize)) {
                    return TYPE_TIPS_ITEM
                }
            } else if (position in clipItemsSize..<(tipItemsSize + clipItemsSize)) {
                return TYPE_TIPS_ITEM
            }
        }
        // Reached when a row in the clip range holds something other than a ClipboardModel;
        // onCreateViewHolder sends this to its tip layout branch.
        return -1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // setOnScrollListener replaces any listener set before; the cast requires a
        // LinearLayoutManager on the RecyclerView.
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                isScrolling = dx != 0 || dy != 0
                // Turns the stored displayItems index into an adapter position, e.g.
                // bannerAdPosition 3 with 3 clips gives 6.
                val absoluteBannerPosition = bannerAdPosition + mClipboardTexts.size
                // Only a fully visible banner counts; maybeLogAdImpression receives the relative
                // index, so the -1 default fails its banner check.
                if (firstVisibleItemPosition <= absoluteBannerPosition && absoluteBannerPosition <= lastVisibleItemPosition) {
                    maybeLogAdImpression(isScrolling, bannerAdPosition)
                }
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val clipItemsSize = mClipboardTexts.size
        when (holder.getItemViewType()) {
            TYPE_CLIPBOARD_ITEM -> {
                // The entry is read through the holder's current adapter position, while the
                // header, hint and analytics below use the bound position.
                val clip = mClipboardTexts[holder.adapterPosition] as ClipboardModel
                val clipViewHolder = holder as ClipViewHolder
                // The title acts as a section header and is shown only on the first clip row.
                if (position == 0) {
                    clipViewHolder.tvTitle.visibility = View.VISIBLE
                } else {
                    clipViewHolder.tvTitle.visibility = View.GONE
                }
                // One-time swipe hint: the flag is saved before the wobble, so later binds of row
                // 0 skip it.
                if (position == 0 && !ClipboardPrefs.getInstance().isClipboardSwipedOnce) {
                    ClipboardPrefs.getInstance().setClipboardSwipedOnce(true)
                    ClipboardPrefs.getInstance().applyPrefs()
                    wobbleView(clipViewHolder.foregroundView)
                }
                // A pending row hides both swipe layers and shows only the undo view, whose click
                // cancels the delayed removal.
                if (itemsPendingRemoval.contains(clip)) {
                    clipViewHolder.undoView.visibility = View.VISIBLE
                    clipViewHolder.foregroundView.visibility = View.GONE
                    clipViewHolder.backgroundView.visibility = View.GONE
                    clipViewHolder.undoView.setOnClickListener { v: View? -> cancelPendingRemoval(clip) }
                } else {
                    clipViewHolder.undoView.visibility = View.GONE
                    clipViewHolder.foregroundView.visibility = View.VISIBLE
                    clipViewHolder.backgroundView.visibility = View.VISIBLE
                    clipViewHolder.clipTextView.text = clip.clipboard
                    clipViewHolder.mClipboardToggleButton.visibility = View.VISIBLE
                    clipViewHolder.clipboardMark.visibility = View.INVISIBLE
                    if (clip.isMarked) {
                        clipViewHolder.clipboardMark.visibility = View.INVISIBLE
                        clipViewHolder.mClipboardToggleButton.setChecked(true)
                    } else {
                        clipViewHolder.clipboardMark.visibility = View.INVISIBLE
                        clipViewHolder.mClipboardToggleButton.setChecked(false)
                    }
                    // Marking stamps the model's temp field with the current time and hands the
                    // whole list and the row's current position to the callback.
                    clipViewHolder.mClipboardToggleButton.setOnClickListener { v: View? ->
                        clip.temp = ClipboardClock.currentTimestamp()
                        clipboardInterface.onListUpdated(mClipboardTexts, holder.adapterPosition)
                    }
                    clipViewHolder.clipTextView.setOnClickListener { v: View? ->
                        ClipboardAnalytics.logItemClicked(position+1, clip.clipboard)
                        clipboardInterface.onClipSelected(clip)
                    }
                }
            }

            TYPE_BANNER_AD -> {
                // The slot is checked again against displayItems before binding, and the holder
                // type is checked too, since the list can change between type lookup and bind.
                val bannerPosition = position - clipItemsSize
                if (holder is BannerAdViewHolder && isBannerPosition(bannerPosition)) {
                    bindBannerAdView(holder)
                }
            }

            TYPE_BANNER_CAROUSEL -> {
                val bannerPosition = position - clipItemsSize
                if (holder is ImageAdViewHolder && isBannerPosition(bannerPosition)) {
                    bindNativeAdView(holder)
                }
            }

            TYPE_TIPS_ITEM -> {
                val tipPosition = position - clipItemsSize
                val tipViewHolder = holder as TipViewHolder
                // Only the first tip row shows the "Tips" header, colored by the current theme.
                if (tipPosition == 0) {
                    tipViewHolder.titleTextView.visibility = View.VISIBLE
                } else {
                    tipViewHolder.titleTextView.visibility = View.GONE
                }
                tipViewHolder.titleTextView.text = mContext.resources.getString(R.string.Tips)

                val currentTheme = ThemeManager.getInstance().currentTheme
                if (currentTheme.isLightTheme) {
                    tipViewHolder.titleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                } else {
                    tipViewHolder.titleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                }
                // The slot can hold the "banner" String, so only a ClipboardModel sets the tip
                // text.
                val item = displayItems[tipPosition]
                if (item is ClipboardModel) {
                    tipViewHolder.tipsTextView.text = item.clipboard
                }
            }
        }
    }

    /**
     * Only carousel holders update bannerAdPosition, converting back to a displayItems index, e.g.
     * adapter position 6 with 3 clips gives 3; banner-ad holders leave it unchanged.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ImageAdViewHolder) {
            bannerAdPosition = holder.adapterPosition - mClipboardTexts.size
        }
    }

    /**
     * The else branch covers TYPE_TIPS_ITEM and the -1 from getItemViewType, both inflating the
     * tip layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_CLIPBOARD_ITEM -> {
                val view = inflater.inflate(R.layout.clipboard_single_item, parent, false)
                val currentTheme = ThemeManager.getInstance().currentTheme
                val isLightTheme = currentTheme.isLightTheme
                ClipViewHolder(view, viewType, mContext, isLightTheme)
            }

            TYPE_BANNER_AD -> {
                val view = inflater.inflate(R.layout.layout_banner_ad, parent, false)
                BannerAdViewHolder(mContext, view, AppConstants2.ShareSource.KEYBOARD, "clipboard")
            }

            TYPE_BANNER_CAROUSEL -> {
                val view = inflater.inflate(R.layout.layout_banner_ad, parent, false)
                ImageAdViewHolder(mContext, view, AppConstants2.ShareSource.KEYBOARD, "clipboard", this)
            }

            else -> {
                val view = inflater.inflate(R.layout.tip_single_item, parent, false)
                TipViewHolder(view)
            }
        }
    }

    /**
     * Native ad callbacks are left empty; rows here react only to banner results.
     */
    override fun onNativeRequested(adManager: AdManager) {
    }

    override fun onNativeLoaded(adManager: AdManager) {
    }

    override fun onNativeFailed(adManager: AdManager) {
    }

    override fun onBannerRequested(adManager: AdManager) {
    }

    /**
     * Each call appends another "banner" string and reports it at the last adapter index, e.g. 3
     * clips and 4 display items give 6.
     */
    override fun onBannerLoaded(adManager: AdManager) {
        displayItems.add("banner")
        isAdLoadFailed = false
        notifyItemInserted(displayItems.size + mClipboardTexts.size - 1)
    }

    /**
     * The flag is passed to the ad holders at their next bind.
     */
    override fun onBannerFailed(adManager: AdManager) {
        isAdLoadFailed = true
    }

    /**
     * Dropping the runnable from both the map and the handler stops removeItem from running for
     * this model; the row is then rebound to its normal view.
     */
    private fun cancelPendingRemoval(data: ClipboardModel) {
        val runnable = pendingRemovalRunnables[data]
        pendingRemovalRunnables.remove(data)
        if (runnable != null) {
            handler.removeCallbacks(runnable)
        }
        itemsPendingRemoval.remove(data)
        notifyItemChanged(mClipboardTexts.indexOf(data))
        ClipboardAnalytics.logItemRestored(mClipboardTexts.indexOf(data)+1, data.clipboard)
    }


    /**
     * The manager is released before the new request; results come back through this adapter's
     * listener callbacks.
     */
    private fun loadAd() {
        adManager.release()
        adManager.initAds(-1, "clipboard", "ClipboardTab", AppConstants2.ShareSource.KEYBOARD, this, false, true)
    }

    /**
     * Keeps the given list itself, not a copy, and rebinds every row; pending removals are left as
     * they are.
     */
    fun setClipboardItems(strings: ArrayList<Any>) {
        mClipboardTexts = strings
        notifyDataSetChanged()
    }

    /**
     * Binds only when the manager holds a recommendation; otherwise the holder keeps whatever it
     * showed before.
     */
    private fun bindNativeAdView(holder: ImageAdViewHolder) {
        if (adManager.bannerRecommendation != null) {
            holder.bind(adManager, isAdLoadFailed)
        }
    }

    /**
     * Binds only when the manager has a banner view ready.
     */
    private fun bindBannerAdView(holder: BannerAdViewHolder) {
        if (adManager.bannerView != null) {
            holder.bind(adManager, isAdLoadFailed)
        }
    }

    /**
     * Emits the database companion on the IO scheduler; ClipboardDeleteConsumer deletes the row
     * there, and the position serves only its analytics log.
     */
    private fun deleteFromDatabase(position: Int, dataSet: ClipboardModel): Disposable {
        return Observable.just(BobbleRoomDB)
                .subscribeOn(Schedulers.io())
                .subscribe(ClipboardDeleteConsumer(position, dataSet))
    }

    /**
     * A new Handler on the calling thread's looper starts the wobble after one second.
     */
    private fun wobbleView(view: View) {
        Handler().postDelayed(ItemWobbleRunnable(view), 1000)
    }

    private fun isBannerPosition(position: Int): Boolean {
        // The index is relative to displayItems; the indices check rejects negative or
        // past-the-end values, e.g. -1 returns false.
        return displayItems.size != 0 && position in displayItems.indices && displayItems[position] is String && "banner" == displayItems[position]
    }

    /**
     * position is an index into the clip list; a second swipe deletes the earlier pending entry at
     * once instead of waiting out its delay.
     */
    fun markForRemoval(position: Int) {
        ClipboardPrefs.getInstance().setClipboardSwipedOnce(true)
        val data = mClipboardTexts[position] as ClipboardModel
        ClipboardAnalytics.logItemSwiped(position+1, data.clipboard)
        if (itemsPendingRemoval.size > 0) {
            val prevData = itemsPendingRemoval[0]
            itemsPendingRemoval.clear()
            itemsPendingRemoval.remove(prevData)
            if ((mClipboardTexts as java.util.ArrayList<ClipboardModel>).contains(prevData)) {
                deleteFromDatabase(mClipboardTexts.indexOf(prevData), prevData)
                notifyDataSetChanged()
                mClipboardTexts.remove(prevData)
            }
        }
        // The contains check stops a repeated swipe on the same entry from posting a second
        // runnable.
        if (!itemsPendingRemoval.contains(data)) {
            itemsPendingRemoval.add(data)
            notifyDataSetChanged()
            // The runnable holds the model rather than its index, so it still finds the entry
            // after the list shifts.
            val pendingRemovalRunnable = Runnable { removeItem(data) }
            handler.postDelayed(pendingRemovalRunnable, removalDelayMillis)
            pendingRemovalRunnables[data] = pendingRemovalRunnable
        }
    }

    /**
     * Runs when the undo window ends; the index is read before removal so the deletion log gets
     * the entry's last position.
     */
    fun removeItem(data: ClipboardModel) {
        ClipboardPrefs.getInstance().trimRecentClipboard()
        ClipboardPrefs.getInstance().applyPrefs()
        if (itemsPendingRemoval.contains(data)) {
            itemsPendingRemoval.remove(data)
        }
        if ((mClipboardTexts as java.util.ArrayList<ClipboardModel>).contains(data)) {
            deleteFromDatabase(mClipboardTexts.indexOf(data), data)
            mClipboardTexts.remove(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Commits the pending entry at once, as markForRemoval does before it marks a new one.
     */
    fun removeFirstPendingItem() {
        if (itemsPendingRemoval.size > 0) {
            val prevData = itemsPendingRemoval[0]
            itemsPendingRemoval.clear()
            itemsPendingRemoval.remove(prevData)
            if (mClipboardTexts.contains(prevData)) {
                deleteFromDatabase(mClipboardTexts.indexOf(prevData), prevData)
                notifyDataSetChanged()
                mClipboardTexts.remove(prevData)
            }
        }
    }

    /**
     * position is a displayItems index; nothing is logged unless a banner sits there, the list is
     * scrolling and no impression was logged before.
     */
    fun maybeLogAdImpression(isScrolling: Boolean, position: Int) {
        if (!Utils2.hasItems(displayItems) || !isBannerPosition(position) || adImpressionLogged || !isScrolling) {
            return
        }
        if (adManager != null) {
            // Only the carousel provider with a recommendation is tracked, the provider compared
            // by reference.
            if (adManager.bannerRecommendation != null && adManager.bannerDistributorType === AppConstants2.AdProvider.BOBBLE_API) {
                val recommendation = adManager.bannerRecommendation
                adManager.trackImpression("BobbleAPI", "banner", adManager.bannerRequestId, recommendation.title, AppConstants2.AdStatus.DISPLAYED, recommendation.previewResourceType, recommendation.recommendationIdentifier, "", recommendation.source)
            }
            // Set even when tracking was skipped, so each adapter makes a single attempt.
            adImpressionLogged = true
        }
    }

    /**
     * Slides the row right by a third of its width over 600 ms, then back; clearing the listener
     * on the return keeps it from wobbling again.
     */
    class ItemWobbleRunnable(private val view: View) : Runnable {
        override fun run() {
            view.animate().translationX((view.width / 3).toFloat()).setDuration(600).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    view.animate().translationX(0f).setListener(null)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    /**
     * Runs on the IO thread from deleteFromDatabase; the emitted value must be the database
     * companion for the cast.
     */
    class ClipboardDeleteConsumer(private val position: Int, private val model: ClipboardModel) : Consumer<Any?> {
        override fun accept(o: Any?) {
            deleteFromDb(o as BobbleRoomDB.Companion)
        }

        private fun deleteFromDb(dbInstance: BobbleRoomDB.Companion) {
            ClipboardAnalytics.logItemDeleted(position+1, model.clipboard)
            dbInstance.getDatabase().getClipboardDao().delete(model)
        }
    }

    companion object {
        /**
         * The four row types; -1 from getItemViewType is not among them.
         */
        const val TYPE_CLIPBOARD_ITEM: Int = 0
        const val TYPE_TIPS_ITEM: Int = 1
        const val TYPE_BANNER_CAROUSEL: Int = 2
        const val TYPE_BANNER_AD: Int = 3
    }
}
