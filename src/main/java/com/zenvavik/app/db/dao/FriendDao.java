/*
 * Keeps friends and cached strangers in the local ORMLite database, both keyed by user id string.
 * Friends live in the table reached through getDao, and strangers live behind the helper's
 * separate stranger DAO. isCache checks the friend table first and only then the stranger one.
 * Every method prints and swallows SQLException, so a failure shows up as a null result or as a
 * call that does nothing.
 */
package com.zenvavik.app.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zenvavik.app.db.BJDatabaseHelper;
import com.zenvavik.app.db.bean.Friend;

import java.sql.SQLException;
import java.util.List;

/**
 * 好友表 and the stranger cache
 */
public class FriendDao {

    private Context mContext;

    public FriendDao(Context context) {
        mContext = context;
    }

    /**
     * Looks the DAO up through the shared helper on every call.
     */
    public Dao<Friend, String> getDao() throws SQLException {
        return BJDatabaseHelper.getHelper(mContext).getDao(Friend.class);
    }

    public void addFriend(Friend friend) {
        try {
            getDao().createOrUpdate(friend);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole friend list.
     */
    public void updateFriends(List<Friend> friends) {
        try {
            Dao<Friend, String> dao = getDao();
            // Clears every row before inserting, so the table ends up holding exactly the given
            // list, and an empty list leaves no friends stored.
            dao.deleteBuilder().delete();
            for (Friend friend : friends) {
                dao.createOrUpdate(friend);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the profiles of users who are not friends.
     */
    public void updateStanger(List<Friend> strangers) {
        try {
            // Stranger rows are only upserted and never cleared here, so the cache keeps users
            // from earlier calls.
            Dao<Friend, String> dao = BJDatabaseHelper.getHelper(mContext).getStrangerDao();
            for (Friend stranger : strangers) {
                dao.createOrUpdate(stranger);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteFriendByUserId(String userId) {
        try {
            getDao().deleteById(userId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Friend getFriendByUserId(String userId) {
        Friend friend = null;
        try {
            // queryForId gives null when no row has this id, and the error path also leaves null,
            // so callers cannot tell the two cases apart.
            friend = getDao().queryForId(userId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return friend;
    }

    public boolean isFriend(String userId) {
        return getFriendByUserId(userId) != null;
    }

    /**
     * The friend or cached stranger with this id, null if neither is stored.
     */
    public Friend isCache(String userId) {
        Friend friend = getFriendByUserId(userId);
        if (friend == null) {
            try {
                // Reached only when no friend row exists, so a friend row always hides a stranger
                // row with the same id.
                friend = BJDatabaseHelper.getHelper(mContext).getStrangerDao().queryForId(userId);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return friend;
    }
}
