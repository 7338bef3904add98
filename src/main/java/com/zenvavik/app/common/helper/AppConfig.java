/*
 * Process-wide holder of session settings, kept in a lazily created singleton. It stores the login
 * token, the device and country information and a tab index, each replaced by a setter and read
 * back by a getter. It also maps a tab number to a web page URL. A deprecated lookup picks a
 * server for the device's country from the stored country list.
 */
package com.zenvavik.app.common.helper;

import android.content.Context;

import com.zenvavik.app.main.bean.CountryInfo;
import com.zenvavik.app.main.bean.MobileBaseInfo;
import com.zenvavik.app.util.AppUtils;

public class AppConfig {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AppConfig instance;

    private String token;

    private MobileBaseInfo mobileInfo;

    private int tab = 0;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setMobileInfo(MobileBaseInfo mobileInfo) {
        this.mobileInfo = mobileInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Maps tab numbers 1 to 4 to fixed web page URLs; tabs 5, 6 and any other number return an
     * empty string. For example, tab 3 returns the cart page. It reads only its argument, not the
     * stored tab field.
     */
    public String getUrlForTab(int tab) {
        String url = "";
        switch (tab) {
            case 1:
                url = "http://seller.market.example/webapp/index.html#/tab/store-main";
                break;
            case 2:
                url = "http://www.mall.example/webapp/index.html#/my-center";
                break;
            case 3:
                url = "http://www.mall.example/webapp/index.html#/ebuy-cart";
                break;
            case 4:
                url = "http://www.mall.example/webapp/index.html#/category-center";
                break;
            case 5:
                url = "";
                break;
            case 6:
                url = "";
                break;
        }
        return url;
    }

    public MobileBaseInfo getMobileInfo() {
        return mobileInfo;
    }

    @Deprecated
    public String getServerForCountry(Context context) {
        // Returns the server of the first CountryInfo whose id equals the device country code. It
        // returns an empty string when mobileInfo is unset or when no id matches.
        int countryId = AppUtils.getCountryCode(context);
        if (mobileInfo != null) {
            for (CountryInfo countryInfo : mobileInfo.getCountryInfoList()) {
                if (countryInfo.getId() == countryId) {
                    return countryInfo.getServer();
                }
            }
        }
        return "";
    }
}
