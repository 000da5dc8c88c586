/*
 * Room database with the single User table, reached through one cached instance from getInstance
 * and its UserDao.
 */
package com.dalvovex.compass.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dalvovex.compass.activities.MyApp;
import com.dalvovex.compass.database.dao.UserDao;
import com.dalvovex.compass.database.entity.User;

/**
 * Version 1 without an exported schema; changing the User entity needs a version bump and a
 * migration, or Room rejects the existing database file.
 */
@Database(entities = {User.class}, version = 1, exportSchema = false)
public abstract class CompassDB extends RoomDatabase {

    private static CompassDB instance;
    private static Context context;

    /**
     * Opened on first call with the application context, and again for a new application (each
     * Robolectric test has its own). Callers query on the main thread, so that is allowed.
     */
    public static synchronized CompassDB getInstance() {
        // Compared by reference: while the application context stays the same object, the cached
        // instance is reused.
        if (instance == null || context != MyApp.getAppContext()) {
            context = MyApp.getAppContext();
            instance = Room.databaseBuilder(context, CompassDB.class, "compass.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract UserDao getUserDao();
}
