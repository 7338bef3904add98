/*
 * Holds a URL plus flags for which of three tabs to show and whether the target is remote.
 */
package com.zenvavik.app.main.bean;

import com.zenvavik.app.bean.BaseBean;

public class RouteRule extends BaseBean {
    private String url;
    /**
     * All three tab flags start false, so an instance shows a tab only after its setter turned it
     * on.
     */
    private boolean showChatTab = false;
    private boolean showSimponTab = false;
    private boolean showCartTab = false;
    /**
     * Defaults to true, unlike the tab flags; setRemote writes this field even though its
     * parameter is named remote.
     */
    private boolean isRemote = true;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShowCartTab() {
        return showCartTab;
    }

    public void setShowCartTab(boolean showCartTab) {
        this.showCartTab = showCartTab;
    }

    public boolean isShowChatTab() {
        return showChatTab;
    }

    public void setShowChatTab(boolean showChatTab) {
        this.showChatTab = showChatTab;
    }

    public boolean isShowSimponTab() {
        return showSimponTab;
    }

    public void setShowSimponTab(boolean showSimponTab) {
        this.showSimponTab = showSimponTab;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setRemote(boolean remote) {
        isRemote = remote;
    }
}
