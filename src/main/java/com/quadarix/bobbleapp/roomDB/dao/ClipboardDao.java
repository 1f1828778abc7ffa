/*
 * Declares the clipboard history store. Writes return the new row id or the number of rows
 * affected, reads return lists or a single model, and deleteExpired removes rows by age and marked
 * state.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;

import java.util.List;

public interface ClipboardDao {
    int delete(ClipboardModel clipboardModel);

    int deleteExpired(Long timestamp, Long timestamp2, Boolean isMarked);

    List<ClipboardModel> getAll();

    ClipboardModel findByClipboard(String clipboard);

    Long insert(ClipboardModel clipboardModel);

    List<ClipboardModel> getMarkedById(boolean isMarked);

    List<ClipboardModel> getMarkedByTimestamp(boolean isMarked);

    int update(ClipboardModel clipboardModel);
}
