/*
 * Stores, removes and lists BuggyLocalModel rows through a RoomDatabase, using insert and delete
 * adapters built in the constructor that bind each model's fields into SQL statements. Each write
 * call runs inside its own explicit transaction. The read maps cursor columns back onto new model
 * objects in timestamp order.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.BuggyLocalModel;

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

public final class BuggyLocalModelDaoImpl implements BuggyLocalDao{
  /**
   * Database that every adapter and query in this class runs against, and whose transaction calls
   * wrap the writes.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BuggyLocalModel> __insertionAdapterOfBuggyLocalModel;

  private final EntityDeletionOrUpdateAdapter<BuggyLocalModel> __deletionAdapterOfBuggyLocalModel;

  private final SharedSQLiteStatement __updateAdapterOfbuggyLocalModel;

  public BuggyLocalModelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Upsert adapter: with OR REPLACE, a row that collides on a unique key is deleted and the new
    // one written in its place instead of the insert failing.
    this.__insertionAdapterOfBuggyLocalModel = new EntityInsertionAdapter<BuggyLocalModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BuggyLocalModel` (`id`,`gifText`,`timeStamp`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BuggyLocalModel value) {
        // Placeholders are 1-based: 1 takes value.value as the id, 2 the title into gifText (SQL
        // NULL when title is null), 3 createdAt into timeStamp.
        statement.bindLong(1, value.value);
        if (value.title == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.title);
        }
        statement.bindLong(3, value.createdAt);
      }
    };
    // Deletes match on id only, so just value.value is bound and the model's other fields play no
    // part.
    this.__deletionAdapterOfBuggyLocalModel = new EntityDeletionOrUpdateAdapter<BuggyLocalModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BuggyLocalModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BuggyLocalModel value) {
        statement.bindLong(1, value.value);
      }
    };
    this.__updateAdapterOfbuggyLocalModel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ContentSearchedModel SET timestamp = ? WHERE gifText = ?";
        return _query;
      }
    };
  }

  @Override
  public Long[] insertAll(List<? extends com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.BuggyLocalModel> msgList) {
    // Fails fast if called from inside a suspending Room transaction, where this blocking call
    // must not run.
    this.__db.assertNotSuspendingTransaction();
    // All models go in one transaction: if any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls every row back.
    this.__db.beginTransaction();
    try {
      // Gives one boxed row id per list element, in list order; an empty list gives an empty
      // array.
      final Long[] _result = this.__insertionAdapterOfBuggyLocalModel.insertAndReturnIdsArrayBox(msgList);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<? extends com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.BuggyLocalModel> msgList) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per model and its affected-row count is dropped here;
      // a model whose id is not stored deletes nothing.
      this.__deletionAdapterOfBuggyLocalModel.handleMultiple(msgList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<BuggyLocalModel> getAll() {
    final String _sql = "SELECT * from BuggyLocalModel ORDER BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    // No cursor copy and no cancellation signal are requested, so the live cursor is read directly
    // and has to be closed in finally.
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop; a missing column throws here rather
      // than mapping the wrong data.
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "gifText");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final List<BuggyLocalModel> _result = new ArrayList<BuggyLocalModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpValue;
        _tmpValue = _cursor.getInt(_cursorIndexOfValue);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        // The model is built from title and id, then createdAt is assigned as a field afterwards.
        final BuggyLocalModel _item = new BuggyLocalModel(_tmpTitle,_tmpValue);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.createdAt = _tmpCreatedAt;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled RoomSQLiteQuery from acquire is handed back with
      // release, even if mapping threw.
      _cursor.close();
      _statement.release();
    }
  }
}
