package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.callbacks.ClipboardItemCallback
import com.android.inputmethod.keyboard.clipboard.callbacks.ShortcutListener
import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardSwipeCallback
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.util.DebugLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Drives the clipboard history list: loads the saved clips (pinned first, then newest) from Room,
 * lets a swipe mark a clip for removal (undone within removalDelayMillis), a tap on the pin
 * toggle pin or unpin it, and a tap on a clip paste it through the ShortcutListener.
 */
class ClipboardListPresenter(private val context: Context, private val removalDelayMillis: Long) : ClipboardItemCallback {

    private var recyclerView: RecyclerView? = null
    private var adapter: ClipboardAdapter? = null
    private var shortcutsInterface: ShortcutListener? = null
    private var loading: Disposable? = null

    private val swipeListener = ClipboardSwipeCallback.OnSwipeListener { _, _, position ->
        adapter?.markForRemoval(position)
    }

    fun attachRecyclerView(recyclerView: RecyclerView, fromBottomMenu: Boolean) {
        this.recyclerView = recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        ItemTouchHelper(ClipboardSwipeCallback(swipeListener, null)).attachToRecyclerView(recyclerView)
        loadClips()
    }

    fun setShortcutsInterface(shortcutsInterface: ShortcutListener) {
        this.shortcutsInterface = shortcutsInterface
    }

    /** Ends the undo window of a clip still marked for removal, and reloads the list. */
    fun refreshAdapter() {
        adapter?.removeFirstPendingItem()
        if (recyclerView != null) loadClips()
    }

    /**
     * Keeps a copied text: a text already saved moves to the top, a new one is added. Unpinned
     * clips older than ClipboardPrefs' expiry time are dropped.
     */
    fun saveClipboard(text: String) {
        if (text.isBlank()) return
        Observable.fromCallable {
            val dao = BobbleRoomDB.getDatabase().getClipboardDao()
            val existing = dao.findByClipboard(text)
            if (existing != null) {
                existing.setTimestamp()
                dao.update(existing)
            } else {
                dao.insert(ClipboardModel(text, false))
            }
            val expirySeconds = ClipboardPrefs.getInstance().getUnpinnedClipsExpiryTime().toLong()
            dao.deleteExpired(System.currentTimeMillis(), expirySeconds * 1000, false)
        }.subscribeOn(Schedulers.io()).subscribe({}, { DebugLog.logException(it) })
    }

    private fun loadClips() {
        loading?.dispose()
        loading = Observable.fromCallable { sortedClips(BobbleRoomDB.getDatabase().getClipboardDao().getAll()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onClipsLoaded(it) }, { DebugLog.logException(it) })
    }

    private fun onClipsLoaded(clips: ArrayList<Any>) {
        val current = adapter
        if (current != null && recyclerView?.adapter === current) {
            current.setClipboardItems(clips)
        } else {
            adapter = ClipboardAdapter(clips, this, context, removalDelayMillis)
            recyclerView?.adapter = adapter
        }
    }

    override fun onClipSelected(clip: ClipboardModel) {
        shortcutsInterface?.onClickOnShortcut(clip.clipboard, true)
    }

    /** The pin of the clip at this position was tapped: it flips and is saved. */
    override fun onListUpdated(list: List<Any?>?, item: Int) {
        val clip = list?.getOrNull(item) as? ClipboardModel ?: return
        clip.isMarked = !clip.isMarked
        Observable.fromCallable { BobbleRoomDB.getDatabase().getClipboardDao().update(clip) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadClips() }, { DebugLog.logException(it) })
    }

    companion object {
        /** Pinned clips first, then the most recently copied. */
        fun sortedClips(clips: List<ClipboardModel>?): ArrayList<Any> =
            ArrayList(clips.orEmpty().sortedWith(compareByDescending<ClipboardModel> { it.isMarked }.thenByDescending { it.timestamp }))
    }
}
