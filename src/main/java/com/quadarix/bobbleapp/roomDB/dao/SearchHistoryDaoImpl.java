/*
 * Keeps GifCacheEntry records in the ContentSearchedModel table through Room, mapping totalCount
 * to id, label to gifText, path to comeFrom and createdAt to timeStamp. insert writes one entry in
 * a transaction and returns its row id, getSearchesNotFrom reads back the entries whose comeFrom
 * differs from a given value, newest first, and deleteExpired removes rows older than a timeout.
 * All three methods are blocking and run on the caller's thread, each after Room's check that no
 * suspending transaction is in progress.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.GifCacheEntry;

import java.util.ArrayList;
import java.util.List;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;


@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchHistoryDaoImpl implements SearchHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GifCacheEntry> __insertionAdapterOfGifCacheEntry;

  private final EntityDeletionOrUpdateAdapter<GifCacheEntry> __deletionAdapterOfGifCacheEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByOriginAndText;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByOrigin;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTimestamp;

  public SearchHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGifCacheEntry = new EntityInsertionAdapter<GifCacheEntry>(__db) {
      @Override
      public String createQuery() {
        // The four placeholders are filled by position in bind below, so the column order here and
        // the bind indexes must change together. OR REPLACE lets a row that clashes on a unique or
        // primary key constraint replace the existing row.
        return "INSERT OR REPLACE INTO `ContentSearchedModel` (`id`,`gifText`,`comeFrom`,`timeStamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GifCacheEntry value) {
        // totalCount is bound to the id column, and a null totalCount is written as NULL.
        if (value.totalCount == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.totalCount);
        }
        if (value.label == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.label);
        }
        if (value.path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.path);
        }
        // createdAt is bound directly to timeStamp and is never NULL.
        stmt.bindLong(4, value.createdAt);
      }
    };
    this.__deletionAdapterOfGifCacheEntry = new EntityDeletionOrUpdateAdapter<GifCacheEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ContentSearchedModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GifCacheEntry value) {
        if (value.totalCount == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.totalCount);
        }
      }
    };
    this.__preparedStmtOfDeleteByOriginAndText = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM ContentSearchedModel WHERE comeFrom = ? AND gifText = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByOrigin = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM ContentSearchedModel WHERE comeFrom = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM ContentSearchedModel WHERE ? - timeStamp > ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ContentSearchedModel SET timestamp = ? WHERE gifText = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final GifCacheEntry gifCacheEntry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId runs inside the transaction, and the id is returned only after
      // setTransactionSuccessful, so a throw rolls the row back and nothing is returned.
      final long _result = __insertionAdapterOfGifCacheEntry.insertAndReturnId(gifCacheEntry);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteExpired(final long currentTimestamp, final long timeoutInSecs) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
    int _argIndex = 1;
    // The arguments are bound in the order the placeholders appear in the SQL: the current time
    // first, then the timeout.
    _stmt.bindLong(_argIndex, currentTimestamp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, timeoutInSecs);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpired.release(_stmt);
    }
  }

  @Override
  public List<GifCacheEntry> getSearchesNotFrom(final String keyboardSearch) {
    // Most recent timeStamp first.
    final String _sql = "SELECT * FROM ContentSearchedModel WHERE  comeFrom <> ? ORDER BY timeStamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (keyboardSearch == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, keyboardSearch);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGifText = CursorUtil.getColumnIndexOrThrow(_cursor, "gifText");
      final int _cursorIndexOfComeFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "comeFrom");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final List<GifCacheEntry> _result = new ArrayList<GifCacheEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GifCacheEntry _item;
        final String _tmpGifText;
        _tmpGifText = _cursor.getString(_cursorIndexOfGifText);
        final String _tmpComeFrom;
        _tmpComeFrom = _cursor.getString(_cursorIndexOfComeFrom);
        // The entry is built from gifText and comeFrom through its constructor, and totalCount and
        // createdAt are set afterwards from the id and timeStamp columns.
        _item = new GifCacheEntry(_tmpGifText,_tmpComeFrom);
        final Long _tmpId;
        // The NULL check comes first so that a NULL id gives a null totalCount rather than a
        // number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.totalCount = _tmpId;
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.createdAt = _tmpTimeStamp;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
