/*
 * Process-wide entry point for reading friends from the local database through FriendDao. It also
 * fetches a user who is not a friend through MainModel, and carries a dirty flag that callers can
 * set and read. Each query builds a new FriendDao from the given context. The manager itself keeps
 * no friend data between calls.
 */
package com.zenvavik.app.manager;

import android.content.Context;

import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.dao.FriendDao;
import com.zenvavik.app.main.MainModel;
import com.zenvavik.app.main.interfaces.OnModelCallback;

import java.sql.SQLException;
import java.util.List;

public class FriendManager {

    private FriendManager() {

    }

    /**
     * Only stored and returned here. Nothing in this class sets or clears it by itself, so its
     * meaning rests on the callers.
     */
    private boolean dirty = false;

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    private static volatile FriendManager mInstance = null;

    public static FriendManager getInstance() {
        if (mInstance == null) {
            synchronized (FriendManager.class) {
                if (mInstance == null) {
                    mInstance = new FriendManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Counts by loading every friend row and taking the list size. A SQLException or a null result
     * gives 0.
     */
    public int getFriendCount(Context context) {
        FriendDao dao = new FriendDao(context);
        int count = 0;
        try {
            List<Friend> friends = dao.getDao().queryForAll();
            if (friends != null)
                count = friends.size();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Hands the listener straight to MainModel.getUser, so the result reaches the caller only
     * through that listener.
     */
    public void getStanger(Context context, String id, OnModelCallback listener) {
        new MainModel(context).getUser(id, listener);
    }

    /**
     * Returns null, not an empty list, when the query throws SQLException.
     */
    public List<Friend> getFriends(Context context) {
        FriendDao dao = new FriendDao(context);
        List<Friend> friends = null;
        try {
            friends = dao.getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return friends;
    }

    public Friend getFriendByUserId(Context context, String id) {
        FriendDao dao = new FriendDao(context);
        return dao.getFriendByUserId(id);
    }

    public boolean isFriend(Context context, String btId) {
        FriendDao dao = new FriendDao(context);
        return dao.isFriend(btId);
    }

}
