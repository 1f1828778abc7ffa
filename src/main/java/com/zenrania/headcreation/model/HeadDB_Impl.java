/*
 * Implements HeadDB on Room with a single Heads table at schema version 1. Room calls
 * createOpenHelper to get a SQLite helper. That helper's delegate creates, drops, opens and
 * validates the table, and passes each event on to any registered callbacks.
 * createInvalidationTracker makes Room watch only Heads for change notifications. headDao hands
 * out one lazily built HeadDao_Impl, and clearAllTables empties Heads and compacts the file.
 */
package com.zenrania.headcreation.model;


import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class HeadDB_Impl extends HeadDB {

    /**
     * Volatile so that the unlocked read in headDao sees a fully constructed instance published by
     * another thread.
     */
    private volatile HeadDao _headDao;

    @Override
    public final void clearAllTables() {
        // Room throws here when called on the main thread, unless the database was built to allow
        // main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Deleting inside a transaction makes the wipe all-or-nothing; if the delete fails,
            // setTransactionSuccessful is skipped and the rows stay.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Heads`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full WAL checkpoint copies logged pages into the main file, and its cursor is
            // closed at once. VACUUM follows only outside a transaction because SQLite refuses to
            // run it inside one, for example when the caller holds an outer transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) _db.execSQL("VACUUM");
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because Heads has no FTS shadow tables and no views depend on it.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Heads");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration _configuration) {
        // The 1 given to Delegate is the schema version that RoomOpenHelper compares with the
        // stored version to choose between creating and migrating. The two hashes passed after the
        // delegate are checked against room_master_table when the database opens.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Fourteen columns; only relation, ageGroup, bobbleType and faceTone accept NULL,
                // which matches the notNull flags checked in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Heads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationTimestamp` INTEGER NOT NULL, `relation` TEXT, `gender` TEXT NOT NULL, `ageGroup` TEXT, `headSource` INTEGER NOT NULL, `bobbleType` TEXT, `faceTone` TEXT, `serverId` TEXT NOT NULL, `facePointMap` TEXT NOT NULL, `headPath` TEXT NOT NULL, `rawImagePath` TEXT NOT NULL, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash that RoomOpenHelper reads on later opens to
                // detect a stored schema that differs from this code's.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aa2a1f07fda06985adf21d900abf299b')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Heads`");
                if (mCallbacks != null)
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null)
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker is set up before user
                // callbacks run, so any queries those callbacks make are tracked.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null)
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS content-sync triggers ahead of a migration; Heads itself
                // declares no FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Holds the expected columns. Each Column gives the name, type, notNull flag,
                // primary-key position, default and a source flag. For example, id is INTEGER, not
                // null, at key position 1, while relation is nullable TEXT at position 0.
                final HashMap<String, TableInfo.Column> _columnsHeads = new HashMap<String, TableInfo.Column>(14);
                _columnsHeads.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsHeads.put("creationTimestamp", new TableInfo.Column("creationTimestamp", "INTEGER", true, 0, null, 1));
                _columnsHeads.put("relation", new TableInfo.Column("relation", "TEXT", false, 0, null, 1));
                _columnsHeads.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
                _columnsHeads.put("ageGroup", new TableInfo.Column("ageGroup", "TEXT", false, 0, null, 1));
                _columnsHeads.put("headSource", new TableInfo.Column("headSource", "INTEGER", true, 0, null, 1));
                _columnsHeads.put("bobbleType", new TableInfo.Column("bobbleType", "TEXT", false, 0, null, 1));
                _columnsHeads.put("faceTone", new TableInfo.Column("faceTone", "TEXT", false, 0, null, 1));
                _columnsHeads.put("serverId", new TableInfo.Column("serverId", "TEXT", true, 0, null, 1));
                _columnsHeads.put("facePointMap", new TableInfo.Column("facePointMap", "TEXT", true, 0, null, 1));
                _columnsHeads.put("headPath", new TableInfo.Column("headPath", "TEXT", true, 0, null, 1));
                _columnsHeads.put("rawImagePath", new TableInfo.Column("rawImagePath", "TEXT", true, 0, null, 1));
                _columnsHeads.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                _columnsHeads.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysHeads = new HashSet(0);
                final HashSet<TableInfo.Index> _indicesHeads = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHeads = new TableInfo("Heads", _columnsHeads, _foreignKeysHeads, _indicesHeads);
                final TableInfo _existingHeads = TableInfo.read(_db, "Heads");
                // TableInfo equality compares columns, foreign keys and indices. Any difference,
                // such as a column that has become nullable, returns an invalid result whose text
                // lists the expected and found tables, and Room reports that result by throwing.
                if (!_infoHeads.equals(_existingHeads)) {
                    return new RoomOpenHelper.ValidationResult(false, "Heads(com.zenrania.headcreation.model.HeadModel).\n"
                            + " Expected:\n" + _infoHeads + "\n"
                            + " Found:\n" + _existingHeads);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "aa2a1f07fda06985adf21d900abf299b", "8217ef95d4f05b8a6b30dc06f4fa012f");
        // The helper takes Room's database name and the callback above, so SQLite lifecycle events
        // reach the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context)
                .name(_configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public final HeadDao headDao() {
        // Double-checked locking: the unlocked fast path skips synchronizing once a DAO exists,
        // and the second null check inside the lock stops two racing threads from each building
        // one.
        if (_headDao != null) {
            return _headDao;
        } else {
            synchronized (this) {
                if (_headDao == null) {
                    _headDao = new HeadDao_Impl(this);
                }
                return _headDao;
            }
        }
    }
}
