/*
 * Declares saving one RecentGifsModel and reading the recently stored ones.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentGifsModel;

import java.util.List;

public interface RecentGifsDao {

    Long insert(RecentGifsModel gifsModel);

    List<RecentGifsModel> getRecent();
}
