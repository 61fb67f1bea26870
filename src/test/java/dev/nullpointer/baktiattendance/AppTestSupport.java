package dev.nullpointer.baktiattendance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import attendanceserver.AttendanceServer;

import dev.pti.baktiattendance.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in server on a free port for each test and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected AttendanceServer server;
    protected SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = AttendanceServer.start(0, "stubs/attendanceserver/data.json");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("server", server.getUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, letting Volley's threads reach the server. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Logs in through LoginFormActivity, as a user does after the login screen found a position;
     * answers the class name of the screen the server's answer opened.
     */
    protected String loginAs(String email, String password) {
        LoginFormActivity form = submitLoginForm(email, password);
        waitFor(form::isFinishing);
        return nextStartedActivity().getComponent().getClassName();
    }

    /** Opens LoginFormActivity with a position, fills it in and taps login. */
    protected static LoginFormActivity submitLoginForm(String email, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginFormActivity.class)
                .putExtra("latitude_result", "-6.175500")
                .putExtra("longitude_result", "106.827200")
                .putExtra("imei_id", "device-1");
        LoginFormActivity form = Robolectric.buildActivity(LoginFormActivity.class, intent).setup().get();
        ((TextView) form.findViewById(R.id.login_username)).setText(email);
        ((TextView) form.findViewById(R.id.login_password)).setText(password);
        form.findViewById(R.id.btn_login).performClick();
        return form;
    }

    /** Opens MainActivity and waits for its first screen. */
    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) != null);
        return main;
    }

    /** Grants the permissions the login screen asks for; answers the device's LocationManager. */
    static LocationManager grantLoginPermissions() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Grants the login permissions and puts a GPS fix at this position on the device. */
    static void placeDeviceAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(grantLoginPermissions()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The screen MainActivity shows. */
    protected static Fragment frame(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks and lets the frame pass, so ButterKnife's debouncing takes the next tap. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
