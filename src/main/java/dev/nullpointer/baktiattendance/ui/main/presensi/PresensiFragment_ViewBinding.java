/*
 * Connects PresensiFragment's fields and click handlers to its inflated layout. The constructor
 * looks up each id in the source view, stores the typed views in the fragment's fields, and
 * attaches debouncing listeners that call absenDatang, absenPulang and toAbsenDgIjin. unbind
 * reverses every step and may run only once.
 */
package dev.nullpointer.baktiattendance.ui.main.presensi;

import android.support.annotation.CallSuper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.pti.baktiattendance.R;

public class PresensiFragment_ViewBinding implements Unbinder {
    private PresensiFragment target;

    /**
     * The clickable views are kept here only so unbind can detach their listeners.
     */
    private View viewCardDatang;

    private View viewCardPulang;

    private View viewBtnAbsenIjin;

    public PresensiFragment_ViewBinding(final PresensiFragment target, View source) {
      this.target = target;

      // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
      // from the layout or the view has the wrong type.
      target.dateTime = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'dateTime'", TextView.class);
      View view;
      view = Utils.findRequiredView(source, R.id.card_datang, "field 'cardDatang' and method 'absenDatang'");
      target.cardDatang = Utils.castView(view, R.id.card_datang, "field 'cardDatang'", CardView.class);
      viewCardDatang = view;
      // The debouncing listener drops further clicks until the main thread has handled its next
      // posted task, so a quick double tap starts only one cekabsen request.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.absenDatang();
        }
      });
      view = Utils.findRequiredView(source, R.id.card_pulang, "field 'cardPulang' and method 'absenPulang'");
      target.cardPulang = Utils.castView(view, R.id.card_pulang, "field 'cardPulang'", CardView.class);
      viewCardPulang = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.absenPulang();
        }
      });
      target.namaPegawai = Utils.findRequiredViewAsType(source, R.id.nama_pegawai, "field 'namaPegawai'", TextView.class);
      target.deptPegawai = Utils.findRequiredViewAsType(source, R.id.dept_pegawai, "field 'deptPegawai'", TextView.class);
      target.jarakLokasi = Utils.findRequiredViewAsType(source, R.id.jarak_pegawai, "field 'jarakLokasi'", TextView.class);
      target.checkType = Utils.findRequiredViewAsType(source, R.id.checktype, "field 'checkType'", TextView.class);
      target.approvalAbsensi = Utils.findRequiredViewAsType(source, R.id.approval_absensi, "field 'approvalAbsensi'", TextView.class);
      target.waktuAbsen = Utils.findRequiredViewAsType(source, R.id.waktu_absen, "field 'waktuAbsen'", TextView.class);
      target.informasi = Utils.findRequiredViewAsType(source, R.id.informasi, "field 'informasi'", TextView.class);
      target.info_absensi = Utils.findRequiredViewAsType(source, R.id.info_absensi, "field 'info_absensi'", LinearLayout.class);
      // btn_absen_ijin has no field; it is looked up only to attach its click listener.
      view = Utils.findRequiredView(source, R.id.btn_absen_ijin, "method 'toAbsenDgIjin'");
      viewBtnAbsenIjin = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.toAbsenDgIjin();
        }
      });
    }

    @Override
    @CallSuper
    public void unbind() {
      PresensiFragment target = this.target;
      // target is cleared on the first call, so a second unbind throws instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      // Fields are nulled so the fragment no longer holds the views after the layout is released.
      target.dateTime = null;
      target.cardDatang = null;
      target.cardPulang = null;
      target.namaPegawai = null;
      target.deptPegawai = null;
      target.jarakLokasi = null;
      target.checkType = null;
      target.approvalAbsensi = null;
      target.waktuAbsen = null;
      target.informasi = null;
      target.info_absensi = null;

      viewCardDatang.setOnClickListener(null);
      viewCardDatang = null;
      viewCardPulang.setOnClickListener(null);
      viewCardPulang = null;
      viewBtnAbsenIjin.setOnClickListener(null);
      viewBtnAbsenIjin = null;
    }
}
