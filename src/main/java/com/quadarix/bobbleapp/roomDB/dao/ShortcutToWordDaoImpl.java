/*
 * Stores shortcut-to-word mappings with an isChecked flag in the ShortcutToWord table. The
 * constructor prepares three statements on the shared __db: an insert-or-replace adapter, a
 * delete-by-shortcut adapter, and a statement that deletes every row. insert and delete each wrap
 * their adapter in a transaction. getAll reads every row into a new ShortcutToWord built through
 * its constructor.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import com.quadarix.bobbleapp.data.ShortcutToWord;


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

public final class ShortcutToWordDaoImpl implements ShortcutToWordDao {
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<ShortcutToWord> __deletionAdapterOfShortcutToWord;
    private final EntityInsertionAdapter<ShortcutToWord> __insertionAdapterOfShortcutToWord;
    private final SharedSQLiteStatement __preparedStmtOfClearAllNewUpdates;

    public ShortcutToWordDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfShortcutToWord = new EntityInsertionAdapter<ShortcutToWord>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final ShortcutToWord value) {
                if (value.getShortcut() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getShortcut());
                }
                if (value.getWord() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getWord());
                }
                // SQLite has no boolean type, so the flag is stored as 1 or 0. getAll turns it
                // back with != 0.
                final int _tmp = value.isChecked() ? 1 : 0;
                statement.bindLong(3, _tmp);
            }

            @Override
            public String createQuery() {
                // A row that conflicts on a key replaces the stored row rather than failing the
                // insert.
                return "INSERT OR REPLACE INTO `ShortcutToWord` (`shortcut`,`word`,`isChecked`) VALUES (?,?,?)";
            }
        };
        this.__deletionAdapterOfShortcutToWord = new EntityDeletionOrUpdateAdapter<ShortcutToWord>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final ShortcutToWord value) {
                // Only the shortcut is bound, so rows match on shortcut alone and the word and
                // flag of the passed object are ignored. A null shortcut binds NULL, and `shortcut
                // = NULL` matches no row in SQL.
                if (value.getShortcut() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getShortcut());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ShortcutToWord` WHERE `shortcut` = ?";
            }
        };
        this.__preparedStmtOfClearAllNewUpdates = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so running it empties the whole table.
                String _query = "DELETE FROM ShortcutToWord";
                return _query;
            }
        };
    }

    @Override
    public long insert(final ShortcutToWord shortcutToWord) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the SQLite rowid of the inserted or replacing row.
            final long _result = this.__insertionAdapterOfShortcutToWord.insertAndReturnId(shortcutToWord);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(final ShortcutToWord... shortcutToWords) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Deletes each element in turn inside one transaction. If any delete throws, none of
            // them are committed. An empty array deletes nothing and still commits.
            this.__deletionAdapterOfShortcutToWord.handleMultiple(shortcutToWords);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<ShortcutToWord> getAll() {
        final String _sql = "SELECT * FROM ShortcutToWord";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // Queries every row with no ordering, so the list order is whatever SQLite returns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcut");
            final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
            final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
            final List<ShortcutToWord> _result = new ArrayList<ShortcutToWord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ShortcutToWord _item;
                final String _tmpShortcut;
                _tmpShortcut = _cursor.getString(_cursorIndexOfShortcut);
                final String _tmpWord;
                _tmpWord = _cursor.getString(_cursorIndexOfWord);
                final boolean _tmpIsChecked;
                final int _tmp;
                // getInt reads NULL as 0. A stored 1 becomes true, while 0 or NULL becomes false.
                _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
                _tmpIsChecked = _tmp != 0;
                // Arguments must stay in the order shortcut, word, isChecked to match the
                // constructor.
                _item = new ShortcutToWord(_tmpShortcut,_tmpWord,_tmpIsChecked);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Always closes the cursor and releases the pooled query, even if building an item
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
