/*
 * Shows the ijin records returned by the server as a vertical list, and hands a tapped record to
 * MainActivity. onCreateView inflates the layout, then calls initViews and then loadIjinList.
 * initViews creates ijinList and passes that same list object to IjinAdminAdapter. loadIjinList
 * posts a request to the server URL stored in default SharedPreferences. On success, parseIjinList
 * refills ijinList in place and refreshes the adapter, so the fragment and adapter must keep
 * sharing one list instance. initViews has to run first, because the request reads preferences and
 * the response writes into the list and adapter it sets up.
 */
package dev.nullpointer.baktiattendance.ui.main.admin;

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

import dev.nullpointer.baktiattendance.MainActivity;
import dev.nullpointer.baktiattendance.image.VolleySingleton;
import dev.nullpointer.baktiattendance.model.AttendanceReport;
import dev.pti.baktiattendance.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminIjinListFragment extends Fragment {
    public static final String TAG = AdminIjinListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Set in onCreateView and cleared in onDestroy; the fragment keeps it only as a reference to
     * the inflated layout.
     */
    private View view = null;

    private IjinAdminAdapter adapter;
    private SharedPreferences preferences;
    /**
     * Null until initViews runs. The adapter holds this same reference, so reloads clear and
     * refill it rather than assigning a new list.
     */
    private List<AttendanceReport> ijinList = null;
    private OnItemClickListener listener = null;

    public AdminIjinListFragment() { }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, ">>>>>>>> onCreate:" + TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, ">>>>>>>> onCreateView:" + TAG);
        view = inflater.inflate(R.layout.fragment_history_ijin, container, false);
        // Must come before loadIjinList: initViews sets preferences, which the request reads, and
        // the adapter that parseIjinList refreshes.
        initViews(view);
        loadIjinList();
        return view;
    }

    private void initViews(View view) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        listener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.i(TAG, "clickItem : " + position);
                // The activity's back action runs before MainActivity.navigateTo gets the report
                // at the clicked index. The cast needs the host activity to be a MainActivity, and
                // the index must still be valid in ijinList.
                getActivity().onBackPressed();
                ((MainActivity) getActivity()).navigateTo(9, "approve_ijin", ijinList.get(position));
            }
        };
        ijinList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.list_ijin);
        // A fixed size lets the RecyclerView skip re-measuring itself when only the contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        // The adapter keeps this ijinList reference and does not copy it, which is how rows pick
        // up what parseIjinList writes.
        adapter = new IjinAdminAdapter(getActivity(), ijinList, listener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);
        view = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, ">>>>>>>> onPause:" + TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, ">>>>>>>> onStart:" + TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, ">>>>>>>> onStop:" + TAG);
    }

    /**
     * Builds the request parameters from stored preferences, using an empty string for any key
     * that was never saved. It asks for page "1" with limit "100", both sent as strings.
     */
    void loadIjinList() {
        JSONObject jsonObjectparam = null;
        JSONObject jparam = null;
        try {
            jparam = new JSONObject();
            jparam.accumulate("api_key", preferences.getString("api_key", ""));
            jparam.accumulate("last_latlong", preferences.getString("lat_long", ""));
            jparam.accumulate("imei", preferences.getString("imei_id", ""));
            jparam.accumulate("page", "1");
            jparam.accumulate("limit", "100");
            // jsonObjectparam is a separate object made by re-parsing jparam's text, and this copy
            // is what goes into the envelope.
            jsonObjectparam = new JSONObject(jparam.toString());
            // The envelope carries jsonrpc, method, object and param members. It is sent by HTTP
            // POST whatever its "method" member says.
            Map request = new ArrayMap();
            request.put("jsonrpc", 2);
            request.put("method", "POST");
            request.put("object", "list_ijin");
            request.put("param", jsonObjectparam);
            // An empty string results here if no server URL was ever stored.
            String url = preferences.getString("server", "");
            JSONObject finalJobject = new JSONObject(request);
            Request jsObjRequest;
            jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, finalJobject,
                    response -> {
                        Log.i(TAG, "response : " + response);
                        JSONArray berhasil = null;
                        try {
                            // Reads result, then ijin_bawahan, then DIBUAT, then data. If any
                            // level is missing, the JSONException is only printed and ijinList
                            // keeps its previous contents.
                            berhasil = response.getJSONObject("result").getJSONObject("ijin_bawahan").getJSONObject("DIBUAT").getJSONArray("data");
                            parseIjinList(berhasil);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        // Failures are only logged, so on a first load the list simply stays
                        // empty.
                        Log.i("MainActivity", "error : " + error);
                    }
            );

            // Each attempt times out after 15000 ms, and Volley's default retry count and backoff
            // multiplier apply.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Added to the shared Volley queue; Volley delivers both callbacks on the main thread.
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from scratch. Each entry must have all eighteen fields, and departemen,
     * tipe_ijin, jenis_ijin, pegawai_id and status must parse as ints. An entry that fails on any
     * field is skipped whole by the empty catch. For example, a three-entry array whose second
     * entry lacks "berkas" gives two rows.
     */
    private void parseIjinList(JSONArray listIjinArray) {
        ijinList.clear();
        int len = listIjinArray.length();
        Log.i(TAG, ">>>> parseIjinLists: " + len);
        for (int i = 0; i < len; i++) {
            JSONObject ijinObject;
            try {
                ijinObject = listIjinArray.getJSONObject(i);
                AttendanceReport reportData = new AttendanceReport();
                reportData.setId(ijinObject.getString("id"));
                reportData.setUserId(ijinObject.getString("user_id"));
                reportData.setNama(ijinObject.getString("nama"));
                reportData.setDepartemen(ijinObject.getInt("departemen"));
                reportData.setTipeIjin(ijinObject.getInt("tipe_ijin"));
                reportData.setJenisIjin(ijinObject.getInt("jenis_ijin"));
                reportData.setAlasan(ijinObject.getString("alasan"));
                reportData.setBerkas(ijinObject.getString("berkas"));
                reportData.setCatatan(ijinObject.getString("catatan"));
                reportData.setApproval(ijinObject.getBoolean("approval"));
                reportData.setApprovalAt(ijinObject.getString("approval_at"));
                reportData.setCreatedAt(ijinObject.getString("created_at"));
                reportData.setTglIjin(ijinObject.getString("tgl_ijin"));
                reportData.setTglIjinSampai(ijinObject.getString("tgl_ijin_sampai"));
                reportData.setPegawaiId(ijinObject.getInt("pegawai_id"));
                reportData.setUpdatedAt(ijinObject.getString("updated_at"));
                reportData.setStatus(ijinObject.getInt("status"));
                reportData.setUpdatedUser(ijinObject.getString("updated_user"));

                Log.i(TAG, ">>>> lists: " + reportData.getAlasan() + " " + reportData.getApproval() + " " + reportData.getJenisIjin());
                ijinList.add(reportData);
            } catch (JSONException e) {
            }
        }
        // Runs even when nothing was added, so an empty array clears the rows on screen.
        adapter.refresh();
    }

    /**
     * Callback the adapter uses to report the position of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(final int position);
    }

}
