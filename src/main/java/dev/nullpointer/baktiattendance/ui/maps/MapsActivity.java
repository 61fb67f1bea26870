/*
 * Shows a map fragment and, once the map arrives asynchronously, centres the camera on a fixed
 * coordinate and places a marker for each stored point. onCreate must set the layout before
 * looking up the map fragment by id, and all map work waits in onMapReady until getMapAsync calls
 * back.
 */
package dev.nullpointer.baktiattendance.ui.maps;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import dev.pti.baktiattendance.R;

import java.util.ArrayList;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap googleMap;
    private MarkerOptions markerOptions = new MarkerOptions();

    /**
     * Points to mark; onMapReady appends one entry on each call, so the list grows if that
     * callback runs again on this instance.
     */
    private ArrayList<LatLng> latLngs = new ArrayList<>();

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        LatLng latLng = new LatLng(32.5711, 74.075);
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Moves again to the same point, now with zoom level 18, which is the camera state the
        // user sees.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.0f));

        latLngs.add(new LatLng(32.5711, 74.0750));

        // The same options object is reused for every marker
        for (LatLng latLngClick : latLngs) {
            // Each pass overwrites position, title and snippet before addMarker reads them.
            markerOptions.position(latLngClick);
            markerOptions.title("Any Name");
            markerOptions.snippet("Description");
            googleMap.addMarker(markerOptions);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Passing this makes onMapReady the callback that receives the ready map.
        mapFragment.getMapAsync(this);



    }

}
