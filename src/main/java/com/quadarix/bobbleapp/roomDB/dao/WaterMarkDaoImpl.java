/*
 * Room access for the WaterMark table, mapping a WaterMark's imageUrl and localPath to two columns
 * in that order. insert writes a single row in its own transaction, and a row that conflicts with
 * a stored one replaces it. getByImageUrl binds the URL into a pooled query, reads at most one row
 * back into a new WaterMark, and closes the cursor and releases the query in finally.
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

import com.quadarix.bobbleapp.data.WaterMark;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WaterMarkDaoImpl implements WaterMarkDao {
    private final RoomDatabase db;

    private final EntityDeletionOrUpdateAdapter<WaterMark> deletionAdapter;

    private final SharedSQLiteStatement deleteAllQuery;

    // Builds the adapters and statement up front; each query text is compiled only when first
    // used.
    public WaterMarkDaoImpl(final RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<WaterMark>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE: the existing conflicting row is removed and the new one written, so
                // inserting the same imageUrl twice keeps only the second localPath.
                return "INSERT OR REPLACE INTO `WaterMark` (`imageUrl`,`localPath`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                             WaterMark value) {
                // A null getter value binds SQL NULL instead of throwing; placeholder 1 is
                // imageUrl and 2 is localPath, matching the column list.
                if (value.getImageUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getImageUrl());
                }
                if (value.getLocalPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getLocalPath());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<WaterMark>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `WaterMark` WHERE `imageUrl` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                             WaterMark value) {
                if (value.getImageUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getImageUrl());
                }
            }
        };
        this.deleteAllQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM WaterMark";
                return _query;
            }
        };
    }

    private final EntityInsertionAdapter<WaterMark> insertionAdapter;

    @Override
    public void insert(final WaterMark waterMark) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertionAdapter.insert(waterMark);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public WaterMark getByImageUrl(final String imageUrl) {
        final String _sql = "SELECT * FROM WaterMark WHERE imageUrl=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null imageUrl binds NULL, and imageUrl = NULL is never true in SQL, so that lookup
        // finds no row and returns null.
        if (imageUrl == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, imageUrl);
        }
        this.db.assertNotSuspendingTransaction();
        // false means the cursor is used directly rather than copied, and null means no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Positions are found by name, so the column order of SELECT * does not matter; a
            // missing column throws.
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final WaterMark _result;
            // Only the first row is read; an empty result gives null instead of throwing.
            if (_cursor.moveToFirst()) {
                final String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                final String _tmpLocalPath;
                _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                _result = new WaterMark(_tmpImageUrl,_tmpLocalPath);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs even when reading throws, so the cursor is closed and the pooled query returns
            // for reuse.
            _cursor.close();
            _statement.release();
        }
    }
}
