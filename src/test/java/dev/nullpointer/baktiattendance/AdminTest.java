/*
 * Robolectric tests of the admin's leave-request screens, run against the server each test starts.
 * Two users log in in turn and each adds a request with the key of the last login. MainActivity
 * then runs as the second user, who is the department's admin. The tests walk from the admin
 * screen to the department list and then to the approval form.
 */
package dev.nullpointer.baktiattendance;

import static dev.nullpointer.baktiattendance.LeaveRequestTest.addIjin;
import static dev.nullpointer.baktiattendance.LeaveRequestTest.open;
import static dev.nullpointer.baktiattendance.LeaveRequestTest.openFilledFromAddedIjin;
import static dev.nullpointer.baktiattendance.LeaveRequestTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import dev.nullpointer.baktiattendance.ui.main.admin.AdminFragment;
import dev.nullpointer.baktiattendance.ui.main.admin.AdminIjinListFragment;
import dev.nullpointer.baktiattendance.ui.main.admin.ApproveIzinFragment;
import dev.nullpointer.baktiattendance.ui.main.presensi.PresensiFragment;
import dev.pti.baktiattendance.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AdminTest extends AppTestSupport {

    @Test
    public void adminSeesDepartmentRequestAndOpensItForApproval() throws Exception {
        // Each loginAs stores that user's api_key, so the addIjin right after it files the request
        // for the user who just logged in.
        loginAs("budi@example.com", "budi123");
        addIjin(server.getUrl(), prefs.getString("api_key", ""), "Sakit demam");
        loginAs("siti@example.com", "siti123");
        addIjin(server.getUrl(), prefs.getString("api_key", ""), "Urusan sendiri");
        // The controller is kept so the activity can be re-created later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // open selects the drawer item and answers the view of the fragment it shows.
        View admin = open(main, R.id.nav_admin, AdminFragment.class);
        // The admin screen shows the profile of the second, logged-in user.
        assertEquals("Siti Rahayu", text(admin, R.id.nama_pegawai));
        assertEquals("Kepala Bagian Umum", text(admin, R.id.jabatan));
        assertEquals("Bagian Umum", text(admin, R.id.dept_pegawai));

        click(admin.findViewById(R.id.btn_atur_ijin));
        // The list replaces the admin screen only after its data arrives, so the test waits for
        // the swap.
        waitFor(() -> frame(main) instanceof AdminIjinListFragment);
        View list = frame(main).getView();
        View row = row(list, 0);
        // only budi's request: the admin's own is not in the department list
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.list_ijin)).getAdapter().getItemCount());
        assertEquals("Budi Santoso", text(row, R.id.nama_pegawai));
        assertEquals("Sakit demam", text(row, R.id.tv_alasan));

        // The helper opens the row and waits until the approval form shows the reason that was
        // added.
        View approve = openFilledFromAddedIjin(main, row, ApproveIzinFragment.class, "Sakit demam");
        assertEquals("Budi Santoso", text(approve, R.id.input_namalengkap));

        // turned: once the leave kinds are fetched again the request is back on the form, locked
        controller.recreate();
        // After recreate, controller.get() is the new activity; main is the old one and no longer
        // shows the form.
        View again = frame(controller.get()).getView();
        Spinner jenis = again.findViewById(R.id.sp_jenis_izin);
        // More than one entry means the kinds fetched again have arrived beyond the spinner's
        // initial content.
        waitFor(() -> jenis.getCount() > 1);
        // One second of looper time lets delayed posts select the request's kind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("SK - Sakit", jenis.getSelectedItem());
        assertFalse(again.findViewById(R.id.sp_tipe_izin).isEnabled());
    }

    @Test
    public void requestOfAKindMissingFromTheLoadedKindsOpensWithoutIt() throws Exception {
        loginAs("budi@example.com", "budi123");
        addIjin(server.getUrl(), prefs.getString("api_key", ""), "Sakit demam");
        loginAs("siti@example.com", "siti123");
        MainActivity main = startMain();
        // the check-in with leave loads only its own kinds, which lack the request's sick leave
        click(open(main, R.id.nav_presensi, PresensiFragment.class).findViewById(R.id.btn_absen_ijin));
        // fullDayIjinNames is static on MainActivity, so the three kinds loaded by the check-in
        // screen are still there when the approval form opens.
        waitFor(() -> MainActivity.fullDayIjinNames.size() == 3);
        click(open(main, R.id.nav_admin, AdminFragment.class).findViewById(R.id.btn_atur_ijin));
        waitFor(() -> frame(main) instanceof AdminIjinListFragment);
        click(row(frame(main).getView(), 0));
        waitFor(() -> frame(main) instanceof ApproveIzinFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the reason is checked; the form opened and shows the request even though its kind
        // is missing.
        assertEquals("Sakit demam", text(frame(main).getView(), R.id.input_alasan));
    }
}
