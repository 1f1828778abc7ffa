/*
 * Fires ad tracking requests. logMultiple turns each element of a list or JSONArray into an
 * ImpressionTracker through Gson, reads the advertising id and limit-ad-tracking flag from
 * preferences, and calls log on each tracker on an io thread. log sends a GET only for
 * "direct_url" trackers, after filling the URL placeholders, and closes the response unread.
 */
package com.quadarix.bobbleapp.model

import com.google.gson.Gson
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.util.AppUtils
import com.quadarix.bobbleapp.util.DebugLog
import com.quadarix.bobbleapp.util.Utils2
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray

class ImpressionTracker {

    var type: String? = null
    var url: String? = null

    // Fills the macros of the tracker url with the current values
    private fun applyPlaceholders(url: String?, adId: String, lat: Boolean): String? {

        // The placeholders are swapped in order, e.g. "id=__MAID__&lat=__LAT__" with adId "abc"
        // and lat true gives "id=abc&lat=1"; __UUID__ takes the current time in milliseconds, so
        // each call stamps its own value.
        return url?.replace("__UUID__", System.currentTimeMillis().toString())
            ?.replace("__MAID__", adId)
            ?.replace("__TFCD__", "0")
            ?.replace("__TFUA__", "0")
            ?.replace("__LAT__", if (lat) "1" else "0")
            ?.replace("__LTD__", "0")
            ?.replace("__GDPR__", "1")
    }

    fun log(brandId: String, lat: Boolean) {
        // Trackers of any other type, or without a url, return here without a request.
        if (type == null || url == null || type != "direct_url") {
            return
        }

        var userAgent =
            AppUtils.getUserAgent(BobbleApp.getInstance().applicationContext)
        if (Utils2.isBlank(userAgent)) {
            userAgent =
                "Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36"
        }

        DebugLog.logError(
            "ImpressionTracker",
            StringBuilder("Logging direct_url : ").append(applyPlaceholders(url, brandId, lat)).toString()
        )

        // The url was checked non-null above, so the replace chain yields a string here; its
        // timestamp can differ from the one just logged.
        val request = Request.Builder().url(applyPlaceholders(url, brandId, lat)!!)
                .header("User-Agent", userAgent)
                .build()


        // The call runs on an io thread and the response is closed without reading its body; a
        // failure is only written to the debug log.
        Completable.fromAction { OkHttpClient().newCall(request).execute().close() }.subscribeOn(Schedulers.io()).subscribe({}, { e -> DebugLog.logError("ImpressionTracker", "Tracker request failed : " + e.message) })
    }

    companion object {

        // Deserializes every element of the array as T
        inline fun <reified T> JSONArray.iterator(): Iterator<T> = (0 until length()).asSequence().map {
            // Each element is turned back into JSON text and parsed on its own, lazily as the
            // iterator advances.
            Gson().fromJson(get(it).toString(), T::class.java)
        }.iterator()

        @JvmStatic
        fun logMultiple(list: List<Any>?, jsonArray: JSONArray? = null){
            var disposable: Disposable? = null
            disposable = Completable.fromAction {
                // An exception from any tracker ends the block, so later trackers in either source
                // are not fired.
                try{
                    val pref = BobbleApp.getInstance().bobblePrefs
                    // A preference of another type makes these casts throw, and the catch below
                    // then skips the whole batch.
                    val advId = pref.advertisementId.get() as String
                    val isEnable = pref.isLimitAdTrackingEnabled.get() as Boolean
                    if(list!=null){
                        // Elements of any type are serialized with Gson and parsed back, so only
                        // their type and url fields reach log.
                        val tempTrackers = Gson().toJson(list)
                        val trackersAppOpen = JSONArray(tempTrackers)
                        trackersAppOpen.iterator<ImpressionTracker>().forEach {
                            it.log(advId, isEnable)
                        }
                    }
                    if(jsonArray!=null) {
                        jsonArray.iterator<ImpressionTracker>().forEach {
                            it.log(advId, isEnable)
                        }
                    }

                }catch (e: Exception){
                    // failures while logging trackers are ignored
                }
            }
                .subscribeOn(Schedulers.io()).doFinally(Action { if (disposable?.isDisposed == false) disposable?.dispose() })
                .subscribe()
        }

    }

}
