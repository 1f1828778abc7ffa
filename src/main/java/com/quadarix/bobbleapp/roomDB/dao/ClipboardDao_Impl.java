/*
 * Implements the clipboard store on a Room SQLite database. The constructor builds reusable
 * statements tied to one RoomDatabase. Each write method runs one of them inside its own
 * transaction, which rolls back if it throws. Each read acquires a pooled query, turns the cursor
 * rows into ClipboardModel objects, and closes the cursor and releases the query in finally.
 * Insert and update bind the same five columns in the order id, timestamp, temp, clipboard,
 * isMarked, with isMarked stored as 1 or 0.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;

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

public final class ClipboardDao_Impl implements ClipboardDao {
    /**
     * The database handle shared by every adapter and query; all transactions begin and end on it.
     */
    private final RoomDatabase __db;
    /**
     * Insert adapter with REPLACE conflict handling, used by insert.
     */
    private final EntityInsertionAdapter<ClipboardModel> __insertionAdapterOfClipboardModel;
    /**
     * Insert variant with IGNORE conflict handling: a row whose key already exists is skipped and
     * left unchanged.
     */
    private final EntityInsertionAdapter<ClipboardModel> __insertionAdapterOfClipboardModel_1;
    private final EntityDeletionOrUpdateAdapter<ClipboardModel> __deletionAdapterOfClipboardModel;
    private final EntityDeletionOrUpdateAdapter<ClipboardModel> __updateAdapterOfClipboardModel;
    /**
     * One compiled delete statement that is reused across calls; each acquire must be matched by a
     * release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

    public ClipboardDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfClipboardModel = new EntityInsertionAdapter<ClipboardModel>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a fresh model gets a key from the database
                // instead of being stored as 0. With REPLACE, an existing row with the same key is
                // removed first, so a model with id 5 overwrites row 5.
                return "INSERT OR REPLACE INTO `ClipboardModel` (`id`,`timestamp`,`temp`,`clipboard`,`isMarked`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClipboardModel model) {
                long id = model.getId();
                stmt.bindLong(1, id);
                long timestamp = model.getTimestamp();
                stmt.bindLong(2, timestamp);
                long temp = model.getTemp();
                stmt.bindLong(3, temp);
                // A null clipboard is bound explicitly as NULL, because bindString needs a
                // non-null value.
                if (model.getClipboard() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, model.getClipboard());
                }
                boolean marked = model.isMarked();
                // The boolean is stored as 1 or 0; the read methods turn any nonzero value back
                // into true.
                long isMarked = marked ? 1 : 0;
                stmt.bindLong(5, isMarked);
            }
        };
        this.__insertionAdapterOfClipboardModel_1 = new EntityInsertionAdapter<ClipboardModel>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `ClipboardModel` (`id`,`timestamp`,`temp`,`clipboard`,`isMarked`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClipboardModel model) {
                long id = model.getId();
                stmt.bindLong(1, id);
                long timestamp = model.getTimestamp();
                stmt.bindLong(2, timestamp);
                long temp = model.getTemp();
                stmt.bindLong(3, temp);
                if (model.getClipboard() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, model.getClipboard());
                }
                boolean marked = model.isMarked();
                long isMarked = marked ? 1 : 0;
                stmt.bindLong(5, isMarked);
            }
        };
        this.__deletionAdapterOfClipboardModel = new EntityDeletionOrUpdateAdapter<ClipboardModel>(database) {
            @Override
            public String createQuery() {
                // Only the id is bound, so a row is deleted by key no matter what the model's
                // other fields hold.
                return "DELETE FROM `ClipboardModel` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClipboardModel model) {
                long id = model.getId();
                stmt.bindLong(1, id);
            }
        };
        this.__updateAdapterOfClipboardModel = new EntityDeletionOrUpdateAdapter<ClipboardModel>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw. The exception skips
                // setTransactionSuccessful, so the change is rolled back.
                return "UPDATE OR ABORT `ClipboardModel` SET `id` = ?,`timestamp` = ?,`temp` = ?,`clipboard` = ?,`isMarked` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClipboardModel model) {
                long id = model.getId();
                stmt.bindLong(1, id);
                long timestamp = model.getTimestamp();
                stmt.bindLong(2, timestamp);
                long temp = model.getTemp();
                stmt.bindLong(3, temp);
                if (model.getClipboard() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, model.getClipboard());
                }
                boolean marked = model.isMarked();
                int marked_int = marked ? 1 : 0;
                stmt.bindLong(5, marked_int);
                // The sixth placeholder is the WHERE id, so the row is found by the model's own id
                // and its key stays the same.
                long id2 = model.getId();
                stmt.bindLong(6, id2);
            }
        };
        this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes rows older than the limit. With 10000 as the first argument and 3000 as
                // the second, a row stamped 6000 (age 4000) is deleted and one stamped 8000 (age
                // 2000) is kept, provided isMarked matches.
                return "Delete  from ClipboardModel where ?-timestamp > ? AND isMarked =?";
            }
        };
    }

    @Override
    public Long insert(ClipboardModel clipboardModel) {
        // Begin, mark successful, then end in finally: if the insert throws, the success flag is
        // never set and the transaction rolls back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id the database assigned, or the model's own id when it was nonzero.
            long id = __insertionAdapterOfClipboardModel.insertAndReturnId(clipboardModel);
            __db.setTransactionSuccessful();
            return id;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(ClipboardModel clipboardModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The count is 0 when no row has the model's id.
            int length = __updateAdapterOfClipboardModel.handle(clipboardModel);
            __db.setTransactionSuccessful();
            return length;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(ClipboardModel clipboardModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int length = __deletionAdapterOfClipboardModel.handle(clipboardModel);
            __db.setTransactionSuccessful();
            return length;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ClipboardModel> getMarkedById(boolean isMarked) {
        // Pooled query sized for one argument; it is released in finally so the pool can reuse it.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("Select * from ClipboardModel where isMarked = ? Order by id DESC", 1);
        int i = isMarked ? 1 : 0;
        statement.bindLong(1, i);
        __db.assertNotSuspendingTransaction();
        // false means the cursor is used as is rather than copied first; null means the query
        // cannot be cancelled.
        Cursor query = DBUtil.query(__db, statement, false, null);
        try {
            // Column positions are looked up once by name, and the lookup throws if a column is
            // missing from the result.
            int index = CursorUtil.getColumnIndexOrThrow(query, "id");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
            int index3 = CursorUtil.getColumnIndexOrThrow(query, "temp");
            int index4 = CursorUtil.getColumnIndexOrThrow(query, "clipboard");
            int index5 = CursorUtil.getColumnIndexOrThrow(query, "isMarked");
            // Capacity is set from the row count, so the list does not grow while it is filled.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                String text = query.getString(index4);
                boolean marked = query.getInt(index5) != 0;
                // Text and marked state go through the constructor; id, timestamp and temp are set
                // afterwards from the same row.
                ClipboardModel clipboardModel = new ClipboardModel(text, marked);
                clipboardModel.setId(query.getLong(index));
                clipboardModel.setTimestamp(query.getLong(index2));
                clipboardModel.setTemp(query.getInt(index3));
                arrayList.add(clipboardModel);
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query is released, and both happen even if mapping a
            // row throws.
            query.close();
            statement.release();
        }
    }

    @Override
    public List<ClipboardModel> getMarkedByTimestamp(boolean isMarked) {
        // Same mapping as getMarkedById, but newest timestamp first instead of highest id first.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("Select * from ClipboardModel where isMarked = ? Order by timestamp DESC", 1);
        int i = isMarked ? 1 : 0;
        statement.bindLong(1, i);
        __db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(__db, statement, false, null);
        try {
            int index = CursorUtil.getColumnIndexOrThrow(query, "id");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
            int index3 = CursorUtil.getColumnIndexOrThrow(query, "temp");
            int index4 = CursorUtil.getColumnIndexOrThrow(query, "clipboard");
            int index5 = CursorUtil.getColumnIndexOrThrow(query, "isMarked");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                String text = query.getString(index4);
                boolean marked = query.getInt(index5) != 0;
                ClipboardModel clipboardModel = new ClipboardModel(text, marked);
                clipboardModel.setId(query.getLong(index));
                clipboardModel.setTimestamp(query.getLong(index2));
                clipboardModel.setTemp(query.getInt(index3));
                arrayList.add(clipboardModel);
            }
            return arrayList;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override
    public int deleteExpired(Long timestamp, Long timestamp2, Boolean isMarked) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = __preparedStmtOfDeleteExpired.acquire();
        // A null argument binds NULL, which makes the age comparison NULL, so no row is deleted.
        if (timestamp == null) {
            acquire.bindNull(1);
        } else {
            long longValue = (long) timestamp;
            acquire.bindLong(1, longValue);
        }
        if (timestamp2 == null) {
            acquire.bindNull(2);
        } else {
            long longValue2 = (long) timestamp2;
            acquire.bindLong(2, longValue2);
        }
        Integer markedValue;
        // A null isMarked also binds NULL, and isMarked = NULL never matches, so the call deletes
        // nothing and returns 0.
        if (isMarked == null) {
            markedValue = null;
        } else {
            markedValue = isMarked ? 1 : 0;
        }
        if (markedValue == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindLong(3, (long) markedValue);
        }
        // Arguments are bound before the transaction starts; only the execution runs inside it.
        __db.beginTransaction();
        try {
            int length = acquire.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return length;
        } finally {
            __db.endTransaction();
            // Released after endTransaction so the shared statement can be acquired again, even
            // when the delete throws.
            __preparedStmtOfDeleteExpired.release(acquire);
        }
    }

    @Override
    public List<ClipboardModel> getAll() {
        // No WHERE or ORDER BY: all rows come back in the database's own order.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("Select * from ClipboardModel", 0);
        __db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(__db, statement, false, null);
        try {
            int index = CursorUtil.getColumnIndexOrThrow(query, "id");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
            int index3 = CursorUtil.getColumnIndexOrThrow(query, "temp");
            int index4 = CursorUtil.getColumnIndexOrThrow(query, "clipboard");
            int index5 = CursorUtil.getColumnIndexOrThrow(query, "isMarked");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                String text = query.getString(index4);
                boolean marked = query.getInt(index5) != 0;
                ClipboardModel clipboardModel = new ClipboardModel(text, marked);
                clipboardModel.setId(query.getLong(index));
                clipboardModel.setTimestamp(query.getLong(index2));
                clipboardModel.setTemp(query.getInt(index3));
                arrayList.add(clipboardModel);
            }
            return arrayList;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override
    public ClipboardModel findByClipboard(String clipboard) {
        // Several rows can hold the same text; ordering by id descending makes the first row the
        // most recently inserted one.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("Select * from ClipboardModel Where clipboard = ?  ORDER BY id DESC", 1);
        // A null clipboard binds NULL, and clipboard = NULL matches no row, so the method returns
        // null.
        if (clipboard == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, clipboard);
        }
        __db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(__db, statement, false, null);
        try {
            int index = CursorUtil.getColumnIndexOrThrow(query, "id");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
            int index3 = CursorUtil.getColumnIndexOrThrow(query, "temp");
            int index4 = CursorUtil.getColumnIndexOrThrow(query, "clipboard");
            int index5 = CursorUtil.getColumnIndexOrThrow(query, "isMarked");
            ClipboardModel clipboardModel = null;
            // Only the first row is read; later duplicates are ignored.
            if (query.moveToFirst()) {
                String text = query.getString(index4);
                boolean marked = true;
                if (query.getInt(index5) == 0) {
                    marked = false;
                }
                clipboardModel = new ClipboardModel(text, marked);
                clipboardModel.setId(query.getLong(index));
                clipboardModel.setTimestamp(query.getLong(index2));
                clipboardModel.setTemp(query.getInt(index3));
            }
            // This is null when no row matched.
            return clipboardModel;
        } finally {
            query.close();
            statement.release();
        }
    }
}
