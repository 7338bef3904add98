/*
 * Gets one-shot positions from the AMap location SDK in battery-saving mode. locate reports
 * coordinates to a callback and caches them as the last location. detectCountry turns a fix into a
 * country code, reports it and stores it in preferences. Each request creates its own client, and
 * results arrive asynchronously through its listener. isOutsideChina applies the same country test
 * to a location the caller already has.
 */
package com.zenvavik.app.common.helper;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.zenvavik.app.bean.Location;
import com.zenvavik.lib.utils.BJPreferenceHelper;

public class LocationHelper {
    private static volatile LocationHelper instance;

    private LocationHelper() {

    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Null until the first successful locate fix. Only resultType 0 updates it, and each later fix
     * overwrites it.
     */
    private Location lastLocation;

    /**
     * resultType selects what a fix produces: 0 passes coordinates to onLocation and caches them,
     * and 1 passes the address text to onAddress.
     */
    private void requestLocation(final Context context, final int resultType, final LocationCallback callback) {
        AMapLocationClient locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // Once-only mode makes the client deliver a single fix, so the listener runs once per
        // request.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // a failed fix (no permission, no signal) carries no position
                if (aMapLocation.getErrorCode() != 0) {
                    return;
                }
                Location location = new Location();
                location.setLatitude(aMapLocation.getLatitude());
                location.setLongitude(aMapLocation.getLongitude());
                switch (resultType) {
                    case 0:
                        // callback may be null here, and the location is still cached.
                        if (callback != null) {
                            callback.onLocation(location);
                        }
                        lastLocation = location;
                        break;
                    case 1:
                        if (callback != null) {
                            callback.onAddress(aMapLocation.getAddress());
                        }
                        break;
                }
            }
        });
        locationClient.startLocation();
    }

    public void locate(Context context, LocationCallback callback) {
        requestLocation(context, 0, callback);
    }

    public void detectCountry(final Context context, final CountryCallback callback) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null or failed fix is ignored, so neither the callback nor the stored code is
                // touched.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    CoordinateConverter converter = new CoordinateConverter(context);
                    // A coordinate where AMap has no map data yields 232, and any other yields 46.
                    // The same value goes to the callback and to preferences under the key
                    // countryCode. callback must not be null, because it is called without a
                    // check.
                    boolean outsideChina = !converter.isAMapDataAvailable(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    callback.onCountryCode(outsideChina ? 232 : 46);
                    BJPreferenceHelper.writeIntger(context, "", "countryCode", outsideChina ? 232 : 46);
                }
            }
        });
        client.startLocation();
    }

    public boolean isOutsideChina(Context context, Location location) {
        CoordinateConverter converter = new CoordinateConverter(context);
        // Same test as detectCountry, on a location supplied by the caller; location must not be
        // null.
        return !converter.isAMapDataAvailable(location.getLatitude(), location.getLongitude());
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public interface CountryCallback {
        void onCountryCode(int code);
    }

    /**
     * locate only ever calls onLocation. onAddress is reached only with resultType 1.
     */
    public interface LocationCallback {
        void onLocation(Location location);
        void onAddress(String address);
    }
}
