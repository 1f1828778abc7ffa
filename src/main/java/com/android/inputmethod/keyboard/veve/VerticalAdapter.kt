/*
 * Each row is filled according to the runtime type of its item, and its tap is wired at bind time.
 * setData swaps in a fresh copy of the list, along with the language, typed text and query that
 * later binds use for titles and ad events. Every bind of an ad row logs a view event, and every
 * tap logs a click event. Both events carry the typed text and query held at that moment, so
 * setData has to run before the rows of a new search are bound.
 */
package com.android.inputmethod.keyboard.veve

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.keyboard.appnext.AppNextAdsCache
import com.appnext.nativeads.NativeAd
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.AdEvents
import com.quadarix.bobbleapp.util.BobbleUtils
import com.quadarix.bobbleapp.util.DebugLog

/**
 * The vertical list of QuickSearchView's smart search: one row per item it is given. A NativeAd or
 * a local AdInfo shows its icon and title and a tap opens the app (or its store page / click URL,
 * as the horizontal row does); a String is a web search suggestion, which a tap hands to
 * the callback. isLightTheme is the theme flag QuickSearchView passes, it picks the title colour.
 */
class VerticalAdapter(
        private val mContext: Context,
        private val isLightTheme: Boolean,
        private var items: ArrayList<Any>,
        private val callback: StringCallback,
        private val currentPackage: String,
        private val smartPlacementId: String,
        private val installedApps: ArrayList<AppNextAdsCache.AppInfo?>
) : RecyclerView.Adapter<VerticalAdapter.RowHolder>() {

    /**
     * Chooses which localizedNames entry an AdInfo row shows; it stays "en" until setData gives
     * another.
     */
    private var languageCode = "en"
    /**
     * The typed text: each ad event sends it, along with whether it is blank.
     */
    private var query = ""
    /**
     * Sent with each ad event as the query of the search.
     */
    private var dictionary = ""

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iconImageView)
        val title: TextView = view.findViewById(R.id.iconTextView)
    }

    /**
     * The list is copied, so later changes to the caller's list don't reach the adapter.
     * notifyDataSetChanged redraws every row, since no diff is kept.
     */
    fun setData(ads: ArrayList<Any>, languageCode: String, typedText: String, currentQuery: String) {
        items = ArrayList(ads)
        this.languageCode = languageCode
        query = typedText
        dictionary = currentQuery
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        return RowHolder(LayoutInflater.from(mContext).inflate(R.layout.item_smart_search, parent, false))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        // Set on every bind, because a recycled row keeps whatever colour its previous item left.
        holder.title.setTextColor(if (isLightTheme) Color.BLACK else Color.WHITE)
        when (item) {
            is NativeAd -> {
                holder.title.text = item.adTitle
                loadIcon(holder.icon, item.iconURL)
                logAd(false, item.appPackageName, item.categories, "appNext")
                // Installed apps open directly; otherwise the SDK takes the click, as in the row.
                holder.itemView.setOnClickListener(null)
                // The listener was cleared just before, so a recycled row that once held an
                // installed app's listener doesn't keep it when the SDK takes the click instead.
                if (isInstalled(item.appPackageName)) holder.itemView.setOnClickListener {
                    openApp(item.appPackageName)
                    logAd(true, item.appPackageName, item.categories, "appNext")
                }
                else item.registerClickableViews(holder.itemView)
            }
            is AdInfo -> {
                // If this language has no entry, or an empty one, the "en" name is shown; for
                // example, "hi" missing falls back to English, and with neither entry the title is
                // empty.
                val name = item.localizedNames[languageCode] ?: ""
                holder.title.text = if (name.isNotEmpty()) name else item.localizedNames["en"] ?: ""
                loadIcon(holder.icon, item.iconUrl)
                logAd(false, item.title, "", "local")
                holder.itemView.setOnClickListener {
                    // The AdInfo title holds a package name, as in QuickSearchView's row.
                    if (isInstalled(item.title)) openApp(item.title)
                    else if (!item.title.isNullOrEmpty()) BobbleUtils.openPlayStore(item.title, mContext)
                    else BobbleUtils.openViewIntentForPackage(currentPackage, mContext, item.clickUrl)
                    // The click is logged whichever of the three paths ran: open the app, open the
                    // store page, or open the click URL.
                    logAd(true, item.title, "", "local")
                }
            }
            else -> {
                // Any other item is shown by its toString, and a tap passes that same text to the
                // callback.
                val text = item.toString()
                holder.title.text = text
                holder.icon.setImageResource(R.drawable.ic_search_black_24dp)
                holder.itemView.setOnClickListener { callback.onResult(text) }
            }
        }
    }

    private fun loadIcon(view: ImageView, url: String?) {
        // Skips loading once the context is gone, so the row keeps whatever icon it last had.
        if (BobbleUtils.isContextAlive(mContext)) {
            Glide.with(mContext)
                    .load(url)
                    .placeholder(ColorDrawable(BobbleUtils.getRandomPlaceholderColor(mContext)))
                    .into(view)
        }
    }

    private fun isInstalled(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        // Checks the installed-app list the adapter was built with, not the package manager, and
        // null entries never match.
        return installedApps.any { it?.packageName == packageName }
    }

    private fun openApp(packageName: String?) {
        try {
            // A package without a launch activity gives no intent, and nothing opens; any
            // exception thrown here is only logged.
            val launchIntent = mContext.packageManager.getLaunchIntentForPackage(packageName!!)
            if (launchIntent != null) mContext.startActivity(launchIntent)
        } catch (e: Exception) {
            DebugLog.logVerbose("Error in opening app $packageName")
        }
    }

    private fun logAd(clicked: Boolean, packageName: String?, category: String?, provider: String) {
        // The two calls differ only in the event kind; "Vertical" and the fixed "B" go with every
        // event.
        if (clicked) AdEvents.logSmartSuggestionAdClicked(packageName, query, "Vertical", category, smartPlacementId, provider, query.isNotBlank(), dictionary, "B")
        else AdEvents.logSmartSuggestionAdViewed(packageName, query, "Vertical", category, smartPlacementId, provider, query.isNotBlank(), dictionary, "B")
    }
}
