/*
 * Tracks the device's latest location by registering one listener for both GPS and network
 * provider updates. Each fix is stored and then forwarded to a static callback. init must run
 * before the first getInstance call, because the gpsLocationManager initializer reads the static
 * context and the listener calls the static callback on every fix. The single instance is built
 * lazily with double-checked locking. Updates are requested only if fine or coarse location
 * permission is granted when the instance is constructed.
 */
package com.zenvavik.app.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public class BJLocationManager {

    private static Context mContext;
    /**
     * Evaluated as the instance is built, so mContext must already have been set by init.
     */
    private android.location.LocationManager gpsLocationManager = (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    private android.location.LocationManager networkLocationManager;
    private static LocationCallback mCallback;
    /**
     * Stays null until the first fix arrives from either provider, or until setLastLocation is
     * called.
     */
    private Location lastLocation = null;


    public interface LocationCallback {
        void onCurrentLocation(Location lastLocaiton);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }



    @SuppressWarnings({"MissingPermission"})
    private BJLocationManager(){

        // 检查权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            gpsLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // Asks for GPS fixes no more often than every 2000 ms and only after moving at least 2
            // meters. They are delivered to the shared listener.
            gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,2000,2,locationListener);

            networkLocationManager = (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

            networkLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // Uses the same interval and distance for the network provider, so fixes from both
            // providers overwrite lastLocation in the order they arrive.
            networkLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 2, locationListener);

        }
    }

    public static  BJLocationManager getInstance() {
        if (mInstance == null) {
            synchronized (BJLocationManager.class) {
                if (mInstance == null) {
                    mInstance = new BJLocationManager();
                }
            }
        }
        return mInstance;
    }

    private void updateLocation(Location location){
        lastLocation = location;
    }


    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile BJLocationManager mInstance = null;

    /**
     * Both providers report to this one listener. Each fix replaces lastLocation before the
     * callback runs, so getLastLocation called inside the callback already returns the new fix.
     */
    private final LocationListener locationListener = new LocationListener() {

        public void onLocationChanged(Location location) {
                updateLocation(location);
                mCallback.onCurrentLocation(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {

        }

        public void onProviderDisabled(String provider) {
        }
    };


    /**
     * Sets the shared context and callback and must run before getInstance. Calling it again after
     * the instance exists changes which callback receives fixes. It does not change the context
     * the location managers were obtained from.
     */
    public static void init(Context c, LocationCallback callback){
        mContext = c;
        mCallback = callback;
    }
}
