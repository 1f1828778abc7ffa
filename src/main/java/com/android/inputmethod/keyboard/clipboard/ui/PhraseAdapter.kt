/*
 * Shows a scrollable list of quick-reply phrases under one header row, with ad rows mixed in, and
 * lets the user send, edit, delete or preview each phrase. One list, phrases, holds PhraseModel
 * entries and "banner" marker strings, and adManagers is kept index-aligned with it so an ad row
 * can find its manager. setPhrases replaces the list and calls loadAdManagers to request ads. Each
 * loaded banner comes back through onBannerLoaded, which inserts a marker at the next ad slot.
 * Scroll events then report impressions for the last attached image ad.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.QuickReplyAnalytics
import com.android.inputmethod.keyboard.clipboard.callbacks.PhraseCallback
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.ads.AdListener
import com.quadarix.bobbleapp.ads.AdManager
import com.quadarix.bobbleapp.ads.BannerAdViewHolder
import com.quadarix.bobbleapp.ads.ImageAdViewHolder
import com.quadarix.bobbleapp.model.NativeRecommendationAd
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.DebugLog
import com.quadarix.bobbleapp.util.ToastManager
import com.quadarix.bobbleapp.util.Utils2
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class PhraseAdapter(
    private val phrasesInterface: PhraseCallback,
    private val isLightTheme: Boolean?,
    val context: Context,
    private val defaultCount: Int,
    private val defaultPhraseModels: List<PhraseModel?>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdManager.AdManagerListener, AdListener {
    /**
     * Shared marker copied into each bound phrase's temp field and compared again before the
     * one-time swipe hint plays; it can only be changed inside this class.
     */
    companion object {
        var tempFlag = 1
            private set
    }

    /**
     * Adapter position 0 is the header row, so every list index is the adapter position minus this
     * value.
     */
    private val headerSize = 1
    private var selectedPosition = -1
    /**
     * Size of the last list given to setPhrases; this count includes the default phrases, so
     * phraseCount - defaultCount > 0 means user-created phrases exist.
     */
    private var phraseCount = 0
    /**
     * Holds PhraseModel items and "banner" String markers; isBannerAt tells the two apart by type
     * and value.
     */
    private val phrases = ArrayList<Any?>()
    /**
     * Kept the same length and order as phrases: one placeholder per phrase, plus each loaded
     * manager inserted at the same index as its banner marker.
     */
    private var adManagers: ArrayList<AdManager?> = ArrayList()
    /**
     * Number of list slots from one ad to the next, read from stored banner settings; the step
     * loop in loadAdManagers needs it to be positive.
     */
    private val adInterval: Int = BobbleApp.getInstance().bobblePrefs.getBannerPosition(
        AppConstants2.ShareSource.KEYBOARD,
        "quick_reply"
    ).get()
    /**
     * Index in phrases where the next loaded banner goes; it starts at adInterval - 1 and grows by
     * adInterval after each load callback.
     */
    private var nextAdPosition = 0
    private var adPending = false
    /**
     * True only when the latest scroll event moved the list, so a layout pass with zero deltas
     * reports no impression.
     */
    private var adImpressionAllowed = false
    /**
     * Adapter position of the image ad most recently attached to the window, or -1 before any.
     */
    private var lastAdPosition = -1
    /**
     * Highest ad position already reported; impressions go out only for positions above it, so
     * scrolling back up does not repeat them.
     */
    private var lastTrackedPosition = 0

    init {
        nextAdPosition = BobbleApp.getInstance().bobblePrefs.getBannerPosition(
            AppConstants2.ShareSource.KEYBOARD,
            "quick_reply"
        ).get() - 1
        lastAdPosition = -1
        // Runs with an empty phrases list, so it makes no ad requests; ads are requested once
        // setPhrases supplies data.
        loadAdManagers()
    }

    override fun getItemCount(): Int {
        return headerSize + phrases.size
    }

    /**
     * Type 0 is the header, 2 an image ad, 3 a banner view ad, 1 a phrase; a banner marker whose
     * manager has any other provider also falls back to type 1.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 0
        } else if (isBannerAt(position)) {
            // Works only because adManagers stays index-aligned with phrases.
            val adManager = adManagers[position - headerSize]
            when (adManager!!.bannerDistributorType) {
                AppConstants2.AdProvider.BOBBLE_API -> return 2
                AppConstants2.AdProvider.GOOGLE_AD_MANAGER -> return 3
                else -> {}
            }
        }
        return 1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Replaces any scroll listener already set on the RecyclerView.
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager: RecyclerView.LayoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                val firstVisible: Int =
                    (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                val lastVisible: Int = layoutManager.findLastCompletelyVisibleItemPosition()
                adImpressionAllowed = dx != 0 || dy != 0
                // The ad must be fully visible, not just partly on screen, before an impression is
                // counted.
                if (firstVisible <= lastAdPosition && lastAdPosition <= lastVisible) {
                    trackAdImpression(adImpressionAllowed, lastAdPosition)
                }
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.getItemViewType()) {
            1 -> {
                val phraseHolder: PhraseViewHolder = holder as PhraseViewHolder
                // The position > 0 check keeps the header out; the type check skips banner markers
                // that reach this branch.
                if (position > 0 && phrases[position - headerSize] is PhraseModel) {
                    val phraseModel: PhraseModel = phrases[position - headerSize] as PhraseModel
                    phraseHolder.phraseTextView.setText(phraseModel.phrase)
                    phraseHolder.phraseTextViewDemo.setText(phraseModel.phrase)

                    // The section title shows above the first row and above the first default
                    // phrase, which marks where the default phrases start.
                    if (position == 1 || !defaultPhraseModels.isEmpty() && phraseModel == defaultPhraseModels[0]) {
                        phraseHolder.tvTitle.setVisibility(View.VISIBLE)
                    } else {
                        phraseHolder.tvTitle.setVisibility(View.GONE)
                    }
                    // For example, with defaultCount 3 and phraseCount 5, row 1 reads "created"
                    // and the row holding defaultPhraseModels[0] reads "recommended"; when there
                    // are no user phrases, row 1 gets "recommended" only if it holds that first
                    // default.
                    phraseHolder.tvTitle.setText(
                        if (phraseCount - defaultCount > 0 && position == 1) context.getResources()
                            ?.getString(R.string.created) else if (!defaultPhraseModels.isEmpty() &&
                            phraseModel == defaultPhraseModels[0]
                        ) context.getResources()
                            .getString(R.string.recommended) else ""
                    )
                    // The selected row swaps its normal views for the demo view with the edit and
                    // delete actions.
                    if (selectedPosition == position) {
                        phraseHolder.foregroundView.setVisibility(View.GONE)
                        phraseHolder.backgroundView.setVisibility(View.GONE)
                        phraseHolder.demoBgView.setVisibility(View.VISIBLE)
                    } else {
                        phraseHolder.foregroundView.setVisibility(View.VISIBLE)
                        phraseHolder.backgroundView.setVisibility(View.VISIBLE)
                        phraseHolder.demoBgView.setVisibility(View.GONE)
                    }
                    phraseModel.temp = tempFlag
                    // Reports the whole list and this holder's position to the callback on every
                    // bind.
                    phrasesInterface.onPhrasesReordered(phrases, phraseHolder.adapterPosition)
                    phraseHolder.foregroundView.setOnTouchListener { v, event ->
                        if (event!!.action == MotionEvent.ACTION_UP) {
                            // Treats a press shorter than 200 ms as a tap that sends the phrase;
                            // returning false leaves the event to the view, so long presses still
                            // fire.
                            if (event.eventTime - event.downTime < 200) {
                                QuickReplyAnalytics.ClipboardAnalytics.logPhraseSent(position, phraseModel.phrase)
                                phrasesInterface.onPhraseSelected(phraseModel)
                            }
                        }
                        false
                    }

                    // A long press selects this row, and the full refresh redraws every row so any
                    // earlier selection is cleared.
                    phraseHolder.foregroundView.setOnLongClickListener {
                        selectedPosition = phraseHolder.adapterPosition
                        notifyDataSetChanged()
                        true
                    }

                    val textView =
                        phraseHolder.demoBgView.findViewById<TextView>(R.id.tv_phrases_textView_view)
                    // Tapping the demo text closes the demo view and clears the selection.
                    textView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            phraseHolder.foregroundView.visibility = View.VISIBLE
                            phraseHolder.backgroundView.visibility = View.VISIBLE
                            phraseHolder.demoBgView.visibility = View.GONE
                            selectedPosition = -1
                            notifyDataSetChanged()
                        }
                    })

                    phraseHolder.demoBgView.findViewById<ImageView>(R.id.delete_icon).setOnClickListener {
                        // Runs on a background thread; the list is replaced once the database
                        // returns the remaining phrases.
                        deletePhrase(phraseModel)
                        QuickReplyAnalytics.ClipboardAnalytics.logPhraseDeleted(
                            phraseModel.phrase,
                            position
                        )
                    }

                    phraseHolder.demoBgView.findViewById<ImageView>(R.id.edit_icon)
                        .setOnClickListener {
                            QuickReplyAnalytics.ClipboardAnalytics.logPhraseEditClicked(
                                phraseModel.phrase,
                                position
                            )
                            // Editing is refused in landscape and only a toast is shown.
                            if (context.getResources().getConfiguration()
                                    .orientation == Configuration.ORIENTATION_LANDSCAPE
                            ) {
                                ToastManager.getInstance().showToast(
                                    context.getResources().getString(
                                        R.string.switch_portait_edit_reply
                                    )
                                )
                            } else {
                                // User-created phrases are the ones not marked default, and they
                                // send their stored id.
                                if (phraseCount - defaultCount > 0 && !phraseModel.isDefault) {
                                    phrasesInterface.onPhraseUpdated(
                                        phraseModel.id,
                                        phraseModel.phrase,
                                        position
                                    )
                                } else {
                                    // -1 is passed as the id for default phrases and for lists
                                    // with no user-created phrases.
                                    phrasesInterface.onPhraseUpdated(-1, phraseModel.phrase, position)
                                }
                            }
                        }

                    // The swipe hint can only play on the first phrase row, and each of the two
                    // hints plays once; the stored flags stop later binds from playing it again.
                    if (position == 1) {
                        val pref: ClipboardPrefs = ClipboardPrefs.getInstance()
                        if ((!pref.isPhraseSwipedOnce || !pref.isPhraseCreatedSwipedOnce) && phraseModel.temp == tempFlag) {
                            // Uses the user-created hint flag when row 1 holds a user phrase, and
                            // the default-phrase flag otherwise.
                            if (isUserPhrasePosition(phraseHolder) && !pref.isPhraseCreatedSwipedOnce) {
                                pref.setPhraseCreatedSwipedOnce(true)
                                animateView(phraseHolder.foregroundView)
                            } else if (!pref.isPhraseSwipedOnce) {
                                pref.setPhraseSwipedOnce(true)
                                animateView(phraseHolder.foregroundView)
                            }
                            pref.applyPrefs()
                        }
                    }
                    // Default phrases cannot be deleted, so their delete icons and separators are
                    // hidden in both the demo view and the background view.
                    if(phrases[position-1] is  PhraseModel){
                        val phraseModel=phrases[position-1] as  PhraseModel
                        if(phraseModel.isDefault){
                            phraseHolder.demoBgView.findViewById<ImageView>(R.id.delete_icon).visibility=View.GONE
                            phraseHolder.demoBgView.findViewById<View>(R.id.view_separator_demo).visibility=View.GONE
                            phraseHolder.backgroundView.findViewById<ImageView>(R.id.delete_icon_view).visibility=View.GONE
                            phraseHolder.backgroundView.findViewById<View>(R.id.view_separator).visibility=View.GONE

                        }else{
                            phraseHolder.demoBgView.findViewById<ImageView>(R.id.delete_icon).visibility=View.VISIBLE
                            phraseHolder.demoBgView.findViewById<View>(R.id.view_separator_demo).visibility=View.VISIBLE
                            phraseHolder.backgroundView.findViewById<ImageView>(R.id.delete_icon_view).visibility=View.VISIBLE
                            phraseHolder.backgroundView.findViewById<View>(R.id.view_separator).visibility=View.VISIBLE

                        }
                    }
                }
            }

            2 -> if (holder is ImageAdViewHolder && isBannerAt(position)) {
                bindLargeAdHolder(holder, position)
            }

            3 -> if (holder is BannerAdViewHolder && isBannerAt(position)) {
                bindBannerAdHolder(holder, position)
            }
        }
    }

    /**
     * Types 0 and 1 both use PhraseViewHolder with different layouts, and any unknown type falls
     * back to the header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> PhraseViewHolder(
                inflater.inflate(R.layout.my_phrase_header, parent, false),
                viewType,
                phrasesInterface,
                isLightTheme,
                context
            )

            1 -> PhraseViewHolder(
                inflater.inflate(R.layout.phrase_single_item, parent, false),
                viewType,
                phrasesInterface,
                isLightTheme,
                context
            )

            // Only the image ad holder gets this adapter as its listener; the banner view holder
            // gets none.
            2 -> ImageAdViewHolder(
                context,
                inflater.inflate(R.layout.layout_banner_ad, parent, false),
                AppConstants2.ShareSource.KEYBOARD,
                "quick_reply",
                this
            )

            3 -> BannerAdViewHolder(
                context,
                inflater.inflate(R.layout.layout_banner_ad, parent, false),
                AppConstants2.ShareSource.KEYBOARD,
                "quick_reply"
            )

            else -> PhraseViewHolder(
                inflater.inflate(R.layout.my_phrase_header, parent, false),
                viewType,
                phrasesInterface,
                isLightTheme,
                context
            )
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only image ad holders are recorded, so impression tracking follows type 2 rows alone.
        if (holder is ImageAdViewHolder) {
            lastAdPosition = holder.adapterPosition
        }
    }

    /**
     * Releases old managers, resets the next ad slot, rebuilds one placeholder per phrase, then
     * starts the ad requests.
     */
    private fun loadAdManagers() {
        for (adManager in adManagers) {
            adManager!!.release()
        }
        adManagers.clear()
        nextAdPosition = BobbleApp.getInstance().bobblePrefs.getBannerPosition(
            AppConstants2.ShareSource.KEYBOARD,
            "quick_reply"
        ).get() - 1
        // One placeholder manager per phrase keeps adManagers aligned with phrases
        for (i in 0 until phrases.size) {
            adManagers.add(AdManager())
        }
        // Request one ad for every adInterval phrases
        for (i in 0 until phrases.size step adInterval) {
            val adManager = AdManager()
            adManager.initAds(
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

    /**
     * With an interval of 4, the first banner goes to index 3 (adapter position 4) and
     * nextAdPosition becomes 7; because that insert shifts later items, three phrases sit between
     * banners.
     */
    override fun onBannerLoaded(adManager: AdManager?) {
        // A slot past the end of the list is skipped, but nextAdPosition still advances, so later
        // loads also land out of range.
        if (nextAdPosition < phrases.size) {
            if (adManager != null) {
                adManagers.add(nextAdPosition, adManager)
            }
            // The marker goes in even when adManager is null.
            phrases.add(nextAdPosition, "banner")
            adPending = false
            notifyItemInserted(nextAdPosition + headerSize)
        }
        nextAdPosition += adInterval
    }

    override fun onBannerFailed(adManager: AdManager) {
        // This flag is passed to ad holders when they bind.
        adPending = true
    }

    /**
     * True only for an in-range list index that holds the "banner" marker string.
     */
    private fun isBannerAt(position: Int): Boolean {
        return (phrases.size != 0 && position - headerSize >= 0 && position - headerSize < phrases.size) && (phrases[position - headerSize] is String) && (phrases[position - headerSize] == "banner")
    }

    /**
     * Slides the view right by a third of its width over 600 ms, then back to 0 when that
     * animation ends, as a hint that the row can be swiped.
     */
    class ViewSlideRunnable(private val view: View) : Runnable {
        override fun run() {
            view.animate().translationX((view.width / 3).toFloat()).setDuration(600)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        view.animate().translationX(0f).setListener(null)
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
        }
    }

    /**
     * Clears any selection and fills the list with phrases only; banner markers come back later
     * through onBannerLoaded.
     */
    fun setPhrases(phraseModels: List<PhraseModel?>) {
        this.selectedPosition = -1
        this.phrases.clear()
        this.phrases.addAll(phraseModels)
        phraseCount = phraseModels.size
        loadAdManagers()
        notifyDataSetChanged()
    }

    private fun bindLargeAdHolder(holder: ImageAdViewHolder, position: Int) {
        val adManager = adManagers[position - headerSize]
        // The holder is bound only once the manager has a recommendation; otherwise it keeps
        // whatever content it had.
        if (adManager!!.bannerRecommendation != null) {
            holder.bind(adManager, adPending)
        }
    }

    private fun bindBannerAdHolder(holder: BannerAdViewHolder, position: Int) {
        val adManager = adManagers[position - headerSize]
        if (adManager!!.bannerView != null) {
            holder.bind(adManager, adPending)
        }
    }

    private fun animateView(view: View?) {
        // The no-argument Handler posts to the calling thread's looper, which is the main thread
        // here because this runs during binding; the slide starts after one second.
        val handler = Handler()
        handler.postDelayed(ViewSlideRunnable(view!!), 1000)
    }

    /**
     * Deletes one phrase and reads back every stored phrase in the same call, so the caller gets
     * the list as it is after the delete.
     */
    private class PhraseDeleteCallable(private val model: PhraseModel) :
        Callable<List<PhraseModel>> {
        override fun call(): List<PhraseModel> {
            return deleteAndLoadPhrases()
        }

        private fun deleteAndLoadPhrases(): List<PhraseModel> {
            BobbleRoomDB.getDatabase().getPhraseDao().delete(model)
            return BobbleRoomDB.getDatabase().getPhraseDao().getAll()
        }
    }

    private fun deletePhrase(model: PhraseModel) {
        Observable.fromCallable(PhraseDeleteCallable(model)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<PhraseModel>> {
                override fun onNext(storedPhrases: List<PhraseModel>) {
                    // The cast assumes getAll returns an ArrayList; the default phrases are
                    // appended after the stored ones, which puts user phrases first.
                    val list = storedPhrases as ArrayList<PhraseModel?>
                    list.addAll(defaultPhraseModels)
                    setPhrases(list)
                }

                override fun onError(e: Throwable) {
                    // A failed delete or reload is only logged and the shown list stays as it was.
                    DebugLog.logError("error", e.message)
                }

                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {}
            })
    }

    /**
     * adPosition is an adapter position, so it maps to adManagers index adPosition - 1 through the
     * one-row header.
     */
    fun trackAdImpression(trackImp: Boolean, adPosition: Int) {
        if (this.phrases == null) return
        if (adPosition > 0 && Utils2.hasItems(adManagers)) {
            val adManager = adManagers[adPosition - 1]
            // Reports only positions beyond lastTrackedPosition and only after a real scroll
            // movement.
            if (Utils2.hasItems(this.phrases) && isBannerAt(adPosition) && adPosition > lastTrackedPosition && trackImp) {
                if (adManager!!.bannerRecommendation != null) {
                    // Only the API-provider type sends an impression from here.
                    if (adManager.bannerDistributorType === AppConstants2.AdProvider.BOBBLE_API) {
                        val requestId = adManager.bannerRequestId
                        val nativeRecommendationAd: NativeRecommendationAd = adManager.bannerRecommendation

                        adManager.trackImpression(
                            "BobbleAPI",
                            "native",
                            requestId,
                            nativeRecommendationAd.title,
                            AppConstants2.AdStatus.DISPLAYED,
                            adManager.bannerRecommendation.previewResourceType,
                            adManager.bannerRecommendation.recommendationIdentifier,
                            "",
                            adManager.bannerRecommendation.source
                        )
                    }
                }
                // Advances even when no impression was sent for this position.
                lastTrackedPosition = adPosition
            }
        }
    }

    override fun onNativeRequested(adManager: AdManager) {
    }

    override fun onNativeLoaded(adManager: AdManager) {
    }

    override fun onNativeFailed(adManager: AdManager) {
    }

    override fun onBannerRequested(adManager: AdManager) {
    }

    /**
     * position is an adapter position; the row is shown in its demo view and both swipe hints are
     * marked done, so neither hint plays afterward.
     */
    fun selectPhrase(position: Int) {
        if(phrases[position-1] is  PhraseModel) {
            val phraseModel = phrases[position - 1] as PhraseModel
            val phrase = phraseModel.phrase
            QuickReplyAnalytics.ClipboardAnalytics.logPhraseSelected(phrase, position)
            val prefs: ClipboardPrefs = ClipboardPrefs.getInstance()
            prefs.setPhraseSwipedOnce(true)
            prefs.setPhraseCreatedSwipedOnce(true)
            prefs.applyPrefs()
            selectedPosition = position
            notifyDataSetChanged()
        }

    }

    private fun isUserPhrasePosition(holder: PhraseViewHolder): Boolean {
        // User phrases sit before the defaults; for example, with 5 list items and defaultCount 3,
        // only adapter positions 1 and 2 count as user rows.
        return phrases.size - defaultCount > 0 && holder.adapterPosition < phrases.size + headerSize - defaultCount
    }
}
