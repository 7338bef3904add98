/*
 * Implements both location callbacks as empty methods, so a subclass can override only the one it
 * needs.
 */
package com.zenvavik.app.common.callback;

import com.zenvavik.app.bean.Location;
import com.zenvavik.app.common.helper.LocationHelper;

/**
 * 空的listener，方便业务继承并只重写需要的方法
 */
public class EmptyLocationListener implements LocationHelper.LocationCallback {
    @Override
    public void onLocation(Location location) {
    }

    @Override
    public void onAddress(String detailAddr) {
    }
}
