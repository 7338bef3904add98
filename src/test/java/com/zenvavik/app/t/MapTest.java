/*
 * Starts the map page the way Navigator.openMap does, from a plain AboutActivity, and reads the
 * map's private state by reflection. It waits for a marker, then checks four things: there is
 * exactly one marker, it sits at the given place, a camera was set, and the action view is
 * enabled.
 */
package com.zenvavik.app.t;

import android.Manifest;
import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zenvavik.app.R;
import com.zenvavik.app.common.ui.GoogleMapActivity;
import com.zenvavik.app.main.ui.activity.AboutActivity;
import com.zenvavik.app.util.Navigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's map page, opened as the web shell opens a place (Navigator.openMap): a marker on the map. */
public class MapTest extends TAppTest {

    /**
     * Reads a private field declared on the object's own runtime class. getDeclaredField does not
     * search superclasses, so a field inherited from a parent throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void placeIsMarkedOnTheMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity from = Robolectric.buildActivity(AboutActivity.class).get();
        // Longitude comes before latitude here: the asserts below expect latitude 31.2304 and
        // longitude 121.4737.
        Navigator.openMap(from, 121.4737, 31.2304);
        GoogleMapActivity page = (GoogleMapActivity) follow(from);
        MapFragment fragment = (MapFragment) page.getFragmentManager().findFragmentById(R.id.map);
        GoogleMap map = (GoogleMap) field(fragment, "map");
        waitUntil(() -> {
            try {
                return !((List<?>) field(map, "markers")).isEmpty();
            } catch (Exception e) {
                // The supplier cannot throw checked exceptions, so reflection failures are
                // rethrown unchecked, which ends the wait.
                throw new IllegalStateException(e);
            }
        });
        List<?> markers = (List<?>) field(map, "markers");
        assertEquals(1, markers.size());
        LatLng place = (LatLng) field(markers.get(0), "position");
        assertEquals(31.2304, place.latitude, 1e-9);
        assertEquals(121.4737, place.longitude, 1e-9);
        assertNotNull(field(map, "camera"));
        assertTrue(page.findViewById(R.id.tv_action).isEnabled());
    }
}
