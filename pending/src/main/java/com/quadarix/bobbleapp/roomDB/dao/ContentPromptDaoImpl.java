package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import com.quadarix.bobbleapp.cache2.JsonConverter;
import com.quadarix.bobbleapp.model.ContentPrompt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import e.r.c0.a;
import e.u.d_2;
import e.u.i_2;
import e.u.k_2;
import e.u.n;
import e.u.q.b;
import e.u.q.c;
import e.w.a.f_2;

/**
 * DAO for the content_prompts table. Every write runs in its own transaction on __db. Each
 * prepared statement is released in a finally block after the transaction ends.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentPromptDaoImpl implements ContentPromptDao {
  private final i_2 __db;

  private final d_2<ContentPrompt> __insertionAdapterOfContentPrompt;

  private final JsonConverter __jsonConverter = new JsonConverter();

  private final n __preparedStmtOfDeleteAll;

  private final n __preparedStmtOfMarkClickedById;

  private final n __preparedStmtOfMarkKeyboardThemePromptClicked;

  public ContentPromptDaoImpl(i_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentPrompt = new d_2<ContentPrompt>(__db) {
      @Override
      public String createQuery() {
        // Columns and placeholders match by position: there are 22 of each, and bind() fills
        // indexes 1 to 22 in this same order. OR REPLACE means a prompt whose id already exists
        // overwrites the whole row, including the four local columns countShown,
        // lastShownKeyboardCount, isClicked and priority.
        return "INSERT OR REPLACE INTO `content_prompts` (`id`,`type`,`brandCampaignId`,`maxCount`,`minKBSessionCount`,`repeatKBSessionCount`,`textMaxLines`,`logoURL`,`backgroundColor`,`textColor`,`text`,`ctaTextColor`,`ctaBackgroundColor`,`ctaText`,`contentUpdatedAt`,`gifPackId`,`stickerPackId`,`impressionTrackers`,`countShown`,`lastShownKeyboardCount`,`isClicked`,`priority`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, ContentPrompt value) {
        // Values are bound directly on the framework program behind the statement
        ((e.w.a.g.e_2) stmt).b.bindLong(1, value.getId());
        // Each value that can be null is checked and bound as NULL. The values bound without a
        // check are not tested for null here.
        if (value.getType() == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(2);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindString(2, value.getType());
        }
        ((e.w.a.g.e_2) stmt).b.bindLong(3, value.getBrandCampaignId());
        ((e.w.a.g.e_2) stmt).b.bindLong(4, value.getMaxCount());
        ((e.w.a.g.e_2) stmt).b.bindLong(5, value.getMinKBSessionCount());
        ((e.w.a.g.e_2) stmt).b.bindLong(6, value.getRepeatKBSessionCount());
        ((e.w.a.g.e_2) stmt).b.bindLong(7, value.getTextMaxLines());
        if (value.getLogoURL() == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(8);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindString(8, value.getLogoURL());
        }
        if (value.getBackgroundColor() == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(9);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindString(9, value.getBackgroundColor());
        }
        if (value.getTextColor() == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(10);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindString(10, value.getTextColor());
        }
        // text is stored as the string that stringMapToJson produces, and the readers turn it back
        // through jsonToStringMap. A null result is stored as NULL.
        final String _tmp = __jsonConverter.stringMapToJson(value.getText());
        if (_tmp == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(11);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindString(11, _tmp);
        }
        if (value.getCtaTextColor() == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(12);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindString(12, value.getCtaTextColor());
        }
        if (value.getCtaBackgroundColor() == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(13);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindString(13, value.getCtaBackgroundColor());
        }
        // ctaText uses the same JSON handling as text.
        final String _tmp_1 = __jsonConverter.stringMapToJson(value.getCtaText());
        if (_tmp_1 == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(14);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindString(14, _tmp_1);
        }
        // contentUpdatedAt is stored as the Long from dateToLong and read back through longToDate.
        // A null result is kept as NULL.
        final Long _tmp_2 = __jsonConverter.dateToLong(value.getContentUpdatedAt());
        if (_tmp_2 == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(15);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindLong(15, _tmp_2);
        }
        ((e.w.a.g.e_2) stmt).b.bindLong(16, value.getGifPackId());
        ((e.w.a.g.e_2) stmt).b.bindLong(17, value.getStickerPackId());
        final String _tmp_3 = __jsonConverter.impressionTrackersToJson(value.getImpressionTrackers());
        if (_tmp_3 == null) {
          ((e.w.a.g.e_2) stmt).b.bindNull(18);
        } else {
          ((e.w.a.g.e_2) stmt).b.bindString(18, _tmp_3);
        }
        // The four LocalConfig fields are flattened into columns 19 to 22. A null LocalConfig
        // writes all four as NULL, which is the exact state the readers turn back into a null
        // LocalConfig.
        final ContentPrompt.LocalConfig _tmpLocalConfig = value.getLocalConfig();
        if (_tmpLocalConfig != null) {
          ((e.w.a.g.e_2) stmt).b.bindLong(19, _tmpLocalConfig.getCountShown());
          ((e.w.a.g.e_2) stmt).b.bindLong(20, _tmpLocalConfig.getLastShownKeyboardCount());
          // isClicked is stored as 1 or 0, and the readers treat any nonzero value as true.
          final int _tmp_4 = _tmpLocalConfig.isClicked() ? 1 : 0;
          ((e.w.a.g.e_2) stmt).b.bindLong(21, _tmp_4);
          ((e.w.a.g.e_2) stmt).b.bindLong(22, _tmpLocalConfig.getPriority());
        } else {
          ((e.w.a.g.e_2) stmt).b.bindNull(19);
          ((e.w.a.g.e_2) stmt).b.bindNull(20);
          ((e.w.a.g.e_2) stmt).b.bindNull(21);
          ((e.w.a.g.e_2) stmt).b.bindNull(22);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new n(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from content_prompts";
        return _query;
      }
    };
    this.__preparedStmtOfMarkClickedById = new n(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE content_prompts SET isClicked = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkKeyboardThemePromptClicked = new n(__db) {
      @Override
      public String createQuery() {
        // Marks every keyboardTheme prompt at once, not a single row.
        final String _query = "UPDATE content_prompts SET isClicked = 1 WHERE type = 'keyboardTheme'";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction. If any row throws, setTransactionSuccessful is
  // never reached and none of the list is kept. An empty list commits an empty transaction.
  @Override
  public void insertAll(final List<ContentPrompt> prompts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContentPrompt.insert(prompts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The insert happens inside the Callable, not during this call. Unlike insertAll, this path
  // makes no assertNotSuspendingTransaction check.
  @Override
  public h.a.a insert(final ContentPrompt prompt) {
    return new h.a.r.e.a.d_2(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfContentPrompt.insert(prompt);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // The statement is acquired before the transaction and released after endTransaction in finally,
  // so it is handed back even when the delete throws.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final f_2 _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      ((e.w.a.g.f_2) _stmt).d();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ContentPrompt> getAll() {
    // Highest priority comes first. SQLite sorts NULL below every number, so rows with a NULL
    // priority come last; priorities 5, NULL, 2 come back as 5, 2, NULL.
    final String _sql = "SELECT * FROM content_prompts ORDER BY priority DESC";
    final k_2 _statement = k_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a.q(_cursor, "id");
      final int _cursorIndexOfType = a.q(_cursor, "type");
      final int _cursorIndexOfBrandCampaignId = a.q(_cursor, "brandCampaignId");
      final int _cursorIndexOfMaxCount = a.q(_cursor, "maxCount");
      final int _cursorIndexOfMinKBSessionCount = a.q(_cursor, "minKBSessionCount");
      final int _cursorIndexOfRepeatKBSessionCount = a.q(_cursor, "repeatKBSessionCount");
      final int _cursorIndexOfTextMaxLines = a.q(_cursor, "textMaxLines");
      final int _cursorIndexOfLogoURL = a.q(_cursor, "logoURL");
      final int _cursorIndexOfBackgroundColor = a.q(_cursor, "backgroundColor");
      final int _cursorIndexOfTextColor = a.q(_cursor, "textColor");
      final int _cursorIndexOfText = a.q(_cursor, "text");
      final int _cursorIndexOfCtaTextColor = a.q(_cursor, "ctaTextColor");
      final int _cursorIndexOfCtaBackgroundColor = a.q(_cursor, "ctaBackgroundColor");
      final int _cursorIndexOfCtaText = a.q(_cursor, "ctaText");
      final int _cursorIndexOfContentUpdatedAt = a.q(_cursor, "contentUpdatedAt");
      final int _cursorIndexOfGifPackId = a.q(_cursor, "gifPackId");
      final int _cursorIndexOfStickerPackId = a.q(_cursor, "stickerPackId");
      final int _cursorIndexOfImpressionTrackers = a.q(_cursor, "impressionTrackers");
      final int _cursorIndexOfCountShown = a.q(_cursor, "countShown");
      final int _cursorIndexOfLastShownKeyboardCount = a.q(_cursor, "lastShownKeyboardCount");
      final int _cursorIndexOfIsClicked = a.q(_cursor, "isClicked");
      final int _cursorIndexOfPriority = a.q(_cursor, "priority");
      final List<ContentPrompt> _result = new ArrayList<ContentPrompt>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContentPrompt.LocalConfig _tmpLocalConfig;
        final boolean _tmp_1;
        // LocalConfig is null only when all four local columns are NULL. If only some of them are
        // NULL, an object is still built and those columns are read with getInt or getLong anyway.
        final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfCountShown) && _cursor.isNull(_cursorIndexOfLastShownKeyboardCount) && _cursor.isNull(_cursorIndexOfIsClicked) && _cursor.isNull(_cursorIndexOfPriority);
        if (_tmpIsNull) {
          _tmpLocalConfig = null;
        } else {
          _tmpLocalConfig = new ContentPrompt.LocalConfig();
          _tmpLocalConfig.setCountShown(_cursor.getInt(_cursorIndexOfCountShown));
          _tmpLocalConfig.setLastShownKeyboardCount(_cursor.getLong(_cursorIndexOfLastShownKeyboardCount));
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsClicked);
          _tmp_1 = _tmp != 0;
          _tmpLocalConfig.setClicked(_tmp_1);
          _tmpLocalConfig.setPriority(_cursor.getInt(_cursorIndexOfPriority));
        }
        final ContentPrompt _item;
        _item = new ContentPrompt();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setBrandCampaignId(_cursor.getInt(_cursorIndexOfBrandCampaignId));
        _item.setMaxCount(_cursor.getInt(_cursorIndexOfMaxCount));
        _item.setMinKBSessionCount(_cursor.getInt(_cursorIndexOfMinKBSessionCount));
        _item.setRepeatKBSessionCount(_cursor.getInt(_cursorIndexOfRepeatKBSessionCount));
        _item.setTextMaxLines(_cursor.getInt(_cursorIndexOfTextMaxLines));
        _item.setLogoURL(_cursor.getString(_cursorIndexOfLogoURL));
        _item.setBackgroundColor(_cursor.getString(_cursorIndexOfBackgroundColor));
        _item.setTextColor(_cursor.getString(_cursorIndexOfTextColor));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfText);
        _item.setText(__jsonConverter.jsonToStringMap(_tmp_2));
        _item.setCtaTextColor(_cursor.getString(_cursorIndexOfCtaTextColor));
        _item.setCtaBackgroundColor(_cursor.getString(_cursorIndexOfCtaBackgroundColor));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCtaText);
        _item.setCtaText(__jsonConverter.jsonToStringMap(_tmp_3));
        final Long _tmp_4;
        // The NULL check comes first so that a missing date reaches longToDate as null, rather
        // than as whatever getLong returns for NULL.
        if (_cursor.isNull(_cursorIndexOfContentUpdatedAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfContentUpdatedAt);
        }
        _item.setContentUpdatedAt(__jsonConverter.longToDate(_tmp_4));
        _item.setGifPackId(_cursor.getInt(_cursorIndexOfGifPackId));
        _item.setStickerPackId(_cursor.getInt(_cursorIndexOfStickerPackId));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfImpressionTrackers);
        _item.setImpressionTrackers(__jsonConverter.jsonToImpressionTrackers(_tmp_5));
        _item.setLocalConfig(_tmpLocalConfig);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed in finally so the cursor is freed even if a converter throws while a row is being
      // mapped.
      _cursor.close();
      _statement.i();
    }
  }

  // Uses the same row mapping and ordering as getAll, limited to the given types. types must not
  // be null, because its length sizes the query before anything is bound.
  @Override
  public List<ContentPrompt> getByTypes(final String[] types) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM content_prompts WHERE type in (");
    final int _inputSize = types.length;
    c.a(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY priority DESC");
    final String _sql = _stringBuilder.toString();
    final k_2 _statement = k_2.e(_sql, _inputSize + 0);
    // Arguments are bound in array order starting at 1, one per element, which matches the
    // _inputSize count passed above.
    int _argIndex = 1;
    for (String _item : types) {
      if (_item == null) {
        _statement.g(_argIndex);
      } else {
        _statement.h(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a.q(_cursor, "id");
      final int _cursorIndexOfType = a.q(_cursor, "type");
      final int _cursorIndexOfBrandCampaignId = a.q(_cursor, "brandCampaignId");
      final int _cursorIndexOfMaxCount = a.q(_cursor, "maxCount");
      final int _cursorIndexOfMinKBSessionCount = a.q(_cursor, "minKBSessionCount");
      final int _cursorIndexOfRepeatKBSessionCount = a.q(_cursor, "repeatKBSessionCount");
      final int _cursorIndexOfTextMaxLines = a.q(_cursor, "textMaxLines");
      final int _cursorIndexOfLogoURL = a.q(_cursor, "logoURL");
      final int _cursorIndexOfBackgroundColor = a.q(_cursor, "backgroundColor");
      final int _cursorIndexOfTextColor = a.q(_cursor, "textColor");
      final int _cursorIndexOfText = a.q(_cursor, "text");
      final int _cursorIndexOfCtaTextColor = a.q(_cursor, "ctaTextColor");
      final int _cursorIndexOfCtaBackgroundColor = a.q(_cursor, "ctaBackgroundColor");
      final int _cursorIndexOfCtaText = a.q(_cursor, "ctaText");
      final int _cursorIndexOfContentUpdatedAt = a.q(_cursor, "contentUpdatedAt");
      final int _cursorIndexOfGifPackId = a.q(_cursor, "gifPackId");
      final int _cursorIndexOfStickerPackId = a.q(_cursor, "stickerPackId");
      final int _cursorIndexOfImpressionTrackers = a.q(_cursor, "impressionTrackers");
      final int _cursorIndexOfCountShown = a.q(_cursor, "countShown");
      final int _cursorIndexOfLastShownKeyboardCount = a.q(_cursor, "lastShownKeyboardCount");
      final int _cursorIndexOfIsClicked = a.q(_cursor, "isClicked");
      final int _cursorIndexOfPriority = a.q(_cursor, "priority");
      final List<ContentPrompt> _result = new ArrayList<ContentPrompt>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContentPrompt.LocalConfig _tmpLocalConfig;
        final boolean _tmp_1;
        final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfCountShown) && _cursor.isNull(_cursorIndexOfLastShownKeyboardCount) && _cursor.isNull(_cursorIndexOfIsClicked) && _cursor.isNull(_cursorIndexOfPriority);
        if (_tmpIsNull) {
          _tmpLocalConfig = null;
        } else {
          _tmpLocalConfig = new ContentPrompt.LocalConfig();
          _tmpLocalConfig.setCountShown(_cursor.getInt(_cursorIndexOfCountShown));
          _tmpLocalConfig.setLastShownKeyboardCount(_cursor.getLong(_cursorIndexOfLastShownKeyboardCount));
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsClicked);
          _tmp_1 = _tmp != 0;
          _tmpLocalConfig.setClicked(_tmp_1);
          _tmpLocalConfig.setPriority(_cursor.getInt(_cursorIndexOfPriority));
        }
        final ContentPrompt _item_1;
        _item_1 = new ContentPrompt();
        _item_1.setId(_cursor.getInt(_cursorIndexOfId));
        _item_1.setType(_cursor.getString(_cursorIndexOfType));
        _item_1.setBrandCampaignId(_cursor.getInt(_cursorIndexOfBrandCampaignId));
        _item_1.setMaxCount(_cursor.getInt(_cursorIndexOfMaxCount));
        _item_1.setMinKBSessionCount(_cursor.getInt(_cursorIndexOfMinKBSessionCount));
        _item_1.setRepeatKBSessionCount(_cursor.getInt(_cursorIndexOfRepeatKBSessionCount));
        _item_1.setTextMaxLines(_cursor.getInt(_cursorIndexOfTextMaxLines));
        _item_1.setLogoURL(_cursor.getString(_cursorIndexOfLogoURL));
        _item_1.setBackgroundColor(_cursor.getString(_cursorIndexOfBackgroundColor));
        _item_1.setTextColor(_cursor.getString(_cursorIndexOfTextColor));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfText);
        _item_1.setText(__jsonConverter.jsonToStringMap(_tmp_2));
        _item_1.setCtaTextColor(_cursor.getString(_cursorIndexOfCtaTextColor));
        _item_1.setCtaBackgroundColor(_cursor.getString(_cursorIndexOfCtaBackgroundColor));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCtaText);
        _item_1.setCtaText(__jsonConverter.jsonToStringMap(_tmp_3));
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfContentUpdatedAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfContentUpdatedAt);
        }
        _item_1.setContentUpdatedAt(__jsonConverter.longToDate(_tmp_4));
        _item_1.setGifPackId(_cursor.getInt(_cursorIndexOfGifPackId));
        _item_1.setStickerPackId(_cursor.getInt(_cursorIndexOfStickerPackId));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfImpressionTrackers);
        _item_1.setImpressionTrackers(__jsonConverter.jsonToImpressionTrackers(_tmp_5));
        _item_1.setLocalConfig(_tmpLocalConfig);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.i();
    }
  }

  // Returns no prompt. When its Callable runs, it sets isClicked = 1 on the row with this id; an
  // id with no matching row changes nothing.
  @Override
  public h.a.a getById(final int id) {
    return new h.a.r.e.a.d_2(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final f_2 _stmt = __preparedStmtOfMarkClickedById.acquire();
        int _argIndex = 1;
        ((e.w.a.g.e_2) _stmt).b.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          ((e.w.a.g.f_2) _stmt).d();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfMarkClickedById.release(_stmt);
        }
      }
    });
  }

  // Returns no rows. When its Callable runs, it sets isClicked = 1 on every row of type
  // keyboardTheme.
  @Override
  public h.a.a getAllObservable() {
    return new h.a.r.e.a.d_2(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final f_2 _stmt = __preparedStmtOfMarkKeyboardThemePromptClicked.acquire();
        __db.beginTransaction();
        try {
          ((e.w.a.g.f_2) _stmt).d();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfMarkKeyboardThemePromptClicked.release(_stmt);
        }
      }
    });
  }
}
