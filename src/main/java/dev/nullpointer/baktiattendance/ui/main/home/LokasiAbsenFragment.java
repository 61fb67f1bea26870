/*
 * Shows the attendance locations the server returns for this device and, when one is tapped, sends
 * its coordinates back to the main screen. onCreateView builds the list through initViews and then
 * calls fetchLokasi. fetchLokasi posts a JSON-RPC style body built from shared preferences, and
 * its response handler fills the items list through addSection, which redraws the list through the
 * adapter. This fragment and LokasiAdapter hold the same items object, so initViews has to run
 * before fetchLokasi and before any response arrives.
 */
package dev.nullpointer.baktiattendance.ui.main.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;


import com.google.android.gms.maps.model.LatLng;

import dev.nullpointer.baktiattendance.MainActivity;
import dev.nullpointer.baktiattendance.image.VolleySingleton;
import dev.nullpointer.baktiattendance.model.LokasiAbsenItem;
import dev.pti.baktiattendance.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LokasiAbsenFragment extends Fragment {
    public static final String TAG = LokasiAbsenFragment.class.getSimpleName();
    private View rootView = null;

    private RecyclerView recyclerView;
    private LokasiAdapter adapter;
    private List<LokasiAbsenItem> items = null;

    private SharedPreferences prefs;

    private OnItemClickListener itemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public LokasiAbsenFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, ">>>>>>>> onCreateView:" + TAG);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lokasi_absen, container, false);

        // initViews comes first because it sets prefs and creates items and adapter, and
        // fetchLokasi and its response handler use all three.
        initViews(rootView);

        fetchLokasi();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, ">>>>>>>> onCreate:" + TAG);
    }

    private void initViews(View rootview) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // initialize the OnClick listener
        itemClickListener = (pos) -> {
            // pos indexes items directly, and items holds headers as well as locations; the
            // adapter reports taps only on location rows, so pos always points at a row with a
            // latlong.
            Log.i(TAG, "clickItem : " + pos + " " + items.get(pos).getLatlong());

            // Back is handled before the tap is turned into coordinates; the result then goes to
            // navigateTo with index 0 and the name "beranda".
            getActivity().onBackPressed();

            // latlong is expected as "lat,lng": "-6.2,106.8" splits into two parts and becomes
            // LatLng(-6.2, 106.8). A string with no comma leaves lokasiObyek null, and navigateTo
            // receives null. Parts after the second are ignored, and a part that is not a number
            // makes parseDouble throw NumberFormatException.
            String[] latLong = items.get(pos).getLatlong().split(",");

            LatLng lokasiObyek = null;

            if (latLong.length > 1) {
                String lat = latLong[0];
                String lng = latLong[1];

                double dblLat = Double.parseDouble(lat);
                double dblLng = Double.parseDouble(lng);
                lokasiObyek = new LatLng(dblLat, dblLng);
            }

            ((MainActivity) getActivity()).navigateTo(0, "beranda", lokasiObyek);
        };

        // This one list object is shared with the adapter for the fragment's life; responses clear
        // and refill it rather than replace it, so the adapter always sees the current rows.
        items = new ArrayList<>();

        // get data to adapter
        recyclerView = rootview.findViewById(R.id.list_ijin);
        recyclerView.setHasFixedSize(true);
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LokasiAdapter(getActivity(), items, itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    void fetchLokasi() {
        try {
            JSONObject jsonRequest = new JSONObject();

            // Missing preferences are sent as empty strings. The body sent becomes
            // {"jsonrpc":2,"method":"POST","object":"getlokasiabsen","param":{api_key,
            // last_latlong, imei}}.
            jsonRequest.accumulate("api_key", prefs.getString("api_key", ""));
            jsonRequest.accumulate("last_latlong", prefs.getString("lat_long", ""));
            jsonRequest.accumulate("imei", prefs.getString("imei_id", ""));

            JSONObject jsonParam = new JSONObject(jsonRequest.toString());

            Map<String, Object> jsonValues = new ArrayMap<>();
            jsonValues.put("jsonrpc", 2);
            jsonValues.put("method", "POST");
            jsonValues.put("object", "getlokasiabsen");
            jsonValues.put("param", jsonParam);

            // posting data
            final String SERVER_URL = prefs.getString("server", "");
            final JSONObject jsonBody = new JSONObject(jsonValues);

            Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, SERVER_URL, jsonBody, response -> {
                Log.i(TAG, "response : " + response);

                try {
                    // A response without a "result" object throws JSONException here, before the
                    // clear below, so the list keeps its earlier rows.
                    JSONObject jsonResult = response.getJSONObject("result");

                    // Each response replaces the rows of the previous one instead of adding to
                    // them; sections are then added in a fixed order, default before hari.
                    items.clear();

                    // process default
                    if (jsonResult.has("default"))
                        addSection("default", jsonResult.getJSONObject("default"));

                    // process hari
                    if (jsonResult.has("hari"))
                        addSection("hari", jsonResult.getJSONObject("hari"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                // Network and HTTP failures are only logged, and the list keeps whatever rows it
                // had.
                Log.i("MainActivity", "error : " + error);
            });

            // Each attempt waits 15000 ms, with Volley's default retry count and backoff
            // multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one header row with the upper-cased section name, so "hari" becomes "HARI", followed by
     * one location row built from the section object. The header is added before the fields are
     * read. A section missing any of id, data, deskripsi, latlong, radius, lokasi or address
     * therefore still shows its header, with no row under it. The adapter is refreshed on both
     * paths.
     */
    private void addSection(String section, JSONObject jsonObject) {
        try {
            LokasiAbsenItem item = new LokasiAbsenItem();

            item.setHeader(true);
            item.setData(section.toUpperCase());
            items.add(item);

            // create item
            item = new LokasiAbsenItem();

            item.setId(jsonObject.getString("id"));
            item.setData(jsonObject.getString("data"));
            item.setDeskripsi(jsonObject.getString("deskripsi"));
            item.setLatlong(jsonObject.getString("latlong"));
            item.setRadius(jsonObject.getInt("radius"));
            item.setLokasi(jsonObject.getString("lokasi"));
            item.setAddress(jsonObject.getString("address"));

            items.add(item);
        } catch (JSONException e) {
            // an incomplete entry is not added
        }

        adapter.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, ">>>>>>>> onStart:" + TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, ">>>>>>>> onPause:" + TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, ">>>>>>>> onStop:" + TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);

        // release view
        rootView = null;
    }
}
