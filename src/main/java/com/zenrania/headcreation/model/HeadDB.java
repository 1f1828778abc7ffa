/*
 * Gives the app one Room database, built lazily on first request from HeadCreationSDK's
 * application context and reused afterwards; callers read and write heads through headDao.
 */
package com.zenrania.headcreation.model;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

public abstract class HeadDB extends RoomDatabase {

    private static HeadDB instance;

    /**
     * Synchronized so that concurrent first calls cannot each build a separate database.
     */
    public static synchronized HeadDB getInstance() {
        if (instance == null) {
            // Builds the database once and reuses it afterwards
            instance = Room.databaseBuilder(HeadCreationSDK.applicationContext,
                    HeadDB.class,
                    "CAMERA_DATABASE")
                    .build();
        }
        return instance;
    }

    public abstract HeadDao headDao();
}
