/*
 * Shows a keyboard panel where the user types a search and sees a list of app ads drawn from
 * Appnext native ads, a local fallback list and a per-language category lookup. Clearing the field
 * reloads up to STATIC_AD_MAX_COUNT horizontal ads through AdLoader. Typing two or more characters
 * feeds typedTextSubject, whose debounced pipeline zips a local title match (filling mFilterList)
 * with a category lookup that queries NativeAdCache. handleResult then merges the category ads,
 * mFilterList and mHorizontalAds into nativeAds and hands them to the adapter. Views, the adapter
 * and placementId are all set in initViews, which both constructors call.
 */
package com.quadarix.bobbleapp.adsearch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.indic.SuggestionInfo
import com.android.inputmethod.indic.TransliterationSession
import com.android.inputmethod.indic.suggestion.SuggestionOptions
import com.android.inputmethod.keyboard.KeyboardController
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditText
import com.android.inputmethod.keyboard.veve.NativeAdCache
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.android.inputmethod.latin.SessionParams
import com.android.inputmethod.latin.utils.LocaleUtils
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.AdLoader
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.AdEvents
import com.quadarix.bobbleapp.analytics2.PackageLists
import com.quadarix.bobbleapp.languages.ActiveLanguages
import com.quadarix.bobbleapp.model.Theme
import com.quadarix.bobbleapp.prefs.AppPrefs
import com.quadarix.bobbleapp.prefs.AppPrefs2
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel
import com.quadarix.bobbleapp.analytics2.ThemeManager
import com.quadarix.bobbleapp.util.AdUnitIds
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.FileUtils
import com.quadarix.bobbleapp.util.NetworkInfoHelper
import com.quadarix.bobbleapp.util.Utils2
import com.quadarix.bobbleapp.bigmoji.ResourceDownloader
import com.quadarix.bobbleapp.listeners.IdCallback
import com.quadarix.bobbleime.core.DependencyResolver
import com.quadarix.bobbleime.core.transliteration.BobbleTransliterator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.TimeUnit

class AdSearchLayout : ConstraintLayout {

    lateinit var ivBackIcon: AppCompatImageView
    lateinit var rlSearchContainer: RelativeLayout
    lateinit var adsAdapter: AppNextAdapter
    lateinit var adsRecyclerView: RecyclerView
    lateinit var bobbleEditText: BobbleEditText
    var lightTheme: Boolean = false
    lateinit var theme: Theme
    var mBobblePrefs: WeakReference<AppPrefs2> =
        WeakReference(BobbleApp.getInstance().bobblePrefs)

    /**
     * Kotlin runs every property initializer before this body, including those written below the
     * constructors such as typedTextSubject and dummyAdData, so initViews already sees them set.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    var categoriesDict: ReadOnlyBinaryDictionary? = null
    var categoriesSmartSearch: BobbleTransliterator? = null
    var mIsAppNExtSmartSearchEnable = false
    private var layoutsModel: LayoutsModel? = null
    /**
     * Picks the result count in getCategoryObservable: 3 when this is 1, otherwise 2. Any value
     * other than 2 also forces the -1 argument in updateNativeAds.
     */
    var mVariant = 2
    var placementId: String = ""
    var smartPlacementId: String = ""
    var mAdsList = arrayListOf<Any>()
    var mTextOnField: String = ""
    /**
     * Scratch list filled on the io thread by getCategoryObservable; after each lookup it holds
     * the URL-encoded category names passed to findAdsForQuery.
     */
    var mLastCategory = arrayListOf<String>()
    var mLastTypedText = ""
    /**
     * Set to false once the current layout has no category module URI; from then on
     * onSearchTextChanged and handleResult only flush ads.
     */
    var mCanShowSmartSearch = true
    val nativeAds = arrayListOf<Any>()
    val mHorizontalAds = arrayListOf<Any>()
    val mFilterList = arrayListOf<Any>()
    /**
     * onTextChanged forwards only text of two or more characters, so this lower bound of 1 matters
     * only for direct calls to onSearchTextChanged.
     */
    private val minQueryLength = 1
    /**
     * This single-element weight array and the empty feature settings below are handed unchanged
     * to every dictionary lookup in getSuggestions.
     */
    val languageWeight = floatArrayOf(-1.0f)
    var languageCode = "en"
    var englishLangCode = "en"
    val mAdditionalFeaturesSettingValues = intArrayOf()
    var mIsCategoryNew = true
    private var currentCategory = ""
    /**
     * Caps the AdLoader request, is the count at which horizontal ads are shown, and bounds how
     * many fallback items are copied in.
     */
    val STATIC_AD_MAX_COUNT = 5
    /**
     * Local fallback ads: filterDummyAds searches each item's localizedNames, and the first five
     * items stand in when network ads are short.
     */
    private var dummyAdData = PackageLists.getInstance().keyboardItems
    lateinit var transliterationSession: TransliterationSession
    var mIsAppStore = false


    /**
     * Read once when the view is built; loadAppNextAds sends this same value with every request.
     */
    private var packageName = KeyboardController.getInstance().currentPackageName

    private var queryDisposable: Disposable? = null
    /**
     * Holds the latest typed text and replays it to each new subscriber; the 100 ms debounce drops
     * that replayed value when the new one arrives right after it.
     */
    private val typedTextSubject = BehaviorSubject.create<String>()

    /**
     * Called after handleResult has filled nativeAds with category ads. Local title matches from
     * mFilterList are merged in, and horizontal ads top up a list still under 5. For example, 2
     * category ads plus 1 local match give 3, so mHorizontalAds is added before showing.
     */
    private fun updateNativeAds() {
        // The third argument is 0 only when the category is not new, nativeAds already has items
        // and mVariant is 2; in every other case it is -1.
        NativeAdCache.instance.addUniqueAds(
            nativeAds, mFilterList,
            if (mIsCategoryNew || nativeAds.size <= 0 || mVariant != 2) -1 else 0
        )
        if (nativeAds.size < STATIC_AD_MAX_COUNT) {
            NativeAdCache.instance.addUniqueAds(nativeAds, mHorizontalAds)
        }

        showAds(nativeAds)
    }

    /**
     * Falls back to the horizontal ads only when a full set of 5 is loaded; otherwise the adapter
     * keeps its current items. nativeAds is emptied either way, so the next result starts fresh.
     */
    private fun flushAds() {
        if (mHorizontalAds.size >= STATIC_AD_MAX_COUNT) {
            showAds(mHorizontalAds)
        }
        nativeAds.clear()
    }

    /**
     * Rebuilt for every accepted query. Disposing the old chain cancels any pending debounce or
     * lookup, so only the newest text can reach handleResult. zip waits for both inner
     * observables, and the local filter survives only through its side effect on mFilterList. The
     * category lookup reads the mLastTypedText field when switchMap runs, not the emitted value.
     */
    private fun subscribeSearchDebounce() {
        queryDisposable?.dispose()
        queryDisposable = typedTextSubject
            .debounce(100, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .switchMap { trimmedText ->
                // only the category lookup result is passed on
                filterDummyAds(trimmedText).zipWith(
                    getCategoryObservable(mLastTypedText),
                    { _, nativeAdSourceInfo -> nativeAdSourceInfo }
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                handleResult(result)
            }, { error ->
                ErrorLogger.logError(error)
            })
    }

    /**
     * Refills mHorizontalAds from AdLoader, asking for STATIC_AD_MAX_COUNT ads for placementId and
     * the host package. Results are shown when the fifth onAdLoaded callback arrives or, on error,
     * through the fallbacks in onError. A request that yields fewer callbacks without an error
     * shows nothing new.
     */
    fun loadAppNextAds() {
        // One-element array used as the per-request counter captured by the listener; each call
        // starts again from 0.
        val countNumFetched = intArrayOf(0)
        if (mHorizontalAds.isNotEmpty()) mHorizontalAds.clear()
        val mStartTime = System.currentTimeMillis()
        AdLoader.getAdsByPackage(
            BobbleApp.getInstance().applicationContext,
            placementId,
            packageName,
            NativeAdRequest(),
            object : NativeAdListener() {
                override fun onAdLoaded(nativeAds: NativeAd?, adCreativeType: AppnextAdCreativeType?) {
                    super.onAdLoaded(nativeAds, adCreativeType)
                    // Counts every callback, even one with a null ad, so a null ad advances toward
                    // 5 without adding to the list.
                    countNumFetched[0]++
                    nativeAds?.run {
                        mHorizontalAds.add(this)
                    }
                    // Compared with ==, so the list is logged and shown exactly once, when the
                    // fifth callback lands.
                    if (countNumFetched[0] == STATIC_AD_MAX_COUNT) {
                        AdEvents.logAdApiRequestCalledHorizontal(mStartTime, false)
                        showAds(mHorizontalAds)
                    }
                }

                override fun onError(nativeAd: NativeAd?, error: AppnextError?) {
                    // Chooses between showing a full set already loaded, topping up from
                    // dummyAdData, or only logging the failure. Example: 2 ads loaded, then an
                    // error, with 6 dummy items, copies dummyAdData items 2 to 4 to reach 5.
                    when {
                        mHorizontalAds.isNotEmpty() && mHorizontalAds.size >= STATIC_AD_MAX_COUNT -> {
                            showAds(mHorizontalAds)
                        }
                        !dummyAdData.isNullOrEmpty() && (dummyAdData.size + mAdsList.size) >= STATIC_AD_MAX_COUNT -> {
                            mHorizontalAds.addAll(
                                dummyAdData.subList(
                                    mHorizontalAds.size,
                                    STATIC_AD_MAX_COUNT
                                )
                            )
                            showAds(mHorizontalAds)
                        }
                        else -> {
                            AdEvents.logAdApiRequestFailedWithMessage(
                                mStartTime,
                                error?.errorMessage,
                                false
                            )
                        }
                    }
                    super.onError(nativeAd, error)
                }

            },
            STATIC_AD_MAX_COUNT
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initViews(context: Context) {
        // Inflates app_search_layout into this view; the findViewById lookups below depend on this
        // having run first.
        LayoutInflater.from(context).inflate(R.layout.app_search_layout, this)
        bobbleEditText = findViewById(R.id.app_search)
        adsRecyclerView = findViewById(R.id.ad_recycler)
        ivBackIcon = findViewById(R.id.iv_backIcon)
        rlSearchContainer = findViewById(R.id.rl_searchContainer)

        // The theme is read once; lightTheme decides the tinting in processTheme and is also
        // passed to AppNextAdapter.
        val currentTheme = ThemeManager.getInstance().currentTheme
        lightTheme = currentTheme.isLightTheme

        try {
            // If this throws, transliterationSession stays unset. Reading it later throws inside the
            // category lookup, and onErrorReturn then runs a plain query with 2 as the count.
            transliterationSession = KeyboardController.getInstance().bobbleKeyboard.inputLogic.transliterationSession
        } catch (error: Exception) {
            // the word composer stays unset when the keyboard is not available
        }

        // Needs the views found above, since it recolours the edit text, the search container, the
        // back icon and the container.
        processTheme(context)

        bobbleEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Empty text reloads the horizontal ads. One character only updates the adapter's
            // query. Two or more characters start a search, so typing "s" then "sh" issues a
            // single search, for "sh".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s.toString()
                adsAdapter.query = text
                when {
                    text.isEmpty() -> loadAppNextAds()
                    text.length >= 2 -> {
                        mTextOnField = s.toString()
                        onSearchTextChanged(s.toString())
                    }
                }
            }
        })

        ivBackIcon.setOnClickListener {
            KeyboardController.getInstance().onBackPressed()
        }

        // Assigned after the text watcher is registered; the watcher reads adsAdapter, so it has
        // to be set before the user can type.
        adsAdapter = AppNextAdapter(context, lightTheme)
        adsRecyclerView.setAdapter(adsAdapter)

        // The same placement id is used for AdLoader requests and is given to the adapter as
        // searchTag.
        placementId = AdUnitIds.fetchAdUnitId(
            "AppNextSDK",
            "ad_search",
            "",
            "native",
            AppConstants2.ShareSource.KEYBOARD
        )
        adsAdapter.searchTag = placementId

        // Path of a local ad list; it is read only when dummyAdData starts out empty.
        val mFilePath = "${AppPrefs.getInstance().privateDirectory}${File.separator}resources${File.separator}ad_list.json"

        if (dummyAdData.isEmpty() && FileUtils.pathExists(mFilePath)) {
            // The callback appends PackageLists items to dummyAdData, making them available to
            // later fallbacks in fillDummyAds and onError.
            ResourceDownloader.getInstance().loadAdSuggestions(mFilePath, object : IdCallback {
                override fun onIdSelected(id: Long) {
                    dummyAdData.addAll(PackageLists.getInstance().keyboardItems)
                }
            })
        }

        // Shows fallback items right away if enough exist. loadAppNextAds then empties
        // mHorizontalAds and refills it from the network or from its own fallback.
        fillDummyAds()
        loadAppNextAds()

    }

    /**
     * Runs on the io scheduler, resolves the typed text to ad category names, then asks
     * NativeAdCache for matching ads. The category module is loaded on first use, and only when
     * mIsAppNExtSmartSearchEnable is set. With the flag off and nothing loaded, result stays empty
     * and the query runs with no categories.
     */
    private fun getCategoryObservable(text: String): Observable<Pair<String, List<*>?>> {

        return Observable.fromCallable<Pair<String, List<*>?>> {

            // the category dictionary or transliterator is loaded on first use
            if (categoriesSmartSearch == null && categoriesDict == null && mIsAppNExtSmartSearchEnable) {
                layoutsModel = ActiveLanguages.getInstance().currentLayout
                languageCode = layoutsModel?.languageCode ?: "en"
                var categoryModuleUri: String?
                if (mIsAppStore) {
                    categoryModuleUri = layoutsModel?.appnextPlaystoreCategoryDictionaryURI
                } else {
                    categoryModuleUri = layoutsModel?.appnextBrowserCategoryDictionaryURI
                }

                // Without a module, smart search is switched off for this view and a null ad list
                // is returned, which handleResult turns into a flush.
                if (!Utils2.isPresent(categoryModuleUri)) {
                    categoriesSmartSearch = null
                    mCanShowSmartSearch = false
                    return@fromCallable Pair("", null)
                } else {
                    // Keeps only the file name, so "/x/y/cat.dict" gives "cat.dict", and reports
                    // it to the adapter as searchSource.
                    currentCategory =
                        categoryModuleUri!!.substring(categoryModuleUri.lastIndexOf(File.separator) + 1)
                    adsAdapter.searchSource = currentCategory
                    // A .dict file opens as a binary dictionary over the whole file (offset 0,
                    // full size). Any other file is loaded into a mapping transliterator, and
                    // categoriesDict is cleared so the transliterator branch is used.
                    if (categoryModuleUri.endsWith(".dict")) {
                        categoriesDict = ReadOnlyBinaryDictionary(
                            categoryModuleUri,
                            0,
                            FileUtils.getSize(categoryModuleUri),
                            false,
                            LocaleUtils.toLocale(languageCode),
                            "main"
                        )
                    }
                    else {
                        categoriesDict = null
                        categoriesSmartSearch =
                            DependencyResolver.newBobbleMappingTransliterator()
                        categoriesSmartSearch?.init(categoryModuleUri)
                    }
                    mCanShowSmartSearch = true
                }
            }

            var result:String
            if (categoriesDict!=null){
                // Suggestions for the keyboard session's current input, looked up in the category
                // dictionary; they drive the extra category guesses below.
                var suggestions =
                    getSuggestions(
                        transliterationSession,
                        categoriesDict!!,
                        SessionParams(SessionParams.PrevWordInfo(transliterationSession.currentInput))
                    );

                var transWord =
                    TransliterationSession();
                // A fresh, empty session with the typed text as previous word gives the candidates
                // keyed directly on the text.
                var categories =
                    getSuggestions(
                        transWord,
                        categoriesDict!!,
                        SessionParams(SessionParams.PrevWordInfo(text))
                    );



                mLastCategory.clear()
                result = ""
                if (categories.isNotEmpty()) {
                    result = categories.joinToString(separator = ",")
                }

                // count caps the category list at three entries, the direct one included. Example:
                // with categories found for "pho" and suggestions "photo" and "phone", the direct
                // result plus the categories for photo and phone reach 3, and the loop stops.
                var count: Int = 0
                if (suggestions.isNotEmpty()) {


                    if (!result.isNullOrBlank()) {
                        mLastCategory.add(result)
                        count++;
                    }
                    var splits: List<String> = text.trim().split(" ")


                    for ((index, suggestion) in suggestions.withIndex()) {
                        if (suggestion != null) {
                            // A suggestion is used when it differs from the last typed word and
                            // either starts with it or is the top suggestion. Its category is the
                            // first candidate looked up with the suggestion as previous word, or
                            // an empty string.
                            if (!suggestion.word.equals(splits.get(splits.size - 1), true) &&
                                (suggestion.word.startsWith(splits.get(splits.size - 1), true) || index == 0)
                            ) {
                                transWord =
                                    TransliterationSession();
                                categories =
                                    getSuggestions(
                                        transWord,
                                        categoriesDict!!,
                                        SessionParams(SessionParams.PrevWordInfo(suggestion.word))
                                    )
                                val lastword = if (categories.isEmpty() || categories[0] == null) {
                                    ""
                                } else {
                                    categories[0].word ?: ""
                                }
                                if (!mLastCategory.contains(lastword)) {
                                    mLastCategory.add(lastword)
                                }
                                count++
                            }
                        }
                        if (count >= 3) {

                            break
                        }
                    }

                    result = mLastCategory.joinToString(separator = ",")
                }
            } else {
                // Without a dictionary, the transliterator maps the text straight to a
                // comma-separated category string; the result is empty when none is loaded.
                result = categoriesSmartSearch?.getTransliteration(text) ?: ""

            }
            // mLastCategory is rebuilt here from the final result, so its earlier entries only
            // served to build that string.
            mLastCategory.clear()
            if (Utils2.isPresent(result)){
                // Each category is trimmed, its underscores become spaces, its words are
                // title-cased, and spaces, ampersands and the word "and" are URL-encoded. For
                // example, "food_and_drink" becomes "Food And Drink" and then
                // "Food%20%26%20Drink".
                result = result.split(",").map { word ->
                    word.trim().replace("_"," ").getTitleCase()
                }.map { word ->
                    word.replace(Regex("\\band\\b", RegexOption.IGNORE_CASE),"%26").replace("&","%26",true).replace(" ","%20").replace("_","%20")

                }.joinToString(",")
                mLastCategory.addAll(result.split(","))
            }
            if(mVariant == 1) {
                NativeAdCache.instance.findAdsForQuery(text, 3, mHorizontalAds, mLastCategory)
            } else
                NativeAdCache.instance.findAdsForQuery(text, 2, mHorizontalAds, mLastCategory)



        }.onErrorReturn {
                NativeAdCache.instance.findAdsForQuery(text, 2, mHorizontalAds, mLastCategory)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Collects up to 5 fallback items whose title starts with any word of the text, ignoring case;
     * the title is taken in languageCode, or in English when that one is missing or empty. Each
     * item is added once, and an empty word from doubled spaces matches every item. The list
     * returned is mFilterList itself, which updateNativeAds reads later.
     */
    private fun filterDummyAds(text: String): Observable<ArrayList<Any>> {
        return Observable.fromCallable {
            // Runs on the main thread, where handleResult reads mFilterList.
            mFilterList.clear()
            val words = text.toLowerCase(Locale.getDefault()).trim().split(" ").sortedWith(LengthDescComparator)
            dummyAdData.forEach { adInfo ->
                words.forEach { word ->
                    var title = adInfo.localizedNames[languageCode] ?: ""
                    if (title.isEmpty())
                        title = adInfo.localizedNames[englishLangCode] ?: ""
                    if (title.trim().startsWith(word.trim(), true)) {
                        if (!mFilterList.contains(adInfo))
                            mFilterList.add(adInfo)
                        if (mFilterList.size>=5)
                            return@fromCallable mFilterList
                    }
                }
            }
            return@fromCallable mFilterList
        }.onErrorReturn {
            return@onErrorReturn mFilterList
        }.subscribeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Lowercases each separator-delimited word and capitalises its first letter, so "mUSIC apps"
     * becomes "Music Apps".
     */
    fun String.getTitleCase(separator:String = " ") = this.split(separator)
        .joinToString(separator, transform = { word ->
            word.lowercase(Locale.ROOT).replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
            }
        })

    private object ErrorLogger{
        fun logError(err:Throwable?){
            if (err?.message != null){
                val e = err.message
            }
        }
    }

    /**
     * Orders longer strings first. A null first argument counts as length 0, and a null second
     * argument makes the pair compare equal.
     */
    private object LengthDescComparator :Comparator<String>{
        override fun compare(o1: String?, o2: String?): Int {
            return o2?.length?.compareTo(o1?.length ?: 0) ?: 0
        }
    }

    /**
     * Acts only on an empty horizontal list, so the subList always starts at 0 and copies the
     * first five fallback items.
     */
    fun fillDummyAds() {
        if(mHorizontalAds.isEmpty()) {
            if (!dummyAdData.isNullOrEmpty() && (dummyAdData.size + mAdsList.size) >= STATIC_AD_MAX_COUNT) {
                mHorizontalAds.addAll(dummyAdData.subList(mHorizontalAds.size, STATIC_AD_MAX_COUNT))
                showAds(mHorizontalAds)
            }
        }
    }



    /**
     * Every display path in this view (network, fallback or search results) passes its list to the
     * adapter here.
     */
    fun showAds(list : ArrayList<Any>){
        adsAdapter.setItems(list)
    }

    /**
     * A query equal to the last one after trimming and ignoring case is skipped, so "Shoes " after
     * "shoes" starts nothing. When offline nothing happens and the current list stays. Each new
     * query resubscribes the pipeline before pushing the text.
     */
    fun onSearchTextChanged(typedText: String) {
        val trimmedText = typedText.trim()
        val trimmedLastTypedText = mLastTypedText.trim()
        if (trimmedText.equals(trimmedLastTypedText,true))
            return
        if(!mCanShowSmartSearch) {
            flushAds()
            return
        }
        mLastTypedText = typedText
        mTextOnField = typedText
        if (NetworkInfoHelper.isNetworkConnected(context)) {
            if (Utils2.isPresent(mLastTypedText) && mLastTypedText.length >= minQueryLength) {
                subscribeSearchDebounce()
                typedTextSubject.onNext(mLastTypedText)
            } else if (Utils2.isBlank(mLastTypedText) || mLastTypedText.length < minQueryLength) {
                flushAds()
            }
        }
    }


    /**
     * Only dark themes are recoloured; a light theme keeps the layout's own drawables and colours.
     * API 29 and up tint through BlendModeColorFilter, older versions through the PorterDuff
     * overload, both with SRC_IN.
     */
    private fun processTheme(context: Context) {
        if (!lightTheme) {
            val searchBackground =
                ContextCompat.getDrawable(context, R.drawable.app_search_background)
            val backArrow =
                ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_black_24dp)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                searchBackground?.colorFilter = BlendModeColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.appnxt_searchbar_dark_mode
                    ), BlendMode.SRC_IN
                )
                backArrow?.colorFilter = BlendModeColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.eighty_percent_white
                    ), BlendMode.SRC_IN
                )
            } else {
                searchBackground?.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.appnxt_searchbar_dark_mode
                    ),
                    PorterDuff.Mode.SRC_IN
                )
                backArrow?.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.eighty_percent_white
                    ),
                    PorterDuff.Mode.SRC_IN
                )
            }

            bobbleEditText.setTextColor(ContextCompat.getColor(context, R.color.white))
            bobbleEditText.setHintTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.appnxt_text_dark_mode
                )
            )

            rlSearchContainer.background = searchBackground
            ivBackIcon.setImageDrawable(backArrow)


            findViewById<LinearLayout>(R.id.container).setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.background_dark
                )
            )

        }
    }

    /**
     * Queries the given dictionary with the current keyboard layout name, fixed suggestion options
     * and the shared languageWeight; the composer and the previous-word info decide what is
     * matched.
     */
    fun getSuggestions(
        composer: TransliterationSession, dictionary: ReadOnlyBinaryDictionary,
        prevWordsInfo: SessionParams
    ): ArrayList<SuggestionInfo.Candidate> {
        val settings =
            SuggestionOptions(true, false, mAdditionalFeaturesSettingValues)
        return dictionary.getSuggestions(
            composer, prevWordsInfo,
            KeyboardController.getInstance().keyboard.layoutName, settings,
            0, languageWeight
        )
    }

    /**
     * Runs on the main thread with the category lookup's pair, and only its second element is
     * used. A disabled search, a blank or too-short last text, or a null ad list ends in flushAds.
     * Otherwise nativeAds is reset to the unique ads of that list, and updateNativeAds merges in
     * the local and horizontal ads.
     */
    private fun handleResult(c: Pair<String, List<*>?>) {
        if (mCanShowSmartSearch.not() || Utils2.isBlank(mLastTypedText) || mLastTypedText.length < minQueryLength || c.second == null || mCanShowSmartSearch.not()) {
            flushAds()
            return
        }
        nativeAds.clear()
        c.second?.run {
            if (this.isNotEmpty()){
                NativeAdCache.instance.addUniqueAds(nativeAds, this)
            }
        }
        updateNativeAds()
    }
}
