/*
 * A process-wide singleton stores the application context, base URL, a shared HTTP client and an
 * eight-thread scheduler, all set by initialise, which must run before any of them is read or
 * lateinit throws. It also keeps optional host callbacks and forwards settings to HeadPreferences.
 * Head queries wrap the HeadDB DAO in Single.fromCallable, so the database is read only when a
 * subscriber runs them, on whatever scheduler it picks.
 */
package com.zenrania.headcreation.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.zenrania.headcreation.model.HeadDB
import com.zenrania.headcreation.model.HeadModel
import com.zenrania.headcreation.prefs.HeadPreferences
import com.zenrania.headcreation.stickerCreator.CreateHeadStickerTask
import com.zenrania.headcreation.utils.MascotSeeder
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import java.util.HashMap
import java.util.concurrent.Executors

object HeadCreationSDK {

    lateinit var applicationContext: Context

    lateinit var baseUrl: String

    lateinit var okHttpClient: OkHttpClient

    private val ENABLE_LOG = false

    @JvmStatic
    lateinit var scheduler: Scheduler

    @JvmStatic
    fun getContext(): Context {
        return applicationContext
    }

    @JvmStatic
    fun initialise(context: Context, baseUrl: String) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held by the singleton.
        applicationContext = context.applicationContext
        HeadCreationSDK.baseUrl = baseUrl
        // Eight fixed threads back the public scheduler, capping how much work submitted to it
        // runs at once.
        val executor = Executors.newFixedThreadPool(8)
        scheduler = Schedulers.from(executor)
        val builder = OkHttpClient.Builder()
        okHttpClient = builder.build()
        // Seeding runs on the io scheduler, and initialise returns without waiting for it to
        // finish.
        MascotSeeder.seedCompletable().subscribeOn(Schedulers.io()).subscribe()
    }

    @SuppressLint("ObsoleteSdkInt")
    @JvmStatic
    fun isEnabled(): Boolean {
        // True only when the stored kill-switch flag is true and the device runs API 23 or later;
        // setIsEnabled writes that same flag.
        return HeadPreferences.isKillSwitchOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    @JvmStatic
    fun isAnyHeadCreated(): Boolean {
        return HeadPreferences.isAnyHeadCreated()
    }

    // Output is switched off through ENABLE_LOG, so nothing is written.
    @JvmStatic
    fun log(tag: String, msg: String, thr: Throwable? = null) {
        if (!ENABLE_LOG) return
    }


    interface EventLogger {
        fun setEventListener(eventCategory: String, eventAction: String, eventLabel: String, eventValue: String, eventType: Int, extra: String)
    }

    interface ApiParamsFiller {
        fun add(params: HashMap<String, String>)
    }

    /**
     * Optional host hook, null until set, so callers must null-check what the getter returns.
     */
    private var apiParamsFiller: ApiParamsFiller? = null

    @JvmStatic
    fun getApiParamsFiller(): ApiParamsFiller? {
        return apiParamsFiller
    }

    @JvmStatic
    fun setApiParamsFiller(apiParamsFiller: ApiParamsFiller?) {
        this.apiParamsFiller = apiParamsFiller
    }

    private var eventLogger: EventLogger? = null

    @JvmStatic
    fun getEventLogger(): EventLogger? {
        return eventLogger
    }

    @JvmStatic
    fun setEventLogger(eventLogger: EventLogger?) {
        this.eventLogger = eventLogger
    }

    interface TriggerKeyboardOpen {
        fun onKeyboardOpenAction(action: Int)
        fun onKeyboardSetDeepLink(deeplink: Int, type: Int)
    }

    private var keyboardOpenTrigger: TriggerKeyboardOpen? = null

    @JvmStatic
    fun getKeyboardOpenTrigger(): TriggerKeyboardOpen? {
        return keyboardOpenTrigger
    }

    @JvmStatic
    fun setKeyboardOpenTrigger(triggerKeyboardOpen: TriggerKeyboardOpen?) {
        keyboardOpenTrigger = triggerKeyboardOpen
    }

    @JvmStatic
    fun getFemaleHeadId(): String {
        // The !! throws NullPointerException if no default female head id is stored; the male
        // getter below works the same way.
        return HeadPreferences.getFemaleHeadDefault()!!
    }

    @JvmStatic
    fun getMaleHeadId(): String {
        return HeadPreferences.getMaleHeadDefault()!!
    }

    @JvmStatic
    fun setIsEnabled(isEnabled: Boolean) {
        HeadPreferences.setKillSwitch(isEnabled)
    }

    @JvmStatic
    fun setLoadingScreenTimeout(loadingScreenTimeout: Long) {
        HeadPreferences.setLoadingScreenTimeout(loadingScreenTimeout)
    }

    @JvmStatic
    fun setLocale(locale: String) {
        HeadPreferences.setAppLocale(locale)
    }

    fun cleanCache(context: Context, packIdList: List<String>) {
        CreateHeadStickerTask.INSTANCE.cleanCache(context, packIdList)
    }

    @JvmStatic
    fun getAllHeads(): Single<List<HeadModel>> {
        return Single.fromCallable {
            HeadDB.getInstance().headDao().getAllHeads()
        }
    }

    fun getLastUsedHead(): Single<HeadModel?> {
        return Single.fromCallable {
            // Looks up the last selected head only when getNumberOfUserHead reports at least one.
            if (getNumberOfUserHead() > 0) {
                HeadDB.getInstance().headDao().getHeadById(HeadPreferences.getLastSelectedHead())
            } else {
                null
            }
        }
    }

    @JvmStatic
    fun getNumberOfUserHead():Int{
        // Counts through the DAO with argument 0; unlike the Single-based queries, it runs at once
        // on the caller's thread.
        return HeadDB.getInstance().headDao().getNumberOfUserHead(0)
    }

}
