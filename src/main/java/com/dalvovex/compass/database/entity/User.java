/*
 * Room entity for the User table that also serves as a process-wide shared object through
 * getInstance; Room fills its private fields through the public getters and setters.
 */
package com.dalvovex.compass.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The logged-in WeChat user. One row per openid; the same fields travel as JSON to and from
 * handle.php.
 */
@Entity
public class User {

    /**
     * Separate from the rows Room returns: findByOpenId builds new User objects, so reading a row
     * does not change this shared instance.
     */
    private static User instance;

    /**
     * WeChat openid.
     */
    @PrimaryKey
    @NonNull
    private String userId = "";
    private String nickName;
    /**
     * Avatar image as Base64 text.
     */
    private String headImage;
    private int privilege;

    /**
     * Created on first call; LoginViewModel fills and posts this shared instance.
     */
    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * userId starts as an empty string, so the non-null primary key holds even before this is
     * called.
     */
    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    @Override
    public String toString() {
        // Prints headImage in full, which for a Base64 avatar can be a very long string.
        return "User{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headImage='" + headImage + '\'' +
                ", privilege=" + privilege +
                '}';
    }
}
