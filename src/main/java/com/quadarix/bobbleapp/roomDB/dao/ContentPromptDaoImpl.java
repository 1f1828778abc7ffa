/*
 * Stores ContentPrompt objects in the SQLite table content_prompts through Room and reads them
 * back, highest priority first. The constructor ties one insertion adapter and three reusable
 * update or delete statements to the same RoomDatabase, and every write runs inside its own
 * transaction on it. One JsonConverter is shared by bind and both readers: it turns the text and
 * ctaText maps, the update date and the impression trackers into column values and back, so the
 * write and read conversions must stay paired. insert and deleteAll run at once on the caller's
 * thread, while insertAsync and the two mark methods return a Completable that does no work until
 * it is subscribed.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import com.quadarix.bobbleapp.cache2.JsonConverter;
import com.quadarix.bobbleapp.model.ContentPrompt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Completable;


@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentPromptDaoImpl implements ContentPromptDao {
  // Every statement, query and transaction in this class runs against this database, and the
  // adapter and shared statements built in the constructor are bound to it.
  private final RoomDatabase __db;

  // Shared by insert(List) and insertAsync, so both paths write rows with the same column order
  // and the same INSERT OR REPLACE rule.
  private final EntityInsertionAdapter<ContentPrompt> __insertionAdapterOfContentPrompt;

  // Single converter used in both directions: bind calls mapToJson, dateToLong and
  // impressionTrackersToJson, and getAll and getByTypes call jsonToStringMap, longToDate and
  // jsonToImpressionTrackers on the same columns.
  private final JsonConverter __jsonConverter = new JsonConverter();

  // Each SharedSQLiteStatement here compiles its SQL once and hands it out through acquire, and
  // every caller returns it with release in a finally block so later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfMarkClickedById;

  private final SharedSQLiteStatement __preparedStmtOfMarkKeyboardThemePromptClicked;

  public ContentPromptDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentPrompt = new EntityInsertionAdapter<ContentPrompt>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing row on a unique or primary key
        // constraint replace that row instead of failing the insert. The 22 placeholders are
        // filled by position in bind, so adding or moving a column means changing this list and
        // the bind indexes together.
        return "INSERT OR REPLACE INTO `content_prompts` (`id`,`type`,`brandCampaignId`,`maxCount`,`minKBSessionCount`,`repeatKBSessionCount`,`textMaxLines`,`logoURL`,`backgroundColor`,`textColor`,`text`,`ctaTextColor`,`ctaBackgroundColor`,`ctaText`,`contentUpdatedAt`,`gifPackId`,`stickerPackId`,`impressionTrackers`,`countShown`,`lastShownKeyboardCount`,`isClicked`,`priority`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentPrompt value) {
        // Values are bound directly on the framework program behind the statement
        stmt.bindLong(1, value.getId());
        // Nullable string fields are checked first and written as SQL NULL when absent, while the
        // numeric fields in positions 1 and 3 to 7 are bound directly and are never NULL.
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        stmt.bindLong(3, value.getBrandCampaignId());
        stmt.bindLong(4, value.getMaxCount());
        stmt.bindLong(5, value.getMinKBSessionCount());
        stmt.bindLong(6, value.getRepeatKBSessionCount());
        stmt.bindLong(7, value.getTextMaxLines());
        if (value.getLogoURL() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLogoURL());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBackgroundColor());
        }
        if (value.getTextColor() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTextColor());
        }
        // text is stored as the string that mapToJson produces, and the readers turn it back
        // through jsonToStringMap. A null result is stored as NULL.
        final String _tmp = __jsonConverter.mapToJson(value.getText());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        if (value.getCtaTextColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCtaTextColor());
        }
        if (value.getCtaBackgroundColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCtaBackgroundColor());
        }
        final String _tmp_1 = __jsonConverter.mapToJson(value.getCtaText());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
        // The update date is stored as a number produced by dateToLong; a null result leaves the
        // column NULL, and the readers turn NULL back into a null date through longToDate.
        final Long _tmp_2 = __jsonConverter.dateToLong(value.getContentUpdatedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_2);
        }
        stmt.bindLong(16, value.getGifPackId());
        stmt.bindLong(17, value.getStickerPackId());
        // The impression tracker list is kept as one string column; jsonToImpressionTrackers is
        // its inverse on the read side.
        final String _tmp_3 = __jsonConverter.impressionTrackersToJson(value.getImpressionTrackers());
        if (_tmp_3 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_3);
        }
        // LocalConfig has no table of its own and is flattened into columns 19 to 22. Example:
        // countShown 3, lastShownKeyboardCount 12, clicked true and priority 5 are stored as 3,
        // 12, 1, 5; a null LocalConfig stores four NULLs, which the readers turn back into a null
        // LocalConfig.
        final ContentPrompt.LocalConfig _tmpLocalConfig = value.getLocalConfig();
        if (_tmpLocalConfig != null) {
          stmt.bindLong(19, _tmpLocalConfig.getCountShown());
          stmt.bindLong(20, _tmpLocalConfig.getLastShownKeyboardCount());
          // Clicked is kept as an integer, 1 for true and 0 for false, because the row stores it
          // as a number.
          final int _tmp_4 = _tmpLocalConfig.isClicked() ? 1 : 0;
          stmt.bindLong(21, _tmp_4);
          stmt.bindLong(22, _tmpLocalConfig.getPriority());
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from content_prompts";
        return _query;
      }
    };
    this.__preparedStmtOfMarkClickedById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE content_prompts SET isClicked = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkKeyboardThemePromptClicked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE content_prompts SET isClicked = 1 WHERE type = 'keyboardTheme'";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ContentPrompt> prompts) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before the transaction starts.
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction: if the third of three prompts fails, endTransaction
    // runs without setTransactionSuccessful and none of the three is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfContentPrompt.insert(prompts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The insert happens inside the Callable, not during this call. Unlike insert(List), this path
  // makes no assertNotSuspendingTransaction check.
  @Override
  public Completable insertAsync(final ContentPrompt prompt) {
    // fromCallable defers the insert until subscription, and each new subscriber runs the Callable
    // again, so subscribing twice writes the prompt twice.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfContentPrompt.insert(prompt);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back only after
    // endTransaction, in the finally block, so it is returned whether the delete succeeds or
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The DELETE has no WHERE clause, so every prompt row is removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ContentPrompt> getAll() {
    // Rows are ordered by the priority column from LocalConfig; SQLite treats NULL as smaller than
    // any value, so prompts without a LocalConfig come last.
    final String _sql = "SELECT * FROM content_prompts ORDER BY priority DESC";
    // The query object comes from Room's shared pool with no arguments to bind and is given back
    // by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks DBUtil not to copy the cursor into memory, and the null means the
    // query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; if any named column is
      // missing, getColumnIndexOrThrow throws before a single row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfBrandCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandCampaignId");
      final int _cursorIndexOfMaxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "maxCount");
      final int _cursorIndexOfMinKBSessionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "minKBSessionCount");
      final int _cursorIndexOfRepeatKBSessionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatKBSessionCount");
      final int _cursorIndexOfTextMaxLines = CursorUtil.getColumnIndexOrThrow(_cursor, "textMaxLines");
      final int _cursorIndexOfLogoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "logoURL");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfCtaTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaTextColor");
      final int _cursorIndexOfCtaBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaBackgroundColor");
      final int _cursorIndexOfCtaText = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaText");
      final int _cursorIndexOfContentUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUpdatedAt");
      final int _cursorIndexOfGifPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "gifPackId");
      final int _cursorIndexOfStickerPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerPackId");
      final int _cursorIndexOfImpressionTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
      final int _cursorIndexOfCountShown = CursorUtil.getColumnIndexOrThrow(_cursor, "countShown");
      final int _cursorIndexOfLastShownKeyboardCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShownKeyboardCount");
      final int _cursorIndexOfIsClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "isClicked");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      // The list is sized to the cursor's row count, so it does not grow while rows are added.
      final List<ContentPrompt> _result = new ArrayList<ContentPrompt>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContentPrompt.LocalConfig _tmpLocalConfig;
        final boolean _tmp_1;
        // A LocalConfig is built unless all four of its columns are NULL. After markClickedById or
        // markKeyboardThemePromptsClicked sets isClicked to 1 on a row that had four NULLs, the
        // next read builds a LocalConfig for it, with the other three fields read from their NULL
        // columns.
        final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfCountShown) && _cursor.isNull(_cursorIndexOfLastShownKeyboardCount) && _cursor.isNull(_cursorIndexOfIsClicked) && _cursor.isNull(_cursorIndexOfPriority);
        if (_tmpIsNull) {
          _tmpLocalConfig = null;
        } else {
          _tmpLocalConfig = new ContentPrompt.LocalConfig();
          _tmpLocalConfig.setCountShown(_cursor.getInt(_cursorIndexOfCountShown));
          _tmpLocalConfig.setLastShownKeyboardCount(_cursor.getLong(_cursorIndexOfLastShownKeyboardCount));
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsClicked);
          // Any non-zero stored value counts as clicked, not only 1.
          _tmp_1 = _tmp != 0;
          _tmpLocalConfig.setClicked(_tmp_1);
          _tmpLocalConfig.setPriority(_cursor.getInt(_cursorIndexOfPriority));
        }
        final ContentPrompt _item;
        _item = new ContentPrompt();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setBrandCampaignId(_cursor.getInt(_cursorIndexOfBrandCampaignId));
        _item.setMaxCount(_cursor.getInt(_cursorIndexOfMaxCount));
        _item.setMinKBSessionCount(_cursor.getInt(_cursorIndexOfMinKBSessionCount));
        _item.setRepeatKBSessionCount(_cursor.getInt(_cursorIndexOfRepeatKBSessionCount));
        _item.setTextMaxLines(_cursor.getInt(_cursorIndexOfTextMaxLines));
        _item.setLogoURL(_cursor.getString(_cursorIndexOfLogoURL));
        _item.setBackgroundColor(_cursor.getString(_cursorIndexOfBackgroundColor));
        _item.setTextColor(_cursor.getString(_cursorIndexOfTextColor));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfText);
        // The text column holds the string written by mapToJson, and jsonToStringMap turns it back
        // into the map; a NULL column gives jsonToStringMap a null string.
        _item.setText(__jsonConverter.jsonToStringMap(_tmp_2));
        _item.setCtaTextColor(_cursor.getString(_cursorIndexOfCtaTextColor));
        _item.setCtaBackgroundColor(_cursor.getString(_cursorIndexOfCtaBackgroundColor));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCtaText);
        _item.setCtaText(__jsonConverter.jsonToStringMap(_tmp_3));
        final Long _tmp_4;
        // The NULL check comes before getLong so that a missing date reaches longToDate as null
        // rather than as a number.
        if (_cursor.isNull(_cursorIndexOfContentUpdatedAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfContentUpdatedAt);
        }
        _item.setContentUpdatedAt(__jsonConverter.longToDate(_tmp_4));
        _item.setGifPackId(_cursor.getInt(_cursorIndexOfGifPackId));
        _item.setStickerPackId(_cursor.getInt(_cursorIndexOfStickerPackId));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfImpressionTrackers);
        _item.setImpressionTrackers(__jsonConverter.jsonToImpressionTrackers(_tmp_5));
        // The LocalConfig built at the top of the loop is attached last; it is null when all four
        // of its columns were NULL.
        _item.setLocalConfig(_tmpLocalConfig);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when a column
      // lookup or conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ContentPrompt> getByTypes(final String[] types) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM content_prompts WHERE type in (");
    final int _inputSize = types.length;
    // One placeholder is added for each type. Example: {"gif", "sticker"} gives "SELECT * FROM
    // content_prompts WHERE type in (?,?) ORDER BY priority DESC"; an empty array gives "in ()",
    // which SQLite accepts and which matches no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY priority DESC");
    final String _sql = _stringBuilder.toString();
    // The pooled query must be acquired with exactly as many arguments as placeholders were
    // appended, here one per element of types.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    for (String _item : types) {
      // A null element binds NULL, and since "type IN (NULL)" is never true in SQL, it matches no
      // row, not even one whose type is NULL.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The check runs after binding but before the query touches the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfBrandCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandCampaignId");
      final int _cursorIndexOfMaxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "maxCount");
      final int _cursorIndexOfMinKBSessionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "minKBSessionCount");
      final int _cursorIndexOfRepeatKBSessionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatKBSessionCount");
      final int _cursorIndexOfTextMaxLines = CursorUtil.getColumnIndexOrThrow(_cursor, "textMaxLines");
      final int _cursorIndexOfLogoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "logoURL");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfCtaTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaTextColor");
      final int _cursorIndexOfCtaBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaBackgroundColor");
      final int _cursorIndexOfCtaText = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaText");
      final int _cursorIndexOfContentUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUpdatedAt");
      final int _cursorIndexOfGifPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "gifPackId");
      final int _cursorIndexOfStickerPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerPackId");
      final int _cursorIndexOfImpressionTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
      final int _cursorIndexOfCountShown = CursorUtil.getColumnIndexOrThrow(_cursor, "countShown");
      final int _cursorIndexOfLastShownKeyboardCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShownKeyboardCount");
      final int _cursorIndexOfIsClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "isClicked");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final List<ContentPrompt> _result = new ArrayList<ContentPrompt>(_cursor.getCount());
      // This loop maps each row exactly as getAll does, so a column change made in one reader has
      // to be made in the other.
      while (_cursor.moveToNext()) {
        final ContentPrompt.LocalConfig _tmpLocalConfig;
        final boolean _tmp_1;
        final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfCountShown) && _cursor.isNull(_cursorIndexOfLastShownKeyboardCount) && _cursor.isNull(_cursorIndexOfIsClicked) && _cursor.isNull(_cursorIndexOfPriority);
        if (_tmpIsNull) {
          _tmpLocalConfig = null;
        } else {
          _tmpLocalConfig = new ContentPrompt.LocalConfig();
          _tmpLocalConfig.setCountShown(_cursor.getInt(_cursorIndexOfCountShown));
          _tmpLocalConfig.setLastShownKeyboardCount(_cursor.getLong(_cursorIndexOfLastShownKeyboardCount));
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsClicked);
          _tmp_1 = _tmp != 0;
          _tmpLocalConfig.setClicked(_tmp_1);
          _tmpLocalConfig.setPriority(_cursor.getInt(_cursorIndexOfPriority));
        }
        final ContentPrompt _item_1;
        _item_1 = new ContentPrompt();
        _item_1.setId(_cursor.getInt(_cursorIndexOfId));
        _item_1.setType(_cursor.getString(_cursorIndexOfType));
        _item_1.setBrandCampaignId(_cursor.getInt(_cursorIndexOfBrandCampaignId));
        _item_1.setMaxCount(_cursor.getInt(_cursorIndexOfMaxCount));
        _item_1.setMinKBSessionCount(_cursor.getInt(_cursorIndexOfMinKBSessionCount));
        _item_1.setRepeatKBSessionCount(_cursor.getInt(_cursorIndexOfRepeatKBSessionCount));
        _item_1.setTextMaxLines(_cursor.getInt(_cursorIndexOfTextMaxLines));
        _item_1.setLogoURL(_cursor.getString(_cursorIndexOfLogoURL));
        _item_1.setBackgroundColor(_cursor.getString(_cursorIndexOfBackgroundColor));
        _item_1.setTextColor(_cursor.getString(_cursorIndexOfTextColor));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfText);
        _item_1.setText(__jsonConverter.jsonToStringMap(_tmp_2));
        _item_1.setCtaTextColor(_cursor.getString(_cursorIndexOfCtaTextColor));
        _item_1.setCtaBackgroundColor(_cursor.getString(_cursorIndexOfCtaBackgroundColor));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCtaText);
        _item_1.setCtaText(__jsonConverter.jsonToStringMap(_tmp_3));
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfContentUpdatedAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfContentUpdatedAt);
        }
        _item_1.setContentUpdatedAt(__jsonConverter.longToDate(_tmp_4));
        _item_1.setGifPackId(_cursor.getInt(_cursorIndexOfGifPackId));
        _item_1.setStickerPackId(_cursor.getInt(_cursorIndexOfStickerPackId));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfImpressionTrackers);
        _item_1.setImpressionTrackers(__jsonConverter.jsonToImpressionTrackers(_tmp_5));
        _item_1.setLocalConfig(_tmpLocalConfig);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Completable markClickedById(final int id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired and bound inside call, so each subscription gets its
        // own acquire and release pair and binds its own id.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkClickedById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfMarkClickedById.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable markKeyboardThemePromptsClicked() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkKeyboardThemePromptClicked.acquire();
        __db.beginTransaction();
        try {
          // Runs in a transaction like the other writes, and the statement is released in finally
          // after endTransaction.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfMarkKeyboardThemePromptClicked.release(_stmt);
        }
      }
    });
  }
}
