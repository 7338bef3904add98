/*
 * View callback that receives loaded contacts as a map of ContactBean values.
 */
package com.zenvavik.app.main.interfaces;

import com.zenvavik.app.bean.user.ContactBean;

import java.util.Map;

public interface IMainView {
    void getContactSuccess(Map<String,ContactBean> friendMap);
}
