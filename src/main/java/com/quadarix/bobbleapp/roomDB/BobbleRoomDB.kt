/*
 * Defines the app's single Room database: sixteen entity tables at schema version 11, with one
 * abstract DAO getter per data area that Room implements. Callers go through getDatabase, which
 * builds one shared instance the first time it is called and returns that same object afterwards.
 * The instance uses the application context, the file name "bobble_keyboard_DB" and registered
 * migrations that cover every step from version 6 to 11.
 */
package com.quadarix.bobbleapp.roomDB

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.roomDB.dao.RecentGifsDao
import com.quadarix.bobbleapp.roomDB.dao.ContentPromptDao
import com.quadarix.bobbleapp.roomDB.dao.BuggyLocalDao
import com.quadarix.bobbleapp.data.CampaignDao
import com.quadarix.bobbleapp.roomDB.dao.ClipboardDao
import com.quadarix.bobbleapp.roomDB.dao.GifPackDownloadDao
import com.quadarix.bobbleapp.roomDB.dao.LayoutsDao
import com.quadarix.bobbleapp.roomDB.dao.PhraseDao
import com.quadarix.bobbleapp.roomDB.dao.RecentMovieGifsDao
import com.quadarix.bobbleapp.roomDB.dao.RecentStickersDao
import com.quadarix.bobbleapp.roomDB.dao.SearchHistoryDao
import com.quadarix.bobbleapp.roomDB.dao.ShortcutToWordDao
import com.quadarix.bobbleapp.roomDB.dao.StickerPackDownloadDao
import com.quadarix.bobbleapp.roomDB.dao.WaterMarkDao
import com.quadarix.bobbleapp.poptext.storage.PopTextFontDao
import com.quadarix.bobbleapp.poptext.PopTextDownloadModel
import com.quadarix.bobbleapp.data.Campaign
import com.quadarix.bobbleapp.data.ShortcutToWord
import com.quadarix.bobbleapp.data.WaterMark
import com.quadarix.bobbleapp.model.ContentPrompt
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel
import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel
import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentGifsModel
import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentMovieGifsModel
import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.GifCacheEntry
import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.BuggyLocalModel
import com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel
import com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel1
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel

/**
 * Raising version needs a matching Migration added in getDatabase; Room throws at open time when
 * an installed database has no migration path and no destructive fallback is set. exportSchema
 * false means no schema JSON is written at build time.
 */
@Database(
    entities = [PhraseModel::class, Campaign::class, ContentPrompt::class, LayoutsModel::class, ShortcutToWord::class, WaterMark::class, ClipboardModel::class, RecentGifsModel::class, PopTextDownloadModel::class, GifPackDownloadModel::class, GifCacheEntry::class, RecentStickersModel::class, StickerPackDownloadModel::class, BuggyLocalModel::class, RecentStickersModel1::class, RecentMovieGifsModel::class],
    version = 11,
    exportSchema = false
)
/**
 * Room generates the concrete subclass at build time, and each abstract getter below returns that
 * generated DAO bound to this database.
 */
abstract class BobbleRoomDB : RoomDatabase() {

    abstract fun getPhraseDao(): PhraseDao
    abstract fun getCampaignDao(): CampaignDao
    abstract fun getLayoutsDao(): LayoutsDao
    abstract fun getShortcutToWordDao(): ShortcutToWordDao
    abstract fun getWaterMarkDao(): WaterMarkDao
    abstract fun getClipboardDao(): ClipboardDao
    abstract fun getRecentGifsDao(): RecentGifsDao
    abstract fun getPopTextFontDao(): PopTextFontDao
    abstract fun getGifPackDownloadDao(): GifPackDownloadDao
    abstract fun getSearchHistoryDao(): SearchHistoryDao
    abstract fun getStickerPackDownloadDao(): StickerPackDownloadDao
    abstract fun getBuggyLocalDao(): BuggyLocalDao
    abstract fun getRecentStickersDao(): RecentStickersDao
    abstract fun getContentPromptDao(): ContentPromptDao
    abstract fun getRecentMovieGifsDao(): RecentMovieGifsDao


    companion object {
        /**
         * Volatile makes a write by one thread visible to threads that read the field in the
         * unlocked null check in getDatabase.
         */
        @Volatile
        private var bobbleRoomInstance: BobbleRoomDB? = null

        @JvmStatic
        fun getDatabase(): BobbleRoomDB {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops a thread that waited on the lock from building a second
            // database.
            if (bobbleRoomInstance == null) synchronized(this) {
              if (bobbleRoomInstance == null) {
                // BobbleApp.getContext() must already return a usable context on the first call.
                // allowMainThreadQueries turns off Room's check that throws on UI-thread queries.
                // Room keys migrations by start and end version, so the order of the addMigrations
                // calls does not matter: a version 7 database runs 7→8, 8→9, 9→10, then 10→11.
                bobbleRoomInstance =
                    Room.databaseBuilder(
                        BobbleApp.getContext(),
                        BobbleRoomDB::class.java,
                        "bobble_keyboard_DB"
                    ).allowMainThreadQueries().addMigrations(Migrations.INSTANCE.getMIGRATION_10_11())
                        .addMigrations(Migrations.INSTANCE.getMIGRATION_9_10()).addMigrations(Migrations.INSTANCE.getMIGRATION_8_9()).addMigrations(Migrations.INSTANCE.getMIGRATION_7_8()).addMigrations(Migrations.INSTANCE.getMIGRATION_6_7()).build()
              }
            }
            // Once the block above finishes without throwing, the field is set, so this cast does
            // not see null.
            return bobbleRoomInstance as BobbleRoomDB

        }
    }
}
