/*
 * Contact sync reply: a list of Friend objects, the same type stored in the friend table, so
 * entries can go to the database without conversion.
 */
package com.zenvavik.app.bean.syncuser;

import com.zenvavik.app.bean.BaseBean;
import com.zenvavik.app.db.bean.Friend;

import java.util.List;

public class SyncUserData extends BaseBean {

    private List<Friend> contacts;

    public List<Friend> getContacts() {
        return contacts;
    }

    public void setContacts(List<Friend> contacts) {
        this.contacts = contacts;
    }
}
