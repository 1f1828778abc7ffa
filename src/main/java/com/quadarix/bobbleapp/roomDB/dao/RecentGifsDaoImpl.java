/*
 * Saves RecentGifsModel rows and reads the latest ones back from a RoomDatabase. insert binds one
 * model through an upsert adapter inside its own transaction and returns the row id. getRecent
 * maps at most twenty rows, newest timestamp first, back into models, treating every numeric
 * column except timestamp as nullable.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentGifsModel;

import java.util.ArrayList;
import java.util.List;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class RecentGifsDaoImpl implements RecentGifsDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<RecentGifsModel> __insertionAdapterOfRecentGifsModel;

    public RecentGifsDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // With OR REPLACE a row colliding on a unique key is replaced, so re-inserting it rewrites
        // all its columns, timestamp included.
        this.__insertionAdapterOfRecentGifsModel = new EntityInsertionAdapter<RecentGifsModel>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `RecentGifsModel` (`id`,`gifUrl`,`gifPackId`,`height`,`width`,`timestamp`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentGifsModel value) {
                // A null Integer id is bound as SQL NULL, since unboxing it for bindLong would
                // throw NullPointerException.
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
                // Getter and column names differ: getName fills gifUrl and getRank fills
                // gifPackId, and getRecent reads them back the same way.
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                if (value.getRank() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.getRank());
                }
                if (value.getHeight() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getHeight());
                }
                if (value.getWidth() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getWidth());
                }
                // createdAt is bound without a null check and becomes the timestamp column that
                // getRecent sorts on.
                statement.bindLong(6, value.createdAt);
            }
        };
    }

    @Override
    public Long insert(RecentGifsModel gifsModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The insert commits or rolls back as one transaction; the returned value is the row
            // id SQLite reports.
            long _result = __insertionAdapterOfRecentGifsModel.insertAndReturnId(gifsModel);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<RecentGifsModel> getRecent() {
        // Newest 20 rows by timestamp; older rows stay in the table but are not returned here.
        // Fewer stored rows give a shorter list, none an empty list.
        final String _sql = "SELECT * FROM RecentGifsModel ORDER BY timestamp DESC LIMIT 20";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gifUrl");
            final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "gifPackId");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final List<RecentGifsModel> _result = new ArrayList<RecentGifsModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RecentGifsModel _item;
                final Integer _tmpId;
                // Nullable columns are checked with isNull first because getInt returns a
                // primitive and cannot signal NULL; the Integer stays null instead.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final Integer _tmpRank;
                if (_cursor.isNull(_cursorIndexOfRank)) {
                    _tmpRank = null;
                } else {
                    _tmpRank = _cursor.getInt(_cursorIndexOfRank);
                }
                final Integer _tmpHeight;
                if (_cursor.isNull(_cursorIndexOfHeight)) {
                    _tmpHeight = null;
                } else {
                    _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                }
                final Integer _tmpWidth;
                if (_cursor.isNull(_cursorIndexOfWidth)) {
                    _tmpWidth = null;
                } else {
                    _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                }
                // Argument order is id, url, height, width, then the gifPackId value, not the
                // table's column order, so edits here must keep that order.
                _item = new RecentGifsModel(_tmpId,_tmpUrl,_tmpHeight,_tmpWidth,_tmpRank);
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item.createdAt = _tmpCreatedAt;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
