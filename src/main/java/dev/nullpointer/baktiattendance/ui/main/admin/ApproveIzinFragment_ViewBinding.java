/*
 * Connects an ApproveIzinFragment to its inflated layout. The constructor assigns the twelve view
 * fields the fragment declares with @BindView and routes clicks on the approve button to
 * approveIjin. unbind clears those fields and that listener, so after it the fragment must not
 * touch its views until it is bound again.
 */
package dev.nullpointer.baktiattendance.ui.main.admin;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.pti.baktiattendance.R;

public class ApproveIzinFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null to detect a repeated call.
   */
  private ApproveIzinFragment target;

  /**
   * Kept only so unbind can detach the approve button's listener.
   */
  private View viewApproveIzin;

  public ApproveIzinFragment_ViewBinding(final ApproveIzinFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has another view type. The quoted text names the
    // failing field in that error.
    target.etStartDate = Utils.findRequiredViewAsType(source, R.id.et_start_date, "field 'etStartDate'", EditText.class);
    target.etEndDate = Utils.findRequiredViewAsType(source, R.id.et_end_date, "field 'etEndDate'", EditText.class);
    // Both spinners must be bound before onCreateView sets their adapters and listeners.
    target.jenisIzin = Utils.findRequiredViewAsType(source, R.id.sp_jenis_izin, "field 'jenisIzin'", Spinner.class);
    target.tipeIzin = Utils.findRequiredViewAsType(source, R.id.sp_tipe_izin, "field 'tipeIzin'", Spinner.class);
    target.idJenisIzin = Utils.findRequiredViewAsType(source, R.id.id_jenis_izin, "field 'idJenisIzin'", TextView.class);
    target.idTipeIzin = Utils.findRequiredViewAsType(source, R.id.id_tipe_izin, "field 'idTipeIzin'", TextView.class);
    target.profile_image = Utils.findRequiredViewAsType(source, R.id.ic_profile, "field 'profile_image'", ImageView.class);
    target.nama_pegawai = Utils.findRequiredViewAsType(source, R.id.nama_pegawai, "field 'nama_pegawai'", TextView.class);
    target.namaLengkap = Utils.findRequiredViewAsType(source, R.id.input_namalengkap, "field 'namaLengkap'", EditText.class);
    target.dept_pegawai = Utils.findRequiredViewAsType(source, R.id.dept_pegawai, "field 'dept_pegawai'", TextView.class);
    target.jabatan = Utils.findRequiredViewAsType(source, R.id.jabatan, "field 'jabatan'", TextView.class);
    target.alasan = Utils.findRequiredViewAsType(source, R.id.input_alasan, "field 'alasan'", EditText.class);
    viewApproveIzin = Utils.findRequiredView(source, R.id.approve_izin, "method 'approveIjin'");
    // Debounced, so a quick double tap on approve calls approveIjin once.
    viewApproveIzin.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.approveIjin();
      }
    });
  }

  /**
   * Clears the fields and the click listener set above; a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local variable because the field is nulled next, before the views are released
    // through it.
    ApproveIzinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etStartDate = null;
    target.etEndDate = null;
    target.jenisIzin = null;
    target.tipeIzin = null;
    target.idJenisIzin = null;
    target.idTipeIzin = null;
    target.profile_image = null;
    target.nama_pegawai = null;
    target.namaLengkap = null;
    target.dept_pegawai = null;
    target.jabatan = null;
    target.alasan = null;

    // Detaching the listener drops the anonymous class that captures the fragment, so the button
    // no longer keeps the fragment reachable.
    viewApproveIzin.setOnClickListener(null);
    viewApproveIzin = null;
  }
}
