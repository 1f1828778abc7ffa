/*
 * Implements CampaignDao on a Room database. An insertion adapter binds a Campaign's 17 fields
 * into an INSERT OR REPLACE, and three queries read Cursor rows back into new Campaign objects
 * column by column. Every method first asserts that it is not running inside a suspending
 * transaction. Each query takes a pooled RoomSQLiteQuery and releases it, together with its
 * cursor, in a finally block. Nullable strings and boxed numbers are written as SQL NULL and read
 * back as null, so an absent value never turns into 0.
 */
package com.quadarix.bobbleapp.data;

import android.database.Cursor;


import java.util.ArrayList;
import java.util.List;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Parameter positions 1 to 17 in bind must follow the column order in createQuery exactly. A
 * mismatch stores values silently in the wrong columns.
 */
public final class CampaignDaoImpl implements CampaignDao {
    /**
     * Shared by the adapter and all the queries; insert opens and closes its transactions on it.
     */
    private final RoomDatabase database;

    /**
     * Built once in the constructor. Its createQuery supplies the SQL, and bind fills one row for
     * each insert call.
     */
    private final EntityInsertionAdapter<Campaign> insertionAdapter;

    public CampaignDaoImpl(RoomDatabase database) {
        this.database = database;
        // Anonymous adapter: Room uses createQuery to prepare the statement and calls bind for
        // each entity passed to insert.
        insertionAdapter = new EntityInsertionAdapter<Campaign>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Campaign entity) {
                // The id is a primitive, so it is always bound and never NULL. A Campaign that
                // never had its id set is therefore written with id 0.
                long campaignId = entity.getCampaignId();
                statement.bindLong(1, campaignId);
                // Each nullable field needs this branch because bindString rejects null and
                // unboxing a null Float or Integer would throw. bindNull stores SQL NULL, which
                // the read paths turn back into null.
                if (entity.getIntentType() == null) {
                    statement.bindNull(2);
                } else {
                    String intentType = entity.getIntentType();
                    statement.bindString(2, intentType);
                }
                if (entity.getCampaignName() == null) {
                    statement.bindNull(3);
                } else {
                    String campaignName = entity.getCampaignName();
                    statement.bindString(3, campaignName);
                }
                if (entity.getIconUrl() == null) {
                    statement.bindNull(4);
                } else {
                    String iconUrl = entity.getIconUrl();
                    statement.bindString(4, iconUrl);
                }
                if (entity.getText() == null) {
                    statement.bindNull(5);
                } else {
                    String text = entity.getText();
                    statement.bindString(5, text);
                }
                if (entity.getConfidence() == null) {
                    statement.bindNull(6);
                } else {
                    String confidence = entity.getConfidence();
                    statement.bindString(6, confidence);
                }
                if (entity.getDisplayWhitelistPackages() == null) {
                    statement.bindNull(7);
                } else {
                    String displayWhitelistPackages = entity.getDisplayWhitelistPackages();
                    statement.bindString(7, displayWhitelistPackages);
                }
                if (entity.getDisplayBlacklistPackages() == null) {
                    statement.bindNull(8);
                } else {
                    String displayBlacklistPackages = entity.getDisplayBlacklistPackages();
                    statement.bindString(8, displayBlacklistPackages);
                }
                if (entity.getKeywords() == null) {
                    statement.bindNull(9);
                } else {
                    String keywords = entity.getKeywords();
                    statement.bindString(9, keywords);
                }
                if (entity.getDistributionWeight() == null) {
                    statement.bindNull(10);
                } else {
                    // The float is widened to double for bindDouble. For example, 0.1f is stored
                    // as 0.10000000149011612, and getFloat narrows it back to exactly 0.1f on
                    // read.
                    double distributionWeight = entity.getDistributionWeight().floatValue();
                    statement.bindDouble(10, distributionWeight);
                }
                if (entity.getCoolingInterval() == null) {
                    statement.bindNull(11);
                } else {
                    // Widening int to long is exact, so a value such as -5 is stored as -5.
                    long coolingInterval = entity.getCoolingInterval().intValue();
                    statement.bindLong(11, coolingInterval);
                }
                if (entity.getDisplayInterval() == null) {
                    statement.bindNull(12);
                } else {
                    // Same widening as coolingInterval; a null value stays NULL rather than
                    // becoming 0.
                    long displayInterval = entity.getDisplayInterval().intValue();
                    statement.bindLong(12, displayInterval);
                }
                if (entity.getActions() == null) {
                    statement.bindNull(13);
                } else {
                    String actions = entity.getActions();
                    statement.bindString(13, actions);
                }
                if (entity.getBehaviour() == null) {
                    statement.bindNull(14);
                } else {
                    String behaviour = entity.getBehaviour();
                    statement.bindString(14, behaviour);
                }
                if (entity.getIntentBgColor() == null) {
                    statement.bindNull(15);
                } else {
                    String intentBgColor = entity.getIntentBgColor();
                    statement.bindString(15, intentBgColor);
                }
                if (entity.getIntentTextcolor() == null) {
                    statement.bindNull(16);
                } else {
                    String intentTextcolor = entity.getIntentTextcolor();
                    statement.bindString(16, intentTextcolor);
                }
                if (entity.getTexts() == null) {
                    statement.bindNull(17);
                } else {
                    String texts = entity.getTexts();
                    statement.bindString(17, texts);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE turns insert into an upsert. A row that collides on a unique or
                // primary key is deleted and the new row is written, so re-inserting a campaign
                // overwrites all 17 columns, including those that are now null.
                return "INSERT OR REPLACE INTO `Campaign` (`campaignId`,`intentType`,`campaignName`,`iconURL`,`text`,`confidence`,`displayWhitelistPackages`,`displayBlacklistPackages`,`keywords`,`distributionWeight`,`coolingInterval`,`displayInterval`,`actions`,`behaviour`,`intentBgColor`,`intentTextcolor`,`texts`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public void insert(Campaign campaign) {
        // Room throws here if this blocking call is made from inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        // The write runs in its own transaction. setTransactionSuccessful marks it for commit, and
        // endTransaction in finally commits it, or rolls it back if insert threw before the mark
        // was set.
        database.beginTransaction();
        try {
            // Runs the adapter's prepared statement after filling it through bind above.
            insertionAdapter.insert(campaign);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long count() {
        // Taken from Room's shared statement pool with zero bind arguments; it must be released
        // after use, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM Campaign", 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // COUNT(*) yields exactly one row, with 0 for an empty table. The else branch only
            // covers a cursor with no rows, and it also returns 0.
            if (_cursor.moveToFirst()) {
                return _cursor.getLong(0);
            } else {
                return 0L;
            }
        } finally {
            // The cursor is closed before the statement goes back to the pool, both on a normal
            // return and on an exception.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Campaign findById(long campaignId) {
        // Takes one bind argument, at position 1, since bind positions are 1-based.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Campaign WHERE campaignId=?", 1);
        int _argIndex = 1;
        // Bound as a long, matching how bind writes campaignId at position 1 of the insert.
        _statement.bindLong(_argIndex, campaignId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws if the result lacks a column, for example a renamed
            // iconURL, instead of silently reading another column.
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfIntentType = CursorUtil.getColumnIndexOrThrow(_cursor, "intentType");
            final int _cursorIndexOfCampaignName = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignName");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconURL");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
            final int _cursorIndexOfDisplayWhitelistPackages = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWhitelistPackages");
            final int _cursorIndexOfDisplayBlacklistPackages = CursorUtil.getColumnIndexOrThrow(_cursor, "displayBlacklistPackages");
            final int _cursorIndexOfKeywords = CursorUtil.getColumnIndexOrThrow(_cursor, "keywords");
            final int _cursorIndexOfDistributionWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "distributionWeight");
            final int _cursorIndexOfCoolingInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "coolingInterval");
            final int _cursorIndexOfDisplayInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "displayInterval");
            final int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
            final int _cursorIndexOfBehaviour = CursorUtil.getColumnIndexOrThrow(_cursor, "behaviour");
            final int _cursorIndexOfIntentBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "intentBgColor");
            final int _cursorIndexOfIntentTextcolor = CursorUtil.getColumnIndexOrThrow(_cursor, "intentTextcolor");
            final int _cursorIndexOfTexts = CursorUtil.getColumnIndexOrThrow(_cursor, "texts");
            final Campaign _result;
            // Only the first row is read, so at most one Campaign comes back. When no row has this
            // id, the result is null rather than an empty object.
            if (_cursor.moveToFirst()) {
                _result = new Campaign();
                final long _tmpCampaignId;
                _tmpCampaignId = _cursor.getLong(_cursorIndexOfCampaignId);
                _result.setCampaignId(_tmpCampaignId);
                final String _tmpIntentType;
                // getString returns null for a NULL column, so the string fields need no isNull
                // check, unlike the boxed numbers below.
                _tmpIntentType = _cursor.getString(_cursorIndexOfIntentType);
                _result.setIntentType(_tmpIntentType);
                final String _tmpCampaignName;
                _tmpCampaignName = _cursor.getString(_cursorIndexOfCampaignName);
                _result.setCampaignName(_tmpCampaignName);
                final String _tmpIconUrl;
                _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                _result.setIconUrl(_tmpIconUrl);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _result.setText(_tmpText);
                final String _tmpConfidence;
                _tmpConfidence = _cursor.getString(_cursorIndexOfConfidence);
                _result.setConfidence(_tmpConfidence);
                final String _tmpDisplayWhitelistPackages;
                _tmpDisplayWhitelistPackages = _cursor.getString(_cursorIndexOfDisplayWhitelistPackages);
                _result.setDisplayWhitelistPackages(_tmpDisplayWhitelistPackages);
                final String _tmpDisplayBlacklistPackages;
                _tmpDisplayBlacklistPackages = _cursor.getString(_cursorIndexOfDisplayBlacklistPackages);
                _result.setDisplayBlacklistPackages(_tmpDisplayBlacklistPackages);
                final String _tmpKeywords;
                _tmpKeywords = _cursor.getString(_cursorIndexOfKeywords);
                _result.setKeywords(_tmpKeywords);
                final Float _tmpDistributionWeight;
                // getFloat returns 0 for NULL, so isNull is checked first to keep a missing weight
                // as null instead of 0.0f.
                if (_cursor.isNull(_cursorIndexOfDistributionWeight)) {
                    _tmpDistributionWeight = null;
                } else {
                    _tmpDistributionWeight = _cursor.getFloat(_cursorIndexOfDistributionWeight);
                }
                _result.setDistributionWeight(_tmpDistributionWeight);
                final Integer _tmpCoolingInterval;
                if (_cursor.isNull(_cursorIndexOfCoolingInterval)) {
                    _tmpCoolingInterval = null;
                } else {
                    // Values above the int range would be truncated here. Values written through
                    // bind always come from an Integer.
                    _tmpCoolingInterval = _cursor.getInt(_cursorIndexOfCoolingInterval);
                }
                _result.setCoolingInterval(_tmpCoolingInterval);
                final Integer _tmpDisplayInterval;
                // Same NULL guard as coolingInterval; without it, an absent display interval would
                // read as 0.
                if (_cursor.isNull(_cursorIndexOfDisplayInterval)) {
                    _tmpDisplayInterval = null;
                } else {
                    _tmpDisplayInterval = _cursor.getInt(_cursorIndexOfDisplayInterval);
                }
                _result.setDisplayInterval(_tmpDisplayInterval);
                final String _tmpActions;
                _tmpActions = _cursor.getString(_cursorIndexOfActions);
                _result.setActions(_tmpActions);
                final String _tmpBehaviour;
                _tmpBehaviour = _cursor.getString(_cursorIndexOfBehaviour);
                _result.setBehaviour(_tmpBehaviour);
                final String _tmpIntentBgColor;
                _tmpIntentBgColor = _cursor.getString(_cursorIndexOfIntentBgColor);
                _result.setIntentBgColor(_tmpIntentBgColor);
                final String _tmpIntentTextcolor;
                _tmpIntentTextcolor = _cursor.getString(_cursorIndexOfIntentTextcolor);
                _result.setIntentTextcolor(_tmpIntentTextcolor);
                final String _tmpTexts;
                _tmpTexts = _cursor.getString(_cursorIndexOfTexts);
                _result.setTexts(_tmpTexts);
            } else {
                // No row has this id, so callers must handle a null result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Campaign> findByIntentAndConfidence(String intentType,
            String confidence) {
        // intentType must match with =. Binding a null intentType gives intentType=NULL, which
        // SQLite never treats as true, so the list comes back empty. Confidence uses LIKE, which
        // ignores ASCII case and treats % and _ in the argument as wildcards. With "high", rows
        // whose confidence is HIGH, high or NULL all match, while "h%" would also match "hot". A
        // null argument makes LIKE yield NULL, so only rows whose confidence IS NULL remain.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Campaign WHERE intentType=? AND (confidence IS NULL OR confidence LIKE ?)", 2);
        // Indices 1 and 2 follow the two ? marks in the SQL, in order.
        int _argIndex = 1;
        if (intentType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, intentType);
        }
        _argIndex = 2;
        // A null confidence is bound as NULL, not as an empty string, which changes the match as
        // described above.
        if (confidence == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, confidence);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Resolved once for each query and reused for every row in the loop below.
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfIntentType = CursorUtil.getColumnIndexOrThrow(_cursor, "intentType");
            final int _cursorIndexOfCampaignName = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignName");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconURL");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
            final int _cursorIndexOfDisplayWhitelistPackages = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWhitelistPackages");
            final int _cursorIndexOfDisplayBlacklistPackages = CursorUtil.getColumnIndexOrThrow(_cursor, "displayBlacklistPackages");
            final int _cursorIndexOfKeywords = CursorUtil.getColumnIndexOrThrow(_cursor, "keywords");
            final int _cursorIndexOfDistributionWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "distributionWeight");
            final int _cursorIndexOfCoolingInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "coolingInterval");
            final int _cursorIndexOfDisplayInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "displayInterval");
            final int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
            final int _cursorIndexOfBehaviour = CursorUtil.getColumnIndexOrThrow(_cursor, "behaviour");
            final int _cursorIndexOfIntentBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "intentBgColor");
            final int _cursorIndexOfIntentTextcolor = CursorUtil.getColumnIndexOrThrow(_cursor, "intentTextcolor");
            final int _cursorIndexOfTexts = CursorUtil.getColumnIndexOrThrow(_cursor, "texts");
            // Sized to the row count so the list does not need to grow while it is filled.
            final List<Campaign> _result = new ArrayList<Campaign>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once. An empty
            // result gives an empty list, never null.
            while (_cursor.moveToNext()) {
                final Campaign _item;
                _item = new Campaign();
                final long _tmpCampaignId;
                _tmpCampaignId = _cursor.getLong(_cursorIndexOfCampaignId);
                _item.setCampaignId(_tmpCampaignId);
                final String _tmpIntentType;
                _tmpIntentType = _cursor.getString(_cursorIndexOfIntentType);
                _item.setIntentType(_tmpIntentType);
                final String _tmpCampaignName;
                _tmpCampaignName = _cursor.getString(_cursorIndexOfCampaignName);
                _item.setCampaignName(_tmpCampaignName);
                final String _tmpIconUrl;
                _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                _item.setIconUrl(_tmpIconUrl);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _item.setText(_tmpText);
                final String _tmpConfidence;
                _tmpConfidence = _cursor.getString(_cursorIndexOfConfidence);
                _item.setConfidence(_tmpConfidence);
                final String _tmpDisplayWhitelistPackages;
                _tmpDisplayWhitelistPackages = _cursor.getString(_cursorIndexOfDisplayWhitelistPackages);
                _item.setDisplayWhitelistPackages(_tmpDisplayWhitelistPackages);
                final String _tmpDisplayBlacklistPackages;
                _tmpDisplayBlacklistPackages = _cursor.getString(_cursorIndexOfDisplayBlacklistPackages);
                _item.setDisplayBlacklistPackages(_tmpDisplayBlacklistPackages);
                final String _tmpKeywords;
                _tmpKeywords = _cursor.getString(_cursorIndexOfKeywords);
                _item.setKeywords(_tmpKeywords);
                final Float _tmpDistributionWeight;
                // As in findById, isNull guards keep missing numbers null rather than 0.
                if (_cursor.isNull(_cursorIndexOfDistributionWeight)) {
                    _tmpDistributionWeight = null;
                } else {
                    _tmpDistributionWeight = _cursor.getFloat(_cursorIndexOfDistributionWeight);
                }
                _item.setDistributionWeight(_tmpDistributionWeight);
                final Integer _tmpCoolingInterval;
                if (_cursor.isNull(_cursorIndexOfCoolingInterval)) {
                    _tmpCoolingInterval = null;
                } else {
                    _tmpCoolingInterval = _cursor.getInt(_cursorIndexOfCoolingInterval);
                }
                _item.setCoolingInterval(_tmpCoolingInterval);
                final Integer _tmpDisplayInterval;
                if (_cursor.isNull(_cursorIndexOfDisplayInterval)) {
                    _tmpDisplayInterval = null;
                } else {
                    _tmpDisplayInterval = _cursor.getInt(_cursorIndexOfDisplayInterval);
                }
                _item.setDisplayInterval(_tmpDisplayInterval);
                final String _tmpActions;
                _tmpActions = _cursor.getString(_cursorIndexOfActions);
                _item.setActions(_tmpActions);
                final String _tmpBehaviour;
                _tmpBehaviour = _cursor.getString(_cursorIndexOfBehaviour);
                _item.setBehaviour(_tmpBehaviour);
                final String _tmpIntentBgColor;
                _tmpIntentBgColor = _cursor.getString(_cursorIndexOfIntentBgColor);
                _item.setIntentBgColor(_tmpIntentBgColor);
                final String _tmpIntentTextcolor;
                _tmpIntentTextcolor = _cursor.getString(_cursorIndexOfIntentTextcolor);
                _item.setIntentTextcolor(_tmpIntentTextcolor);
                final String _tmpTexts;
                _tmpTexts = _cursor.getString(_cursorIndexOfTexts);
                _item.setTexts(_tmpTexts);
                // Each row yields a fresh Campaign, so no object is shared between list entries.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closed and released in finally, even if a column read throws partway through the
            // loop.
            _cursor.close();
            _statement.release();
        }
    }
}
