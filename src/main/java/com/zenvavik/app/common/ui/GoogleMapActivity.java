/*
 * Shows a map with one marker. In mode 0 the marker goes at coordinates passed in the intent; in
 * mode 1 it goes at the device position reported by LocationHelper. onCreate reads the intent,
 * requests the map asynchronously and asks for both location permissions; onMapReady then places
 * the marker and moves the camera. In mode 1 the position also triggers a Places radar search: the
 * first result's place_id is passed to a details request, whose formatted address becomes the
 * toolbar title. mode starts at 0.
 */
package com.zenvavik.app.common.ui;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.R;
import com.zenvavik.app.bean.Location;
import com.zenvavik.app.common.helper.LocationHelper;
import com.zenvavik.app.network.volley.VolleySingleton;
import com.zenvavik.app.util.AppUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class GoogleMapActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Request code that ties the permission result back to the request made in onCreate.
     */
    private static final int INITIAL_REQUEST=1;
    // 0: show a fixed position, 1: locate the device
    private int mode = 0;
    /**
     * Assigned by hideKeyboard, which looks up tv_action each time it runs.
     */
    private TextView actionView;
    private double longitude;
    private double latitude;
    private String markerType;

    /**
     * Marks loc and moves the camera there at zoom 17 without animation. It then starts the
     * address lookup that ends with the title text.
     */
    private void showLocationOnMap(Location loc, final GoogleMap map) {
        LatLng local = new LatLng(loc.getLatitude(), loc.getLongitude());
        MarkerOptions options = new MarkerOptions().position(local);
        map.addMarker(options);
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(local, 17.0F);
        map.moveCamera(center);

        searchNearbyPlaces(loc);
    }

    /**
     * Looks up tv_action and enables it. Both callers run it only once both location permissions
     * are held.
     */
    private void hideKeyboard() {
        actionView = (TextView) findViewById(R.id.tv_action);
        actionView.setEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_google;
    }

    @Override
    protected String getTitleText() {
        // Empty title; onMapReady or the address lookup writes tv_title later.
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout, so the lookup of R.id.map below can find the map
        // fragment.
        super.onCreate(savedInstanceState);

        // Mode 0 takes its target from intent extras. Mode 1 has nothing to read, because its
        // position comes from LocationHelper in onMapReady.
        if (mode==0) {
            // Missing extras default to 0, which puts the marker at latitude 0, longitude 0.
            longitude = getIntent().getDoubleExtra("longitude", 0);
            latitude = getIntent().getDoubleExtra("latitude", 0);
            markerType = getIntent().getStringExtra("marker_type");
        } else if (mode == 1) {

        }

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady; all marker placement waits until then.
        mapFragment.getMapAsync(this);

        // If either permission is missing, both are requested, and the answer comes back in
        // onRequestPermissionsResult under INITIAL_REQUEST.
        if (AppUtils.isPermissionDenied(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                || AppUtils.isPermissionDenied(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            };
            ActivityCompat.requestPermissions(this, permissions, INITIAL_REQUEST);
        } else {
            hideKeyboard();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the permissions directly rather than reading grantResults, so tv_action is
        // enabled only when both are now held.
        if (requestCode == INITIAL_REQUEST
                && !AppUtils.isPermissionDenied(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && !AppUtils.isPermissionDenied(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            hideKeyboard();
        }
    }

    /**
     * Radar search around location. Only the first result is used, and its place_id drives
     * fetchPlaceDetails. Request errors are ignored.
     */
    public void searchNearbyPlaces(Location location) {
        String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
        String TYPE_RADAR = "/radarsearch";
        String OUT_JSON = "/json";
        // Example: a location at 1.5, 2.25 yields /radarsearch/json?location=1.5,2.25 under the
        // Places base.
        String url = PLACES_API_BASE + TYPE_RADAR + OUT_JSON
                + "?location=" + location.getLatitude() + "," + location.getLongitude()
                + "";
        StringRequest jsonObjectRequest = new StringRequest(url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // If the results array is empty or missing, no details lookup follows.
                JSONObject jsonObject = JSON.parseObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                if(!AppUtils.isListEmpty(jsonArray)) {
                    JSONObject placeObjet = (JSONObject) jsonArray.get(0);
                    String placeId = (String) placeObjet.get("place_id");
                    fetchPlaceDetails(placeId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        // Queued on the shared Volley queue. Volley delivers responses on the main thread, so the
        // listeners can update views.
        VolleySingleton.getInstance(this).getmRequestQueue().add(jsonObjectRequest);

    }

    /**
     * Fetches one place by id and writes its formatted_address into tv_title. A failed request
     * leaves the title unchanged.
     */
    public void fetchPlaceDetails(String placeId) {
        String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
        String DETAIL_JSON = "/details/json";
        String url = PLACES_API_BASE + DETAIL_JSON
                + "?placeid=" + placeId
                + "";
        StringRequest jsonObjectRequest = new StringRequest(url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject jsonObject = JSON.parseObject(s);
                JSONObject resultJson = jsonObject.getJSONObject("result");
                String address = resultJson.getString("formatted_address");
                // tv_title is the toolbar title that BaseActivity filled with the empty title
                // text, so the address replaces it.
                TextView tvCenterAddress = (TextView)findViewById(R.id.tv_title);
                tvCenterAddress.setText(address);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        VolleySingleton.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // Mode 1 shows the device position once LocationHelper reports it; the address callback
        // goes unused here.
        if (mode == 1) {
            LocationHelper.getInstance().locate(this, new LocationHelper.LocationCallback() {
                @Override
                public void onLocation(Location location) {
                    showLocationOnMap(location, map);
                }

                @Override
                public void onAddress(String detailAddr) {

                }
            });
        } else if (mode == 0) {
            // Mode 0 places the marker at the intent coordinates with the same zoom of 17, but
            // starts no address lookup and clears the title.
            LatLng local = new LatLng(latitude, longitude);
            MarkerOptions options = new MarkerOptions().position(local);
            map.addMarker(options);
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(local, 17.0F);
            map.moveCamera(center);
            ((TextView)findViewById(R.id.tv_title)).setText("");
        }
    }
}
