/*
 * Drives the app as a user would. It sets the server preference, places a GPS fix, builds
 * SplashActivity, then keeps building whichever activity the current screen starts, with that
 * activity's own intent. The login form is filled and submitted when -Demail is given. The loop
 * stops at the first screen that starts nothing within its settle time, and that screen's title
 * and visible texts are printed.
 */
package dev.nullpointer.baktiattendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.nullpointer.baktiattendance.ui.splash.SplashActivity;
import dev.pti.baktiattendance.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test suite): opens the launcher activity with the
 * `server` setting pointed at -Dserver, follows the screens it opens, and prints the last one.
 * With -Demail and -Dpassword it logs in on the form and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server", System.getProperty("server", "http://127.0.0.1:8080")).commit();
        // A fix at these coordinates lets the login screen find a position and move on to the
        // form.
        AppTestSupport.placeDeviceAt(-6.1755, 106.8272);

        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // settle returning null ends the loop; each pass builds the next screen from its intent,
        // so extras such as the position carry over.
        for (Intent next; (next = settle(screen)) != null; ) {
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            // Filled only when -Demail is set; otherwise the form stays open, starts nothing and
            // becomes the printed screen.
            if (screen instanceof LoginFormActivity && System.getProperty("email") != null) {
                ((TextView) screen.findViewById(R.id.login_username)).setText(System.getProperty("email"));
                ((TextView) screen.findViewById(R.id.login_password)).setText(System.getProperty("password"));
                screen.findViewById(R.id.btn_login).performClick();
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView(), "  ");
    }

    /** Runs the main looper for up to five seconds; answers the activity the screen opened, if any. */
    private static Intent settle(Activity screen) {
        // 50 rounds of 100 ms of looper time plus a 100 ms real sleep: about five seconds of each,
        // with the sleep letting Volley's worker threads get their answers back.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Takes the intent this activity started, if any; it is consumed, so the next call
            // sees only later starts.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Needs an explicit component; the class named in the intent is loaded and built as
            // the next screen.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Prints a flat list with the same indent at every depth. A view that is not VISIBLE is
     * skipped along with its whole subtree. Empty TextViews are left out, while buttons and edit
     * fields print because they are TextViews.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
