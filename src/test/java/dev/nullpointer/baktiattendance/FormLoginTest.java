package dev.nullpointer.baktiattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import dev.pti.baktiattendance.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FormLoginTest extends AppTestSupport {

    /** Submits the form as the login screen opens it and returns the screen the answer opened. */
    private String submit(String email, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginFormActivity.class)
                .putExtra("latitude_result", "-6.175500")
                .putExtra("longitude_result", "106.827200")
                .putExtra("imei_id", "device-1");
        LoginFormActivity form = Robolectric.buildActivity(LoginFormActivity.class, intent).setup().get();
        ((TextView) form.findViewById(R.id.login_username)).setText(email);
        ((TextView) form.findViewById(R.id.login_password)).setText(password);
        form.findViewById(R.id.btn_login).performClick();
        waitFor(form::isFinishing);
        return nextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginStoresSessionAndOpensMain() {
        assertEquals(MainActivity.class.getName(), submit("siti@example.com", "siti123"));
        assertTrue(prefs.getBoolean("isloggedin", false));
        assertEquals(32, prefs.getString("api_key", "").length());
        assertEquals("Siti Rahayu", prefs.getString("nama", null));
        assertEquals(3, prefs.getInt("group_id", 0));
        assertEquals("Bagian Umum", prefs.getString("department", null));
        assertEquals(server.getUrl(), prefs.getString("server", null));
        assertEquals("-6.175500, 106.827200", server.getPosition("siti@example.com"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndGoesBack() {
        assertEquals(LoginActivity.class.getName(), submit("budi@example.com", "salah"));
        assertEquals("User/Password tidak cocok", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("isloggedin", false));
        assertEquals(null, server.getPosition("budi@example.com"));
    }
}
