/*
 * Aggregate holder that groups the country list, one VersionInfo and a list of RouterInfo entries
 * so they travel as one object; each getter returns the stored reference, which stays null until
 * its setter runs.
 */
package com.zenvavik.app.main.bean;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

public class MobileBaseInfo extends BaseBean {
    private List<CountryInfo> countryInfoList;
    private VersionInfo versionInfo;
    /**
     * Each RouterInfo entry pairs a native route with an h5 route under one id.
     */
    private List<RouterInfo> nativeRouterInfoList;

    public List<CountryInfo> getCountryInfoList() {
        return countryInfoList;
    }

    public void setCountryInfoList(List<CountryInfo> countryInfoList) {
        this.countryInfoList = countryInfoList;
    }

    public List<RouterInfo> getNativeRouterInfoList() {
        return nativeRouterInfoList;
    }

    public void setNativeRouterInfoList(List<RouterInfo> nativeRouterInfoList) {
        this.nativeRouterInfoList = nativeRouterInfoList;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
}
