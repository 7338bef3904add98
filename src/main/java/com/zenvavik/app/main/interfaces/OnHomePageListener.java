/*
 * Receives the home page result: HomePage on success, text on failure.
 */
package com.zenvavik.app.main.interfaces;

import com.zenvavik.app.bean.homepage.HomePage;

public interface OnHomePageListener {
    void getHomePageSuccess(HomePage homePage);

    void getHomePageFailed(String msg);
}
