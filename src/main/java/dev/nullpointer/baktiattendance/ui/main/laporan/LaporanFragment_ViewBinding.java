package dev.nullpointer.baktiattendance.ui.main.laporan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import dev.pti.baktiattendance.R;

/**
 * Wires LaporanFragment's fields and clicks. Tapping the date text runs setCalendar, and
 * btn_check_laporan runs checkLaporan.
 */
public class LaporanFragment_ViewBinding implements Unbinder {
  public LaporanFragment_ViewBinding(final LaporanFragment target, View source) {
    target.rvLaporan = b_2.b(source, R.id.rv_laporan, "field 'rvLaporan'", RecyclerView.class);
    // The same view supplies both the txtTanggal field and the setCalendar click.
    View view = b_2.a(source, R.id.txt_tanggal, "field 'txtTanggal' and method 'setCalendar'");
    target.txtTanggal = b_2.a(view, R.id.txt_tanggal, "field 'txtTanggal'", TextView.class);
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.setCalendar();
      }
    });
    view = b_2.a(source, R.id.btn_check_laporan, "method 'checkLaporan'");
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.checkLaporan();
      }
    });
  }
}
