/*
 * Plain data holder for one country entry, with a numeric id, an abbreviation, English and Chinese
 * names, a server string and a display flag; MobileBaseInfo carries a list of these.
 */
package com.zenvavik.app.main.bean;

import com.zenvavik.app.bean.BaseBean;

public class CountryInfo extends BaseBean {
    private int id;
    private String abbreviation;
    private String enName;
    private String zhName;
    /**
     * Kept as a plain string; nothing in this class parses or checks it.
     */
    private String server;
    /**
     * Defaults to false, so an entry reads as not displayed until setDisplay(true) is called.
     */
    private boolean display;

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getZhName() {
        return zhName;
    }

    public void setZhName(String zhName) {
        this.zhName = zhName;
    }
}
