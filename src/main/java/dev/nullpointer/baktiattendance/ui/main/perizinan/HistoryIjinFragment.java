/*
 * Shows a list of AttendanceReport records fetched from the server and hands a tapped record on to
 * MainActivity. onCreateView inflates the layout and calls initViews, which sets up the
 * preferences, the ijinList and an IjinAdapter that reads that same list. Only after that does it
 * call loadIjinList. The reply's result.ijin_pribadi.DIBUAT.data array goes to parseIjinLists,
 * which rewrites ijinList in place and refreshes the adapter. A tap on a row goes from IjinAdapter
 * through OnIjinClickListener back into this fragment.
 */
package dev.nullpointer.baktiattendance.ui.main.perizinan;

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

public class HistoryIjinFragment extends Fragment {

    public final static String TAG = HistoryIjinFragment.class.getSimpleName();
    /**
     * Set in onCreateView and cleared in onDestroy. initViews receives it as a parameter, not
     * through this field.
     */
    private View rootView = null;
    /**
     * Created in initViews and kept by IjinAdapter as the same object. It has to be changed in
     * place with clear and add, not replaced, or the adapter would keep showing the old list.
     */
    private List<AttendanceReport> ijinList = null;
    private RecyclerView recyclerView;
    private IjinAdapter adapter;
    private SharedPreferences preferences;
    private OnIjinClickListener listener = null;

    /**
     * Rebuilds ijinList from one JSON array and then redraws the rows. Clearing first means an
     * empty array leaves no rows instead of keeping the old ones.
     */
    private void parseIjinLists(JSONArray jsonArray) {
        ijinList.clear();

            int length = jsonArray.length();
            Log.i(TAG, ">>>> parseIjinLists: " + length);
            for (int i = 0; i < length; i++) {
                JSONObject object = null;
                // A missing key, or a value that can't be read as the requested type, throws and
                // only that record is skipped. For example, approval sent as 1 rather than true
                // fails getBoolean, so that row is dropped while the rest still load.
                try {
                    object = jsonArray.getJSONObject(i);
                    AttendanceReport attendanceReport = new AttendanceReport();
                    attendanceReport.setId(object.getString("id")); // id
                    attendanceReport.setUserId(object.getString("user_id")); // user_id
                    attendanceReport.setNama(object.getString("nama")); // nama
                    attendanceReport.setDepartemen(object.getInt("departemen")); // departemen
                    attendanceReport.setTipeIjin(object.getInt("tipe_ijin")); // tipe_ijin
                    attendanceReport.setJenisIjin(object.getInt("jenis_ijin")); // jenis_ijin
                    attendanceReport.setAlasan(object.getString("alasan")); // alasan
                    attendanceReport.setBerkas(object.getString("berkas")); // berkas
                    attendanceReport.setCatatan(object.getString("catatan")); // catatan
                    attendanceReport.setApproval(object.getBoolean("approval")); // approval
                    attendanceReport.setApprovalAt(object.getString("approval_at")); // approval_at
                    attendanceReport.setCreatedAt(object.getString("created_at")); // created_at
                    attendanceReport.setTglIjin(object.getString("tgl_ijin")); // tgl_ijin
                    attendanceReport.setTglIjinSampai(object.getString("tgl_ijin_sampai")); // tgl_ijin_sampai
                    attendanceReport.setPegawaiId(object.getInt("pegawai_id")); // pegawai_id
                    attendanceReport.setUpdatedAt(object.getString("updated_at")); // updated_at
                    attendanceReport.setStatus(object.getInt("status")); // status
                    attendanceReport.setUpdatedUser(object.getString("updated_user")); // updated_user
                    Log.i(TAG, ">>>> lists: " + attendanceReport.getAlasan() + " "
                            + attendanceReport.getApproval() + " " + attendanceReport.getJenisIjin());
                    ijinList.add(attendanceReport);
                } catch (JSONException e) {
                    continue;
                }
            }

        // Called once after the loop, so the whole list is redrawn in one pass rather than once
        // per record.
        adapter.refresh();
    }

    private void initViews(View rootView) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // untuk responn ke fragment / listener di activity.
        listener = new OnIjinClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.i(TAG, "clickItem : " + position);
                getActivity().onBackPressed();
                ((MainActivity) getActivity()).navigateTo(2, "perizinan", ijinList.get(position));
            }
        };

        // Must exist before the adapter is built below, because the adapter keeps this list
        // object.
        ijinList = new ArrayList<>();

        // init views
        recyclerView = rootView.findViewById(R.id.list_ijin);
        // Tells RecyclerView that changes in the adapter's contents don't change the list view's
        // own size.
        recyclerView.setHasFixedSize(true);
        // Each call builds a new view pool, so this list does not share recycled rows with any
        // other list.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        adapter = new IjinAdapter(getActivity(), ijinList, listener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);
        rootView = null;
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, ">>>>>>>> onCreateView:" + TAG);
        rootView = inflater.inflate(R.layout.fragment_history_ijin, container, false);

        // initViews must run before loadIjinList. The request reads preferences, and its reply
        // writes into ijinList and calls adapter.refresh.
        initViews(rootView);

        loadIjinList();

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

    /**
     * Posts {"jsonrpc":2,"method":"POST","object":"list_ijin","param":{...}} to the URL stored
     * under "server", asking for page 1 with a limit of 100. Any preference that is missing is
     * sent as an empty string.
     */
    void loadIjinList() {
        try {
            JSONObject param = new JSONObject();
            param.accumulate("api_key", preferences.getString("api_key", ""));
            param.accumulate("last_latlong", preferences.getString("lat_long", ""));
            param.accumulate("imei", preferences.getString("imei_id", ""));
            param.accumulate("page", "1");
            param.accumulate("limit", "100");

            // Copies param by writing it out and parsing it again, so the envelope holds its own
            // object.
            JSONObject bodyPostJson = new JSONObject(param.toString());

            Map<String, Object> containerJsonMap = new ArrayMap<>();
            containerJsonMap.put("jsonrpc", 2);
            containerJsonMap.put("method", "POST");
            containerJsonMap.put("object", "list_ijin");
            containerJsonMap.put("param", bodyPostJson);

            String url = preferences.getString("server", "");

            JSONObject containerJsonObject = new JSONObject(containerJsonMap);

            Request<JSONObject> jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, containerJsonObject, response -> {
                // called when response HTTP status is "200 OK"
                Log.i(TAG, "response : " + response);
                try {
                    // If any level of result.ijin_pribadi.DIBUAT.data is missing, this throws
                    // before parseIjinLists runs, and the rows already shown stay as they were.
                    JSONObject jsonResult = response.getJSONObject("result");

                    JSONObject ijinPribadi = jsonResult.getJSONObject("ijin_pribadi");
                    JSONObject dibuat = ijinPribadi.getJSONObject("DIBUAT");
                    JSONArray pribadiData = dibuat.getJSONArray("data");

                    parseIjinLists(pribadiData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> Log.i("MainActivity", "error : " + error));

            // Allows 15 seconds per attempt, with Volley's default retry count and backoff
            // multiplier.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reports the adapter position of a tapped row. IjinAdapter calls it, and the implementation
     * in initViews is the only one in this code.
     */
    public interface OnIjinClickListener {
        void onItemClick(int position);
    }
}
