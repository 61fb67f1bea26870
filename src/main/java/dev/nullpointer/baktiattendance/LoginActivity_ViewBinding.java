package dev.nullpointer.baktiattendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.pti.baktiattendance.R;

public class LoginActivity_ViewBinding implements Unbinder {

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        target.imei_result = Utils.findRequiredViewAsType(source, R.id.imei_result, "field 'imei_result'", TextView.class);
        target.latitude_result = Utils.findRequiredViewAsType(source, R.id.latitude_result, "field 'latitude_result'", TextView.class);
        target.longitude_result = Utils.findRequiredViewAsType(source, R.id.longitude_result, "field 'longitude_result'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btn_scan, "field 'buttonFinger' and method 'doScan'");
        target.buttonFinger = Utils.castView(view, R.id.btn_scan, "field 'buttonFinger'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doScan();
            }
        });

    }

    @Override
    public void unbind() {
    }
}
