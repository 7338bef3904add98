/*
 * Holds the current SyncUserData and a contact map in one process-wide instance, created lazily by
 * getInstance. It splits the synced contacts into two lists by each Friend's view value.
 * setSyncUserData must be called before either split method, since both read the synced contact
 * list.
 */
package com.zenvavik.app.manager;

import com.zenvavik.app.bean.syncuser.SyncUserData;
import com.zenvavik.app.bean.user.ContactBean;
import com.zenvavik.app.db.bean.Friend;

import java.util.ArrayList;
import java.util.Map;

public class AppInfoManager {

    private SyncUserData syncUserData;
    private Map<String,ContactBean> contacts;

    public Map<String, ContactBean> getContacts() {
        return contacts;
    }

    public void setContacts(Map<String, ContactBean> contacts) {
        this.contacts = contacts;
    }

    private AppInfoManager() {
    }

    public SyncUserData getSyncUserData() {
        return syncUserData;
    }

    /**
     * Collects synced contacts whose view is 0, keeping list order. It returns null rather than an
     * empty list when no sync data or contact list is set, so callers must check for null.
     */
    public ArrayList<Friend> getPlatformUserInContact(){
        ArrayList<Friend> platformFriends = new ArrayList<>();
        if(syncUserData == null || syncUserData.getContacts() == null) return null;
        for (int i=0;i<syncUserData.getContacts().size();i++){
            Friend friend = syncUserData.getContacts().get(i);
            if (friend.getView() == 0){
                platformFriends.add(friend);
            }
        }
        return platformFriends;
    }


    /**
     * Returns the complement of getPlatformUserInContact: every synced contact whose view is not
     * 0, such as 1 or -1. It needs sync data with a non-null contact list to be set first.
     */
    public ArrayList<Friend> getPlatformFriends() {
        ArrayList<Friend> friends = new ArrayList<>();
        for (int i=0;i<syncUserData.getContacts().size();i++){
            Friend friend = syncUserData.getContacts().get(i);
            if (friend.getView() != 0)
                friends.add(friend);
        }

        return friends;
    }

    public void setSyncUserData(SyncUserData syncUserData) {
        this.syncUserData = syncUserData;
    }

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully constructed
     * instance.
     */
    private static volatile AppInfoManager mInstance = null;

    public static AppInfoManager getInstance() {
        if (mInstance == null) {
            synchronized (AppInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new AppInfoManager();
                }
            }
        }
        return mInstance;
    }
}
