/*
 * Callback interface a view implements to receive loaded homepage data.
 */
package com.zenvavik.app.shop;

import com.zenvavik.app.bean.homepage.HomePage;

public interface IHomePageView {

    void getHomePageDataSuccess(HomePage homePage);
}
