/*
 * Process-wide holder for the logged-in user and the user-level list; callers read and replace
 * them through the singleton, and a null user is treated elsewhere as no login.
 */
package com.zenvavik.app.manager;

import com.zenvavik.app.bean.user.UserLevel;
import com.zenvavik.app.db.bean.User;

import java.util.List;

/**
 * The logged-in user and the grade table, kept in memory.
 */
public class UserManager {

    private User user;
    private List<UserLevel> userLevels;

    private UserManager() {

    }

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UserManager mInstance = null;

    public static UserManager getInstance() {
        if (mInstance == null) {
            synchronized (UserManager.class) {
                if (mInstance == null) {
                    mInstance = new UserManager();
                }
            }
        }
        return mInstance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<UserLevel> getUserLevel() {
        return userLevels;
    }

    public void setUserLevels(List<UserLevel> userLevels) {
        this.userLevels = userLevels;
    }
}
