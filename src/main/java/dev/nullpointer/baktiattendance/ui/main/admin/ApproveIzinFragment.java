/*
 * Fills and runs the leave request screen. onCreateView binds the views, copies profile details
 * from preferences and sets both dates to today. It also builds spinner lists, each led by a
 * placeholder: types come from MainActivity.ijinTypeNames and kinds from the static full-day and
 * half-day maps. When either map is empty, loadJenisIzin fetches the kinds from the server and
 * refills those maps. Picking a type swaps which kind list the second spinner shows.
 * onActivityCreated then applies any pending report, and it needs the lists that onCreateView
 * built.
 */
package dev.nullpointer.baktiattendance.ui.main.admin;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dev.nullpointer.baktiattendance.MainActivity;
import dev.nullpointer.baktiattendance.crypto.CircleTransform;
import dev.nullpointer.baktiattendance.image.VolleySingleton;
import dev.nullpointer.baktiattendance.model.AttendanceReport;
import dev.pti.baktiattendance.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leave request form. With no pendingIzin it is a blank request for the signed-in employee. With
 * one, onActivityCreated() fills the fields from it and locks both spinners.
 */
public class ApproveIzinFragment extends Fragment {
    /**
     * Log tag, equal to the simple class name "ApproveIzinFragment".
     */
    public static final String TAG = ApproveIzinFragment.class.getSimpleName();
    View rootView;
    SharedPreferences prefs;

    @BindView(R.id.et_start_date)
    EditText etStartDate;
    @BindView(R.id.et_end_date)
    EditText etEndDate;
    @BindView(R.id.sp_jenis_izin)
    Spinner jenisIzin;
    @BindView(R.id.sp_tipe_izin)
    Spinner tipeIzin;
    /**
     * jenisIzinNormal and jenisIzinHalfDay each keep a placeholder at index 0 followed by names.
     * jenisItems backs the jenis adapter and is refilled in place from one of those two lists.
     * tipeIzinItems backs the tipe adapter. All four are null until onCreateView.
     */
    List<String> jenisItems = null, jenisIzinNormal = null, jenisIzinHalfDay = null, tipeIzinItems = null;
    ArrayAdapter<String> jenisAdapter = null, tipeAdapter = null;
    /**
     * Display text of the current choices. selectedJenis is set back to null whenever a type is
     * picked.
     */
    String selectedTipe, selectedJenis;

    /**
     * idJenisIzin shows the map key of the chosen kind. idTipeIzin shows the position chosen in
     * the tipe spinner.
     */
    @BindView(R.id.id_jenis_izin)
    TextView idJenisIzin;
    @BindView(R.id.id_tipe_izin)
    TextView idTipeIzin;

    @BindView(R.id.ic_profile)
    ImageView profile_image;
    @BindView(R.id.nama_pegawai)
    TextView nama_pegawai;
    @BindView(R.id.input_namalengkap)
    EditText namaLengkap;
    @BindView(R.id.dept_pegawai)
    TextView dept_pegawai;
    @BindView(R.id.jabatan)
    TextView jabatan;
    @BindView(R.id.input_alasan)
    EditText alasan;

    /**
     * Read in onActivityCreated() from the arguments newInstanceFrom sets, so it survives the
     * fragment's recreation.
     */
    AttendanceReport pendingIzin = null;

    /**
     * The argument is cast to AttendanceReport, so any other type throws ClassCastException here.
     * A null argument gives the same blank form as newInstance.
     */
    public static ApproveIzinFragment newInstanceFrom(Object pendingIzin) {
        ApproveIzinFragment fragment = new ApproveIzinFragment();
        Bundle args = new Bundle();
        args.putSerializable("pendingIzin", (AttendanceReport) pendingIzin);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets no arguments, so getArguments() is null in onActivityCreated and pendingIzin stays
     * null.
     */
    public static ApproveIzinFragment newInstance() {
        return new ApproveIzinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_approve_ijin, container, false);
        ButterKnife.bind(this, rootView);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The editable name starts as the signed-in employee and is replaced by the report's name
        // when pendingIzin is set.
        namaLengkap.setText(prefs.getString("nama", ""));
        nama_pegawai.setText(prefs.getString("nama", ""));
        dept_pegawai.setText(prefs.getString("department", ""));
        jabatan.setText(prefs.getString("jabatan", ""));

        // Unlike AdminFragment, no placeholder or error drawable is set, so nothing is drawn in
        // its place while loading or on failure.
        DrawableTypeRequest<String> glideUrl = Glide.with(this).load(prefs.getString("profile_pic", ""));
        glideUrl.crossFade();
        glideUrl.thumbnail(0.5f);
        glideUrl.bitmapTransform(new CircleTransform(getActivity()));
        glideUrl.diskCacheStrategy(DiskCacheStrategy.ALL);
        glideUrl.into(profile_image);

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        // Day and month are zero-padded and joined by dashes with a four-digit year, using the
        // device's default time zone. Both fields start on the same day.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedTime = df.format(c.getTime());
        etStartDate.setText(formattedTime);
        etEndDate.setText(formattedTime);

        // New lists on each onCreateView, so a rebuilt view never adds entries to lists from an
        // earlier one.
        jenisItems = new ArrayList<>();
        jenisIzinNormal = new ArrayList<>();
        jenisIzinHalfDay = new ArrayList<>();
        tipeIzinItems = new ArrayList<>();
        // Index 0 of every spinner list is a placeholder that the adapters disable. If the type
        // names are not loaded yet, initIjinTypes sets them before this list is filled.
        if (MainActivity.ijinTypeNames.size() == 0)
            MainActivity.initIjinTypes();
        // If the names are still empty, tipeIzinItems stays empty with no placeholder. Items
        // follow ijinTypeNames' own key order and are not sorted. Because the tipe listener uses
        // the position as the id, the i-th key's name gets id i.
        if (MainActivity.ijinTypeNames.size() > 0) {
            tipeIzinItems.clear();
            tipeIzinItems.add("-- Pilih Tipe Ijin --");  //dummy
            for (Integer key : MainActivity.ijinTypeNames.keySet())
                tipeIzinItems.add(MainActivity.ijinTypeNames.get(key));
        }
        int full = MainActivity.fullDayIjinNames.size();
        int half = MainActivity.halfDayIjinNames.size();
        // Both maps must be non-empty to use them. Otherwise the kind lists stay empty until the
        // loadJenisIzin response fills them.
        if (full > 0 && half > 0) {
            jenisIzinNormal.clear();
            jenisIzinNormal.add("-- Pilih Jenis Ijin --"); //dummy
            List<Integer> keys = new ArrayList<>(MainActivity.fullDayIjinNames.keySet());
            // Sorting by key fixes the order, so keys {7, 2, 5} list their names as 2, 5, 7 after
            // the placeholder.
            Collections.sort(keys);
            for (Integer key : keys)
                jenisIzinNormal.add(MainActivity.fullDayIjinNames.get(key));
            keys.clear();
            jenisIzinHalfDay.clear();
            jenisIzinHalfDay.add("-- Pilih Jenis Ijin --");  //dummy
            List<Integer> keys2 = new ArrayList<>(MainActivity.halfDayIjinNames.keySet());
            Collections.sort(keys2);
            for (Integer key : keys2)
                jenisIzinHalfDay.add(MainActivity.halfDayIjinNames.get(key));
            keys2.clear();
        } else
            loadJenisIzin();
        // jenisItems is empty when this adapter is made. It is filled only when a type is picked
        // or loadJenisIzin finishes.
        jenisAdapter = new ArrayAdapter<String>(getActivity(), R.layout.jenis_ijin_item, jenisItems) {
            @Override
            public boolean isEnabled(int position) {
                return position == 0 ? false : true;
            }

            @Override
            public View getDropDownView(int i, View view, ViewGroup viewgroup) {
                View view1 = super.getDropDownView(i, view, viewgroup);
                // The cast needs the root of jenis_ijin_item to be a TextView. The disabled
                // placeholder is shown blue and the real entries black.
                TextView tv = (TextView) view1;
                tv.setTextColor(i == 0 ? Color.BLUE : Color.BLACK);
                return view1;
            }
        };
        jenisAdapter.setDropDownViewResource(R.layout.jenis_ijin_item);
        jenisIzin.setAdapter(jenisAdapter);
        jenisIzin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) parent.getItemAtPosition(position);
                Log.d(TAG, "onItemSelected:" + position);
                // Position 0 is ignored here; the tipe listener clears selectedJenis and
                // idJenisIzin when it resets this spinner to it.
                if (position > 0) {
                    selectedJenis = selectedItem;
                    // The lookup matches by display text, checking full-day kinds before half-day
                    // ones. If the text is in neither map, idx stays 0. An entry whose Id failed
                    // to parse is also stored under 0, so both cases show "0".
                    int idx = 0;
                    for (Map.Entry<Integer, String> entry : MainActivity.fullDayIjinNames.entrySet()) {
                        if (Objects.equals(selectedItem, entry.getValue())) {
                            idx = entry.getKey();
                            break;
                        }
                    }
                    if (idx == 0) {
                        for (Map.Entry<Integer, String> entry : MainActivity.halfDayIjinNames.entrySet()) {
                            if (Objects.equals(selectedItem, entry.getValue())) {
                                idx = entry.getKey();
                                break;
                            }
                        }
                    }
                    Log.d(TAG, "IDX:" + idx);
                    idJenisIzin.setText(idx + "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });

        // Same placeholder rules as the jenis adapter: position 0 is disabled and shown blue.
        tipeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.jenis_ijin_item, tipeIzinItems) {
            @Override
            public boolean isEnabled(int position) {
                return position == 0 ? false : true;
            }

            @Override
            public View getDropDownView(int i, View view, ViewGroup viewgroup) {
                View view1 = super.getDropDownView(i, view, viewgroup);
                TextView tv = (TextView) view1;
                tv.setTextColor(i == 0 ? Color.BLUE : Color.BLACK);
                return view1;
            }
        };
        tipeAdapter.setDropDownViewResource(R.layout.jenis_ijin_item);
        tipeIzin.setAdapter(tipeAdapter);
        tipeIzin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) parent.getItemAtPosition(position);
                if (position > 0) {
                    selectedTipe = selectedItem;
                    // The position doubles as the type id, so the second real entry at position 2
                    // shows "2". Position 1 picks the full-day list, and any higher position picks
                    // the half-day list.
                    idTipeIzin.setText(position + "");
                    jenisItems.clear();
                    // The list is swapped and the selection reset to the placeholder, so neither
                    // an index nor a kind from the old list is kept.
                    jenisItems.addAll(position == 1 ? jenisIzinNormal : jenisIzinHalfDay);
                    jenisAdapter.notifyDataSetChanged();
                    jenisIzin.setSelection(0, true);
                    selectedJenis = null;
                    idJenisIzin.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });

        return rootView;
    }

    @OnClick(R.id.approve_izin)
    void approveIjin() {
        // Only logs; no approval request is sent.
        Log.i(TAG, "APPROVE IJIN");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is null when the fragment came from newInstance.
        if (getArguments() != null)
            pendingIzin = (AttendanceReport) getArguments().getSerializable("pendingIzin");
        // getTipeIjin (the tipe_ijin number) is used as the tipe spinner position, so it must
        // be within tipeIzinItems.
        if (pendingIzin != null) {
            namaLengkap.setText(pendingIzin.getNama());
            alasan.setText(pendingIzin.getAlasan());
            etStartDate.setText(pendingIzin.getTglIjin());
            etEndDate.setText(pendingIzin.getTglIjinSampai());
            tipeIzin.setSelection(pendingIzin.getTipeIjin(), true);
            tipeIzin.setEnabled(false);
            // Posted to the main thread 500 ms later so it runs after the tipe listener has
            // swapped the jenis list and reset it to the placeholder. That listener fires once the
            // new selection is laid out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Full-day kinds are checked first. A null result matches no list entry, since
                    // every entry, including the placeholder, is non-null.
                    String jenisIjin = MainActivity.fullDayIjinNames.get(pendingIzin.getJenisIjin());
                    if (jenisIjin == null)
                        jenisIjin = MainActivity.halfDayIjinNames.get(pendingIzin.getJenisIjin());
                    Log.i(TAG, "jenisIjin : " + jenisIjin);
                    boolean done = false;
                    // An index in jenisIzinNormal or jenisIzinHalfDay matches the same index in
                    // jenisIzin, because jenisItems is a copy of one of these lists. A kind found
                    // in neither map leaves jenisIzin on the placeholder.
                    for (int i = 0; i < jenisIzinNormal.size(); i++) {
                        if (Objects.equals(jenisIjin, jenisIzinNormal.get(i))) {
                            jenisIzin.setSelection(i, true);
                            done = true;
                            break;
                        }
                    }
                    if (!done) {
                        for (int i = 0; i < jenisIzinHalfDay.size(); i++) {
                            if (Objects.equals(jenisIjin, jenisIzinHalfDay.get(i))) {
                                jenisIzin.setSelection(i, true);
                                break;
                            }
                        }
                    }
                    // Locked even when no matching kind was found.
                    jenisIzin.setEnabled(false);
                }
            }, 500);
        }
    }

    /**
     * Posts a request to the URL in the "server" preference. Its body has jsonrpc 2, method
     * "POST", object "jenis_ijin" and a param object with the api_key, lat_long and imei_id
     * preferences plus absen false. The response's "result" array replaces both static kind maps
     * and both kind lists. Volley runs the listeners on the main thread.
     */
    void loadJenisIzin() {
        JSONObject jsonBody;
        try {
            jsonBody = new JSONObject();

            jsonBody.accumulate("api_key", prefs.getString("api_key", ""));
            jsonBody.accumulate("last_latlong", prefs.getString("lat_long", ""));
            jsonBody.accumulate("imei", prefs.getString("imei_id", ""));
            jsonBody.accumulate("absen", false);

            JSONObject jsonBodyObj = new JSONObject(jsonBody.toString());

            Map<String, Object> params = new ArrayMap<>();
            params.put("jsonrpc", 2);
            params.put("method", "POST");
            params.put("object", "jenis_ijin");
            params.put("param", jsonBodyObj);

            String url = prefs.getString("server", "");
            Request<JSONObject> req = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    new JSONObject(params),
                    response -> {
                        Log.i(TAG, "response : " + response);
                        try {
                            // Parsing json
                            JSONArray result = response.getJSONArray("result");
                            int size = result.length();
                            // Cleared before refilling. A JSONException partway through leaves the
                            // maps and lists holding only the entries read so far, and jenisItems
                            // is then not refreshed.
                            MainActivity.fullDayIjinNames.clear();
                            MainActivity.halfDayIjinNames.clear();
                            jenisIzinNormal.clear();
                            jenisIzinNormal.add("-- Pilih Jenis Ijin --");
                            jenisIzinHalfDay.clear();
                            jenisIzinHalfDay.add("-- Pilih Jenis Ijin --");
                            for (int i = 0; i < size; i++) {
                                JSONObject singleJenisIjin = result.getJSONObject(i);
                                // A non-numeric Id becomes key 0. Entries that share a key
                                // overwrite each other in the map but all still appear in the
                                // lists.
                                int idJenisIjin = 0;
                                try {
                                    idJenisIjin = Integer.parseInt(singleJenisIjin.getString("Id"));
                                } catch (NumberFormatException ignored) {
                                }
                                // The shown name is Kode and Nama joined by " - ", so Kode "A"
                                // with Nama "B" becomes "A - B".
                                String namaJenisIjin = singleJenisIjin.getString("Kode") + " - " +
                                        singleJenisIjin.getString("Nama");
                                boolean halfDay = singleJenisIjin.getBoolean("SetengahHari");
                                if (!halfDay) {
                                    jenisIzinNormal.add(namaJenisIjin);
                                    MainActivity.fullDayIjinNames.put(idJenisIjin, namaJenisIjin);
                                } else {
                                    jenisIzinHalfDay.add(namaJenisIjin);
                                    MainActivity.halfDayIjinNames.put(idJenisIjin, namaJenisIjin);
                                }
                            }
                            // After a reload the jenis spinner shows the list of the selected tipe,
                            // as the tipe listener picks it (full-day while none is selected).
                            jenisItems.clear();
                            jenisItems.addAll(tipeIzin.getSelectedItemPosition() > 1 ? jenisIzinHalfDay : jenisIzinNormal);
                            jenisAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> Log.i("MainActivity", "error : " + error));

            // Starts with a 15000 ms timeout and uses Volley's default retry count and backoff
            // multiplier.
            req.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
