/*
 * Checks the login form against the test server. loginAs returns the class name of the activity
 * started after submitting, which tells success (MainActivity) from failure (LoginActivity), and
 * the stored preferences and the server's records show what a login left behind.
 */
package dev.nullpointer.baktiattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FormLoginTest extends AppTestSupport {

    @Test
    public void loginStoresSessionAndOpensMain() {
        assertEquals(MainActivity.class.getName(), loginAs("siti@example.com", "siti123"));
        assertTrue(prefs.getBoolean("isloggedin", false));
        // Only the length of the key is checked: it must have 32 characters.
        assertEquals(32, prefs.getString("api_key", "").length());
        assertEquals("Siti Rahayu", prefs.getString("nama", null));
        assertEquals(3, prefs.getInt("group_id", 0));
        assertEquals("Bagian Umum", prefs.getString("department", null));
        assertEquals(server.getUrl(), prefs.getString("server", null));
        // The server keeps the position sent at login, formatted with six decimals.
        assertEquals("-6.175500, 106.827200", server.getPosition("siti@example.com"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndGoesBack() {
        assertEquals(LoginActivity.class.getName(), loginAs("budi@example.com", "salah"));
        assertEquals("User/Password tidak cocok", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("isloggedin", false));
        // A failed login leaves no position on the server.
        assertEquals(null, server.getPosition("budi@example.com"));
    }

    @Test
    public void loginRejectedInResultStaysOnForm() {
        // An empty password is rejected on the form itself: the toast appears, no activity starts
        // and the form stays open.
        LoginFormActivity form = submitLoginForm("budi@example.com", "");
        waitFor(() -> "Email dan password harus diisi".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertNull(nextStartedActivity());
        assertFalse(prefs.getBoolean("isloggedin", false));
    }
}
