/*
 * Receives friend or contact ContactBean lists, each with header strings and a parallel list of
 * Integer positions.
 */
package com.zenvavik.app.friend.interfaces;

import com.zenvavik.app.bean.user.ContactBean;

import java.util.List;

public interface IContactView {
    void getFriendsSuccess(List<ContactBean> list, List<String> header, List<Integer> posHeader);
    void getContactSuccess(List<ContactBean> list, List<String> header, List<Integer> posHeader);
}
