/*
 * Drives the QR login flow under Robolectric. The login screen's scan button starts ScanActivity,
 * which at once launches the barcode CaptureActivity for a result. The tests then feed back a
 * scanned text, fill the password dialog, and check which screen opens next and what ends up in
 * prefs. The helpers share state: openScanner sets scan and scannerIntent, and scanned and
 * loginWithCodeFor depend on both. Every test therefore calls openScanner first, and calls it
 * again before each new scan because a finished flow closes the scan screen.
 */
package dev.nullpointer.baktiattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import dev.nullpointer.baktiattendance.crypto.AesDecryptor;
import dev.pti.baktiattendance.R;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QrLoginTest extends AppTestSupport {

    /**
     * Set by openScanner and replaced on each call; scannerIntent is the capture intent that
     * results must be delivered against.
     */
    private ScanActivity scan;
    private Intent scannerIntent;

    /** Taps the scan button on the login screen (location on, no fix yet) and opens the scanner screen it starts. */
    private void openScanner() {
        // Enables the GPS provider on the LocationManager that grantLoginPermissions returns. No
        // location is set here, so the login screen sees the provider on but has no position.
        shadowOf(grantLoginPermissions()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs work posted to the main thread during setup before checking that the login screen
        // is still open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        // The click alone must finish LoginActivity and start ScanActivity; the looper is idled so
        // any posted part of that runs first.
        login.findViewById(R.id.btn_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        Intent started = nextStartedActivity();
        assertEquals(ScanActivity.class.getName(), started.getComponent().getClassName());

        // ScanActivity is built from the exact intent the login screen started, so whatever extras
        // it carried reach it.
        scan = Robolectric.buildActivity(ScanActivity.class, started).setup().get();
        // ScanActivity has to start the capture screen for a result during setup. The request code
        // is checked so that the results delivered later match what ScanActivity waits for.
        IntentForResult forResult = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", forResult.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, forResult.requestCode);
        scannerIntent = forResult.intent;
    }

    private void scanned(int resultCode, Intent data) {
        // Delivers the result as if the capture screen returned it, then idles the looper so work
        // this posts to the main thread runs before the caller checks dialogs or finishing.
        shadowOf(scan).receiveResult(scannerIntent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The QR text as the README makes it with openssl. */
    private static String qrText(String plain) throws Exception {
        // Encrypts with AES in CBC mode and PKCS5 padding, using a 16-byte key and IV given as
        // ASCII, then Base64-encodes the ciphertext. This is the text form the scan screen has to
        // decrypt.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec("MPg8POsVLDTiUBcs".getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec("lVzLvgXb3k3JZsBJ".getBytes(StandardCharsets.US_ASCII)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void scannedCodeAsksPasswordAndLogsInToItsServer() throws Exception {
        // Seeds a different server URL first, so the assertion below proves the server taken from
        // the QR code replaces it.
        prefs.edit().putString("server", "http://127.0.0.1:1/other").commit();
        openScanner();

        // A text that is not the cipher (Base64 of 12 bytes) fails to decrypt: no dialog, screen stays.
        String notCipher = "bm90IGEgY2lwaGVy";
        // Checks that decryption itself throws, so the scan below tests how the screen handles a
        // failed decrypt rather than a bad payload.
        assertThrows(Exception.class, () -> new AesDecryptor().decrypt(notCipher));
        scanned(Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, notCipher));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(scan.isFinishing());

        loginWithCodeFor(server.getUrl(), "budi123");

        // A successful login opens MainActivity and stores the logged-in flag, the QR code's
        // server URL and the user's name from the reply.
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean("isloggedin", false));
        assertEquals(server.getUrl(), prefs.getString("server", null));
        assertEquals("Budi Santoso", prefs.getString("nama", null));
    }

    /** Scans budi's code for this server and logs in with this password in the dialog it opens. */
    private void loginWithCodeFor(String serverUrl, String password) throws Exception {
        scanned(Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT,
                qrText("budi@example.com#/#" + serverUrl)));
        // The newest dialog is the password prompt opened by the valid scan. waitFor then holds
        // until ScanActivity finishes, which happens on both the success and the failure paths.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(scan::isFinishing);
    }

    @Test
    public void rejectedOrFailedLoginGoesBackToLogin() throws Exception {
        openScanner();
        // An empty password must give this toast, go back to LoginActivity and leave nothing
        // logged in.
        loginWithCodeFor(server.getUrl(), "");
        assertEquals("Email dan password harus diisi", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.getBoolean("isloggedin", false));

        // The first flow finished the scan screen, so a fresh login screen and scanner are needed
        // for the second case.
        openScanner();
        // Pointing the code at port 1 instead of the test server makes the login call fail. The
        // app must then show its generic error toast and again return to LoginActivity.
        loginWithCodeFor("http://127.0.0.1:1/service", "budi123");
        assertEquals("Terjadi kesalahan_", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledScanGoesBackToLogin() {
        openScanner();
        // A cancelled scan carries no data and must still end the scan screen and reopen
        // LoginActivity.
        scanned(Activity.RESULT_CANCELED, null);
        assertTrue(scan.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
