/*
 * Implements GifPackDownloadDao on a RoomDatabase, pairing each method with fixed SQL over the
 * GifPackDownloadModel table. The constructor builds, once, two inserters that differ only in
 * conflict handling, a keyed deleter, a full-row updater and reusable single statements, all
 * against the same database handle. Writes bind model values by position into nine columns and run
 * between beginTransaction and endTransaction, so a thrown exception skips
 * setTransactionSuccessful and rolls the write back. Reads turn cursor rows back into models and
 * always close the cursor and release the pooled query in finally. markVisited and
 * updateLastVisited return Completables that touch the database only when subscribed.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.util.CursorUtil;

/**
 * The class keeps no state beyond the database handle and the adapters and statements built in the
 * constructor, so one instance can serve every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GifPackDownloadDaoImpl implements GifPackDownloadDao {
  // Every adapter, shared statement and query below runs against this handle, and it owns the
  // transactions that each write opens and ends.
  private final RoomDatabase __db;

  // Replace-on-conflict inserter used by insertPack: a row whose key clashes is removed and the
  // new values written in its place.
  private final EntityInsertionAdapter<GifPackDownloadModel> __insertionAdapterOfGifPackDownloadModel;

  // Ignore-on-conflict inserter used by insertAllOrIgnore, so a row already holding the same key
  // keeps its old values.
  private final EntityInsertionAdapter<GifPackDownloadModel> __insertionAdapterOfGifPackDownloadModel_1;

  // Deletes one row per model, keyed only on packId; no other field of the model is read.
  private final EntityDeletionOrUpdateAdapter<GifPackDownloadModel> __deletionAdapterOfGifPackDownloadModel;

  // Rewrites all nine columns of the row whose ids equals the model's packId.
  private final EntityDeletionOrUpdateAdapter<GifPackDownloadModel> __updateAdapterOfGifPackDownloadModel;

  // Reusable DELETE by ids; it must be acquired before binding and released after use so the
  // shared statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfMarkVisited;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastVisited;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastVisited_1;

  public GifPackDownloadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGifPackDownloadModel = new EntityInsertionAdapter<GifPackDownloadModel>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders, filled by bind in the listed column order; OR REPLACE deletes any
        // conflicting row before inserting.
        return "INSERT OR REPLACE INTO `GifPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`timestamp`,`isAutoDownloaded`,`isVisited`,`lastVisited`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GifPackDownloadModel value) {
        // A null packId is bound as SQL NULL; calling bindLong on it would unbox null and throw
        // NullPointerException.
        if (value.packId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.packId);
        }
        // Values go to columns by position, not by name: packName fills iconUri, thumbnailUrl
        // fills name, localPath fills description and downloadUrl fills bannerUrl.
        if (value.getPackName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackName());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThumbnailUrl());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalPath());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDownloadUrl());
        }
        // createdAt fills the timestamp column that the two sorted queries order by.
        stmt.bindLong(6, value.createdAt);
        final int _tmp;
        // Booleans are stored as 1 or 0; enabled fills isAutoDownloaded, the column the filtered
        // queries and their bound flag compare against.
        _tmp = value.getEnabled() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getDownloaded() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        // totalBytes fills the lastVisited column, which countByIdOlderThan compares and
        // updateLastVisited overwrites.
        stmt.bindLong(9, value.getTotalBytes());
      }
    };
    this.__insertionAdapterOfGifPackDownloadModel_1 = new EntityInsertionAdapter<GifPackDownloadModel>(__db) {
      @Override
      public String createQuery() {
        // Same columns and binding as the replace inserter; only the conflict clause differs, so a
        // change to one bind has to be mirrored in the other two adapters that write all columns.
        return "INSERT OR IGNORE INTO `GifPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`timestamp`,`isAutoDownloaded`,`isVisited`,`lastVisited`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GifPackDownloadModel value) {
        if (value.packId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.packId);
        }
        if (value.getPackName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackName());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThumbnailUrl());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalPath());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDownloadUrl());
        }
        stmt.bindLong(6, value.createdAt);
        final int _tmp;
        _tmp = value.getEnabled() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getDownloaded() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        stmt.bindLong(9, value.getTotalBytes());
      }
    };
    this.__deletionAdapterOfGifPackDownloadModel = new EntityDeletionOrUpdateAdapter<GifPackDownloadModel>(__db) {
      @Override
      public String createQuery() {
        // In SQL, ids = NULL matches no row, so a model with a null packId deletes nothing and
        // adds 0 to the count.
        return "DELETE FROM `GifPackDownloadModel` WHERE `ids` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GifPackDownloadModel value) {
        if (value.packId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.packId);
        }
      }
    };
    this.__updateAdapterOfGifPackDownloadModel = new EntityDeletionOrUpdateAdapter<GifPackDownloadModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw and undo this statement; the tenth
        // placeholder is the WHERE key.
        return "UPDATE OR ABORT `GifPackDownloadModel` SET `ids` = ?,`iconUri` = ?,`name` = ?,`description` = ?,`bannerUrl` = ?,`timestamp` = ?,`isAutoDownloaded` = ?,`isVisited` = ?,`lastVisited` = ? WHERE `ids` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GifPackDownloadModel value) {
        if (value.packId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.packId);
        }
        if (value.getPackName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackName());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThumbnailUrl());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalPath());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDownloadUrl());
        }
        stmt.bindLong(6, value.createdAt);
        final int _tmp;
        _tmp = value.getEnabled() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getDownloaded() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        stmt.bindLong(9, value.getTotalBytes());
        // packId is bound twice: at 1 it rewrites ids to the same value, at 10 it picks the row to
        // change.
        if (value.packId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.packId);
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GifPackDownloadModel where ids = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GifPackDownloadModel where isAutoDownloaded = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkVisited = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only ever sets the flag to 1; nothing in this class clears it.
        final String _query = "UPDATE GifPackDownloadModel SET isVisited = 1 WHERE ids = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastVisited = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is lastVisited first, then ids, and updateLastVisited binds in that
        // order.
        final String _query = "UPDATE GifPackDownloadModel SET lastVisited = ? WHERE ids = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastVisited_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE GifPackDownloadModel SET timestamp = ? WHERE ids = ?";
        return _query;
      }
    };
  }

  @Override
  public Long insertPack(final GifPackDownloadModel pack) {
    // Fails fast when called while a suspending transaction is active, where this blocking call
    // must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row; with OR REPLACE an existing key is overwritten
      // instead of raising an error.
      final Long _result = __insertionAdapterOfGifPackDownloadModel.insertAndReturnId(pack);
      // Marking success before returning is what lets endTransaction commit; if the insert throws,
      // this line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll(final List<GifPackDownloadModel> models) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the keyed DELETE once per model and sums the rows removed; e.g. three
      // models of which two match stored rows gives 2, and an empty list gives 0.
      _result += __deletionAdapterOfGifPackDownloadModel.handleMultiple(models);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction opens, and the finally
    // block releases it even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Number of rows deleted, 0 when no row has this id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the statement is not handed out again while this
      // transaction is still open.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public Long[] insertAllOrIgnore(final List<GifPackDownloadModel> packs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per input in list order; rows skipped by OR IGNORE come back as -1, which
      // is how a caller tells new packs from ones already stored.
      final Long[] _result = __insertionAdapterOfGifPackDownloadModel_1.insertAndReturnIdsArrayBox(packs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final ArrayList<GifPackDownloadModel> model) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      // Sums rows changed per model; a model whose packId has no row adds 0 without error, while a
      // conflict throws and rolls back every update in the list.
      _result += __updateAdapterOfGifPackDownloadModel.handleMultiple(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GifPackDownloadModel> getAutoDownloadedByTimestampDesc(final boolean autoDownloaded) {
    // Newest timestamp first; the flag is bound as 1 or 0 because the column holds booleans as
    // integers.
    final String _sql = "SELECT * from GifPackDownloadModel where isAutoDownloaded = ? ORDER BY timestamp DESC";
    // Pooled query sized for one argument; it goes back to the pool in finally, so it must not be
    // used after release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = autoDownloaded ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // false asks for no in-memory copy of the cursor, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws
      // rather than reading the wrong field.
      final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
      final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
      final int _cursorIndexOfLastVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisited");
      // Sized from the row count so the list does not grow while rows are added.
      final List<GifPackDownloadModel> _result = new ArrayList<GifPackDownloadModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GifPackDownloadModel _item;
        final Integer _tmpA;
        // ids is checked for NULL first because getInt would turn NULL into 0, which could not be
        // told apart from a real id of 0.
        if (_cursor.isNull(_cursorIndexOfIds)) {
          _tmpA = null;
        } else {
          _tmpA = _cursor.getInt(_cursorIndexOfIds);
        }
        final String _tmpB;
        _tmpB = _cursor.getString(_cursorIndexOfIconUri);
        final String _tmpC;
        _tmpC = _cursor.getString(_cursorIndexOfName);
        final String _tmpD;
        _tmpD = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpE;
        _tmpE = _cursor.getString(_cursorIndexOfBannerUrl);
        final long _tmpF;
        _tmpF = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpG;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
        _tmpG = _tmp_1 != 0;
        final boolean _tmpH;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsVisited);
        _tmpH = _tmp_2 != 0;
        final long _tmpI;
        _tmpI = _cursor.getLong(_cursorIndexOfLastVisited);
        // Constructor order differs from column order: the two booleans come before timestamp and
        // lastVisited, so _tmpF and _tmpI are the eighth and ninth arguments.
        _item = new GifPackDownloadModel(_tmpA,_tmpB,_tmpC,_tmpD,_tmpE,_tmpG,_tmpH,_tmpF,_tmpI);
        _result.add(_item);
      }
      // No matching rows give an empty list, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Completable markVisited(final long id) {
    // Nothing runs until subscription, and each subscription acquires the statement and repeats
    // the update; the rows-changed count is dropped, so an unknown id still completes normally.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkVisited.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfMarkVisited.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable updateLastVisited(final long id, final long lastVisited) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastVisited.acquire();
        int _argIndex = 1;
        // lastVisited goes to placeholder 1 and id to 2, matching SET before WHERE in the shared
        // statement.
        _stmt.bindLong(_argIndex, lastVisited);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateLastVisited.release(_stmt);
        }
      }
    });
  }

  @Override
  public List<GifPackDownloadModel> getAll() {
    // No filter and no ORDER BY, so row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM GifPackDownloadModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
      final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
      final int _cursorIndexOfLastVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisited");
      final List<GifPackDownloadModel> _result = new ArrayList<GifPackDownloadModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GifPackDownloadModel _item;
        final Integer _tmpA;
        if (_cursor.isNull(_cursorIndexOfIds)) {
          _tmpA = null;
        } else {
          _tmpA = _cursor.getInt(_cursorIndexOfIds);
        }
        final String _tmpB;
        _tmpB = _cursor.getString(_cursorIndexOfIconUri);
        final String _tmpC;
        _tmpC = _cursor.getString(_cursorIndexOfName);
        final String _tmpD;
        _tmpD = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpE;
        _tmpE = _cursor.getString(_cursorIndexOfBannerUrl);
        final long _tmpF;
        _tmpF = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpG;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
        _tmpG = _tmp != 0;
        final boolean _tmpH;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisited);
        _tmpH = _tmp_1 != 0;
        final long _tmpI;
        _tmpI = _cursor.getLong(_cursorIndexOfLastVisited);
        _item = new GifPackDownloadModel(_tmpA,_tmpB,_tmpC,_tmpD,_tmpE,_tmpG,_tmpH,_tmpF,_tmpI);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GifPackDownloadModel> getAutoDownloadedByTimestamp(final boolean autoDownloaded) {
    // Ascending timestamp, so the oldest createdAt value comes first; it differs from the Desc
    // variant only in sort direction.
    final String _sql = "SELECT * from GifPackDownloadModel where isAutoDownloaded = ? ORDER BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = autoDownloaded ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
      final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
      final int _cursorIndexOfLastVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisited");
      final List<GifPackDownloadModel> _result = new ArrayList<GifPackDownloadModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GifPackDownloadModel _item;
        final Integer _tmpA;
        if (_cursor.isNull(_cursorIndexOfIds)) {
          _tmpA = null;
        } else {
          _tmpA = _cursor.getInt(_cursorIndexOfIds);
        }
        final String _tmpB;
        _tmpB = _cursor.getString(_cursorIndexOfIconUri);
        final String _tmpC;
        _tmpC = _cursor.getString(_cursorIndexOfName);
        final String _tmpD;
        _tmpD = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpE;
        _tmpE = _cursor.getString(_cursorIndexOfBannerUrl);
        final long _tmpF;
        _tmpF = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpG;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
        _tmpG = _tmp_1 != 0;
        final boolean _tmpH;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsVisited);
        _tmpH = _tmp_2 != 0;
        final long _tmpI;
        _tmpI = _cursor.getLong(_cursorIndexOfLastVisited);
        _item = new GifPackDownloadModel(_tmpA,_tmpB,_tmpC,_tmpD,_tmpE,_tmpG,_tmpH,_tmpF,_tmpI);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GifPackDownloadModel getPackById(final int id) {
    final String _sql = "select * from GifPackDownloadModel where ids = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
      final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
      final int _cursorIndexOfLastVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisited");
      final GifPackDownloadModel _result;
      // Only the first row is read; an id with no row yields null, so callers have to check for
      // it.
      if(_cursor.moveToFirst()) {
        final Integer _tmpA;
        if (_cursor.isNull(_cursorIndexOfIds)) {
          _tmpA = null;
        } else {
          _tmpA = _cursor.getInt(_cursorIndexOfIds);
        }
        final String _tmpB;
        _tmpB = _cursor.getString(_cursorIndexOfIconUri);
        final String _tmpC;
        _tmpC = _cursor.getString(_cursorIndexOfName);
        final String _tmpD;
        _tmpD = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpE;
        _tmpE = _cursor.getString(_cursorIndexOfBannerUrl);
        final long _tmpF;
        _tmpF = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpG;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
        _tmpG = _tmp != 0;
        final boolean _tmpH;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisited);
        _tmpH = _tmp_1 != 0;
        final long _tmpI;
        _tmpI = _cursor.getLong(_cursorIndexOfLastVisited);
        _result = new GifPackDownloadModel(_tmpA,_tmpB,_tmpC,_tmpD,_tmpE,_tmpG,_tmpH,_tmpF,_tmpI);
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
  public int countByIdOlderThan(final int existingId, final long newLastVisited) {
    // The comparison is strict: for a row with lastVisited 100, passing 100 finds nothing and
    // returns 0, while passing 150 returns that row's first column.
    final String _sql = "SELECT * FROM GifPackDownloadModel WHERE ids = ? AND lastVisited < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, existingId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, newLastVisited);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // No row matched, or the row failed the time test, gives 0 through the else branch.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query goes back to the pool only after the cursor reading it has been closed.
      _statement.release();
    }
  }
}
