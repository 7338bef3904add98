/*
 * Keeps one LiteOrm database per logged-in user. openDatabase opens or reuses a database named
 * after the current user id, and getDatabase returns it. getDatabase returns null until the first
 * successful open.
 */
package com.zenvavik.app.common.helper;

import android.content.Context;
import android.util.Log;

import com.litesuits.orm.LiteOrm;

public class DatabaseManager {
    private static volatile DatabaseManager instance;

    private DatabaseManager() {

    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so the open database and its owner are shared by every caller of the singleton.
     */
    private static LiteOrm database;
    /** The user whose store database is. */
    private static String databaseUser;

    public void openDatabase(Context context) {
        if (!UserManager.getInstance().isLoggedIn()) {
            // When no user is logged in, the previously opened database, if any, stays as it is.
            Log.e("", "open db failed");
            return;
        }

        String userId = UserManager.getInstance().getCurrentUser().getUserId() + "";
        // Reopens only when nothing is open or the user has changed. For example, user 42 logging
        // in again keeps the database named 42, while a switch to user 43 opens one named 43.
        if (database == null || !userId.equals(databaseUser)) {
            database = LiteOrm.newSingleInstance(context, userId);
            databaseUser = userId;
        }
        database.setDebugged(true);
    }

    public LiteOrm getDatabase() {
        return database;
    }

}
