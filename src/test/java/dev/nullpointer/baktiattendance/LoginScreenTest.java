/*
 * Checks the first screen in three cases. With a device id and a position set, it shows both and
 * passes them to the login form. After the scan permissions are granted, it starts only the
 * scanner. On a device whose build tags mark it as rooted, it closes with a warning toast.
 */
package dev.nullpointer.baktiattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import dev.pti.baktiattendance.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends AppTestSupport {

    @Test
    public void showsDeviceAndPositionAndOpensForm() {
        // The device id that is shown and passed on comes from the secure ANDROID_ID setting.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        placeDeviceAt(-6.1755, 106.8272);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("device-1", ((TextView) login.findViewById(R.id.imei_result)).getText().toString());
        // Coordinates are shown with six decimals, so -6.1755 becomes -6.175500.
        assertEquals("-6.175500", ((TextView) login.findViewById(R.id.latitude_result)).getText().toString());
        assertEquals("106.827200", ((TextView) login.findViewById(R.id.longitude_result)).getText().toString());
        // The login screen finishes itself and hands the device id and both coordinates to the
        // form as extras.
        assertTrue(login.isFinishing());
        Intent form = nextStartedActivity();
        assertEquals(LoginFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("-6.175500", form.getStringExtra("latitude_result"));
        assertEquals("106.827200", form.getStringExtra("longitude_result"));
        assertEquals("device-1", form.getStringExtra("imei_id"));
    }

    @Test
    public void scanAfterGrantingPermissionsOpensOnlyScanner() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_scan).performClick();
        // The permission request made by the scan button is answered as granted for both entries,
        // after the position has been set.
        PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        placeDeviceAt(-6.1755, 106.8272);
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        List<String> screens = new ArrayList<>();
        // Every started activity is drained, intents without a component are skipped, and the only
        // screen left must be the scanner.
        for (Intent started; (started = nextStartedActivity()) != null; ) {
            if (started.getComponent() != null) {
                screens.add(started.getComponent().getClassName());
            }
        }
        assertEquals(Collections.singletonList(ScanActivity.class.getName()), screens);
    }

    @Test
    public void closesOnRootedDevice() {
        // Build tags of test-keys are what mark the device as rooted in this test.
        ShadowBuild.setTags("test-keys");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals("Device anda terdeteksi dalam keadaan ROOT. Silahkan gunakan device yang sesuai.",
                ShadowToast.getTextOfLatestToast());
    }
}
