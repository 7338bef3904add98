/*
 * Queries and deletes friend-request rows through ORMLite, using the sender column fromId or the
 * receiver column targetId. The two lookups never return null: if the query throws, the empty list
 * made beforehand is returned instead.
 */
package com.zenvavik.app.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.zenvavik.app.db.BJDatabaseHelper;
import com.zenvavik.app.db.bean.FriendRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求表
 */
public class FriendRequestDao {

    private Context mContext;

    public FriendRequestDao(Context context) {
        mContext = context;
    }

    public Dao<FriendRequest, Integer> getDao() throws SQLException {
        return BJDatabaseHelper.getHelper(mContext).getDao(FriendRequest.class);
    }

    public List<FriendRequest> getFriendRequestByFromId(String fromId) {
        List<FriendRequest> requests = new ArrayList<>();
        try {
            // SelectArg binds the id as a statement parameter instead of pasting it into the SQL
            // text.
            requests = getDao().queryBuilder().where().eq("fromId", new SelectArg(fromId)).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return requests;
    }

    public List<FriendRequest> getFriendRequestByTargetId(String targetId) {
        List<FriendRequest> requests = new ArrayList<>();
        try {
            requests = getDao().queryBuilder().where().eq("targetId", new SelectArg(targetId)).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return requests;
    }

    /**
     * Deletes the requests sent by or to this user.
     */
    public void deletFriend(String userId) {
        try {
            DeleteBuilder<FriendRequest, Integer> builder = getDao().deleteBuilder();
            // One statement covers both directions: a row is deleted when the user sent it or
            // received it.
            builder.where().eq("fromId", new SelectArg(userId)).or().eq("targetId", new SelectArg(userId));
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
