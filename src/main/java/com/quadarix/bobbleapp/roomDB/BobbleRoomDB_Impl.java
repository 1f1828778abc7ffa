/*
 * Backs the Room database BobbleRoomDB with SQLite. createOpenHelper supplies a RoomOpenHelper
 * delegate that creates, drops, validates and opens a version 11 schema of sixteen entity tables
 * plus room_master_table, and it builds the platform open helper from the DatabaseConfiguration.
 * createInvalidationTracker names the same sixteen tables so change observers can watch them.
 * clearAllTables empties them in one transaction, then checkpoints and vacuums the file. The DAO
 * getters each lazily build one implementation bound to this database, using volatile fields and a
 * lock on this; because the table list is repeated in createAllTables, dropAllTables,
 * onValidateSchema, the tracker and clearAllTables, a schema change must update all five together.
 */
package com.quadarix.bobbleapp.roomDB;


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


import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The raw HashSet built for each table's expected foreign keys in onValidateSchema is passed where
 * a typed Set is expected, and that unchecked conversion is what this annotation silences.
 */
@SuppressWarnings("unchecked")
public final class BobbleRoomDB_Impl extends BobbleRoomDB {
  /**
   * Each DAO field starts null and its getter fills it at most once. Because the field is
   * volatile, a thread that reads it without taking the lock still sees the fully built instance.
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

  /**
   * PopTextFontDao and CampaignDao come from other packages, but they are cached by the same rule
   * as the roomDB DAOs.
   */
  private volatile PopTextFontDao _popTextFontDao;

  private volatile CampaignDao _campaignDao;

  /**
   * The returned helper does not touch the file until a database is first requested from it; at
   * that point the delegate below runs its create, upgrade or open steps.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 11 is the schema version given to SQLite. The first trailing string is the identity hash and
    // must equal the value createAllTables writes into room_master_table; otherwise a freshly
    // created file fails RoomOpenHelper's identity check when it is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
      // Runs for a new file and again after dropAllTables during a destructive rebuild. IF NOT
      // EXISTS leaves any table that is already present untouched, so a column change made here
      // never reaches an existing install without a migration.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns, types and NOT NULL flags must match the ClipboardModel TableInfo in
        // onValidateSchema exactly. AUTOINCREMENT stops SQLite from reusing the id of a deleted
        // row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ClipboardModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `temp` INTEGER NOT NULL, `clipboard` TEXT NOT NULL, `isMarked` INTEGER NOT NULL)");
        // timestamp is the only nullable column in PhraseModel, and its validation entry says
        // notNull false to match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhraseModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `temp` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `timestamp` INTEGER, `phrase` TEXT NOT NULL)");
        // The text shortcut is the key, so each shortcut has at most one row, while word may be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShortcutToWord` (`shortcut` TEXT NOT NULL, `word` TEXT, `isChecked` INTEGER NOT NULL, PRIMARY KEY(`shortcut`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WaterMark` (`imageUrl` TEXT NOT NULL, `localPath` TEXT NOT NULL, PRIMARY KEY(`imageUrl`))");
        // distributionWeight is the only REAL column in the schema. Apart from the campaignId key,
        // every Campaign column is nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Campaign` (`campaignId` INTEGER NOT NULL, `intentType` TEXT, `campaignName` TEXT, `iconURL` TEXT, `text` TEXT, `confidence` TEXT, `displayWhitelistPackages` TEXT, `displayBlacklistPackages` TEXT, `keywords` TEXT, `distributionWeight` REAL, `coolingInterval` INTEGER, `displayInterval` INTEGER, `actions` TEXT, `behaviour` TEXT, `intentBgColor` TEXT, `intentTextcolor` TEXT, `texts` TEXT, PRIMARY KEY(`campaignId`))");
        // timeStamp is spelled with a capital S here and in ContentSearchedModel, but written as
        // timestamp in other tables. Validation compares names character for character.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BuggyLocalModel` (`id` INTEGER NOT NULL, `gifText` TEXT, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The table has fifty-one columns, which matches the HashMap capacity in its validation
        // block. A column added here without a matching entry there, with the same type and
        // nullability, fails validation on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LayoutsModel` (`id` INTEGER NOT NULL, `languageId` INTEGER NOT NULL, `languageName` TEXT, `languageLocale` TEXT, `languageCode` TEXT, `currentVersion` INTEGER NOT NULL, `localVersion` INTEGER NOT NULL, `type` TEXT, `identifier` TEXT, `shortName` TEXT, `fullName` TEXT, `description` TEXT, `defaultSuggestions` TEXT, `dictionaryURL` TEXT, `dictionaryUri` TEXT, `dictionaryFileChecksum` TEXT, `keywordEmojiMappingURL` TEXT, `keywordEmojiMappingUri` TEXT, `latinKeywordEmojiMappingURL` TEXT, `latinKeywordEmojiMappingUri` TEXT, `transliterationRegexMappingURL` TEXT, `transliterationRegexMappingUri` TEXT, `transliterationMappingURL` TEXT, `transliterationMappingUri` TEXT, `transliterationMappingFileChecksum` TEXT, `transliterationCharacterMappingURL` TEXT, `transliterationCharacterMappingUri` TEXT, `transliterationCharacterMappingFileChecksum` TEXT, `mergedDictionaryUri` TEXT, `mergedDictionaryFileChecksum` TEXT, `isDownloaded` INTEGER NOT NULL, `isPopular` INTEGER NOT NULL, `currentPosition` INTEGER NOT NULL, `previewImageUrl` TEXT, `darkModePreviewImageURL` TEXT, `autoSelect` INTEGER NOT NULL, `autoDownload` INTEGER NOT NULL, `shortcuts` TEXT, `localTimestamp` INTEGER NOT NULL, `isSuggested` INTEGER NOT NULL, `characterIdentifier` TEXT, `appnextPlaystoreCategoryDictionaryURL` TEXT, `appnextPlaystoreCategoryDictionaryURI` TEXT, `appnextPlaystoreCategoryDictionaryFileChecksum` TEXT, `appnextBrowserCategoryDictionaryURL` TEXT, `appnextBrowserCategoryDictionaryURI` TEXT, `appnextBrowserCategoryDictionaryFileChecksum` TEXT, `transliterationModelURL` TEXT, `transliterationModelURI` TEXT, `personalizedDictionaryDecayMinThreshold` INTEGER NOT NULL, `transliterationAlgoUsageOrders` TEXT, PRIMARY KEY(`id`))");
        // id has no NOT NULL, so it is validated with notNull false. Because it is an INTEGER
        // PRIMARY KEY, inserting a null id still makes SQLite assign a fresh rowid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContentSearchedModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gifText` TEXT, `comeFrom` TEXT, `timeStamp` INTEGER NOT NULL)");
        // The key column is ids, not id, and it is nullable. A row inserted with a null ids also
        // receives a generated rowid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StickerPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isHeadSupported` INTEGER NOT NULL, `lastVisited` INTEGER NOT NULL, PRIMARY KEY(`ids`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickersModel` (`id` INTEGER, `stickerUrl` TEXT, `stickerPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // RecentStickersModel1 has the columns of RecentStickersModel plus stickerId, and it is
        // keyed by that NOT NULL text column instead. Its id becomes an ordinary nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickersModel1` (`stickerId` TEXT NOT NULL, `id` INTEGER, `stickerUrl` TEXT, `stickerPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`stickerId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GifPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `timestamp` INTEGER NOT NULL, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `lastVisited` INTEGER NOT NULL, PRIMARY KEY(`ids`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentGifsModel` (`id` INTEGER, `gifUrl` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Unlike RecentGifsModel, this table is keyed by a text id that must not be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentMovieGifsModel` (`id` TEXT NOT NULL, `gifUrl` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `impressionURL` TEXT, `shareURL` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PopTextFont` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `name` TEXT NOT NULL, `localPath` TEXT NOT NULL, `backgroundImagePath` TEXT, `backgroundImageUrl` TEXT, `supportedLanguages` TEXT)");
        // The unique index on url means a second PopTextFont row with an existing url violates the
        // constraint. onValidateSchema expects this exact index name, uniqueness flag and column.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PopTextFont_url` ON `PopTextFont` (`url`)");
        // This is the only table whose name differs from its model class, ContentPrompt. The name
        // content_prompts is what every statement and the invalidation tracker use.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `content_prompts` (`id` INTEGER NOT NULL, `type` TEXT, `brandCampaignId` INTEGER NOT NULL, `maxCount` INTEGER NOT NULL, `minKBSessionCount` INTEGER NOT NULL, `repeatKBSessionCount` INTEGER NOT NULL, `textMaxLines` INTEGER NOT NULL, `logoURL` TEXT, `backgroundColor` TEXT, `textColor` TEXT, `text` TEXT, `ctaTextColor` TEXT, `ctaBackgroundColor` TEXT, `ctaText` TEXT, `contentUpdatedAt` INTEGER NOT NULL, `gifPackId` INTEGER NOT NULL, `stickerPackId` INTEGER NOT NULL, `impressionTrackers` TEXT, `countShown` INTEGER NOT NULL, `lastShownKeyboardCount` INTEGER NOT NULL, `isClicked` INTEGER NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds the schema identity hash. It is absent from the drop, clear and
        // tracker lists, so it survives both dropAllTables and clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed key keeps a single row. Running createAllTables again after
        // a drop overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bb142a41fee706a95d2892494702bd63')");
      }

      // Handles destructive migration by removing all sixteen entity tables, together with their
      // rows and the PopTextFont index. room_master_table is left in place for createAllTables to
      // overwrite.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets the drops succeed on a file where some of these tables were never
        // created.
        _db.execSQL("DROP TABLE IF EXISTS `ClipboardModel`");
        _db.execSQL("DROP TABLE IF EXISTS `PhraseModel`");
        _db.execSQL("DROP TABLE IF EXISTS `ShortcutToWord`");
        _db.execSQL("DROP TABLE IF EXISTS `WaterMark`");
        _db.execSQL("DROP TABLE IF EXISTS `Campaign`");
        _db.execSQL("DROP TABLE IF EXISTS `BuggyLocalModel`");
        _db.execSQL("DROP TABLE IF EXISTS `LayoutsModel`");
        _db.execSQL("DROP TABLE IF EXISTS `ContentSearchedModel`");
        _db.execSQL("DROP TABLE IF EXISTS `StickerPackDownloadModel`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentStickersModel`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentStickersModel1`");
        _db.execSQL("DROP TABLE IF EXISTS `GifPackDownloadModel`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentGifsModel`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentMovieGifsModel`");
        _db.execSQL("DROP TABLE IF EXISTS `PopTextFont`");
        _db.execSQL("DROP TABLE IF EXISTS `content_prompts`");
        // Callbacks hear about the destructive migration only after every table is gone. A null
        // callback list skips the loop entirely.
        if (mCallbacks != null) {
          // The size is read once before the loop starts, so the loop covers the callbacks
          // registered at that moment.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards the event to the registered callbacks; createAllTables has already made the
      // tables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is assigned first, so the invalidation tracker and the callbacks all work
      // against this handle. The tracker is initialised before any callback runs.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before the migration steps and uses DBUtil to remove any FTS sync triggers.
      // onPostMigrate adds nothing back.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table in turn with its structure read from the file and returns at the first
      // mismatch, so the error names only one table even when several differ. It reports success
      // only after all sixteen tables compare equal. Each Column is built from its name, SQL type,
      // NOT NULL flag, primary key position (1 for the key, 0 otherwise), a null default and a
      // created-from flag of 1.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 5 matches the five ClipboardModel columns. Keying the columns by name in
        // a map makes the comparison ignore declaration order.
        final HashMap<String, TableInfo.Column> _columnsClipboardModel = new HashMap<String, TableInfo.Column>(5);
        _columnsClipboardModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsClipboardModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsClipboardModel.put("temp", new TableInfo.Column("temp", "INTEGER", true, 0, null, 1));
        _columnsClipboardModel.put("clipboard", new TableInfo.Column("clipboard", "TEXT", true, 0, null, 1));
        _columnsClipboardModel.put("isMarked", new TableInfo.Column("isMarked", "INTEGER", true, 0, null, 1));
        // Empty sets declare that ClipboardModel has neither foreign keys nor indices.
        final HashSet _foreignKeysClipboardModel = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesClipboardModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClipboardModel = new TableInfo("ClipboardModel", _columnsClipboardModel, _foreignKeysClipboardModel, _indicesClipboardModel);
        // Reads the ClipboardModel table as it actually exists in the opened file.
        final TableInfo _existingClipboardModel = TableInfo.read(_db, "ClipboardModel");
        // The failure message names the table and the model class it maps to, and it prints both
        // the expected and the found structure. This is the text that surfaces when the schema
        // does not match.
        if (!_infoClipboardModel.equals(_existingClipboardModel)) {
          return new RoomOpenHelper.ValidationResult(false, "ClipboardModel(com.android.inputmethod.keyboard.clipboard.model.ClipboardModel).\n"
                  + " Expected:\n" + _infoClipboardModel + "\n"
                  + " Found:\n" + _existingClipboardModel);
        }
        final HashMap<String, TableInfo.Column> _columnsPhraseModel = new HashMap<String, TableInfo.Column>(5);
        _columnsPhraseModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPhraseModel.put("temp", new TableInfo.Column("temp", "INTEGER", true, 0, null, 1));
        _columnsPhraseModel.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, 1));
        // timestamp is the only nullable column here, mirroring its missing NOT NULL in
        // createAllTables.
        _columnsPhraseModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        _columnsPhraseModel.put("phrase", new TableInfo.Column("phrase", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysPhraseModel = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesPhraseModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhraseModel = new TableInfo("PhraseModel", _columnsPhraseModel, _foreignKeysPhraseModel, _indicesPhraseModel);
        final TableInfo _existingPhraseModel = TableInfo.read(_db, "PhraseModel");
        if (!_infoPhraseModel.equals(_existingPhraseModel)) {
          return new RoomOpenHelper.ValidationResult(false, "PhraseModel(com.android.inputmethod.keyboard.clipboard.model.PhraseModel).\n"
                  + " Expected:\n" + _infoPhraseModel + "\n"
                  + " Found:\n" + _existingPhraseModel);
        }
        final HashMap<String, TableInfo.Column> _columnsShortcutToWord = new HashMap<String, TableInfo.Column>(3);
        // The text column shortcut takes primary key position 1.
        _columnsShortcutToWord.put("shortcut", new TableInfo.Column("shortcut", "TEXT", true, 1, null, 1));
        _columnsShortcutToWord.put("word", new TableInfo.Column("word", "TEXT", false, 0, null, 1));
        _columnsShortcutToWord.put("isChecked", new TableInfo.Column("isChecked", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysShortcutToWord = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesShortcutToWord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShortcutToWord = new TableInfo("ShortcutToWord", _columnsShortcutToWord, _foreignKeysShortcutToWord, _indicesShortcutToWord);
        final TableInfo _existingShortcutToWord = TableInfo.read(_db, "ShortcutToWord");
        if (!_infoShortcutToWord.equals(_existingShortcutToWord)) {
          return new RoomOpenHelper.ValidationResult(false, "ShortcutToWord(com.quadarix.bobbleapp.database.ShortcutToWord).\n"
                  + " Expected:\n" + _infoShortcutToWord + "\n"
                  + " Found:\n" + _existingShortcutToWord);
        }
        final HashMap<String, TableInfo.Column> _columnsWaterMark = new HashMap<String, TableInfo.Column>(2);
        // Both WaterMark columns are NOT NULL, and imageUrl is the key.
        _columnsWaterMark.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 1, null, 1));
        _columnsWaterMark.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysWaterMark = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesWaterMark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWaterMark = new TableInfo("WaterMark", _columnsWaterMark, _foreignKeysWaterMark, _indicesWaterMark);
        final TableInfo _existingWaterMark = TableInfo.read(_db, "WaterMark");
        if (!_infoWaterMark.equals(_existingWaterMark)) {
          return new RoomOpenHelper.ValidationResult(false, "WaterMark(com.quadarix.bobbleapp.database.WaterMark).\n"
                  + " Expected:\n" + _infoWaterMark + "\n"
                  + " Found:\n" + _existingWaterMark);
        }
        // The capacity of 17 matches the seventeen Campaign columns.
        final HashMap<String, TableInfo.Column> _columnsCampaign = new HashMap<String, TableInfo.Column>(17);
        _columnsCampaign.put("campaignId", new TableInfo.Column("campaignId", "INTEGER", true, 1, null, 1));
        _columnsCampaign.put("intentType", new TableInfo.Column("intentType", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("campaignName", new TableInfo.Column("campaignName", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("iconURL", new TableInfo.Column("iconURL", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("confidence", new TableInfo.Column("confidence", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("displayWhitelistPackages", new TableInfo.Column("displayWhitelistPackages", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("displayBlacklistPackages", new TableInfo.Column("displayBlacklistPackages", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("keywords", new TableInfo.Column("keywords", "TEXT", false, 0, null, 1));
        // REAL has to match the declared type exactly; changing it to INTEGER in only one of the
        // two places fails validation.
        _columnsCampaign.put("distributionWeight", new TableInfo.Column("distributionWeight", "REAL", false, 0, null, 1));
        _columnsCampaign.put("coolingInterval", new TableInfo.Column("coolingInterval", "INTEGER", false, 0, null, 1));
        _columnsCampaign.put("displayInterval", new TableInfo.Column("displayInterval", "INTEGER", false, 0, null, 1));
        _columnsCampaign.put("actions", new TableInfo.Column("actions", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("behaviour", new TableInfo.Column("behaviour", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("intentBgColor", new TableInfo.Column("intentBgColor", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("intentTextcolor", new TableInfo.Column("intentTextcolor", "TEXT", false, 0, null, 1));
        _columnsCampaign.put("texts", new TableInfo.Column("texts", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCampaign = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCampaign = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCampaign = new TableInfo("Campaign", _columnsCampaign, _foreignKeysCampaign, _indicesCampaign);
        final TableInfo _existingCampaign = TableInfo.read(_db, "Campaign");
        if (!_infoCampaign.equals(_existingCampaign)) {
          return new RoomOpenHelper.ValidationResult(false, "Campaign(com.quadarix.bobbleapp.database.Campaign).\n"
                  + " Expected:\n" + _infoCampaign + "\n"
                  + " Found:\n" + _existingCampaign);
        }
        final HashMap<String, TableInfo.Column> _columnsBuggyLocalModel = new HashMap<String, TableInfo.Column>(3);
        // BuggyLocalModel has an INTEGER NOT NULL key and no AUTOINCREMENT, unlike the
        // auto-incrementing tables.
        _columnsBuggyLocalModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBuggyLocalModel.put("gifText", new TableInfo.Column("gifText", "TEXT", false, 0, null, 1));
        _columnsBuggyLocalModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysBuggyLocalModel = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesBuggyLocalModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBuggyLocalModel = new TableInfo("BuggyLocalModel", _columnsBuggyLocalModel, _foreignKeysBuggyLocalModel, _indicesBuggyLocalModel);
        final TableInfo _existingBuggyLocalModel = TableInfo.read(_db, "BuggyLocalModel");
        if (!_infoBuggyLocalModel.equals(_existingBuggyLocalModel)) {
          return new RoomOpenHelper.ValidationResult(false, "BuggyLocalModel(com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.BuggyLocalModel).\n"
                  + " Expected:\n" + _infoBuggyLocalModel + "\n"
                  + " Found:\n" + _existingBuggyLocalModel);
        }
        // The capacity of 51 matches the LayoutsModel column count; this is the widest table in
        // the schema.
        final HashMap<String, TableInfo.Column> _columnsLayoutsModel = new HashMap<String, TableInfo.Column>(51);
        _columnsLayoutsModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLayoutsModel.put("languageId", new TableInfo.Column("languageId", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("languageName", new TableInfo.Column("languageName", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("languageLocale", new TableInfo.Column("languageLocale", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("languageCode", new TableInfo.Column("languageCode", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("currentVersion", new TableInfo.Column("currentVersion", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("localVersion", new TableInfo.Column("localVersion", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("identifier", new TableInfo.Column("identifier", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("defaultSuggestions", new TableInfo.Column("defaultSuggestions", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("dictionaryURL", new TableInfo.Column("dictionaryURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("dictionaryUri", new TableInfo.Column("dictionaryUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("dictionaryFileChecksum", new TableInfo.Column("dictionaryFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("keywordEmojiMappingURL", new TableInfo.Column("keywordEmojiMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("keywordEmojiMappingUri", new TableInfo.Column("keywordEmojiMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("latinKeywordEmojiMappingURL", new TableInfo.Column("latinKeywordEmojiMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("latinKeywordEmojiMappingUri", new TableInfo.Column("latinKeywordEmojiMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationRegexMappingURL", new TableInfo.Column("transliterationRegexMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationRegexMappingUri", new TableInfo.Column("transliterationRegexMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationMappingURL", new TableInfo.Column("transliterationMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationMappingUri", new TableInfo.Column("transliterationMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationMappingFileChecksum", new TableInfo.Column("transliterationMappingFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationCharacterMappingURL", new TableInfo.Column("transliterationCharacterMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationCharacterMappingUri", new TableInfo.Column("transliterationCharacterMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationCharacterMappingFileChecksum", new TableInfo.Column("transliterationCharacterMappingFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("mergedDictionaryUri", new TableInfo.Column("mergedDictionaryUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("mergedDictionaryFileChecksum", new TableInfo.Column("mergedDictionaryFileChecksum", "TEXT", false, 0, null, 1));
        // Flag-like columns such as isDownloaded, isPopular and autoSelect are INTEGER NOT NULL,
        // so no LayoutsModel row can hold a null in them.
        _columnsLayoutsModel.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("isPopular", new TableInfo.Column("isPopular", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("currentPosition", new TableInfo.Column("currentPosition", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("previewImageUrl", new TableInfo.Column("previewImageUrl", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("darkModePreviewImageURL", new TableInfo.Column("darkModePreviewImageURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("autoSelect", new TableInfo.Column("autoSelect", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("autoDownload", new TableInfo.Column("autoDownload", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("shortcuts", new TableInfo.Column("shortcuts", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("localTimestamp", new TableInfo.Column("localTimestamp", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("isSuggested", new TableInfo.Column("isSuggested", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("characterIdentifier", new TableInfo.Column("characterIdentifier", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURL", new TableInfo.Column("appnextPlaystoreCategoryDictionaryURL", "TEXT", false, 0, null, 1));
        // The appnext and transliterationModel columns end in an upper-case URI, while
        // dictionaryUri and the mapping columns use Uri. Because names are compared exactly, the
        // spelling must stay as written in createAllTables.
        _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURI", new TableInfo.Column("appnextPlaystoreCategoryDictionaryURI", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryFileChecksum", new TableInfo.Column("appnextPlaystoreCategoryDictionaryFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURL", new TableInfo.Column("appnextBrowserCategoryDictionaryURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURI", new TableInfo.Column("appnextBrowserCategoryDictionaryURI", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryFileChecksum", new TableInfo.Column("appnextBrowserCategoryDictionaryFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationModelURL", new TableInfo.Column("transliterationModelURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationModelURI", new TableInfo.Column("transliterationModelURI", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("personalizedDictionaryDecayMinThreshold", new TableInfo.Column("personalizedDictionaryDecayMinThreshold", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("transliterationAlgoUsageOrders", new TableInfo.Column("transliterationAlgoUsageOrders", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysLayoutsModel = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesLayoutsModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLayoutsModel = new TableInfo("LayoutsModel", _columnsLayoutsModel, _foreignKeysLayoutsModel, _indicesLayoutsModel);
        final TableInfo _existingLayoutsModel = TableInfo.read(_db, "LayoutsModel");
        if (!_infoLayoutsModel.equals(_existingLayoutsModel)) {
          return new RoomOpenHelper.ValidationResult(false, "LayoutsModel(com.quadarix.bobbleapp.roomDB.model.LayoutsModel).\n"
                  + " Expected:\n" + _infoLayoutsModel + "\n"
                  + " Found:\n" + _existingLayoutsModel);
        }
        final HashMap<String, TableInfo.Column> _columnsContentSearchedModel = new HashMap<String, TableInfo.Column>(4);
        // notNull false mirrors an id declared without NOT NULL, yet its primary key position is
        // still 1.
        _columnsContentSearchedModel.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsContentSearchedModel.put("gifText", new TableInfo.Column("gifText", "TEXT", false, 0, null, 1));
        _columnsContentSearchedModel.put("comeFrom", new TableInfo.Column("comeFrom", "TEXT", false, 0, null, 1));
        _columnsContentSearchedModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysContentSearchedModel = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesContentSearchedModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContentSearchedModel = new TableInfo("ContentSearchedModel", _columnsContentSearchedModel, _foreignKeysContentSearchedModel, _indicesContentSearchedModel);
        final TableInfo _existingContentSearchedModel = TableInfo.read(_db, "ContentSearchedModel");
        if (!_infoContentSearchedModel.equals(_existingContentSearchedModel)) {
          return new RoomOpenHelper.ValidationResult(false, "ContentSearchedModel(com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.ContentSearchedModel).\n"
                  + " Expected:\n" + _infoContentSearchedModel + "\n"
                  + " Found:\n" + _existingContentSearchedModel);
        }
        final HashMap<String, TableInfo.Column> _columnsStickerPackDownloadModel = new HashMap<String, TableInfo.Column>(10);
        // ids is the nullable key column of StickerPackDownloadModel.
        _columnsStickerPackDownloadModel.put("ids", new TableInfo.Column("ids", "INTEGER", false, 1, null, 1));
        _columnsStickerPackDownloadModel.put("iconUri", new TableInfo.Column("iconUri", "TEXT", false, 0, null, 1));
        _columnsStickerPackDownloadModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsStickerPackDownloadModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsStickerPackDownloadModel.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, 1));
        _columnsStickerPackDownloadModel.put("isAutoDownloaded", new TableInfo.Column("isAutoDownloaded", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("isVisited", new TableInfo.Column("isVisited", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        // isHeadSupported exists only in StickerPackDownloadModel; GifPackDownloadModel has the
        // other pack columns but not this one.
        _columnsStickerPackDownloadModel.put("isHeadSupported", new TableInfo.Column("isHeadSupported", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("lastVisited", new TableInfo.Column("lastVisited", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysStickerPackDownloadModel = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesStickerPackDownloadModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStickerPackDownloadModel = new TableInfo("StickerPackDownloadModel", _columnsStickerPackDownloadModel, _foreignKeysStickerPackDownloadModel, _indicesStickerPackDownloadModel);
        final TableInfo _existingStickerPackDownloadModel = TableInfo.read(_db, "StickerPackDownloadModel");
        if (!_infoStickerPackDownloadModel.equals(_existingStickerPackDownloadModel)) {
          return new RoomOpenHelper.ValidationResult(false, "StickerPackDownloadModel(com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel).\n"
                  + " Expected:\n" + _infoStickerPackDownloadModel + "\n"
                  + " Found:\n" + _existingStickerPackDownloadModel);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentStickersModel = new HashMap<String, TableInfo.Column>(6);
        // RecentStickersModel is keyed by the nullable integer id.
        _columnsRecentStickersModel.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsRecentStickersModel.put("stickerUrl", new TableInfo.Column("stickerUrl", "TEXT", false, 0, null, 1));
        _columnsRecentStickersModel.put("stickerPackId", new TableInfo.Column("stickerPackId", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysRecentStickersModel = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesRecentStickersModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentStickersModel = new TableInfo("RecentStickersModel", _columnsRecentStickersModel, _foreignKeysRecentStickersModel, _indicesRecentStickersModel);
        final TableInfo _existingRecentStickersModel = TableInfo.read(_db, "RecentStickersModel");
        if (!_infoRecentStickersModel.equals(_existingRecentStickersModel)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentStickersModel(com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel).\n"
                  + " Expected:\n" + _infoRecentStickersModel + "\n"
                  + " Found:\n" + _existingRecentStickersModel);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentStickersModel1 = new HashMap<String, TableInfo.Column>(7);
        // stickerId is TEXT and NOT NULL with primary key position 1, while id has position 0.
        // Swapping either flag makes the RecentStickersModel1 comparison fail.
        _columnsRecentStickersModel1.put("stickerId", new TableInfo.Column("stickerId", "TEXT", true, 1, null, 1));
        _columnsRecentStickersModel1.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel1.put("stickerUrl", new TableInfo.Column("stickerUrl", "TEXT", false, 0, null, 1));
        _columnsRecentStickersModel1.put("stickerPackId", new TableInfo.Column("stickerPackId", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel1.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel1.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel1.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysRecentStickersModel1 = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesRecentStickersModel1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentStickersModel1 = new TableInfo("RecentStickersModel1", _columnsRecentStickersModel1, _foreignKeysRecentStickersModel1, _indicesRecentStickersModel1);
        final TableInfo _existingRecentStickersModel1 = TableInfo.read(_db, "RecentStickersModel1");
        if (!_infoRecentStickersModel1.equals(_existingRecentStickersModel1)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentStickersModel1(com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel1).\n"
                  + " Expected:\n" + _infoRecentStickersModel1 + "\n"
                  + " Found:\n" + _existingRecentStickersModel1);
        }
        // The capacity of 9 reflects that GifPackDownloadModel has one column fewer than
        // StickerPackDownloadModel.
        final HashMap<String, TableInfo.Column> _columnsGifPackDownloadModel = new HashMap<String, TableInfo.Column>(9);
        _columnsGifPackDownloadModel.put("ids", new TableInfo.Column("ids", "INTEGER", false, 1, null, 1));
        _columnsGifPackDownloadModel.put("iconUri", new TableInfo.Column("iconUri", "TEXT", false, 0, null, 1));
        _columnsGifPackDownloadModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsGifPackDownloadModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsGifPackDownloadModel.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, 1));
        // timestamp comes before isAutoDownloaded here but after it in StickerPackDownloadModel.
        // The map-based comparison ignores that order and checks only names, types and flags.
        _columnsGifPackDownloadModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsGifPackDownloadModel.put("isAutoDownloaded", new TableInfo.Column("isAutoDownloaded", "INTEGER", true, 0, null, 1));
        _columnsGifPackDownloadModel.put("isVisited", new TableInfo.Column("isVisited", "INTEGER", true, 0, null, 1));
        _columnsGifPackDownloadModel.put("lastVisited", new TableInfo.Column("lastVisited", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysGifPackDownloadModel = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesGifPackDownloadModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGifPackDownloadModel = new TableInfo("GifPackDownloadModel", _columnsGifPackDownloadModel, _foreignKeysGifPackDownloadModel, _indicesGifPackDownloadModel);
        final TableInfo _existingGifPackDownloadModel = TableInfo.read(_db, "GifPackDownloadModel");
        if (!_infoGifPackDownloadModel.equals(_existingGifPackDownloadModel)) {
          return new RoomOpenHelper.ValidationResult(false, "GifPackDownloadModel(com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel).\n"
                  + " Expected:\n" + _infoGifPackDownloadModel + "\n"
                  + " Found:\n" + _existingGifPackDownloadModel);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentGifsModel = new HashMap<String, TableInfo.Column>(6);
        _columnsRecentGifsModel.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsRecentGifsModel.put("gifUrl", new TableInfo.Column("gifUrl", "TEXT", false, 0, null, 1));
        _columnsRecentGifsModel.put("gifPackId", new TableInfo.Column("gifPackId", "INTEGER", false, 0, null, 1));
        _columnsRecentGifsModel.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
        _columnsRecentGifsModel.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
        _columnsRecentGifsModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysRecentGifsModel = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesRecentGifsModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentGifsModel = new TableInfo("RecentGifsModel", _columnsRecentGifsModel, _foreignKeysRecentGifsModel, _indicesRecentGifsModel);
        final TableInfo _existingRecentGifsModel = TableInfo.read(_db, "RecentGifsModel");
        if (!_infoRecentGifsModel.equals(_existingRecentGifsModel)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentGifsModel(com.quadarix.bobbleapp.staticcontent.gifs.model.RecentGifsModel).\n"
                  + " Expected:\n" + _infoRecentGifsModel + "\n"
                  + " Found:\n" + _existingRecentGifsModel);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentMovieGifsModel = new HashMap<String, TableInfo.Column>(8);
        // RecentMovieGifsModel uses a NOT NULL text id, unlike the nullable integer id of
        // RecentGifsModel.
        _columnsRecentMovieGifsModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsRecentMovieGifsModel.put("gifUrl", new TableInfo.Column("gifUrl", "TEXT", false, 0, null, 1));
        _columnsRecentMovieGifsModel.put("gifPackId", new TableInfo.Column("gifPackId", "INTEGER", false, 0, null, 1));
        _columnsRecentMovieGifsModel.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
        _columnsRecentMovieGifsModel.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
        _columnsRecentMovieGifsModel.put("impressionURL", new TableInfo.Column("impressionURL", "TEXT", false, 0, null, 1));
        _columnsRecentMovieGifsModel.put("shareURL", new TableInfo.Column("shareURL", "TEXT", false, 0, null, 1));
        _columnsRecentMovieGifsModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysRecentMovieGifsModel = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesRecentMovieGifsModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentMovieGifsModel = new TableInfo("RecentMovieGifsModel", _columnsRecentMovieGifsModel, _foreignKeysRecentMovieGifsModel, _indicesRecentMovieGifsModel);
        final TableInfo _existingRecentMovieGifsModel = TableInfo.read(_db, "RecentMovieGifsModel");
        if (!_infoRecentMovieGifsModel.equals(_existingRecentMovieGifsModel)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentMovieGifsModel(com.quadarix.bobbleapp.staticcontent.gifs.model.RecentMovieGifsModel).\n"
                  + " Expected:\n" + _infoRecentMovieGifsModel + "\n"
                  + " Found:\n" + _existingRecentMovieGifsModel);
        }
        final HashMap<String, TableInfo.Column> _columnsPopTextFont = new HashMap<String, TableInfo.Column>(7);
        _columnsPopTextFont.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPopTextFont.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsPopTextFont.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsPopTextFont.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, 1));
        _columnsPopTextFont.put("backgroundImagePath", new TableInfo.Column("backgroundImagePath", "TEXT", false, 0, null, 1));
        _columnsPopTextFont.put("backgroundImageUrl", new TableInfo.Column("backgroundImageUrl", "TEXT", false, 0, null, 1));
        _columnsPopTextFont.put("supportedLanguages", new TableInfo.Column("supportedLanguages", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysPopTextFont = new HashSet(0);
        // PopTextFont is the only table with an expected index. A file whose index_PopTextFont_url
        // is missing, renamed or no longer unique on url fails this check.
        final HashSet<TableInfo.Index> _indicesPopTextFont = new HashSet<TableInfo.Index>(1);
        _indicesPopTextFont.add(new TableInfo.Index("index_PopTextFont_url", true, Arrays.asList("url")));
        final TableInfo _infoPopTextFont = new TableInfo("PopTextFont", _columnsPopTextFont, _foreignKeysPopTextFont, _indicesPopTextFont);
        final TableInfo _existingPopTextFont = TableInfo.read(_db, "PopTextFont");
        if (!_infoPopTextFont.equals(_existingPopTextFont)) {
          return new RoomOpenHelper.ValidationResult(false, "PopTextFont(com.quadarix.bobbleapp.poptext.PopTextDownloadModel).\n"
                  + " Expected:\n" + _infoPopTextFont + "\n"
                  + " Found:\n" + _existingPopTextFont);
        }
        // The capacity of 22 matches the content_prompts columns. Every INTEGER column here is NOT
        // NULL and every TEXT column is nullable.
        final HashMap<String, TableInfo.Column> _columnsContentPrompt = new HashMap<String, TableInfo.Column>(22);
        _columnsContentPrompt.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsContentPrompt.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("brandCampaignId", new TableInfo.Column("brandCampaignId", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("maxCount", new TableInfo.Column("maxCount", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("minKBSessionCount", new TableInfo.Column("minKBSessionCount", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("repeatKBSessionCount", new TableInfo.Column("repeatKBSessionCount", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("textMaxLines", new TableInfo.Column("textMaxLines", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("logoURL", new TableInfo.Column("logoURL", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("textColor", new TableInfo.Column("textColor", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("ctaTextColor", new TableInfo.Column("ctaTextColor", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("ctaBackgroundColor", new TableInfo.Column("ctaBackgroundColor", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("ctaText", new TableInfo.Column("ctaText", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("contentUpdatedAt", new TableInfo.Column("contentUpdatedAt", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("gifPackId", new TableInfo.Column("gifPackId", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("stickerPackId", new TableInfo.Column("stickerPackId", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, 1));
        _columnsContentPrompt.put("countShown", new TableInfo.Column("countShown", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("lastShownKeyboardCount", new TableInfo.Column("lastShownKeyboardCount", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("isClicked", new TableInfo.Column("isClicked", "INTEGER", true, 0, null, 1));
        _columnsContentPrompt.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysContentPrompt = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesContentPrompt = new HashSet<TableInfo.Index>(0);
        // The TableInfo uses the table name content_prompts, even though the local variables are
        // named after ContentPrompt.
        final TableInfo _infoContentPrompt = new TableInfo("content_prompts", _columnsContentPrompt, _foreignKeysContentPrompt, _indicesContentPrompt);
        final TableInfo _existingContentPrompt = TableInfo.read(_db, "content_prompts");
        if (!_infoContentPrompt.equals(_existingContentPrompt)) {
          return new RoomOpenHelper.ValidationResult(false, "content_prompts(com.quadarix.bobbleapp.model.ContentPrompt).\n"
                  + " Expected:\n" + _infoContentPrompt + "\n"
                  + " Found:\n" + _existingContentPrompt);
        }
        // This line is reached only when all sixteen tables matched; a successful result carries a
        // null message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Paired with onPreMigrate around the migration steps.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Nothing to do after a migration.
      }
    }, "bb142a41fee706a95d2892494702bd63", "aa0079661e56bba5ee86fa3c08c4df03");
    // The helper opens the file under config.name with the RoomOpenHelper as its callback, so
    // create, upgrade and open events all pass through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the configuration chooses the concrete SQLite implementation; this
    // method supplies only the name and the callback.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists every entity table so observers can be told when a write touches one. A table left out
   * of this list would never notify its observers.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has FTS shadow tables and no views are declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the CREATE TABLE names exactly, including the lower-case
    // content_prompts.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ClipboardModel","PhraseModel","ShortcutToWord","WaterMark","Campaign","BuggyLocalModel","LayoutsModel","ContentSearchedModel","StickerPackDownloadModel","RecentStickersModel","RecentStickersModel1","GifPackDownloadModel","RecentGifsModel","RecentMovieGifsModel","PopTextFont","content_prompts");
  }

  /**
   * Deletes every row from all sixteen tables but keeps the tables themselves, the PopTextFont
   * index and room_master_table. DELETE does not reset SQLite's AUTOINCREMENT counters, so
   * ClipboardModel, PhraseModel, ContentSearchedModel and PopTextFont keep numbering from their
   * previous highest id.
   */
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, because the deletes,
    // checkpoint and VACUUM all block.
    super.assertNotMainThread();
    // If the file is not open yet, getting the writable database here may first run creation or
    // migration through the delegate.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All sixteen deletes share one transaction, so a failure partway through leaves every table
      // as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ClipboardModel`");
      _db.execSQL("DELETE FROM `PhraseModel`");
      _db.execSQL("DELETE FROM `ShortcutToWord`");
      _db.execSQL("DELETE FROM `WaterMark`");
      _db.execSQL("DELETE FROM `Campaign`");
      _db.execSQL("DELETE FROM `BuggyLocalModel`");
      _db.execSQL("DELETE FROM `LayoutsModel`");
      _db.execSQL("DELETE FROM `ContentSearchedModel`");
      _db.execSQL("DELETE FROM `StickerPackDownloadModel`");
      _db.execSQL("DELETE FROM `RecentStickersModel`");
      _db.execSQL("DELETE FROM `RecentStickersModel1`");
      _db.execSQL("DELETE FROM `GifPackDownloadModel`");
      _db.execSQL("DELETE FROM `RecentGifsModel`");
      _db.execSQL("DELETE FROM `RecentMovieGifsModel`");
      _db.execSQL("DELETE FROM `PopTextFont`");
      _db.execSQL("DELETE FROM `content_prompts`");
      // This is reached only after the last DELETE succeeds. If any delete throws, this call is
      // skipped and endTransaction rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log contents into the main file. Because it sits
      // in the finally block, it also runs after a rollback.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside an open transaction. It runs here after endTransaction, and
      // only when _db.inTransaction() is false.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file so that the space freed by the deletes is given back.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Uses double-checked lazy creation: the unlocked read returns the cached DAO on the fast path,
   * and the second null check under the lock stops two threads that both saw null from each
   * building an instance.
   */
  @Override
  public SearchHistoryDao getSearchHistoryDao() {
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      // Every getter locks the same monitor, this, so creating one DAO briefly blocks the
      // first-time creation of any other.
      synchronized(this) {
        if(_searchHistoryDao == null) {
          // The new DAO is constructed with this database object.
          _searchHistoryDao = new SearchHistoryDaoImpl(this);
        }
        // Returning from inside the lock reads the field after it was written, so the caller never
        // receives null.
        return _searchHistoryDao;
      }
    }
  }

  /**
   * Follows the same double-checked pattern. After the first call, the GifPackDownloadDao instance
   * is reused for the life of this database object.
   */
  @Override
  public GifPackDownloadDao getGifPackDownloadDao() {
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

  /**
   * The implementation class here is ClipboardDao_Impl, named differently from the other
   * implementation classes, but it is cached the same way.
   */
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

  /**
   * Returns one shared ShortcutToWordDao; once it exists, repeated calls from any thread receive
   * the same object.
   */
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

  /**
   * The BuggyLocalDao field holds a BuggyLocalModelDaoImpl, whose name differs from the interface
   * type it is stored as.
   */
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

  /**
   * ContentPromptDao is created only on first request; until then _contentPromptDao stays null.
   */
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

  /**
   * A second caller that blocks on the lock finds the WaterMarkDao field already set when it gets
   * in, and skips construction.
   */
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

  /**
   * At most one LayoutsDaoImpl is created per database instance.
   */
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

  /**
   * If the RecentGifsDaoImpl constructor throws, the field stays null and the next call tries
   * again.
   */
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

  /**
   * RecentMovieGifsDao is cached in its own volatile field, separately from RecentGifsDao.
   */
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

  /**
   * PopTextFontDao comes from the poptext storage package, yet it is created and cached exactly
   * like the roomDB DAOs.
   */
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

  /**
   * CampaignDao, from the data package, uses the same lock and the same caching as the other
   * getters.
   */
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

  /**
   * The fast path reads the volatile field once without locking, so only calls made before the DAO
   * exists pay for synchronization.
   */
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

  /**
   * clearAllTables does not touch the DAO caches, so cached DAOs such as PhraseDao stay in place
   * after their rows are deleted.
   */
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

  /**
   * Each of the fifteen DAO fields has exactly one getter of this form, and RecentStickersDao
   * follows the same lazy, locked creation.
   */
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
