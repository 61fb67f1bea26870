/*
 * Drives the attendance flows end to end against the test server. Each test logs in, opens a
 * screen through the navigation drawer and taps cards or form fields, then checks both the shown
 * views and the records the server stored, read through server.getAbsen and server.getUploads.
 * Every assertion after a tap first polls for a dialog, a toast, a view state or a server count.
 * The field main is set by loginAndOpenPresensi and read by shown, open and pickDate, so every
 * test starts with that method.
 */
package dev.nullpointer.baktiattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import dev.nullpointer.baktiattendance.ui.main.home.HomeFragment;
import dev.nullpointer.baktiattendance.ui.main.laporan.LaporanFragment;
import dev.nullpointer.baktiattendance.ui.main.presensi.AbsenIjinFragment;
import dev.nullpointer.baktiattendance.ui.main.presensi.PresensiFragment;
import dev.pti.baktiattendance.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Attendance on PresensiFragment and AbsenIjinFragment, and its report on LaporanFragment. */
public class AttendanceTest extends AppTestSupport {

    /**
     * The activity under test; it stays null until loginAndOpenPresensi runs, and shown, open and
     * pickDate all read it.
     */
    private MainActivity main;

    /**
     * Polls until the main frame holds an instance of the wanted type and only then casts it, so
     * the cast never meets the screen that was shown before.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        waitFor(() -> type.isInstance(frame(main)));
        return type.cast(frame(main));
    }

    /**
     * Selects the drawer item as a tap would, then returns the root view of the new screen once
     * that screen is the one in the frame.
     */
    private View open(int navItem, Class<? extends Fragment> type) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navItem, 0);
        return shown(type).getView();
    }

    /**
     * Logs in as the budi account, starts MainActivity and opens the attendance screen; main must
     * be set this way before the other helpers are used.
     */
    private View loginAndOpenPresensi() {
        loginAs("budi@example.com", "budi123");
        main = startMain();
        return open(R.id.nav_presensi, PresensiFragment.class);
    }

    /**
     * The id is looked up inside the given root, so it resolves within a form's view rather than
     * the whole activity.
     */
    private static void tap(View root, int id) {
        click(root.findViewById(id));
    }

    /** Taps a card, answers OK on the server's question and returns the question. */
    private static String confirm(View root, int card) {
        // The dialog shown before the tap is kept so that the wait ignores a dialog left from an
        // earlier step and ends only on a new AlertDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(root, card);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // The question is read before OK is pressed, because pressing the positive button
        // dismisses the dialog.
        String message = ((TextView) question.findViewById(android.R.id.message)).getText().toString();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** Taps the date, picks the day in the picker and presses its OK. */
    private void pickDate(View root, LocalDate day) {
        tap(root, R.id.txt_tanggal);
        // The picker is found by its tag in the platform fragment manager, getFragmentManager, not
        // in getSupportFragmentManager.
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("DatePicker");
        // Months are zero-based here, so 4 March 2024 is passed as (2024, 2, 4).
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Idling the main looper lets the chosen date reach the date field before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void arrivalNearTheOfficeIsAcceptedAndDepartureFarAwayRejected() throws Exception {
        View root = loginAndOpenPresensi();
        // The pattern accepts only a distance of 10 to 19 metres, such as "Jarak anda 12 meter
        // dari Kantor Pusat ... absen datang?".
        assertTrue(confirm(root, R.id.card_datang).matches("Jarak anda 1\\d meter dari Kantor Pusat .*absen datang\\?"));
        waitFor(() -> root.findViewById(R.id.info_absensi).getVisibility() == View.VISIBLE);
        assertEquals("Datang", text(root, R.id.checktype));
        // The shown distance carries one decimal, so 12 metres reads "12.0 Meter".
        assertTrue(text(root, R.id.jarak_pegawai).matches("1\\d\\.0 Meter"));
        assertEquals("DITERIMA", text(root, R.id.approval_absensi));
        // The first stored record is the arrival; the departure below becomes index 1.
        JSONObject arrival = server.getAbsen().get(0);
        assertEquals("Datang", arrival.getString("checktype"));
        assertEquals(true, arrival.getBoolean("approval"));

        // A different lat_long is written before the second tap, which changes the position the
        // departure is sent with; it is then stored with approval false and shown as DITOLAK.
        prefs.edit().putString("lat_long", "-6.914744, 107.609810").commit();
        assertTrue(confirm(root, R.id.card_pulang).contains("absen pulang?"));
        waitFor(() -> text(root, R.id.checktype).equals("Pulang"));
        assertEquals("DITOLAK", text(root, R.id.approval_absensi));
        JSONObject departure = server.getAbsen().get(1);
        assertEquals("Pulang", departure.getString("checktype"));
        assertEquals(false, departure.getBoolean("approval"));
        // The shown text is the stored double followed by " Meter"; a jarak of 1234.5 would show
        // as "1234.5 Meter".
        assertEquals(text(root, R.id.jarak_pegawai), departure.getDouble("jarak") + " Meter");
    }

    @Test
    public void arrivalWithLeaveSendsTheKindNoteAndPickedPicture() throws Exception {
        tap(loginAndOpenPresensi(), R.id.btn_absen_ijin);
        View form = shown(AbsenIjinFragment.class).getView();
        Spinner kinds = form.findViewById(R.id.sp_jenis_izin);
        // The spinner fills asynchronously, so four entries are awaited before a position is
        // chosen.
        waitFor(() -> kinds.getCount() == 4);
        assertEquals("DL - Dinas Luar", kinds.getItemAtPosition(1));
        assertEquals("TL - Terlambat", kinds.getItemAtPosition(2));
        // Position 2 is "TL - Terlambat", and the record below carries jenis_ijin "2".
        kinds.setSelection(2);
        // Idling lets the selection be handled before the note is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.input_ketarangan)).setText("Ban bocor");

        tap(form, R.id.input_upload_berkas);
        // The tap on the upload field must have started an activity for result, and its intent is
        // needed to answer it.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 bitmap compressed as JPEG gives file bytes that are not empty, to be served under
        // the picked URI.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Registering the stream makes the content resolver return these bytes when the app opens
        // the picked URI.
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivering RESULT_OK with the URI as data acts as the user's pick, after which the
        // preview image must be visible.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(View.VISIBLE, form.findViewById(R.id.image_berkas).getVisibility());

        tap(form, R.id.card_datang);
        // The upload carries the stored record's id, so once the upload count reaches 1 the record
        // can be read as well.
        waitFor(() -> server.getUploads().size() == 1);
        JSONObject upload = server.getUploads().get(0);
        JSONObject rec = server.getAbsen().get(0);
        assertEquals("ijin_absen", upload.getString("type"));
        assertEquals(rec.getInt("id"), upload.getInt("id"));
        assertEquals("2", rec.getString("jenis_ijin"));
        assertEquals("Ban bocor", rec.getString("keterangan"));
        assertEquals(true, rec.getBoolean("approval"));
        // The file named in berkas must hold bytes the server received.
        assertTrue(server.getFile(rec.getString("berkas")).length > 0);
        // After a successful arrival with leave, the app returns to home and shows the success
        // toast.
        shown(HomeFragment.class);
        assertEquals("Absen Datang berhasil", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks that an attendance check answered after the screen was left does not disturb the
     * leave form, and that the kind is sent as the server's id for the chosen entry.
     */
    @Test
    public void departureWithLeaveAfterLeavingAPendingCheckSendsTheKindsServerId() throws Exception {
        View root = loginAndOpenPresensi();
        View form;
        synchronized (server) { // the check is answered only after the user opened the leave form
            tap(root, R.id.card_datang);
            tap(root, R.id.btn_absen_ijin);
            form = shown(AbsenIjinFragment.class).getView();
        }
        Spinner kinds = form.findViewById(R.id.sp_jenis_izin);
        waitFor(() -> kinds.getCount() == 4);
        assertEquals("PC - Pulang Cepat", kinds.getItemAtPosition(3));
        // Position 3, "PC - Pulang Cepat", is sent as jenis_ijin "5" and not "3", so the form
        // sends the kind's id from the server rather than its index.
        kinds.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        tap(form, R.id.card_pulang);
        // Success is judged by the toast, and the stored record is read only after it appears.
        waitFor(() -> "Absen Pulang berhasil".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", server.getAbsen().get(0).getString("jenis_ijin"));
    }

    /**
     * Checks that the report lists today's single arrival, shows nothing for a day without
     * attendance, and drops its rows when a later check fails.
     */
    @Test
    public void reportListsTheChosenDaysAttendances() {
        View presensi = loginAndOpenPresensi();
        // An arrival is stored first, so today's report has one row.
        confirm(presensi, R.id.card_datang);
        waitFor(() -> presensi.findViewById(R.id.info_absensi).getVisibility() == View.VISIBLE);
        open(R.id.nav_laporan, LaporanFragment.class);
        Fragment laporan = frame(main);
        // its view made again, as on return from a back stack, lists the day's attendance once
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Detach and attach run at once through commitNow, tearing down and rebuilding the
        // fragment's view; the count below must still be 1 after the rebuild.
        main.getSupportFragmentManager().beginTransaction().detach(laporan).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(laporan).commitNow();
        // The latest dialog closing marks the reload as done.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        View root = laporan.getView();
        RecyclerView list = root.findViewById(R.id.rv_laporan);
        assertEquals(1, list.getAdapter().getItemCount());

        // Yesterday has no stored attendance, so the check must answer with the no-data toast and
        // hide the list.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        pickDate(root, yesterday);
        // The field shows year-month-day without zero padding, so 4 March 2024 reads "2024-3-4".
        assertEquals(yesterday.getYear() + "-" + yesterday.getMonthValue() + "-" + yesterday.getDayOfMonth(),
                text(root, R.id.txt_tanggal));
        tap(root, R.id.btn_check_laporan);
        waitFor(() -> "Tidak ada data untuk ditampilkan".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, list.getVisibility());

        pickDate(root, LocalDate.now());
        tap(root, R.id.btn_check_laporan);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
        // Robolectric runs no layout pass by itself, so the list is measured and laid out at
        // 480x800 to make it create its row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Budi Santoso", text(row, R.id.laporan_nama));
        assertEquals("Datang", text(row, R.id.laporan_checktype));
        // Approval is shown as the raw boolean text.
        assertEquals("true", text(row, R.id.laporan_approval));

        // a check that then fails leaves no row of the earlier answer shown
        prefs.edit().putString("server", "http://127.0.0.1:1").commit();
        // The server setting now points at port 1 on the loopback address, where this check is
        // expected to fail with the error toast.
        tap(root, R.id.btn_check_laporan);
        waitFor(() -> "Terjadi kesalahan_".equals(ShadowToast.getTextOfLatestToast()));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // A fresh layout after the failed check yields no children, so the adapter no longer holds
        // the earlier row.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void staleApiKeyOnAttendanceCheckSendsTheUserToLogin() {
        View root = loginAndOpenPresensi();
        // With the stored key replaced, the server answers the check with its session error.
        // MainActivity must then finish, LoginActivity must start, and no attendance is stored.
        prefs.edit().putString("api_key", "stale").commit();
        tap(root, R.id.card_datang);
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.getAbsen().isEmpty());
    }
}
