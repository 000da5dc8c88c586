/*
 * Room DAO for the User table, keyed by the openid stored in userId: insert or replace, look up
 * and delete one row.
 */
package com.dalvovex.compass.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalvovex.compass.database.entity.User;

@Dao
public interface UserDao {

    /**
     * A second login with the same openid replaces the row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User user);

    /**
     * Returns null when no row has this openid.
     */
    @Query("SELECT * FROM User WHERE userId = :openId")
    User findByOpenId(String openId);

    /**
     * Deleting an openid that has no row changes nothing.
     */
    @Query("DELETE FROM User WHERE userId = :openId")
    void deleteByOpenId(String openId);
}
