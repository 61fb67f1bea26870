/*
 * Connects LaporanFragment's fields and click handlers to its inflated view. The constructor looks
 * up rv_laporan and txt_tanggal by id and assigns them to the fragment, then wires taps on the
 * date text to setCalendar and taps on the check button to checkLaporan through debouncing
 * listeners. unbind undoes all of this, nulling the fragment's fields and removing both listeners.
 */
package dev.nullpointer.baktiattendance.ui.main.laporan;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.pti.baktiattendance.R;

public class LaporanFragment_ViewBinding implements Unbinder {
  private LaporanFragment target;

  private View viewTxtTanggal;

  private View viewBtnCheckLaporan;

  public LaporanFragment_ViewBinding(final LaporanFragment target, View source) {
    this.target = target;

    target.rvLaporan = Utils.findRequiredViewAsType(source, R.id.rv_laporan, "field 'rvLaporan'", RecyclerView.class);
    // txt_tanggal is looked up once and serves both as the field and as the click target.
    View view = Utils.findRequiredView(source, R.id.txt_tanggal, "field 'txtTanggal' and method 'setCalendar'");
    target.txtTanggal = Utils.castView(view, R.id.txt_tanggal, "field 'txtTanggal'", TextView.class);
    viewTxtTanggal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCalendar();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_check_laporan, "method 'checkLaporan'");
    viewBtnCheckLaporan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkLaporan();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LaporanFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLaporan = null;
    target.txtTanggal = null;

    viewTxtTanggal.setOnClickListener(null);
    viewTxtTanggal = null;
    viewBtnCheckLaporan.setOnClickListener(null);
    viewBtnCheckLaporan = null;
  }
}
