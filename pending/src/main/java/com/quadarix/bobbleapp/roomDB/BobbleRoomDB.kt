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
import com.quadarix.bobbleapp.roomDB.dao.PopTextDao
import com.quadarix.bobbleapp.roomDB.dao.RecentMovieGifsDao
import com.quadarix.bobbleapp.roomDB.dao.RecentStickersDao
import com.quadarix.bobbleapp.roomDB.dao.SearchHistoryDao
import com.quadarix.bobbleapp.roomDB.dao.ShortcutToWordDao
import com.quadarix.bobbleapp.roomDB.dao.StickerPackDownloadDao
import com.quadarix.bobbleapp.roomDB.dao.WaterMarkDao

/**
 * Schemas are not exported, so the migrations registered below are the only way an older on-device
 * schema reaches version 11. Raising the version needs a matching migration.
 */
@Database(
    entities = [PhraseTable::class, CampaignTable::class, ContentPromptsTbl::class, LayoutsTable::class, ShortCutToWordsTable::class, WaterMarkTbl::class, ClipboardTbl::class, RecentGifsTbl::class, PopTextTbl::class, GifPackDownloadTbl::class, SearchHistory::class, LanguageRecord::class, StickerPackDownloadTbl::class, BuggyLocalTable::class, RecentStickersTbl::class, RecentMovieGifsTbl::class],
    version = 11,
    exportSchema = false
)
abstract class BobbleRoomDB : RoomDatabase() {

    abstract fun getCacheDao(): PhraseDao
    abstract fun getPreferenceDao(): CampaignDao
    abstract fun getStickerDao(): LayoutsDao
    abstract fun getThemeDao(): ShortcutToWordDao
    abstract fun getEmojiDao(): WaterMarkDao
    abstract fun getClipboardDao(): ClipboardDao
    abstract fun getGifDao(): RecentGifsDao
    abstract fun getAnalyticsDao(): PopTextDao
    abstract fun getFontDao(): GifPackDownloadDao
    abstract fun getLanguageDao(): SearchHistoryDao
    abstract fun getStickerPackDao(): StickerPackDownloadDao
    abstract fun getSearchDao(): BuggyLocalDao
    abstract fun getSuggestionTagsDao(): RecentStickersDao
    abstract fun getCategoryDao(): ContentPromptDao
    abstract fun getRecentMovieGifDao(): RecentMovieGifsDao


    companion object {
        private var bobbleRoomInstance: BobbleRoomDB? = null

        @JvmStatic
        fun getDatabase(): BobbleRoomDB {
            // The instance is created on the first call and the same object is returned after
            // that.
            if (bobbleRoomInstance == null) {
                // Room chooses migrations by their start and end versions, so the order of the
                // addMigrations calls doesn't matter. No destructive fallback is set, so opening a
                // database older than version 6 throws. allowMainThreadQueries stops Room's
                // main-thread check from throwing.
                bobbleRoomInstance =
                    Room.databaseBuilder(
                        BobbleApp.getContext(),
                        BobbleRoomDB::class.java,
                        "bobble_keyboard_DB"
                    ).allowMainThreadQueries().addMigrations(RoomMigrations.MIGRATION_10_11)
                        .addMigrations(RoomMigrations.MIGRATION_9_10).addMigrations(RoomMigrations.MIGRATION_8_9).addMigrations(RoomMigrations.MIGRATION_7_8).addMigrations(RoomMigrations.MIGRATION_6_7).build()
            }
            return bobbleRoomInstance as BobbleRoomDB

        }
    }
}
