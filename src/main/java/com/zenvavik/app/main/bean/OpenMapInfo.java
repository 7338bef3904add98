/*
 * Carries a longitude and latitude pair as doubles; a fresh instance holds 0.0 for both until the
 * setters run.
 */
package com.zenvavik.app.main.bean;

import com.zenvavik.app.bean.BaseBean;

/**
 * A page's request to show a point on the map.
 */
public class OpenMapInfo extends BaseBean {
    private double longitude;
    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
