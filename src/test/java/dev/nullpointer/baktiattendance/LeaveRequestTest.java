/*
 * Exercises the leave request screen, from the drawer through to the request stored on the test
 * server. The package-visible static helpers are open, row, idle, addIjin and
 * openFilledFromAddedIjin. addIjin posts a request straight to the server as another client would,
 * and openFilledFromAddedIjin checks that a list row opens a form filled from that request.
 * pickJpeg supplies files by answering the file picker's intent with an in-memory JPEG, and
 * pickDates sets both ends of the range dialog.
 */
package dev.nullpointer.baktiattendance;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import dev.nullpointer.baktiattendance.ui.main.home.HomeFragment;
import dev.nullpointer.baktiattendance.ui.main.perizinan.HistoryIjinFragment;
import dev.nullpointer.baktiattendance.ui.main.perizinan.PerizinanFragment;
import dev.pti.baktiattendance.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** An employee's leave request: the form, its date picker and file, the history and editing. */
public class LeaveRequestTest extends AppTestSupport {

    @Test
    public void requestWithPickedDatesAndFileIsStored() throws Exception {
        loginAs("budi@example.com", "budi123");
        MainActivity main = startMain();
        View form = open(main, R.id.nav_izin, PerizinanFragment.class);
        Spinner tipe = form.findViewById(R.id.sp_tipe_izin);
        Spinner jenis = form.findViewById(R.id.sp_jenis_izin);
        // Position 1 of the type spinner is "Ijin Penuh", which is stored below as tipe_ijin 1.
        tipe.setSelection(1);
        // Idling after each selection lets it be handled before the next one.
        idle();
        // Kind position 2 is "CT - Cuti Tahunan", stored below as jenis_ijin 3, so kinds reach the
        // server by id and not by position.
        jenis.setSelection(2);
        idle();
        assertEquals("Ijin Penuh", tipe.getSelectedItem());
        assertEquals("CT - Cuti Tahunan", jenis.getSelectedItem());
        pickDates(main, form.findViewById(R.id.img_get_calendar_start));
        // Dates show as dd-MM-yyyy. pickDates sets 4 to 6 March 2024 from either icon, and each
        // field takes its own end of that range.
        assertEquals("04-03-2024", text(form, R.id.et_start_date));
        pickDates(main, form.findViewById(R.id.img_get_calendar_end));
        assertEquals("06-03-2024", text(form, R.id.et_end_date));
        ((TextView) form.findViewById(R.id.input_alasan)).setText("Liburan keluarga");

        click(form.findViewById(R.id.input_upload_berkas));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The upload field asks for a file through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        pickJpeg(main, pick);
        assertEquals(View.VISIBLE, form.findViewById(R.id.image_berkas).getVisibility());

        click(form.findViewById(R.id.submit_izin));
        // The upload count is awaited because the file goes up after the request is stored.
        waitFor(() -> server.getUploads().size() == 1);
        List<JSONObject> stored = server.getIjin();
        assertEquals(1, stored.size());
        JSONObject ijin = stored.get(0);
        assertEquals(1, ijin.getInt("tipe_ijin"));
        assertEquals(3, ijin.getInt("jenis_ijin"));
        assertEquals("Liburan keluarga", ijin.getString("alasan"));
        assertEquals("04-03-2024", ijin.getString("tgl_ijin"));
        assertEquals("06-03-2024", ijin.getString("tgl_ijin_sampai"));
        JSONObject upload = server.getUploads().get(0);
        assertEquals("ijin", upload.getString("type"));
        assertEquals(ijin.getInt("id"), upload.getInt("id"));
        // The request's berkas holds the name of the uploaded file.
        assertEquals(upload.getString("name"), ijin.getString("berkas"));
        assertTrue(server.getFile(upload.getString("name")).length > 0);
        // the form closes once the file is up
        waitFor(() -> frame(main) instanceof HomeFragment);
        assertEquals("Ijin berhasil disimpan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyRowOpensFormThatUpdatesTheRequest() throws Exception {
        loginAs("budi@example.com", "budi123");
        // The request is stored on the server before MainActivity starts, so the history list
        // holds it from its first load.
        addIjin(server.getUrl(), prefs.getString("api_key", ""), "Sakit demam");
        // The controller is kept so that the activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View form = open(main, R.id.nav_izin, PerizinanFragment.class);
        click(form.findViewById(R.id.btn_history_ijin));
        waitFor(() -> frame(main) instanceof HistoryIjinFragment);
        // Row 0 shows the added request: kind 4 appears as "SK - Sakit" and its start date as
        // 01-04-2024.
        View row = row(frame(main).getView(), 0);
        assertEquals("Budi Santoso", text(row, R.id.nama_pegawai));
        assertEquals("Ijin Penuh", text(row, R.id.tv_tipe_ijin));
        assertEquals("SK - Sakit", text(row, R.id.tv_jenis_ijin));
        assertEquals("Sakit demam", text(row, R.id.tv_alasan));
        assertEquals("01-04-2024", text(row, R.id.tv_date_start));

        // The row opens PerizinanFragment filled from the stored request.
        View edit = openFilledFromAddedIjin(main, row, PerizinanFragment.class, "Sakit demam");
        ((TextView) edit.findViewById(R.id.input_alasan)).setText("Sakit tipes");
        // turned while a file is picked: the file comes to the form, which still updates the request
        click(edit.findViewById(R.id.input_upload_berkas));
        // The pick intent is taken before recreation, and the result is later delivered to the new
        // activity.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // recreate destroys the activity and builds a new one, so the form's views are looked up
        // again in the new frame.
        controller.recreate();
        View again = frame(controller.get()).getView();
        // The rebuilt form counts as ready once its kind spinner holds more than one entry.
        waitFor(() -> ((Spinner) again.findViewById(R.id.sp_jenis_izin)).getCount() > 1);
        // Advancing the looper's clock by a second runs any delayed work posted so far, before the
        // file arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pickJpeg(controller.get(), pick);
        click(again.findViewById(R.id.submit_izin));
        waitFor(() -> "Ijin berhasil diperbarui".equals(ShadowToast.getTextOfLatestToast()));
        // One upload and a single request with id 1 show that the submit updated the existing
        // request instead of adding one, and jenis stays 4.
        assertEquals(1, server.getUploads().size());
        assertEquals("Sakit tipes", server.getIjin().get(0).getString("alasan"));
        assertEquals(1, server.getIjin().size());
        assertEquals(1, server.getIjin().get(0).getInt("id"));
        assertEquals(4, server.getIjin().get(0).getInt("jenis_ijin"));
    }

    /** Answers the file picker's request with a small JPEG. */
    private static void pickJpeg(Activity activity, Intent pick) throws Exception {
        // ImageIO writes an 8x8 RGB image as JPEG. The bytes are registered under a content URI so
        // that reading it returns them, and the result is then delivered for the given pick
        // intent.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Uri picked = Uri.parse("content://files.example/berkas.jpg");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Stores a full-day sick leave (jenis 4) for 01-04-2024..02-04-2024 as another client would. */
    static void addIjin(String url, String apiKey, String alasan) throws Exception {
        // The body is a JSON-RPC call to object add_ijin, with the api key and the request's
        // fields in param.
        JSONObject param = new JSONObject().put("api_key", apiKey).put("id", "").put("tipe_ijin", "1")
                .put("jenis_ijin", "4").put("alasan", alasan).put("tgl_ijin", "01-04-2024")
                .put("tgl_ijin_sampai", "02-04-2024");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("jsonrpc", 2).put("object", "add_ijin").put("param", param)
                    .toString().getBytes(UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // Reading the answer completes the call, and the answer must carry an id for the
            // stored request.
            assertTrue(new String(in.readAllBytes(), UTF_8).contains("\"id\""));
        }
    }

    /** Taps a list row and checks that the screen it opens is filled from the request addIjin stored. */
    static View openFilledFromAddedIjin(MainActivity main, View row, Class<? extends Fragment> screen, String alasan) {
        click(row);
        // Waits for the screen, then advances the looper a second so that its fields are filled
        // before they are read.
        waitFor(() -> screen.isInstance(frame(main)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View form = frame(main).getView();
        assertEquals(alasan, text(form, R.id.input_alasan));
        assertEquals("01-04-2024", text(form, R.id.et_start_date));
        assertEquals("02-04-2024", text(form, R.id.et_end_date));
        assertEquals("Ijin Penuh", ((Spinner) form.findViewById(R.id.sp_tipe_izin)).getSelectedItem());
        assertEquals("SK - Sakit", ((Spinner) form.findViewById(R.id.sp_jenis_izin)).getSelectedItem());
        return form;
    }

    /** Opens a drawer item once the leave kinds have arrived; answers the screen's view. */
    static View open(MainActivity main, int navItem, Class<? extends Fragment> screen) {
        // The drawer is used only once both static kind lists hold entries, so the opened screen
        // has kinds to show.
        waitFor(() -> !MainActivity.fullDayIjinNames.isEmpty() && !MainActivity.halfDayIjinNames.isEmpty());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navItem, 0);
        waitFor(() -> screen.isInstance(frame(main)));
        return frame(main).getView();
    }

    /** Row i of the screen's list, once shown. */
    static View row(View screen, int i) {
        RecyclerView list = screen.findViewById(R.id.list_ijin);
        // Polls until the list has laid out more than i rows, since getChildAt returns null past
        // the last child.
        waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    static void idle() {
        // Runs the work already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks 04-03-2024..06-03-2024 in the dialog the calendar icon opens. */
    private static void pickDates(MainActivity main, View calendar) {
        click(calendar);
        // The range dialog is found by its fragment tag, and its two date pickers by their view
        // tags.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER");
        View picker = dialog.getView();
        ((DatePicker) picker.findViewWithTag("start")).updateDate(2024, 2, 4);
        ((DatePicker) picker.findViewWithTag("end")).updateDate(2024, 2, 6);
        // Months are zero-based, so updateDate(2024, 2, 4) is 4 March 2024; button1 is the
        // dialog's positive button.
        click(picker.findViewById(android.R.id.button1));
    }
}
