/*
 * Wires LoginActivity's layout views into its fields and routes clicks on btn_scan to doScan
 * through a debouncing listener, so rapid repeat taps are dropped. The constructor fails at once
 * if any required id is missing. unbind clears every field and the click listener, and throws if
 * called a second time.
 */
package dev.nullpointer.baktiattendance;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.pti.baktiattendance.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View viewBtnScan;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        target.imei_result = Utils.findRequiredViewAsType(source, R.id.imei_result, "field 'imei_result'", TextView.class);
        target.latitude_result = Utils.findRequiredViewAsType(source, R.id.latitude_result, "field 'latitude_result'", TextView.class);
        target.longitude_result = Utils.findRequiredViewAsType(source, R.id.longitude_result, "field 'longitude_result'", TextView.class);

        View view;
        // One lookup serves both the field and the click handler, so its description names both
        // for the error message.
        view = Utils.findRequiredView(source, R.id.btn_scan, "field 'buttonFinger' and method 'doScan'");
        target.buttonFinger = Utils.castView(view, R.id.btn_scan, "field 'buttonFinger'", ImageView.class);
        viewBtnScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doScan();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imei_result = null;
        target.latitude_result = null;
        target.longitude_result = null;
        target.buttonFinger = null;

        viewBtnScan.setOnClickListener(null);
        viewBtnScan = null;
    }
}
