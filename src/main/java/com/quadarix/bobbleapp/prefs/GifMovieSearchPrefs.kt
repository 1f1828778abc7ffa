/*
 * Keeps one comma-separated keyword string per period of the day in a preferences store and turns
 * the current period's string into a shuffled list of trend suggestions. The current hour picks
 * the period. currentKeywords reads that period's string, or a built-in default, and splitKeywords
 * breaks it into a shuffled list. getTrendsModel wraps each keyword in a Trends object and
 * shuffles the list again. saveTrends joins a TrendsModel's keywords under the current period's
 * key, but only stages the value in the shared editor; nothing is stored until commit() runs.
 * Every caller uses the one instance from getInstance, so they all share the editor and its
 * pending writes.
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

class GifMovieSearchPrefs @SuppressLint("CommitPrefEdits") constructor() {

    private val tag = "gifmovieSearchPrefs"
    private val prefName = "gif_movie_search_prefs"
    private val morningKey = "MORNING_STRING"
    private val afternoonKey = "AFTERNOON_STRING"
    private val eveningKey = "EVENING_STRING"
    private val nightKey = "NIGHT_STRING"

    /**
     * Each period is a half-open hour range [start, end) on the 24-hour clock, checked as morning,
     * then afternoon, then evening. Hours 21..23 and 0..2 match none of these and fall to the
     * night branch.
     */
    private val morningStart = 3
    private val morningEnd = 12
    private val afternoonStart = 12
    private val afternoonEnd = 18
    private val eveningStart = 18
    private val eveningEnd = 21
    private val nightStart = 21
    private val nightEnd = 3

    private var calendar: Calendar = Calendar.getInstance()

    private var sharedPreferences: SharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(
        BobbleApp.getInstance().applicationContext,
        "gif_movie_search_prefs",
        Context.MODE_PRIVATE
    )

    /**
     * The editor is created once in init and reused by every saveTrends call, so staged puts pile
     * up until commit() applies them.
     */
    private lateinit var editor: SharedPreferences.Editor

    init {
        editor = sharedPreferences.edit()
    }

    companion object {
        private var instance: GifMovieSearchPrefs? = null

        @Synchronized
        fun getInstance(): GifMovieSearchPrefs {
            if (instance == null) {
                instance = GifMovieSearchPrefs()
            }
            return instance as GifMovieSearchPrefs
        }
    }

    /**
     * These are returned when a period's key has never been stored; each one splits into three
     * keywords.
     */
    private val morningDefaultString = "Good Morning,Namaste,Hi"
    private val afternoonDefaultString = "Lunch,Good Afternoon,Sleepy"
    private val eveningDefaultString = "Good Evening,Movie,Party"
    private val nightDefaultString = "Good Night,Kiss,Sleep"

    private fun currentKeywords(): List<String> {
        // Hour 12 fails the morning test (3..11) and matches afternoon. Hour 2 matches no test and
        // reads the night key.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return when {
            isInRange(morningStart, morningEnd, hour) -> {
                splitKeywords(sharedPreferences.getString(morningKey, morningDefaultString)!!)
            }
            isInRange(afternoonStart, afternoonEnd, hour) -> {
                splitKeywords(sharedPreferences.getString(afternoonKey, afternoonDefaultString)!!)
            }
            isInRange(eveningStart, eveningEnd, hour) -> {
                splitKeywords(sharedPreferences.getString(eveningKey, eveningDefaultString)!!)
            }
            else -> {
                splitKeywords(sharedPreferences.getString(nightKey, nightDefaultString)!!)
            }
        }
    }

    fun getTrendsModel(): TrendsModel {
        val trendsModel = TrendsModel()
        val list = currentKeywords()
        val listTrends = arrayListOf<Trends?>()
        // A stored empty string splits into no keywords, so the model gets an empty trends list
        // rather than the defaults.
        if (list.isNotEmpty()) {
            for (k in list) {
                val trends = Trends()
                trends.keyword = k
                listTrends.add(trends)
            }
        }
        // This shuffle comes on top of the one in splitKeywords, so callers see a new order on
        // every call.
        listTrends.shuffle()
        trendsModel.trends = listTrends

        return trendsModel
    }

    /**
     * commit the preference that you previously edited.
     */
    fun commit() {
        if (editor != null) {
            DebugLog.logError(tag, "EmojiPrefs apply")
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later getTrendsModel already sees the saved keywords.
            editor.apply()
        }
    }

    fun saveTrends(trendsModel: TrendsModel) {
        // The period comes from the hour of this call, not of commit(). A list saved at 11:59 and
        // committed at 12:01 still lands under the morning key.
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
            // Each keyword is prepended, which reverses the order and leaves a trailing comma: [A,
            // B] becomes "B,A,".
            keywords = "${t.keyword},$keywords"
        }
        gson.toJson(keywords)
        return keywords
    }

    private fun splitKeywords(keywordsString: String): ArrayList<String> {
        val keywords = ArrayList<String>()
        for (keyword in keywordsString.split(',')) {
            // Empty pieces from the trailing, leading or doubled commas are dropped. Inner spaces
            // are kept, so "Good Morning" stays one keyword.
            if (keyword.isNotEmpty()) {
                keywords.add(keyword)
            }
        }
        keywords.shuffle()
        return keywords
    }

    private fun isInRange(start: Int, end: Int, hour: Int): Boolean {
        // The end hour belongs to the next period. With start 3 and end 12, only hours 3 through
        // 11 match.
        return hour in start..(end - 1)
    }

}
