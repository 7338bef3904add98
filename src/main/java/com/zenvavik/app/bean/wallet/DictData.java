/*
 * One country entry: countryId identifies it and countryName labels it. Both are strings, so
 * compare ids with equals, not ==.
 */
package com.zenvavik.app.bean.wallet;

import com.zenvavik.app.bean.BaseBean;

/**
 * 国家
 */
public class DictData extends BaseBean {

    private String countryId;
    private String countryName;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
