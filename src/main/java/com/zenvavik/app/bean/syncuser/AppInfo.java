/*
 * Holds one app entry's display and launch data as a serializable bean. Each setter stores its
 * value as given and each getter returns it unchanged, with no validation. Unset fields keep Java
 * defaults: null for the strings, false for homePageShown and 0 for sortId. Java serialization
 * writes all eleven fields, including the four declared below the accessors.
 */
package com.zenvavik.app.bean.syncuser;

import java.io.Serializable;

/*
**引入的SDK模块数据
 */
public class AppInfo implements Serializable {

    private String appId;
    private boolean homePageShown;
    private String  homePageDataSrc;
    private String  mainCtrlCls;
    private String  pluginHref;
    /**
     * This is a plain int, so an entry never given a sort value reads as 0, the same as one
     * explicitly set to 0.
     */
    private int sortId;
    private String appIcon2;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isHomePageShown() {
        return homePageShown;
    }

    public void setHomePageShown(boolean homePageShown) {
        this.homePageShown = homePageShown;
    }

    public String getHomePageDataSrc() {
        return homePageDataSrc;
    }

    public void setHomePageDataSrc(String homePageDataSrc) {
        this.homePageDataSrc = homePageDataSrc;
    }

    public String getMainCtrlCls() {
        return mainCtrlCls;
    }

    public void setMainCtrlCls(String mainCtrlCls) {
        this.mainCtrlCls = mainCtrlCls;
    }

    public String getPluginHref() {
        return pluginHref;
    }

    public void setPluginHref(String pluginHref) {
        this.pluginHref = pluginHref;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getAppIcon2() {
        return appIcon2;
    }

    public void setAppIcon2(String appIcon2) {
        this.appIcon2 = appIcon2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getInnerLink() {
        return innerLink;
    }

    public void setInnerLink(String innerLink) {
        this.innerLink = innerLink;
    }

    /**
     * These fields sit below the accessors but are the same instance state; Java lets the methods
     * above refer to them.
     */
    private String title;
    private String appName;
    private String appIcon;

    private String innerLink;

}
