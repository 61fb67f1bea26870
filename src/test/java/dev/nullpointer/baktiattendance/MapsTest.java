/*
 * Checks that MapsActivity, once created and set up by Robolectric, puts exactly one titled marker
 * at a fixed point on the map in its R.id.map fragment and centres the camera there at zoom 18.
 * The mapOf helper pulls that map out of the fragment's callback so the assertions can read
 * markers and camera position directly.
 */
package dev.nullpointer.baktiattendance;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import dev.nullpointer.baktiattendance.ui.maps.MapsActivity;
import dev.pti.baktiattendance.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapsTest extends AppTestSupport {

    /** The GoogleMap a map fragment hands out. */
    static GoogleMap mapOf(SupportMapFragment fragment) {
        GoogleMap[] map = new GoogleMap[1];
        // The one-element array lets the lambda store the map it receives. The slot is read as
        // soon as getMapAsync returns, so the result is null unless the callback has already run
        // by then.
        fragment.getMapAsync(m -> map[0] = m);
        return map[0];
    }

    @Test
    public void mapsActivityShowsItsMarker() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        GoogleMap map = mapOf((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map));
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(new LatLng(32.5711, 74.075), marker.getPosition());
        assertEquals("Any Name", marker.getTitle());
        assertEquals(new LatLng(32.5711, 74.075), map.getCameraPosition().target);
        assertEquals(18f, map.getCameraPosition().zoom, 0f);
    }
}
