/*
 * Version check reply: state says how the update is treated and downloadLink where to fetch it. An
 * unset state stays 0, which is neither of the two documented values.
 */
package com.zenvavik.app.bean.main;

import com.zenvavik.app.bean.BaseBean;

/**
 * 版本更新 (state 1 forced, 2 optional)
 */
public class UpdateInfo extends BaseBean {

    private int state;
    private String downloadLink;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }
}
