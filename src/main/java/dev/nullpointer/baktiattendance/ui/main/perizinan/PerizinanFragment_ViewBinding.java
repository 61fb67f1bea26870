/*
 * Connects the fragment's annotated fields and click methods to the views of its inflated layout:
 * the constructor looks up each view by id, assigns it to the fragment's field and attaches
 * debounced click listeners that call submitIzin, toHistoryIjin and uploadBerkas. The clicked
 * views are also kept here so unbind can detach their listeners. unbind nulls every view field on
 * the fragment and may be called only once.
 */
package dev.nullpointer.baktiattendance.ui.main.perizinan;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.pti.baktiattendance.R;

public class PerizinanFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it and uses null to detect a second call.
   */
  private PerizinanFragment target;

  /**
   * Kept only so unbind can remove the click listeners it attached.
   */
  private View viewSubmitIzin;

  private View viewBtnHistoryIjin;

  private View viewInputUploadBerkas;

  public PerizinanFragment_ViewBinding(final PerizinanFragment target, View source) {
    this.target = target;

    // A view missing from the layout makes the lookup throw, naming the field in the message.
    target.getDateRangeStart = Utils.findRequiredViewAsType(
        source, R.id.img_get_calendar_start, "field 'getDateRangeStart'", ImageView.class);
    target.getDateRangeEnd = Utils.findRequiredViewAsType(
        source, R.id.img_get_calendar_end, "field 'getDateRangeEnd'", ImageView.class);
    target.etStartDate = Utils.findRequiredViewAsType(source, R.id.et_start_date, "field 'etStartDate'", EditText.class);
    target.etEndDate = Utils.findRequiredViewAsType(source, R.id.et_end_date, "field 'etEndDate'", EditText.class);
    target.jenisIzin = Utils.findRequiredViewAsType(source, R.id.sp_jenis_izin, "field 'jenisIzin'", Spinner.class);
    target.tipeIzin = Utils.findRequiredViewAsType(source, R.id.sp_tipe_izin, "field 'tipeIzin'", Spinner.class);
    target.idJenisIzin = Utils.findRequiredViewAsType(source, R.id.id_jenis_izin, "field 'idJenisIzin'", TextView.class);
    target.idTipeIzin = Utils.findRequiredViewAsType(source, R.id.id_tipe_izin, "field 'idTipeIzin'", TextView.class);
    target.profile_image = Utils.findRequiredViewAsType(source, R.id.ic_profile, "field 'profile_image'", ImageView.class);
    target.nama_pegawai = Utils.findRequiredViewAsType(source, R.id.nama_pegawai, "field 'nama_pegawai'", TextView.class);
    target.namaLengkap = Utils.findRequiredViewAsType(source, R.id.input_namalengkap, "field 'namaLengkap'", EditText.class);
    target.dept_pegawai = Utils.findRequiredViewAsType(source, R.id.dept_pegawai, "field 'dept_pegawai'", TextView.class);
    target.jabatan = Utils.findRequiredViewAsType(source, R.id.jabatan, "field 'jabatan'", TextView.class);
    // The submit button serves both as the btnSubmitIzin field and as the submitIzin click target,
    // so it is looked up once and cast.
    View view = Utils.findRequiredView(source, R.id.submit_izin, "field 'btnSubmitIzin' and method 'submitIzin'");
    target.btnSubmitIzin = Utils.castView(view, R.id.submit_izin, "field 'btnSubmitIzin'", Button.class);
    viewSubmitIzin = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks, so one tap starts one submit
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitIzin();
      }
    });
    target.alasan = Utils.findRequiredViewAsType(source, R.id.input_alasan, "field 'alasan'", EditText.class);
    target.image_berkas = Utils.findRequiredViewAsType(source, R.id.image_berkas, "field 'image_berkas'", ImageView.class);
    // btn_history_ijin is bound only for its click, and no fragment field keeps the view.
    view = Utils.findRequiredView(source, R.id.btn_history_ijin, "method 'toHistoryIjin'");
    viewBtnHistoryIjin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toHistoryIjin();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_upload_berkas, "method 'uploadBerkas'");
    viewInputUploadBerkas = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.uploadBerkas();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PerizinanFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after unbind.
    target.getDateRangeStart = null;
    target.getDateRangeEnd = null;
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
    target.btnSubmitIzin = null;
    target.alasan = null;
    target.image_berkas = null;

    // Listeners are removed before the views are dropped, so later clicks cannot reach the
    // fragment.
    viewSubmitIzin.setOnClickListener(null);
    viewSubmitIzin = null;
    viewBtnHistoryIjin.setOnClickListener(null);
    viewBtnHistoryIjin = null;
    viewInputUploadBerkas.setOnClickListener(null);
    viewInputUploadBerkas = null;
  }
}
