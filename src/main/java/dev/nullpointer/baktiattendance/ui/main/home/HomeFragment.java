/*
 * Home screen that shows the employee's profile from stored preferences, plus a map. The map is
 * centred on a LatLng given at creation, or otherwise on a location the server returns.
 * onCreateView binds views and loads the profile text and image. onViewCreated then gets the fused
 * location client and asks the child SupportMapFragment for the map, and onMapReady stores the map
 * and calls updateMapLocation. Without a given LatLng, the server "map" object is requested. If
 * permission is granted, network location updates are registered; their first fix animates the
 * camera and unregisters. latLngList and markerOptions are shared by both paths, so stored points
 * build up across calls.
 */
package dev.nullpointer.baktiattendance.ui.main.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import dev.nullpointer.baktiattendance.LoginActivity;
import dev.nullpointer.baktiattendance.MainActivity;
import dev.nullpointer.baktiattendance.crypto.CircleTransform;
import dev.nullpointer.baktiattendance.image.VolleySingleton;
import dev.pti.baktiattendance.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements OnMapReadyCallback, LocationListener {
    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Set only by newInstanceWithLocation; updateMapLocation uses it to choose between the local
     * point and the server request.
     */
    LatLng currentLatLng;
    /**
     * Null until onMapReady; updateMapLocation returns early while it is null.
     */
    GoogleMap map;
    View rootView;
    @BindView(R.id.dept_pegawai) TextView dept_pegawai;
    @BindView(R.id.nama_pegawai) TextView nama_pegawai;
    @BindView(R.id.jabatan) TextView jabatan;
    @BindView(R.id.latitude_result) TextView lat_result;
    @BindView(R.id.longitude_result) TextView long_result;
    @BindView(R.id.ic_profile) ImageView profile_image;
    SharedPreferences preferences;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationManager locationManager;
    /**
     * One MarkerOptions object is reused; each addMarker call takes its current position, title,
     * snippet and icon.
     */
    private MarkerOptions markerOptions = new MarkerOptions();
    /**
     * Kept for the fragment's lifetime, so each marker loop draws one marker per point stored so
     * far.
     */
    private ArrayList<LatLng> latLngList = new ArrayList<>();
    LocationRequest locationRequest;

    public HomeFragment() { }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Casts the argument to LatLng, so anything else throws ClassCastException. A null argument
     * leaves currentLatLng null, which selects the server path.
     */
    public static HomeFragment newInstanceWithLocation(Object location) {
        HomeFragment frag = new HomeFragment();
        frag.currentLatLng = (LatLng) location;
        return frag;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, ">>>>>>>> onPause:" + TAG);
        if (fusedLocationClient != null) {
            // Removes fused updates registered with locationCallback; the client exists only after
            // onViewCreated.
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Network updates are requested once, from onMapReady, so they end here, not at pause.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Fills the @BindView fields through HomeFragment_ViewBinding, so it must come before the
        // setText calls below.
        ButterKnife.bind(this, rootView);
        nama_pegawai.setText(preferences.getString("nama", ""));
        dept_pegawai.setText(preferences.getString("department", ""));
        jabatan.setText(preferences.getString("jabatan", ""));
        // An empty URL is loaded when no profile_pic is stored. The same drawable serves as
        // placeholder and as error image, and the image is cropped by CircleTransform after a
        // half-size thumbnail.
        DrawableTypeRequest<String> glideUrl = Glide.with(this)
                .load(preferences.getString("profile_pic", ""));
        glideUrl.placeholder(R.drawable.img_loading_default);
        glideUrl.error(R.drawable.img_loading_default);
        glideUrl.crossFade();
        glideUrl.thumbnail( 0.5f );
        glideUrl.bitmapTransform(new CircleTransform(getActivity()));
        glideUrl.diskCacheStrategy(DiskCacheStrategy.ALL);
        glideUrl.into(profile_image);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects fragment_home to declare a SupportMapFragment with id mapLocation in this
        // fragment's child manager.
        SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.mapLocation);
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // onMapReady is called later with the map, and only then does any location work start.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i(TAG, "onMapReady : " + googleMap.getCameraPosition());
        map = googleMap;
        updateMapLocation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick(R.id.btn_lokasi_absen)
    void toLokasiAbsen(){
        ((MainActivity) getActivity()).navigateTo(6, "lokasiabsen");
    }

    /**
     * Can be called at any time; it does nothing until the map exists.
     */
    public void updateMapLocation() {
        if (map == null) {
            return;
        }
        locationRequest = new LocationRequest();
        locationRequest.setInterval(120000L);
        locationRequest.setFastestInterval(120000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        String[] PERMISSION_LIST_MAPS = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // A given point is drawn immediately. Otherwise the server is asked, and permission code 1
        // may start network updates and request permissions.
        if (currentLatLng != null) {
            // Code 2 only turns on the my-location layer when both permissions are already held;
            // it never asks for them.
            checkLocationPermissions(PERMISSION_LIST_MAPS, 2);
            map.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
            map.getUiSettings().setZoomControlsEnabled(true);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // This second move, with zoom level 17, sets the view that is left on screen.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 17f));
            map.getUiSettings().setMyLocationButtonEnabled(false);
            // Appends before the loop, so calling this again adds the point once more and draws
            // markers for every stored entry.
            latLngList.add(currentLatLng);
            for (LatLng latLng : latLngList) {
                markerOptions.position(latLng);
                markerOptions.title("Posisi Absen");
                markerOptions.snippet(preferences.getString("department", ""));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_maps_pin));
                map.addMarker(markerOptions);
            }
        } else {
            loadLocationFromServer(map);
            checkLocationPermissions(PERMISSION_LIST_MAPS, 1);
        }
    }

    /**
     * Has no overridden methods, so it reacts to nothing; onPause passes it to
     * removeLocationUpdates.
     */
    LocationCallback locationCallback = new LocationCallback() {
    };

    @Override
    public void onLocationChanged(Location location) {
        // Zooms to level 10 on the reported fix. Removing updates right after makes this a
        // one-shot move.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 10);
        map.animateCamera(cu);
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Sends the same envelope shape as other requests, with method "GET" and object "map", by HTTP
     * POST. The response either ends the session or centres the map on the returned latlong.
     */
    private void loadLocationFromServer(GoogleMap map) {
        JSONObject jsonObjectparam = null;
        JSONObject jparam = null;
        try {
            jparam = new JSONObject();
            jparam.accumulate("api_key", preferences.getString("api_key", ""));
            jparam.accumulate("last_latlong", preferences.getString("lat_long", ""));
            jparam.accumulate("imei", preferences.getString("imei_id", ""));
            jsonObjectparam = new JSONObject(jparam.toString());
            Map request = new ArrayMap();
            request.put("jsonrpc", 2);
            request.put("method", "GET");
            request.put("object", "map");
            request.put("param", jsonObjectparam);
            String url = preferences.getString("server", "");
            JSONObject finalJobject = new JSONObject(request);
            // The API key is left out of the logged parameters
            JSONObject loggedParam = new JSONObject(jsonObjectparam.toString());
            loggedParam.remove("api_key");
            Log.i("MainActivity", "param : " + loggedParam);
            Request jsObjRequest;
            jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, finalJobject,
                    response -> {
                        // The fragment may have detached while the request was in flight; without
                        // this check, getActivity() would be null below.
                        if (getActivity() == null) return;

                        Log.i("MainActivity", "response : " + response);
                        try {

                            // Any "error" member in the response is treated as an expired session:
                            // LoginActivity is started and getActivity().finish() is called.
                            if (response.has("error")) {
                                JSONObject error = response.getJSONObject("error");
                                Toast.makeText(getActivity(), "Session timeout, please login again", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                            } else {
                                JSONObject result = response.getJSONObject("result");
                                // Expects latlong as latitude and longitude joined by a comma and
                                // a space; for example "1.5, 2.5" splits into 1.5 and 2.5.
                                if (result.getString("latlong") != null && result.getString("latlong").length() > 0) {
                                    String[] latlong = result.getString("latlong").split(", ");
                                    // With fewer than two parts the camera stays where it is, but
                                    // the loop below still draws markers for points stored
                                    // earlier.
                                    if (latlong.length > 1) {
                                        double latitude = Double.parseDouble(latlong[0]);
                                        double longitude = Double.parseDouble(latlong[1]);
                                        LatLng officeMaps = new LatLng(latitude, longitude);
                                        map.moveCamera(CameraUpdateFactory.newLatLng(officeMaps));
                                        map.getUiSettings().setZoomControlsEnabled(true);
                                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(officeMaps, 17f));
                                        map.getUiSettings().setMyLocationButtonEnabled(false);
                                        latLngList.add(new LatLng(latitude, longitude));
                                    }
                                    for (LatLng latLng : latLngList) {
                                        markerOptions.position(latLng);
                                        markerOptions.title("Posisi Anda");
                                        markerOptions.snippet(preferences.getString("department", ""));
                                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_maps_pin));
                                        map.addMarker(markerOptions);
                                    }
                                } else {
                                    // Reached when latlong is empty. A missing latlong_departemen
                                    // throws JSONException, which the catch below prints.
                                    Log.d("Location", result.getString("latlong_departemen"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        // Every network failure shows the toast. Login opens only when no api_key
                        // entry exists at all, since the null default separates a missing key from
                        // an empty one.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Session timeout, please log in", Toast.LENGTH_SHORT).show();
                        String apikey = preferences.getString("api_key", null);
                        if (apikey == null) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                        }
                        Log.i(TAG, "Session timeout: " + error);
                    }
            );
            // Same 15000 ms per-attempt timeout with Volley's default retry count and backoff
            // multiplier.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * permissionCode 1 means register network updates and request missing permissions. Code 2
     * means only enable the my-location layer if both permissions are granted.
     */
    private void checkLocationPermissions(String[] permissions, int permissionCode) {
        // permDenied becomes true as soon as any listed permission check returns something
        // other than PERMISSION_GRANTED.
        boolean permDenied = false;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getActivity(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permDenied = true;
                Log.d(TAG, " --- isPermGranted[" + i + "]:"+permissions[i]);
            }
        }
        Log.d(TAG, " --- permDenied:"+permDenied);
        if (!permDenied) {
            switch (permissionCode) {
                case 1:
                    // Requests network provider updates at least 400 ms and 1000 m apart,
                    // delivered to onLocationChanged.
                    locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 400, 1000, this);
                    // falls through: both codes enable the my-location layer
                case 2:
                    map.setMyLocationEnabled(true);
                    break;
            }
        } else {
            switch (permissionCode) {
                case 1:
                    // Asks the system for both permissions with request code 1; the result goes to
                    // the host activity.
                    ActivityCompat.requestPermissions(getActivity(), permissions, permissionCode);
                    break;
                case 2:
                    break;
            }
        }
    }
}
