package com.zenvavik.app.common.helper;

import android.content.Context;
import android.util.Log;

import com.litesuits.orm.a_2;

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

    private static a_2 database;

    public void openDatabase(Context context) {
        if (!UserManager.getInstance().isLoggedIn()) {
            Log.e("", "open db failed");
            return;
        }

        if (database == null) {
            database = a_2.a(context, UserManager.getInstance().getCurrentUser().getUserId() + "");
        }
        database.a(true);
    }

    public a_2 getDatabase() {
        return database;
    }

}
