/*
 * Checks the home screen and the location list it opens. shown idles the main looper and returns
 * the fragment in the main frame, and homeMap reaches the GoogleMap inside the home screen's child
 * map fragment. The first test goes from home to the location list and back to home with the
 * picked position. The second holds the server's lock to control when an answer for a stale key
 * arrives.
 */
package dev.nullpointer.baktiattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import dev.nullpointer.baktiattendance.ui.main.home.HomeFragment;
import dev.nullpointer.baktiattendance.ui.main.home.LokasiAbsenFragment;
import dev.pti.baktiattendance.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTestSupport {

    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return frame(main);
    }

    private static GoogleMap homeMap(Fragment home) {
        return MapsTest.mapOf((SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.mapLocation));
    }

    @Test
    public void homeShowsProfileAndServerPositionThenAPickedLocation() {
        // Both location permissions are granted before the main screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        loginAs("budi@example.com", "budi123");
        MainActivity main = startMain();
        Fragment home = shown(main);
        View root = home.getView();
        assertEquals("Budi Santoso", text(root, R.id.nama_pegawai));
        assertEquals("Staf Administrasi", text(root, R.id.jabatan));
        assertEquals("Bagian Umum", text(root, R.id.dept_pegawai));
        GoogleMap map = homeMap(home);
        // Markers appear only once the server's position arrives, so the map is polled rather than
        // read at once.
        waitFor(() -> !map.getMarkers().isEmpty());
        // The marker and the camera target both sit on the server's position.
        assertEquals(new LatLng(-6.1755, 106.8272), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(-6.1755, 106.8272), map.getCameraPosition().target);

        root.findViewById(R.id.btn_lokasi_absen).performClick();
        Fragment lokasi = shown(main);
        assertEquals(LokasiAbsenFragment.class, lokasi.getClass());
        RecyclerView list = lokasi.getView().findViewById(R.id.list_ijin);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Measuring with spec 0, which is unspecified, and laying out at 1000x2000 makes the
        // RecyclerView create its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Row 0 is a header and row 1 is the location, which accounts for the adapter's count of
        // 2.
        assertEquals("DEFAULT", text(list.getChildAt(0), R.id.tv_header));
        assertEquals("Kantor Pusat", text(list.getChildAt(1), R.id.tv_data));

        // Tapping the location row returns to home with the title Beranda.
        list.getChildAt(1).findViewById(R.id.root).performClick();
        Fragment picked = shown(main);
        assertEquals(HomeFragment.class, picked.getClass());
        assertEquals("Beranda", main.getSupportActionBar().getTitle());
        List<Marker> markers = homeMap(picked).getMarkers();
        // One marker remains, at the picked location and titled Posisi Absen; the marker for the
        // server position is not kept beside it.
        assertEquals(1, markers.size());
        assertEquals(new LatLng(-6.175392, 106.827153), markers.get(0).getPosition());
        assertEquals("Posisi Absen", markers.get(0).getTitle());
    }

    @Test
    public void sessionErrorAnsweredAfterHomeWasLeftIsDropped() {
        loginAs("budi@example.com", "budi123");
        // The valid key is saved so it can be restored once the stale one has gone out with home's
        // first call.
        String key = prefs.getString("api_key", "");
        prefs.edit().putString("api_key", "stale").commit();
        MainActivity main;
        synchronized (server) { // home's call is answered only after the user opened the locations
            main = startMain();
            // The valid key is back before the location list loads, so only home's call carries
            // the stale key. When that session error arrives after the lock is released, home is
            // no longer shown, and main must not finish.
            prefs.edit().putString("api_key", key).commit();
            click(frame(main).getView().findViewById(R.id.btn_lokasi_absen));
        }
        RecyclerView list = shown(main).getView().findViewById(R.id.list_ijin);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(main.isFinishing());
    }
}
