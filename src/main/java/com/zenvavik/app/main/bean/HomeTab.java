/*
 * Plain data holder for one home tab, with a layout page id, a name and URL, an int home marker
 * and a banner list; HomeTabPresenter delivers a list of these to HomeTabView.onHomeTabs.
 */
package com.zenvavik.app.main.bean;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

public class HomeTab extends BaseBean {
    private int layoutPageId;
    private String pageName;
    private String pageUrl;
    /**
     * Stored as an int rather than a boolean and defaults to 0; this class gives no meaning to
     * particular values.
     */
    private int isHome;
    private List<BannerInfo> banner;

    public List<BannerInfo> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerInfo> banner) {
        this.banner = banner;
    }

    public int getIsHome() {
        return isHome;
    }

    public void setIsHome(int isHome) {
        this.isHome = isHome;
    }

    public int getLayoutPageId() {
        return layoutPageId;
    }

    public void setLayoutPageId(int layoutPageId) {
        this.layoutPageId = layoutPageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
