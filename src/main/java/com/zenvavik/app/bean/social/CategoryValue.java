/*
 * One name and value pair, both strings; nothing here ties the value to the name beyond holding
 * them together.
 */
package com.zenvavik.app.bean.social;

import com.zenvavik.app.bean.BaseBean;

public class CategoryValue extends BaseBean {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
