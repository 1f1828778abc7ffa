/*
 * A RecyclerView adapter that shows at most five horizontal ad cells, mixing NativeAd items from
 * the ad SDK with local AdInfo items. The constructor loads the installed apps in the background
 * into appInfos. containsPackage checks that list to decide whether a cell offers sharing instead
 * of an install. setItems trims and replaces the list. bindItem sizes each cell, trims its title,
 * wires its click and logs analytics using query, searchTag and searchSource, so callers should
 * set those before items are bound.
 */
package com.quadarix.bobbleapp.adsearch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.keyboard.KeyboardController
import com.android.inputmethod.keyboard.appnext.AppNextAdsCache
import com.android.inputmethod.keyboard.veve.AdInfo
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.AdEvents
import com.quadarix.bobbleapp.custom.RoundCornerImageView
import com.quadarix.bobbleapp.languages.ActiveLanguages
import com.quadarix.bobbleapp.prefs.KeyboardPrefs
import com.quadarix.bobbleapp.util.BobbleUtils
import com.quadarix.bobbleapp.util.DisplayUtils

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Only the secondary constructor sets context, and bindItem reads it, so an instance built with
 * the empty constructor must have context assigned before any cell is bound.
 */
@SuppressLint("CheckResult")
class AppNextAdapter() : RecyclerView.Adapter<AppNextAdapter.AdViewHolder>() {
    lateinit var context: Context
    private var darkText = false
    /**
     * This placeholder width is replaced in the constructor by a fifth of the device width.
     */
    private var itemWidth = 300
    /**
     * Holds NativeAd or AdInfo objects; any other type gets view type -1 and binds nothing.
     */
    private val items: ArrayList<Any> = ArrayList()
    /**
     * Stays empty until the background fetch succeeds, so cells bound earlier report apps as not
     * installed.
     */
    val appInfos = ArrayList<AppNextAdsCache.AppInfo?>()
    private val appViewType = 1
    private val nativeAdViewType = 0
    /**
     * Serves both as the cap in setItems and as the divisor for the cell width.
     */
    private val maxItems = 5
    var currentPackageName = ""
        private set
    var query: String = ""
    var searchTag = ""
    var searchSource: String = ""
    /**
     * The character class matches '-', a backslash, '|' or ':', and the first match marks where a
     * title is cut.
     */
    private val titlePattern = Pattern.compile("[-\\\\|:]")
    /**
     * This matcher is shared and overwritten on every bind, so it only holds state for the current
     * call.
     */
    private var titleMatcher: Matcher? = null
    /**
     * Read once at construction, so a later layout change does not reach this adapter.
     */
    private var languageCode = "en"
    private var fallbackLanguage = "en"

    constructor(context: Context, darkText: Boolean) : this() {
        this.context = context
        this.darkText = darkText
        languageCode = ActiveLanguages.getInstance().currentLayout.languageCode
        // The map runs on the io scheduler and returns an empty list on null input or any
        // exception, so onSuccess on the main thread always gets a list to append before
        // refreshing.
        AppNextAdsCache.getInstance().getOrFetchInstalledApps(context)
                .map { t ->
                    // Drop entries whose name is a package name and system packages
                    if (t != null) {
                        val filteredAppInfos = ArrayList<AppNextAdsCache.AppInfo>()
                        try {
                            for (appInfo in t) {
                                // For example, an entry named "com.foo.app" is dropped, and so is
                                // one whose package is "com.android.chrome".
                                if (!appInfo.appName.startsWith("com.")) {
                                    if (!appInfo.packageName.startsWith("com.android")) {
                                        filteredAppInfos.add(appInfo)
                                    }
                                }
                            }
                            return@map filteredAppInfos
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    return@map ArrayList<AppNextAdsCache.AppInfo>()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<ArrayList<AppNextAdsCache.AppInfo>> {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(t: ArrayList<AppNextAdsCache.AppInfo>) {
                        appInfos.addAll(t)
                        notifyDataSetChanged()
                    }
                })
        currentPackageName = KeyboardController.getInstance().currentPackageName
        // With a 1080 px wide device and 4 dp equal to 12 px, each cell is 1080 / 5 - 12 = 204 px
        // wide.
        itemWidth = KeyboardPrefs.getInstance().deviceWidth / maxItems - DisplayUtils.dpToPx(4f, context)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Any type other than NativeAd or AdInfo falls through to -1, which createAdView handles like
     * the app type.
     */
    override fun getItemViewType(position: Int): Int {
        if (items[position] is NativeAd) {
            return nativeAdViewType
        } else if (items[position] is AdInfo) {
            return appViewType
        }
        return -1
    }

    override fun onBindViewHolder(holder: AdViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdViewHolder {
        return createAdView(parent, viewType)
    }

    /**
     * Null or empty input is false. Otherwise it needs an exact match on packageName.
     */
    fun containsPackage(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        for (appNextAdview in appInfos) {
            if (packageName == appNextAdview?.packageName) return true
        }
        return false
    }

    fun openUrl(url: String) {
        KeyboardController.getInstance().openUrl(url)
    }

    /**
     * Both view types inflate the same layout, so one holder class serves either kind of item.
     */
    fun createAdView(parent: ViewGroup, viewType: Int): AdViewHolder {
        if (viewType == nativeAdViewType) {
            val adLayout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_appnxt_adview, parent, false)
            return AdViewHolder(adLayout)
        }else {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_appnxt_adview, parent, false)
            return AdViewHolder(v)
        }
    }

    fun bindItem(holder: AdViewHolder, position: Int) {
        val item = items[position]
        // Width and height are set again on every bind because recycled holders may carry params
        // from another position.
        val layoutParams = (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
            width = itemWidth
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        holder.itemView.layoutParams = layoutParams

        if (item is NativeAd) {
            val nativeAd = item
            val isAppInstalled = containsPackage(nativeAd.appPackageName)
            val shareUrl = "Check out this amazing app: https://play.google.com/store/apps/details?id=" + nativeAd.appPackageName
            // If the app is already installed, a tap opens share text; otherwise the ad SDK takes
            // over the click on the whole cell.
            if (isAppInstalled) {
                holder.shareIcon.visibility = View.VISIBLE
                holder.itemView.setOnClickListener {
                    openUrl(shareUrl)
                }
            } else {
                holder.shareIcon.visibility = View.GONE
                nativeAd.registerClickableViews(holder.itemView)
            }
            nativeAd.downloadAndDisplayImage(context, holder.iconView, nativeAd.iconURL)

            // Cut the title at the first separator
            titleMatcher = titlePattern.matcher(nativeAd.adTitle)
            // For example, "Foo - Bar" matches at index 4 and becomes "Foo ", keeping the trailing
            // space.
            val nativeAdTitle = if (titleMatcher?.find() == true) {
                nativeAd.adTitle.subSequence(0, titleMatcher!!.start()).toString()
            } else nativeAd.adTitle
            holder.titleView.text = nativeAdTitle
            if (darkText) {
                holder.titleView.setTextColor(Color.BLACK)
            } else {
                holder.titleView.setTextColor(Color.WHITE)
            }
            // The listener reads query and the other tags when the click happens, so it logs their
            // values at that moment.
            nativeAd.setAdListener(object : NativeAdListener() {
                override fun onAdClicked(nativeAd1: NativeAd?) {
                    super.onAdClicked(nativeAd1)
                    AdEvents.logSmartSuggestionAdClicked(nativeAd.appPackageName, query, "Horizontal",
                            nativeAd.categories, searchTag, "appNext", query.isNotBlank(), searchSource, "A")
                }
            })
            // A view is logged on every bind, so scrolling a cell back into view logs it again.
            AdEvents.logSmartSuggestionAdViewed(nativeAd.appPackageName, query, "Horizontal", nativeAd.categories, searchTag, "appNext", query.isNotBlank(), searchSource, "A")
        } else if (item is AdInfo) {
            val appNextAdview = item
            // For AdInfo, title is treated as the package name, both in the store link and in the
            // install check.
            val shareUrl = "Check out this amazing app: https://play.google.com/store/apps/details?id=" + appNextAdview.title
            val isAppInstalled = containsPackage(appNextAdview.title)
            if (isAppInstalled) {
                holder.shareIcon.visibility = View.VISIBLE
            } else {
                holder.shareIcon.visibility = View.GONE
            }
            AdEvents.logSmartSuggestionAdViewed(appNextAdview.title, query, "Horizontal", "", searchTag, "local", query.isNotBlank(), searchSource, "A")

            // Glide is used only while the context is still alive, so a dead context leaves the
            // icon unset.
            if (BobbleUtils.isContextAlive(context)) {
                Glide.with(context).load(appNextAdview.iconUrl)
                    .placeholder(ColorDrawable(BobbleUtils.getRandomPlaceholderColor(context)))
                        .into(holder.iconView)
            }
            // If neither the current language nor "en" has an entry, the name is empty and the
            // title view is blank.
            var localName: String = appNextAdview.localizedNames[languageCode] ?: ""
            if (localName.isEmpty()) {
                localName = appNextAdview.localizedNames[fallbackLanguage] ?: ""
            }

            // Cut the name at the first separator
            titleMatcher = titlePattern.matcher(localName)
            if (titleMatcher?.find() == true) {
                localName = localName.subSequence(0, titleMatcher!!.start()).toString()
            }
            holder.titleView.text = localName
            if (darkText) {
                holder.titleView.setTextColor(Color.BLACK)
            } else {
                holder.titleView.setTextColor(Color.WHITE)
            }
            // On a tap, an installed app opens the share text, a non-empty title opens its Play
            // Store page, and otherwise clickUrl is opened through a view intent for the current
            // package.
            holder.itemView.setOnClickListener {
                if (isAppInstalled) {
                    openUrl(shareUrl)
                } else if (appNextAdview.title?.isNotEmpty() == true) {
                    BobbleUtils.openPlayStore(appNextAdview.title, context)
                } else {
                    BobbleUtils.openViewIntentForPackage(currentPackageName, context, appNextAdview.clickUrl)
                }
                AdEvents.logSmartSuggestionAdClicked(appNextAdview.title, query, "Horizontal", "", searchTag, "local",
                        query.isNotBlank(), searchSource, "A")
            }

        }
    }

    fun setItems(items: ArrayList<Any>) {
        // Items are copied, so later changes to the caller's list do not show here; for example,
        // eight items keep only the first five.
        if (items.isNotEmpty() && items.size > maxItems) {
            this.items.clear()
            this.items.addAll(items.subList(0, maxItems))
        } else {
            this.items.clear()
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }


    /**
     * Looks up the icon, title and share views once per inflated layout, so binding does not
     * repeat the lookups.
     */
    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: RoundCornerImageView
        val titleView: TextView
        val shareIcon: AppCompatImageView

        init {
            iconView = itemView.findViewById(R.id.iconImageView)
            titleView = itemView.findViewById(R.id.iconTextView)
            shareIcon = itemView.findViewById(R.id.shareLogo)
        }
    }

}
