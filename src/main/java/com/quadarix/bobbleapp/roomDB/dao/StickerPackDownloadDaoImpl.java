/*
 * Stores and reads sticker pack download records in the StickerPackDownloadModel table through
 * Room, mapping each model's ten fields to ten columns in a fixed order. The constructor builds an
 * insertion adapter, delete and update adapters keyed on ids, and reusable shared statements, and
 * the write methods borrow these. Each write runs inside a transaction that is marked successful
 * only after its statement finishes, so a throw rolls the whole call back. Reads bind their
 * arguments into a pooled query, find column positions by name, turn stored 0/1 values back into
 * booleans, and close the cursor and return the query to the pool in finally. markVisited and
 * updateLastVisited hand back a Completable, so their update runs only when it is subscribed.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapters and shared statements built in the constructor live as long as this object; a
 * shared statement is compiled once and reused, so every acquire below is paired with a release in
 * a finally block.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StickerPackDownloadDaoImpl implements StickerPackDownloadDao {
    // Every statement, cursor and transaction in this class runs against this database, and
    // transactions are begun and ended on it directly.
    private final RoomDatabase db;

    // Deletes the row whose ids matches the model; a model with null ids binds NULL, and since ids
    // = NULL is never true in SQL, such a model deletes nothing.
    private final EntityDeletionOrUpdateAdapter<StickerPackDownloadModel> deletionAdapter;

    // Rewrites all ten columns of the row whose ids matches the model's ids; used only by update.
    private final EntityDeletionOrUpdateAdapter<StickerPackDownloadModel> updateAdapter;

    private final SharedSQLiteStatement deleteAutoDownloadedQuery;

    // Reused compiled DELETE by ids, acquired and released once per deleteById call.
    private final SharedSQLiteStatement deleteByIdQuery;

    // The value 1 is written into the SQL itself, so only the id is bound when this statement is
    // used.
    private final SharedSQLiteStatement markVisitedQuery;

    // Bound with lastVisited first and ids second by updateLastVisited.
    private final SharedSQLiteStatement updateLastVisitedQuery;

    private final SharedSQLiteStatement updateTimestampQuery;

    // Builds every adapter and statement up front; each query text is compiled only when its
    // statement is first acquired, so building them here does no database work.
    public StickerPackDownloadDaoImpl(final RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<StickerPackDownloadModel>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE: when a new row conflicts with an existing one, SQLite skips it
                // instead of failing, and the insert call reports -1 for that row rather than
                // throwing.
                return "INSERT OR IGNORE INTO `StickerPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`isAutoDownloaded`,`isVisited`,`timestamp`,`isHeadSupported`,`lastVisited`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                             StickerPackDownloadModel value) {
                // Placeholder numbers 1 to 10 follow the column list in createQuery exactly;
                // reordering one without the other writes values into the wrong columns.
                if (value.ids == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.ids);
                }
                if (value.getIconUri() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getIconUri());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDescription());
                }
                if (value.getBannerUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getBannerUrl());
                }
                final int _tmp;
                // Booleans are stored as 1 or 0, e.g. an auto-downloaded pack writes 1 into
                // isAutoDownloaded; the readers below treat any nonzero value as true.
                _tmp = value.getIsAutoDownloaded() ? 1 : 0;
                statement.bindLong(6, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isVisited() ? 1 : 0;
                statement.bindLong(7, _tmp_1);
                statement.bindLong(8, value.timestamp);
                final int _tmp_2;
                _tmp_2 = value.isHeadSupported ? 1 : 0;
                statement.bindLong(9, _tmp_2);
                statement.bindLong(10, value.lastVisited);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<StickerPackDownloadModel>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `StickerPackDownloadModel` WHERE `ids` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                             StickerPackDownloadModel value) {
                if (value.ids == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.ids);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<StickerPackDownloadModel>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT: a constraint conflict stops this statement with an error, and because
                // update wraps the whole list in one transaction that then never becomes
                // successful, rows already updated earlier in the list are rolled back too.
                return "UPDATE OR ABORT `StickerPackDownloadModel` SET `ids` = ?,`iconUri` = ?,`name` = ?,`description` = ?,`bannerUrl` = ?,`isAutoDownloaded` = ?,`isVisited` = ?,`timestamp` = ?,`isHeadSupported` = ?,`lastVisited` = ? WHERE `ids` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                             StickerPackDownloadModel value) {
                if (value.ids == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.ids);
                }
                if (value.getIconUri() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getIconUri());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDescription());
                }
                if (value.getBannerUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getBannerUrl());
                }
                final int _tmp;
                _tmp = value.getIsAutoDownloaded() ? 1 : 0;
                statement.bindLong(6, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isVisited() ? 1 : 0;
                statement.bindLong(7, _tmp_1);
                statement.bindLong(8, value.timestamp);
                final int _tmp_2;
                _tmp_2 = value.isHeadSupported ? 1 : 0;
                statement.bindLong(9, _tmp_2);
                statement.bindLong(10, value.lastVisited);
                // Placeholder 11 is the WHERE key and comes from the same ids as placeholder 1, so
                // the row keeps its key; a model with null ids updates no row.
                if (value.ids == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, value.ids);
                }
            }
        };
        this.deleteByIdQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM StickerPackDownloadModel where ids = ?";
                return _query;
            }
        };
        this.deleteAutoDownloadedQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM StickerPackDownloadModel where isAutoDownloaded = ?";
                return _query;
            }
        };
        this.updateLastVisitedQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE StickerPackDownloadModel SET lastVisited = ? WHERE ids = ?";
                return _query;
            }
        };
        this.updateTimestampQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE StickerPackDownloadModel SET timestamp = ? WHERE ids = ?";
                return _query;
            }
        };
        this.markVisitedQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Setting isVisited on a row that is already visited writes the same 1 again, so
                // repeated calls leave the row unchanged.
                final String _query = "UPDATE StickerPackDownloadModel SET isVisited = 1 WHERE ids= ?";
                return _query;
            }
        };
    }

    private final EntityInsertionAdapter<StickerPackDownloadModel> insertionAdapter;

    // Returns the row id from insertAndReturnId, so a model skipped by OR IGNORE yields -1 instead
    // of null or an exception.
    @Override
    public Long insert(final StickerPackDownloadModel packPack) {
        // Room's check that this blocking call is not being made from inside a suspending
        // transaction.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            final Long _result = this.insertionAdapter.insertAndReturnId(packPack);
            // Must follow the insert: endTransaction commits only if this point was reached, so an
            // exception from the insert rolls the transaction back.
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public int update(final List<StickerPackDownloadModel> models) {
        this.db.assertNotSuspendingTransaction();
        int _total = 0;
        this.db.beginTransaction();
        try {
            _total += this.updateAdapter.handleMultiple(models);
            this.db.setTransactionSuccessful();
            return _total;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public int delete(final List<StickerPackDownloadModel> models) {
        this.db.assertNotSuspendingTransaction();
        int _total = 0;
        this.db.beginTransaction();
        try {
            _total += this.deletionAdapter.handleMultiple(models);
            this.db.setTransactionSuccessful();
            return _total;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public Completable markVisited(final int id) {
        return Completable.fromCallable(new Callable<Void>() {
                @Override
                public Void call() {
                    // Acquired before the transaction and released in finally after
                    // endTransaction, so the statement goes back for reuse whether the update
                    // succeeds or throws.
                    final SupportSQLiteStatement _stmt = markVisitedQuery.acquire();
                    _stmt.bindLong(1, id);
                    db.beginTransaction();
                    try {
                        final SupportSQLiteStatement _stmt_1 = _stmt;
                        // An id with no row changes nothing, and the Completable still completes
                        // normally.
                        _stmt_1.executeUpdateDelete();
                        db.setTransactionSuccessful();
                        // Completable.fromCallable ignores the returned value, so null is enough
                        // here.
                        return null;
                    } finally {
                        db.endTransaction();
                        markVisitedQuery.release(_stmt);
                    }
                }
            }
        );
    }

    @Override
    public Long[] insertAll(final List<StickerPackDownloadModel> downloadModels) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            final Long[] _result = this.insertionAdapter.insertAndReturnIdsArrayBox(downloadModels);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<StickerPackDownloadModel> getAllByFlag(final boolean isAutoDownloaded) {
        final String _sql = "SELECT * from StickerPackDownloadModel where isAutoDownloaded = ? ORDER BY timestamp DESC";
        // Pooled query with one argument slot; it is released in finally so the pool can hand it
        // out again.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _tmp;
        _tmp = isAutoDownloaded ? 1 : 0;
        _statement.bindLong(1, _tmp);
        this.db.assertNotSuspendingTransaction();
        // false means the cursor is used as returned rather than copied, and null means no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Positions are looked up by name once, before the loop, so the column order of SELECT
            // * does not matter; a missing column makes getColumnIndexOrThrow throw
            // IllegalArgumentException.
            final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
            final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
            final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
            final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfIsHeadSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
            final int _cursorIndexOfLastVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisited");
            // Sized to the row count so the list does not need to grow while it fills.
            final List<StickerPackDownloadModel> _result = new ArrayList<StickerPackDownloadModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StickerPackDownloadModel _item;
                final Integer _tmpIds;
                // ids is checked with isNull first so that a NULL key stays null in the model
                // instead of being read as a number.
                if (_cursor.isNull(_cursorIndexOfIds)) {
                    _tmpIds = null;
                } else {
                    _tmpIds = _cursor.getInt(_cursorIndexOfIds);
                }
                final String _tmpIconUri;
                _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                final boolean _tmpIsAutoDownloaded;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
                // Nonzero means true, the reverse of the 1/0 binding on write; e.g. a stored 1
                // gives true and 0 gives false.
                _tmpIsAutoDownloaded = _tmp_1 != 0;
                final boolean _tmpIsVisited;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsVisited);
                _tmpIsVisited = _tmp_2 != 0;
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final boolean _tmpIsHeadSupported;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsHeadSupported);
                _tmpIsHeadSupported = _tmp_3 != 0;
                final long _tmpLastVisited;
                _tmpLastVisited = _cursor.getLong(_cursorIndexOfLastVisited);
                // Constructor arguments follow the same ten-column order as the insert and update
                // bindings.
                _item = new StickerPackDownloadModel(_tmpIds,_tmpIconUri,_tmpName,_tmpDescription,_tmpBannerUrl,_tmpIsAutoDownloaded,_tmpIsVisited,_tmpTimestamp,_tmpIsHeadSupported,_tmpLastVisited);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteById(final long id) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByIdQuery.acquire();
        _stmt.bindLong(1, id);
        this.db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
            this.deleteByIdQuery.release(_stmt);
        }
    }

    // Deferred like markVisited. lastVisited is written to the row whose ids equals id. The bind
    // order must match the placeholders: lastVisited first, ids second.
    @Override
    public Completable updateLastVisited(final long id, final long lastVisited) {
        return Completable.fromCallable(new Callable<Void>() {
                @Override
                public Void call() {
                    final SupportSQLiteStatement _stmt = updateLastVisitedQuery.acquire();
                    _stmt.bindLong(1, lastVisited);
                    _stmt.bindLong(2, id);
                    db.beginTransaction();
                    try {
                        final SupportSQLiteStatement _stmt_1 = _stmt;
                        _stmt_1.executeUpdateDelete();
                        db.setTransactionSuccessful();
                        return null;
                    } finally {
                        db.endTransaction();
                        updateLastVisitedQuery.release(_stmt);
                    }
                }
            }
        );
    }

    @Override
    public List<StickerPackDownloadModel> getAll() {
        final String _sql = "SELECT * FROM StickerPackDownloadModel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
            final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
            final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
            final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfIsHeadSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
            final int _cursorIndexOfLastVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisited");
            final List<StickerPackDownloadModel> _result = new ArrayList<StickerPackDownloadModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StickerPackDownloadModel _item;
                final Integer _tmpIds;
                if (_cursor.isNull(_cursorIndexOfIds)) {
                    _tmpIds = null;
                } else {
                    _tmpIds = _cursor.getInt(_cursorIndexOfIds);
                }
                final String _tmpIconUri;
                _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                final boolean _tmpIsAutoDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
                _tmpIsAutoDownloaded = _tmp != 0;
                final boolean _tmpIsVisited;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisited);
                _tmpIsVisited = _tmp_1 != 0;
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final boolean _tmpIsHeadSupported;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsHeadSupported);
                _tmpIsHeadSupported = _tmp_2 != 0;
                final long _tmpLastVisited;
                _tmpLastVisited = _cursor.getLong(_cursorIndexOfLastVisited);
                _item = new StickerPackDownloadModel(_tmpIds,_tmpIconUri,_tmpName,_tmpDescription,_tmpBannerUrl,_tmpIsAutoDownloaded,_tmpIsVisited,_tmpTimestamp,_tmpIsHeadSupported,_tmpLastVisited);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    @Override
    public List<StickerPackDownloadModel> getAllByState(final boolean isAutoDownloaded) {
        final String _sql = "SELECT * from StickerPackDownloadModel where isAutoDownloaded = ? ORDER BY timestamp";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _tmp;
        _tmp = isAutoDownloaded ? 1 : 0;
        _statement.bindLong(1, _tmp);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
            final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
            final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
            final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfIsHeadSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
            final int _cursorIndexOfLastVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisited");
            final List<StickerPackDownloadModel> _result = new ArrayList<StickerPackDownloadModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StickerPackDownloadModel _item;
                final Integer _tmpIds;
                if (_cursor.isNull(_cursorIndexOfIds)) {
                    _tmpIds = null;
                } else {
                    _tmpIds = _cursor.getInt(_cursorIndexOfIds);
                }
                final String _tmpIconUri;
                _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                final boolean _tmpIsAutoDownloaded;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
                _tmpIsAutoDownloaded = _tmp_1 != 0;
                final boolean _tmpIsVisited;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsVisited);
                _tmpIsVisited = _tmp_2 != 0;
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final boolean _tmpIsHeadSupported;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsHeadSupported);
                _tmpIsHeadSupported = _tmp_3 != 0;
                final long _tmpLastVisited;
                _tmpLastVisited = _cursor.getLong(_cursorIndexOfLastVisited);
                _item = new StickerPackDownloadModel(_tmpIds,_tmpIconUri,_tmpName,_tmpDescription,_tmpBannerUrl,_tmpIsAutoDownloaded,_tmpIsVisited,_tmpTimestamp,_tmpIsHeadSupported,_tmpLastVisited);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public StickerPackDownloadModel getById(final int id) {
        final String _sql = "select * from StickerPackDownloadModel where ids = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
            final int _cursorIndexOfIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
            final int _cursorIndexOfIsAutoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
            final int _cursorIndexOfIsVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfIsHeadSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
            final int _cursorIndexOfLastVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisited");
            final StickerPackDownloadModel _result;
            // moveToFirst returns false on an empty result, which leads to the null branch; rows
            // after the first are never read.
            if (_cursor.moveToFirst()) {
                final Integer _tmpIds;
                if (_cursor.isNull(_cursorIndexOfIds)) {
                    _tmpIds = null;
                } else {
                    _tmpIds = _cursor.getInt(_cursorIndexOfIds);
                }
                final String _tmpIconUri;
                _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                final boolean _tmpIsAutoDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
                _tmpIsAutoDownloaded = _tmp != 0;
                final boolean _tmpIsVisited;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisited);
                _tmpIsVisited = _tmp_1 != 0;
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final boolean _tmpIsHeadSupported;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsHeadSupported);
                _tmpIsHeadSupported = _tmp_2 != 0;
                final long _tmpLastVisited;
                _tmpLastVisited = _cursor.getLong(_cursorIndexOfLastVisited);
                _result = new StickerPackDownloadModel(_tmpIds,_tmpIconUri,_tmpName,_tmpDescription,_tmpBannerUrl,_tmpIsAutoDownloaded,_tmpIsVisited,_tmpTimestamp,_tmpIsHeadSupported,_tmpLastVisited);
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
    public int countByIdOlderThan(final int ids, final Long lastVisited) {
        final String _sql = "SELECT * FROM StickerPackDownloadModel WHERE ids = ? AND lastVisited < ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, ids);
        // A null lastVisited binds NULL, and lastVisited < NULL is never true in SQL, so that case
        // matches no row and returns 0.
        if (lastVisited == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, lastVisited);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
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
