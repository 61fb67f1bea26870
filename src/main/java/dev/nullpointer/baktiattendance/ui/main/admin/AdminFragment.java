/*
 * Shows the signed-in employee's profile in the admin screen and sends one button's click to
 * another screen through the host activity. onCreateView inflates the layout and binds the views.
 * It fills the name, department and position from the default shared preferences and loads the
 * profile picture with Glide. Clicks reach toAturIjin and toListBawahan through the matching
 * AdminFragment_ViewBinding. Of the two, only toAturIjin does anything beyond logging.
 */
package dev.nullpointer.baktiattendance.ui.main.admin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dev.nullpointer.baktiattendance.MainActivity;
import dev.nullpointer.baktiattendance.crypto.CircleTransform;
import dev.pti.baktiattendance.R;

public class AdminFragment extends Fragment {

    /**
     * Log tag, equal to the simple class name "AdminFragment".
     */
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

    /**
     * Takes no arguments, because everything shown is read from preferences each time the view is
     * built.
     */
    public static AdminFragment newInstance() {
        return new AdminFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_admin, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Must come before the setText calls below, because the @BindView fields stay null until
        // binding fills them from rootView.
        ButterKnife.bind(this, rootView);
        // Missing preference keys fall back to the empty string, so an absent value shows as blank
        // text rather than failing.
        nama_pegawai.setText(prefs.getString("nama", ""));
        dept_pegawai.setText(prefs.getString("department", ""));
        jabatan.setText(prefs.getString("jabatan", ""));

        // Each option call below configures this same builder, and nothing loads until into()
        // runs. Glide.with(this) ties the load to this fragment's lifecycle.
        DrawableTypeRequest<String> glideUrl = Glide.with(this).load(prefs.getString("profile_pic", ""));
        // The same drawable is shown while loading and again if the load fails.
        glideUrl.placeholder(R.drawable.img_loading_default);
        glideUrl.error(R.drawable.img_loading_default);
        glideUrl.crossFade();
        // thumbnail(0.5f) first shows the image at half size while the full one loads.
        glideUrl.thumbnail(0.5f);
        glideUrl.bitmapTransform(new CircleTransform(getActivity()));
        // ALL caches both the downloaded source and the transformed circular result on disk.
        glideUrl.diskCacheStrategy(DiskCacheStrategy.ALL);
        glideUrl.into(profile_image);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @OnClick(R.id.btn_atur_ijin)
    void toAturIjin() {
        Log.i(TAG, "toAturIjin()");
        MainActivity activity = (MainActivity) getActivity();
        // Casts the host to MainActivity, so any other host activity makes this throw
        // ClassCastException. The 8 and the tag string are passed unchanged to
        // MainActivity.navigateTo.
        activity.navigateTo(8, "history_ijin_bawahan");
    }

    @OnClick(R.id.btn_daftar_bawahan)
    void toListBawahan() {
        // Only logs; it starts no navigation.
        Log.i(TAG, "toListBawahan()");
    }
}
