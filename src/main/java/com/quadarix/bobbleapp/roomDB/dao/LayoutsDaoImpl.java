/*
 * Stores and loads LayoutsModel rows in SQLite through Room. Three entity adapters
 * insert-or-replace, update and delete rows, and twelve shared statements each change one column
 * for the rows of a languageId. Seven SELECT readers rebuild LayoutsModel objects, and one COUNT
 * query tests for a row. The adapters and readers depend on one 51-column order: booleans are kept
 * as 1 or 0, and the transliterationAlgoUsageOrders list is kept as text made by the single
 * converter field. Each write runs in a transaction that commits only after
 * setTransactionSuccessful, so a thrown exception leaves the table as it was.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.cache2.JsonConverter;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;


import java.util.ArrayList;
import java.util.List;
import androidx.room.util.CursorUtil;

/**
 * Implements LayoutsDao with synchronous calls that do their database work on the caller's thread
 * and return only when it is done. Apart from the pooled shared statements built in the
 * constructor, the instance keeps no state between calls. Each call's bindings, cursor and results
 * live in local variables, so one instance can serve every method in turn.
 */
public final class LayoutsDaoImpl implements LayoutsDao {
  /**
   * The database that every adapter and shared statement in this class is bound to. Methods also
   * use it directly to open and close transactions, run the SELECT queries through DBUtil, and
   * compile the statement that setAllEnabled builds at call time.
   */
  private final RoomDatabase __db;

  /**
   * One converter shared by both row binders and by all seven readers. stringListToJson turns the
   * transliterationAlgoUsageOrders list into text for the last column, and jsonToStringList turns
   * that text back into a list. Writes and reads go through this same instance, so a change to its
   * text format must still read rows stored in the old format.
   */
  private final JsonConverter converter = new JsonConverter();

  /**
   * Insert-or-replace writer for whole rows. insertLayout drives it for one model and insertAll
   * for a list; its SQL text and its bind order are both defined in the constructor.
   */
  private final EntityInsertionAdapter<LayoutsModel> __insertionAdapterOfLayoutsModel;

  /**
   * Delete-by-id adapter used by deleteLayout. Its binder reads only the model's id, so the other
   * fields of the passed model have no effect on which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<LayoutsModel> __deletionAdapterOfLayoutsModel;

  /**
   * Whole-row update adapter used by updateLayout. It finds the stored row by id and overwrites
   * all 51 columns with the model's values, so a field left unset or stale in the model replaces
   * whatever the table held for it.
   */
  private final EntityDeletionOrUpdateAdapter<LayoutsModel> __updateAdapterOfLayoutsModel;

  /**
   * Reusable UPDATE of currentPosition for the rows of one languageId. updateCurrentPosition uses
   * it, and that is the one single-column update here that returns its changed-row count to the
   * caller.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCurrentPosition;

  /**
   * Shared statement behind updateDictionaryUri. It sets dictionaryUri and leaves dictionaryURL
   * and dictionaryFileChecksum as they were, so the three related columns can drift apart unless
   * callers update them together.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDictionaryUri;

  /**
   * Shared statement behind updateKeywordEmojiMappingUri, writing keywordEmojiMappingUri for every
   * row with the given languageId.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateKeywordEmojiMappingUri;

  /**
   * Shared statement behind updateLatinKeywordEmojiMappingUri. It is kept apart from the keyword
   * statement above because it writes latinKeywordEmojiMappingUri, a different column.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLatinKeywordEmojiMappingUri;

  /**
   * Shared statement behind updateTransliterationMappingUri; it writes the
   * transliterationMappingUri column and no checksum.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationMappingUri;

  /**
   * Shared statement behind updateTransliterationModelUri. Its SQL targets the column spelled
   * transliterationModelURI, the same spelling used in the insert column list and in the readers.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationModelUri;

  /**
   * Shared statement behind updateTransliterationRegexMappingUri, setting
   * transliterationRegexMappingUri by languageId.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationRegexMappingUri;

  /**
   * Shared statement behind updateTransliterationCharacterMappingUri. It sets
   * transliterationCharacterMappingUri but leaves the character-mapping checksum alone.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationCharacterMappingUri;

  /**
   * Shared statement behind updateMergedDictionaryUri, which sets mergedDictionaryUri and does not
   * touch mergedDictionaryFileChecksum.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMergedDictionaryUri;

  /**
   * Shared statement behind updateLocalVersion. Apart from the currentPosition statement, it is
   * the only single-column statement whose first value is a number rather than a nullable string.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLocalVersion;

  /**
   * Shared statement behind updateAppnextBrowserCategoryDictionaryUri. It writes the URI column of
   * the browser category dictionary group and leaves that group's URL and checksum columns
   * untouched.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextBrowserCategoryDictionaryUri;

  /**
   * Shared statement behind updateAppnextPlaystoreCategoryDictionaryUri. It writes the URI column
   * of the store category dictionary group and leaves that group's URL and checksum columns
   * untouched.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextPlaystoreCategoryDictionaryUri;

  /**
   * Creates the fifteen statement holders once, against the given database: three entity adapters
   * and twelve shared statements. Their SQL text is supplied by createQuery overrides, which the
   * Room base classes call when they compile a statement. Any mismatch between that SQL and the
   * real table therefore shows up when a method first uses the statement, not here.
   */
  public LayoutsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter's insert and insertAndReturnIdsArray calls compile the INSERT from
    // createQuery, run bind for each model, and execute the statement once per model.
    this.__insertionAdapterOfLayoutsModel = new EntityInsertionAdapter<LayoutsModel>(__db) {
      @Override
      public String createQuery() {
        // The 51 column names and the 51 placeholders must stay in the same order as the bind
        // positions below. OR REPLACE means that a row which would break a uniqueness rule is
        // deleted and the new row is written in its place, instead of the insert failing. Example:
        // inserting a model whose id matches a stored row replaces that row. The delete and update
        // adapters also match rows on id.
        return "INSERT OR REPLACE INTO `LayoutsModel` (`id`,`languageId`,`languageName`,`languageLocale`,`languageCode`,`currentVersion`,`localVersion`,`type`,`identifier`,`shortName`,`fullName`,`description`,`defaultSuggestions`,`dictionaryURL`,`dictionaryUri`,`dictionaryFileChecksum`,`keywordEmojiMappingURL`,`keywordEmojiMappingUri`,`latinKeywordEmojiMappingURL`,`latinKeywordEmojiMappingUri`,`transliterationRegexMappingURL`,`transliterationRegexMappingUri`,`transliterationMappingURL`,`transliterationMappingUri`,`transliterationMappingFileChecksum`,`transliterationCharacterMappingURL`,`transliterationCharacterMappingUri`,`transliterationCharacterMappingFileChecksum`,`mergedDictionaryUri`,`mergedDictionaryFileChecksum`,`isDownloaded`,`isPopular`,`currentPosition`,`previewImageUrl`,`darkModePreviewImageURL`,`autoSelect`,`autoDownload`,`shortcuts`,`localTimestamp`,`isSuggested`,`characterIdentifier`,`appnextPlaystoreCategoryDictionaryURL`,`appnextPlaystoreCategoryDictionaryURI`,`appnextPlaystoreCategoryDictionaryFileChecksum`,`appnextBrowserCategoryDictionaryURL`,`appnextBrowserCategoryDictionaryURI`,`appnextBrowserCategoryDictionaryFileChecksum`,`transliterationModelURL`,`transliterationModelURI`,`personalizedDictionaryDecayMinThreshold`,`transliterationAlgoUsageOrders`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LayoutsModel value) {
        // id and languageId are bound with no null check, unlike the string fields that follow.
        // Positions start at 1 because SQLite numbers its parameters from 1, not from 0.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getLanguageId());
        // Nullable strings follow one branch: a null getter result binds SQL NULL, otherwise the
        // text is bound. The branch is needed because the Android bindString rejects a null value
        // rather than storing NULL.
        if (value.getLanguageName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getLanguageName());
        }
        if (value.getLanguageLocale() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getLanguageLocale());
        }
        if (value.getLanguageCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getLanguageCode());
        }
        // Both versions are bound as integers with no null branch. The readers take them back out
        // with getInt and pass them to the model's version setters.
        statement.bindLong(6, value.getCurrentVersion());
        statement.bindLong(7, value.getLocalVersion());
        // The nullable strings below repeat the same branch, so the position argument is the part
        // to check on edits. For example, type is at 8 because seven columns come before it in the
        // column list: id, languageId, languageName, languageLocale, languageCode, currentVersion
        // and localVersion.
        if (value.getType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getType());
        }
        if (value.getIdentifier() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getIdentifier());
        }
        if (value.getShortName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getShortName());
        }
        if (value.getFullName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getFullName());
        }
        if (value.getDescription() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getDescription());
        }
        if (value.getDefaultSuggestions() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getDefaultSuggestions());
        }
        if (value.getDictionaryURL() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getDictionaryURL());
        }
        if (value.getDictionaryUri() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getDictionaryUri());
        }
        // Several downloadable resources come as a group of URL column, Uri column and, for some
        // of them, a checksum column. All three are bound here as plain strings, with no check on
        // their content.
        if (value.getDictionaryFileChecksum() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getDictionaryFileChecksum());
        }
        if (value.getKeywordEmojiMappingURL() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getKeywordEmojiMappingURL());
        }
        if (value.getKeywordEmojiMappingUri() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getKeywordEmojiMappingUri());
        }
        if (value.getLatinKeywordEmojiMappingURL() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getLatinKeywordEmojiMappingURL());
        }
        if (value.getLatinKeywordEmojiMappingUri() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getLatinKeywordEmojiMappingUri());
        }
        if (value.getTransliterationRegexMappingURL() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getTransliterationRegexMappingURL());
        }
        if (value.getTransliterationRegexMappingUri() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getTransliterationRegexMappingUri());
        }
        if (value.getTransliterationMappingURL() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.getTransliterationMappingURL());
        }
        if (value.getTransliterationMappingUri() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, value.getTransliterationMappingUri());
        }
        if (value.getTransliterationMappingFileChecksum() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getTransliterationMappingFileChecksum());
        }
        if (value.getTransliterationCharacterMappingURL() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.getTransliterationCharacterMappingURL());
        }
        if (value.getTransliterationCharacterMappingUri() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getTransliterationCharacterMappingUri());
        }
        if (value.getTransliterationCharacterMappingFileChecksum() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.getTransliterationCharacterMappingFileChecksum());
        }
        if (value.getMergedDictionaryUri() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.getMergedDictionaryUri());
        }
        if (value.getMergedDictionaryFileChecksum() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.getMergedDictionaryFileChecksum());
        }
        final int _tmp;
        // SQLite has no boolean type, so flags are stored as 1 for true and 0 for false. The
        // readers turn them back with != 0. Example: isDownloaded true binds 1 at position 31, and
        // getByFlag(true) then selects that row.
        _tmp = value.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isPopular() ? 1 : 0;
        statement.bindLong(32, _tmp_1);
        // currentPosition is bound as a long here and also by updateCurrentPosition. getByFlag and
        // getAll sort on it in ascending order, then on localTimestamp.
        statement.bindLong(33, value.getCurrentPosition());
        if (value.getPreviewImageUrl() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.getPreviewImageUrl());
        }
        if (value.getDarkModePreviewImageURL() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.getDarkModePreviewImageURL());
        }
        final int _tmp_2;
        _tmp_2 = value.isAutoSelect() ? 1 : 0;
        statement.bindLong(36, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isAutoDownload() ? 1 : 0;
        statement.bindLong(37, _tmp_3);
        // shortcuts is stored as one string column; whatever structure it has is left to the model
        // and its callers.
        if (value.getShortcuts() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, value.getShortcuts());
        }
        // localTimestamp is the tie-breaker after currentPosition in getByFlag and getAll. It is
        // the only sort key in getByFlags and getByGroupId.
        statement.bindLong(39, value.getLocalTimestamp());
        final int _tmp_4;
        // isSuggested is the flag that the first placeholder of getByFlags matches against, after
        // this 1/0 conversion.
        _tmp_4 = value.isSuggested() ? 1 : 0;
        statement.bindLong(40, _tmp_4);
        if (value.getCharacterIdentifier() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, value.getCharacterIdentifier());
        }
        // The two category-dictionary groups each bind URL, URI and checksum in that order, at
        // positions 42–44 and 45–47. Of these six columns, only the two URI columns also have
        // single-column update statements.
        if (value.getAppnextPlaystoreCategoryDictionaryURL() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, value.getAppnextPlaystoreCategoryDictionaryURL());
        }
        if (value.getAppnextPlaystoreCategoryDictionaryURI() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, value.getAppnextPlaystoreCategoryDictionaryURI());
        }
        if (value.getAppnextPlaystoreCategoryDictionaryFileChecksum() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, value.getAppnextPlaystoreCategoryDictionaryFileChecksum());
        }
        if (value.getAppnextBrowserCategoryDictionaryURL() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, value.getAppnextBrowserCategoryDictionaryURL());
        }
        if (value.getAppnextBrowserCategoryDictionaryURI() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, value.getAppnextBrowserCategoryDictionaryURI());
        }
        if (value.getAppnextBrowserCategoryDictionaryFileChecksum() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, value.getAppnextBrowserCategoryDictionaryFileChecksum());
        }
        if (value.getTransliterationModelURL() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, value.getTransliterationModelURL());
        }
        if (value.getTransliterationModelURI() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, value.getTransliterationModelURI());
        }
        // The decay threshold has no null branch; it is bound as a number and read back with
        // getInt.
        statement.bindLong(50, value.getPersonalizedDictionaryDecayMinThreshold());
        final String _tmp_5;
        // The list is converted to text first, and the null test applies to that converted string,
        // not to the list. So whatever stringListToJson returns for a null or empty list decides
        // whether position 51 holds NULL or text.
        _tmp_5 = converter.stringListToJson(value.getTransliterationAlgoUsageOrders());
        if (_tmp_5 == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, _tmp_5);
        }
      }
    };
    // The deletion adapter needs just the row key: its SQL has a single placeholder, filled from
    // the model's id.
    this.__deletionAdapterOfLayoutsModel = new EntityDeletionOrUpdateAdapter<LayoutsModel>(__db) {
      @Override
      public String createQuery() {
        // Removes the rows whose id equals the model's id. A model that is not in the table
        // deletes nothing, and deleteLayout then returns 0.
        return "DELETE FROM `LayoutsModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LayoutsModel value) {
        // Only getId is called on the model; the other fields play no part in the delete.
        statement.bindLong(1, value.getId());
      }
    };
    // The update adapter shares the binding layout of the insertion adapter for positions 1–51 and
    // adds a WHERE key at position 52.
    this.__updateAdapterOfLayoutsModel = new EntityDeletionOrUpdateAdapter<LayoutsModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and throw. In updateLayout,
        // that throw skips setTransactionSuccessful, so the transaction rolls back. The SET list
        // mirrors the insert column order, so positions 1–51 line up with the insert binder, and
        // WHERE id adds a 52nd placeholder.
        return "UPDATE OR ABORT `LayoutsModel` SET `id` = ?,`languageId` = ?,`languageName` = ?,`languageLocale` = ?,`languageCode` = ?,`currentVersion` = ?,`localVersion` = ?,`type` = ?,`identifier` = ?,`shortName` = ?,`fullName` = ?,`description` = ?,`defaultSuggestions` = ?,`dictionaryURL` = ?,`dictionaryUri` = ?,`dictionaryFileChecksum` = ?,`keywordEmojiMappingURL` = ?,`keywordEmojiMappingUri` = ?,`latinKeywordEmojiMappingURL` = ?,`latinKeywordEmojiMappingUri` = ?,`transliterationRegexMappingURL` = ?,`transliterationRegexMappingUri` = ?,`transliterationMappingURL` = ?,`transliterationMappingUri` = ?,`transliterationMappingFileChecksum` = ?,`transliterationCharacterMappingURL` = ?,`transliterationCharacterMappingUri` = ?,`transliterationCharacterMappingFileChecksum` = ?,`mergedDictionaryUri` = ?,`mergedDictionaryFileChecksum` = ?,`isDownloaded` = ?,`isPopular` = ?,`currentPosition` = ?,`previewImageUrl` = ?,`darkModePreviewImageURL` = ?,`autoSelect` = ?,`autoDownload` = ?,`shortcuts` = ?,`localTimestamp` = ?,`isSuggested` = ?,`characterIdentifier` = ?,`appnextPlaystoreCategoryDictionaryURL` = ?,`appnextPlaystoreCategoryDictionaryURI` = ?,`appnextPlaystoreCategoryDictionaryFileChecksum` = ?,`appnextBrowserCategoryDictionaryURL` = ?,`appnextBrowserCategoryDictionaryURI` = ?,`appnextBrowserCategoryDictionaryFileChecksum` = ?,`transliterationModelURL` = ?,`transliterationModelURI` = ?,`personalizedDictionaryDecayMinThreshold` = ?,`transliterationAlgoUsageOrders` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LayoutsModel value) {
        // id is written into the SET as well as the WHERE. Both are bound from the same getter, so
        // the stored id keeps its value; changing a row's id through this adapter is not possible.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getLanguageId());
        if (value.getLanguageName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getLanguageName());
        }
        if (value.getLanguageLocale() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getLanguageLocale());
        }
        if (value.getLanguageCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getLanguageCode());
        }
        statement.bindLong(6, value.getCurrentVersion());
        statement.bindLong(7, value.getLocalVersion());
        if (value.getType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getType());
        }
        if (value.getIdentifier() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getIdentifier());
        }
        if (value.getShortName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getShortName());
        }
        if (value.getFullName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getFullName());
        }
        if (value.getDescription() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getDescription());
        }
        if (value.getDefaultSuggestions() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getDefaultSuggestions());
        }
        if (value.getDictionaryURL() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getDictionaryURL());
        }
        if (value.getDictionaryUri() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getDictionaryUri());
        }
        if (value.getDictionaryFileChecksum() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getDictionaryFileChecksum());
        }
        if (value.getKeywordEmojiMappingURL() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getKeywordEmojiMappingURL());
        }
        if (value.getKeywordEmojiMappingUri() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getKeywordEmojiMappingUri());
        }
        if (value.getLatinKeywordEmojiMappingURL() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getLatinKeywordEmojiMappingURL());
        }
        if (value.getLatinKeywordEmojiMappingUri() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getLatinKeywordEmojiMappingUri());
        }
        if (value.getTransliterationRegexMappingURL() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getTransliterationRegexMappingURL());
        }
        if (value.getTransliterationRegexMappingUri() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getTransliterationRegexMappingUri());
        }
        if (value.getTransliterationMappingURL() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.getTransliterationMappingURL());
        }
        if (value.getTransliterationMappingUri() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, value.getTransliterationMappingUri());
        }
        if (value.getTransliterationMappingFileChecksum() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getTransliterationMappingFileChecksum());
        }
        if (value.getTransliterationCharacterMappingURL() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.getTransliterationCharacterMappingURL());
        }
        if (value.getTransliterationCharacterMappingUri() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getTransliterationCharacterMappingUri());
        }
        if (value.getTransliterationCharacterMappingFileChecksum() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.getTransliterationCharacterMappingFileChecksum());
        }
        if (value.getMergedDictionaryUri() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.getMergedDictionaryUri());
        }
        if (value.getMergedDictionaryFileChecksum() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.getMergedDictionaryFileChecksum());
        }
        final int _tmp;
        _tmp = value.isDownloaded() ? 1 : 0;
        statement.bindLong(31, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isPopular() ? 1 : 0;
        statement.bindLong(32, _tmp_1);
        statement.bindLong(33, value.getCurrentPosition());
        if (value.getPreviewImageUrl() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.getPreviewImageUrl());
        }
        if (value.getDarkModePreviewImageURL() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.getDarkModePreviewImageURL());
        }
        final int _tmp_2;
        _tmp_2 = value.isAutoSelect() ? 1 : 0;
        statement.bindLong(36, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isAutoDownload() ? 1 : 0;
        statement.bindLong(37, _tmp_3);
        if (value.getShortcuts() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, value.getShortcuts());
        }
        statement.bindLong(39, value.getLocalTimestamp());
        final int _tmp_4;
        _tmp_4 = value.isSuggested() ? 1 : 0;
        statement.bindLong(40, _tmp_4);
        if (value.getCharacterIdentifier() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, value.getCharacterIdentifier());
        }
        if (value.getAppnextPlaystoreCategoryDictionaryURL() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, value.getAppnextPlaystoreCategoryDictionaryURL());
        }
        if (value.getAppnextPlaystoreCategoryDictionaryURI() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, value.getAppnextPlaystoreCategoryDictionaryURI());
        }
        if (value.getAppnextPlaystoreCategoryDictionaryFileChecksum() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, value.getAppnextPlaystoreCategoryDictionaryFileChecksum());
        }
        if (value.getAppnextBrowserCategoryDictionaryURL() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, value.getAppnextBrowserCategoryDictionaryURL());
        }
        if (value.getAppnextBrowserCategoryDictionaryURI() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, value.getAppnextBrowserCategoryDictionaryURI());
        }
        if (value.getAppnextBrowserCategoryDictionaryFileChecksum() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, value.getAppnextBrowserCategoryDictionaryFileChecksum());
        }
        if (value.getTransliterationModelURL() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, value.getTransliterationModelURL());
        }
        if (value.getTransliterationModelURI() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, value.getTransliterationModelURI());
        }
        statement.bindLong(50, value.getPersonalizedDictionaryDecayMinThreshold());
        final String _tmp_5;
        // Uses the same conversion as the insert binder, so an update stores this list exactly as
        // an insert of the same model would.
        _tmp_5 = converter.stringListToJson(value.getTransliterationAlgoUsageOrders());
        if (_tmp_5 == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, _tmp_5);
        }
        // The 52nd placeholder is the WHERE key. It exists only in the update, which is why this
        // binder is one position longer than the insert binder.
        statement.bindLong(52, value.getId());
      }
    };
    // Each single-column statement from here on binds the new value at position 1 and languageId
    // at position 2. Its calling method must bind in that order.
    this.__preparedStmtOfUpdateCurrentPosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches every row with this languageId, so when several rows share a languageId they all
        // take the same position value.
        final String _query = "UPDATE LayoutsModel SET currentPosition = ? WHERE languageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDictionaryUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes dictionaryUri alone. The matching rows keep their other columns, and zero
        // matching rows is not an error; the statement just changes nothing.
        final String _query = "UPDATE LayoutsModel SET dictionaryUri=? WHERE languageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateKeywordEmojiMappingUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Updates keywordEmojiMappingUri for the rows of one languageId; a null bound value clears
        // the column.
        final String _query = "UPDATE LayoutsModel SET keywordEmojiMappingUri=? WHERE languageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLatinKeywordEmojiMappingUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes latinKeywordEmojiMappingUri, a separate column from the keyword one above, again
        // keyed by languageId.
        final String _query = "UPDATE LayoutsModel SET latinKeywordEmojiMappingUri=? WHERE languageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTransliterationMappingUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes transliterationMappingUri. transliterationMappingURL and
        // transliterationMappingFileChecksum are left as they were.
        final String _query = "UPDATE LayoutsModel SET transliterationMappingUri=? WHERE languageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTransliterationModelUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The column name uses the upper-case URI spelling, transliterationModelURI, which must
        // match the table definition exactly.
        final String _query = "UPDATE LayoutsModel SET transliterationModelURI=? WHERE languageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTransliterationRegexMappingUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes transliterationRegexMappingUri for the rows of one languageId.
        final String _query = "UPDATE LayoutsModel SET transliterationRegexMappingUri=? WHERE languageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTransliterationCharacterMappingUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes transliterationCharacterMappingUri, and leaves the matching checksum column
        // unchanged.
        final String _query = "UPDATE LayoutsModel SET transliterationCharacterMappingUri=? WHERE languageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMergedDictionaryUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes mergedDictionaryUri. mergedDictionaryFileChecksum is not updated with it.
        final String _query = "UPDATE LayoutsModel SET mergedDictionaryUri=? WHERE languageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocalVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets localVersion for every row of the languageId. currentVersion is a separate column
        // and is only changed by the whole-row writers.
        final String _query = "UPDATE LayoutsModel SET localVersion=? WHERE languageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAppnextBrowserCategoryDictionaryUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes the browser category dictionary URI column for the rows of one languageId.
        final String _query = "UPDATE LayoutsModel SET appnextBrowserCategoryDictionaryURI=? WHERE languageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAppnextPlaystoreCategoryDictionaryUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes the store category dictionary URI column for the rows of one languageId.
        final String _query = "UPDATE LayoutsModel SET appnextPlaystoreCategoryDictionaryURI=? WHERE languageId = ?";
        return _query;
      }
    };
  }

  /**
   * Overwrites the stored row that has the model's id and returns how many rows the UPDATE
   * changed, as counted by the adapter's handle call. A result of 0 means no row had that id and
   * nothing was written.
   */
  @Override
  public int updateLayout(final LayoutsModel model) {
    // Room's guard against running this blocking call inside a suspending transaction. It sits
    // before beginTransaction, so no transaction is open when it throws.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the write all-or-nothing: if handle throws, setTransactionSuccessful
    // is skipped and endTransaction in the finally rolls the change back.
    __db.beginTransaction();
    try {
      final int _total = __updateAdapterOfLayoutsModel.handle(model);
      // Marks the work for commit. The commit itself waits for endTransaction, or for an enclosing
      // transaction if the caller already holds one.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      // Runs on both the success path and the exception path, which keeps each beginTransaction
      // paired with an endTransaction.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row that matches the model's id and returns the number of rows deleted, which is 0
   * when none matched.
   */
  @Override
  public int deleteLayout(final LayoutsModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id, executes the delete once and returns SQLite's changed-row count. The
      // value is captured before the transaction is marked successful.
      final int _total = __deletionAdapterOfLayoutsModel.handle(model);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets transliterationMappingUri on every row carrying languageId, and a null uri clears it to
   * NULL. Unlike updateCurrentPosition, the method returns nothing, so callers cannot tell whether
   * any row matched.
   */
  @Override
  public void updateTransliterationMappingUri(final long languageId, final String uri) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement, or a fresh one if another caller holds it at the
    // moment. The statement must be handed back with release, which the finally below does even
    // when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTransliterationMappingUri.acquire();
    int _argIndex = 1;
    // The null branch stores SQL NULL, because bindString would reject a null value instead of
    // clearing the column.
    if (uri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uri);
    }
    // The binding order follows the SQL text: the new value first, languageId second. Swapping
    // them would make the UPDATE match rows by the uri text and write the number into the column.
    _argIndex = 2;
    _stmt.bindLong(_argIndex, languageId);
    // Binding happens before the transaction opens; only the execution is covered by
    // beginTransaction and endTransaction.
    __db.beginTransaction();
    try {
      // The changed-row count returned here is discarded, so zero matching rows passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction has ended, so it returns to the pool only
      // after the work on it is finished.
      __preparedStmtOfUpdateTransliterationMappingUri.release(_stmt);
    }
  }

  /**
   * Same flow as updateTransliterationMappingUri, but it writes transliterationModelURI. Callers
   * get no sign of whether any row matched languageId.
   */
  @Override
  public void updateTransliterationModelUri(final long languageId, final String uri) {
    __db.assertNotSuspendingTransaction();
    // Each single-column method has its own shared statement, so updates to different columns do
    // not compete for one compiled statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTransliterationModelUri.acquire();
    int _argIndex = 1;
    // A null uri stores SQL NULL, which clears the model location for every row of that language.
    if (uri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uri);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, languageId);
    __db.beginTransaction();
    try {
      // Executes the UPDATE once. If it throws, setTransactionSuccessful is skipped and the change
      // is rolled back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing the statement here lets the next call reuse the compiled SQL instead of
      // compiling it again.
      __preparedStmtOfUpdateTransliterationModelUri.release(_stmt);
    }
  }

  /**
   * Writes transliterationRegexMappingUri for the rows of languageId. Example: (7, "a") binds "a"
   * at position 1 and 7 at position 2, giving UPDATE LayoutsModel SET
   * transliterationRegexMappingUri='a' WHERE languageId=7.
   */
  @Override
  public void updateTransliterationRegexMappingUri(final long languageId, final String uri) {
    __db.assertNotSuspendingTransaction();
    // Acquires the regex-mapping statement. Every path from here on reaches its release in the
    // finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTransliterationRegexMappingUri.acquire();
    int _argIndex = 1;
    if (uri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uri);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, languageId);
    __db.beginTransaction();
    try {
      // The number of rows updated is not returned, so a languageId with no rows leaves the table
      // unchanged with no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Hands the statement back after endTransaction, in the same order as the other
      // single-column methods.
      __preparedStmtOfUpdateTransliterationRegexMappingUri.release(_stmt);
    }
  }

  /**
   * Writes transliterationCharacterMappingUri for every row of languageId. Even this single UPDATE
   * runs in an explicit transaction; if the caller already holds one, this call nests inside it
   * and the outer transaction decides the final commit.
   */
  @Override
  public void updateTransliterationCharacterMappingUri(final long languageId, final String uri) {
    __db.assertNotSuspendingTransaction();
    // Acquires the statement whose SQL was fixed in the constructor; only the two bound values
    // differ from call to call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTransliterationCharacterMappingUri.acquire();
    int _argIndex = 1;
    if (uri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uri);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, languageId);
    __db.beginTransaction();
    try {
      // A SQLite error during execution propagates to the caller after the finally block has ended
      // the transaction and released the statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTransliterationCharacterMappingUri.release(_stmt);
    }
  }

  /**
   * Writes mergedDictionaryUri for the rows of languageId. A null uri clears it, and
   * mergedDictionaryFileChecksum is left as it was.
   */
  @Override
  public void updateMergedDictionaryUri(final long languageId, final String uri) {
    __db.assertNotSuspendingTransaction();
    // Acquires the merged-dictionary statement. It is bound, executed and released within this
    // call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMergedDictionaryUri.acquire();
    int _argIndex = 1;
    if (uri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uri);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, languageId);
    __db.beginTransaction();
    try {
      // Runs the UPDATE. Its result is ignored, unlike updateCurrentPosition, which returns the
      // count.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMergedDictionaryUri.release(_stmt);
    }
  }

  /**
   * Writes the browser category dictionary URI for the rows of languageId, following the same
   * bind-then-transaction flow as the other URI setters.
   */
  @Override
  public void updateAppnextBrowserCategoryDictionaryUri(final long languageId, final String uri) {
    __db.assertNotSuspendingTransaction();
    // Acquires the browser-category statement, whose SQL names the column with the upper-case URI
    // spelling.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAppnextBrowserCategoryDictionaryUri.acquire();
    int _argIndex = 1;
    if (uri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uri);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, languageId);
    __db.beginTransaction();
    try {
      // The changed-row count is discarded here as well.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAppnextBrowserCategoryDictionaryUri.release(_stmt);
    }
  }

  /**
   * Writes the store category dictionary URI for the rows of languageId. A null uri clears the
   * column.
   */
  @Override
  public void updateAppnextPlaystoreCategoryDictionaryUri(final long languageId, final String uri) {
    __db.assertNotSuspendingTransaction();
    // Acquires the store-category statement; its release sits in the finally below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAppnextPlaystoreCategoryDictionaryUri.acquire();
    int _argIndex = 1;
    if (uri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uri);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, languageId);
    __db.beginTransaction();
    try {
      // Executes the single UPDATE inside the transaction opened just above.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAppnextPlaystoreCategoryDictionaryUri.release(_stmt);
    }
  }

  /**
   * Inserts one model, or replaces the row it conflicts with. Unlike insertAll, it discards the
   * new row id.
   */
  @Override
  public void insertLayout(final LayoutsModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert acquires the shared INSERT, binds this model and executes it. An error from the
      // insert throws before setTransactionSuccessful, so the transaction rolls back.
      __insertionAdapterOfLayoutsModel.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes keywordEmojiMappingUri for the rows of languageId. A null uri clears it, and no count
   * is returned.
   */
  @Override
  public void updateKeywordEmojiMappingUri(final long languageId, final String uri) {
    __db.assertNotSuspendingTransaction();
    // Acquires the keyword-mapping statement. The two bindings below must follow the SQL's
    // placeholder order.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateKeywordEmojiMappingUri.acquire();
    int _argIndex = 1;
    if (uri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uri);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, languageId);
    __db.beginTransaction();
    try {
      // Executes the UPDATE. Zero matching rows is not treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateKeywordEmojiMappingUri.release(_stmt);
    }
  }

  /**
   * Writes latinKeywordEmojiMappingUri for the rows of languageId. It has the same shape as
   * updateKeywordEmojiMappingUri but its own statement and column.
   */
  @Override
  public void updateLatinKeywordEmojiMappingUri(final long languageId, final String uri) {
    __db.assertNotSuspendingTransaction();
    // Acquires the latin-keyword statement; the finally returns it to the pool.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLatinKeywordEmojiMappingUri.acquire();
    int _argIndex = 1;
    if (uri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uri);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, languageId);
    __db.beginTransaction();
    try {
      // Executes the UPDATE and discards its changed-row count.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLatinKeywordEmojiMappingUri.release(_stmt);
    }
  }

  /**
   * Writes a list of models in one transaction and returns their row ids in list order. Example:
   * three models give an array of length 3. Because the list shares one transaction, a failure on
   * any model leaves none of the list stored.
   */
  @Override
  public long[] insertAll(final List<LayoutsModel> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnIdsArray reuses one compiled INSERT for the whole list, binding and
      // executing it once per model, and collects each inserted row id.
      final long[] _result = __insertionAdapterOfLayoutsModel.insertAndReturnIdsArray(models);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets currentPosition for every row of languageId and returns how many rows changed, so a
   * caller can see 0 when the language has no rows.
   */
  @Override
  public int updateCurrentPosition(final long languageId, final long currentPosition) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurrentPosition.acquire();
    int _argIndex = 1;
    // currentPosition is bound first even though it is the method's second parameter, because the
    // SQL's first placeholder is the SET value.
    _stmt.bindLong(_argIndex, currentPosition);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, languageId);
    __db.beginTransaction();
    try {
      // The changed-row count is captured inside the try, so the caller gets it only after
      // setTransactionSuccessful has run.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCurrentPosition.release(_stmt);
    }
  }

  /**
   * Counts the rows that have both the given languageId and the given id. A result of 0 means no
   * such row; callers can use it as an existence check without loading the row.
   */
  @Override
  public int getLayoutCount(final long languageId, final long layoutId) {
    // COUNT(*) returns exactly one row even when nothing matches, with the value 0 in that case.
    final String _sql = "SELECT COUNT(*) FROM LayoutsModel WHERE languageId = ? AND id = ?";
    // acquire takes a pooled query object sized for two bindings; release in the finally returns
    // it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, languageId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, layoutId);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal; the cursor
    // stays open until the finally closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // moveToFirst succeeds for a COUNT query; the fallback to 0 only covers a cursor that has no
      // rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, and both happen on the error
      // path too.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the rows whose id equals the argument, as a list. The list is empty when nothing
   * matches; callers take the first element themselves.
   */
  @Override
  public List<LayoutsModel> getById(final long id) {
    // SELECT * returns the table's columns, and the readers below find each one by name, so the
    // column order in the table does not matter here.
    final String _sql = "SELECT * FROM LayoutsModel WHERE id = ?";
    // A pooled query object with one binding slot; release at the end returns it for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Executes the query and returns a cursor positioned before the first row, which the while
    // loop below relies on.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, rather than for every row.
      // getColumnIndexOrThrow throws if a column is missing, so a schema that no longer matches
      // this code fails at once instead of reading wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
      final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
      final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
      final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
      final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
      final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
      final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
      final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
      final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
      final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
      final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
      final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
      final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
      final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
      final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
      final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
      final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
      final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
      final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
      final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
      final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
      final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
      final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
      final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
      final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
      final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
      final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
      final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
      final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
      final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
      final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
      final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
      final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
      final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
      // The list is presized to the cursor's row count, so adding rows does not make it grow.
      final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
      // moveToNext moves from before the first row to the first row on its first call, so no
      // moveToFirst is needed and an empty result skips the loop.
      while(_cursor.moveToNext()) {
        final LayoutsModel _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // The model is built with its id through the constructor; every other field is set
        // afterwards through its setter.
        _item = new LayoutsModel(_tmpId);
        final long _tmpLanguageId;
        _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
        _item.setLanguageId(_tmpLanguageId);
        final String _tmpLanguageName;
        // For a SQLite cursor, getString yields null for a NULL column, so nullable strings stored
        // as NULL come back as null fields.
        _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
        _item.setLanguageName(_tmpLanguageName);
        final String _tmpLanguageLocale;
        _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
        _item.setLanguageLocale(_tmpLanguageLocale);
        final String _tmpLanguageCode;
        _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
        _item.setLanguageCode(_tmpLanguageCode);
        final int _tmpCurrentVersion;
        _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
        _item.setCurrentVersion(_tmpCurrentVersion);
        final int _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
        _item.setLocalVersion(_tmpLocalVersion);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _item.setIdentifier(_tmpIdentifier);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _item.setShortName(_tmpShortName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpDefaultSuggestions;
        _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
        _item.setDefaultSuggestions(_tmpDefaultSuggestions);
        final String _tmpDictionaryURL;
        _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
        _item.setDictionaryURL(_tmpDictionaryURL);
        final String _tmpDictionaryUri;
        _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
        _item.setDictionaryUri(_tmpDictionaryUri);
        final String _tmpDictionaryFileChecksum;
        _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
        _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
        final String _tmpKeywordEmojiMappingURL;
        _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
        _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
        final String _tmpKeywordEmojiMappingUri;
        _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
        _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
        final String _tmpLatinKeywordEmojiMappingURL;
        _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
        _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
        final String _tmpLatinKeywordEmojiMappingUri;
        _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
        _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
        final String _tmpTransliterationRegexMappingURL;
        _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
        _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
        final String _tmpTransliterationRegexMappingUri;
        _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
        _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
        final String _tmpTransliterationMappingURL;
        _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
        _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
        final String _tmpTransliterationMappingUri;
        _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
        _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
        final String _tmpTransliterationMappingFileChecksum;
        _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
        _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
        final String _tmpTransliterationCharacterMappingURL;
        _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
        _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
        final String _tmpTransliterationCharacterMappingUri;
        _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
        _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
        final String _tmpTransliterationCharacterMappingFileChecksum;
        _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
        _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
        final String _tmpMergedDictionaryUri;
        _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
        _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
        final String _tmpMergedDictionaryFileChecksum;
        _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
        _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        // A stored 1 becomes true, and any other nonzero value would also read as true, because
        // the test is != 0.
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final boolean _tmpIsPopular;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
        _tmpIsPopular = _tmp_1 != 0;
        _item.setPopular(_tmpIsPopular);
        final int _tmpCurrentPosition;
        _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
        _item.setCurrentPosition(_tmpCurrentPosition);
        final String _tmpPreviewImageUrl;
        _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
        _item.setPreviewImageUrl(_tmpPreviewImageUrl);
        final String _tmpDarkModePreviewImageURL;
        _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
        _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
        final boolean _tmpAutoSelect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
        _tmpAutoSelect = _tmp_2 != 0;
        _item.setAutoSelect(_tmpAutoSelect);
        final boolean _tmpAutoDownload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
        _tmpAutoDownload = _tmp_3 != 0;
        _item.setAutoDownload(_tmpAutoDownload);
        final String _tmpShortcuts;
        _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
        _item.setShortcuts(_tmpShortcuts);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        _item.setLocalTimestamp(_tmpLocalTimestamp);
        final boolean _tmpIsSuggested;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
        _tmpIsSuggested = _tmp_4 != 0;
        _item.setSuggested(_tmpIsSuggested);
        final String _tmpCharacterIdentifier;
        _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
        _item.setCharacterIdentifier(_tmpCharacterIdentifier);
        final String _tmpAppnextPlaystoreCategoryDictionaryURL;
        _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
        _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
        final String _tmpAppnextPlaystoreCategoryDictionaryURI;
        _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
        _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
        final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
        _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
        _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
        final String _tmpAppnextBrowserCategoryDictionaryURL;
        _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
        _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
        final String _tmpAppnextBrowserCategoryDictionaryURI;
        _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
        _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
        final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
        _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
        _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
        final String _tmpTransliterationModelURL;
        _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
        _item.setTransliterationModelURL(_tmpTransliterationModelURL);
        final String _tmpTransliterationModelURI;
        _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
        _item.setTransliterationModelURI(_tmpTransliterationModelURI);
        final int _tmpPersonalizedDictionaryDecayMinThreshold;
        _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
        _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
        // The stored text is turned back into a list by the same converter that wrote it. What
        // comes back for a NULL column depends on jsonToStringList.
        _item.setTransliterationAlgoUsageOrders(converter.jsonToStringList(_tmp_5));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen whether the loop finishes or throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads every row with the given languageId. There is no ORDER BY, so the order of the returned
   * list is whatever SQLite produces; getByGroupId runs the same filter sorted by localTimestamp.
   */
  @Override
  public List<LayoutsModel> getByLanguageId(final long languageId) {
    // Filters on languageId alone, so several layouts of one language all come back in one list.
    final String _sql = "SELECT * FROM LayoutsModel WHERE languageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, languageId);
    __db.assertNotSuspendingTransaction();
    // Runs the bound query. The cursor is read in full by the loop below and closed in the
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These name lookups must list the same columns the binders write; a column removed from the
      // table makes the matching lookup throw.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
      final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
      final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
      final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
      final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
      final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
      final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
      final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
      final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
      final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
      final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
      final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
      final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
      final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
      final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
      final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
      final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
      final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
      final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
      final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
      final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
      final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
      final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
      final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
      final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
      final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
      final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
      final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
      final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
      final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
      final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
      final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
      final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
      final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
      // Presized to the row count; an empty result gives an empty list, not null.
      final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LayoutsModel _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // id comes first because the model is constructed from it; the remaining columns are
        // copied through setters.
        _item = new LayoutsModel(_tmpId);
        final long _tmpLanguageId;
        _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
        _item.setLanguageId(_tmpLanguageId);
        final String _tmpLanguageName;
        _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
        _item.setLanguageName(_tmpLanguageName);
        final String _tmpLanguageLocale;
        _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
        _item.setLanguageLocale(_tmpLanguageLocale);
        final String _tmpLanguageCode;
        _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
        _item.setLanguageCode(_tmpLanguageCode);
        final int _tmpCurrentVersion;
        _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
        _item.setCurrentVersion(_tmpCurrentVersion);
        final int _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
        _item.setLocalVersion(_tmpLocalVersion);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _item.setIdentifier(_tmpIdentifier);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _item.setShortName(_tmpShortName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpDefaultSuggestions;
        _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
        _item.setDefaultSuggestions(_tmpDefaultSuggestions);
        final String _tmpDictionaryURL;
        _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
        _item.setDictionaryURL(_tmpDictionaryURL);
        final String _tmpDictionaryUri;
        _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
        _item.setDictionaryUri(_tmpDictionaryUri);
        final String _tmpDictionaryFileChecksum;
        _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
        _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
        final String _tmpKeywordEmojiMappingURL;
        _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
        _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
        final String _tmpKeywordEmojiMappingUri;
        _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
        _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
        final String _tmpLatinKeywordEmojiMappingURL;
        _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
        _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
        final String _tmpLatinKeywordEmojiMappingUri;
        _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
        _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
        final String _tmpTransliterationRegexMappingURL;
        _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
        _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
        final String _tmpTransliterationRegexMappingUri;
        _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
        _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
        final String _tmpTransliterationMappingURL;
        _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
        _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
        final String _tmpTransliterationMappingUri;
        _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
        _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
        final String _tmpTransliterationMappingFileChecksum;
        _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
        _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
        final String _tmpTransliterationCharacterMappingURL;
        _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
        _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
        final String _tmpTransliterationCharacterMappingUri;
        _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
        _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
        final String _tmpTransliterationCharacterMappingFileChecksum;
        _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
        _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
        final String _tmpMergedDictionaryUri;
        _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
        _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
        final String _tmpMergedDictionaryFileChecksum;
        _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
        _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        // isDownloaded is stored as 1/0 and turned back into a boolean here, as in the other
        // readers.
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final boolean _tmpIsPopular;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
        _tmpIsPopular = _tmp_1 != 0;
        _item.setPopular(_tmpIsPopular);
        final int _tmpCurrentPosition;
        _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
        _item.setCurrentPosition(_tmpCurrentPosition);
        final String _tmpPreviewImageUrl;
        _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
        _item.setPreviewImageUrl(_tmpPreviewImageUrl);
        final String _tmpDarkModePreviewImageURL;
        _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
        _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
        final boolean _tmpAutoSelect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
        _tmpAutoSelect = _tmp_2 != 0;
        _item.setAutoSelect(_tmpAutoSelect);
        final boolean _tmpAutoDownload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
        _tmpAutoDownload = _tmp_3 != 0;
        _item.setAutoDownload(_tmpAutoDownload);
        final String _tmpShortcuts;
        _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
        _item.setShortcuts(_tmpShortcuts);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        _item.setLocalTimestamp(_tmpLocalTimestamp);
        final boolean _tmpIsSuggested;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
        _tmpIsSuggested = _tmp_4 != 0;
        _item.setSuggested(_tmpIsSuggested);
        final String _tmpCharacterIdentifier;
        _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
        _item.setCharacterIdentifier(_tmpCharacterIdentifier);
        final String _tmpAppnextPlaystoreCategoryDictionaryURL;
        _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
        _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
        final String _tmpAppnextPlaystoreCategoryDictionaryURI;
        _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
        _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
        final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
        _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
        _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
        final String _tmpAppnextBrowserCategoryDictionaryURL;
        _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
        _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
        final String _tmpAppnextBrowserCategoryDictionaryURI;
        _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
        _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
        final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
        _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
        _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
        final String _tmpTransliterationModelURL;
        _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
        _item.setTransliterationModelURL(_tmpTransliterationModelURL);
        final String _tmpTransliterationModelURI;
        _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
        _item.setTransliterationModelURI(_tmpTransliterationModelURI);
        final int _tmpPersonalizedDictionaryDecayMinThreshold;
        _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
        _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
        // The usage-order list goes through the shared converter, as in the other readers.
        _item.setTransliterationAlgoUsageOrders(converter.jsonToStringList(_tmp_5));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs even if a getter or setter throws partway through the loop.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets dictionaryUri for every row of languageId. A null uri clears the column, and the count of
   * changed rows is not returned.
   */
  @Override
  public void updateDictionaryUri(final long languageId, final String uri) {
    __db.assertNotSuspendingTransaction();
    // Acquires the dictionary statement. If another thread holds it, a separate statement is
    // compiled for this call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDictionaryUri.acquire();
    int _argIndex = 1;
    // A null uri stores SQL NULL, clearing the local dictionary location of that language's rows.
    if (uri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uri);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, languageId);
    __db.beginTransaction();
    try {
      // Executes the UPDATE inside the transaction; its changed-row count is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releases the statement after the transaction ends, on both the success and the failure
      // path.
      __preparedStmtOfUpdateDictionaryUri.release(_stmt);
    }
  }

  /**
   * Sets localVersion for every row of languageId. Example: (3, 12) binds 12 at position 1 and 3
   * at position 2, so every row with languageId 3 gets localVersion 12.
   */
  @Override
  public void updateLocalVersion(final long languageId, final int localVersion) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalVersion.acquire();
    int _argIndex = 1;
    // The int version is widened to a long for binding; the readers read it back with getInt.
    _stmt.bindLong(_argIndex, localVersion);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, languageId);
    __db.beginTransaction();
    try {
      // No row count is returned, so a missing languageId leaves the table unchanged without a
      // signal.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLocalVersion.release(_stmt);
    }
  }

  /**
   * Returns the rows whose isDownloaded matches the flag, ordered by currentPosition and then by
   * localTimestamp. With true it lists downloaded layouts in display order; with false, the rest.
   */
  @Override
  public List<LayoutsModel> getByFlag(final boolean flag) {
    // The two-key ORDER BY breaks ties on currentPosition with localTimestamp. Rows equal on both
    // keys come back in no guaranteed order.
    final String _sql = "SELECT * FROM LayoutsModel WHERE isDownloaded = ? ORDER BY currentPosition ASC, localTimestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The boolean becomes 1 or 0 to match how the binders store the column. Any other stored value
    // would match neither true nor false.
    _tmp = flag ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // Runs the query; the sort has already been applied by SQLite, so the loop appends rows in the
    // final order.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
      final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
      final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
      final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
      final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
      final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
      final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
      final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
      final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
      final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
      final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
      final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
      final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
      final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
      final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
      final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
      final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
      final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
      final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
      final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
      final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
      final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
      final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
      final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
      final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
      final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
      final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
      final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
      final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
      final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
      final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
      final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
      final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
      final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
      // Presized from the row count. The list order follows the ORDER BY clause.
      final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LayoutsModel _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new LayoutsModel(_tmpId);
        final long _tmpLanguageId;
        _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
        _item.setLanguageId(_tmpLanguageId);
        final String _tmpLanguageName;
        _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
        _item.setLanguageName(_tmpLanguageName);
        final String _tmpLanguageLocale;
        _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
        _item.setLanguageLocale(_tmpLanguageLocale);
        final String _tmpLanguageCode;
        _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
        _item.setLanguageCode(_tmpLanguageCode);
        final int _tmpCurrentVersion;
        _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
        _item.setCurrentVersion(_tmpCurrentVersion);
        final int _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
        _item.setLocalVersion(_tmpLocalVersion);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _item.setIdentifier(_tmpIdentifier);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _item.setShortName(_tmpShortName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpDefaultSuggestions;
        _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
        _item.setDefaultSuggestions(_tmpDefaultSuggestions);
        final String _tmpDictionaryURL;
        _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
        _item.setDictionaryURL(_tmpDictionaryURL);
        final String _tmpDictionaryUri;
        _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
        _item.setDictionaryUri(_tmpDictionaryUri);
        final String _tmpDictionaryFileChecksum;
        _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
        _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
        final String _tmpKeywordEmojiMappingURL;
        _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
        _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
        final String _tmpKeywordEmojiMappingUri;
        _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
        _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
        final String _tmpLatinKeywordEmojiMappingURL;
        _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
        _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
        final String _tmpLatinKeywordEmojiMappingUri;
        _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
        _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
        final String _tmpTransliterationRegexMappingURL;
        _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
        _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
        final String _tmpTransliterationRegexMappingUri;
        _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
        _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
        final String _tmpTransliterationMappingURL;
        _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
        _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
        final String _tmpTransliterationMappingUri;
        _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
        _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
        final String _tmpTransliterationMappingFileChecksum;
        _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
        _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
        final String _tmpTransliterationCharacterMappingURL;
        _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
        _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
        final String _tmpTransliterationCharacterMappingUri;
        _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
        _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
        final String _tmpTransliterationCharacterMappingFileChecksum;
        _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
        _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
        final String _tmpMergedDictionaryUri;
        _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
        _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
        final String _tmpMergedDictionaryFileChecksum;
        _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
        _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
        final boolean _tmpIsDownloaded;
        final int _tmp_1;
        // The temporary names are shifted by one here (_tmp_1 for isDownloaded) because _tmp
        // already holds the bound flag; the read logic matches the other readers.
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_1 != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final boolean _tmpIsPopular;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPopular);
        _tmpIsPopular = _tmp_2 != 0;
        _item.setPopular(_tmpIsPopular);
        final int _tmpCurrentPosition;
        _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
        _item.setCurrentPosition(_tmpCurrentPosition);
        final String _tmpPreviewImageUrl;
        _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
        _item.setPreviewImageUrl(_tmpPreviewImageUrl);
        final String _tmpDarkModePreviewImageURL;
        _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
        _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
        final boolean _tmpAutoSelect;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoSelect);
        _tmpAutoSelect = _tmp_3 != 0;
        _item.setAutoSelect(_tmpAutoSelect);
        final boolean _tmpAutoDownload;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfAutoDownload);
        _tmpAutoDownload = _tmp_4 != 0;
        _item.setAutoDownload(_tmpAutoDownload);
        final String _tmpShortcuts;
        _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
        _item.setShortcuts(_tmpShortcuts);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        _item.setLocalTimestamp(_tmpLocalTimestamp);
        final boolean _tmpIsSuggested;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSuggested);
        _tmpIsSuggested = _tmp_5 != 0;
        _item.setSuggested(_tmpIsSuggested);
        final String _tmpCharacterIdentifier;
        _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
        _item.setCharacterIdentifier(_tmpCharacterIdentifier);
        final String _tmpAppnextPlaystoreCategoryDictionaryURL;
        _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
        _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
        final String _tmpAppnextPlaystoreCategoryDictionaryURI;
        _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
        _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
        final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
        _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
        _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
        final String _tmpAppnextBrowserCategoryDictionaryURL;
        _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
        _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
        final String _tmpAppnextBrowserCategoryDictionaryURI;
        _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
        _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
        final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
        _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
        _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
        final String _tmpTransliterationModelURL;
        _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
        _item.setTransliterationModelURL(_tmpTransliterationModelURL);
        final String _tmpTransliterationModelURI;
        _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
        _item.setTransliterationModelURI(_tmpTransliterationModelURI);
        final int _tmpPersonalizedDictionaryDecayMinThreshold;
        _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
        _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
        // The last column goes through the shared converter, using the _tmp_6 temporary because of
        // the shift noted above.
        _item.setTransliterationAlgoUsageOrders(converter.jsonToStringList(_tmp_6));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in the finally, as in the other
      // readers.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows matching both the suggested flag and the downloaded flag, oldest
   * localTimestamp first. For example, (true, false) selects the layouts marked suggested that are
   * not yet downloaded.
   */
  @Override
  public List<LayoutsModel> getByFlags(final boolean suggestedFlag, final boolean downloadedFlag) {
    // The two flags are ANDed, so a row must match both, and localTimestamp alone sets the order.
    final String _sql = "SELECT * FROM LayoutsModel WHERE isSuggested = ? AND isDownloaded = ? ORDER BY localTimestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final int _tmp;
    // The suggested flag fills the first placeholder as 1 or 0.
    _tmp = suggestedFlag ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final int _tmp_1;
    // The downloaded flag fills the second placeholder. The order must follow the SQL: isSuggested
    // first, isDownloaded second.
    _tmp_1 = downloadedFlag ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_1);
    __db.assertNotSuspendingTransaction();
    // Runs the two-parameter query. The cursor's rows arrive sorted by localTimestamp ascending.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
      final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
      final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
      final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
      final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
      final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
      final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
      final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
      final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
      final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
      final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
      final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
      final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
      final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
      final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
      final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
      final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
      final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
      final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
      final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
      final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
      final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
      final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
      final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
      final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
      final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
      final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
      final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
      final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
      final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
      final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
      final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
      final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
      final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
      final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LayoutsModel _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new LayoutsModel(_tmpId);
        final long _tmpLanguageId;
        _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
        _item.setLanguageId(_tmpLanguageId);
        final String _tmpLanguageName;
        _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
        _item.setLanguageName(_tmpLanguageName);
        final String _tmpLanguageLocale;
        _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
        _item.setLanguageLocale(_tmpLanguageLocale);
        final String _tmpLanguageCode;
        _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
        _item.setLanguageCode(_tmpLanguageCode);
        final int _tmpCurrentVersion;
        _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
        _item.setCurrentVersion(_tmpCurrentVersion);
        final int _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
        _item.setLocalVersion(_tmpLocalVersion);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _item.setIdentifier(_tmpIdentifier);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _item.setShortName(_tmpShortName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpDefaultSuggestions;
        _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
        _item.setDefaultSuggestions(_tmpDefaultSuggestions);
        final String _tmpDictionaryURL;
        _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
        _item.setDictionaryURL(_tmpDictionaryURL);
        final String _tmpDictionaryUri;
        _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
        _item.setDictionaryUri(_tmpDictionaryUri);
        final String _tmpDictionaryFileChecksum;
        _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
        _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
        final String _tmpKeywordEmojiMappingURL;
        _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
        _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
        final String _tmpKeywordEmojiMappingUri;
        _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
        _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
        final String _tmpLatinKeywordEmojiMappingURL;
        _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
        _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
        final String _tmpLatinKeywordEmojiMappingUri;
        _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
        _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
        final String _tmpTransliterationRegexMappingURL;
        _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
        _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
        final String _tmpTransliterationRegexMappingUri;
        _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
        _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
        final String _tmpTransliterationMappingURL;
        _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
        _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
        final String _tmpTransliterationMappingUri;
        _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
        _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
        final String _tmpTransliterationMappingFileChecksum;
        _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
        _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
        final String _tmpTransliterationCharacterMappingURL;
        _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
        _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
        final String _tmpTransliterationCharacterMappingUri;
        _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
        _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
        final String _tmpTransliterationCharacterMappingFileChecksum;
        _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
        _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
        final String _tmpMergedDictionaryUri;
        _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
        _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
        final String _tmpMergedDictionaryFileChecksum;
        _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
        _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
        final boolean _tmpIsDownloaded;
        final int _tmp_2;
        // The boolean temporaries start at _tmp_2 here because _tmp and _tmp_1 hold the two bound
        // flags.
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_2 != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final boolean _tmpIsPopular;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsPopular);
        _tmpIsPopular = _tmp_3 != 0;
        _item.setPopular(_tmpIsPopular);
        final int _tmpCurrentPosition;
        _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
        _item.setCurrentPosition(_tmpCurrentPosition);
        final String _tmpPreviewImageUrl;
        _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
        _item.setPreviewImageUrl(_tmpPreviewImageUrl);
        final String _tmpDarkModePreviewImageURL;
        _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
        _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
        final boolean _tmpAutoSelect;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfAutoSelect);
        _tmpAutoSelect = _tmp_4 != 0;
        _item.setAutoSelect(_tmpAutoSelect);
        final boolean _tmpAutoDownload;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfAutoDownload);
        _tmpAutoDownload = _tmp_5 != 0;
        _item.setAutoDownload(_tmpAutoDownload);
        final String _tmpShortcuts;
        _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
        _item.setShortcuts(_tmpShortcuts);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        _item.setLocalTimestamp(_tmpLocalTimestamp);
        final boolean _tmpIsSuggested;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsSuggested);
        _tmpIsSuggested = _tmp_6 != 0;
        _item.setSuggested(_tmpIsSuggested);
        final String _tmpCharacterIdentifier;
        _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
        _item.setCharacterIdentifier(_tmpCharacterIdentifier);
        final String _tmpAppnextPlaystoreCategoryDictionaryURL;
        _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
        _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
        final String _tmpAppnextPlaystoreCategoryDictionaryURI;
        _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
        _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
        final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
        _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
        _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
        final String _tmpAppnextBrowserCategoryDictionaryURL;
        _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
        _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
        final String _tmpAppnextBrowserCategoryDictionaryURI;
        _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
        _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
        final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
        _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
        _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
        final String _tmpTransliterationModelURL;
        _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
        _item.setTransliterationModelURL(_tmpTransliterationModelURL);
        final String _tmpTransliterationModelURI;
        _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
        _item.setTransliterationModelURI(_tmpTransliterationModelURI);
        final int _tmpPersonalizedDictionaryDecayMinThreshold;
        _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
        _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
        // The usage-order column goes through the shared converter, held in _tmp_7 because of the
        // shifted numbering.
        _item.setTransliterationAlgoUsageOrders(converter.jsonToStringList(_tmp_7));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cleanup order matches the other readers: the cursor is closed first, then the query
      // object is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Despite the groupId parameter name, this matches languageId and returns those rows sorted by
   * localTimestamp ascending. It is the ordered counterpart of getByLanguageId.
   */
  @Override
  public List<LayoutsModel> getByGroupId(final long groupId) {
    // ORDER BY with no direction sorts ascending, so the earliest localTimestamp comes first.
    final String _sql = "SELECT * FROM LayoutsModel WHERE languageId = ? ORDER BY localTimestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // groupId is bound against the languageId column; callers must pass a languageId value.
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
      final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
      final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
      final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
      final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
      final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
      final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
      final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
      final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
      final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
      final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
      final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
      final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
      final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
      final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
      final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
      final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
      final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
      final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
      final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
      final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
      final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
      final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
      final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
      final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
      final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
      final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
      final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
      final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
      final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
      final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
      final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
      final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
      final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
      final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
      // The rows are read in timestamp order, and the list keeps that order.
      while(_cursor.moveToNext()) {
        final LayoutsModel _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new LayoutsModel(_tmpId);
        final long _tmpLanguageId;
        _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
        _item.setLanguageId(_tmpLanguageId);
        final String _tmpLanguageName;
        _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
        _item.setLanguageName(_tmpLanguageName);
        final String _tmpLanguageLocale;
        _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
        _item.setLanguageLocale(_tmpLanguageLocale);
        final String _tmpLanguageCode;
        _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
        _item.setLanguageCode(_tmpLanguageCode);
        final int _tmpCurrentVersion;
        _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
        _item.setCurrentVersion(_tmpCurrentVersion);
        final int _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
        _item.setLocalVersion(_tmpLocalVersion);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _item.setIdentifier(_tmpIdentifier);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _item.setShortName(_tmpShortName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpDefaultSuggestions;
        _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
        _item.setDefaultSuggestions(_tmpDefaultSuggestions);
        final String _tmpDictionaryURL;
        _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
        _item.setDictionaryURL(_tmpDictionaryURL);
        final String _tmpDictionaryUri;
        _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
        _item.setDictionaryUri(_tmpDictionaryUri);
        final String _tmpDictionaryFileChecksum;
        _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
        _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
        final String _tmpKeywordEmojiMappingURL;
        _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
        _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
        final String _tmpKeywordEmojiMappingUri;
        _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
        _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
        final String _tmpLatinKeywordEmojiMappingURL;
        _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
        _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
        final String _tmpLatinKeywordEmojiMappingUri;
        _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
        _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
        final String _tmpTransliterationRegexMappingURL;
        _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
        _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
        final String _tmpTransliterationRegexMappingUri;
        _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
        _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
        final String _tmpTransliterationMappingURL;
        _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
        _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
        final String _tmpTransliterationMappingUri;
        _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
        _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
        final String _tmpTransliterationMappingFileChecksum;
        _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
        _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
        final String _tmpTransliterationCharacterMappingURL;
        _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
        _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
        final String _tmpTransliterationCharacterMappingUri;
        _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
        _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
        final String _tmpTransliterationCharacterMappingFileChecksum;
        _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
        _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
        final String _tmpMergedDictionaryUri;
        _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
        _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
        final String _tmpMergedDictionaryFileChecksum;
        _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
        _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final boolean _tmpIsPopular;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
        _tmpIsPopular = _tmp_1 != 0;
        _item.setPopular(_tmpIsPopular);
        final int _tmpCurrentPosition;
        _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
        _item.setCurrentPosition(_tmpCurrentPosition);
        final String _tmpPreviewImageUrl;
        _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
        _item.setPreviewImageUrl(_tmpPreviewImageUrl);
        final String _tmpDarkModePreviewImageURL;
        _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
        _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
        final boolean _tmpAutoSelect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
        _tmpAutoSelect = _tmp_2 != 0;
        _item.setAutoSelect(_tmpAutoSelect);
        final boolean _tmpAutoDownload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
        _tmpAutoDownload = _tmp_3 != 0;
        _item.setAutoDownload(_tmpAutoDownload);
        final String _tmpShortcuts;
        _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
        _item.setShortcuts(_tmpShortcuts);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        _item.setLocalTimestamp(_tmpLocalTimestamp);
        final boolean _tmpIsSuggested;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
        _tmpIsSuggested = _tmp_4 != 0;
        _item.setSuggested(_tmpIsSuggested);
        final String _tmpCharacterIdentifier;
        _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
        _item.setCharacterIdentifier(_tmpCharacterIdentifier);
        final String _tmpAppnextPlaystoreCategoryDictionaryURL;
        _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
        _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
        final String _tmpAppnextPlaystoreCategoryDictionaryURI;
        _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
        _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
        final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
        _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
        _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
        final String _tmpAppnextBrowserCategoryDictionaryURL;
        _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
        _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
        final String _tmpAppnextBrowserCategoryDictionaryURI;
        _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
        _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
        final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
        _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
        _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
        final String _tmpTransliterationModelURL;
        _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
        _item.setTransliterationModelURL(_tmpTransliterationModelURL);
        final String _tmpTransliterationModelURI;
        _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
        _item.setTransliterationModelURI(_tmpTransliterationModelURI);
        final int _tmpPersonalizedDictionaryDecayMinThreshold;
        _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
        _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
        // Converts the stored usage-order text back into a list, as in the other readers.
        _item.setTransliterationAlgoUsageOrders(converter.jsonToStringList(_tmp_5));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released in the finally, as in the other
      // readers.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the whole table ordered by currentPosition, then by localTimestamp, matching
   * getByFlag's order without the isDownloaded filter.
   */
  @Override
  public List<LayoutsModel> getAll() {
    // With no WHERE clause every row is loaded into memory at once, so the cost grows with the
    // table size.
    final String _sql = "SELECT * FROM LayoutsModel ORDER BY currentPosition ASC, localTimestamp ASC";
    // Acquired with zero binding slots because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
      final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
      final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
      final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
      final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
      final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
      final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
      final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
      final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
      final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
      final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
      final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
      final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
      final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
      final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
      final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
      final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
      final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
      final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
      final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
      final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
      final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
      final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
      final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
      final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
      final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
      final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
      final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
      final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
      final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
      final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
      final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
      final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
      final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
      // Presized to the full row count of the table.
      final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LayoutsModel _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new LayoutsModel(_tmpId);
        final long _tmpLanguageId;
        _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
        _item.setLanguageId(_tmpLanguageId);
        final String _tmpLanguageName;
        _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
        _item.setLanguageName(_tmpLanguageName);
        final String _tmpLanguageLocale;
        _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
        _item.setLanguageLocale(_tmpLanguageLocale);
        final String _tmpLanguageCode;
        _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
        _item.setLanguageCode(_tmpLanguageCode);
        final int _tmpCurrentVersion;
        _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
        _item.setCurrentVersion(_tmpCurrentVersion);
        final int _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
        _item.setLocalVersion(_tmpLocalVersion);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _item.setIdentifier(_tmpIdentifier);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _item.setShortName(_tmpShortName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpDefaultSuggestions;
        _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
        _item.setDefaultSuggestions(_tmpDefaultSuggestions);
        final String _tmpDictionaryURL;
        _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
        _item.setDictionaryURL(_tmpDictionaryURL);
        final String _tmpDictionaryUri;
        _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
        _item.setDictionaryUri(_tmpDictionaryUri);
        final String _tmpDictionaryFileChecksum;
        _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
        _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
        final String _tmpKeywordEmojiMappingURL;
        _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
        _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
        final String _tmpKeywordEmojiMappingUri;
        _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
        _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
        final String _tmpLatinKeywordEmojiMappingURL;
        _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
        _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
        final String _tmpLatinKeywordEmojiMappingUri;
        _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
        _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
        final String _tmpTransliterationRegexMappingURL;
        _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
        _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
        final String _tmpTransliterationRegexMappingUri;
        _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
        _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
        final String _tmpTransliterationMappingURL;
        _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
        _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
        final String _tmpTransliterationMappingUri;
        _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
        _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
        final String _tmpTransliterationMappingFileChecksum;
        _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
        _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
        final String _tmpTransliterationCharacterMappingURL;
        _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
        _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
        final String _tmpTransliterationCharacterMappingUri;
        _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
        _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
        final String _tmpTransliterationCharacterMappingFileChecksum;
        _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
        _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
        final String _tmpMergedDictionaryUri;
        _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
        _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
        final String _tmpMergedDictionaryFileChecksum;
        _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
        _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final boolean _tmpIsPopular;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
        _tmpIsPopular = _tmp_1 != 0;
        _item.setPopular(_tmpIsPopular);
        final int _tmpCurrentPosition;
        _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
        _item.setCurrentPosition(_tmpCurrentPosition);
        final String _tmpPreviewImageUrl;
        _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
        _item.setPreviewImageUrl(_tmpPreviewImageUrl);
        final String _tmpDarkModePreviewImageURL;
        _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
        _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
        final boolean _tmpAutoSelect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
        _tmpAutoSelect = _tmp_2 != 0;
        _item.setAutoSelect(_tmpAutoSelect);
        final boolean _tmpAutoDownload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
        _tmpAutoDownload = _tmp_3 != 0;
        _item.setAutoDownload(_tmpAutoDownload);
        final String _tmpShortcuts;
        _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
        _item.setShortcuts(_tmpShortcuts);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        _item.setLocalTimestamp(_tmpLocalTimestamp);
        final boolean _tmpIsSuggested;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
        _tmpIsSuggested = _tmp_4 != 0;
        _item.setSuggested(_tmpIsSuggested);
        final String _tmpCharacterIdentifier;
        _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
        _item.setCharacterIdentifier(_tmpCharacterIdentifier);
        final String _tmpAppnextPlaystoreCategoryDictionaryURL;
        _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
        _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
        final String _tmpAppnextPlaystoreCategoryDictionaryURI;
        _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
        _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
        final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
        _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
        _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
        final String _tmpAppnextBrowserCategoryDictionaryURL;
        _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
        _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
        final String _tmpAppnextBrowserCategoryDictionaryURI;
        _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
        _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
        final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
        _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
        _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
        final String _tmpTransliterationModelURL;
        _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
        _item.setTransliterationModelURL(_tmpTransliterationModelURL);
        final String _tmpTransliterationModelURI;
        _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
        _item.setTransliterationModelURI(_tmpTransliterationModelURI);
        final int _tmpPersonalizedDictionaryDecayMinThreshold;
        _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
        _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
        // Converts the usage-order text through the shared converter.
        _item.setTransliterationAlgoUsageOrders(converter.jsonToStringList(_tmp_5));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows whose languageLocale equals the argument exactly, with no particular order.
   * The comparison is SQL equality, so the locale text must match character for character.
   */
  @Override
  public List<LayoutsModel> getByLocale(final String locale) {
    // There is no ORDER BY here, so the list order is whatever SQLite yields.
    final String _sql = "SELECT * FROM LayoutsModel WHERE languageLocale = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null locale binds NULL, and in SQL `languageLocale = NULL` is never true, so a null
    // argument returns an empty list rather than the rows with no locale.
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the single-parameter query; the loop below walks its cursor from the first row to the
    // last.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
      final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
      final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
      final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
      final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
      final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
      final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
      final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
      final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
      final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
      final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
      final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
      final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
      final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
      final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
      final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
      final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
      final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
      final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
      final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
      final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
      final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
      final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
      final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
      final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
      final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
      final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
      final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
      final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
      final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
      final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
      final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
      final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
      final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
      final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
      final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
      final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LayoutsModel _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new LayoutsModel(_tmpId);
        final long _tmpLanguageId;
        _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
        _item.setLanguageId(_tmpLanguageId);
        final String _tmpLanguageName;
        _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
        _item.setLanguageName(_tmpLanguageName);
        final String _tmpLanguageLocale;
        // languageLocale is read back as stored, and it is null for rows where the column is NULL.
        _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
        _item.setLanguageLocale(_tmpLanguageLocale);
        final String _tmpLanguageCode;
        _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
        _item.setLanguageCode(_tmpLanguageCode);
        final int _tmpCurrentVersion;
        _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
        _item.setCurrentVersion(_tmpCurrentVersion);
        final int _tmpLocalVersion;
        _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
        _item.setLocalVersion(_tmpLocalVersion);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _item.setIdentifier(_tmpIdentifier);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        _item.setShortName(_tmpShortName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpDefaultSuggestions;
        _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
        _item.setDefaultSuggestions(_tmpDefaultSuggestions);
        final String _tmpDictionaryURL;
        _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
        _item.setDictionaryURL(_tmpDictionaryURL);
        final String _tmpDictionaryUri;
        _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
        _item.setDictionaryUri(_tmpDictionaryUri);
        final String _tmpDictionaryFileChecksum;
        _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
        _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
        final String _tmpKeywordEmojiMappingURL;
        _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
        _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
        final String _tmpKeywordEmojiMappingUri;
        _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
        _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
        final String _tmpLatinKeywordEmojiMappingURL;
        _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
        _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
        final String _tmpLatinKeywordEmojiMappingUri;
        _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
        _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
        final String _tmpTransliterationRegexMappingURL;
        _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
        _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
        final String _tmpTransliterationRegexMappingUri;
        _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
        _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
        final String _tmpTransliterationMappingURL;
        _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
        _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
        final String _tmpTransliterationMappingUri;
        _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
        _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
        final String _tmpTransliterationMappingFileChecksum;
        _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
        _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
        final String _tmpTransliterationCharacterMappingURL;
        _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
        _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
        final String _tmpTransliterationCharacterMappingUri;
        _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
        _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
        final String _tmpTransliterationCharacterMappingFileChecksum;
        _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
        _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
        final String _tmpMergedDictionaryUri;
        _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
        _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
        final String _tmpMergedDictionaryFileChecksum;
        _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
        _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final boolean _tmpIsPopular;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
        _tmpIsPopular = _tmp_1 != 0;
        _item.setPopular(_tmpIsPopular);
        final int _tmpCurrentPosition;
        _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
        _item.setCurrentPosition(_tmpCurrentPosition);
        final String _tmpPreviewImageUrl;
        _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
        _item.setPreviewImageUrl(_tmpPreviewImageUrl);
        final String _tmpDarkModePreviewImageURL;
        _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
        _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
        final boolean _tmpAutoSelect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
        _tmpAutoSelect = _tmp_2 != 0;
        _item.setAutoSelect(_tmpAutoSelect);
        final boolean _tmpAutoDownload;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
        _tmpAutoDownload = _tmp_3 != 0;
        _item.setAutoDownload(_tmpAutoDownload);
        final String _tmpShortcuts;
        _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
        _item.setShortcuts(_tmpShortcuts);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        _item.setLocalTimestamp(_tmpLocalTimestamp);
        final boolean _tmpIsSuggested;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
        _tmpIsSuggested = _tmp_4 != 0;
        _item.setSuggested(_tmpIsSuggested);
        final String _tmpCharacterIdentifier;
        _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
        _item.setCharacterIdentifier(_tmpCharacterIdentifier);
        final String _tmpAppnextPlaystoreCategoryDictionaryURL;
        _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
        _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
        final String _tmpAppnextPlaystoreCategoryDictionaryURI;
        _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
        _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
        final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
        _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
        _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
        final String _tmpAppnextBrowserCategoryDictionaryURL;
        _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
        _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
        final String _tmpAppnextBrowserCategoryDictionaryURI;
        _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
        _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
        final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
        _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
        _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
        final String _tmpTransliterationModelURL;
        _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
        _item.setTransliterationModelURL(_tmpTransliterationModelURL);
        final String _tmpTransliterationModelURI;
        _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
        _item.setTransliterationModelURI(_tmpTransliterationModelURI);
        final int _tmpPersonalizedDictionaryDecayMinThreshold;
        _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
        _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
        // Converts the usage-order text through the shared converter.
        _item.setTransliterationAlgoUsageOrders(converter.jsonToStringList(_tmp_5));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are cleaned up here, as in every reader.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets isDownloaded to toEnable for every row whose id is in the list. The SQL text depends on
   * the list size, so it is built and compiled on each call rather than drawn from a shared
   * statement.
   */
  @Override
  public void setAllEnabled(final List<Long> skinsCodes, final boolean toEnable) {
    __db.assertNotSuspendingTransaction();
    // Builds the UPDATE text on each call because the number of IN placeholders equals the list
    // size.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("UPDATE LayoutsModel SET isDownloaded = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id IN (");
    // skinsCodes must not be null: size() is called on it before anything else.
    final int _inputSize = skinsCodes.size();
    // appendPlaceholders writes one "?" per id, separated by commas. Example: ids [5, 9] with
    // toEnable true give "UPDATE LayoutsModel SET isDownloaded = ? WHERE id IN (?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled directly from the database for this call, not taken from a shared
    // statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    final int _tmp;
    // The flag becomes 1 or 0, matching how the binders store isDownloaded, and goes at position
    // 1.
    _tmp = toEnable ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    // The ids start at position 2 because position 1 holds the flag. For the example [5, 9], 5 is
    // bound at 2 and 9 at 3.
    _argIndex = 2;
    for (Long _item : skinsCodes) {
      // A null element binds NULL, and `id IN (NULL)` matches no row, so null entries are skipped
      // in effect.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The transaction opens only after the statement is compiled and fully bound.
    __db.beginTransaction();
    try {
      // Executes the UPDATE once for all listed ids; the number of changed rows is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
