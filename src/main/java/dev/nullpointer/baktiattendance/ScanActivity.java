/*
 * Starts a QR scan on creation, decrypts the scanned text with AesDecryptor and splits it into an
 * email and a server URL, then asks for a password in a dialog. The login request goes to that
 * server, with location and imei taken from extras of the launching intent. A result without a
 * code writes the session into default SharedPreferences, the same keys MainActivity reads, and
 * opens MainActivity. Other outcomes go back to LoginActivity or show a message. Cancelling the
 * scan or pressing back also returns to LoginActivity.
 */
package dev.nullpointer.baktiattendance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import dev.nullpointer.baktiattendance.crypto.AesDecryptor;
import dev.nullpointer.baktiattendance.image.VolleySingleton;
import dev.pti.baktiattendance.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ScanActivity extends AppCompatActivity {
    public static final String TAG = ScanActivity.class.getSimpleName();
    /**
     * Used by onActivityResult to defer its work until after that callback has returned.
     */
    private static Handler handler = new Handler();

    EditText passwordInput;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Aliases for this activity, used inside lambdas and the scanner builder.
     */
    final Context context = this;
    final Activity activity = this;

    /**
     * Runs once per scan and is reached only through onActivityResult. A decryption failure or a
     * text without the separator is told in a toast and the scanner starts again.
     */
    private void processScanResult(IntentResult scanResult) {
        String currentString = scanResult.getContents();
        Log.d(TAG,"... doCheckQR currentString:"+currentString);
        String key = "";

        AesDecryptor aes = new AesDecryptor();
        try {
            // Any exception from decryption, such as text that is not in the expected encrypted
            // form, is handled below by restarting the scanner.
            byte[] in = aes.decrypt(currentString);
            key = new String(in);
            // Removes every Unicode "other" character (control, format, unassigned) left in the
            // decrypted text before it is split.
            key = key.replaceAll("\\p{C}","");
            Log.d(TAG, "doCheckQR key:" + key);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "doCheckQR key DECRYPT ERROR");
            key = "";
            Toast.makeText(context, "QR Code tidak valid", Toast.LENGTH_LONG).show();
            startQrScanner();
            return;
        }

        // Example: "a#/#b" gives email "a" and server "b"; parts after the second are ignored.
        // Trailing empty parts are dropped, so "a#/#" yields one part and is rejected.
        String[] mSplitString = key.split("#/#");
        if (mSplitString.length < 2) {
            Log.d(TAG, "doCheckQR key FORMAT ERROR");
            Toast.makeText(context, "QR Code tidak valid", Toast.LENGTH_LONG).show();
            startQrScanner();
            return;
        }
        String email = mSplitString[0];
        String server = mSplitString[1];

        LayoutInflater li = LayoutInflater.from(context);
        // Inflated with no parent because the dialog hosts the view.
        View promptsView = li.inflate(R.layout.dialog_input_passwd, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);

        passwordInput = promptsView.findViewById(R.id.et_password);

        // set dialog buttons
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Login",
                        (dialog, id) -> {
                            // Runs on the Login button; the password is read only at that moment.
                            JSONObject jParams=null;
                            JSONObject jInput;
                            try {
                                JSONObject jp = new JSONObject();
                                jp.accumulate("email", email);
                                jp.accumulate("password", passwordInput.getText().toString());
                                // Null extras concatenate as the text "null", e.g. "null, null".
                                jp.accumulate("latlong",  getIntent().getStringExtra("latitude_result") + ", " +getIntent().getStringExtra("longitude_result"));
                                jp.accumulate("imei", getIntent().getStringExtra("imei_id"));
                                jParams = new JSONObject(jp.toString());

                                Map<String,Object> mapParams = new ArrayMap<>();
                                mapParams.put("jsonrpc",2);
                                mapParams.put("method","GET");
                                mapParams.put("object","login");
                                mapParams.put("filter",1);
                                mapParams.put("param",jParams);

                                // log the parameters without the password
                                JSONObject loggedParams = new JSONObject(jParams.toString());
                                // Works on a copy so the sent params still carry the password.
                                loggedParams.remove("password");
                                Log.i("MainActivity","param : "+ loggedParams);

                                jInput = new JSONObject(mapParams);

                                Request<JSONObject> jsObjRequest = new JsonObjectRequest(Request.Method.POST, server, jInput,
                                        response -> {
                                            // a successful response carries the api key, so it is not logged
                                            Log.i("MainActivity","response : "+ (response.has("result") ? "result received" : response));
                                            try {
                                                // A top-level error with a message returns to
                                                // LoginActivity. If it has no message, getString
                                                // throws and the outer catch checks whether its code
                                                // is "0".
                                                if (response.has("error")) {
                                                    Toast.makeText(this, "" + response.getJSONObject("error").getString("message"), Toast.LENGTH_SHORT).show();
                                                    // on error, go back to login activity
                                                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                                    finish();
                                                    return;
                                                }
                                                else if (response.has("result")) {
                                                    JSONObject result;
                                                    // Only a stored login opens the main screen; a
                                                    // rejected or incomplete one goes back to login.
                                                    Class<?> next = LoginActivity.class;

                                                    try {
                                                        result = response.getJSONObject("result");

                                                        // A result with a code is a rejection: its message
                                                        // is shown and next stays LoginActivity.
                                                        if (result.has("code")) {
                                                            Toast.makeText(getApplicationContext(),
                                                                    "" + result.getString("message"),
                                                                    Toast.LENGTH_LONG).show();
                                                        }
                                                        // There is no code found in response, so we assume the login is successfully
                                                        else {
                                                            // update user data iff user
                                                            // successfully logged in
                                                            prefsEditor.putBoolean("isloggedin", true);
                                                            Log.i("MainActivity","api_key length : "+result.getString("api_key").length());
                                                            prefsEditor.putBoolean("isloggedin", true);
                                                            Log.d("BP3TI ->>>>>>>> ", "api_key length -> "+result.getString("api_key").length());
                                                            prefsEditor.putString("server", server);
                                                            prefsEditor.putString("api_key", result.getString("api_key"));
                                                            prefsEditor.putString("user_id", result.getString("user_id"));
                                                            prefsEditor.putString("nama", result.getString("nama"));
                                                            prefsEditor.putInt("group_id", result.getInt("group_id"));
                                                            prefsEditor.putString("group", result.getString("group_name"));
                                                            prefsEditor.putString("department", result.getString("departemen"));
                                                            prefsEditor.putString("department_id", result.getString("departemen_id"));
                                                            prefsEditor.putString("jabatan", result.getString("jabatan"));
                                                            prefsEditor.putString("logo_departemen", result.getString("logo_departemen"));
                                                            prefsEditor.putString("profile_pic", result.getString("foto_profile"));
                                                            prefsEditor.putString("lat_long", getIntent().getStringExtra("latitude_result") + ", " +getIntent().getStringExtra("longitude_result"));
                                                            prefsEditor.putString("latitude", getIntent().getStringExtra("latitude_result"));
                                                            prefsEditor.putString("longitude", getIntent().getStringExtra("longitude_result"));
                                                            prefsEditor.putString("profile_pic", result.getString("foto_profile"));
                                                            prefsEditor.putString("imei_id", getIntent().getStringExtra("imei_id"));
                                                            prefsEditor.commit();
                                                            next = MainActivity.class;
                                                            Toast.makeText(getApplicationContext(), "Selamat datang " + result.getString("nama"), Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                    // Both the success and rejection paths end here and
                                                    // close this activity.
                                                    startActivity(new Intent(getBaseContext(), next));
                                                    finish();
                                                } else {
                                                    // Neither error nor result: the raw body is shown
                                                    // and the activity stays, with the dialog already
                                                    // closed.
                                                    Toast.makeText(getApplicationContext(), "" + response, Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                try {
                                                    // Code "0" means the email and password did not
                                                    // match, shown as a dialog instead of a toast.
                                                    if (response.getJSONObject("error").getString("code").equals("0")) {
                                                        showMessageDialog("User/Password tidak cocok", "Gagal masuk");
                                                    }

                                                } catch (JSONException ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        },
                                        error -> {
                                            // A network or HTTP failure also ends this activity
                                            // and returns to LoginActivity.
                                            Log.i("MainActivity", "error : " + error);
                                            Toast.makeText(getApplicationContext(), "Terjadi kesalahan_", Toast.LENGTH_SHORT).show();
                                            // the dialog is gone, so go back to login activity
                                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                            finish();
                                        }
                                );

                                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                                        15000,
                                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                                        )
                                );

                                // Uses the app-wide queue from VolleySingleton rather than a new
                                // one per request.
                                VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                )
                .setNegativeButton("Cancel",
                        (dialog, id) -> dialog.cancel()
                );

        // create alert dialog
        Dialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    private void startQrScanner() {
        // Launches the ZXing scanner for QR codes only, without beep or saved image; its result
        // arrives in onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("Scan");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }

    /**
     * Shows a non-cancelable dialog whose OK button only dismisses it; a failure to show is
     * ignored.
     */
    public void showMessageDialog(String message, String title) {
        Dialog myDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //set title
        builder.setTitle(title);
        //set the message
        builder.setMessage(message);
        //remove cancel
        builder.setCancelable(false);
        //set positive button
        builder.setPositiveButton("OK", (dialog, id) -> {});
        //create the alert dialog with the alert dialog builder instance
        myDialog = builder.create();
        try {
            //show the dialog
            myDialog.show();
        } catch (Exception e) {

        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        // The scanner opens immediately, over this activity's layout.
        startQrScanner();
    }


    @Override
    public void onBackPressed() {
        // if current is QR Activity, go back to login activity
        finish();

        // finish only marks this activity for closing, so the start still runs.
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for requests not started by IntentIntegrator, and those
        // go to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled.
            if (result.getContents() == null) {
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(ScanActivity.this, "You cancelled the scanning", Toast.LENGTH_LONG).show();
                        // if current is QR Activity, go back to login activity
                        finish();

                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }
                });
            } else {
                // Posting makes processScanResult, and with it any dialog or restarted scan, run
                // after onActivityResult has returned.
                handler.post(new Runnable() {
                    public void run() {
                        processScanResult(result);
                    }
                });
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
