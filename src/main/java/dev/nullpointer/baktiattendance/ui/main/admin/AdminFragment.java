package dev.nullpointer.baktiattendance.ui.main.admin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.g;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import b.b.a.a_2;
import b.b.a.l.i.b_2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dev.nullpointer.baktiattendance.MainActivity;
import dev.nullpointer.baktiattendance.crypto.CircleTransform;
import dev.pti.baktiattendance.R;

/**
 * Admin home screen. It fills the employee header from default shared preferences and wires the
 * two admin buttons.
 */
public class AdminFragment extends g {

    public static final String TAG = AdminFragment.class.getSimpleName();
    View rootView;
    SharedPreferences prefs;

    @BindView(R.id.ic_profile)
    ImageView profile_image;
    @BindView(R.id.nama_pegawai)
    TextView nama_pegawai;
    @BindView(R.id.jabatan)
    TextView jabatan;
    @BindView(R.id.dept_pegawai)
    TextView dept_pegawai;

    public static AdminFragment newInstance() {
        AdminFragment fragment = new AdminFragment();
        return fragment;
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_admin, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(e());
        prefs.edit();
        ButterKnife.bind(this, rootView);
        // Missing preference keys show as blank text instead of failing.
        nama_pegawai.setText(prefs.getString("nama", ""));
        dept_pegawai.setText(prefs.getString("department", ""));
        jabatan.setText(prefs.getString("jabatan", ""));

        a_2 glideUrl = b.b.a.e.a(this).a(prefs.getString("profile_pic", ""));
        glideUrl.b_5(R.drawable.img_loading_default);
        glideUrl.a_7(R.drawable.img_loading_default);
        glideUrl.d();
        glideUrl.a_6(0.5f);
        glideUrl.b(new CircleTransform(e()));
        glideUrl.a_12(b_2.ALL);
        glideUrl.a(profile_image);

        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }


    @OnClick(R.id.btn_atur_ijin)
    void toAturIjin() {
        Log.i(TAG, "toAturIjin()");
        // The cast assumes the host is MainActivity. Any other host throws ClassCastException
        // here.
        MainActivity activity = ((MainActivity) e());
        activity.navigateTo(8, "history_ijin_bawahan");
    }

    @OnClick(R.id.btn_daftar_bawahan)
    void toListBawahan() {
        Log.i(TAG, "toListBawahan()");
    }
}
