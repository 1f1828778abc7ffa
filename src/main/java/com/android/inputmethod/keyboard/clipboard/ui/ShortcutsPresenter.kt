/*
 * Drives the clipboard shortcuts RecyclerView in one of two modes. attachRecyclerView reads saved
 * phrases from the Room database on the io scheduler, appends the default phrases on the main
 * thread and installs a PhraseAdapter with a swipe helper; setupTab instead installs a
 * DynamicTabAdapter for a quick-reply tab. Both modes give the view a fresh LinearLayoutManager
 * first. As PhraseCallback it relays phrase selection, clearing and editing to the
 * ShortcutListener, which must be set before setupTab because the tab adapter receives it only
 * once, at construction.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.callbacks.PhraseCallback
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener
import com.android.inputmethod.keyboard.clipboard.model.DynamicTabData
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardDefaults
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardSwipeCallback
import com.quadarix.bobbleapp.analytics2.ThemeManager
import com.quadarix.bobbleapp.model.Theme
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.util.AppConstants
import com.quadarix.bobbleapp.util.DebugLog
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.Callable

class ShortcutsPresenter(private val context: Context) : PhraseCallback {

    private var phraseAdapter: PhraseAdapter? = null
    private var tabAdapter: DynamicTabAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var shortcutsInterface: ShortcutListener? = null

    fun getClickListener(): ClipboardSwipeCallback.OnSwipeListener {
        return this.clickListener
    }

    /**
     * A swipe selects the phrase at the swiped position; nothing happens until the phrase adapter
     * exists.
     */
    private val clickListener: ClipboardSwipeCallback.OnSwipeListener =
        object : ClipboardSwipeCallback.OnSwipeListener {
            override fun onSwipe(
                viewHolder: RecyclerView.ViewHolder?,
                swipeDir: Int,
                position: Int
            ) {
                phraseAdapter?.selectPhrase(position)
            }
        }

    /**
     * Subtracted from the adapter position in onPhrasesReordered, so position 3 reads
     * phraseModels[2].
     */
    private val offset = 1
    /**
     * Ids of phrases already marked; while it holds any entry, later reorders are ignored.
     */
    private val shownPhraseIds = HashMap<Long, Int>()

    fun attachRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // Clearing lets the first reorder on this view be recorded again.
        shownPhraseIds.clear()
        setupLayoutManager()
        loadPhrases()
    }

    fun setupTab(
        recyclerView: RecyclerView,
        list: List<DynamicTabData>,
        tabIndex: Int,
        tabSize: Int,
        tabName: String,
        showAds: Boolean
    ) {
        // The cast keeps the same list object, so the banner markers the adapter inserts appear in
        // the caller's list.
        tabAdapter = DynamicTabAdapter(
            context,
            list as MutableList<Any>,
            shortcutsInterface,
            tabIndex,
            tabSize,
            tabName,
            showAds
        )
        this.recyclerView = recyclerView
        setupLayoutManager()
        this.recyclerView?.adapter = tabAdapter
    }

    fun setShortcutsInterface(shortcutsInterface: ShortcutListener) {
        this.shortcutsInterface = shortcutsInterface
    }

    override fun onPhraseSelected(phraseModel: PhraseModel) {
        shortcutsInterface?.onClickOnShortcut(phraseModel.phrase, true)
    }

    override fun onPhrasesReordered(phraseModels: ArrayList<Any>, position: Int) {
        // Only the first reorder after attach or clear is recorded, and its phrase gets the
        // adapter's temp flag.
        if (shownPhraseIds.size == 0) {
            val phraseModel = phraseModels[(position - offset)]
            shownPhraseIds[(phraseModel as PhraseModel).id] = 0
            phraseModel.temp = PhraseAdapter.tempFlag
        }
    }

    override fun onPhrasesCleared() {
        // Clearing all phrases resets the marks and asks the listener to start adding a shortcut.
        shownPhraseIds.clear()
        shortcutsInterface?.onAddShortcut()
    }

    override fun onPhraseUpdated(id: Long, originalPhrase: String, position: Int) {
        shortcutsInterface?.onEditShortcut(id, originalPhrase, position)
    }

    private fun loadPhrases() {
        // subscribeOn runs the Room query on an io thread and observeOn delivers the result on the
        // main thread, where the adapter is built; a failure is only logged and leaves the current
        // adapter in place.
        Observable.fromCallable(PhraseLoader()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<PhraseModel>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(phrases: List<PhraseModel>) {
                    onPhrasesLoaded(phrases)
                }

                override fun onError(e: Throwable) {
                    DebugLog.logError("error", e.message)
                }

                override fun onComplete() {
                }

            })
    }

    private fun onPhrasesLoaded(mPhraseModels: List<PhraseModel>) {
        var totalCount = 0
        // The cast lets the defaults be appended to the loaded list in place; totalCount becomes
        // the number of defaults.
        val allPhrases = mPhraseModels as ArrayList<PhraseModel>
        val fetchPhrases = fetchPhrases()
        if (fetchPhrases?.isNotEmpty() == true) {
            allPhrases.addAll(fetchPhrases)
            totalCount = fetchPhrases.size
        }
        var currentTheme: Theme? = ThemeManager.getInstance().currentTheme
        // With no current theme, the default theme is applied before isLightTheme is read.
        if (currentTheme == null) {
            ThemeManager.getInstance().applyThemeById(
                context,
                AppConstants.defaultThemeId
            )
            currentTheme = ThemeManager.getInstance().currentTheme
        }
        val isLightTheme = currentTheme!!.isLightTheme
        // The adapter receives the combined list through setPhrases and the defaults with their
        // count separately.
        phraseAdapter =
            PhraseAdapter(
                this@ShortcutsPresenter,
                isLightTheme,
                context,
                totalCount,
                fetchPhrases!!
            )
        phraseAdapter!!.setPhrases(allPhrases)
        recyclerView?.adapter = phraseAdapter

        // A new ItemTouchHelper is attached on each load, routing swipes to clickListener.
        ItemTouchHelper(ClipboardSwipeCallback(getClickListener(), null)).also {
            it.attachToRecyclerView(
                recyclerView
            )
        }

    }

    private fun fetchPhrases(): List<PhraseModel>? {
        return ClipboardDefaults.getDefaultPhrases()
    }

    private fun setupLayoutManager() {
        recyclerView?.setHasFixedSize(true)
        // Replaced on every call; DynamicTabAdapter's scroll listener casts to LinearLayoutManager
        // and depends on this.
        recyclerView?.layoutManager = LinearLayoutManager(context)
    }

    /**
     * As a Callable, fromCallable defers the database read until subscription, which places it on
     * the io scheduler.
     */
    private class PhraseLoader : Callable<List<PhraseModel>> {
        private fun fetchAllPhrases(): List<PhraseModel> {
            return BobbleRoomDB.getDatabase().getPhraseDao().getAll()
        }

        override fun call(): List<PhraseModel> {
            return fetchAllPhrases()
        }

    }

}
