/*
 * Stores and reads head records in a Room database table named Heads, mapping each row to a
 * HeadModel and back. Writes use adapters and a shared statement built once in the constructor.
 * Each write runs inside its own transaction that is ended in a finally block, so a thrown
 * exception leaves the transaction uncommitted. Reads take a pooled RoomSQLiteQuery, run it
 * through DBUtil.query, find column indexes by name, build a HeadModel from six constructor
 * arguments and fill the rest with setters, then close the cursor and release the query in
 * finally. The single-row reads return null when nothing matches, except getLatestHead, which
 * defers its query into an RxJava Single and signals EmptyResultSetException instead.
 */
package com.zenrania.headcreation.model;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class HeadDao_Impl implements HeadDao {
  /**
   * The database that every adapter, statement and query here is bound to; each synchronous method
   * calls assertNotSuspendingTransaction on it before doing any work.
   */
  private final RoomDatabase __db;
  /**
   * Writes one row per model with INSERT OR ABORT, so a constraint conflict throws instead of
   * replacing the existing row.
   */
  private final EntityInsertionAdapter<HeadModel> __insertionAdapterOfHeadModel;
  /**
   * Deletes by primary key only; the other fields of the passed model play no part in which row is
   * removed.
   */
  private final EntityDeletionOrUpdateAdapter<HeadModel> __deletionAdapterOfHeadModel;
  /**
   * Overwrites all fourteen columns of the row whose id equals the model's id.
   */
  private final EntityDeletionOrUpdateAdapter<HeadModel> __updateAdapterOfHeadModel;
  /**
   * Reusable delete-by-serverId statement; callers must acquire it, bind it and release it each
   * time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteHead;

  public HeadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHeadModel = new EntityInsertionAdapter<HeadModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0, so a model whose id was never set (the
        // HeadModel constructor leaves it at 0) does not store 0 as its key; any other id, for
        // example 7, is inserted as given and aborts if that id already exists.
        return "INSERT OR ABORT INTO `Heads` (`id`,`creationTimestamp`,`relation`,`gender`,`ageGroup`,`headSource`,`bobbleType`,`faceTone`,`serverId`,`facePointMap`,`headPath`,`rawImagePath`,`height`,`width`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeadModel value) {
        // Bind positions follow the column order in createQuery: 1 is id, 2 is creationTimestamp,
        // and so on up to 14 for width. Reordering one side without the other stores values in the
        // wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCreationTimestamp());
        // Each String field is checked first so that a null value is stored as SQL NULL through
        // bindNull rather than being passed to bindString.
        if (value.getRelation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRelation());
        }
        if (value.getGender() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGender());
        }
        if (value.getAgeGroup() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAgeGroup());
        }
        // headSource, height and width are primitive ints, so they can never be null and are
        // always bound, widened to long.
        stmt.bindLong(6, value.getHeadSource());
        if (value.getBobbleType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBobbleType());
        }
        if (value.getFaceTone() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFaceTone());
        }
        if (value.getServerId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getServerId());
        }
        if (value.getFacePointMap() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFacePointMap());
        }
        if (value.getHeadPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHeadPath());
        }
        if (value.getRawImagePath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRawImagePath());
        }
        stmt.bindLong(13, value.getHeight());
        stmt.bindLong(14, value.getWidth());
      }
    };
    this.__deletionAdapterOfHeadModel = new EntityDeletionOrUpdateAdapter<HeadModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Heads` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeadModel value) {
        // Only the key is bound, matching the single placeholder in the DELETE.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfHeadModel = new EntityDeletionOrUpdateAdapter<HeadModel>(__db) {
      @Override
      public String createQuery() {
        // The fifteenth placeholder is the WHERE key. Since the model's id fills both the SET and
        // the WHERE, this statement can never move a row to a new id.
        return "UPDATE OR ABORT `Heads` SET `id` = ?,`creationTimestamp` = ?,`relation` = ?,`gender` = ?,`ageGroup` = ?,`headSource` = ?,`bobbleType` = ?,`faceTone` = ?,`serverId` = ?,`facePointMap` = ?,`headPath` = ?,`rawImagePath` = ?,`height` = ?,`width` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeadModel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCreationTimestamp());
        if (value.getRelation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRelation());
        }
        if (value.getGender() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGender());
        }
        if (value.getAgeGroup() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAgeGroup());
        }
        stmt.bindLong(6, value.getHeadSource());
        if (value.getBobbleType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBobbleType());
        }
        if (value.getFaceTone() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFaceTone());
        }
        if (value.getServerId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getServerId());
        }
        if (value.getFacePointMap() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFacePointMap());
        }
        if (value.getHeadPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHeadPath());
        }
        if (value.getRawImagePath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRawImagePath());
        }
        stmt.bindLong(13, value.getHeight());
        stmt.bindLong(14, value.getWidth());
        // Binds the id a second time for the WHERE clause. If no row has this id, the update
        // changes nothing and raises no error.
        stmt.bindLong(15, value.getId());
      }
    };
    this.__preparedStmtOfDeleteHead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose serverId matches, which may be more than one. A NULL argument
        // never compares equal in SQL, so passing null deletes nothing.
        final String _query = "delete FROM Heads where serverId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertHead(final HeadModel headModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row. If OR ABORT throws, setTransactionSuccessful is skipped
      // and endTransaction rolls the insert back.
      final long _result = __insertionAdapterOfHeadModel.insertAndReturnId(headModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteHead(final List<HeadModel> headModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes every model in the list inside this one transaction, so a failure part-way leaves
      // none of them deleted. Models whose ids are not in the table are skipped silently, and an
      // empty list commits nothing.
      __deletionAdapterOfHeadModel.handleMultiple(headModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateHead(final HeadModel headModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows that handle returns is discarded, so callers cannot tell whether
      // a row matched.
      __updateAdapterOfHeadModel.handle(headModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteHead(final String serverId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts and released after it ends, inside
    // finally, so it goes back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHead.acquire();
    if (serverId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, serverId);
    }
    __db.beginTransaction();
    try {
      // Number of rows removed; for example, two rows sharing serverId "a" give 2, and a null
      // serverId gives 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHead.release(_stmt);
    }
  }

  @Override
  public HeadModel getHeadByGender(final String gender) {
    // Picks the newest row for the gender. Rows with equal timestamps leave the choice to SQLite.
    // A null gender matches no row, so the method then returns null, while "" matches models whose
    // gender was never changed from the constructor's default.
    final String _sql = "SELECT * FROM Heads WHERE gender = ? ORDER BY creationTimestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (gender == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gender);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so their order in the table does not matter;
      // getColumnIndexOrThrow throws if a name is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
      final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
      final int _cursorIndexOfBobbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
      final int _cursorIndexOfFaceTone = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfFacePointMap = CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
      final int _cursorIndexOfHeadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
      final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final HeadModel _result;
      if (_cursor.moveToFirst()) {
        final String _tmpServerId;
        _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        final String _tmpFacePointMap;
        _tmpFacePointMap = _cursor.getString(_cursorIndexOfFacePointMap);
        final String _tmpHeadPath;
        _tmpHeadPath = _cursor.getString(_cursorIndexOfHeadPath);
        final String _tmpRawImagePath;
        _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        // The constructor stamps the current time, sets gender to "" and sets headSource to -1.
        // The setters below overwrite these with the stored values, so the model carries its saved
        // timestamp and not the time it was read.
        _result = new HeadModel(_tmpServerId,_tmpFacePointMap,_tmpHeadPath,_tmpRawImagePath,_tmpHeight,_tmpWidth);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
        _result.setRelation(_cursor.getString(_cursorIndexOfRelation));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setAgeGroup(_cursor.getString(_cursorIndexOfAgeGroup));
        _result.setHeadSource(_cursor.getInt(_cursorIndexOfHeadSource));
        _result.setBobbleType(_cursor.getString(_cursorIndexOfBobbleType));
        _result.setFaceTone(_cursor.getString(_cursorIndexOfFaceTone));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both happen in finally, so they still
      // run if the mapping above throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<HeadModel> getLatestHead(final int headSource) {
    final String _sql = "SELECT * FROM Heads where  headSource = ?  ORDER BY creationTimestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound now, but the query runs only when the Single is subscribed to, and it
    // runs again on each subscription.
    _statement.bindLong(_argIndex, headSource);
    // Unlike the synchronous reads, this path makes no assertNotSuspendingTransaction call; the
    // query runs on whatever thread subscribes.
    return Single.fromCallable(new Callable<HeadModel>() {
      @Override
      public HeadModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
          final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
          final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
          final int _cursorIndexOfBobbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
          final int _cursorIndexOfFaceTone = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfFacePointMap = CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
          final int _cursorIndexOfHeadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
          final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final HeadModel _result;
          if (_cursor.moveToFirst()) {
            final String _tmpServerId;
            _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            final String _tmpFacePointMap;
            _tmpFacePointMap = _cursor.getString(_cursorIndexOfFacePointMap);
            final String _tmpHeadPath;
            _tmpHeadPath = _cursor.getString(_cursorIndexOfHeadPath);
            final String _tmpRawImagePath;
            _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            _result = new HeadModel(_tmpServerId,_tmpFacePointMap,_tmpHeadPath,_tmpRawImagePath,_tmpHeight,_tmpWidth);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
            _result.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
            _result.setRelation(_cursor.getString(_cursorIndexOfRelation));
            _result.setGender(_cursor.getString(_cursorIndexOfGender));
            _result.setAgeGroup(_cursor.getString(_cursorIndexOfAgeGroup));
            _result.setHeadSource(_cursor.getInt(_cursorIndexOfHeadSource));
            _result.setBobbleType(_cursor.getString(_cursorIndexOfBobbleType));
            _result.setFaceTone(_cursor.getString(_cursorIndexOfFaceTone));
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty result becomes an error; subscribers must
          // handle EmptyResultSetException instead of checking for null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only when this Callable is finalized, not after each call, because
      // later subscriptions reuse the same bound statement.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public HeadModel getLastCompleteHead() {
    // Returns the newest row whatever its source or gender, or null when the table is empty.
    final String _sql = "SELECT * FROM Heads ORDER BY creationTimestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
      final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
      final int _cursorIndexOfBobbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
      final int _cursorIndexOfFaceTone = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfFacePointMap = CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
      final int _cursorIndexOfHeadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
      final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final HeadModel _result;
      if (_cursor.moveToFirst()) {
        final String _tmpServerId;
        _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        final String _tmpFacePointMap;
        _tmpFacePointMap = _cursor.getString(_cursorIndexOfFacePointMap);
        final String _tmpHeadPath;
        _tmpHeadPath = _cursor.getString(_cursorIndexOfHeadPath);
        final String _tmpRawImagePath;
        _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result = new HeadModel(_tmpServerId,_tmpFacePointMap,_tmpHeadPath,_tmpRawImagePath,_tmpHeight,_tmpWidth);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
        _result.setRelation(_cursor.getString(_cursorIndexOfRelation));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setAgeGroup(_cursor.getString(_cursorIndexOfAgeGroup));
        _result.setHeadSource(_cursor.getInt(_cursorIndexOfHeadSource));
        _result.setBobbleType(_cursor.getString(_cursorIndexOfBobbleType));
        _result.setFaceTone(_cursor.getString(_cursorIndexOfFaceTone));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HeadModel getHeadById(final String serverId) {
    // Has no ORDER BY or LIMIT. If several rows share a serverId, only the first row the cursor
    // returns is mapped, and that order is not fixed. A null serverId returns null.
    final String _sql = "SELECT * FROM Heads WHERE serverId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
      final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
      final int _cursorIndexOfBobbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
      final int _cursorIndexOfFaceTone = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfFacePointMap = CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
      final int _cursorIndexOfHeadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
      final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final HeadModel _result;
      if (_cursor.moveToFirst()) {
        final String _tmpServerId;
        _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        final String _tmpFacePointMap;
        _tmpFacePointMap = _cursor.getString(_cursorIndexOfFacePointMap);
        final String _tmpHeadPath;
        _tmpHeadPath = _cursor.getString(_cursorIndexOfHeadPath);
        final String _tmpRawImagePath;
        _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result = new HeadModel(_tmpServerId,_tmpFacePointMap,_tmpHeadPath,_tmpRawImagePath,_tmpHeight,_tmpWidth);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
        _result.setRelation(_cursor.getString(_cursorIndexOfRelation));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setAgeGroup(_cursor.getString(_cursorIndexOfAgeGroup));
        _result.setHeadSource(_cursor.getInt(_cursorIndexOfHeadSource));
        _result.setBobbleType(_cursor.getString(_cursorIndexOfBobbleType));
        _result.setFaceTone(_cursor.getString(_cursorIndexOfFaceTone));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HeadModel> getAllHeads() {
    // Newest first. An empty table gives an empty list, never null.
    final String _sql = "SELECT * FROM Heads ORDER BY creationTimestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
      final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
      final int _cursorIndexOfBobbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
      final int _cursorIndexOfFaceTone = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfFacePointMap = CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
      final int _cursorIndexOfHeadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
      final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      // The cursor's row count presizes the list so it does not grow while rows are added.
      final List<HeadModel> _result = new ArrayList<HeadModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final HeadModel _item;
        final String _tmpServerId;
        _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        final String _tmpFacePointMap;
        _tmpFacePointMap = _cursor.getString(_cursorIndexOfFacePointMap);
        final String _tmpHeadPath;
        _tmpHeadPath = _cursor.getString(_cursorIndexOfHeadPath);
        final String _tmpRawImagePath;
        _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item = new HeadModel(_tmpServerId,_tmpFacePointMap,_tmpHeadPath,_tmpRawImagePath,_tmpHeight,_tmpWidth);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setCreationTimestamp(_cursor.getLong(_cursorIndexOfCreationTimestamp));
        _item.setRelation(_cursor.getString(_cursorIndexOfRelation));
        _item.setGender(_cursor.getString(_cursorIndexOfGender));
        _item.setAgeGroup(_cursor.getString(_cursorIndexOfAgeGroup));
        _item.setHeadSource(_cursor.getInt(_cursorIndexOfHeadSource));
        _item.setBobbleType(_cursor.getString(_cursorIndexOfBobbleType));
        _item.setFaceTone(_cursor.getString(_cursorIndexOfFaceTone));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertHead(final List<HeadModel> headModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the whole list in one transaction, so one aborting row rolls back all of them. The
      // new ids are not returned, and nothing here writes them back into the passed models.
      __insertionAdapterOfHeadModel.insert(headModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getNumberOfHead() {
    final String _sql = "SELECT count(*) FROM Heads";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the 0 branch runs only if the cursor comes back without
      // rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getNumberOfUserHead(final int headSource) {
    // A headSource of -1 counts the rows saved without calling setHeadSource, since -1 is the
    // constructor's default.
    final String _sql = "SELECT count(*) FROM Heads where headSource = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, headSource);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
