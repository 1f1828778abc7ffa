package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.GifCacheEntry;

import java.util.ArrayList;
import java.util.List;

import e.r.c0.a;
import e.u.c;
import e.u.d_2;
import e.u.i_2;
import e.u.k_2;
import e.u.n;
import e.u.q.b;
import e.w.a.f_2;

/**
 * Works on the ContentSearchedModel table. Fields map to columns as follows: totalCount is id,
 * label is gifText, path is comeFrom, and createdAt is timeStamp.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchHistoryDaoImpl implements SearchHistoryDao {
  private final i_2 __db;

  private final d_2<GifCacheEntry> __insertionAdapterOfGifCacheEntry;

  private final c<GifCacheEntry> __deletionAdapterOfGifCacheEntry;

  private final n __preparedStmtOfDeleteByOriginAndText;

  private final n __preparedStmtOfDeleteByOrigin;

  private final n __preparedStmtOfDeleteExpired;

  private final n __preparedStmtOfUpdateTimestamp;

  public SearchHistoryDaoImpl(i_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfGifCacheEntry = new d_2<GifCacheEntry>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an entry whose id already exists replaces that row.
        return "INSERT OR REPLACE INTO `ContentSearchedModel` (`id`,`gifText`,`comeFrom`,`timeStamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, GifCacheEntry value) {
        // totalCount holds the row id, so a null totalCount binds NULL to id.
        if (value.totalCount == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(1);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindLong(1, value.totalCount);
        }
        if (value.label == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(2);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindString(2, value.label);
        }
        if (value.path == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(3);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindString(3, value.path);
        }
        ((e.w.a.g.e_2) stmt).b.bindLong(4, value.createdAt);
      }
    };
    this.__deletionAdapterOfGifCacheEntry = new c<GifCacheEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ContentSearchedModel` WHERE `id` = ?";
      }

      @Override
      public void bind(f_2 stmt, GifCacheEntry value) {
        // Deletion matches on id alone, taken from totalCount.
        if (value.totalCount == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(1);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindLong(1, value.totalCount);
        }
      }
    };
    this.__preparedStmtOfDeleteByOriginAndText = new n(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM ContentSearchedModel WHERE comeFrom = ? AND gifText = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByOrigin = new n(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM ContentSearchedModel WHERE comeFrom = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpired = new n(__db) {
      @Override
      public String createQuery() {
        // Deletes rows strictly older than the timeout. With current 1000 and timeout 300, a row
        // at 650 is deleted (350 > 300), but a row at 700 stays (300 is not greater than 300).
        final String _query = "Delete FROM ContentSearchedModel WHERE ? - timeStamp > ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTimestamp = new n(__db) {
      @Override
      public String createQuery() {
        // SQLite column names ignore case, so timestamp here is the timeStamp column. Every row
        // with the given gifText is updated, whatever its comeFrom.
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
    final f_2 _stmt = __preparedStmtOfDeleteExpired.acquire();
    int _argIndex = 1;
    ((e.w.a.g.e_2) _stmt).b.bindLong(_argIndex, currentTimestamp);
    _argIndex = 2;
    ((e.w.a.g.e_2) _stmt).b.bindLong(_argIndex, timeoutInSecs);
    __db.beginTransaction();
    try {
      ((e.w.a.g.f_2) _stmt).d();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpired.release(_stmt);
    }
  }

  @Override
  public List<GifCacheEntry> getSearchesNotFrom(final String keyboardSearch) {
    // Newest entries come first. Rows whose comeFrom is NULL are never returned, because NULL <> x
    // is never true in SQL.
    final String _sql = "SELECT * FROM ContentSearchedModel WHERE  comeFrom <> ? ORDER BY timeStamp desc";
    final k_2 _statement = k_2.e(_sql, 1);
    if (keyboardSearch == null) {
      _statement.g(1);
    } else {
      _statement.h(1, keyboardSearch);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a.q(_cursor, "id");
      final int _cursorIndexOfGifText = a.q(_cursor, "gifText");
      final int _cursorIndexOfComeFrom = a.q(_cursor, "comeFrom");
      final int _cursorIndexOfTimeStamp = a.q(_cursor, "timeStamp");
      final List<GifCacheEntry> _result = new ArrayList<GifCacheEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GifCacheEntry _item;
        final String _tmpGifText;
        _tmpGifText = _cursor.getString(_cursorIndexOfGifText);
        final String _tmpComeFrom;
        _tmpComeFrom = _cursor.getString(_cursorIndexOfComeFrom);
        // gifText and comeFrom are passed through the constructor, while id and timeStamp are
        // assigned to fields afterward.
        _item = new GifCacheEntry(_tmpGifText,_tmpComeFrom);
        final Long _tmpId;
        // id is read as a nullable Long so that a NULL id stays null in totalCount.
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
      _statement.i();
    }
  }
}
