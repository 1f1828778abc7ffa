/*
 * Declares how BuggyLocalModel lists are read, inserted in bulk with Long ids returned per item,
 * and deleted.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import com.quadarix.bobbleapp.staticcontent.gifMovies.data.models.BuggyLocalModel;

import java.util.List;

public interface BuggyLocalDao {
    List<BuggyLocalModel> getAll();

    Long[] insertAll(List<? extends BuggyLocalModel> buggyLocalModel);

    void deleteAll(List<? extends BuggyLocalModel> buggyLocalModel);
}
