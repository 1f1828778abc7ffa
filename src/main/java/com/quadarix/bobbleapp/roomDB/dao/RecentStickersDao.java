/*
 * Declares inserting one RecentStickersModel1 and listing all stored ones.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel1;

import java.util.List;

public interface RecentStickersDao {
    Long insert(RecentStickersModel1 recentStickersModel);

    List<RecentStickersModel1> getAll();
}
