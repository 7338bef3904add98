/*
 * Data holder pairing a native route with an h5 route under an int id and a version string.
 */
package com.zenvavik.app.main.bean;

import com.zenvavik.app.bean.BaseBean;

public class RouterInfo extends BaseBean {
    private int id;
    private String nativeUrl;//原生路由
    private String webUrl;//h5路由
    /**
     * Free-form text; no parsing or comparison of versions happens in this class.
     */
    private String version;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
