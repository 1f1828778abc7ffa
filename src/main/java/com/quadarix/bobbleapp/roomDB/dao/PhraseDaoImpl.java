/*
 * Implements PhraseDao over a RoomDatabase: three adapters built in the constructor turn a
 * PhraseModel into bound INSERT, UPDATE and DELETE statements, and the three read methods map
 * query rows back onto PhraseModel objects. Every write wraps its single statement in its own
 * transaction and returns the row id or affected-row count the adapter reports. Reads acquire a
 * pooled query, bind any argument, walk the cursor and close the cursor and release the query in
 * finally. isDefault is stored as 0 or 1, and timestamp may be null on the way in and out.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;

import java.util.ArrayList;
import java.util.List;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PhraseDaoImpl implements PhraseDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<PhraseModel> __insertionAdapterOfPhraseModel;

    private final EntityDeletionOrUpdateAdapter<PhraseModel> __deletionAdapterOfPhraseModel;

    private final EntityDeletionOrUpdateAdapter<PhraseModel> __updateAdapterOfPhraseModel;

    public PhraseDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPhraseModel = new EntityInsertionAdapter<PhraseModel>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `PhraseModel` (`id`,`temp`,`isDefault`,`timestamp`,`phrase`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PhraseModel value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getTemp());
                final int _tmp;
                // Booleans are written as 1 or 0 because SQLite has no boolean type; the readers
                // below treat any non-zero value as true.
                _tmp = value.isDefault() ? 1 : 0;
                statement.bindLong(3, _tmp);
                // A null Long timestamp is bound as SQL NULL, since unboxing it for bindLong would
                // throw NullPointerException.
                if (value.getTimestamp() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getTimestamp());
                }
                if (value.getPhrase() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPhrase());
                }
            }
        };
        // Delete adapter keyed on id alone; the count handle returns is 0 when no row has that id.
        this.__deletionAdapterOfPhraseModel = new EntityDeletionOrUpdateAdapter<PhraseModel>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `PhraseModel` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PhraseModel value) {
                statement.bindLong(1, value.getId());
            }
        };
        // Update adapter: OR ABORT makes a constraint violation fail this statement with an
        // exception and undo its change. All five columns are rewritten from the model, id
        // included.
        this.__updateAdapterOfPhraseModel = new EntityDeletionOrUpdateAdapter<PhraseModel>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `PhraseModel` SET `id` = ?,`temp` = ?,`isDefault` = ?,`timestamp` = ?,`phrase` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PhraseModel value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getTemp());
                final int _tmp;
                _tmp = value.isDefault() ? 1 : 0;
                statement.bindLong(3, _tmp);
                if (value.getTimestamp() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getTimestamp());
                }
                if (value.getPhrase() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPhrase());
                }
                // Placeholder 6 is the WHERE id and equals placeholder 1, so the id itself never
                // changes and a model whose id is not stored updates no row.
                statement.bindLong(6, value.getId());
            }
        };
    }

    @Override
    public Long insert(PhraseModel phraseModel) {
        // Refuses to run inside a suspending Room transaction, then makes the insert atomic in its
        // own transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id SQLite reports for the inserted row; after a nullif insert this
            // is the id the database chose, and this method does not write it back into
            // phraseModel.
            long _result = __insertionAdapterOfPhraseModel.insertAndReturnId(phraseModel);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(PhraseModel phraseModel) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns how many rows the UPDATE changed, so a result of 0 tells the caller
            // no stored row had this id.
            _total +=__updateAdapterOfPhraseModel.handle(phraseModel);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(PhraseModel phraseModel) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__deletionAdapterOfPhraseModel.handle(phraseModel);
            // setTransactionSuccessful runs only after handle returned; if handle throws,
            // endTransaction in finally rolls the delete back.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<PhraseModel> getAll() {
        // Newest first. SQLite sorts NULL lowest, so rows with a null timestamp come last under
        // DESC.
        final String _sql = "Select * from PhraseModel ORDER BY timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
            final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfPhrase = CursorUtil.getColumnIndexOrThrow(_cursor, "phrase");
            // Presized to the row count so the list does not regrow while filling.
            final List<PhraseModel> _result = new ArrayList<PhraseModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _tmpPhrase;
                _tmpPhrase = _cursor.getString(_cursorIndexOfPhrase);
                // Only the phrase goes through the constructor; id, temp, isDefault and timestamp
                // are set afterwards through setters.
                final PhraseModel _item = new PhraseModel(_tmpPhrase);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpTemp;
                _tmpTemp = _cursor.getInt(_cursorIndexOfTemp);
                _item.setTemp(_tmpTemp);
                final boolean _tmpIsDefault;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDefault);
                _tmpIsDefault = _tmp != 0;
                _item.setDefault(_tmpIsDefault);
                final Long _tmpTimestamp;
                // isNull is checked first because getLong returns a primitive and cannot report
                // NULL; a stored NULL stays a null Long.
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmpTimestamp = null;
                } else {
                    _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _item.setTimestamp(_tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs whether mapping succeeded or threw: the cursor is closed and the pooled
            // statement from acquire is released.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PhraseModel findById(long id) {
        final String _sql = "Select * from PhraseModel where id = ?";
        // acquire is sized for one argument, which is bound at index 1 before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
            final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfPhrase = CursorUtil.getColumnIndexOrThrow(_cursor, "phrase");
            final PhraseModel _result;
            // At most one row is mapped: when moveToFirst is false there is no match and the
            // method returns null instead of throwing.
            if(_cursor.moveToFirst()) {
                final String _tmpPhrase;
                _tmpPhrase = _cursor.getString(_cursorIndexOfPhrase);
                _result = new PhraseModel(_tmpPhrase);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpTemp;
                _tmpTemp = _cursor.getInt(_cursorIndexOfTemp);
                _result.setTemp(_tmpTemp);
                final boolean _tmpIsDefault;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDefault);
                _tmpIsDefault = _tmp != 0;
                _result.setDefault(_tmpIsDefault);
                final Long _tmpTimestamp;
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmpTimestamp = null;
                } else {
                    _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _result.setTimestamp(_tmpTimestamp);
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
    public PhraseModel findByPhrase(String phrase) {
        // If several rows share the phrase, DESC ordering plus moveToFirst picks the one with the
        // latest timestamp, e.g. rows with timestamps 100 and 250 give the 250 row.
        final String _sql = "Select * from PhraseModel WHERE phrase= ?  ORDER BY timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null phrase binds SQL NULL, and phrase = NULL is never true in SQL, so that call finds
        // no row and returns null.
        if (phrase == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, phrase);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
            final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfPhrase = CursorUtil.getColumnIndexOrThrow(_cursor, "phrase");
            final PhraseModel _result;
            // Same column mapping as findById; only the first, newest matching row is read.
            if(_cursor.moveToFirst()) {
                final String _tmpPhrase;
                _tmpPhrase = _cursor.getString(_cursorIndexOfPhrase);
                _result = new PhraseModel(_tmpPhrase);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpTemp;
                _tmpTemp = _cursor.getInt(_cursorIndexOfTemp);
                _result.setTemp(_tmpTemp);
                final boolean _tmpIsDefault;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDefault);
                _tmpIsDefault = _tmp != 0;
                _result.setDefault(_tmpIsDefault);
                final Long _tmpTimestamp;
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmpTimestamp = null;
                } else {
                    _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _result.setTimestamp(_tmpTimestamp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
