/*
 * onCreate shows the layout, binds the logo and posts one delayed task. When the task runs it
 * reads the stored login flag, starts one of two activities and finishes the splash.
 * attachBaseContext wraps the context before any view is inflated so Calligraphy can apply its
 * fonts.
 */
package dev.nullpointer.baktiattendance.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dev.nullpointer.baktiattendance.LoginActivity;
import dev.nullpointer.baktiattendance.MainActivity;
import dev.pti.baktiattendance.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the logo briefly, then opens MainActivity when a session is stored ("isloggedin") and
 * LoginActivity otherwise.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * The delay in milliseconds: the logo stays up for one second.
     */
    private static final long SPLASH_DELAY_MS = 1000;

    @BindView(R.id.img_logo)
    ImageView imageLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // A Handler built in onCreate posts to the main looper, so the task runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing key reads false, so a fresh install goes to LoginActivity.
                boolean loggedIn = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this)
                        .getBoolean("isloggedin", false);
                startActivity(new Intent(SplashActivity.this,
                        loggedIn ? MainActivity.class : LoginActivity.class));
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        }, SPLASH_DELAY_MS);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
