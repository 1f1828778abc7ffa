/*
 * Keeps one comma-separated keyword string for each of four day periods in the
 * "content_search_prefs" store and builds a TrendsModel from the current period's keywords.
 * currentKeywordsString uses the current hour to pick a key, reads that key's string or a built-in
 * default, and splits it. getTrendsModel turns each piece into a Trends object. saveTrends works
 * the other way: it joins a model's keywords and stages them under the current period's key in the
 * one shared editor, and commit() applies them. The single instance from getInstance holds that
 * editor, so pending writes from all callers are applied together.
 */
package com.quadarix.bobbleapp.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.staticcontent.stickers.model.trendsModel.Trends
import com.quadarix.bobbleapp.staticcontent.stickers.model.trendsModel.TrendsModel
import com.quadarix.bobbleapp.util.DebugLog
import java.util.Calendar

class StickerSearchPrefs @SuppressLint("CommitPrefEdits") constructor() {

    private val tag = "StickerSearchPrefs"
    private val prefName = "content_search_prefs"
    private val morningKey = "MORNING_STRING"
    private val afternoonKey = "AFTERNOON_STRING"
    private val eveningKey = "EVENING_STRING"
    private val nightKey = "NIGHT_STRING"

    private val morningStart = 3
    private val morningEnd = 12
    private val afternoonStart = 12
    private val afternoonEnd = 18
    private val eveningStart = 18
    private val eveningEnd = 21
    private val nightStart = 21
    /**
     * Night is never range-checked; it is whatever hour is left after the other three fail, that
     * is 21..23 and 0..2.
     */
    private val nightEnd = 3

    private var calendar: Calendar = Calendar.getInstance()

    private var sharedPreferences: SharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(
        BobbleApp.getInstance().applicationContext,
        "content_search_prefs",
        Context.MODE_PRIVATE
    )

    /**
     * The editor is built once in init; each saveTrends adds to it, and values stay unstored until
     * commit().
     */
    private lateinit var editor: SharedPreferences.Editor

    init {
        editor = sharedPreferences.edit()
    }

    companion object {
        private var instance: StickerSearchPrefs? = null

        /**
         * Lazily creates the shared instance; the lock on this method stops concurrent first calls
         * from each creating one.
         */
        @Synchronized
        fun getInstance(): StickerSearchPrefs {
            if (instance == null) {
                instance = StickerSearchPrefs()
            }
            return instance as StickerSearchPrefs
        }
    }

    /**
     * These are used when nothing is stored for the period. For example, "Lunch,Good
     * Afternoon,Sleepy" yields three keywords.
     */
    private val morningDefaultString = "Good Morning,Namaste,Hi"
    private val afternoonDefaultString = "Lunch,Good Afternoon,Sleepy"
    private val eveningDefaultString = "Good Evening,Movie,Party"
    private val nightDefaultString = "Good Night,Kiss,Sleep"

    private fun currentKeywordsString(): List<String> {
        // The hour is read fresh on every call. Hour 21 fails all three ranges and selects the
        // night key.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return if (isInRange(morningStart, morningEnd, hour)) {
            splitKeywords(sharedPreferences.getString(morningKey, morningDefaultString)!!)
        } else if (isInRange(afternoonStart, afternoonEnd, hour)) {
            splitKeywords(sharedPreferences.getString(afternoonKey, afternoonDefaultString)!!)
        } else if (isInRange(eveningStart, eveningEnd, hour)) {
            splitKeywords(sharedPreferences.getString(eveningKey, eveningDefaultString)!!)
        } else {
            splitKeywords(sharedPreferences.getString(nightKey, nightDefaultString)!!)
        }
    }

    fun getTrendsModel(): TrendsModel {
        val trendsModel = TrendsModel()
        val list = currentKeywordsString()
        val listTrends: ArrayList<Trends?> = ArrayList()
        // The keywords keep their stored order. Because a stored string is reversed by
        // joinKeywords, it reads back in the reverse of the order it was saved in.
        if (list.isNotEmpty()) {
            for (k in list) {
                val trends = Trends()
                trends.keyword = k
                listTrends.add(trends)
            }
        }
        trendsModel.trends = listTrends

        return trendsModel
    }

    /**
     * commit the preference that you previously edited.
     */
    fun commit() {
        if (editor != null) {
            DebugLog.logError(tag, "EmojiPrefs apply")
            // apply puts every staged string into the in-memory preferences right away and saves
            // them to disk in the background.
            editor.apply()
        }
    }

    /**
     * The key depends on the hour of this call: saving at 20:59 writes the evening key even if
     * commit() runs after 21:00.
     */
    fun saveTrends(trendsModel: TrendsModel) {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        if (isInRange(morningStart, morningEnd, hour)) {
            editor.putString(morningKey, joinKeywords(trendsModel.trends))
        } else if (isInRange(afternoonStart, afternoonEnd, hour)) {
            editor.putString(afternoonKey, joinKeywords(trendsModel.trends))
        } else if (isInRange(eveningStart, eveningEnd, hour)) {
            editor.putString(eveningKey, joinKeywords(trendsModel.trends))
        } else {
            editor.putString(nightKey, joinKeywords(trendsModel.trends))
        }
    }

    private fun joinKeywords(trends: List<Trends>): String {
        val gson = Gson()
        var keywords = ""
        for (t in trends) {
            // Each keyword goes in front of the string built so far, so [X, Y] is joined as "Y,X,"
            // with a trailing comma.
            keywords = "${t.keyword},$keywords"
        }
        gson.toJson(keywords)
        return keywords
    }

    private fun splitKeywords(keywordsString: String): ArrayList<String> {
        val keywords = ArrayList<String>()
        for (keyword in keywordsString.split(',')) {
            // The trailing comma from joinKeywords leaves an empty last piece, which this check
            // discards.
            if (keyword.isNotEmpty()) {
                keywords.add(keyword)
            }
        }
        return keywords
    }

    private fun isInRange(start: Int, end: Int, hour: Int): Boolean {
        // Hour is tested against start through end minus one: afternoon (12, 18) accepts 12..17
        // and rejects 18.
        return hour in start..(end - 1)
    }

}
