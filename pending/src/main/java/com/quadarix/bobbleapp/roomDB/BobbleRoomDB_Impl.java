package com.quadarix.bobbleapp.roomDB;

import android.content.Context;

import com.quadarix.bobbleapp.poptext.storage.PopTextFontDao;
import com.quadarix.bobbleapp.poptext.storage.PopTextFontDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.BuggyLocalDao;
import com.quadarix.bobbleapp.roomDB.dao.BuggyLocalModelDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.ClipboardDao;
import com.quadarix.bobbleapp.roomDB.dao.ClipboardDao_Impl;
import com.quadarix.bobbleapp.roomDB.dao.ContentPromptDao;
import com.quadarix.bobbleapp.roomDB.dao.ContentPromptDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.GifPackDownloadDao;
import com.quadarix.bobbleapp.roomDB.dao.GifPackDownloadDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.LayoutsDao;
import com.quadarix.bobbleapp.roomDB.dao.LayoutsDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.PhraseDao;
import com.quadarix.bobbleapp.roomDB.dao.PhraseDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.RecentGifsDao;
import com.quadarix.bobbleapp.roomDB.dao.RecentGifsDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.RecentMovieGifsDao;
import com.quadarix.bobbleapp.roomDB.dao.RecentMovieGifsDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.RecentStickersDao;
import com.quadarix.bobbleapp.roomDB.dao.RecentStickersDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.SearchHistoryDao;
import com.quadarix.bobbleapp.roomDB.dao.SearchHistoryDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.ShortcutToWordDao;
import com.quadarix.bobbleapp.roomDB.dao.ShortcutToWordDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.StickerPackDownloadDao;
import com.quadarix.bobbleapp.roomDB.dao.StickerPackDownloadDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.WaterMarkDao;
import com.quadarix.bobbleapp.roomDB.dao.WaterMarkDaoImpl;
import com.quadarix.bobbleapp.data.CampaignDao;
import com.quadarix.bobbleapp.data.CampaignDaoImpl;

import e.u.j_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Database class that owns the schema for 16 tables. Each table name appears in five places that
 * must agree: createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables. Adding or renaming a table means editing all five. The column lists in
 * createAllTables and onValidateSchema must also match column for column. Unchecked warnings are
 * suppressed because of the raw HashSet instances used for foreign keys.
 */
@SuppressWarnings("unchecked")
public final class BobbleRoomDB_Impl extends BobbleRoomDB {
  /**
   * Each DAO field is written at most once, inside a synchronized block in its getter, and is read
   * first without the lock. The volatile modifier is what lets that unlocked read see a fully
   * constructed instance. Without it, another thread could get the reference before the
   * constructor's writes are visible to it.
   */
  private volatile LayoutsDao _layoutsDao;

  private volatile BuggyLocalDao _buggyLocalDao;

  private volatile SearchHistoryDao _searchHistoryDao;

  private volatile ContentPromptDao _contentPromptDao;

  private volatile WaterMarkDao _waterMarkDao;

  private volatile ClipboardDao _clipboardDao;

  private volatile PhraseDao _phraseDao;

  private volatile RecentGifsDao _recentGifsDao;

  private volatile StickerPackDownloadDao _stickerPackDownloadDao;

  private volatile RecentStickersDao _recentStickersDao;

  private volatile GifPackDownloadDao _gifPackDownloadDao;

  private volatile ShortcutToWordDao _shortcutToWordDao;

  private volatile RecentMovieGifsDao _recentMovieGifsDao;

  private volatile PopTextFontDao _popTextFontDao;

  private volatile CampaignDao _campaignDao;

  @Override
  public e.w.a.c createOpenHelper(e.u.a config) {
    // The first string passed after this callback must equal the identity_hash written into
    // room_master_table in createAllTables. Change one and the other has to change with it.
    final j_2 _openCallback = new j_2(config, new j_2.a(11) {
      @Override
      public void createAllTables(e.w.a.b _db) {
        final e.w.a.g.a _frameworkDb = (e.w.a.g.a) _db;
        // With AUTOINCREMENT, SQLite never reuses an id, even after rows are deleted. This also
        // holds for PhraseModel, ContentSearchedModel and PopTextFont, and clearAllTables does not
        // reset that counter.
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `ClipboardModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `temp` INTEGER NOT NULL, `clipboard` TEXT NOT NULL, `isMarked` INTEGER NOT NULL)");
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `PhraseModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `temp` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `timestamp` INTEGER, `phrase` TEXT NOT NULL)");
        // ShortcutToWord is keyed by the shortcut text itself, so the same shortcut cannot be
        // stored as two rows.
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `ShortcutToWord` (`shortcut` TEXT NOT NULL, `word` TEXT, `isChecked` INTEGER NOT NULL, PRIMARY KEY(`shortcut`))");
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `WaterMark` (`imageUrl` TEXT NOT NULL, `localPath` TEXT NOT NULL, PRIMARY KEY(`imageUrl`))");
        // Every Campaign column except campaignId is nullable, and validation expects false in the
        // third argument for all 16 of them.
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `Campaign` (`campaignId` INTEGER NOT NULL, `intentType` TEXT, `campaignName` TEXT, `iconURL` TEXT, `text` TEXT, `confidence` TEXT, `displayWhitelistPackages` TEXT, `displayBlacklistPackages` TEXT, `keywords` TEXT, `distributionWeight` REAL, `coolingInterval` INTEGER, `displayInterval` INTEGER, `actions` TEXT, `behaviour` TEXT, `intentBgColor` TEXT, `intentTextcolor` TEXT, `texts` TEXT, PRIMARY KEY(`campaignId`))");
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `BuggyLocalModel` (`id` INTEGER NOT NULL, `gifText` TEXT, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `LayoutsModel` (`id` INTEGER NOT NULL, `languageId` INTEGER NOT NULL, `languageName` TEXT, `languageLocale` TEXT, `languageCode` TEXT, `currentVersion` INTEGER NOT NULL, `localVersion` INTEGER NOT NULL, `type` TEXT, `identifier` TEXT, `shortName` TEXT, `fullName` TEXT, `description` TEXT, `defaultSuggestions` TEXT, `dictionaryURL` TEXT, `dictionaryUri` TEXT, `dictionaryFileChecksum` TEXT, `keywordEmojiMappingURL` TEXT, `keywordEmojiMappingUri` TEXT, `latinKeywordEmojiMappingURL` TEXT, `latinKeywordEmojiMappingUri` TEXT, `transliterationRegexMappingURL` TEXT, `transliterationRegexMappingUri` TEXT, `transliterationMappingURL` TEXT, `transliterationMappingUri` TEXT, `transliterationMappingFileChecksum` TEXT, `transliterationCharacterMappingURL` TEXT, `transliterationCharacterMappingUri` TEXT, `transliterationCharacterMappingFileChecksum` TEXT, `mergedDictionaryUri` TEXT, `mergedDictionaryFileChecksum` TEXT, `isDownloaded` INTEGER NOT NULL, `isPopular` INTEGER NOT NULL, `currentPosition` INTEGER NOT NULL, `previewImageUrl` TEXT, `darkModePreviewImageURL` TEXT, `autoSelect` INTEGER NOT NULL, `autoDownload` INTEGER NOT NULL, `shortcuts` TEXT, `localTimestamp` INTEGER NOT NULL, `isSuggested` INTEGER NOT NULL, `characterIdentifier` TEXT, `appnextPlaystoreCategoryDictionaryURL` TEXT, `appnextPlaystoreCategoryDictionaryURI` TEXT, `appnextPlaystoreCategoryDictionaryFileChecksum` TEXT, `appnextBrowserCategoryDictionaryURL` TEXT, `appnextBrowserCategoryDictionaryURI` TEXT, `appnextBrowserCategoryDictionaryFileChecksum` TEXT, `transliterationModelURL` TEXT, `transliterationModelURI` TEXT, `personalizedDictionaryDecayMinThreshold` INTEGER NOT NULL, `transliterationAlgoUsageOrders` TEXT, PRIMARY KEY(`id`))");
        // Unlike the other AUTOINCREMENT tables, id has no NOT NULL here, and the
        // ContentSearchedModel validation expects that.
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `ContentSearchedModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gifText` TEXT, `comeFrom` TEXT, `timeStamp` INTEGER NOT NULL)");
        // In SQLite, a single column declared INTEGER and named in PRIMARY KEY is the rowid. A row
        // inserted with ids null therefore gets a fresh value, not a null key. The same holds for
        // RecentStickersModel, GifPackDownloadModel and RecentGifsModel.
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `StickerPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isHeadSupported` INTEGER NOT NULL, `lastVisited` INTEGER NOT NULL, PRIMARY KEY(`ids`))");
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickersModel` (`id` INTEGER, `stickerUrl` TEXT, `stickerPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // RecentStickersModel1 is keyed on the stickerId text. Its id column is an ordinary
        // nullable integer, not the key.
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickersModel1` (`stickerId` TEXT NOT NULL, `id` INTEGER, `stickerUrl` TEXT, `stickerPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`stickerId`))");
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `GifPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `timestamp` INTEGER NOT NULL, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `lastVisited` INTEGER NOT NULL, PRIMARY KEY(`ids`))");
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `RecentGifsModel` (`id` INTEGER, `gifUrl` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // A TEXT key is not a rowid alias, so here it is NOT NULL that keeps a null id out.
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `RecentMovieGifsModel` (`id` TEXT NOT NULL, `gifUrl` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `impressionURL` TEXT, `shareURL` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `PopTextFont` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `name` TEXT NOT NULL, `localPath` TEXT NOT NULL, `backgroundImagePath` TEXT, `backgroundImageUrl` TEXT, `supportedLanguages` TEXT)");
        // This must run after the PopTextFont CREATE. The unique index keeps two fonts from
        // sharing a url. Validation expects this exact index name, the unique flag and the single
        // url column.
        _frameworkDb.b.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PopTextFont_url` ON `PopTextFont` (`url`)");
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS `content_prompts` (`id` INTEGER NOT NULL, `type` TEXT, `brandCampaignId` INTEGER NOT NULL, `maxCount` INTEGER NOT NULL, `minKBSessionCount` INTEGER NOT NULL, `repeatKBSessionCount` INTEGER NOT NULL, `textMaxLines` INTEGER NOT NULL, `logoURL` TEXT, `backgroundColor` TEXT, `textColor` TEXT, `text` TEXT, `ctaTextColor` TEXT, `ctaBackgroundColor` TEXT, `ctaText` TEXT, `contentUpdatedAt` INTEGER NOT NULL, `gifPackId` INTEGER NOT NULL, `stickerPackId` INTEGER NOT NULL, `impressionTrackers` TEXT, `countShown` INTEGER NOT NULL, `lastShownKeyboardCount` INTEGER NOT NULL, `isClicked` INTEGER NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table is absent from dropAllTables, createInvalidationTracker and
        // clearAllTables, so it outlives the data tables.
        _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps this table at one row however often
        // createAllTables runs. The string must match the first string passed after the callback.
        _frameworkDb.b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bb142a41fee706a95d2892494702bd63')");
      }

      @Override
      public void dropAllTables(e.w.a.b _db) {
        final e.w.a.g.a _frameworkDb = (e.w.a.g.a) _db;
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `ClipboardModel`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `PhraseModel`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `ShortcutToWord`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `WaterMark`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `Campaign`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `BuggyLocalModel`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `LayoutsModel`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `ContentSearchedModel`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `StickerPackDownloadModel`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `RecentStickersModel`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `RecentStickersModel1`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `GifPackDownloadModel`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `RecentGifsModel`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `RecentMovieGifsModel`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `PopTextFont`");
        _frameworkDb.b.execSQL("DROP TABLE IF EXISTS `content_prompts`");
        if (mCallbacks != null) {
          // Callbacks do nothing on this event; each one must still be non-null.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(e.w.a.b _db) {
        if (mCallbacks != null) {
          // Callbacks do nothing on this event; each one must still be non-null.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onOpen(e.w.a.b _db) {
        // This is stored before the tracker is initialised and before callbacks run, so anything
        // they reach through mDatabase sees this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Unlike in onCreate and dropAllTables, each callback is actually invoked here with
            // _db. A null entry throws NullPointerException.
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(e.w.a.b _db) {
        e.u.q.b.a(_db);
      }

      @Override
      public j_2.b onValidateSchema(e.w.a.b _db) {
        final HashMap<String, e.u.q.d_2.a> _columnsClipboardModel = new HashMap<String, e.u.q.d_2.a>(5);
        // The column descriptor arguments follow the CREATE statement. The third is true exactly
        // where the column is NOT NULL. The fourth is 1 on the primary key column and 0 elsewhere.
        // For example, ClipboardModel.id is INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, hence
        // true, 1.
        _columnsClipboardModel.put("id", new e.u.q.d_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsClipboardModel.put("timestamp", new e.u.q.d_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsClipboardModel.put("temp", new e.u.q.d_2.a("temp", "INTEGER", true, 0, null, 1));
        _columnsClipboardModel.put("clipboard", new e.u.q.d_2.a("clipboard", "TEXT", true, 0, null, 1));
        _columnsClipboardModel.put("isMarked", new e.u.q.d_2.a("isMarked", "INTEGER", true, 0, null, 1));
        // No table declares foreign keys, so every foreign-key set is empty. PopTextFont has the
        // only non-empty index set.
        final HashSet _foreignKeysClipboardModel = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesClipboardModel = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoClipboardModel = new e.u.q.d_2("ClipboardModel", _columnsClipboardModel, _foreignKeysClipboardModel, _indicesClipboardModel);
        final e.u.q.d_2 _existingClipboardModel = e.u.q.d_2.a(_db, "ClipboardModel");
        if (!_infoClipboardModel.equals(_existingClipboardModel)) {
          // The text before the parenthesis is the table name and the text inside is the entity
          // class. Both end up in the failure message.
          return new j_2.b(false, "ClipboardModel(com.android.inputmethod.keyboard.clipboard.model.ClipboardModel).\n"
                  + " Expected:\n" + _infoClipboardModel + "\n"
                  + " Found:\n" + _existingClipboardModel);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsPhraseModel = new HashMap<String, e.u.q.d_2.a>(5);
        _columnsPhraseModel.put("id", new e.u.q.d_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsPhraseModel.put("temp", new e.u.q.d_2.a("temp", "INTEGER", true, 0, null, 1));
        _columnsPhraseModel.put("isDefault", new e.u.q.d_2.a("isDefault", "INTEGER", true, 0, null, 1));
        // This is the only nullable column in PhraseModel, matching the CREATE, where timestamp
        // lacks NOT NULL.
        _columnsPhraseModel.put("timestamp", new e.u.q.d_2.a("timestamp", "INTEGER", false, 0, null, 1));
        _columnsPhraseModel.put("phrase", new e.u.q.d_2.a("phrase", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysPhraseModel = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesPhraseModel = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoPhraseModel = new e.u.q.d_2("PhraseModel", _columnsPhraseModel, _foreignKeysPhraseModel, _indicesPhraseModel);
        final e.u.q.d_2 _existingPhraseModel = e.u.q.d_2.a(_db, "PhraseModel");
        if (!_infoPhraseModel.equals(_existingPhraseModel)) {
          return new j_2.b(false, "PhraseModel(com.android.inputmethod.keyboard.clipboard.model.PhraseModel).\n"
                  + " Expected:\n" + _infoPhraseModel + "\n"
                  + " Found:\n" + _existingPhraseModel);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsShortcutToWord = new HashMap<String, e.u.q.d_2.a>(3);
        // The primary key here is TEXT. A change in declared type alone is enough to fail
        // validation.
        _columnsShortcutToWord.put("shortcut", new e.u.q.d_2.a("shortcut", "TEXT", true, 1, null, 1));
        _columnsShortcutToWord.put("word", new e.u.q.d_2.a("word", "TEXT", false, 0, null, 1));
        _columnsShortcutToWord.put("isChecked", new e.u.q.d_2.a("isChecked", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysShortcutToWord = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesShortcutToWord = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoShortcutToWord = new e.u.q.d_2("ShortcutToWord", _columnsShortcutToWord, _foreignKeysShortcutToWord, _indicesShortcutToWord);
        final e.u.q.d_2 _existingShortcutToWord = e.u.q.d_2.a(_db, "ShortcutToWord");
        if (!_infoShortcutToWord.equals(_existingShortcutToWord)) {
          return new j_2.b(false, "ShortcutToWord(com.quadarix.bobbleapp.database.ShortcutToWord).\n"
                  + " Expected:\n" + _infoShortcutToWord + "\n"
                  + " Found:\n" + _existingShortcutToWord);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsWaterMark = new HashMap<String, e.u.q.d_2.a>(2);
        _columnsWaterMark.put("imageUrl", new e.u.q.d_2.a("imageUrl", "TEXT", true, 1, null, 1));
        _columnsWaterMark.put("localPath", new e.u.q.d_2.a("localPath", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysWaterMark = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesWaterMark = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoWaterMark = new e.u.q.d_2("WaterMark", _columnsWaterMark, _foreignKeysWaterMark, _indicesWaterMark);
        final e.u.q.d_2 _existingWaterMark = e.u.q.d_2.a(_db, "WaterMark");
        if (!_infoWaterMark.equals(_existingWaterMark)) {
          return new j_2.b(false, "WaterMark(com.quadarix.bobbleapp.database.WaterMark).\n"
                  + " Expected:\n" + _infoWaterMark + "\n"
                  + " Found:\n" + _existingWaterMark);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsCampaign = new HashMap<String, e.u.q.d_2.a>(17);
        _columnsCampaign.put("campaignId", new e.u.q.d_2.a("campaignId", "INTEGER", true, 1, null, 1));
        _columnsCampaign.put("intentType", new e.u.q.d_2.a("intentType", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("campaignName", new e.u.q.d_2.a("campaignName", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("iconURL", new e.u.q.d_2.a("iconURL", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("text", new e.u.q.d_2.a("text", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("confidence", new e.u.q.d_2.a("confidence", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("displayWhitelistPackages", new e.u.q.d_2.a("displayWhitelistPackages", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("displayBlacklistPackages", new e.u.q.d_2.a("displayBlacklistPackages", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("keywords", new e.u.q.d_2.a("keywords", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("distributionWeight", new e.u.q.d_2.a("distributionWeight", "REAL", false, 0, null, 1));
        _columnsCampaign.put("coolingInterval", new e.u.q.d_2.a("coolingInterval", "INTEGER", false, 0, null, 1));
        _columnsCampaign.put("displayInterval", new e.u.q.d_2.a("displayInterval", "INTEGER", false, 0, null, 1));
        _columnsCampaign.put("actions", new e.u.q.d_2.a("actions", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("behaviour", new e.u.q.d_2.a("behaviour", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("intentBgColor", new e.u.q.d_2.a("intentBgColor", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("intentTextcolor", new e.u.q.d_2.a("intentTextcolor", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("texts", new e.u.q.d_2.a("texts", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCampaign = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesCampaign = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoCampaign = new e.u.q.d_2("Campaign", _columnsCampaign, _foreignKeysCampaign, _indicesCampaign);
        final e.u.q.d_2 _existingCampaign = e.u.q.d_2.a(_db, "Campaign");
        if (!_infoCampaign.equals(_existingCampaign)) {
          return new j_2.b(false, "Campaign(com.quadarix.bobbleapp.database.Campaign).\n"
                  + " Expected:\n" + _infoCampaign + "\n"
                  + " Found:\n" + _existingCampaign);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsBuggyLocalModel = new HashMap<String, e.u.q.d_2.a>(3);
        _columnsBuggyLocalModel.put("id", new e.u.q.d_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsBuggyLocalModel.put("gifText", new e.u.q.d_2.a("gifText", "TEXT", false, 0, null, 1));
        _columnsBuggyLocalModel.put("timeStamp", new e.u.q.d_2.a("timeStamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysBuggyLocalModel = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesBuggyLocalModel = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoBuggyLocalModel = new e.u.q.d_2("BuggyLocalModel", _columnsBuggyLocalModel, _foreignKeysBuggyLocalModel, _indicesBuggyLocalModel);
        final e.u.q.d_2 _existingBuggyLocalModel = e.u.q.d_2.a(_db, "BuggyLocalModel");
        if (!_infoBuggyLocalModel.equals(_existingBuggyLocalModel)) {
          return new j_2.b(false, "BuggyLocalModel(com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.BuggyLocalModel).\n"
                  + " Expected:\n" + _infoBuggyLocalModel + "\n"
                  + " Found:\n" + _existingBuggyLocalModel);
        }
        // LayoutsModel has 51 columns, and the map capacity matches. A new column needs both a put
        // here and a column in the CREATE; if either is missing, equals fails.
        final HashMap<String, e.u.q.d_2.a> _columnsLayoutsModel = new HashMap<String, e.u.q.d_2.a>(51);
        _columnsLayoutsModel.put("id", new e.u.q.d_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsLayoutsModel.put("languageId", new e.u.q.d_2.a("languageId", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("languageName", new e.u.q.d_2.a("languageName", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("languageLocale", new e.u.q.d_2.a("languageLocale", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("languageCode", new e.u.q.d_2.a("languageCode", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("currentVersion", new e.u.q.d_2.a("currentVersion", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("localVersion", new e.u.q.d_2.a("localVersion", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("type", new e.u.q.d_2.a("type", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("identifier", new e.u.q.d_2.a("identifier", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("shortName", new e.u.q.d_2.a("shortName", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("fullName", new e.u.q.d_2.a("fullName", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("description", new e.u.q.d_2.a("description", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("defaultSuggestions", new e.u.q.d_2.a("defaultSuggestions", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("dictionaryURL", new e.u.q.d_2.a("dictionaryURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("dictionaryUri", new e.u.q.d_2.a("dictionaryUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("dictionaryFileChecksum", new e.u.q.d_2.a("dictionaryFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("keywordEmojiMappingURL", new e.u.q.d_2.a("keywordEmojiMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("keywordEmojiMappingUri", new e.u.q.d_2.a("keywordEmojiMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("latinKeywordEmojiMappingURL", new e.u.q.d_2.a("latinKeywordEmojiMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("latinKeywordEmojiMappingUri", new e.u.q.d_2.a("latinKeywordEmojiMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationRegexMappingURL", new e.u.q.d_2.a("transliterationRegexMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationRegexMappingUri", new e.u.q.d_2.a("transliterationRegexMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationMappingURL", new e.u.q.d_2.a("transliterationMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationMappingUri", new e.u.q.d_2.a("transliterationMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationMappingFileChecksum", new e.u.q.d_2.a("transliterationMappingFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationCharacterMappingURL", new e.u.q.d_2.a("transliterationCharacterMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationCharacterMappingUri", new e.u.q.d_2.a("transliterationCharacterMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationCharacterMappingFileChecksum", new e.u.q.d_2.a("transliterationCharacterMappingFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("mergedDictionaryUri", new e.u.q.d_2.a("mergedDictionaryUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("mergedDictionaryFileChecksum", new e.u.q.d_2.a("mergedDictionaryFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("isDownloaded", new e.u.q.d_2.a("isDownloaded", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("isPopular", new e.u.q.d_2.a("isPopular", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("currentPosition", new e.u.q.d_2.a("currentPosition", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("previewImageUrl", new e.u.q.d_2.a("previewImageUrl", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("darkModePreviewImageURL", new e.u.q.d_2.a("darkModePreviewImageURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("autoSelect", new e.u.q.d_2.a("autoSelect", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("autoDownload", new e.u.q.d_2.a("autoDownload", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("shortcuts", new e.u.q.d_2.a("shortcuts", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("localTimestamp", new e.u.q.d_2.a("localTimestamp", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("isSuggested", new e.u.q.d_2.a("isSuggested", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("characterIdentifier", new e.u.q.d_2.a("characterIdentifier", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURL", new e.u.q.d_2.a("appnextPlaystoreCategoryDictionaryURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURI", new e.u.q.d_2.a("appnextPlaystoreCategoryDictionaryURI", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryFileChecksum", new e.u.q.d_2.a("appnextPlaystoreCategoryDictionaryFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURL", new e.u.q.d_2.a("appnextBrowserCategoryDictionaryURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURI", new e.u.q.d_2.a("appnextBrowserCategoryDictionaryURI", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryFileChecksum", new e.u.q.d_2.a("appnextBrowserCategoryDictionaryFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationModelURL", new e.u.q.d_2.a("transliterationModelURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationModelURI", new e.u.q.d_2.a("transliterationModelURI", "TEXT", false, 0, null, 1));
        // This is declared NOT NULL with no default, so the existing table must declare it the
        // same way.
        _columnsLayoutsModel.put("personalizedDictionaryDecayMinThreshold", new e.u.q.d_2.a("personalizedDictionaryDecayMinThreshold", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("transliterationAlgoUsageOrders", new e.u.q.d_2.a("transliterationAlgoUsageOrders", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysLayoutsModel = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesLayoutsModel = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoLayoutsModel = new e.u.q.d_2("LayoutsModel", _columnsLayoutsModel, _foreignKeysLayoutsModel, _indicesLayoutsModel);
        final e.u.q.d_2 _existingLayoutsModel = e.u.q.d_2.a(_db, "LayoutsModel");
        if (!_infoLayoutsModel.equals(_existingLayoutsModel)) {
          return new j_2.b(false, "LayoutsModel(com.quadarix.bobbleapp.roomDB.model.LayoutsModel).\n"
                  + " Expected:\n" + _infoLayoutsModel + "\n"
                  + " Found:\n" + _existingLayoutsModel);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsContentSearchedModel = new HashMap<String, e.u.q.d_2.a>(4);
        // The ContentSearchedModel CREATE has no NOT NULL on id, so this is false, 1 rather than
        // true, 1.
        _columnsContentSearchedModel.put("id", new e.u.q.d_2.a("id", "INTEGER", false, 1, null, 1));
        _columnsContentSearchedModel.put("gifText", new e.u.q.d_2.a("gifText", "TEXT", false, 0, null, 1));
        _columnsContentSearchedModel.put("comeFrom", new e.u.q.d_2.a("comeFrom", "TEXT", false, 0, null, 1));
        _columnsContentSearchedModel.put("timeStamp", new e.u.q.d_2.a("timeStamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysContentSearchedModel = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesContentSearchedModel = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoContentSearchedModel = new e.u.q.d_2("ContentSearchedModel", _columnsContentSearchedModel, _foreignKeysContentSearchedModel, _indicesContentSearchedModel);
        final e.u.q.d_2 _existingContentSearchedModel = e.u.q.d_2.a(_db, "ContentSearchedModel");
        if (!_infoContentSearchedModel.equals(_existingContentSearchedModel)) {
          return new j_2.b(false, "ContentSearchedModel(com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.ContentSearchedModel).\n"
                  + " Expected:\n" + _infoContentSearchedModel + "\n"
                  + " Found:\n" + _existingContentSearchedModel);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsStickerPackDownloadModel = new HashMap<String, e.u.q.d_2.a>(10);
        // ids is the key but nullable, giving false, 1 to match `ids INTEGER` with PRIMARY
        // KEY(`ids`).
        _columnsStickerPackDownloadModel.put("ids", new e.u.q.d_2.a("ids", "INTEGER", false, 1, null, 1));
        _columnsStickerPackDownloadModel.put("iconUri", new e.u.q.d_2.a("iconUri", "TEXT", false, 0, null, 1));
        _columnsStickerPackDownloadModel.put("name", new e.u.q.d_2.a("name", "TEXT", false, 0, null, 1));
        _columnsStickerPackDownloadModel.put("description", new e.u.q.d_2.a("description", "TEXT", false, 0, null, 1));
        _columnsStickerPackDownloadModel.put("bannerUrl", new e.u.q.d_2.a("bannerUrl", "TEXT", false, 0, null, 1));
        _columnsStickerPackDownloadModel.put("isAutoDownloaded", new e.u.q.d_2.a("isAutoDownloaded", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("isVisited", new e.u.q.d_2.a("isVisited", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("timestamp", new e.u.q.d_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("isHeadSupported", new e.u.q.d_2.a("isHeadSupported", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("lastVisited", new e.u.q.d_2.a("lastVisited", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysStickerPackDownloadModel = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesStickerPackDownloadModel = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoStickerPackDownloadModel = new e.u.q.d_2("StickerPackDownloadModel", _columnsStickerPackDownloadModel, _foreignKeysStickerPackDownloadModel, _indicesStickerPackDownloadModel);
        final e.u.q.d_2 _existingStickerPackDownloadModel = e.u.q.d_2.a(_db, "StickerPackDownloadModel");
        if (!_infoStickerPackDownloadModel.equals(_existingStickerPackDownloadModel)) {
          return new j_2.b(false, "StickerPackDownloadModel(com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel).\n"
                  + " Expected:\n" + _infoStickerPackDownloadModel + "\n"
                  + " Found:\n" + _existingStickerPackDownloadModel);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsRecentStickersModel = new HashMap<String, e.u.q.d_2.a>(6);
        _columnsRecentStickersModel.put("id", new e.u.q.d_2.a("id", "INTEGER", false, 1, null, 1));
        _columnsRecentStickersModel.put("stickerUrl", new e.u.q.d_2.a("stickerUrl", "TEXT", false, 0, null, 1));
        _columnsRecentStickersModel.put("stickerPackId", new e.u.q.d_2.a("stickerPackId", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel.put("height", new e.u.q.d_2.a("height", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel.put("width", new e.u.q.d_2.a("width", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel.put("timestamp", new e.u.q.d_2.a("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysRecentStickersModel = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesRecentStickersModel = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoRecentStickersModel = new e.u.q.d_2("RecentStickersModel", _columnsRecentStickersModel, _foreignKeysRecentStickersModel, _indicesRecentStickersModel);
        final e.u.q.d_2 _existingRecentStickersModel = e.u.q.d_2.a(_db, "RecentStickersModel");
        if (!_infoRecentStickersModel.equals(_existingRecentStickersModel)) {
          return new j_2.b(false, "RecentStickersModel(com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel).\n"
                  + " Expected:\n" + _infoRecentStickersModel + "\n"
                  + " Found:\n" + _existingRecentStickersModel);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsRecentStickersModel1 = new HashMap<String, e.u.q.d_2.a>(7);
        // stickerId holds the key (fourth argument 1), while the id column below is ordinary
        // (fourth argument 0).
        _columnsRecentStickersModel1.put("stickerId", new e.u.q.d_2.a("stickerId", "TEXT", true, 1, null, 1));
        _columnsRecentStickersModel1.put("id", new e.u.q.d_2.a("id", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel1.put("stickerUrl", new e.u.q.d_2.a("stickerUrl", "TEXT", false, 0, null, 1));
        _columnsRecentStickersModel1.put("stickerPackId", new e.u.q.d_2.a("stickerPackId", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel1.put("height", new e.u.q.d_2.a("height", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel1.put("width", new e.u.q.d_2.a("width", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel1.put("timestamp", new e.u.q.d_2.a("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysRecentStickersModel1 = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesRecentStickersModel1 = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoRecentStickersModel1 = new e.u.q.d_2("RecentStickersModel1", _columnsRecentStickersModel1, _foreignKeysRecentStickersModel1, _indicesRecentStickersModel1);
        final e.u.q.d_2 _existingRecentStickersModel1 = e.u.q.d_2.a(_db, "RecentStickersModel1");
        if (!_infoRecentStickersModel1.equals(_existingRecentStickersModel1)) {
          return new j_2.b(false, "RecentStickersModel1(com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel1).\n"
                  + " Expected:\n" + _infoRecentStickersModel1 + "\n"
                  + " Found:\n" + _existingRecentStickersModel1);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsGifPackDownloadModel = new HashMap<String, e.u.q.d_2.a>(9);
        _columnsGifPackDownloadModel.put("ids", new e.u.q.d_2.a("ids", "INTEGER", false, 1, null, 1));
        _columnsGifPackDownloadModel.put("iconUri", new e.u.q.d_2.a("iconUri", "TEXT", false, 0, null, 1));
        _columnsGifPackDownloadModel.put("name", new e.u.q.d_2.a("name", "TEXT", false, 0, null, 1));
        _columnsGifPackDownloadModel.put("description", new e.u.q.d_2.a("description", "TEXT", false, 0, null, 1));
        _columnsGifPackDownloadModel.put("bannerUrl", new e.u.q.d_2.a("bannerUrl", "TEXT", false, 0, null, 1));
        _columnsGifPackDownloadModel.put("timestamp", new e.u.q.d_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsGifPackDownloadModel.put("isAutoDownloaded", new e.u.q.d_2.a("isAutoDownloaded", "INTEGER", true, 0, null, 1));
        _columnsGifPackDownloadModel.put("isVisited", new e.u.q.d_2.a("isVisited", "INTEGER", true, 0, null, 1));
        _columnsGifPackDownloadModel.put("lastVisited", new e.u.q.d_2.a("lastVisited", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysGifPackDownloadModel = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesGifPackDownloadModel = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoGifPackDownloadModel = new e.u.q.d_2("GifPackDownloadModel", _columnsGifPackDownloadModel, _foreignKeysGifPackDownloadModel, _indicesGifPackDownloadModel);
        final e.u.q.d_2 _existingGifPackDownloadModel = e.u.q.d_2.a(_db, "GifPackDownloadModel");
        if (!_infoGifPackDownloadModel.equals(_existingGifPackDownloadModel)) {
          return new j_2.b(false, "GifPackDownloadModel(com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel).\n"
                  + " Expected:\n" + _infoGifPackDownloadModel + "\n"
                  + " Found:\n" + _existingGifPackDownloadModel);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsRecentGifsModel = new HashMap<String, e.u.q.d_2.a>(6);
        _columnsRecentGifsModel.put("id", new e.u.q.d_2.a("id", "INTEGER", false, 1, null, 1));
        _columnsRecentGifsModel.put("gifUrl", new e.u.q.d_2.a("gifUrl", "TEXT", false, 0, null, 1));
        _columnsRecentGifsModel.put("gifPackId", new e.u.q.d_2.a("gifPackId", "INTEGER", false, 0, null, 1));
        _columnsRecentGifsModel.put("height", new e.u.q.d_2.a("height", "INTEGER", false, 0, null, 1));
        _columnsRecentGifsModel.put("width", new e.u.q.d_2.a("width", "INTEGER", false, 0, null, 1));
        _columnsRecentGifsModel.put("timestamp", new e.u.q.d_2.a("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysRecentGifsModel = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesRecentGifsModel = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoRecentGifsModel = new e.u.q.d_2("RecentGifsModel", _columnsRecentGifsModel, _foreignKeysRecentGifsModel, _indicesRecentGifsModel);
        final e.u.q.d_2 _existingRecentGifsModel = e.u.q.d_2.a(_db, "RecentGifsModel");
        if (!_infoRecentGifsModel.equals(_existingRecentGifsModel)) {
          return new j_2.b(false, "RecentGifsModel(com.quadarix.bobbleapp.staticcontent.gifs.model.RecentGifsModel).\n"
                  + " Expected:\n" + _infoRecentGifsModel + "\n"
                  + " Found:\n" + _existingRecentGifsModel);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsRecentMovieGifsModel = new HashMap<String, e.u.q.d_2.a>(8);
        // A TEXT key declared NOT NULL gives true, 1.
        _columnsRecentMovieGifsModel.put("id", new e.u.q.d_2.a("id", "TEXT", true, 1, null, 1));
        _columnsRecentMovieGifsModel.put("gifUrl", new e.u.q.d_2.a("gifUrl", "TEXT", false, 0, null, 1));
        _columnsRecentMovieGifsModel.put("gifPackId", new e.u.q.d_2.a("gifPackId", "INTEGER", false, 0, null, 1));
        _columnsRecentMovieGifsModel.put("height", new e.u.q.d_2.a("height", "INTEGER", false, 0, null, 1));
        _columnsRecentMovieGifsModel.put("width", new e.u.q.d_2.a("width", "INTEGER", false, 0, null, 1));
        _columnsRecentMovieGifsModel.put("impressionURL", new e.u.q.d_2.a("impressionURL", "TEXT", false, 0, null, 1));
        _columnsRecentMovieGifsModel.put("shareURL", new e.u.q.d_2.a("shareURL", "TEXT", false, 0, null, 1));
        _columnsRecentMovieGifsModel.put("timestamp", new e.u.q.d_2.a("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysRecentMovieGifsModel = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesRecentMovieGifsModel = new HashSet<e.u.q.d_2.d_3>(0);
        final e.u.q.d_2 _infoRecentMovieGifsModel = new e.u.q.d_2("RecentMovieGifsModel", _columnsRecentMovieGifsModel, _foreignKeysRecentMovieGifsModel, _indicesRecentMovieGifsModel);
        final e.u.q.d_2 _existingRecentMovieGifsModel = e.u.q.d_2.a(_db, "RecentMovieGifsModel");
        if (!_infoRecentMovieGifsModel.equals(_existingRecentMovieGifsModel)) {
          return new j_2.b(false, "RecentMovieGifsModel(com.quadarix.bobbleapp.staticcontent.gifs.model.RecentMovieGifsModel).\n"
                  + " Expected:\n" + _infoRecentMovieGifsModel + "\n"
                  + " Found:\n" + _existingRecentMovieGifsModel);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsPopTextFont = new HashMap<String, e.u.q.d_2.a>(7);
        _columnsPopTextFont.put("id", new e.u.q.d_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsPopTextFont.put("url", new e.u.q.d_2.a("url", "TEXT", true, 0, null, 1));
        _columnsPopTextFont.put("name", new e.u.q.d_2.a("name", "TEXT", true, 0, null, 1));
        _columnsPopTextFont.put("localPath", new e.u.q.d_2.a("localPath", "TEXT", true, 0, null, 1));
        _columnsPopTextFont.put("backgroundImagePath", new e.u.q.d_2.a("backgroundImagePath", "TEXT", false, 0, null, 1));
        _columnsPopTextFont.put("backgroundImageUrl", new e.u.q.d_2.a("backgroundImageUrl", "TEXT", false, 0, null, 1));
        _columnsPopTextFont.put("supportedLanguages", new e.u.q.d_2.a("supportedLanguages", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysPopTextFont = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesPopTextFont = new HashSet<e.u.q.d_2.d_3>(1);
        // The index is expected by name, unique flag and column list. It must match the CREATE
        // UNIQUE INDEX in createAllTables exactly, including the name index_PopTextFont_url.
        _indicesPopTextFont.add(new e.u.q.d_2.d_3("index_PopTextFont_url", true, Arrays.asList("url")));
        final e.u.q.d_2 _infoPopTextFont = new e.u.q.d_2("PopTextFont", _columnsPopTextFont, _foreignKeysPopTextFont, _indicesPopTextFont);
        final e.u.q.d_2 _existingPopTextFont = e.u.q.d_2.a(_db, "PopTextFont");
        if (!_infoPopTextFont.equals(_existingPopTextFont)) {
          // The PopTextFont table maps to an entity class with a different name, and the message
          // shows both.
          return new j_2.b(false, "PopTextFont(com.quadarix.bobbleapp.poptext.storage.FontEntity).\n"
                  + " Expected:\n" + _infoPopTextFont + "\n"
                  + " Found:\n" + _existingPopTextFont);
        }
        final HashMap<String, e.u.q.d_2.a> _columnsContentPrompt = new HashMap<String, e.u.q.d_2.a>(22);
        _columnsContentPrompt.put("id", new e.u.q.d_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsContentPrompt.put("type", new e.u.q.d_2.a("type", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("brandCampaignId", new e.u.q.d_2.a("brandCampaignId", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("maxCount", new e.u.q.d_2.a("maxCount", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("minKBSessionCount", new e.u.q.d_2.a("minKBSessionCount", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("repeatKBSessionCount", new e.u.q.d_2.a("repeatKBSessionCount", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("textMaxLines", new e.u.q.d_2.a("textMaxLines", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("logoURL", new e.u.q.d_2.a("logoURL", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("backgroundColor", new e.u.q.d_2.a("backgroundColor", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("textColor", new e.u.q.d_2.a("textColor", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("text", new e.u.q.d_2.a("text", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("ctaTextColor", new e.u.q.d_2.a("ctaTextColor", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("ctaBackgroundColor", new e.u.q.d_2.a("ctaBackgroundColor", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("ctaText", new e.u.q.d_2.a("ctaText", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("contentUpdatedAt", new e.u.q.d_2.a("contentUpdatedAt", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("gifPackId", new e.u.q.d_2.a("gifPackId", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("stickerPackId", new e.u.q.d_2.a("stickerPackId", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("impressionTrackers", new e.u.q.d_2.a("impressionTrackers", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("countShown", new e.u.q.d_2.a("countShown", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("lastShownKeyboardCount", new e.u.q.d_2.a("lastShownKeyboardCount", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("isClicked", new e.u.q.d_2.a("isClicked", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("priority", new e.u.q.d_2.a("priority", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysContentPrompt = new HashSet(0);
        final HashSet<e.u.q.d_2.d_3> _indicesContentPrompt = new HashSet<e.u.q.d_2.d_3>(0);
        // The table is named content_prompts, not ContentPrompt as the local variables are, and
        // the value built from _db is keyed by that table name.
        final e.u.q.d_2 _infoContentPrompt = new e.u.q.d_2("content_prompts", _columnsContentPrompt, _foreignKeysContentPrompt, _indicesContentPrompt);
        final e.u.q.d_2 _existingContentPrompt = e.u.q.d_2.a(_db, "content_prompts");
        if (!_infoContentPrompt.equals(_existingContentPrompt)) {
          return new j_2.b(false, "content_prompts(com.quadarix.bobbleapp.model.ContentPrompt).\n"
                  + " Expected:\n" + _infoContentPrompt + "\n"
                  + " Found:\n" + _existingContentPrompt);
        }
        // This is reached only when all 16 tables compared equal.
        return new j_2.b(true, null);
      }

      @Override
      public void onPostMigrate(e.w.a.b _db) {
        // Nothing to do after a migration.
      }
    }, "bb142a41fee706a95d2892494702bd63", "aa0079661e56bba5ee86fa3c08c4df03");
    final Context _context = config.b;
    final String _name = config.c;
    // Only the context is required; _name is passed on without a check.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final e.w.a.c.b _sqliteConfig = new e.w.a.c.b(_context, _name, _openCallback, false);
    final e.w.a.c _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public e.u.g_2 createInvalidationTracker() {
    // This schema creates no views or virtual tables, so both maps start empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // This must list the same 16 tables as createAllTables, with content_prompts spelled in lower
    // case as there.
    return new e.u.g_2(this, _shadowTablesMap, _viewTables, "ClipboardModel","PhraseModel","ShortcutToWord","WaterMark","Campaign","BuggyLocalModel","LayoutsModel","ContentSearchedModel","StickerPackDownloadModel","RecentStickersModel","RecentStickersModel1","GifPackDownloadModel","RecentGifsModel","RecentMovieGifsModel","PopTextFont","content_prompts");
  }

  @Override
  public void clearAllTables() {
    // This check runs before the helper or the transaction are touched, so a rejected call changes
    // nothing.
    super.assertNotMainThread();
    final e.w.a.g.a _db = (e.w.a.g.a) super.getOpenHelper().M();
    try {
      // The deletes share one transaction. If any DELETE throws, setTransactionSuccessful is
      // skipped, and endTransaction in finally ends the transaction without marking it successful.
      super.beginTransaction();
      _db.b.execSQL("DELETE FROM `ClipboardModel`");
      _db.b.execSQL("DELETE FROM `PhraseModel`");
      _db.b.execSQL("DELETE FROM `ShortcutToWord`");
      _db.b.execSQL("DELETE FROM `WaterMark`");
      _db.b.execSQL("DELETE FROM `Campaign`");
      _db.b.execSQL("DELETE FROM `BuggyLocalModel`");
      _db.b.execSQL("DELETE FROM `LayoutsModel`");
      _db.b.execSQL("DELETE FROM `ContentSearchedModel`");
      _db.b.execSQL("DELETE FROM `StickerPackDownloadModel`");
      _db.b.execSQL("DELETE FROM `RecentStickersModel`");
      _db.b.execSQL("DELETE FROM `RecentStickersModel1`");
      _db.b.execSQL("DELETE FROM `GifPackDownloadModel`");
      _db.b.execSQL("DELETE FROM `RecentGifsModel`");
      _db.b.execSQL("DELETE FROM `RecentMovieGifsModel`");
      _db.b.execSQL("DELETE FROM `PopTextFont`");
      _db.b.execSQL("DELETE FROM `content_prompts`");
      super.setTransactionSuccessful();
    } finally {
      // This runs whether or not the deletes succeeded. The checkpoint and VACUUM still follow an
      // exception before it propagates.
      super.endTransaction();
      _db.e(new e.w.a.a("PRAGMA wal_checkpoint(FULL)")).close();
      // SQLite rejects VACUUM inside an open transaction. It runs here after endTransaction, and
      // only when _db.d() is false.
      if (!_db.d()) {
        // VACUUM rebuilds the file so that space freed by the deletes is given back.
        _db.b.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SearchHistoryDao getSearchHistoryDao() {
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized(this) {
        if(_searchHistoryDao == null) {
          _searchHistoryDao = new SearchHistoryDaoImpl(this);
        }
        return _searchHistoryDao;
      }
    }
  }

  @Override
  public GifPackDownloadDao getGifDao() {
    if (_gifPackDownloadDao != null) {
      return _gifPackDownloadDao;
    } else {
      synchronized(this) {
        if(_gifPackDownloadDao == null) {
          _gifPackDownloadDao = new GifPackDownloadDaoImpl(this);
        }
        return _gifPackDownloadDao;
      }
    }
  }

  @Override
  public ClipboardDao getClipboardDao() {
    if (_clipboardDao != null) {
      return _clipboardDao;
    } else {
      synchronized(this) {
        if(_clipboardDao == null) {
          _clipboardDao = new ClipboardDao_Impl(this);
        }
        return _clipboardDao;
      }
    }
  }

  @Override
  public ShortcutToWordDao getShortcutToWordDao() {
    if (_shortcutToWordDao != null) {
      return _shortcutToWordDao;
    } else {
      synchronized(this) {
        if(_shortcutToWordDao == null) {
          _shortcutToWordDao = new ShortcutToWordDaoImpl(this);
        }
        return _shortcutToWordDao;
      }
    }
  }

  @Override
  public BuggyLocalDao getBuggyLocalDao() {
    if (_buggyLocalDao != null) {
      return _buggyLocalDao;
    } else {
      synchronized(this) {
        if(_buggyLocalDao == null) {
          _buggyLocalDao = new BuggyLocalModelDaoImpl(this);
        }
        return _buggyLocalDao;
      }
    }
  }

  @Override
  public ContentPromptDao getContentPromptDao() {
    if (_contentPromptDao != null) {
      return _contentPromptDao;
    } else {
      synchronized(this) {
        if(_contentPromptDao == null) {
          _contentPromptDao = new ContentPromptDaoImpl(this);
        }
        return _contentPromptDao;
      }
    }
  }

  @Override
  public WaterMarkDao getWaterMarkDao() {
    if (_waterMarkDao != null) {
      return _waterMarkDao;
    } else {
      synchronized(this) {
        if(_waterMarkDao == null) {
          _waterMarkDao = new WaterMarkDaoImpl(this);
        }
        return _waterMarkDao;
      }
    }
  }

  @Override
  public LayoutsDao getLayoutsDao() {
    if (_layoutsDao != null) {
      return _layoutsDao;
    } else {
      synchronized(this) {
        if(_layoutsDao == null) {
          _layoutsDao = new LayoutsDaoImpl(this);
        }
        return _layoutsDao;
      }
    }
  }

  @Override
  public RecentGifsDao getRecentGifsDao() {
    if (_recentGifsDao != null) {
      return _recentGifsDao;
    } else {
      synchronized(this) {
        if(_recentGifsDao == null) {
          _recentGifsDao = new RecentGifsDaoImpl(this);
        }
        return _recentGifsDao;
      }
    }
  }

  @Override
  public RecentMovieGifsDao getRecentMovieGifsDao() {
    if (_recentMovieGifsDao != null) {
      return _recentMovieGifsDao;
    } else {
      synchronized(this) {
        if(_recentMovieGifsDao == null) {
          _recentMovieGifsDao = new RecentMovieGifsDaoImpl(this);
        }
        return _recentMovieGifsDao;
      }
    }
  }

  @Override
  public PopTextFontDao getPopTextFontDao() {
    if (_popTextFontDao != null) {
      return _popTextFontDao;
    } else {
      synchronized(this) {
        if(_popTextFontDao == null) {
          _popTextFontDao = new PopTextFontDaoImpl(this);
        }
        return _popTextFontDao;
      }
    }
  }

  @Override
  public CampaignDao getCampaignDao() {
    if (_campaignDao != null) {
      return _campaignDao;
    } else {
      synchronized(this) {
        if(_campaignDao == null) {
          _campaignDao = new CampaignDaoImpl(this);
        }
        return _campaignDao;
      }
    }
  }

  @Override
  public StickerPackDownloadDao getStickerPackDownloadDao() {
    if (_stickerPackDownloadDao != null) {
      return _stickerPackDownloadDao;
    } else {
      synchronized(this) {
        if(_stickerPackDownloadDao == null) {
          _stickerPackDownloadDao = new StickerPackDownloadDaoImpl(this);
        }
        return _stickerPackDownloadDao;
      }
    }
  }

  @Override
  public PhraseDao getPhraseDao() {
    if (_phraseDao != null) {
      return _phraseDao;
    } else {
      synchronized(this) {
        if(_phraseDao == null) {
          _phraseDao = new PhraseDaoImpl(this);
        }
        return _phraseDao;
      }
    }
  }

  @Override
  public RecentStickersDao getRecentStickersDao() {
    if (_recentStickersDao != null) {
      return _recentStickersDao;
    } else {
      synchronized(this) {
        if(_recentStickersDao == null) {
          _recentStickersDao = new RecentStickersDaoImpl(this);
        }
        return _recentStickersDao;
      }
    }
  }
}
