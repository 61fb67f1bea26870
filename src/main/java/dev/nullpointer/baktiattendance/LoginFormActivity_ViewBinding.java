package dev.nullpointer.baktiattendance;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.pti.baktiattendance.R;

public class LoginFormActivity_ViewBinding implements Unbinder {

    public LoginFormActivity_ViewBinding(final LoginFormActivity target, View source) {
        target.username = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'username'", TextView.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'password'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'loginProcess'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginProcess();
            }
        });

    }

    @Override
    public void unbind() {
    }
}
