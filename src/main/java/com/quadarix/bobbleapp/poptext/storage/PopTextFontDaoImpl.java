/*
 * Reads and writes PopTextDownloadModel rows, each write inside its own transaction. One shared
 * bind helper fills the insert and the update with the same seven columns in the same order, and
 * one shared query helper turns any SELECT * cursor into models. Lookups return a single row or
 * null, and the full list is empty but never null when the table is empty.
 */
package com.quadarix.bobbleapp.poptext.storage;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.poptext.PopTextDownloadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style implementation of PopTextFontDao over the PopTextFont table (unique url).
 */
public final class PopTextFontDaoImpl implements PopTextFontDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PopTextDownloadModel> __insertionAdapterOfPopTextDownloadModel;

  private final EntityDeletionOrUpdateAdapter<PopTextDownloadModel> __updateAdapterOfPopTextDownloadModel;

  public PopTextFontDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE deletes a row that clashes on a unique column and writes the new one, so
    // saving a font whose url is already stored replaces that row instead of failing. nullif(?, 0)
    // writes NULL instead of 0 when the model still has the default id 0.
    this.__insertionAdapterOfPopTextDownloadModel = new EntityInsertionAdapter<PopTextDownloadModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PopTextFont` (`id`,`url`,`name`,`localPath`,`backgroundImagePath`,`backgroundImageUrl`,`supportedLanguages`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PopTextDownloadModel value) {
        bindColumns(stmt, value);
      }
    };
    // UPDATE OR ABORT fails the statement and throws on a constraint clash. The WHERE id
    // placeholder is position 8, after the seven SET values, so the row is found by the model's
    // current id.
    this.__updateAdapterOfPopTextDownloadModel = new EntityDeletionOrUpdateAdapter<PopTextDownloadModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `PopTextFont` SET `id` = ?,`url` = ?,`name` = ?,`localPath` = ?,`backgroundImagePath` = ?,`backgroundImageUrl` = ?,`supportedLanguages` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PopTextDownloadModel value) {
        bindColumns(stmt, value);
        // Position 8 is the WHERE id value; positions 1 to 7 come from bindColumns.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  /**
   * Bind positions 1 to 7 must match the column order of both queries above. Changing the order or
   * adding a column means updating both query strings and this method together. The name column
   * takes fileName.
   */
  private static void bindColumns(SupportSQLiteStatement stmt, PopTextDownloadModel value) {
    stmt.bindLong(1, value.getId());
    bindString(stmt, 2, value.getUrl());
    bindString(stmt, 3, value.getFileName());
    bindString(stmt, 4, value.getLocalPath());
    bindString(stmt, 5, value.getBackgroundImagePath());
    bindString(stmt, 6, value.getBackgroundImageUrl());
    bindString(stmt, 7, value.getLanguages());
  }

  /**
   * Null strings are bound as SQL NULL, since bindString rejects a null value.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Returns the new row id. If the insert throws, the transaction is never marked successful, so
   * endTransaction in finally rolls the write back.
   */
  @Override
  public long insert(final PopTextDownloadModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPopTextDownloadModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows changed: 1 when a row has this id, 0 when none does, in which case
   * nothing is written.
   */
  @Override
  public int update(final PopTextDownloadModel model) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfPopTextDownloadModel.handle(model);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PopTextDownloadModel> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PopTextFont", 0);
    return query(_statement);
  }

  /**
   * Matches on url, not on the numeric id. A null key binds NULL, and because url = NULL is never
   * true in SQL, it returns null rather than a row with a null url.
   */
  @Override
  public PopTextDownloadModel findById(final String key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PopTextFont WHERE url = ? LIMIT 1", 1);
    bindArg(_statement, key);
    final List<PopTextDownloadModel> _list = query(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  /**
   * The name column holds what setFileName stored, so this finds a font by its file name; the
   * first match wins if several share a name.
   */
  @Override
  public PopTextDownloadModel getByName(final String name) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PopTextFont WHERE name = ? LIMIT 1", 1);
    bindArg(_statement, name);
    final List<PopTextDownloadModel> _list = query(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  private static void bindArg(RoomSQLiteQuery _statement, String value) {
    if (value == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, value);
    }
  }

  /**
   * Column indexes are looked up by name once before the loop, and a missing column throws. Null
   * text columns come back as null strings. The cursor is closed and the statement released in
   * finally, on both return and exception.
   */
  private List<PopTextDownloadModel> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfBackgroundImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundImagePath");
      final int _cursorIndexOfBackgroundImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundImageUrl");
      final int _cursorIndexOfSupportedLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "supportedLanguages");
      // getCount only sizes the list up front; rows are added as the cursor advances.
      final List<PopTextDownloadModel> _result = new ArrayList<PopTextDownloadModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PopTextDownloadModel _item = new PopTextDownloadModel();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _item.setFileName(_cursor.getString(_cursorIndexOfName));
        _item.setFullPath(_cursor.getString(_cursorIndexOfLocalPath));
        _item.setBackgroundImagePath(_cursor.getString(_cursorIndexOfBackgroundImagePath));
        _item.setBackgroundImageUrl(_cursor.getString(_cursorIndexOfBackgroundImageUrl));
        _item.setLanguages(_cursor.getString(_cursorIndexOfSupportedLanguages));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
