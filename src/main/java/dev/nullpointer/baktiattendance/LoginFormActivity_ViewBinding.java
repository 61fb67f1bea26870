/*
 * Binds LoginFormActivity's username and password fields and sends debounced clicks on btn_login
 * to loginProcess. The button is not stored in a field of the activity, only kept here so unbind
 * can remove its listener. unbind nulls the fields and throws if the bindings were already
 * cleared.
 */
package dev.nullpointer.baktiattendance;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.pti.baktiattendance.R;

public class LoginFormActivity_ViewBinding implements Unbinder {
    private LoginFormActivity target;

    private View viewBtnLogin;

    public LoginFormActivity_ViewBinding(final LoginFormActivity target, View source) {
        this.target = target;

        target.username = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'username'", TextView.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'password'", TextView.class);

        View view;
        // A missing btn_login fails at bind time with an error naming loginProcess.
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'loginProcess'");
        viewBtnLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginProcess();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        LoginFormActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.username = null;
        target.password = null;

        viewBtnLogin.setOnClickListener(null);
        viewBtnLogin = null;
    }
}
