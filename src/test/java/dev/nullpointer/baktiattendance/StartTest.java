/*
 * Checks that SplashActivity, after its delay, routes on the isloggedin preference. It opens
 * LoginActivity when the flag is unset and MainActivity once the flag is true.
 */
package dev.nullpointer.baktiattendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import dev.nullpointer.baktiattendance.ui.splash.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestSupport {

    private Intent startedFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper clock by two seconds so the splash screen's delayed start runs;
        // the splash must finish within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(true, splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensLoginWhenLoggedOutAndMainWhenLoggedIn() {
        assertEquals(LoginActivity.class.getName(), startedFromSplash().getComponent().getClassName());
        // commit writes synchronously, so the second splash screen already reads the flag as true.
        prefs.edit().putBoolean("isloggedin", true).commit();
        assertEquals(MainActivity.class.getName(), startedFromSplash().getComponent().getClassName());
    }
}
