/*
 * Data holder for version data: generic current and lowest version strings, an Android version
 * name, Android current and lowest int codes, a separate current int code and a download URL
 * string.
 */
package com.zenvavik.app.main.bean;

import com.zenvavik.app.bean.BaseBean;

public class VersionInfo extends BaseBean {
    private String curVersion;
    /**
     * Both version strings are kept as text, so ordering them needs parsing that this class does
     * not do.
     */
    private String lowestVersion;
    private String androidVersionName;
    /**
     * Unset int codes read as 0, so a caller cannot tell a missing value from an explicit zero.
     */
    private int androidCurCode;
    private int androidLowestCode;
    /**
     * Kept alongside androidCurCode; nothing here keeps the two in step.
     */
    private int curVersionCode;
    private String androidDownloadUrl;

    public int getAndroidCurCode() {
        return androidCurCode;
    }

    public void setAndroidCurCode(int androidCurCode) {
        this.androidCurCode = androidCurCode;
    }

    public String getAndroidDownloadUrl() {
        return androidDownloadUrl;
    }

    public void setAndroidDownloadUrl(String androidDownloadUrl) {
        this.androidDownloadUrl = androidDownloadUrl;
    }

    public int getAndroidLowestCode() {
        return androidLowestCode;
    }

    public void setAndroidLowestCode(int androidLowestCode) {
        this.androidLowestCode = androidLowestCode;
    }

    public String getAndroidVersionName() {
        return androidVersionName;
    }

    public void setAndroidVersionName(String androidVersionName) {
        this.androidVersionName = androidVersionName;
    }

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public int getCurVersionCode() {
        return curVersionCode;
    }

    public void setCurVersionCode(int curVersionCode) {
        this.curVersionCode = curVersionCode;
    }

    public String getLowestVersion() {
        return lowestVersion;
    }

    public void setLowestVersion(String lowestVersion) {
        this.lowestVersion = lowestVersion;
    }
}
