/*
 * Keeps one comma-separated keyword string per period of the day in a preferences store and serves
 * the current period's keywords as a TrendsModel in their stored order. Each lookup reads the
 * current hour to pick morning, afternoon, evening or night. getTrendsModel goes through
 * currentKeywords and splitKeywords to build one Trends per keyword, using a default string when
 * nothing has been saved. saveTrends stages the joined keywords under the current period's key in
 * a single shared editor. Callers must then call commit() to apply them. The instance comes from
 * getInstance and is shared app-wide.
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

class GifSearchPrefs @SuppressLint("CommitPrefEdits") constructor() {

    private val tag = "GifSearchPrefs"
    private val prefName = "gif_search_prefs"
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
     * The night bounds are not tested. Night is the else branch, covering 21..23 and 0..2.
     */
    private val nightEnd = 3

    /**
     * currentKeywords and saveTrends replace this with a fresh Calendar, so the hour they read is
     * the current one, not the hour the object was built.
     */
    private var calendar: Calendar = Calendar.getInstance()

    private var sharedPreferences: SharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(
        BobbleApp.getInstance().applicationContext,
        "gif_search_prefs",
        Context.MODE_PRIVATE
    )

    /**
     * There is one editor for the instance's lifetime, so puts from several saveTrends calls stay
     * pending together until commit().
     */
    private lateinit var editor: SharedPreferences.Editor

    init {
        editor = sharedPreferences.edit()
    }

    companion object {
        private var instance: GifSearchPrefs? = null

        @Synchronized
        fun getInstance(): GifSearchPrefs {
            // The first call builds the object, which opens the store through BobbleApp; later
            // calls return that same object.
            if (instance == null) {
                instance = GifSearchPrefs()
            }
            return instance as GifSearchPrefs
        }
    }

    private val morningDefaultString = "Good Morning,Namaste,Hi"
    private val afternoonDefaultString = "Lunch,Good Afternoon,Sleepy"
    private val eveningDefaultString = "Good Evening,Movie,Party"
    private val nightDefaultString = "Good Night,Kiss,Sleep"

    private fun currentKeywords(): List<String> {
        calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // Checks run in order, and each range excludes its end: hour 18 skips afternoon (12..17)
        // and lands in evening (18..20).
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
        val list = currentKeywords()
        val listTrends: ArrayList<Trends?> = ArrayList()
        // Keywords keep their stored order here, with no shuffle. Because joinKeywords reverses
        // order, a list saved as [A, B] comes back as [B, A].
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
            // apply makes the staged strings visible to readers at once and writes them to disk in
            // the background.
            editor.apply()
        }
    }

    /**
     * Only the key for the current hour's period is written; the other three periods keep their
     * old strings.
     */
    fun saveTrends(trendsModel: TrendsModel) {
        calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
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
            // Prepending each keyword gives "C,B,A," for [A, B, C]; splitKeywords drops the empty
            // piece after the last comma.
            keywords = "${t.keyword},$keywords"
        }
        gson.toJson(keywords)
        return keywords
    }

    private fun splitKeywords(keywordsString: String): ArrayList<String> {
        val keywords = ArrayList<String>()
        for (keyword in keywordsString.split(',')) {
            // Pieces are not trimmed, so a space after a comma stays part of the keyword, while
            // empty pieces are skipped.
            if (keyword.isNotEmpty()) {
                keywords.add(keyword)
            }
        }
        return keywords
    }

    private fun isInRange(start: Int, end: Int, hour: Int): Boolean {
        // This is a half-open range, so adjacent periods never share an hour: 12 is afternoon, not
        // morning.
        return hour in start..(end - 1)
    }

}
