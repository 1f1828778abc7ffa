/*
 * A keyboard-side strip that fills five app ad slots and, while the user types, searches for
 * matching apps. Construction inflates the layout, picks an ad placement and variant from the host
 * package, and requests native ads. Once five are bound, updateAdViews starts a debounced subject
 * that onTextChanged feeds. Each emission fills mFilterList from the local ad list and derives
 * categories from a dictionary or mapping file to query the native ad cache. handleSearchResult
 * merges both into nativeAds, which variant 2 shows in the strip and variant 1 in a vertical list.
 * Picking a list entry commits its text through the listener and blocks smart search until
 * categories are reloaded.
 */
package com.android.inputmethod.keyboard.veve

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.indic.SuggestionInfo
import com.android.inputmethod.indic.TransliterationSession
import com.android.inputmethod.indic.suggestion.SuggestionOptions
import com.android.inputmethod.keyboard.KeyboardController
import com.android.inputmethod.keyboard.appnext.AppNextAdsCache
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.android.inputmethod.latin.SessionParams
import com.android.inputmethod.latin.utils.LocaleUtils
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.AdLoader
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.appnext.nativeads.NativeAdView
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.AdEvents
import com.quadarix.bobbleapp.analytics2.EventLogger2
import com.quadarix.bobbleapp.analytics2.PackageLists
import com.quadarix.bobbleapp.analytics2.ThemeManager
import com.quadarix.bobbleapp.bigmoji.NetworkApi
import com.quadarix.bobbleapp.bigmoji.ResourceDownloader
import com.quadarix.bobbleapp.custom.RoundCornerImageView
import com.quadarix.bobbleapp.languages.ActiveLanguages
import com.quadarix.bobbleapp.model.Theme
import com.quadarix.bobbleapp.prefs.AdPrefs
import com.quadarix.bobbleapp.prefs.AppPrefs
import com.quadarix.bobbleapp.prefs.AppPrefs2
import com.quadarix.bobbleapp.prefs.KillSwitchPref
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel
import com.quadarix.bobbleapp.util.AdUnitIds
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.BobbleUtils
import com.quadarix.bobbleapp.util.DebugLog
import com.quadarix.bobbleapp.util.FileUtils
import com.quadarix.bobbleapp.util.NetworkInfoHelper
import com.quadarix.bobbleapp.util.PromptSelector
import com.quadarix.bobbleapp.util.Utils2
import com.quadarix.bobbleime.core.DependencyResolver
import com.quadarix.bobbleime.core.transliteration.BobbleTransliterator

import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject


import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONObject

class QuickSearchView : LinearLayout, StringCallback {

    /**
     * True when the host is a store package; loadCategories then reads the store category file
     * instead of the browser one.
     */
    var mIsAppStore = false
    /**
     * Set by onResult so that onTextChanged skips, once, the text change caused by committing a
     * pick.
     */
    private var suppressNextUpdate = false
    /**
     * Context of the view itself, read after the super call of either constructor has set it.
     */
    internal var mContext: Context = context
    /**
     * Inflating into this view returns this view, so visibility set through this field hides or
     * shows the whole tool.
     */
    private var quickSearchLayout: View? = null
    // Views of layout_quicksearch, looked up on each use.
    private val rv_smart_search: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_smart_search)!!
    private val cl_adContainer: View get() = findViewById<View>(R.id.cl_adContainer)!!
    private val cl_rvContainer: View get() = findViewById<View>(R.id.cl_rvContainer)!!
    private val frame_parent: View get() = findViewById<View>(R.id.frame_parent)!!
    private val adView1: View get() = findViewById<View>(R.id.adView1)!!
    private val adView2: View get() = findViewById<View>(R.id.adView2)!!
    private val adView3: View get() = findViewById<View>(R.id.adView3)!!
    private val adView4: View get() = findViewById<View>(R.id.adView4)!!
    private val adView5: View get() = findViewById<View>(R.id.adView5)!!
    private val stripLayout: View get() = findViewById<View>(R.id.stripLayout)!!
    private val stripLayout_rv: View get() = findViewById<View>(R.id.stripLayout_rv)!!
    private lateinit var currentPackage: String
    lateinit var theme: Theme
    /**
     * Reused by bindAdView to cut titles at the first titlePattern match.
     */
    private lateinit var currentMatcher: Matcher
    private lateinit var titlePattern: Pattern
    lateinit var transliterationSession: TransliterationSession
    /**
     * Category sources for smart search. loadCategories sets at most one of them, and
     * onInputTextChanged clears both so the next search loads them again.
     */
    var categoriesDict: ReadOnlyBinaryDictionary? = null
    var categoriesSmartSearch: BobbleTransliterator? = null
    var mVerticalAdapter: VerticalAdapter? = null
    var mLastSearch: Long = 0
    /**
     * Copied from the kill switch in initView; every search path checks it first.
     */
    var mIsAppNExtSmartSearchEnable = false
    private var searchDisposable: Disposable? = null
    private var layoutsModel: LayoutsModel? = null
    private var isAllowedPackage = true
    private var currentInputText = ""
    /**
     * Cleaned categories from the last loadCategories run, passed to the ad cache as search keys.
     */
    var mLastCategory = ArrayList<String>()
    /**
     * Last text accepted by onTextChanged; compared trimmed and case-insensitively to drop
     * repeats.
     */
    var mLastTypedText = ""
    /**
     * Cleared when no category file exists or after a pick, and set again only when loadCategories
     * finds a category file.
     */
    var mCanShowSmartSearch = true
    var mBobblePrefs: WeakReference<AppPrefs2> = WeakReference(BobbleApp.getInstance().bobblePrefs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        initView()
    }

    /**
     * Current smart-search results, rebuilt on each search result and cleared when results are
     * hidden or the view detaches.
     */
    val nativeAds = ArrayList<Any>(3)
    /**
     * Strip ads: loaded native ads, topped up with local entries on a load error; hideAds rebinds
     * these when search results go away.
     */
    val mHorizontalAds = ArrayList<Any>()
    // Filled on the io thread while the main thread reads it, so reads iterate a snapshot.
    val mFilterList = CopyOnWriteArrayList<Any>()
    val suggestionList = ArrayList<Any>()
    /**
     * Replays its latest text to a new subscriber; observeTypedText makes the only subscription.
     */
    private val typedTextSubject = BehaviorSubject.create<String>()
    /**
     * With 1, any non-empty text passes the length checks.
     */
    private val MIN_QUERY_LENGTH = 1

    constructor(
            context: Context, currentPackageName: String,
            textOnField: String,
            wordComposer: TransliterationSession,
            commitTextListener: StringCallback
    ) : super(context) {
        // Must be set before initView, which chooses placements and the variant from it.
        currentPackage = currentPackageName
        currentInputText = textOnField
        this.transliterationSession = wordComposer
        initView()
        // No subscriber exists yet, so this only clears the category sources when smart search is
        // on.
        onInputTextChanged(mLastTypedText)
        this.mCommitTextListener = commitTextListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Checked on each attach; a package that is not allowed keeps the tool hidden, while an
        // allowed one leaves visibility to the ad callbacks.
        isAllowedPackage = PromptSelector.isQuickSearchAllowed(currentPackage)
        if (!isAllowedPackage) {
            quickSearchLayout?.visibility = GONE
        }
    }

    /**
     * Releases the category sources and the search subscription. A reattach reloads categories
     * from scratch; the commit listener stays, so a pick after the reattach is still committed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        categoriesSmartSearch = null
        categoriesDict = null
        searchDisposable?.dispose()
        nativeAds.clear()
        mFilterList.clear()
        layoutsModel = null
    }

    fun getSuggestions(
            composer: TransliterationSession,
            dictionary: ReadOnlyBinaryDictionary,
            prevWordsInfo: SessionParams
    ): ArrayList<SuggestionInfo.Candidate?> {
        // Queries a dictionary with fixed options, the keyboard's current layout name and
        // languageWeight. loadCategories calls it with the session's current input and with a
        // fresh session plus a chosen previous word.
        val options =
                SuggestionOptions(
                        true,
                        false, mAdditionalFeaturesSettingValues
                )
        val layoutName = KeyboardController.getInstance().keyboard.layoutName
        return dictionary.getSuggestions(
                composer, prevWordsInfo, layoutName,
                options, 0, languageWeight
        )
    }

    /**
     * 2 shows results in the five strip slots and 1 in the vertical list; loadCategories and
     * filterDummyAds seek 3 results for 1 and 5 for any other value.
     */
    var mVariant = 1
    /**
     * Blocks the calling thread until the website suggestion call ends, so it runs only inside
     * filterDummyAds on the io scheduler. It appends searchString values to mFilterList until the
     * list holds 3 and returns that same list, which then mixes strings with ad items.
     */
    private fun fetchSearchSuggestions(query: String): List<Any> {
        return NetworkApi.searchWebsite(currentPackage, query)
                .onErrorReturn(EmptyErrorMapper)
                .map {
                    val json = JSONObject(it)
                    val array = json.getJSONArray("suggestions")
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val searchString = obj.get("searchString")
                        mFilterList.add(searchString)
                        // Example: with 1 local ad already listed, at most 2 strings are taken
                        // from the response.
                        if (mFilterList.size >= 3) {
                            break
                        }
                    }
                    mFilterList
                }
                .onErrorReturn(Function { t -> mFilterList })
                .blockingSingle()
    }

    var mFilerDisposeManager = CompositeDisposable()

    /**
     * Fixed arguments passed to every dictionary query in getSuggestions.
     */
    val languageWeight = floatArrayOf(-1.0f)
    val mAdditionalFeaturesSettingValues: IntArray = intArrayOf()
    var mCommitTextListener: StringCallback? = null
    var mIsCategoryNew = true
    var installedApps = ArrayList<AppNextAdsCache.AppInfo?>()
    var languageCode = "en"
    var englishLangCode = "en"
    private var currentQuery = ""
    /**
     * Local ad entries from the shared package lists, used to top up the strip and matched by
     * filterDummyAds.
     */
    private var dummyAdDataList: MutableList<AdInfo> = PackageLists.getInstance().keyboardItems
    var placementId = ""
    var smartPlacementId = ""
    /**
     * Runs on the io scheduler and yields the ad cache's answer for the typed text and the cleaned
     * categories. With no category file it yields an empty string and a null list, which
     * handleSearchResult takes as a reason to hide results. A thrown error still queries the cache
     * with whatever mLastCategory holds then.
     */
    private fun loadCategories(typedText: String): Observable<Pair<String, List<Any>?>> {
        return Observable.fromCallable(
                Callable<Pair<String, List<Any>?>> {
                    var categoryList = ""
                    // check if smart search is enabled
                    if (categoriesSmartSearch == null && categoriesDict == null && mIsAppNExtSmartSearchEnable) {
                        layoutsModel = ActiveLanguages.getInstance().currentLayout
                        languageCode = layoutsModel?.languageCode ?: "en"
                        val url = if (mIsAppStore) {
                            layoutsModel?.appnextPlaystoreCategoryDictionaryURI
                        } else {
                            layoutsModel?.appnextBrowserCategoryDictionaryURI
                        }
                        if (Utils2.isPresent(url)) {
                            // currentQuery keeps the file name after the last separator, e.g. a
                            // path ending in /cats_en.dict gives cats_en.dict; every ad event logs
                            // it.
                            currentQuery = url!!.substring(url.lastIndexOf(File.separator) + 1)
                            // A .dict file is read whole as a binary dictionary; any other file is
                            // loaded as a mapping into a new transliterator.
                            if (url.endsWith(".dict")) {
                                categoriesDict = ReadOnlyBinaryDictionary(
                                        url,
                                        0,
                                        FileUtils.getSize(url),
                                        false,
                                        LocaleUtils.toLocale(languageCode),
                                        "main"
                                )
                            } else {
                                categoriesDict = null
                                categoriesSmartSearch = DependencyResolver.newBobbleMappingTransliterator()
                                categoriesSmartSearch?.init(url)
                            }
                            mCanShowSmartSearch = true
                        } else {
                            categoriesSmartSearch = null
                            mCanShowSmartSearch = false
                            categoriesDict ?: ""
                            // No file: smart search is marked unavailable and the null list makes
                            // the result handler hide results.
                            return@Callable Pair("", null)
                        }
                    }
                    // take the categories from the dictionary, else from the transliterator
                    if (categoriesDict != null) {
                        // Candidates for the word being composed in the session, followed below
                        // for more categories.
                        val topCategories =
                                getSuggestions(transliterationSession, categoriesDict!!, SessionParams(SessionParams.PrevWordInfo(transliterationSession.currentInput)))
                        // Categories predicted with the full typed text as previous word give the
                        // top-level entry.
                        var suggestions = getSuggestions(
                                TransliterationSession(),
                                categoriesDict!!,
                                SessionParams(SessionParams.PrevWordInfo(typedText))
                        )
                        var level = 0
                        mLastCategory.clear()
                        categoryList =
                                if (!suggestions.isNullOrEmpty()) suggestions.joinToString(",") else ""
                        if (!topCategories.isNullOrEmpty()) {
                            if (categoryList.isNotBlank()) {
                                mLastCategory.add(categoryList) // because it is the top most
                                level++
                            }
                            // Only the last typed word is compared; for "best sh" that is "sh".
                            val currentWords = typedText.trim().split(" ")
                            // walk the top categories starting from the last one
                            for ((index, tCategory) in topCategories.asReversed().withIndex()) {
                                if (tCategory != null) {
                                    val currentWord = currentWords[currentWords.size - 1]
                                    if (!tCategory.word.equals(currentWord, ignoreCase = true) &&
                                            (tCategory.word.startsWith(currentWord, ignoreCase = true) || index == 0)
                                    ) {
                                        suggestions = getSuggestions(
                                                TransliterationSession(),
                                                categoriesDict!!,
                                                SessionParams(SessionParams.PrevWordInfo(tCategory.word))
                                        )
                                        val topCategory = suggestions.firstOrNull()?.word ?: ""
                                        if (!mLastCategory.contains(topCategory))
                                            mLastCategory.add(topCategory)
                                        level++
                                    }
                                }
                                if (level >= 3) {
                                    break
                                }
                            }
                            categoryList = mLastCategory.joinToString(",")
                        }
                    } else {
                        // Mapping path: the whole typed text maps straight to a comma list, empty
                        // when the mapping returns null.
                        categoriesSmartSearch?.let {
                            categoryList = it.getTransliteration(typedText) ?: ""
                        }
                    }
                    // Each comma item is trimmed, underscores become spaces and it is title-cased,
                    // then the word "and" (any case) and "&" become %26 and spaces become %20.
                    // Example: "home_and_garden" gives "Home And Garden", then "Home %26 Garden",
                    // then "Home%20%26%20Garden".
                    mLastCategory.clear()
                    if (Utils2.isPresent(categoryList)) {
                        mLastCategory.addAll(
                                categoryList.split(",")
                                        .joinToString(",") {
                                            it.trim()
                                                    .replace("_", " ")
                                                    .toTitleCase()
                                        }
                                        .replace(Regex("\\band\\b", RegexOption.IGNORE_CASE), "%26")
                                        .replace("&", "%26", true)
                                        .replace(" ", "%20")
                                        .replace("_", "%20")
                                        .split(",")
                        )
                    }

                    // Variant 1 asks for 3 ads, the list's threshold, and other variants for 5,
                    // the strip's slot count.
                    if (mVariant == 1) {
                        NativeAdCache.instance.findAdsForQuery(typedText, 3, mHorizontalAds, mLastCategory)
                    } else {
                        NativeAdCache.instance.findAdsForQuery(typedText, 5, mHorizontalAds, mLastCategory)
                    }
                }).onErrorReturn { t ->
            if (mVariant == 1) {
                NativeAdCache.instance.findAdsForQuery(typedText, 3, mHorizontalAds, mLastCategory)
            } else {
                NativeAdCache.instance.findAdsForQuery(typedText, 5, mHorizontalAds, mLastCategory)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Forces the category sources to reload and, if the subscription exists, pushes the text
     * straight to it, bypassing onTextChanged's repeat and pick checks. That reload is how
     * mCanShowSmartSearch can turn true again after a pick.
     */
    fun onInputTextChanged(currentInputText: String) {
        if (mIsAppNExtSmartSearchEnable) {
            categoriesSmartSearch = null
            categoriesDict = null
            if (typedTextSubject.hasObservers()) {
                typedTextSubject.onNext(currentInputText)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        quickSearchLayout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                LayoutInflater).inflate(R.layout.layout_quicksearch, this)
        mIsAppNExtSmartSearchEnable = KillSwitchPref.getInstance().isAppnextSmartSearchEnabled
        // isAllowedPackage still holds its initial true here; the package check runs later, in
        // onAttachedToWindow.
        if (!isAllowedPackage) return
        theme = ThemeManager.getInstance().currentTheme
        // Fills installedApps in the background; until it finishes every ad counts as not
        // installed.
        observeInstalledApps();
        val stripLayout = findViewById<View>(R.id.stripLayout)
        val stripLayout_rv = findViewById<View>(R.id.stripLayout_rv)

        // Store packages, then launchers, then all others pick the placement and read the ad
        // variant for that target; only the store branch sets mIsAppStore.
        placementId = when {
            PackageLists.getInstance().isStorePackage(currentPackage) -> {
                val storePlacementId = if (PackageLists.getInstance().isPlayStore(currentPackage)) {
                    mVariant = AdPrefs.getInstance().getAdsVariantType(ClickTarget.PLAY_STORE.name)
                    AdUnitIds.fetchAdUnitId("AppNextSDK", "quick_search", "quick_search_playstore", "native", AppConstants2.ShareSource.KEYBOARD)
                } else {
                    mVariant = AdPrefs.getInstance().getAdsVariantType(ClickTarget.APP_STORE.name)
                    AdUnitIds.fetchAdUnitId("AppNextSDK", "quick_search", "quick_search_appstore", "native", AppConstants2.ShareSource.KEYBOARD)
                }
                mIsAppStore = true
                storePlacementId
            }
            PackageLists.getInstance().isLauncher(currentPackage) -> {
                mIsAppStore = false
                mVariant = AdPrefs.getInstance().getAdsVariantType(ClickTarget.LAUNCHER.name)
                AdUnitIds.fetchAdUnitId("AppNextSDK", "quick_search", "quick_search_launcher", "native", AppConstants2.ShareSource.KEYBOARD)
            }
            else -> {
                mIsAppStore = false
                mVariant = AdPrefs.getInstance().getAdsVariantType(ClickTarget.BROWSER.name)
                AdUnitIds.fetchAdUnitId("AppNextSDK", "quick_search", "quick_search_browser", "native", AppConstants2.ShareSource.KEYBOARD)
            }
        }
        // Separate placement handed to the vertical adapter and logged for events that carry a
        // query.
        smartPlacementId = AdUnitIds.fetchAdUnitId("AppNextSDK", "smart_search", "smart_search_pre_fetch", "native", AppConstants2.ShareSource.KEYBOARD)
        rv_smart_search.layoutManager = LinearLayoutManager(mContext)
        val isLightTheme = theme.isLightTheme
        // Starts empty and showSmartSearchRow fills it; passing this as callback routes list picks
        // to onResult.
        mVerticalAdapter = VerticalAdapter(mContext, isLightTheme, ArrayList(0), this, currentPackage, smartPlacementId, installedApps)
        rv_smart_search.adapter = mVerticalAdapter
        // With no item animator, new data redraws without change animations.
        rv_smart_search.itemAnimator = null
        // Hidden until strip ads are bound.
        quickSearchLayout?.visibility = GONE

        // Titles are cut before the first '-', '\', '|' or ':', e.g. "Notes: Quick Memo" shows as
        // "Notes".
        titlePattern = Pattern.compile("[-\\\\|:]")
        // The local ad file is read only when the shared list is empty and the file exists; its
        // callback copies the loaded items into dummyAdDataList.
        val path = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "ad_list.json"
        if (dummyAdDataList.isEmpty() && FileUtils.pathExists(path)) {
            ResourceDownloader.getInstance().loadAdSuggestions(path) {
                dummyAdDataList.addAll(PackageLists.getInstance().keyboardItems)
            }
        }

        // A drag over the handle strip hides the tool; every event returns true, so touches there
        // never reach views below.
        stripLayout.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    hideQuickSearch()
                    true
                }
                else -> {
                    true
                }
            }
        }
        stripLayout_rv.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    hideQuickSearch()
                    true
                }
                else -> {
                    true
                }
            }
        }
        // number of ads delivered so far
        var adsVisibilityPos = intArrayOf(0)

        // Each initView starts the strip list empty.
        mHorizontalAds.clear()


        var startTime = System.currentTimeMillis()
        // Requests native ads for the host package. The tool is made visible on the fifth
        // onAdLoaded call; a null ad still counts, and when fewer than five are stored
        // updateAdViews binds nothing.
        AdLoader.getAdsByPackage(
                BobbleApp.getInstance().applicationContext, placementId,
                currentPackage, NativeAdRequest(), object : NativeAdListener() {
            override fun onAdLoaded(nativeAd: NativeAd?, adType: AppnextAdCreativeType?) {
                super.onAdLoaded(nativeAd, adType)
                adsVisibilityPos[0]++
                if (nativeAd != null) {
                    mHorizontalAds.add(nativeAd)
                }

                if (adsVisibilityPos[0] == 5) {
                    AdEvents.logAdApiRequestCalledHorizontal(
                            startTime,
                            false
                    )
                    updateAdViews(mHorizontalAds, "")
                    quickSearchLayout?.visibility = View.VISIBLE
                }
            }

            override fun onError(response: NativeAd?, appnextAdError: AppnextError?) {
                super.onError(response, appnextAdError)
                // Five or more loaded ads are bound as they are.
                if (mHorizontalAds.isNotEmpty() && mHorizontalAds.size >= 5) {
                    updateAdViews(mHorizontalAds, "")
                } else if (dummyAdDataList.isNotEmpty() && dummyAdDataList.size >= 5) {
                    // Tops up with local entries from the current size up to index 5: with 2
                    // loaded ads, entries 2, 3 and 4 are added, giving five.
                    mHorizontalAds.addAll(dummyAdDataList.subList(mHorizontalAds.size, 5))
                    updateAdViews(mHorizontalAds, "")
                } else {
                    // Neither source has five items, so the tool stays hidden and the failure is
                    // logged with the SDK's message.
                    quickSearchLayout?.visibility = View.GONE
                    AdEvents.logAdApiRequestFailedWithMessage(
                            startTime,
                            appnextAdError?.errorMessage,
                            false
                    )
                }
            }
        }, 5
        )

        // Colors the background, both handles and both title views in all five slots to match a
        // light or dark theme.
        if (theme.isLightTheme) {
            setBackgroundColor(Color.WHITE);
            findViewById<View>(R.id.down_arrow).setBackgroundResource(R.drawable.rounded_dark_grey_line);
            findViewById<View>(R.id.down_arrow_rv).setBackgroundResource(R.drawable.rounded_dark_grey_line);
            stripLayout.setBackgroundColor(Color.parseColor("#f1f3f4"));
            stripLayout_rv.setBackgroundColor(Color.parseColor("#f1f3f4"));

            // List of icon text views to be styled
            val adViewIds =
                    listOf(R.id.adView1, R.id.adView2, R.id.adView3, R.id.adView4, R.id.adView5)
            for (viewId in adViewIds) {
                val nativeAdView = findViewById<View>(viewId)
                val titleTextView = nativeAdView.findViewById<TextView>(R.id.iconTextView)
                titleTextView.setTextColor(Color.BLACK) // Set color to black
            }

            // List of dummy title text views to be styled
            val dummyAdViewIds =
                    listOf(R.id.adView1, R.id.adView2, R.id.adView3, R.id.adView4, R.id.adView5)
            for (viewId in dummyAdViewIds) {
                val dummyAdView = findViewById<View>(viewId)
                val dummyTitleTextView = dummyAdView.findViewById<TextView>(R.id.iconTextView2)
                dummyTitleTextView.setTextColor(Color.BLACK) // Set color to black
            }

        } else {
            setBackgroundColor(Color.parseColor("#233236"));
            findViewById<View>(R.id.down_arrow).setBackgroundResource(R.drawable.rounded_light_grey_line);
            findViewById<View>(R.id.down_arrow_rv).setBackgroundResource(R.drawable.rounded_light_grey_line);
            stripLayout.setBackgroundColor(Color.parseColor("#222c31"));
            stripLayout_rv.setBackgroundColor(Color.parseColor("#222c31"));

            // List of icon text views to be styled
            val adViewsList =
                    listOf(R.id.adView1, R.id.adView2, R.id.adView3, R.id.adView4, R.id.adView5)
            for (viewId in adViewsList) {
                val nativeAdView = findViewById<View>(viewId)
                val titleTextView = nativeAdView.findViewById<TextView>(R.id.iconTextView)
                titleTextView.setTextColor(Color.WHITE) // Set color to white
            }

            // List of dummy title text views to be styled
            val adViewsList2 =
                    listOf(R.id.adView1, R.id.adView2, R.id.adView3, R.id.adView4, R.id.adView5)
            for (x in adViewsList2) {
                val nativeid = findViewById<View>(x)
                val dummy = nativeid.findViewById<TextView>(R.id.iconTextView2)
                dummy.setTextColor(Color.WHITE) // Set color to white
            }


        }


        // Either handle arrow, above the strip or above the list, closes the tool.
        findViewById<View>(R.id.down_arrow).setOnClickListener {
            hideQuickSearch()

        }

        findViewById<View>(R.id.down_arrow_rv).setOnClickListener {
            hideQuickSearch()
        }

    }

    private fun hideQuickSearch() {
        // Hides the whole tool and logs the dismissal with a time in seconds.
        quickSearchLayout?.visibility = GONE
        EventLogger2.getInstance().logEvent("kb_home", "feature", "quick_search_tool_disappeared", "", System.currentTimeMillis() / 1000)
    }

    private fun showSmartSearchRow() {
        // Shows nativeAds in the vertical list for variant 1 only; the swap from strip to list
        // runs only when the list is not already visible and text is present.
        if (mVariant == 1 && nativeAds.isNotEmpty()) {
            mVerticalAdapter?.setData(nativeAds, languageCode, mLastTypedText, currentQuery)
            if (cl_rvContainer.visibility != View.VISIBLE && Utils2.isPresent(mLastTypedText) && mLastTypedText.length >= MIN_QUERY_LENGTH) {
                animateHeight(cl_adContainer, cl_rvContainer)
                // These run before the first animation frame, which then hides cl_adContainer and
                // shows cl_rvContainer.
                cl_adContainer.visibility = View.VISIBLE
                cl_rvContainer.visibility = View.INVISIBLE
            }
        }
    }

    private fun refreshNativeAds() {
        // Merges mFilterList's local and suggestion items into nativeAds after the cache results
        // handleSearchResult put there. The third argument is 0 only for variant 2 with a category
        // that is not new and a non-empty list, else -1. Variant 2 then tops up from the strip ads
        // below five and rebinds the strip with the typed text as query; variant 1 switches to the
        // list once three items exist.
        NativeAdCache.instance.addUniqueAds(
                nativeAds,
                mFilterList,
                if (mIsCategoryNew || nativeAds.size <= 0 || mVariant != 2) -1 else 0
        )
        if (mVariant == 2 && nativeAds.size < 5) {
            NativeAdCache.instance.addUniqueAds(nativeAds, mHorizontalAds)
        }
        if (mVariant == 2) updateAdViews(nativeAds, mLastTypedText)
        else if (nativeAds.size >= 3) showSmartSearchRow()
    }

    private fun filterDummyAds(typedText: String): Observable<List<Any>> {
        // Fills mFilterList with local ads whose localized title, or English title when that is
        // empty, starts with any typed word, ignoring case. Words run longest first, so "cab
        // booking" tries "booking" before "cab". It stops at 3 matches for variant 1 and 5
        // otherwise; variant 1 with fewer than 3 tops up from website suggestions. An error
        // returns the list as filled so far.
        return Observable.fromCallable(
                Callable {
                    mFilterList.clear()
                    val input = typedText.toLowerCase(Locale.getDefault())
                    val inputArray =
                            input.trim().split(" ").sortedWith(Comparator { s, s2 -> s2.length.compareTo(s.length) })
                    for (ad in dummyAdDataList) {
                        for (i in inputArray.indices) {
                            val titleToMatch = inputArray[i]
                            val name = ad.localizedNames[languageCode] ?: ""
                            val title = (if (name.isNotEmpty()) name else ad.localizedNames[englishLangCode]
                                    ?: "").trim()
                            if (title.startsWith(titleToMatch.trim(), true)) {
                                // An ad matching several words is added once.
                                if (!mFilterList.contains(ad)) {
                                    mFilterList.add(ad)
                                }
                                if (mVariant == 1 && mFilterList.size >= 3) {
                                    return@Callable mFilterList
                                } else if (mFilterList.size >= 5) {
                                    return@Callable mFilterList
                                }
                            }
                        }
                    }
                    return@Callable if (mVariant == 1 && mFilterList.size < 3) {
                        fetchSearchSuggestions(typedText)
                    } else {
                        mFilterList
                    }
                }).onErrorReturn(Function { _ ->
            mFilterList
        }).subscribeOn(Schedulers.io())
    }

    fun isInstalledPackage(appPackageName: String?): Boolean {
        // Linear scan of installedApps; a null or empty name, and any name before the background
        // load ends, gives false.
        if (appPackageName.isNullOrEmpty()) return false
        for (appInfo in installedApps) {
            if (appPackageName == appInfo?.packageName) return true
        }
        return false
    }

    fun observeInstalledApps() {
        // Loads the app list off the main thread, keeps entries passing InstalledAppFilter and
        // appends them on the main thread; each call appends rather than replaces. Errors only
        // print a stack trace.
        AppNextAdsCache.getInstance().getOrFetchInstalledApps(getContext())
            .map(InstalledAppFilter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ArrayList<AppNextAdsCache.AppInfo?>> {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(appInfos: ArrayList<AppNextAdsCache.AppInfo?>) {
                    installedApps.addAll(appInfos)
                }
            })
    }

    private fun hideAds() {
        // For variant 1 with the strip container not visible, this swaps the list back to the
        // strip; the first animation frame hides cl_rvContainer and shows cl_adContainer. The
        // strip is then rebound from the horizontal ads and search results are dropped.
        if (mVariant == 1 && cl_adContainer.visibility != View.VISIBLE) {
            cl_adContainer.visibility = View.INVISIBLE
            cl_rvContainer.visibility = View.VISIBLE
            animateHeight(cl_rvContainer, cl_adContainer)
        }
        // load the cached ads if no new ads are found
        if (mHorizontalAds.size >= 5) updateAdViews(mHorizontalAds, "")
        nativeAds.clear()
    }

    private fun observeTypedText() {
        // Waits until no new text arrives for 100 ms, then runs the local filter and the category
        // lookup together on io; switchMap drops a search still running when newer text arrives.
        // The category side reads mLastTypedText at that moment rather than the emitted text, and
        // only its result is kept, while the filter's output reaches refreshNativeAds through
        // mFilterList.
        searchDisposable =
                typedTextSubject.debounce(100, TimeUnit.MILLISECONDS).observeOn(Schedulers.io())
                        .switchMap { text -> filterDummyAds(text).zipWith(loadCategories(mLastTypedText), CategoryCombiner) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { result -> handleSearchResult(result) },
                                ErrorLogger
                        )
    }

    private fun handleSearchResult(result: Pair<String, List<Any>?>) {
        // Runs on the main thread; blocked or empty input hides results before any list work.
        if (!mCanShowSmartSearch || Utils2.isBlank(mLastTypedText) || mLastTypedText.length < MIN_QUERY_LENGTH) {
            hideAds()
            return
        }

        // A null list means no category source was available for this search.
        val currentAds = result.second ?: run {
            hideAds()
            return
        }
        if (mCanShowSmartSearch && mIsAppNExtSmartSearchEnable) {
            // Rebuilt from this result each time, so results from earlier text do not linger.
            nativeAds.clear()
            if (currentAds.isNotEmpty()) NativeAdCache.instance.addUniqueAds(nativeAds, currentAds)
            refreshNativeAds()
        } else {
            hideAds()
        }
    }

    /**
     * Grows toView from fromView's current height to toView's natural height over 100 ms. The first
     * frame already hides fromView and shows toView; later frames repeat this harmlessly.
     */
    private fun animateHeight(fromView: View, toView: View) {
        // The target view's height is fixed to each animated value, ending at its measured natural
        // height.
        val anim = ValueAnimator.ofInt(fromView.height, measureHeight(toView)).apply {
            duration = 100
            addUpdateListener { valueAnimator ->
                val animatedHeight = valueAnimator.animatedValue as Int
                val layoutParams = toView.layoutParams
                layoutParams.height = animatedHeight
                toView.requestLayout()
                fromView.visibility = GONE
                toView.visibility = VISIBLE
            }
        }

        with(AnimatorSet()) {
            interpolator = AccelerateDecelerateInterpolator()
            play(anim)
            start()
        }
    }

    private fun measureHeight(view: View): Int {
        // Measures at frame_parent's exact width with unbounded height, giving the height the view
        // would take when shown.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(frame_parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }

    override fun onResult(text: String) {
        // Called by the vertical adapter when the user picks an entry. The commit is forwarded,
        // the flag makes onTextChanged skip the resulting text change once, and smart search stays
        // blocked so later typing only hides results.
        suppressNextUpdate = true
        mCommitTextListener?.onResult(text)

        mCanShowSmartSearch = false
        quickSearchLayout?.visibility = GONE
    }

    private fun updateAdViews(nativeAds: ArrayList<Any>, query: String) {
        // Binds the first five items into the five slots; shorter lists are ignored. The first
        // bind with smart search on starts the subscription and replays the current input text.
        if (nativeAds.size < 5) return
        quickSearchLayout?.visibility = View.VISIBLE
        bindAdView(nativeAds[0], adView1, query)
        bindAdView(nativeAds[1], adView2, query)
        bindAdView(nativeAds[2], adView3, query)
        bindAdView(nativeAds[3], adView4, query)
        bindAdView(nativeAds[4], adView5, query)

        if (mIsAppNExtSmartSearchEnable) {
            if (!typedTextSubject.hasObservers()) {
                observeTypedText()
                // The replayed text is the field's text from construction or the last accepted
                // text, so text already in the field is searched at once.
                onTextChanged(currentInputText, transliterationSession)
            }
        }
    }

    fun openApp(adItem: Any) {
        // Launches the app for a native ad's package or, for a local ad, the package held in its
        // title. A package without a launch intent does nothing, and errors are only logged.
        if (adItem is NativeAd) {

            // to open click action of native ads
            if (adItem.appPackageName != null && !adItem.appPackageName.isNullOrEmpty()) {
                try {
                    val launchIntent: Intent? = context.packageManager
                            .getLaunchIntentForPackage(adItem.appPackageName)
                    if (launchIntent != null) {
                        context.startActivity(launchIntent)
                    }
                } catch (e: Exception) {
                    DebugLog.logVerbose("Error in opening app ${adItem.appPackageName}")
                }
            }
        }

        // to open click addinfo action

        if (adItem is AdInfo) {
            if (adItem.title != null && !adItem.title.isNullOrEmpty()) {
                try {
                    val launchIntent: Intent? = context.packageManager
                            .getLaunchIntentForPackage(adItem.title)
                    if (launchIntent != null) {
                        context.startActivity(launchIntent)
                    }
                } catch (e: Exception) {
                    DebugLog.logVerbose("Error in opening app ${adItem.title}")
                }
            }
        }

    }


    fun bindAdView(adItem: Any, adViewParent: View, query: String?) {
        // Fills one slot: native ads use the SDK view group, local ads the ll_dummy group, and
        // each hides the other's views. Views are logged only while the input is empty. The logged
        // placement is placementId for an empty query and smartPlacementId otherwise, and the
        // variant label is A for variant 2 and B otherwise.
        when (adItem) {
            is NativeAd -> {
                val packageName = adItem.appPackageName
                val isInstalled = isInstalledPackage(packageName)
                //adView for native ads
                if (currentInputText.isEmpty() || currentInputText.length < MIN_QUERY_LENGTH) {
                    AdEvents.logSmartSuggestionAdViewed(
                            adItem.appPackageName, query,
                            "Horizontal",
                            adItem.categories,
                            if (query.isNullOrEmpty()) placementId else smartPlacementId,
                            "appNext",
                            !query.isNullOrBlank(),
                            currentQuery,
                            if (mVariant == 2) { "A" } else "B"
                    )
                }

                adViewParent.findViewById<NativeAdView>(R.id.adView).visibility = View.VISIBLE
                adViewParent.findViewById<LinearLayout>(R.id.ll_nativead_child).visibility = View.VISIBLE
                adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView).visibility = View.VISIBLE
                adViewParent.findViewById<TextView>(R.id.iconTextView).visibility = View.VISIBLE
                adViewParent.findViewById<LinearLayout>(R.id.ll_dummy).visibility = View.GONE
                if (adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView) != null) {
                    adItem.downloadAndDisplayImage(mContext, adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView), adItem.iconURL)
                }

                val title = adItem.adTitle

                currentMatcher = titlePattern.matcher(title)
                val titleToSet = if (currentMatcher.find()) {
                    title.subSequence(0, currentMatcher.start()).toString()

                } else title

                adViewParent.findViewById<TextView>(R.id.iconTextView).text = titleToSet

                // Installed apps open directly and log the click here; other apps hand clicks to
                // the SDK, whose listener below logs them.
                if (isInstalled) adViewParent.findViewById<NativeAdView>(R.id.adView).setOnClickListener {
                    openApp(adItem)
                    AdEvents.logSmartSuggestionAdClicked(
                            adItem.appPackageName, query,
                            "Horizontal",
                            adItem.categories,
                            if (query.isNullOrEmpty()) placementId else smartPlacementId,
                            "appNext",
                            !query.isNullOrBlank(),
                            currentQuery,
                            if (mVariant == 2) { "A" } else "B"
                    )
                }
                else
                    adItem.registerClickableViews(adViewParent.findViewById<NativeAdView>(R.id.adView))

                adItem.setPrivacyPolicyPosition(2)
                adItem.setPrivacyPolicyVisibility(1)

                adItem.setNativeAdView(adViewParent.findViewById<NativeAdView>(R.id.adView))
                adItem.setAdListener(object : NativeAdListener() {

                    override fun onAdClicked(ad: NativeAd?) {
                        super.onAdClicked(ad)
                        AdEvents.logSmartSuggestionAdClicked(
                                adItem.appPackageName, query,
                                "Horizontal",
                                adItem.categories,
                                if (query.isNullOrEmpty()) placementId else smartPlacementId,
                                "appNext",
                                !query.isNullOrBlank(),
                                currentQuery,
                                if (mVariant == 2) { "A" } else "B"
                        )
                    }
                })
            }
            is AdInfo -> {
                // As in the native branch, a view is logged only when the input is empty.
                if (currentInputText.isNotEmpty() && currentInputText.length >= MIN_QUERY_LENGTH) {
                } else {
                    AdEvents.logSmartSuggestionAdViewed(
                            adItem.title,
                            query,
                            "Horizontal",
                            "",
                            if (query.isNullOrEmpty()) placementId else smartPlacementId,
                            "local",
                            !query.isNullOrBlank(),
                            currentQuery,
                            if (mVariant == 2) { "A" } else "B"
                    )
                }
                // For local ads the title field holds a package name, used for the installed
                // check, launching and the store page.
                val isInstalled = isInstalledPackage(adItem.title)

                adViewParent.findViewById<NativeAdView>(R.id.adView).visibility = View.GONE
                adViewParent.findViewById<LinearLayout>(R.id.ll_nativead_child).visibility = View.GONE
                adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView).visibility = View.GONE
                adViewParent.findViewById<TextView>(R.id.iconTextView).visibility = View.GONE
                adViewParent.findViewById<LinearLayout>(R.id.ll_dummy).visibility = View.VISIBLE

                // Glide loads only while the context is alive, showing a random color placeholder
                // until the icon arrives.
                if (BobbleUtils.isContextAlive(mContext)) {
                    Glide.with(mContext)
                            .load(adItem.getIconUrl())
                            .placeholder(ColorDrawable(BobbleUtils.getRandomPlaceholderColor(mContext)))
                            .into(adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView2))
                }
                var title: String = adItem.localizedNames[languageCode] ?: ""
                title = if (title.isNotEmpty()) title else adItem.localizedNames[englishLangCode] ?: ""

                currentMatcher = titlePattern.matcher(title)
                if (currentMatcher.find()) {
                    title = title.subSequence(0, currentMatcher.start()).toString()
                }

                adViewParent.findViewById<TextView>(R.id.iconTextView2).text = title

                val dummyView = adViewParent.findViewById<LinearLayout>(R.id.ll_dummy)
                dummyView.setOnClickListener {
                    // Installed: launch it. Otherwise open the store page for the package, or the
                    // ad's click URL when there is no package.
                    if (isInstalled) openApp(adItem) else {
                        if (!adItem.title.isNullOrEmpty()) {
                            BobbleUtils.openPlayStore(adItem.title, mContext)
                        } else {
                            BobbleUtils.openViewIntentForPackage(
                                    currentPackage, mContext,
                                    adItem.clickUrl
                            )
                        }
                    }
                    AdEvents.logSmartSuggestionAdClicked(
                            adItem.title, query,
                            "Horizontal",
                            "",
                            if (query.isNullOrEmpty()) placementId else smartPlacementId,
                            "local",
                            !query.isNullOrBlank(),
                            currentQuery,
                            if (mVariant == 2) { "A" } else "B"
                    )
                }
            }
        }
    }

    fun onTextChanged(typedText: String, wordComposer: TransliterationSession) {
        // Keystroke entry point; the checks run in order: a pending suppress flag is consumed,
        // repeats are ignored, a blocked state hides results, and only then is the text stored.
        // Without network nothing further happens, not even hiding.
        if (suppressNextUpdate) {
            suppressNextUpdate = false
            return
        }
        if (mIsAppNExtSmartSearchEnable) {
            if (typedText.trim().equals(mLastTypedText.trim(), true)) return
            if(!mCanShowSmartSearch) {
                hideAds()
                return;
            }
            mLastTypedText = typedText
            currentInputText = typedText
            this.transliterationSession = wordComposer
            if (NetworkInfoHelper.isNetworkConnected(mContext)) {
                if (Utils2.isPresent(mLastTypedText) && mLastTypedText.length >= MIN_QUERY_LENGTH) {
                    // Resubscribes when the subscription was disposed, as after a detach, or never
                    // made.
                    if (searchDisposable?.isDisposed == true || !typedTextSubject.hasObservers()) {
                        searchDisposable?.dispose()
                        observeTypedText()
                    }
                    // Debounced in observeTypedText, so fast typing triggers one search for the
                    // last text.
                    typedTextSubject.onNext(mLastTypedText)
                } else if (Utils2.isBlank(mLastTypedText) || mLastTypedText.length < MIN_QUERY_LENGTH) {
                    hideAds()
                }
            }
        }
    }

   /**
    * Turns a failed website request into an empty string so fetchSearchSuggestions falls through
    * to its list fallback.
    */
   private object EmptyErrorMapper : Function<Throwable, String> {
       override fun apply(t: Throwable): String {
           return ""
       }
   }

   /**
    * Keeps apps whose name does not start with "com." and whose package does not start with
    * "com.android". A failing list yields an empty list.
    */
   private object InstalledAppFilter : Function<ArrayList<AppNextAdsCache.AppInfo>, ArrayList<AppNextAdsCache.AppInfo?>> {
       override fun apply(allApps: ArrayList<AppNextAdsCache.AppInfo>): ArrayList<AppNextAdsCache.AppInfo?> {
           return try {
               val installedPackages = ArrayList<AppNextAdsCache.AppInfo?>()
               for (i in allApps.indices) {
                   allApps[i].apply {
                       if (!appName.startsWith("com.") && !packageName.startsWith("com.android")) {
                           installedPackages.add(this)
                       }
                   }
               }
               installedPackages
           } catch (e: Exception) {
               e.printStackTrace()
               arrayListOf()
           }
       }
   }

   private object ErrorLogger : Consumer<Throwable> {
       override fun accept(t: Throwable?) {
           t?.message
       }
   }

   /**
    * Keeps only the category side of the zip; zipping still makes each search wait for the local
    * filter, whose matches sit in mFilterList.
    */
   private object CategoryCombiner: BiFunction<List<Any>, Pair<String, List<Any>?>, Pair<String, List<Any>?>> {
       override fun apply(
               t1: List<Any>,
               t2: Pair<String, List<Any>?>
       ): Pair<String, List<Any>?> {
           return t2
       }
   }

   /**
    * Lower-cases with the root locale, then upper-cases the first letter: "gAMES" gives "Games".
    */
   private object LowerCaseFormatter : (String) -> CharSequence {
       override fun invoke(string: String): CharSequence {
           return string.toLowerCase(Locale.ROOT).capitalize(Locale.ROOT)
       }
   }

   /**
    * Splits on the separator and formats each part, so "sports GAMES" gives "Sports Games"; empty
    * parts from doubled separators stay empty.
    */
   fun String.toTitleCase(separator: String = " "): String {
       return split(separator).joinToString(separator, transform = LowerCaseFormatter)
   }
}
