/*
 * Connects an AdminFragment to its inflated layout. The constructor finds each view by id, stores
 * it in the fragment's fields, and attaches debounced click listeners that call toListBawahan and
 * toAturIjin. unbind reverses all of this, so the fragment no longer holds views and the views no
 * longer hold the fragment.
 */
package dev.nullpointer.baktiattendance.ui.main.admin;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.pti.baktiattendance.R;

public class AdminFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null to detect a repeated call.
   */
  private AdminFragment target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View viewBtnDaftarBawahan;

  private View viewBtnAturIjin;

  public AdminFragment_ViewBinding(final AdminFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has another view type.
    // The quoted text names the field in that error.
    target.profile_image = Utils.findRequiredViewAsType(source, R.id.ic_profile, "field 'profile_image'", ImageView.class);
    target.nama_pegawai = Utils.findRequiredViewAsType(source, R.id.nama_pegawai, "field 'nama_pegawai'", TextView.class);
    target.jabatan = Utils.findRequiredViewAsType(source, R.id.jabatan, "field 'jabatan'", TextView.class);
    target.dept_pegawai = Utils.findRequiredViewAsType(source, R.id.dept_pegawai, "field 'dept_pegawai'", TextView.class);
    viewBtnDaftarBawahan = Utils.findRequiredView(source, R.id.btn_daftar_bawahan, "method 'toListBawahan'");
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap calls the
    // handler once.
    viewBtnDaftarBawahan.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toListBawahan();
      }
    });
    viewBtnAturIjin = Utils.findRequiredView(source, R.id.btn_atur_ijin, "method 'toAturIjin'");
    viewBtnAturIjin.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toAturIjin();
      }
    });
  }

  /**
   * Clears the fields and click listeners set above; a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local variable because the field is cleared next, before the views are released
    // through it.
    AdminFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profile_image = null;
    target.nama_pegawai = null;
    target.jabatan = null;
    target.dept_pegawai = null;

    // Removing the listener drops the anonymous class that captures the fragment, so the view no
    // longer keeps the fragment reachable.
    viewBtnDaftarBawahan.setOnClickListener(null);
    viewBtnDaftarBawahan = null;
    viewBtnAturIjin.setOnClickListener(null);
    viewBtnAturIjin = null;
  }
}
