/*
 * Checks the main screen's drawer, its logout and its permission check. shown idles the main
 * looper before reading the fragment in the main frame, so each drawer action has taken effect.
 * The leave kind lists are static on MainActivity, so the drawer test clears them first and then
 * waits for the main screen to fill them again.
 */
package dev.nullpointer.baktiattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;

import dev.nullpointer.baktiattendance.ui.main.admin.AdminFragment;
import dev.nullpointer.baktiattendance.ui.main.home.HomeFragment;
import dev.nullpointer.baktiattendance.ui.main.laporan.LaporanFragment;
import dev.nullpointer.baktiattendance.ui.main.perizinan.PerizinanFragment;
import dev.nullpointer.baktiattendance.ui.main.presensi.PresensiFragment;
import dev.pti.baktiattendance.R;

import org.junit.Test;

public class MainScreenTest extends AppTestSupport {

    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return frame(main);
    }

    @Test
    public void drawerOpensEachScreenWithTitleBackGoesHomeAndLeaveKindsLoad() {
        // Clearing the static lists makes the later wait prove that this run loaded them.
        MainActivity.fullDayIjinNames.clear();
        MainActivity.halfDayIjinNames.clear();
        loginAs("siti@example.com", "siti123");
        MainActivity main = startMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The siti account sees the admin item, while the budi account in the logout test does
        // not.
        assertTrue(nav.getMenu().findItem(R.id.nav_admin).isVisible());
        int[] items = {R.id.nav_presensi, R.id.nav_izin, R.id.nav_laporan, R.id.nav_admin, R.id.nav_home};
        Class<?>[] screens = {PresensiFragment.class, PerizinanFragment.class, LaporanFragment.class,
                AdminFragment.class, HomeFragment.class};
        String[] titles = {"Presensi", "Perizinan", "Laporan", "Admin", "Beranda"};
        // Each drawer item must show its screen and set the matching title, and the loop ends on
        // home.
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], shown(main).getClass());
            assertEquals(titles[i], main.getSupportActionBar().getTitle());
        }
        nav.getMenu().performIdentifierAction(R.id.nav_laporan, 0);
        shown(main);
        // Back from Laporan returns to home instead of closing the app.
        main.onBackPressed();
        assertEquals(HomeFragment.class, shown(main).getClass());
        assertEquals("Beranda", main.getSupportActionBar().getTitle());
        assertFalse(main.isFinishing());

        waitFor(() -> MainActivity.fullDayIjinNames.size() == 3 && MainActivity.halfDayIjinNames.size() == 2);
        assertEquals("DL - Dinas Luar", MainActivity.fullDayIjinNames.get(1));
        assertEquals("SK - Sakit", MainActivity.fullDayIjinNames.get(4));
        assertEquals("TL - Terlambat", MainActivity.halfDayIjinNames.get(2));
    }

    @Test
    public void logoutClearsSessionOpensLoginAndServerDropsKey() {
        loginAs("budi@example.com", "budi123");
        MainActivity main = startMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_admin).isVisible());
        // The key is kept so it can be used again after logout.
        String oldKey = prefs.getString("api_key", null);

        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Logout removes the session values from the preferences, finishes main and starts login.
        waitFor(() -> !prefs.getBoolean("isloggedin", true));
        assertNull(prefs.getString("api_key", null));
        assertNull(prefs.getString("nama", null));
        assertNull(prefs.getString("lat_long", null));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // the old key now gets the server's session error: the home screen sends the user to login
        prefs.edit().putString("api_key", oldKey).commit();
        // With the dropped key put back, the new main screen must close and start login again.
        MainActivity again = startMain();
        waitFor(again::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void verifyWithSpecificPermissionsNeedsEveryListedOneGranted() {
        // c and f are the coarse and fine location permissions, and results pair with permissions
        // by index, with 0 meaning granted and -1 denied.
        String c = Manifest.permission.ACCESS_COARSE_LOCATION, f = Manifest.permission.ACCESS_FINE_LOCATION;
        String[] both = {c, f};
        int ok = 0, no = -1;
        // True needs at least one result and every listed permission granted. A single granted
        // fine permission is enough even though both are passed as required, while an empty result
        // array or an empty permission list gives false.
        assertTrue(MainActivity.verifyWithSpecificPermissions(new int[]{ok, ok}, both, both));
        assertTrue(MainActivity.verifyWithSpecificPermissions(new int[]{ok}, new String[]{f}, both));
        assertFalse(MainActivity.verifyWithSpecificPermissions(new int[]{ok, no}, both, both));
        assertFalse(MainActivity.verifyWithSpecificPermissions(new int[]{no}, new String[]{c}, both));
        assertFalse(MainActivity.verifyWithSpecificPermissions(new int[0], both, both));
        assertFalse(MainActivity.verifyWithSpecificPermissions(new int[]{ok}, new String[0], both));
    }
}
