/*
 * Holds a reply whose payload stays unparsed, so callers must parse result themselves.
 */
package com.zenvavik.app.bean.social;

import com.zenvavik.app.bean.BaseBean;

/**
 * result holds the JSON text of the list
 */
public class BaseResponse extends BaseBean {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
