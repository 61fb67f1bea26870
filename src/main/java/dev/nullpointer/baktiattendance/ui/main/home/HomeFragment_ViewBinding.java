/*
 * Connects HomeFragment's @BindView fields and the btn_lokasi_absen click to the inflated layout,
 * and clears them again in unbind. ButterKnife.bind in HomeFragment creates this class. Each view
 * is looked up by id, and a missing view or one of the wrong type throws. The button is kept in a
 * field so that unbind can remove its listener. unbind works once; a second call throws
 * IllegalStateException.
 */
package dev.nullpointer.baktiattendance.ui.main.home;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.pti.baktiattendance.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View viewBtnLokasiAbsen;

  public HomeFragment_ViewBinding(final HomeFragment target, View view) {
    this.target = target;

    target.profile_image = Utils.findRequiredViewAsType(view, R.id.ic_profile, "field 'profile_image'", ImageView.class);
    target.nama_pegawai = Utils.findRequiredViewAsType(view, R.id.nama_pegawai, "field 'nama_pegawai'", TextView.class);
    target.jabatan = Utils.findRequiredViewAsType(view, R.id.jabatan, "field 'jabatan'", TextView.class);
    target.dept_pegawai = Utils.findRequiredViewAsType(view, R.id.dept_pegawai, "field 'dept_pegawai'", TextView.class);
    target.lat_result = Utils.findRequiredViewAsType(view, R.id.latitude_result, "field 'lat_result'", TextView.class);
    target.long_result = Utils.findRequiredViewAsType(view, R.id.longitude_result, "field 'long_result'", TextView.class);
    // The view parameter is reused to hold the button, which is the view that receives the click
    // listener.
    view = Utils.findRequiredView(view, R.id.btn_lokasi_absen, "method 'toLokasiAbsen'");
    viewBtnLokasiAbsen = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so
    // toLokasiAbsen runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toLokasiAbsen();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind fails on the null check above.
    this.target = null;

    target.profile_image = null;
    target.nama_pegawai = null;
    target.jabatan = null;
    target.dept_pegawai = null;
    target.lat_result = null;
    target.long_result = null;

    viewBtnLokasiAbsen.setOnClickListener(null);
    viewBtnLokasiAbsen = null;
  }
}
