package com.zenvavik.app.main.bean;

import com.zenvavik.app.bean.BaseBean;

/**
 * A banner of a home tab (no field of it is read).
 */
public class BannerInfo extends BaseBean {
}
