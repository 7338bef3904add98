/*
 * ORMLite helper that owns one SQLite file for the signed-in user's local data. getHelper hands
 * out one shared instance. onCreate builds the five tables, onUpgrade drops and rebuilds them, and
 * resetHelper empties them. Friends and strangers share the Friend class but live in separate
 * tables, and the stranger table is reached only through getStrangerDao.
 */
package com.zenvavik.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.bean.FriendRequest;
import com.zenvavik.app.db.bean.ScoreRanking;
import com.zenvavik.app.db.bean.TipMessage;

import java.sql.SQLException;

/**
 * 数据库 (friends, stranger cache, friend requests, ranking and tip messages of the logged-in user)
 */
public class BJDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "bj.db";
    /**
     * Any increase of this number runs onUpgrade, which discards all stored rows.
     */
    private static final int DB_VERSION = 1;
    private static final String STRANGER_TABLE = "stranger";

    /**
     * One instance per process, built with the application context so that no Activity is held by
     * it.
     */
    private static BJDatabaseHelper instance;

    private Dao<Friend, String> strangerDao;

    private BJDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * synchronized so two threads arriving first at the same time cannot create two helpers.
     */
    public static synchronized BJDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new BJDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // An SQLException stops the remaining creates and is only printed, so the caller sees no
        // exception.
        try {
            TableUtils.createTable(connectionSource, Friend.class);
            // Created through its own Dao, since creating from Friend.class would target the
            // friend table name again.
            TableUtils.createTable(getStrangerDao());
            TableUtils.createTable(connectionSource, FriendRequest.class);
            TableUtils.createTable(connectionSource, ScoreRanking.class);
            TableUtils.createTable(connectionSource, TipMessage.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so a table that does not exist does not stop the
            // remaining drops.
            TableUtils.dropTable(connectionSource, Friend.class, true);
            TableUtils.dropTable(getStrangerDao(), true);
            TableUtils.dropTable(connectionSource, FriendRequest.class, true);
            TableUtils.dropTable(connectionSource, ScoreRanking.class, true);
            TableUtils.dropTable(connectionSource, TipMessage.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs after the drops whether or not they succeeded, rebuilding the schema from the
        // current classes.
        onCreate(database, connectionSource);
    }

    /**
     * The stranger cache: Friend rows in a table of their own, so queries on the friend table
     * return friends only. DaoManager keeps one Dao per class (it would hand back the friend Dao
     * for this table), so this one is built directly.
     */
    public synchronized Dao<Friend, String> getStrangerDao() throws SQLException {
        // Built on the first call and then reused; synchronized keeps two threads from building it
        // twice.
        if (strangerDao == null) {
            // Fetched first so the friend Dao exists and can be registered again once the stranger
            // Dao is built.
            Dao<Friend, String> friendDao = getDao(Friend.class);
            DatabaseTableConfig<Friend> config = DatabaseTableConfig.fromClass(getConnectionSource(), Friend.class);
            config.setTableName(STRANGER_TABLE);
            strangerDao = new BaseDaoImpl<Friend, String>(getConnectionSource(), config) {
            };
            // a new Dao registers itself as the Dao of its class: give that place back to the friend table
            DaoManager.registerDao(getConnectionSource(), friendDao);
        }
        return strangerDao;
    }

    /**
     * 清空上一个用户的数据 (on logout or account switch)
     */
    public void resetHelper() {
        try {
            // Clears in the same order as onCreate. A failure part-way leaves the later tables
            // holding the previous user's rows.
            TableUtils.clearTable(getConnectionSource(), Friend.class);
            // clearTable works by class and would hit the friend table, so the stranger table is
            // emptied with a delete through its own Dao.
            getStrangerDao().deleteBuilder().delete();
            TableUtils.clearTable(getConnectionSource(), FriendRequest.class);
            TableUtils.clearTable(getConnectionSource(), ScoreRanking.class);
            TableUtils.clearTable(getConnectionSource(), TipMessage.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
