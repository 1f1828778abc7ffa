/*
 * Room interface for storing and looking up a WaterMark by its image URL.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.quadarix.bobbleapp.data.WaterMark;

@Dao
public interface WaterMarkDao {


    /**
     * REPLACE: inserting a WaterMark that conflicts with a stored row overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(WaterMark waterMark);

    @Query("SELECT * FROM WaterMark WHERE imageUrl=:imageUrl")
    WaterMark getByImageUrl(String imageUrl);

}
