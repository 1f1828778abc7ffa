package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentMovieGifsModel;

import java.util.ArrayList;
import java.util.List;

public final class RecentMovieGifsDaoImpl implements RecentMovieGifsDao {
    private final e.u.i_2 __db;

    private final e.u.d_2<RecentMovieGifsModel> __insertionAdapterOfRecentMovieGifsModel;

    private final e.u.n __updateAdapterOfRecentMovieGifsModel;

    public RecentMovieGifsDaoImpl(e.u.i_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecentMovieGifsModel = new e.u.d_2<RecentMovieGifsModel>(__db) {
            @Override
            public String createQuery() {
                // The id column holds the string gifId, not a number. getRank maps to gifPackId
                // and getPreviewUrl maps to impressionURL.
                return "INSERT OR REPLACE INTO `RecentMovieGifsModel` (`id`,`gifUrl`,`gifPackId`,`height`,`width`,`impressionURL`,`shareURL`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)";
            }

            // Parameter order must match the column list: 1 id to 8 timestamp. Every nullable
            // field is bound as NULL when missing. createdAt is always written.
            @Override
            public void bind(e.w.a.f_2 statement, RecentMovieGifsModel value) {
                if (value.gifId == null) {
                    ((e.w.a.g.e_2) statement).b.bindNull(1);
                } else {
                    ((e.w.a.g.e_2) statement).b.bindString(1, value.gifId);
                }
                if (value.getName() == null) {
                    ((e.w.a.g.e_2) statement).b.bindNull(2);
                } else {
                    ((e.w.a.g.e_2) statement).b.bindString(2, value.getName());
                }
                if (value.getRank() == null) {
                    ((e.w.a.g.e_2) statement).b.bindNull(3);
                } else {
                    ((e.w.a.g.e_2) statement).b.bindLong(3, value.getRank());
                }
                if (value.getHeight() == null) {
                    ((e.w.a.g.e_2) statement).b.bindNull(4);
                } else {
                    ((e.w.a.g.e_2) statement).b.bindLong(4, value.getHeight());
                }
                if (value.getWidth() == null) {
                    ((e.w.a.g.e_2) statement).b.bindNull(5);
                } else {
                    ((e.w.a.g.e_2) statement).b.bindLong(5, value.getWidth());
                }
                if (value.getPreviewUrl() == null) {
                    ((e.w.a.g.e_2) statement).b.bindNull(6);
                } else {
                    ((e.w.a.g.e_2) statement).b.bindString(6, value.getPreviewUrl());
                }
                if (value.getShareUrl() == null) {
                    ((e.w.a.g.e_2) statement).b.bindNull(7);
                } else {
                    ((e.w.a.g.e_2) statement).b.bindString(7, value.getShareUrl());
                }
                ((e.w.a.g.e_2) statement).b.bindLong(8, value.createdAt);
            }
        };
        this.__updateAdapterOfRecentMovieGifsModel = new e.u.n(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE RecentMovieGifsModel set timestamp=? where id=?";
                return _query;
            }
        };
    }

    @Override
    public Long insert(RecentMovieGifsModel gifsModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfRecentMovieGifsModel.insertAndReturnId(gifsModel);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<RecentMovieGifsModel> findByGifPackId(int gifPackId) {
        // Filters on gifPackId, which holds the model's rank. The result is newest first and
        // capped at 20 rows.
        final String _sql = "SELECT * FROM RecentMovieGifsModel Where gifPackId = ? ORDER BY timestamp DESC LIMIT 20";
        final e.u.k_2 _statement = e.u.k_2.e(_sql, 1);
        int _argIndex = 1;
        _statement.f(_argIndex, gifPackId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = e.u.q.b.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = e.r.c0.a.q(_cursor, "id");
            final int _cursorIndexOfUrl = e.r.c0.a.q(_cursor, "gifUrl");
            final int _cursorIndexOfRank = e.r.c0.a.q(_cursor, "gifPackId");
            final int _cursorIndexOfHeight = e.r.c0.a.q(_cursor, "height");
            final int _cursorIndexOfWidth = e.r.c0.a.q(_cursor, "width");
            final int _cursorIndexOfPreviewUrl = e.r.c0.a.q(_cursor, "impressionURL");
            final int _cursorIndexOfShareUrl = e.r.c0.a.q(_cursor, "shareURL");
            final int _cursorIndexOfCreatedAt = e.r.c0.a.q(_cursor, "timestamp");
            final List<RecentMovieGifsModel> _result = new ArrayList<RecentMovieGifsModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RecentMovieGifsModel _item;
                final String _tmpGifId;
                // id is read as a string, matching how insert binds gifId with bindString.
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
                // The constructor covers only gifId, url, height and width. rank, previewUrl,
                // shareUrl and createdAt are set afterwards through setters.
                _item = new RecentMovieGifsModel(_tmpGifId,_tmpUrl,_tmpHeight,_tmpWidth);
                final Integer _tmpRank;
                // A NULL gifPackId is kept as a null rank rather than 0.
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
            _cursor.close();
            _statement.i();
        }
    }
}
