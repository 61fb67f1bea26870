/*
 * Runs the attendance screen: it shows today's date and lets the user record an arrival or a
 * departure against a server whose URL, API key, location and device id come from the default
 * shared preferences. Tapping either card first sends a "cekabsen" check. If the reply has a
 * "result", a confirmation dialog shows the server's message, and OK sends the real "absen"
 * submission through submitCheckIn or submitCheckOut. That submission then fills the result panel.
 * A reply without "result" sends the user to LoginActivity. shp is assigned in onCreateView, and
 * every request builder reads it, so views must be created before any click can be handled.
 */
package dev.nullpointer.baktiattendance.ui.main.presensi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dev.nullpointer.baktiattendance.LoginActivity;
import dev.nullpointer.baktiattendance.MainActivity;
import dev.nullpointer.baktiattendance.image.VolleySingleton;
import dev.pti.baktiattendance.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PresensiFragment extends Fragment {

    /**
     * Used as the log tag only for the session-timeout message in absenDatang; the other logs use
     * a fixed tag.
     */
    public static final String TAG = PresensiFragment.class.getSimpleName();
    View rootView;

    /**
     * Default shared preferences, assigned in onCreateView; read for "api_key", "lat_long",
     * "imei_id" and "server", each defaulting to an empty string when absent.
     */
    SharedPreferences shp;
    @BindView(R.id.date_time) TextView dateTime;
    @BindView(R.id.card_datang) CardView cardDatang;
    @BindView(R.id.card_pulang) CardView cardPulang;
    @BindView(R.id.nama_pegawai) TextView namaPegawai;
    @BindView(R.id.dept_pegawai) TextView deptPegawai;
    @BindView(R.id.jarak_pegawai) TextView jarakLokasi;
    @BindView(R.id.checktype) TextView checkType;
    @BindView(R.id.approval_absensi) TextView approvalAbsensi;
    @BindView(R.id.waktu_absen) TextView waktuAbsen;
    /**
     * informasi and info_absensi are toggled as a pair by the submit callbacks, so exactly one of
     * them is visible after a submission.
     */
    @BindView(R.id.informasi) TextView informasi;
    @BindView(R.id.info_absensi) LinearLayout info_absensi;


    //request to server begins
    private void submitCheckIn() {

        // Sends the final arrival submission with checktype "1" to object "absen" once the user
        // confirms the cekabsen dialog; the response handling is identical to submitCheckOut.
        try {
            // Non-cancelable progress dialog; both the success and error callbacks dismiss it
            // before checking getActivity, so it closes even if the fragment has been detached
            // meanwhile.
            final ProgressDialog progress = ProgressDialog.show(this.getActivity(), "Please wait", "Processing your data ...", false, false);
            JSONObject json_param = new JSONObject();
            json_param.accumulate("api_key", shp.getString("api_key", ""));
            json_param.accumulate("checktype", "1");
            json_param.accumulate("last_latlong", shp.getString("lat_long", ""));
            json_param.accumulate("imei", shp.getString("imei_id", ""));
            // Leave-related fields go out as empty strings, because this path is a plain check-in.
            json_param.accumulate("type_ijin", "");
            json_param.accumulate("ijin", "");
            json_param.accumulate("keterangan", "");

            // Re-parsing from text makes param a separate object, so removing api_key from
            // logged_param below leaves the key in the request body.
            JSONObject param = new JSONObject(json_param.toString());
            Map<String, Object> params = new ArrayMap<String, Object>();
            // Envelope sent as the POST body:
            // {"jsonrpc":2,"method":"GET","object":"absen","param":{...}}; the "method" value is a
            // field inside the body, not the HTTP verb.
            params.put("jsonrpc", 2);
            params.put("method", "GET");
            params.put("object", "absen");
            params.put("param", param);

            JSONObject logged_param = new JSONObject(param.toString());
            logged_param.remove("api_key");
            Log.i("MainActivity", "param : " + logged_param);
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, shp.getString("server", ""), new JSONObject(params),
                    response -> {
                        Log.i("MainActivity", "response : " + response);
                        progress.dismiss();
                        // getActivity is null once the fragment is detached; returning here avoids
                        // building Toasts and touching views with no context.
                        if (getActivity() == null) return;
                        try {
                            JSONObject json_result = response.getJSONObject("result");
                            Toast.makeText(getActivity(), json_result.getString("message"), Toast.LENGTH_SHORT).show();
                            Log.d("BP3TI ->>>>>>>> ", "Response -> " + json_result.toString());
                            // Only a checktype of "Datang" or "Pulang" fills the detail panel; any
                            // other value hides it and shows informasi instead. getString throws
                            // JSONException for a missing key, which lands in the catch below.
                            if(json_result.getString("checktype").equals("Datang") || json_result.getString("checktype").equals("Pulang")){
                                informasi.setVisibility(View.GONE);
                                info_absensi.setVisibility(View.VISIBLE);
                                namaPegawai.setText(json_result.getString("nama"));
                                deptPegawai.setText(json_result.getString("departemen"));
                                // jarak is read as a double, so a value of 12 is shown as "12.0
                                // Meter".
                                jarakLokasi.setText(json_result.getDouble("jarak")+" Meter");
                                checkType.setText(json_result.getString("checktype"));
                                // approval is compared as text: exactly "true" gives DITERIMA, and
                                // anything else gives DITOLAK.
                                if(json_result.getString("approval").equals("true")){
                                    approvalAbsensi.setText("DITERIMA");
                                } else{approvalAbsensi.setText("DITOLAK");}
                            }
                            else{
                                info_absensi.setVisibility(View.GONE);
                                informasi.setVisibility(View.VISIBLE);
                            }
                            // waktu is set on both branches, so the time is updated even when the
                            // detail panel stays hidden.
                            waktuAbsen.setText(json_result.getString("waktu"));
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Terjadi Kesalahan -", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }, error -> {
                progress.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Terjadi kesalahan_", Toast.LENGTH_SHORT).show();
                Log.i("MainActivity", "error : " + String.valueOf(error));
            });
            // 15000 ms timeout with Volley's default retry count and backoff multiplier (1 and
            // 1.0): the first attempt may wait 15 s and the single retry 30 s.
            request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The shared queue delivers both callbacks on the main thread, which is why they can
            // update views directly.
            VolleySingleton.getInstance(this.getActivity()).addToRequestQueue(request);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    //request to server begins
    private void submitCheckOut() {

        // Same flow as submitCheckIn, but checktype "2" marks a departure; the response is
        // rendered into the same views.
        try {
            final ProgressDialog progress = ProgressDialog.show(this.getActivity(), "Please wait", "Processing your data ...", false, false);
            JSONObject json_param = new JSONObject();
            json_param.accumulate("api_key", shp.getString("api_key", ""));
            json_param.accumulate("checktype", "2");
            json_param.accumulate("last_latlong", shp.getString("lat_long", ""));
            json_param.accumulate("imei", shp.getString("imei_id", ""));
            json_param.accumulate("type_ijin", "");
            json_param.accumulate("ijin", "");
            json_param.accumulate("keterangan", "");

            JSONObject param = new JSONObject(json_param.toString());
            Map<String, Object> params = new ArrayMap<String, Object>();
            params.put("jsonrpc", 2);
            params.put("method", "GET");
            params.put("object", "absen");
            params.put("param", param);

            JSONObject logged_param = new JSONObject(param.toString());
            logged_param.remove("api_key");
            Log.i("MainActivity", "param : " + logged_param);
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, shp.getString("server", ""), new JSONObject(params), response -> {
                Log.i("MainActivity", "response : " + response);
                progress.dismiss();
                if (getActivity() == null) return;
                try {
                    JSONObject json_result = response.getJSONObject("result");
                    Toast.makeText(getActivity(), json_result.getString("message"), Toast.LENGTH_SHORT).show();
                    Log.d("BP3TI ->>>>>>>> ", "Response -> " + json_result.toString());
                    if(json_result.getString("checktype").equals("Datang") || json_result.getString("checktype").equals("Pulang")){
                        informasi.setVisibility(View.GONE);
                        info_absensi.setVisibility(View.VISIBLE);
                        namaPegawai.setText(json_result.getString("nama"));
                        deptPegawai.setText(json_result.getString("departemen"));
                        jarakLokasi.setText(json_result.getDouble("jarak")+" Meter");
                        checkType.setText(json_result.getString("checktype"));
                        if(json_result.getString("approval").equals("true")){
                            approvalAbsensi.setText("DITERIMA");
                        } else{approvalAbsensi.setText("DITOLAK");}
                    }
                    else{
                        info_absensi.setVisibility(View.GONE);
                        informasi.setVisibility(View.VISIBLE);
                    }
                    waktuAbsen.setText(json_result.getString("waktu"));
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Terjadi Kesalahan -", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }, error -> {
                progress.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Terjadi kesalahan_", Toast.LENGTH_SHORT).show();
                Log.i("MainActivity", "error : " + String.valueOf(error));
            });
            request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(this.getActivity()).addToRequestQueue(request);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Pre-check for arrival: it asks object "cekabsen" with checktype "1", shows no progress
     * dialog, and submits nothing until the user confirms.
     */
    @OnClick(R.id.card_datang)
    void absenDatang(){

        try{
            // Unlike the submit methods, the leave fields are omitted from this check request.
            JSONObject json_param = new JSONObject();
            json_param.accumulate("api_key", shp.getString("api_key", ""));
            json_param.accumulate("checktype", "1");
            json_param.accumulate("last_latlong", shp.getString("lat_long", ""));
            json_param.accumulate("imei", shp.getString("imei_id", ""));

            JSONObject param = new JSONObject(json_param.toString());
            Map<String, Object> params = new ArrayMap<String, Object>();
            params.put("jsonrpc", 2);
            params.put("method", "GET");
            params.put("object", "cekabsen");
            params.put("param", param);

            JSONObject logged_param = new JSONObject(param.toString());
            logged_param.remove("api_key");
            Log.i("MainActivity", "param : " + logged_param);
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, shp.getString("server", ""), new JSONObject(params), response -> {
                // Checked first so the dialog, Toast and Intent below always have a live activity.
                if (getActivity() == null) return;
                Log.i("MainActivity", "response : " + response);
                // A "result" means the session is accepted. Its "message" becomes the dialog text,
                // OK chains into submitCheckIn, and "Tidak" just closes the dialog.
                if(response.has("result")){
                    JSONObject json_result = response.optJSONObject("result");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Info");
                    builder.setMessage(json_result.optString("message"));
                    // Not cancelable, so the dialog only closes through one of its two buttons.
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", (dialog, which) -> submitCheckIn());
                    builder.setNegativeButton("Tidak",null);
                    Dialog open_dialog = builder.create();

                    try
                    {
                        open_dialog.show();
                    } catch (Exception e)
                    {
                    }
                    Log.d("BP3TI ->>>>>>>> ", "Response -> " + json_result.toString());
                }
                else{
                    // Without "result", the reply's error message is shown, or the fixed timeout
                    // text when "error" or its "message" is missing. The user is then sent to the
                    // login screen and the host activity is finished so it is not left on the back
                    // stack.
                    JSONObject json_error = response.optJSONObject("error");
                    Toast.makeText(getActivity(), ""+(json_error == null ? "Session timeout, please login again" : json_error.optString("message", "Session timeout, please login again")), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                    Log.i(TAG, "Session timeout: "+json_error);
                }
            }, error -> {
                // Network or HTTP failure: only a Toast is shown, and the user stays on this
                // screen and can tap again.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Terjadi kesalahan_", Toast.LENGTH_SHORT).show();
                Log.i("MainActivity", "error : " + String.valueOf(error));
            });

            request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Departure counterpart of absenDatang: sends checktype "2" to cekabsen, and its OK button
     * chains into submitCheckOut.
     */
    @OnClick(R.id.card_pulang) void absenPulang(){

        try{
            JSONObject json_param = new JSONObject();
            json_param.accumulate("api_key", shp.getString("api_key", ""));
            json_param.accumulate("checktype", "2");
            json_param.accumulate("last_latlong", shp.getString("lat_long", ""));
            json_param.accumulate("imei", shp.getString("imei_id", ""));

            JSONObject param = new JSONObject(json_param.toString());
            Map<String, Object> params = new ArrayMap<String, Object>();
            params.put("jsonrpc", 2);
            params.put("method", "GET");
            params.put("object", "cekabsen");
            params.put("param", param);

            JSONObject logged_param = new JSONObject(param.toString());
            logged_param.remove("api_key");
            Log.i("MainActivity", "param : " + logged_param);
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, shp.getString("server", ""), new JSONObject(params), response -> {
                if (getActivity() == null) return;
                Log.i("MainActivity", "response : " + response);
                if(response.has("result")){
                    JSONObject json_result = response.optJSONObject("result");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Info");
                    builder.setMessage(json_result.optString("message"));
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", (dialog, which) -> submitCheckOut());
                    builder.setNegativeButton("Tidak",null);
                    Dialog open_dialog = builder.create();
                    // Shown directly here, unlike absenDatang, which wraps show() in a try block.
                    open_dialog.show();

                    Log.d("BP3TI ->>>>>>>> ", "Response -> " + json_result.toString());
                }
                else{
                    // Same session-timeout handling as absenDatang, without the log line.
                    JSONObject json_error = response.optJSONObject("error");
                    Toast.makeText(getActivity(), ""+(json_error == null ? "Session timeout, please login again" : json_error.optString("message", "Session timeout, please login again")), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
            }, error -> {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Terjadi kesalahan_", Toast.LENGTH_SHORT).show();
                Log.i("MainActivity", "error : " + String.valueOf(error));
            });

            request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Hands navigation to the host activity; the cast throws ClassCastException if the fragment is
     * hosted by anything other than MainActivity.
     */
    @OnClick(R.id.btn_absen_ijin) void toAbsenDgIjin(){
        ((MainActivity) getActivity()).navigateTo(7, "absenijin");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view to
        // container.
        rootView = inflater.inflate(R.layout.fragment_presensi, container, false);
        // Must run before dateTime is used below, because the bound fields are null until bind
        // fills them.
        ButterKnife.bind(this,rootView);
        // Assigning shp here is what lets the click handlers, which can only fire after this view
        // exists, read the preferences.
        shp = PreferenceManager.getDefaultSharedPreferences(this.getActivity());

        //waktu dan tanggal sekarang
        Calendar c_current = Calendar.getInstance();
        // Uses the device's default locale: the full weekday name, a comma, then the unpadded day,
        // the full month name and the four-digit year joined by hyphens.
        SimpleDateFormat df_current = new SimpleDateFormat("EEEE, d-MMMM-yyyy");
        String CurrentDate  = df_current.format(c_current.getTime());

        dateTime.setText( ""+CurrentDate);

        Log.e("open presensi","yes");

        return rootView;
    }
}
