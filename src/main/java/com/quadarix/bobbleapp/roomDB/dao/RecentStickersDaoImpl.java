/*
 * Stores recently used stickers in a Room table and reads back the newest twenty. The constructor
 * builds one insertion adapter that binds a model's seven fields to an INSERT OR REPLACE
 * statement. insert runs that adapter inside a transaction and returns the row id. getAll queries
 * by timestamp, newest first, and maps each cursor row into a new model. Both methods use the
 * RoomDatabase held in __db and first assert that no suspending transaction is active.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel1;


import java.util.ArrayList;
import java.util.List;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class RecentStickersDaoImpl implements RecentStickersDao {
    /**
     * Database that both methods use for transactions and queries.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused, so its SQL is prepared once rather than on every
     * insert.
     */
    private final EntityInsertionAdapter<RecentStickersModel1> __insertionAdapterOfRecentStickersModel1;

    public RecentStickersDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecentStickersModel1 = new EntityInsertionAdapter<RecentStickersModel1>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, RecentStickersModel1 value) {
                // Each nullable field is bound with bindNull when absent. Positions 1 to 7 must
                // match the column order written in createQuery, or values land in the wrong
                // columns.
                if (value.stickerId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.stickerId);
                }
                if (value.id == null) {
                    statement.bindNull(2);
                } else {
                    // The Integer is bound through bindLong, so the int value is widened to a
                    // long.
                    statement.bindLong(2, value.id.intValue());
                }
                if (value.getStickerUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getStickerUrl());
                }
                if (value.getStickerPackId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getStickerPackId().intValue());
                }
                if (value.getHeight() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getHeight().intValue());
                }
                if (value.getWidth() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.getWidth().intValue());
                }
                // timestamp is a primitive, so it needs no null check; getAll sorts on it.
                statement.bindLong(7, value.timestamp);
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes a row that conflicts on a key replace the stored row instead of
                // throwing.
                return "INSERT OR REPLACE INTO `RecentStickersModel1` (`stickerId`,`id`,`stickerUrl`,`stickerPackId`,`height`,`width`,`timestamp`) VALUES (?,?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public Long insert(RecentStickersModel1 recentStickersModel) {
        // Throws if the call happens inside a suspending transaction, where this blocking call
        // could not take part.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // insertAndReturnId returns the SQLite rowid of the row just written, boxed to match
            // the interface's Long.
            Long _result = Long.valueOf(this.__insertionAdapterOfRecentStickersModel1.insertAndReturnId(recentStickersModel));
            // Marks the transaction for commit. If the insert throws, this line is skipped and
            // endTransaction rolls the transaction back.
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<RecentStickersModel1> getAll() {
        // LIMIT 20 caps the result but deletes nothing. With 25 rows stored, the 20 newest are
        // returned and the 5 oldest stay in the table.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecentStickersModel1 ORDER BY timestamp DESC LIMIT 20", 0);
        this.__db.assertNotSuspendingTransaction();
        // false asks for no copy of the cursor, and null passes no cancellation signal.
        Cursor cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Each column index is looked up by name once, before the loop. A missing column
            // throws here rather than yielding bad rows.
            int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(cursor, "stickerId");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int _cursorIndexOfStickerUrl = CursorUtil.getColumnIndexOrThrow(cursor, "stickerUrl");
            int _cursorIndexOfStickerPackId = CursorUtil.getColumnIndexOrThrow(cursor, "stickerPackId");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            // Sized to the row count, which the LIMIT keeps at 20 or fewer.
            ArrayList<RecentStickersModel1> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                RecentStickersModel1 recentStickersModel1 = new RecentStickersModel1();
                recentStickersModel1.stickerId = cursor.getString(_cursorIndexOfStickerId);
                // getInt returns 0 for NULL, so without the isNull check a missing id would come
                // back as 0.
                if (cursor.isNull(_cursorIndexOfId)) {
                    recentStickersModel1.id = null;
                } else {
                    recentStickersModel1.id = Integer.valueOf(cursor.getInt(_cursorIndexOfId));
                }
                recentStickersModel1.setStickerUrl(cursor.getString(_cursorIndexOfStickerUrl));
                recentStickersModel1.setStickerPackId(cursor.isNull(_cursorIndexOfStickerPackId) ? null : Integer.valueOf(cursor.getInt(_cursorIndexOfStickerPackId)));
                recentStickersModel1.setHeight(cursor.isNull(_cursorIndexOfHeight) ? null : Integer.valueOf(cursor.getInt(_cursorIndexOfHeight)));
                recentStickersModel1.setWidth(cursor.isNull(_cursorIndexOfWidth) ? null : Integer.valueOf(cursor.getInt(_cursorIndexOfWidth)));
                recentStickersModel1.timestamp = cursor.getLong(_cursorIndexOfTimestamp);
                arrayList.add(recentStickersModel1);
            }
            return arrayList;
        } finally {
            // Runs even when mapping throws. It closes the cursor and returns the pooled query
            // object to Room.
            cursor.close();
            _statement.release();
        }
    }
}
