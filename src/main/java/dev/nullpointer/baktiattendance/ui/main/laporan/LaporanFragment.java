/*
 * Shows the attendance history for one day, fetched from the server and listed through
 * LaporanAdapter. onCreateView binds views, sets the date text to today in yyyy-MM-dd form and
 * fetches at once. After that, the user picks a date in a DatePickerDialog, which only rewrites
 * the date text, and presses the check button, which clears the list and fetches again.
 * fetchLaporan always reads the day from txtTanggal, so the text view decides the request, not
 * selectedDate. A response without a result ends the session by opening LoginActivity.
 */
package dev.nullpointer.baktiattendance.ui.main.laporan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import dev.nullpointer.baktiattendance.LoginActivity;
import dev.nullpointer.baktiattendance.data.adapter.LaporanAdapter;
import dev.nullpointer.baktiattendance.history.entity.AttendanceRecord;
import dev.nullpointer.baktiattendance.image.VolleySingleton;
import dev.pti.baktiattendance.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaporanFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    public static final String TAG = LaporanFragment.class.getSimpleName();
    View rootView;

    /**
     * Holds the last row parsed from the most recent response; each row overwrites it.
     */
    AttendanceRecord lastRecord;

    @BindView(R.id.rv_laporan)
    RecyclerView rvLaporan;
    @BindView(R.id.txt_tanggal)
    TextView txtTanggal;

    SharedPreferences prefs;

    /**
     * Shared with the adapter, and each response appends to it, so it is cleared wherever a fresh
     * result set is wanted.
     */
    private List<AttendanceRecord> records = new ArrayList<>();
    private LaporanAdapter adapter;

    /**
     * Set only in onCreateView; later picks from the date dialog do not update it.
     */
    String selectedDate;

    public LaporanFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_laporan, container, false);

        // Binding has to come before any use of rvLaporan or txtTanggal below.
        ButterKnife.bind(this, rootView);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The fragment can outlive its view, so rows from an earlier view are dropped before this
        // view fetches them again.
        records.clear();
        adapter = new LaporanAdapter(getActivity(), records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        rvLaporan.setLayoutManager(layoutManager);
        rvLaporan.setItemAnimator(new DefaultItemAnimator());
        rvLaporan.setAdapter(adapter);

        /* overriding the current date to the textview */
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        // Zero-padded year-month-day, the same text the first request sends as tgl.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        selectedDate = df.format(c.getTime());
        txtTanggal.setText(selectedDate);

        fetchLaporan();

        return rootView;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // The dialog's month is zero-based, so month 0 becomes 1. Unlike the initial text, month
        // and day are not zero-padded, so the fifth day of the first month reads year-1-5 rather
        // than year-01-05. No fetch happens until the check button is pressed.
        String date = year + "-" + (month + 1) + "-" + day;
        txtTanggal.setText(date);
    }

    @OnClick(R.id.btn_check_laporan)
    void checkLaporan() {
        // Clearing before the fetch makes results for the new date replace the old ones, and the
        // list shows none of them should the fetch fail. The fetch reads its date from txtTanggal.
        records.clear();
        adapter.notifyDataSetChanged();

        fetchLaporan();
    }

    @OnClick(R.id.txt_tanggal)
    void setCalendar() {
        /* getting curren datetime */
        Calendar cal = Calendar.getInstance();

        // The dialog always opens at today's date, not at the date currently in txtTanggal.
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                LaporanFragment.this,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );

        dpd.show(getActivity().getFragmentManager(), "DatePicker");
    }

    private void fetchLaporan() {
        try {
            // Shown non-cancelable. Both the response handler and the error handler dismiss it,
            // unless the activity went first and took the dialog with it.
            final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Please wait", "Processing your data ...", false, false);

            JSONObject jsonRequest = new JSONObject();

            jsonRequest.accumulate("api_key", prefs.getString("api_key", ""));
            jsonRequest.accumulate("last_latlong", prefs.getString("lat_long", ""));
            jsonRequest.accumulate("imei", prefs.getString("imei_id", ""));
            jsonRequest.accumulate("tgl", txtTanggal.getText().toString());
            // page and limit are sent as strings; the request asks for at most 100 rows, from the
            // first page only.
            jsonRequest.accumulate("page", "1");
            jsonRequest.accumulate("limit", "100");

            JSONObject jsonParam = new JSONObject(jsonRequest.toString());

            Map<String, Object> jsonValues = new ArrayMap<>();
            jsonValues.put("jsonrpc", 2);
            // The RPC method name inside the body is GET, while the HTTP request that carries it
            // is a POST.
            jsonValues.put("method", "GET");
            jsonValues.put("object", "history_absen");
            jsonValues.put("param", jsonParam);

            Log.i("MainActivity", "param : " + jsonParam);

            final JSONObject jsonBody = new JSONObject(jsonValues);

            Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, prefs.getString("server", ""), jsonBody, response -> {
                // A detached fragment has no activity for the dialog, toasts or login intent, so
                // the response is dropped.
                if (getActivity() == null) return;
                progressDialog.dismiss();

                Log.i("MainActivity", "response : " + response);

                if (response.has("result")) {
                    JSONArray rows = response.optJSONArray("result");

                    // An empty array hides the list and shows a toast.
                    if(rows.length() < 1) {
                        rvLaporan.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Tidak ada data untuk ditampilkan", Toast.LENGTH_SHORT).show();
                    } else {
                        rvLaporan.setVisibility(View.VISIBLE);

                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject jsonObj = rows.optJSONObject(i);

                            // The opt getters keep a partial row instead of failing: a missing
                            // string becomes "", a missing jarak becomes NaN and a missing
                            // approval becomes false.
                            lastRecord = new AttendanceRecord(
                                    jsonObj.optString("nama"),
                                    jsonObj.optString("departemen"),
                                    jsonObj.optDouble("jarak"),
                                    jsonObj.optString("checktype"),
                                    jsonObj.optBoolean("approval"),
                                    jsonObj.optString("waktu")
                            );

                            // Rows are appended, not replaced; the clear in checkLaporan or
                            // onCreateView keeps results from piling up.
                            records.add(lastRecord);
                        }

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Any response without a result is treated as an ended session. The server's
                    // error message is shown if present, or else the fixed timeout text, and then
                    // LoginActivity is started and this activity is finished.
                    JSONObject jsonError = response.optJSONObject("error");
                    Toast.makeText(getActivity(), jsonError == null ? "Session timeout, please login again" : jsonError.optString("message", "Session timeout, please login again"), Toast.LENGTH_SHORT).show();

                    Intent returnIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(returnIntent);

                    getActivity().finish();

                    Log.i(TAG, "Session timeout: " + jsonError);
                }

            }, error -> {
                if (getActivity() == null) return;
                progressDialog.dismiss();

                // Timeouts, HTTP errors and unparsable replies end up here; they produce only a
                // toast and a log line, with no return to login.
                Toast.makeText(getActivity(), "Terjadi kesalahan_", Toast.LENGTH_SHORT).show();

                Log.i("MainActivity", "error : " + error);
            });

            // Each attempt waits 15000 ms before Volley retries it with its default count and
            // backoff.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
