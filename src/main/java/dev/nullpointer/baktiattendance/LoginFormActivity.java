/*
 * Sends the typed email and password to the login service, together with the coordinates and
 * device identifier that LoginActivity passed as extras. The request is one JSON POST whose body
 * wraps the credentials in a method/object/param envelope, and the server URL comes from shared
 * preferences. On a result without a code field, the user's profile and login data are written to
 * shared preferences and MainActivity opens. An error object returns the user to LoginActivity,
 * and other answers only show a toast. onCreate must have run first, since loginProcess uses the
 * preferences and editor it sets.
 */
package dev.nullpointer.baktiattendance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dev.nullpointer.baktiattendance.image.VolleySingleton;
import dev.pti.baktiattendance.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFormActivity extends AppCompatActivity {

    @BindView(R.id.login_username)
    TextView username;
    @BindView(R.id.login_password)
    TextView password;

    /**
     * Both are set in onCreate; the editor is reused for each successful login and written with
     * commit.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @OnClick(R.id.btn_login)
    void loginProcess() {
        try {
            JSONObject param = new JSONObject();
            // accumulate on a fresh key acts like put.
            param.accumulate("email", username.getText().toString());
            param.accumulate("password", password.getText().toString());
            // Sent as "lat, long", for example "-6.200000, 106.816666"; a missing extra becomes
            // the text null through string concatenation.
            param.accumulate("latlong", getIntent().getStringExtra("latitude_result") + ", " + getIntent().getStringExtra("longitude_result"));
            param.accumulate("imei", getIntent().getStringExtra("imei_id"));

            // jParams is a separate object parsed from param's JSON text.
            final JSONObject jParams = new JSONObject(param.toString());

            // Envelope sent as the body: jsonrpc 2, method "GET", object "login" and filter 1 name
            // the operation, and param carries the fields above.
            Map<String, Object> jsonParams = new ArrayMap<>();
            jsonParams.put("jsonrpc", 2);
            jsonParams.put("method", "GET");
            jsonParams.put("object", "login");
            jsonParams.put("filter", 1);
            jsonParams.put("param", jParams);

            Log.i("MainActivity", "param prepared");

            // A server saved in preferences overrides the default URL; on success the URL used is
            // saved back.
            String server = prefs.getString("server", "https://attendance.example/service");
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST,
                    server,
                    new JSONObject(jsonParams),
                    response -> {
                        Log.i("MainActivity", "response received");
                        try {
                            // An error object sends the user back to LoginActivity to redo the
                            // location and permission checks, and this activity finishes.
                            if (response.has("error")) {
                                Toast.makeText(LoginFormActivity.this, "" + response.getJSONObject("error").getString("message"), Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                finish();
                            } else if (response.has("result")) {

                                try {
                                    JSONObject jsonRespon = response.getJSONObject("result");
                                    // A result carrying code is a refusal: its message is shown
                                    // and the user stays on the form.
                                    if (jsonRespon.has("code")) {
                                        Toast.makeText(getApplicationContext(), "" + jsonRespon.getString("message"), Toast.LENGTH_LONG).show();
                                        return;
                                    } else {
                                        // A missing field throws JSONException before commit is
                                        // reached, sending control to the catch below, which shows
                                        // the message and keeps the user on the form.
                                        prefsEditor.putBoolean("isloggedin", true);
                                        Log.i("MainActivity", "api_key received");
                                        prefsEditor.putBoolean("isloggedin", true);
                                        Log.d("LoginForm ->>>>>>>> ", "api_key received");
                                        prefsEditor.putString("server", server);
                                        prefsEditor.putString("api_key", jsonRespon.getString("api_key"));
                                        prefsEditor.putString("user_id", jsonRespon.getString("user_id"));
                                        prefsEditor.putString("nama", jsonRespon.getString("nama"));
                                        prefsEditor.putInt("group_id", jsonRespon.getInt("group_id"));
                                        prefsEditor.putString("group", jsonRespon.getString("group_name"));
                                        prefsEditor.putString("department", jsonRespon.getString("departemen"));
                                        prefsEditor.putString("department_id", jsonRespon.getString("departemen_id"));
                                        prefsEditor.putString("jabatan", jsonRespon.getString("jabatan"));
                                        prefsEditor.putString("logo_departemen", jsonRespon.getString("logo_departemen"));
                                        prefsEditor.putString("profile_pic", jsonRespon.getString("foto_profile"));

                                        prefsEditor.putString("lat_long",
                                                getIntent().getStringExtra("latitude_result") + ", " + getIntent().getStringExtra("longitude_result"));
                                        prefsEditor.putString("latitude", getIntent().getStringExtra("latitude_result"));
                                        prefsEditor.putString("longitude", getIntent().getStringExtra("longitude_result"));
                                        prefsEditor.putString("profile_pic", jsonRespon.getString("foto_profile"));
                                        prefsEditor.putString("imei_id", getIntent().getStringExtra("imei_id"));
                                        // commit writes synchronously, so the values are stored
                                        // before MainActivity starts.
                                        prefsEditor.commit();

                                        Toast.makeText(getApplicationContext(), "Selamat datang " + jsonRespon.getString("nama"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // Reached only after a successful store, since both other branches
                                // return.
                                startActivity(new Intent(getBaseContext(), MainActivity.class));
                                finish();
                            } else {
                                // Neither key is present, so the whole response is shown.
                                Toast.makeText(getApplicationContext(), "" + response, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                // Runs when reading the error message failed; a toast appears only
                                // if error.code is the string "0", and a missing error object or
                                // code is just logged.
                                if (response.getJSONObject("error").getString("code").equals("0")) {
                                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException jsonEx){
                                jsonEx.printStackTrace();
                            }
                        }
                    },
                    error -> {
                        // Network failures, timeouts and HTTP errors reported by Volley end here
                        // with a generic toast.
                        Log.i("MainActivity", "error : " + error);
                        Toast.makeText(getApplicationContext(), "Terjadi kesalahan_", Toast.LENGTH_SHORT).show();
                    }
            );
            // Each attempt times out after 15 000 ms; retries and backoff use Volley's defaults.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            //Adding request to the queue
            VolleySingleton.getInstance(this).addToRequestQueue(postRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_form);
        ButterKnife.bind(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
    }
}
