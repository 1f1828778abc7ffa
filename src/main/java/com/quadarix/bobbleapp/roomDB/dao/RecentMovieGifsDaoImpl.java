/*
 * Writes RecentMovieGifsModel rows and reads them back per gif pack from a RoomDatabase. The
 * constructor prepares an upsert adapter that binds a model's eight fields, insert runs it in a
 * one-statement transaction, and findByGifPackId filters on the pack id, keeps the twenty newest
 * rows and rebuilds each model from a constructor plus setters. Unlike the RecentGifsModel table,
 * the id here is a String.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentMovieGifsModel;

import java.util.ArrayList;
import java.util.List;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class RecentMovieGifsDaoImpl implements RecentMovieGifsDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<RecentMovieGifsModel> __insertionAdapterOfRecentMovieGifsModel;

    private final SharedSQLiteStatement __updateAdapterOfRecentMovieGifsModel;

    public RecentMovieGifsDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // With OR REPLACE a collision on a unique key overwrites the stored row, so storing it
        // again replaces every column, timestamp included.
        this.__insertionAdapterOfRecentMovieGifsModel = new EntityInsertionAdapter<RecentMovieGifsModel>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `RecentMovieGifsModel` (`id`,`gifUrl`,`gifPackId`,`height`,`width`,`impressionURL`,`shareURL`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentMovieGifsModel value) {
                // gifId is a String, bound as text; null becomes SQL NULL.
                if (value.gifId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.gifId);
                }
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                // getRank fills the gifPackId column that findByGifPackId filters on; a null rank
                // stores NULL, which equals no pack id, so that row is never returned by that
                // lookup.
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
                // previewUrl and shareUrl map to impressionURL and shareURL; either may be null.
                if (value.getPreviewUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getPreviewUrl());
                }
                if (value.getShareUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getShareUrl());
                }
                // createdAt goes into timestamp, the column the reader sorts on.
                statement.bindLong(8, value.createdAt);
            }
        };
        this.__updateAdapterOfRecentMovieGifsModel = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE RecentMovieGifsModel set timestamp=? where id=?";
                return _query;
            }
        };
    }

    @Override
    public Long insert(RecentMovieGifsModel gifsModel) {
        // Refuses to run inside a suspending Room transaction, then writes in its own transaction
        // so a failed insert leaves no change behind.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the SQLite row id of the written row, boxed into Long.
            long _result = __insertionAdapterOfRecentMovieGifsModel.insertAndReturnId(gifsModel);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<RecentMovieGifsModel> findByGifPackId(int gifPackId) {
        // Example: with 25 rows for pack 3, a call with 3 returns the 20 with the largest
        // timestamps, largest first; a pack with no rows gives an empty list.
        final String _sql = "SELECT * FROM RecentMovieGifsModel Where gifPackId = ? ORDER BY timestamp DESC LIMIT 20";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int pack id is widened to long for binding into the single placeholder that
        // acquire(_sql, 1) reserved.
        _statement.bindLong(_argIndex, gifPackId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gifUrl");
            final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "gifPackId");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "impressionURL");
            final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareURL");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final List<RecentMovieGifsModel> _result = new ArrayList<RecentMovieGifsModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RecentMovieGifsModel _item;
                final String _tmpGifId;
                _tmpGifId = _cursor.getString(_cursorIndexOfId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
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
                // The constructor takes id, url, height and width; rank, preview URL, share URL
                // and createdAt are filled in afterwards.
                _item = new RecentMovieGifsModel(_tmpGifId,_tmpUrl,_tmpHeight,_tmpWidth);
                final Integer _tmpRank;
                // gifPackId is still read as a nullable Integer, although the WHERE clause means
                // it equals the requested id here.
                if (_cursor.isNull(_cursorIndexOfRank)) {
                    _tmpRank = null;
                } else {
                    _tmpRank = _cursor.getInt(_cursorIndexOfRank);
                }
                _item.setRank(_tmpRank);
                final String _tmpPreviewUrl;
                _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
                _item.setPreviewUrl(_tmpPreviewUrl);
                final String _tmpShareUrl;
                _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                _item.setShareUrl(_tmpShareUrl);
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item.createdAt = _tmpCreatedAt;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released on every exit, including
            // exceptions.
            _cursor.close();
            _statement.release();
        }
    }
}
