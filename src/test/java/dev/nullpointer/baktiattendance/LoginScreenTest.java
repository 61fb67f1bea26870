package dev.nullpointer.baktiattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import dev.pti.baktiattendance.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends AppTestSupport {

    @Test
    public void showsDeviceAndPositionAndOpensForm() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.1755);
        fix.setLongitude(106.8272);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("device-1", ((TextView) login.findViewById(R.id.imei_result)).getText().toString());
        assertEquals("-6.175500", ((TextView) login.findViewById(R.id.latitude_result)).getText().toString());
        assertEquals("106.827200", ((TextView) login.findViewById(R.id.longitude_result)).getText().toString());
        assertTrue(login.isFinishing());
        Intent form = nextStartedActivity();
        assertEquals(LoginFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("-6.175500", form.getStringExtra("latitude_result"));
        assertEquals("106.827200", form.getStringExtra("longitude_result"));
        assertEquals("device-1", form.getStringExtra("imei_id"));
    }

    @Test
    public void closesOnRootedDevice() {
        ShadowBuild.setTags("test-keys");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals("Device anda terdeteksi dalam keadaan ROOT. Silahkan gunakan device yang sesuai.",
                ShadowToast.getTextOfLatestToast());
    }
}
