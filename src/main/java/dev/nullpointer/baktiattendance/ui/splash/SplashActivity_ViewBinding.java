package dev.nullpointer.baktiattendance.ui.splash;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dev.pti.baktiattendance.R;

public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        // SplashActivity.imageLogo must not be private, since this class assigns it directly.
        target.imageLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imageLogo'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
