/*
 * Declares storing a RecentMovieGifsModel and listing stored ones for one gif pack id.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentMovieGifsModel;

import java.util.List;

public interface RecentMovieGifsDao {

    Long insert(RecentMovieGifsModel model);

    List<RecentMovieGifsModel> findByGifPackId(int gifPackId);

}
