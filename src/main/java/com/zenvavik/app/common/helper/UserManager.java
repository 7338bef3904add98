/*
 * Looks up cached user profiles in the local database and falls back to a network fetch when none
 * is stored. It also forwards current-user state to the UserManager singleton in the manager
 * package. Login status is derived purely from whether that other singleton holds a user.
 */
package com.zenvavik.app.common.helper;

import android.content.Context;

import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.bean.UserBase;
import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.im.ui.ChatActivity;
import com.zenvavik.app.main.UserApi;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

public class UserManager {
    private static volatile UserManager instance;

    private UserManager() {

    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first stored UserBase whose userId equals readIdInDb. On a miss it starts a
     * network fetch and returns null; the fetched profile then arrives only through
     * listener.onUserLoaded. A failed fetch produces no callback at all, so callers must handle
     * both the immediate return and the listener.
     */
    public UserBase loadUserBase(Context activity, final String readIdInDb, final ChatActivity.UserLoadListener listener) {
        List readObjectForChat = DatabaseManager.getInstance().getDatabase()
                .query(new QueryBuilder(UserBase.class).whereEquals("userId", readIdInDb));
        // A null result and an empty result both count as a cache miss.
        if (readObjectForChat == null || readObjectForChat.size() == 0) {
            UserApi userApi = new UserApi(activity);
            userApi.getUserBases(readIdInDb, new ResultCallback<UserBase>() {
                @Override
                public void onSuccess(UserBase response) {
                    listener.onUserLoaded(response);
                }

                @Override
                public void onFailure(String errorString) {

                }
            });
        } else {
            return (UserBase) readObjectForChat.get(0);
        }
        return null;
    }

    /**
     * Runs the same query as loadUserBase but never touches the network. It returns null when no
     * row matches.
     */
    public UserBase findUserBase(String id) {
        List readObjectForChat = DatabaseManager.getInstance().getDatabase()
                .query(new QueryBuilder(UserBase.class).whereEquals("userId", id));
        if (readObjectForChat != null && readObjectForChat.size() > 0) {
            return (UserBase) readObjectForChat.get(0);
        }
        return null;
    }

    // the logged-in user is the one manager.UserManager holds
    public void setCurrentUser(User currentUser) {
        com.zenvavik.app.manager.UserManager.getInstance().setUser(currentUser);
    }

    public User getCurrentUser() {
        return com.zenvavik.app.manager.UserManager.getInstance().getUser();
    }

    /**
     * Clearing simply stores null, which makes isLoggedIn return false.
     */
    public void clearCurrentUser() {
        setCurrentUser(null);
    }

    public boolean isLoggedIn() {
        return getCurrentUser() != null;
    }
}
