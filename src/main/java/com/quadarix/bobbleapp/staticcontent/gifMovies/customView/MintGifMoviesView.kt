/*
 * Shows a paged browser of movie GIFs: a ViewPager of categories fed by MintGifMoviesAdapter, a
 * tab strip, a search bar and a search-results banner. Construction inflates the layout and binds
 * the views, then reads recent GIFs from the local database on an IO thread; only when that read
 * succeeds are the click handlers wired and the first loadGifs run, since every adapter is built
 * with recentGifs. loadGifs reads the category models, builds a new adapter, restores the saved
 * page and installs tab and page listeners that keep selectedPackId and the analytics in step.
 * Share actions download the GIF into a private folder and hand a FileProvider URI to the
 * GifShareListener, while impression URLs are either fired at once for the selected pack or queued
 * in impressionURLMap until that pack's page is selected. String events on the app bus reload the
 * list, and detaching flushes the analytics and drops the subscriptions held in
 * compositeDisposable.
 */
package com.quadarix.bobbleapp.staticcontent.gifMovies.customView

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.custom.PagerSlidingTabStrip
import com.quadarix.bobbleapp.custom.ThemedProgressBar
import com.quadarix.bobbleapp.prefs.AppPrefs
import com.quadarix.bobbleapp.prefs.UiPrefs
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.staticcontent.analytics.MovieGifAnalytics
import com.quadarix.bobbleapp.staticcontent.contentDialog.CommonSearchDialog
import com.quadarix.bobbleapp.staticcontent.gifMovies.adapter.MintGifMoviesAdapter
import com.quadarix.bobbleapp.staticcontent.gifMovies.adapter.callback.GifImpressionCallback
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.BuggyLocalModel
import com.quadarix.bobbleapp.staticcontent.gifSetting.customUI.CustomGifPackView
import com.quadarix.bobbleapp.staticcontent.gifSetting.pager.GifSettingAdapter
import com.quadarix.bobbleapp.staticcontent.stickerSetting.customUi.PagerBackgroundView
import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentMovieGifsModel
import com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel.Gif
import com.quadarix.bobbleapp.staticcontent.gifs.model.response.GifItem
import com.quadarix.bobbleapp.analytics2.ThemeManager
import com.quadarix.bobbleapp.topbar.StripIconActions
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.BobbleUtils
import com.quadarix.bobbleapp.util.DebugLog
import com.quadarix.bobbleapp.util.ImageFiles
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable

/**
 * Implements the three callback interfaces so the view can pass itself, three times over, into
 * each MintGifMoviesAdapter that loadGifs builds, receiving impressions, tag removals and pack
 * actions from it.
 */
class MintGifMoviesView : RelativeLayout, GifImpressionCallback,
    TaggedItemView.TagRemovedListener, GifSettingAdapter.OnGifActionListener {
    private lateinit var gifStrip  :PagerSlidingTabStrip
    private lateinit var gifViewPager  :ViewPager
    private lateinit var searchView :RelativeLayout
    private lateinit var editTextView : TextView
    private lateinit var cleanTextContainer : FrameLayout
    private lateinit var clearTextButton : ImageView
    private lateinit var progressBar : ThemedProgressBar
    private lateinit var searchIcon : ImageView
    private lateinit var categoryStrip : PagerBackgroundView
    private lateinit var backKey: ImageView
    private lateinit var searchTextView : TextView
    private lateinit var searchViewContainer : ConstraintLayout

    lateinit var animator: ValueAnimator
    /**
     * Set by expandSearchLayout and cleared by collapseSearchLayout; onDraw reads it when drawing
     * the separator line.
     */
    private var isSearchActive = false
    /**
     * Memoizes lookups for findViewCached. A null result is stored as well, but because get then
     * returns null the lookup simply runs again on the next call.
     */
    private val viewCache = HashMap<Int, View?>()
    lateinit var adapter: MintGifMoviesAdapter
    /**
     * Assigned only in getRecentGif's onSuccess and passed to every adapter loadGifs builds, so it
     * must be set before any load reaches the adapter; otherwise the lateinit access throws and
     * the load's catch only logs it.
     */
    private lateinit var recentGifs: List<RecentMovieGifsModel>
    /**
     * Latest category list delivered to loadGifs, replaced on every reload.
     */
    internal var mbuggymodel: List<BuggyLocalModel>? = null
    /**
     * lateinit, so setMintGifMoviesViewListener must run before notifySearchQuery or a tap on the
     * search bar, or those calls throw.
     */
    private lateinit var viewListener: SearchQueryListener
    private var prevScreen = ""
    /**
     * Pack id of the page now shown, or "-3" when the adapter reports that page as the recents
     * page. The impression callbacks compare against it to choose between sending now and
     * queueing.
     */
    var selectedPackId = ""
    /**
     * Queued impressions keyed by pack id, then by gif id, so a repeated gif id in one pack keeps
     * only its latest URL. sendImpressions drains and removes one pack's entry when that pack's
     * page becomes selected.
     */
    var impressionURLMap = HashMap<String, HashMap<String, String>>()

    /**
     * Holds the bus subscription and each loadGifs query; onDetachedFromWindow clears it, and
     * clear still lets later additions be tracked.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Host identifier passed to the unsupported-app toast and to share analytics; it stays empty
     * when the XML-style constructor is used.
     */
    private var containerApp = ""
    var rectf = Rect()
    private var firstTime = true

    /**
     * Implemented by the host; this view calls it with an empty string when the search bar is
     * tapped or the search is cleared, and with the banner text when the banner is tapped.
     */
    interface SearchQueryListener {
        fun onSearchQuery(query: String)
    }

    /**
     * Receives the FileProvider URI once a download completes; when it is null the file is still
     * downloaded but nothing is handed on.
     */
    private var gifViewListener: CustomGifPackView.GifShareListener? = null
    /**
     * Set only by the first constructor. It is trimmed before it reaches each adapter, sent with
     * share analytics, and when non-empty it lets updateSearchLayout collapse the search field.
     */
    private var currentText = ""
    /**
     * Reused on every onDraw call, so no Paint is allocated per frame.
     */
    private val paint = Paint()
    private var canvas = Canvas()

    /**
     * containerApp and currentText are assigned before init, so the asynchronous load that init
     * starts already sees them.
     */
    constructor(context: Context, containerApp:String, currentText: String) : super(context){
        this.appContext = context
        this.containerApp = containerApp
        this.currentText = currentText
        this.init()
    }

    /**
     * Leaves containerApp and currentText empty, so share analytics and toasts from this instance
     * carry "".
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        this.appContext = context
        this.init()
    }

    /**
     * lateinit and read by initViews and downloadGif, so both constructors assign it before
     * calling init.
     */
    private  lateinit  var appContext: Context

    /**
     * The order matters: the layout must be inflated before initViews binds its children, and the
     * views must be bound before resetSearchView and getRecentGif touch them.
     * setWillNotDraw(false) is required because a ViewGroup skips onDraw by default, and the
     * separator line is drawn there.
     */
    fun init() {
        var lay = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        lay.inflate(R.layout.custom_view_mint_gif_movies,this)
        setWillNotDraw(false)
        initViews()
        invalidate()
        resetSearchView()
        getRecentGif()
        // Every instance that is subscribed receives each event, including the ones this view
        // posts itself. The disposable is added to compositeDisposable so that detaching ends the
        // subscription.
        compositeDisposable.add(
            BobbleApp.getInstance().bus().toObservable()?.subscribe { event ->
                if (event is String) {
                    when (event) {
                        "cleanTag" -> {
                            // removeEnabledFlag true makes the new adapter hide the recents page
                            // and steps the pager away and back after the load.
                            loadGifs("", true)
                        }
                        "removeSearchView" -> {
                            // Tells the host that the query is now empty and reloads without a
                            // query, keeping the recents page.
                            notifySearchQuery("")
                            loadGifs("", false)
                        }
                        "cleanText" -> {
                            // Clears both the banner text and the shared search text and sets
                            // isPendingSearch on CommonSearchDialog, then hides the banner and
                            // reloads the unfiltered list.
                            searchTextView.text = ""
                            CommonSearchDialog.searchText = ""
                            CommonSearchDialog.isPendingSearch = true
                            resetSearchView()
                            loadGifs("", false)
                        }
                    }
                }
            }!!
        )

    }

    fun setFirstTime(firstTime: Boolean) {
        this.firstTime = firstTime
    }

    fun setGIFShareListener(gifViewListener: CustomGifPackView.GifShareListener) {
        this.gifViewListener = gifViewListener
    }

    fun setPrevScreen(from: String) {
        prevScreen = from
    }

    fun setMintGifMoviesViewListener(mintGifMoviesViewListener: SearchQueryListener) {
        viewListener = mintGifMoviesViewListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Flushes any pending viewed events and stops tracking, then clears compositeDisposable, which
     * disposes the bus subscription and any loadGifs query still running.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MovieGifAnalytics.sendPendingGifViewedEvents()
        MovieGifAnalytics.stopTracking()
        compositeDisposable.clear()
    }

    /**
     * Draws a one-pixel line in the theme's separator colour at y = searchView.height from this
     * view's top, spanning searchView's width. Children are drawn after onDraw, so they paint over
     * the line wherever they overlap it. The colour string is parsed on every frame, and
     * Color.parseColor throws on a value it cannot parse.
     */
    public override fun onDraw(canvas: Canvas?) {
        this.canvas = canvas!!
        val visibleHeight = searchView.height
        val currentTheme = ThemeManager.getInstance().currentTheme
        paint!!.color = Color.parseColor(currentTheme.topSeparatorColor)
        paint!!.isAntiAlias = true
        paint!!.strokeWidth = 1f
        paint!!.style = Paint.Style.FILL

        if (isSearchActive) {
            this.canvas.drawLine(
                0f,
                visibleHeight.toFloat(),
                searchView.width.toFloat(),
                visibleHeight.toFloat(),
                paint!!
            )
        }else
            this.canvas.drawLine(
                0f,
                visibleHeight.toFloat(),
                searchView.width.toFloat(),
                visibleHeight.toFloat(),
                paint!!
            )
        super.onDraw(this.canvas)
    }

    /**
     * Reads recents for id 0 on the IO scheduler and delivers the result on the main thread. The
     * subscription is not added to compositeDisposable, and onError is empty, so a failed read
     * leaves recentGifs unset, no click handlers wired and no initial load.
     */
    private fun getRecentGif(){
        Single.fromCallable(Callable<List<RecentMovieGifsModel>> {
            BobbleRoomDB.getDatabase().getRecentMovieGifsDao()?.findByGifPackId(0)
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<List<RecentMovieGifsModel>> {
            override fun onSubscribe(d: Disposable) {
            }

            // All the click wiring happens here, so until the read completes the clear, back,
            // banner and search-bar taps do nothing.
            override fun onSuccess(recentGifsModels: List<RecentMovieGifsModel>) {
                recentGifs = recentGifsModels
                // Only posts "cleanText"; the bus handler in init performs the actual reset and
                // reload.
                cleanTextContainer.setOnClickListener {
                    BobbleApp.getInstance().bus().send("cleanText")
                    BobbleApp.getInstance().bus().send("cleanText")

                }
                // Hides the banner and clears the shared text, then posts "removeSearchView",
                // whose handler notifies the host with "" again and reloads with the recents page
                // shown.
                backKey.setOnClickListener {
                    searchTextView.text =""
                    searchViewContainer.visibility = View.GONE
                    CommonSearchDialog.searchText = ""
                    notifySearchQuery("")
                    BobbleApp.getInstance().bus().send("removeSearchView")
                }
                // Hands the banner's text to the host and then hides the banner and restores the
                // tab strip.
                searchTextView.setOnClickListener {
                    notifySearchQuery(searchTextView.text.toString())
                    resetSearchView()
                }

                // Chooses the first load. Example: with searchText "" and isPendingSearch true the
                // else branch runs; in portrait toggleSearchView resets because the trimmed query
                // is empty, and loadGifs("", false) loads the unfiltered list.
                if (CommonSearchDialog.searchText.isEmpty() && !CommonSearchDialog.isPendingSearch){
                    resetSearchView()
                    loadGifs("",false)
                }else {
                    toggleSearchView()
                    // Set after toggleSearchView because that method blanks searchTextView when it
                    // shows the banner.
                    searchTextView.text = CommonSearchDialog.searchText
                    loadGifs(CommonSearchDialog.searchText,false)
                }
                // Tapping the collapsed or expanded search bar asks the host to open a search with
                // an empty query.
                searchView.setOnClickListener {
                    viewListener.onSearchQuery("") }
            }

            override fun onError(e: Throwable) {
            }
        })
    }

    /**
     * In this view it is used only by initViews, for the two theme image views.
     */
    fun findViewCached(id: Int) : View? {
        var v = viewCache[id]
        if (v == null){
            v = findViewById(id)
            viewCache[id] = v
        }
        return v
    }

    /*
    GifAdapter Callback Code starts here
     */

    override fun onRecentGifClicked(gif: RecentMovieGifsModel?) {
        // When the host input field is restricted, a toast is shown instead of sharing. Otherwise
        // the entry's name goes to downloadGif, which treats it as a URL whose last path segment
        // becomes the file name; a null gif throws at the !!.
        if (StripIconActions.instance.isInputAttributeRestricted) {
            StripIconActions.instance.showUnsupportedAppToast(context, containerApp)
        } else {
            downloadGif(gif!!.name)
        }
    }

    override fun onGifSelected(selectedView: Gif?, gifTitle: String?, layout: Int?, orientation: Int, hasSound: Boolean) {

    }

    override fun onDeleteItem(position: Int, layout: Int) {

    }

    /**
     * For a pack other than the selected one, the impression is queued for sendImpressions to fire
     * once that pack's page is selected. For the selected pack a GET is sent immediately and its
     * result is ignored. gifId and impressionUrl must be non-null or the !! throws.
     */
    override fun onShareRequested(
        packId: String?,
        gifId: String?,
        impressionUrl: String?
    ) {
        val gifImpressionMap = HashMap<String, String>()
        gifImpressionMap.put(gifId!!, impressionUrl!!)
        if (selectedPackId != packId){
            // An existing pack's inner map is updated in place. Example: pack "7" already holding
            // gif "a", then gif "b" arriving, leaves {"a": urlA, "b": urlB} under "7".
            if (impressionURLMap.containsKey(packId)){

                val map = impressionURLMap.get(packId)!!
                map.put(gifId, impressionUrl)
                impressionURLMap.put(packId!!, map)
            }else{
                val map = HashMap<String, String>()
                map.put(gifId, impressionUrl)
                impressionURLMap.put(packId!!, map)
            }

        }
        if (selectedPackId == packId){
            // This request is not added to compositeDisposable, so detaching does not cancel it.
            Rx2AndroidNetworking.get(impressionUrl).build()
                .stringSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({

                }, {
                })
        }
    }


    /**
     * Same queue-or-send rule as onShareRequested, except that the immediate request carries
     * recent=true; a queued URL gets that parameter only if it was queued under "-3".
     */
    override fun recordRecentImpression(packId: String?, gifId: String?, impressionUrl: String?) {
        val gifImpressionMap = HashMap<String, String>()
        gifImpressionMap.put(gifId!!, impressionUrl!!)
        if (selectedPackId != packId){
            if (impressionURLMap.containsKey(packId)){

                val map = impressionURLMap.get(packId)!!
                map.put(gifId, impressionUrl)
                impressionURLMap.put(packId!!, map)
            }else{
                val map = HashMap<String, String>()
                map.put(gifId, impressionUrl)
                impressionURLMap.put(packId!!, map)
            }

        }
        if (selectedPackId == packId){
            Rx2AndroidNetworking.get(impressionUrl)
                .addQueryParameter("recent", "true").build()
                .stringSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<String> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onSuccess(t: String) {

                    }

                    override fun onError(e: Throwable) {

                    }
                })
        }
    }

    /**
     * Fires every queued URL for the pack and then removes the entry, so each queued impression is
     * sent at most once. Example: {"-3": {g1: u1}} sends u1 with recent=true and leaves no "-3"
     * key; an unknown pack id does nothing.
     */
    private fun sendImpressions(packId: String) {
        if (impressionURLMap.containsKey(packId)){
            val map = impressionURLMap.get(packId)
            map?.let {
                for ((key, value) in map) {
                    if (packId != "-3") {
                        Rx2AndroidNetworking.get(value).build()
                            .stringSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({

                            }, {
                            })
                    } else {
                        Rx2AndroidNetworking.get(value)
                            .addQueryParameter("recent", "true").build()
                            .stringSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<String> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onSuccess(t: String) {

                                }

                                override fun onError(e: Throwable) {

                                }
                            })
                    }
                }
            }
            impressionURLMap.remove(packId)
        }
    }

    /**
     * The small rendition's URL is preferred and the tiny one is the fallback. Both branches
     * record the share, save the GIF to recents and refresh the keyboard; in the tiny branch a
     * null URL skips only the download.
     */
    override fun onPackAction(gif: GifItem, categoryId: String) {
        if (StripIconActions.instance.isInputAttributeRestricted) {
            StripIconActions.instance.showUnsupportedAppToast(context, containerApp)
        } else if (gif.fixedWidthSmall.gif.url != null) {
            MovieGifAnalytics.trackGifShared(currentText,gif.gifId,categoryId,containerApp)
            downloadGif(gif.fixedWidthSmall.gif.url)
            saveRecentGif(gif,categoryId)
            BobbleUtils.refreshKeyboardView()
        }else{
            MovieGifAnalytics.trackGifShared(currentText,gif.gifId,categoryId,containerApp)
            gif.fixedWidthTiny.gif.url?.let { downloadGif( it) }
            saveRecentGif(gif,categoryId)
            BobbleUtils.refreshKeyboardView()
        }
    }

    /*
    GifAdapter Callback Code ends here
     */

    private fun collapseSearchLayout() {
        // Does nothing while the search banner is visible, so the banner's layout is never
        // disturbed.
        if (searchViewContainer.getVisibility() == View.VISIBLE) {
            return
        }
        isSearchActive = false
        editTextView.text = ""
        // dp values are converted with the density rounded to an integer. Example: density 2.75
        // gives scale 3, so the field is 87x87 px and the icon margins are 36, 12 and 39 px.
        val scale = Math.round(resources.displayMetrics.density)
        val width = scale * 20
        val height = scale * 20
        val p = RelativeLayout.LayoutParams(width, height)
        p.setMargins(
            scale * 12,
            scale * 4,
            scale * 13,
            0
        )
        searchIcon.setLayoutParams(p)

        val p2 = RelativeLayout.LayoutParams(scale * 29, scale * 29)
        p2.setMargins(
            scale * 8,
            0,
            scale * 8,
            0
        )
        editTextView.setLayoutParams(p2)
        editTextView.setPadding(
            scale * 23,
            0,
            scale * 8,
            0
        )

        // The search bar reappears only when the movie GIF search preference is on.
        if (View.GONE == searchView.getVisibility()) {
            if (UiPrefs.getInstance().isMovieGifSearch) {
                searchView.setVisibility(View.VISIBLE)
            }
        }
    }


    /**
     * Like collapseSearchLayout, it returns early while the banner is shown.
     */
    private fun expandSearchLayout() {
        if (searchViewContainer.getVisibility() == View.VISIBLE) {
            return
        }
        isSearchActive = true
        // Rounding the density means scale is an integer. Example: density 1.5 gives scale 2, so
        // the icon's left margin is 28 px and the text's left padding is 60 px.
        val scale = Math.round(resources.displayMetrics.density)
        val width = scale * 20
        val height = scale * 20
        val p = RelativeLayout.LayoutParams(width, height)
        p.setMargins(
            scale * 14,
            scale * 4,
            0,
            0
        )
        searchIcon.setLayoutParams(p)

      editTextView.setPadding(
            scale * 30,
            0,
            scale * 8,
            0
        )
        editTextView.textSize = 12f

        editTextView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        val scaleSmall = scale * 29
        // These parameters replace the field's existing ones, so the field ends up WRAP_CONTENT
        // wide and 29 dp tall with 10 dp and 8 dp side margins.
        val p2 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, scaleSmall)
        p2.setMargins(
            scale * 10,
            0,
            scale * 8,
            0
        )
        editTextView.hint = this.resources.getString(R.string.search_gif)
        editTextView.setLayoutParams(p2)
        editTextView.requestLayout()

        if (View.GONE == searchView.visibility) {
            // As in collapseSearchLayout, the bar is revealed only when the movie GIF search
            // preference is on.
            if (UiPrefs.getInstance().isMovieGifSearch) {
                searchView.visibility = View.VISIBLE
            }
        }
    }




    /**
     * Returns to the browse state: the banner and its text view hidden, and the tab strip visible.
     * init calls it before recents load, so it must touch only views that initViews has already
     * bound.
     */
    private fun resetSearchView() {
        searchTextView.text = ""
        searchTextView.visibility = View.GONE
        searchViewContainer.visibility = View.GONE
        gifStrip.visibility = View.VISIBLE
    }

    /**
     * In landscape the banner is never shown: if it is visible, "cleanText" is posted and the view
     * reset. In portrait a blank or whitespace-only query resets, while any other query shows the
     * banner and sets the tab strip INVISIBLE, so the strip keeps its space in the layout.
     */
    private fun toggleSearchView() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (searchViewContainer.visibility == View.VISIBLE) {
                BobbleApp.getInstance().bus().send("cleanText")
                resetSearchView()
            }
            return
        }
        val query = CommonSearchDialog.searchText
        if (query.trim().isEmpty()) {
            resetSearchView()
            return
        }
        searchViewContainer.visibility = View.VISIBLE
        searchTextView.visibility = View.VISIBLE
        searchTextView.text = ""
        gifStrip.visibility = View.INVISIBLE
    }

    fun scrollToStart() {
        // The isInitialized check guards calls made before the first load has built an adapter.
        if (::adapter.isInitialized && adapter.getCount() > 0) {
            gifViewPager.setCurrentItem(0)
        }
    }

    private fun downloadGif(bitmapPath: String){

        progressBar.visibility = View.VISIBLE
        ImageFiles.createSubdirectory(
            appContext,
            "resources",
            "bobbleAnimations"
        )
        val nameFromUrl = bitmapPath.lastIndexOf("/")
        var fileName = bitmapPath.substring(nameFromUrl + 1)
        /*
              if there are url parameters like MyGifName.gif?height=100&width="200" then tokens[0] would be MyGifName.gif
               */
        val tokens = fileName.split('?')
        // split always returns at least one element, so tokens[0] is the part before the first
        // '?'.
        if (tokens.size > 0) {
            fileName = tokens[0]
        }
        val fileDownloadDirectory = AppPrefs.getInstance().privateDirectory + File.separator + "resources" + File.separator + "bobbleAnimations"
        val downloadFile = File(
            fileDownloadDirectory + File.separator + fileName
        )
        // Compares canonical paths so that a name resolving outside the download folder, for
        // example one containing "..", is dropped and the spinner hidden before any request is
        // made.
        val baseDirectoryPath = File(fileDownloadDirectory).canonicalPath
        if (!downloadFile.canonicalPath.startsWith(baseDirectoryPath + File.separator)) {
            progressBar.visibility = View.GONE
            return
        }

        // The download is not tied to compositeDisposable, so a download that finishes after
        // detach still runs the listener.
        Rx2AndroidNetworking.download(bitmapPath,
            fileDownloadDirectory, fileName).setPriority(Priority.IMMEDIATE).build()
            .startDownload(object : DownloadListener {
            override fun onDownloadComplete() {
                if (gifViewListener != null) {
                    // getUriForFile throws when the folder is not covered by the provider's
                    // configured paths.
                    val uri = FileProvider.getUriForFile(
                        appContext,
                        AppConstants2.FILE_PROVIDER_AUTHORITY,
                        downloadFile
                    )
                    gifViewListener!!.onGifPicked(uri)
                }
                progressBar.visibility = View.GONE
            }

            override fun onError(anError: ANError) {
                progressBar.visibility = View.GONE
            }

        })

    }

    /**
     * Rebuilds the pager from scratch on each call: categories are read on IO, then on the main
     * thread a new adapter is created, a page restored, the strip reattached and fresh listeners
     * installed. query reaches the adapter only when removeEnabledFlag is false. Exceptions in the
     * success path are logged, and errors from the read are dropped.
     */
    private fun loadGifs(query : String,removeEnabledFlag :Boolean){
        compositeDisposable.add(
             fetchBuggyModels(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { list ->
                        try {
                            mbuggymodel = list

                            if (list != null) {
                                adapter = MintGifMoviesAdapter(
                                    context,
                                    this,
                                    recentGifs,
                                    list,
                                    this,
                                    this,
                                    currentText.trim()
                                )

                                if (!removeEnabledFlag && query.isNotEmpty()) {
                                    adapter.setSearchQuery(query)
                                }

                                if (removeEnabledFlag) {
                                    adapter.setRecentVisible(false)
                                }
                                gifViewPager.adapter = adapter
                                gifViewPager.offscreenPageLimit = 1


                                // With header pages the pager opens on page 0. Otherwise it
                                // restores the saved position, using 1 when the saved value is 0.
                                // Example: a saved 0 with no header pages opens page 1 and tracks
                                // list[0].
                                if (adapter.getHeaderCount() > 0) {
                                    gifViewPager.setCurrentItem(0)
                                    if (searchViewContainer.visibility == View.VISIBLE) { // check if landing was from  search view
                                        MovieGifAnalytics.trackCategoryLanded(-2,0)
                                        MovieGifAnalytics.markCategoryValid(-2)
                                    }else{
                                        MovieGifAnalytics.trackCategoryLanded(-2,0)
                                        MovieGifAnalytics.markCategoryValid(-2)
                                    }

                                } else {
                                    var position = UiPrefs.getInstance().currentMovieGifPosition

                                    if (position == 0) {
                                        gifViewPager.currentItem = 1
                                        position = 1
                                    } else {
                                        gifViewPager.currentItem = position
                                    }
                                    if (searchViewContainer.visibility == View.VISIBLE) { // check if landing was from  search view
                                        MovieGifAnalytics.trackCategoryLanded(-2,0)
                                    }else{
                                        try {
                                            // Both bounds are checked before indexing, so a saved
                                            // position beyond the category list is not tracked.
                                            // Example: getHeaderCount() 0 and position 3 track list[2].
                                            if (position-adapter.getHeaderCount()-1 >= 0 && list.size > position - adapter.getHeaderCount() - 1) {

                                                MovieGifAnalytics.trackCategoryLanded(
                                                    list.get(
                                                        position - adapter.getHeaderCount() - 1
                                                    ).value.toLong(),0
                                                )
                                                MovieGifAnalytics.markCategoryValid(list.get(position-adapter.getHeaderCount() - 1 ).value)
                                            }
                                        } catch (e: Exception) {
                                            DebugLog.logException(e)
                                        }
                                    }
                                    // Marks list[position - 1] as valid without subtracting header
                                    // pages. Example: position 4 marks list[3].
                                    if(position==0){
                                        MovieGifAnalytics.markCategoryValid(-1)
                                    }else if(position-1>=0&& list.size > position-1) {
                                        MovieGifAnalytics.markCategoryValid(list.get(position-1).value)
                                    }
                                }
                                // The strip is attached only after the pager has its adapter and
                                // page, so its tabs and selection match the new adapter.
                                gifStrip.setViewPager(gifViewPager)
                                gifStrip.updateSelection(
                                    gifViewPager.getCurrentItem()
                                )
                                // With removeEnabledFlag the pager is stepped to another page and
                                // back, ending where it started. Example: from page 2 it goes 2,
                                // 0, 2, and from page 0 it goes 0, 1, 0. The page listener below
                                // is not installed yet, so it does not see these steps.
                                if (removeEnabledFlag) {
                                    val curr_position = gifViewPager.currentItem
                                    if (gifViewPager.currentItem == 0) {
                                        gifViewPager.currentItem = 1
                                    } else {
                                        gifViewPager.currentItem = 0
                                    }
                                    gifViewPager.currentItem = curr_position
                                }
                                // Runs after setViewPager because it reads the strip's
                                // selectedPosX.
                                updateSearchLayout()
                                // Locals captured by this load's listeners, so each reload starts
                                // them fresh and only the listeners from the same load share them.
                                var scrollState = 0
                                var isUserInteraction = false


                                // sendImpressions is not called for this initial page; its queued
                                // impressions are sent only when the page is selected later.
                                selectedPackId = adapter.getPackId(gifViewPager.currentItem).toString()

                                if (adapter.isRecentPage(gifViewPager.currentItem)) {
                                    selectedPackId = "-3"
                                }

                                // A tap sends the sentinel from computeItemIndex when it is
                                // negative, and otherwise the category value at that index.
                                gifStrip.setListener(object : PagerSlidingTabStrip.OnTabSelectedListener {
                                    override fun onTabSelected(position: Int) {
                                        try {
                                            val itemIdx = computeItemIndex(position)

                                            if(itemIdx<0){
                                                MovieGifAnalytics.trackCategoryClicked(itemIdx)
                                                MovieGifAnalytics.markCategoryValid(itemIdx)
                                            }else{
                                                MovieGifAnalytics.trackCategoryClicked(
                                                    list.get(
                                                        computeItemIndex(position)
                                                    ).value
                                                )
                                                MovieGifAnalytics.markCategoryValid(list.get(itemIdx).value)
                                            }

                                        } catch (e: Exception) {
                                            DebugLog.logException(e)
                                        }
                                    }
                                })
                                gifStrip.setOnPageChangeListener(object :
                                    ViewPager.OnPageChangeListener {
                                    override fun onPageScrolled(
                                        position: Int,
                                        positionOffset: Float,
                                        positionOffsetPixels: Int
                                    ) {

                                    }

                                    // Saves the position, updates selectedPackId and flushes that
                                    // pack's queued impressions. Category analytics are recorded
                                    // only when the change came from a swipe, because taps are
                                    // already tracked by onTabSelected.
                                    override fun onPageSelected(position: Int) {
                                        try {
                                            UiPrefs.getInstance()
                                                .currentMovieGifPosition = position
                                            UiPrefs.getInstance().apply()

                                            selectedPackId =
                                                adapter.getPackId(position).toString()

                                            if (adapter.isRecentPage(gifViewPager.currentItem)) {
                                                selectedPackId = "-3"
                                            }
                                            sendImpressions(selectedPackId)

                                            if (isUserInteraction) { // indicates user has swiped
                                                if(computeItemIndex(position)<0){
                                                    MovieGifAnalytics.trackCategoryClicked(computeItemIndex(position))
                                                    MovieGifAnalytics.markCategoryValid(computeItemIndex(position))
                                                }else {
                                                    MovieGifAnalytics.trackCategoryClicked(
                                                        list.get(computeItemIndex(position)).value
                                                    )
                                                    MovieGifAnalytics.markCategoryValid(list.get(computeItemIndex(position)).value)
                                                }

                                            }
                                        } catch (e: Exception) {
                                            DebugLog.logException(e)
                                        }
                                    }

                                    // A DRAGGING to SETTLING change marks a swipe, and SETTLING to
                                    // IDLE clears it. A programmatic scroll goes from IDLE to
                                    // SETTLING, so it never sets the flag.
                                    override fun onPageScrollStateChanged(state: Int) {
                                        try {
                                            val prevState: Int = scrollState
                                            scrollState = state
                                            if (prevState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                                                isUserInteraction = true
                                            } else if (prevState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                                                isUserInteraction = false
                                            }
                                        } catch (e: Exception) {
                                            DebugLog.logException(e)
                                        }
                                    }
                                })
                            }

                        } catch (e: Exception) {
                            DebugLog.logException(e)
                        }
                    }
                ,
                    { throwable -> })
        )

    }
    /**
     * Portrait only. The field collapses when currentText is non-empty and either tag cancel is
     * enabled or the strip's selectedPosX is non-zero; an empty currentText always expands it.
     */
    fun updateSearchLayout() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return
        }
        val xScrollState = gifStrip.selectedPosX
        if (currentText.isNotEmpty() && (TaggedItemView.cancelEnabled || xScrollState != 0)) {
            collapseSearchLayout()
        } else {
            expandSearchLayout()

        }
    }

    /**
     * Deferred: the DAO read runs only when loadGifs subscribes, on the IO scheduler. RxJava turns
     * a null result into an error, which loadGifs ignores.
     */
    private fun fetchBuggyModels(query: String) : Single<List<BuggyLocalModel>> {
        return Single.fromCallable(Callable<List<BuggyLocalModel>> {
            BobbleRoomDB.getDatabase().getBuggyLocalDao().all
            })
    }

    private fun computeItemIndex(positionIdx: Int): Int {
        if (searchViewContainer.getVisibility() == View.VISIBLE) {
            return -3
        }
        if(positionIdx ==0){
            if(adapter.getHeaderCount()>=1){
                return -2
            }
        }
        if (positionIdx == 0) {
            return -1
        }
        // Non-negative results index the category list and negative ones are sentinels sent to
        // analytics as they are: -3 while search results show, -2 for page 0 when the adapter has
        // at least one search page, -1 for page 0 otherwise. Example: getHeaderCount() 3 and position 5
        // give 5 - 3 - 1 = 1.
        return positionIdx - adapter.getHeaderCount() - 1
    }

    /**
     * Uses Maybe so a null return from the callable completes empty instead of failing. The small
     * rendition is stored when its URL is present, otherwise the tiny one when present; recentGifs
     * in this view is not refreshed by the insert.
     */
    private fun saveRecentGif(gif: GifItem?,gifCategoryId : String) {
        Maybe.fromCallable(Callable {
            if (gif != null && gif.fixedWidthSmall?.gif?.url != null){
                BobbleRoomDB.getDatabase().getRecentMovieGifsDao()?.insert(
                    RecentMovieGifsModel(gif.gifId,gif.fixedWidthSmall.gif.url,0,gif.fixedWidthSmall.height,gif.fixedWidthSmall.width,gif.analytics.impressionUrl,gif.analytics.shareUrl)
                ) }else if(gif?.fixedWidthTiny != null){ BobbleRoomDB.getDatabase().getRecentMovieGifsDao()?.insert(
                RecentMovieGifsModel(gif.gifId,gif.fixedWidthTiny.gif.url,0,gif.fixedWidthTiny.height,gif.fixedWidthTiny.width,gif.analytics.impressionUrl,gif.analytics.shareUrl)
            )
            }else{
                null
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { obj -> }
        ) { throwable -> }
    }


    /**
     * Null queries are ignored; any other query reaches viewListener, which must already be set.
     */
    private fun notifySearchQuery(query: String?) {
        if (query != null) {
            viewListener.onSearchQuery(query)
        }
    }

    /**
     * Posting "cleanTag" makes every subscribed instance reload with the recents page hidden, then
     * the closed tab is tracked.
     */
    override fun onTagRemoved(itemName: String) {
        BobbleApp.getInstance().bus().send("cleanTag")
        MovieGifAnalytics.trackOtfTabClosed(itemName)
    }


    /**
     * Binds the views, themes them for a dark or light theme, hides the search bar and installs
     * the strip scroll listener that expands or collapses the search field.
     */
    private fun initViews() {
        val currentVersion = Build.VERSION.SDK_INT;

        backKey = findViewById(R.id.backkey)

        gifStrip = (findViewById<View>(R.id.stickerPagerIndicator) as PagerSlidingTabStrip)
        gifStrip.getGlobalVisibleRect(rectf);
        gifViewPager = findViewById<View>(R.id.stickerViewPager) as ViewPager
        searchView = findViewById(R.id.content_search_view)
        clearTextButton = findViewById(R.id.clearTextButton)
        cleanTextContainer = findViewById(R.id.clearText)
        editTextView = findViewById(R.id.content_edit)
        searchTextView = findViewById(R.id.searchEditText)
        searchViewContainer = findViewById(R.id.search_view_container)

        categoryStrip = findViewById(R.id.categoryStrip)
        progressBar = findViewById(R.id.progress_bar)
        searchIcon =  findViewById<ImageView>(R.id.content_search)

        progressBar.applyTheme(true)

        if (!UiPrefs.getInstance().isMovieGifSearch) {
            searchView.setVisibility(View.GONE)
        }
        val currentTheme = ThemeManager.getInstance().currentTheme
        if (!currentTheme.isLightTheme) {
            // Context.getColor needs API 23, so older devices fall back to the Resources getters
            // for the same drawables and colours.
            if (currentVersion >= Build.VERSION_CODES.M) {
                editTextView.background = appContext.getDrawable(R.drawable.dark_edit_text)
                editTextView.setHintTextColor(appContext.getColor(R.color.search_edit_text))
                searchIcon.setImageDrawable(appContext.getDrawable(R.drawable.ic_content_search_dark_gif_movie))
                searchTextView.background = context.getDrawable(R.drawable.dark_edit_text)
                searchTextView.setTextColor(appContext.getColor(R.color.text_color_gif_movies_dark))
                backKey.setImageDrawable(appContext.getDrawable(R.drawable.ic_empty_suggestion_arrow_dark))
                clearTextButton.background = context.getDrawable(R.drawable.ic_clear_text_dark)
            }else {
                editTextView.background =
                    appContext.getResources().getDrawable(R.drawable.dark_edit_text)
                editTextView.setHintTextColor(
                    appContext.getResources().getColor(R.color.search_edit_text)
                )
                searchIcon.setImageDrawable(
                    appContext.getResources().getDrawable(R.drawable.ic_content_search_dark_gif_movie)
                )
                searchTextView.background =
                    context.getResources().getDrawable(R.drawable.dark_edit_text)
                searchTextView.setTextColor(
                    appContext.getResources().getColor(R.color.text_color_gif_movies_dark)
                )
                backKey.setImageDrawable(
                    appContext.getResources().getDrawable(R.drawable.ic_empty_suggestion_arrow_dark)
                )
                clearTextButton.background =
                    context.getResources().getDrawable(R.drawable.ic_clear_text_dark)
            }
            gifStrip.setTabColors(
                R.color.selected_tab_color,
                R.color.text_view_pager_strip_dark
            )
        } else {
            editTextView.setAlpha(0.8f)
            searchTextView.background =
                context.getDrawable(R.drawable.white_button_background_language)
            searchIcon.setImageDrawable(appContext.getDrawable(R.drawable.ic_search_black_24dp))
            gifStrip.setTabColors(
                R.color.selected_tab_color,
                R.color.text_view_pager_strip_light
            )
        }
        (findViewCached(R.id.dialog_theme) as AppCompatImageView).setBackgroundColor(
            Color.parseColor(currentTheme.topBarBackgroundColor)
        )

        (findViewCached(R.id.dialog_theme_color) as AppCompatImageView).setAlpha(
            currentTheme.keyboardOverlayOpacity
        )

        // The bar always starts hidden; collapse and expand later reveal it only when the movie
        // GIF search preference is on.
        searchView.setVisibility(View.GONE)
        // View.setOnScrollChangeListener exists only from API 23. Below that, a tree-wide scroll
        // callback is used, which fires for scrolls anywhere in the window, so it reads
        // gifStrip.scrollX itself.
        if (currentVersion >= Build.VERSION_CODES.M) {
            gifStrip.setOnScrollChangeListener(View.OnScrollChangeListener { view, x, y, oldX, oldY ->
                if (!::adapter.isInitialized) {
                    return@OnScrollChangeListener
                }
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return@OnScrollChangeListener
                }
                // With header pages the field stays collapsed. Otherwise x at or below 0 expands
                // it and x above 290 px collapses it. Example: x = 150 changes nothing.
                if (adapter.getHeaderCount() != 0) {
                    collapseSearchLayout()
                } else {
                    if (x <= 0) {
                        expandSearchLayout()
                    }
                    if (x > 290) {
                        collapseSearchLayout()
                    }
                }
            })
        } else {
            gifStrip.viewTreeObserver.addOnScrollChangedListener(object :
                ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChanged() {
                    if (!::adapter.isInitialized) {
                        return
                    }
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        return
                    }
                    // Same thresholds as the API 23 listener, applied to the strip's own scrollX.
                    if (adapter.getHeaderCount() != 0) {
                        collapseSearchLayout()
                    } else {
                        if (gifStrip.scrollX <= 0) {
                            expandSearchLayout()
                        }
                        if (gifStrip.scrollX > 290) {
                            collapseSearchLayout()
                        }
                    }
                }
            })
        }
    }


}
