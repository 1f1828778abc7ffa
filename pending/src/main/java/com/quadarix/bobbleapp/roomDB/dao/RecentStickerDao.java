package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel1;

import e.r.c0.a;
import e.u.d_2;
import e.u.i_2;
import e.u.k_2;
import e.u.q.b;
import e.w.a.f_2;
import e.w.a.g.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores recently used stickers and reads back only the newest twenty by timestamp.
 */
public final class RecentStickerDao implements RecentStickersDao {
    private final i_2 __db;
    private final d_2<RecentStickersModel1> __insertionAdapterOfRecentStickersModel1;

    public RecentStickerDao(i_2 __db2) {
        this.__db = __db2;
        this.__insertionAdapterOfRecentStickersModel1 = new d_2<RecentStickersModel1>(__db2) {
            @Override
            public void bind(f_2 statement, RecentStickersModel1 value) {
                // Bind positions 1 to 7 must follow the column order in createQuery, or values
                // land in the wrong columns. Null boxed fields are bound as SQL NULL, since
                // unboxing them would throw; timestamp is a primitive and is always bound.
                if (value.stickerId == null) {
                    ((e_2) statement).b.bindNull(1);
                } else {
                    ((e_2) statement).b.bindString(1, value.stickerId);
                }
                if (value.id == null) {
                    ((e_2) statement).b.bindNull(2);
                } else {
                    ((e_2) statement).b.bindLong(2, (long) value.id.intValue());
                }
                if (value.getStickerUrl() == null) {
                    ((e_2) statement).b.bindNull(3);
                } else {
                    ((e_2) statement).b.bindString(3, value.getStickerUrl());
                }
                if (value.getStickerPackId() == null) {
                    ((e_2) statement).b.bindNull(4);
                } else {
                    ((e_2) statement).b.bindLong(4, (long) value.getStickerPackId().intValue());
                }
                if (value.getHeight() == null) {
                    ((e_2) statement).b.bindNull(5);
                } else {
                    ((e_2) statement).b.bindLong(5, (long) value.getHeight().intValue());
                }
                if (value.getWidth() == null) {
                    ((e_2) statement).b.bindNull(6);
                } else {
                    ((e_2) statement).b.bindLong(6, (long) value.getWidth().intValue());
                }
                ((e_2) statement).b.bindLong(7, value.timestamp);
            }

            @Override
            public String createQuery() {
                // On a key conflict the stored row is replaced instead of the insert failing, so
                // adding a sticker again overwrites its earlier row.
                return "INSERT OR REPLACE INTO `RecentStickersModel1` (`stickerId`,`id`,`stickerUrl`,`stickerPackId`,`height`,`width`,`timestamp`) VALUES (?,?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public Long insert(RecentStickersModel1 tag1) {
        this.__db.assertNotSuspendingTransaction();
        // If the insert throws, the success mark is skipped, so ending the transaction in finally
        // does not commit the write.
        this.__db.beginTransaction();
        try {
            Long valueOf = Long.valueOf(this.__insertionAdapterOfRecentStickersModel1.insertAndReturnId(tag1));
            this.__db.setTransactionSuccessful();
            return valueOf;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<RecentStickersModel1> getAll() {
        // Newest first and capped at 20 rows; an empty table gives an empty list, never null.
        k_2 acquire = k_2.e("SELECT * FROM RecentStickersModel1 ORDER BY timestamp DESC LIMIT 20", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = b.b(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = a.q(cursor, "stickerId");
            int columnIndexOrThrow2 = a.q(cursor, "id");
            int columnIndexOrThrow3 = a.q(cursor, "stickerUrl");
            int columnIndexOrThrow4 = a.q(cursor, "stickerPackId");
            int columnIndexOrThrow5 = a.q(cursor, "height");
            int columnIndexOrThrow6 = a.q(cursor, "width");
            int columnIndexOrThrow7 = a.q(cursor, "timestamp");
            ArrayList<RecentStickersModel1> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                RecentStickersModel1 recentStickersModel1 = new RecentStickersModel1();
                recentStickersModel1.stickerId = cursor.getString(columnIndexOrThrow);
                // The isNull checks keep nullable columns as null rather than the 0 a plain int
                // read would give.
                if (cursor.isNull(columnIndexOrThrow2)) {
                    recentStickersModel1.id = null;
                } else {
                    recentStickersModel1.id = Integer.valueOf(cursor.getInt(columnIndexOrThrow2));
                }
                recentStickersModel1.setStickerUrl(cursor.getString(columnIndexOrThrow3));
                recentStickersModel1.setStickerPackId(cursor.isNull(columnIndexOrThrow4) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow4)));
                recentStickersModel1.setHeight(cursor.isNull(columnIndexOrThrow5) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow5)));
                recentStickersModel1.setWidth(cursor.isNull(columnIndexOrThrow6) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow6)));
                recentStickersModel1.timestamp = cursor.getLong(columnIndexOrThrow7);
                arrayList.add(recentStickersModel1);
            }
            return arrayList;
        } finally {
            // Runs on both return and exception, so the cursor is always closed.
            cursor.close();
            acquire.i();
        }
    }
}
