/*
 * Gates entry to the app on device checks and location. It asks for phone and location
 * permissions, refuses rooted devices and mock locations, and reads the Settings.Secure ANDROID_ID
 * into imei. onStart fetches the last known location through the fused client. A real fix is
 * formatted into latitudeValue and longitudeValue, shown in the text views, and handed with imei
 * to LoginFormActivity. The scan button instead builds a GoogleApiClient, checks that the location
 * settings meet a high-accuracy request, may ask the user to change them, and then opens
 * ScanActivity with the values shown in the views. Permission answers come back through
 * onRequestPermissionsResult, routed by three request codes.
 */
package dev.nullpointer.baktiattendance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.scottyab.rootbeer.RootBeer;

import dev.pti.baktiattendance.R;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<LocationSettingsResult> {

    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Request codes 1, 2 and REQUEST_LOCATION (34) must stay distinct, since
     * onRequestPermissionsResult picks its follow-up only by code: 1 leads to a location lookup
     * and 2 to the settings check for scanning.
     */
    static final int REQUEST_PHONE_PERMISSIONS = 1;
    static final int REQUEST_SCAN_PERMISSIONS = 2;

    /**
     * Holds the Settings.Secure ANDROID_ID returned by getImei, not a hardware IMEI; it stays null
     * until a permission check succeeds, and it is passed on as the imei_id extra.
     */
    String imei;

    @BindView(R.id.imei_result)
    TextView imei_result;
    @BindView(R.id.latitude_result)
    TextView latitude_result;
    @BindView(R.id.longitude_result)
    TextView longitude_result;
    /**
     * Static, so the last formatted coordinates outlive this instance; openLoginFormActivity reads
     * these, while openScanActivity reads the text views instead. Both are null until
     * getLastLocation succeeds.
     */
    static String latitudeValue, longitudeValue;

    @BindView(R.id.btn_scan)
    ImageView buttonFinger;
    SharedPreferences prefs;

    private FusedLocationProviderClient fusedLocationClient;
    protected Location lastLocation;
    protected LocationRequest locationRequest;
    protected GoogleApiClient googleApiClient;
    /**
     * Request code for the location-settings resolution dialog; onActivityResult matches on it to
     * continue to ScanActivity.
     */
    protected int resolutionRequestCode = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // If all three are already held, this fills imei at once; otherwise imei stays null until
        // the permission result arrives, and the location lookup is left to onStart or to that
        // result.
        checkPermissions(new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        }, REQUEST_PHONE_PERMISSIONS);

        // Created here so it exists before onStart, which may call getLastLocation right away.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Shows imei only if checkPermissions above could fill it synchronously; otherwise the
        // view is given null.
        imei_result.setText(imei);

        // Device Rooted
        RootBeer rootBeer = new RootBeer(this);
        // RootBeer's checks decide; a rooted device gets a long toast and the activity is
        // finished.
        if (rootBeer.isRooted()) {
            Toast.makeText(this, "Device anda terdeteksi dalam keadaan ROOT. Silahkan gunakan device yang sesuai.", Toast.LENGTH_LONG).show();
            finish();
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.btn_scan)
    void doScan() {

        // Fine location is not asked for here; with the two listed permissions held,
        // checkPermissions goes straight to buildGoogleApiClient, otherwise the result for code 2
        // does so.
        checkPermissions(new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        }, REQUEST_SCAN_PERMISSIONS);
    }


    private static final int REQUEST_LOCATION = 34;

    /**
     * Specific permission verifier
     */
    public static boolean verifyPermissions(int[] grantResults, String permissions[], String checkedPermissions[]) {
        // An empty result, as after a cancelled request, counts as not granted.
        if (grantResults.length < 1 || permissions.length < 1) {
            return false;
        }

        Log.d(TAG, " --- verifyWithSpecificPermissions pre:" + grantResults.length + " " + permissions.length + " " + checkedPermissions.length);

        // Each checked permission is looked up at its first position in permissions, and
        // grantResults at that same index decides it; a checked permission absent from permissions
        // keeps granted true and passes. Example: permissions {READ_PHONE_STATE,
        // ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION} with results {0, 0, -1}, checked against
        // the first two, returns true because fine location is not checked.
        for (int iter = 0; iter < checkedPermissions.length; iter++) {
            String checkPermit = checkedPermissions[iter];
            boolean granted = true;
            for (int seq = 0; seq < permissions.length; seq++) {
                if (checkPermit.equals(permissions[seq])) {
                    Log.d(TAG, " --- perm :" + checkPermit + " " + grantResults[seq]);
                    granted = grantResults[seq] == PackageManager.PERMISSION_GRANTED;
                    break;
                }
            }
            if (granted == false) {
                Log.d(TAG, " --- failed @perm :" + checkPermit);
                return false;
            }
        }
        return true;
    }

    /**
     * Common permission granter
     */
    private void checkPermissions(String[] permissions, int requestCode) {
        // Checks every entry rather than stopping at the first denial, so each missing permission
        // gets logged.
        boolean permDenied = false;
        for (int iter = 0; iter < permissions.length; iter++) {
            int granted = ContextCompat.checkSelfPermission(this, permissions[iter]);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                permDenied = true;
                Log.d(TAG, " --- isPermGranted[" + iter + "]:" + permissions[iter]);
            }
        }

        if (!permDenied) {   //--- all granted
            imei = getImei();
            Log.d(TAG, "Allowed Permission, IMEI:" + imei);
            // Only the scan flow goes on to the settings check; for the startup code nothing more
            // happens here.
            if (requestCode == REQUEST_SCAN_PERMISSIONS) buildGoogleApiClient();

        } else {  //--- to require
            // Requests the whole array, including permissions already held; the answer arrives in
            // onRequestPermissionsResult under the same requestCode.
            ActivityCompat.requestPermissions(this, permissions,
                    requestCode);
        }
    }

    protected void buildGoogleApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
        .addApi(LocationServices.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this);
        googleApiClient = builder.build();
        // connect() only starts connecting; onConnected then runs the settings check.
        googleApiClient.connect();

        // onConnected reads locationRequest, so it must be assigned before that callback fires.
        // The request asks for high accuracy with updates every 30 000 ms, no faster than every 5
        // 000 ms, and here it only describes the settings needed.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000L);
        locationRequest.setFastestInterval(5 * 1000L);
    }

    @Override
    public void onConnected(Bundle bundle) {

        // setAlwaysShow(true) tells the settings check that location is required to continue.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .setAlwaysShow(true);

        PendingResult<LocationSettingsResult> pendingResult = LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, builder.build());
        // The result is delivered to onResult below, since this activity is the ResultCallback.
        pendingResult.setResultCallback(this);

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {

        final Status status = locationSettingsResult.getStatus();
        // SUCCESS opens ScanActivity at once, and RESOLUTION_REQUIRED shows the system dialog to
        // change settings and continues in onActivityResult. SETTINGS_CHANGE_UNAVAILABLE only logs
        // and other codes do nothing, so the user stays on this screen.
        switch (status.getStatusCode()) {

            case LocationSettingsStatusCodes.SUCCESS:
                Log.d(TAG, "... LocationSettingsStatusCodes.SUCCESS");
                openScanActivity();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                Log.d(TAG, "... LocationSettingsStatusCodes.RESOLUTION_REQUIRED");
                try {
                    // If the dialog cannot be started, nothing further happens in the scan flow.
                    status.startResolutionForResult(this, resolutionRequestCode);
                } catch (IntentSender.SendIntentException e) {
                    //--- ignoring exception
                }
                break;

            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.d(TAG, "... LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE");
                break;
        }

    }


    /**
     * Passes the coordinates as currently shown in the text views, which are empty if no location
     * has been found yet, then finishes this activity.
     */
    void openScanActivity() {
        Intent intent = new Intent(getApplicationContext(), ScanActivity.class);
        intent.putExtra("latitude_result", latitude_result.getText().toString());
        intent.putExtra("longitude_result", longitude_result.getText().toString());
        intent.putExtra("imei_id", imei);

        startActivity(intent);
        finish();
    }

    /**
     * Uses the static values rather than the views; it is called from getLastLocation just after
     * they are set.
     */
    void openLoginFormActivity() {
        Intent intent = new Intent(getApplicationContext(), LoginFormActivity.class);
        intent.putExtra("latitude_result", latitudeValue);
        intent.putExtra("longitude_result", longitudeValue);
        intent.putExtra("imei_id", imei);

        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the settings-resolution result is handled; RESULT_OK means the user accepted the
        // change, so the scan flow resumes.
        if (requestCode == resolutionRequestCode) {
            if (resultCode == RESULT_OK) {
                Log.d(TAG, "... GPS enabled");
                openScanActivity();
            } else {
                Log.d(TAG, "... GPS is not enabled");
            }
        }
    }


    /**
     * Uses the device's Android ID as its identifier.
     */
    @SuppressLint("MissingPermission")
    private String getImei() {
        // ANDROID_ID is read from Settings.Secure and needs no runtime permission.
        return Settings.Secure.getString(
                this.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private void getLastLocation() {
        // Asks the fused client for its cached last location; the listener is scoped to this
        // activity, so it is dropped when the activity stops.
        fusedLocationClient.getLastLocation()
                .addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        // A successful task can still yield null when no location is cached; both
                        // cases fall to the error branch with a short toast.
                        if (task.isSuccessful() && task.getResult() != null) {
                            lastLocation = task.getResult();
                            // Locale.ENGLISH keeps a dot as the decimal separator and %f gives six
                            // decimals, so a latitude of -6.2 becomes "-6.200000".
                            latitudeValue =
                                    String.format(Locale.ENGLISH, "%f", lastLocation.getLatitude());
                            longitudeValue =
                                    String.format(Locale.ENGLISH, "%f", lastLocation.getLongitude());

                            // The static values are already overwritten before this check, but a
                            // mock fix closes the activity before they reach the views or the
                            // login form.
                            if (lastLocation.isFromMockProvider()) {
                                Toast.makeText(LoginActivity.this, "Device anda terdeteksi menggunakan Alamat Palsu. Silahkan gunakan device yang sesuai.", Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }
                            latitude_result.setText(latitudeValue);
                            longitude_result.setText(longitudeValue);

                            // Opening the form here means a usable fix moves the user on
                            // automatically, without pressing any button.
                            openLoginFormActivity();

                        } else {
                            Log.w(TAG, "getLastLocation:exception", task.getException());
                            Toast.makeText(LoginActivity.this, R.string.no_location_detected, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");

        // Each code continues the flow that issued it: 34 from requestLocationPermission, 1 from
        // onCreate and 2 from doScan.
        switch (requestCode) {
            case REQUEST_LOCATION:

                if (grantResults.length <= 0) {
                    // If user interaction was interrupted, the permission request is cancelled and you
                    // receive empty arrays.
                    Log.i(TAG, "User interaction was cancelled.");

                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getLastLocation();

                } else {

                    // On denial, a non-cancelable dialog's only button opens the system
                    // app-details settings screen for the package named below, where the
                    // permission can be granted by hand.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.permission_denied_explanation)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package",
                                            "dev.pti.baktiattendance", null);
                                    intent.setData(uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
                break;
            case REQUEST_PHONE_PERMISSIONS: //--- check perm for phone and location


                // Only phone state and coarse location are required; fine location, also requested
                // in onCreate, may be denied.
                if (verifyPermissions(grantResults, permissions, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                    Log.d(TAG, "... Perms mandatory LOCATION_TOSCAN : GRANTED");
                    imei = getImei();
                    getLastLocation();
                } else {
                    Log.d(TAG, "... Perms mandatory LOCATION_TOSCAN : DENY");
                }

                break;

            case REQUEST_SCAN_PERMISSIONS:

                if (verifyPermissions(grantResults, permissions, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                    Log.d(TAG, "... Perms mandatory LOCATION_TOSCAN : GRANTED");
                    imei = getImei();
                    // The permissions are now held, so the scan flow continues as checkPermissions
                    // would have.
                    buildGoogleApiClient();

                } else {
                    Log.d(TAG, "... Perms mandatory LOCATION_TOSCAN : DENY");
                }

                break;
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start of the activity, so the location lookup repeats each time it becomes
        // visible again; without coarse location it asks for permission first.
        if (!hasLocationPermission()) {
            showPermissionRationale();
        } else {
            getLastLocation();
        }
    }

    private void showPermissionRationale() {
        // Returns true after an earlier denial that did not block further prompts; then the dialog
        // explains first and asks on OK, otherwise the system prompt appears directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Locations Permision");
            builder.setMessage(R.string.permission_rationale)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            requestLocationPermission();
                        }
                    })
                    .show();
        } else {
            Log.i(TAG, "Requesting permission");
            requestLocationPermission();
        }
    }

    private void requestLocationPermission() {
        // The result arrives under REQUEST_LOCATION, whose grant branch calls getLastLocation.
        ActivityCompat.requestPermissions(LoginActivity.this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_LOCATION);
    }


}
