package com.quadarix.bobbleapp.roomDB.dao;

import androidx.room.RoomDatabase;

/** Test database (built by Room.inMemoryDatabaseBuilder) with the StickerPackDownloadModel table. */
public abstract class TestDb extends RoomDatabase {
}
