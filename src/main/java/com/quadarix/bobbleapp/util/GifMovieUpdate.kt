/*
 * Fetches movie GIF categories from the content API at most once per configured interval and
 * stores them in the Room database. fetchCategories checks the saved timestamp and the network,
 * requests on the io scheduler, hands the result to cacheCategories to insert off the calling
 * thread, then records the call time in ApiCallPrefs. Insert results and insert errors are
 * discarded, while request errors are printed.
 */
package com.quadarix.bobbleapp.util

import android.content.Context
import com.quadarix.bobbleapp.prefs.ApiCallPrefs
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.api.ContentApi
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.BuggyLocalModel
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.GifCategoryResponse
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.GifTag
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class GifMovieUpdate{

    /**
     * Copies each tag's name and id in order; an empty list yields an empty list.
     */
    private fun toBuggyModels(categories: ArrayList<GifTag>): List<BuggyLocalModel>{
        val list = ArrayList<BuggyLocalModel>()
        for(category in categories)
            list.add(BuggyLocalModel(category.name, category.id))
        return list
    }

    // Inserts the categories, then inserts them again to obtain their row ids
    private fun cacheCategories(categories: ArrayList<GifTag>){
        Single.fromCallable {
            BobbleRoomDB.getDatabase().getBuggyLocalDao().insertAll(toBuggyModels(categories))
        }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { BobbleRoomDB.getDatabase().getBuggyLocalDao().insertAll(toBuggyModels(categories)) }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(LongArrayIgnorer, ErrorIgnorer)
    }

    /**
     * Receives the row ids from the second insert and drops them.
     */
    private object LongArrayIgnorer : Consumer<Array<Long>> {

        @Throws(Exception::class)
        override fun accept(ls: Array<Long>) {}

    }

    /**
     * Any database failure during caching ends here with no log.
     */
    private object ErrorIgnorer : Consumer<Throwable> {

        @Throws(Exception::class)
        override fun accept(e: Throwable) {}

    }

    private object ErrorPrinter : Consumer<Throwable> {

        @Throws(Exception::class)
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }

    }

   fun fetchCategories(context: Context,forceapi:Boolean){
       val max_session= ApiCallPrefs.getInstance().lastMovieGifPacksCallTimestamp
       // The stored interval is multiplied by 1000, so a value of 3600 gives 3,600,000 ms and a
       // call made 600,000 ms ago is skipped; a timestamp of 0 or forceapi set to true lets the
       // request through.
       val interval = ApiCallPrefs.getInstance().defaultMovieGifPacksApiRequestInterval*1000
       // Skip the request while the last call is still within the refresh interval
       if ((!forceapi) && (max_session > 0) && ((System.currentTimeMillis() - max_session) < interval)){
           return
       }
       if(!NetworkInfoHelper.isNetworkConnected(context)){
           return
       }
       ContentApi.getMovieGifCategories(6220012)
           .subscribeOn(Schedulers.io())
           .observeOn(Schedulers.io())
           .subscribe(Consumer<GifCategoryResponse> { it ->
               try {
                   cacheCategories(it.categories)
                   // Written once caching has been scheduled, not after the inserts finish, and
                   // left unchanged when the request itself fails, so a failed request is retried
                   // on the next call.
                   ApiCallPrefs.getInstance().lastMovieGifPacksCallTimestamp=System.currentTimeMillis()
                   ApiCallPrefs.getInstance().apply()
               }
               catch (e:Exception){
                   e.printStackTrace()
               }


           },ErrorPrinter)
    }

    companion object {
        private var instance: GifMovieUpdate? = null

        /**
         * Creates the object on the first call and returns that same object afterwards.
         */
        fun getInstance(): GifMovieUpdate {
            if (instance == null) {
                instance = GifMovieUpdate()
            }
            return instance!!

        }
    }
}
