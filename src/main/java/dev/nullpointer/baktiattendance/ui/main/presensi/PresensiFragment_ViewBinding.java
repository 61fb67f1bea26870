package dev.nullpointer.baktiattendance.ui.main.presensi;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.pti.baktiattendance.R;

public class PresensiFragment_ViewBinding implements Unbinder {

    public PresensiFragment_ViewBinding(final PresensiFragment target, View source) {
      target.dateTime = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'dateTime'", TextView.class);
      View view;
      // The card_datang view is both stored as cardDatang and given the click that runs
      // absenDatang. card_pulang below works the same way with absenPulang.
      view = Utils.findRequiredView(source, R.id.card_datang, "field 'cardDatang' and method 'absenDatang'");
      target.cardDatang = Utils.castView(view, R.id.card_datang, "field 'cardDatang'", CardView.class);
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.absenDatang();
        }
      });
      view = Utils.findRequiredView(source, R.id.card_pulang, "field 'cardPulang' and method 'absenPulang'");
      target.cardPulang = Utils.castView(view, R.id.card_pulang, "field 'cardPulang'", CardView.class);
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.absenPulang();
        }
      });
      // These views are only stored. They are filled later from the absen response.
      target.namaPegawai = Utils.findRequiredViewAsType(source, R.id.nama_pegawai, "field 'namaPegawai'", TextView.class);
      target.deptPegawai = Utils.findRequiredViewAsType(source, R.id.dept_pegawai, "field 'deptPegawai'", TextView.class);
      target.jarakLokasi = Utils.findRequiredViewAsType(source, R.id.jarak_pegawai, "field 'jarakLokasi'", TextView.class);
      target.checkType = Utils.findRequiredViewAsType(source, R.id.checktype, "field 'checkType'", TextView.class);
      target.approvalAbsensi = Utils.findRequiredViewAsType(source, R.id.approval_absensi, "field 'approvalAbsensi'", TextView.class);
      target.waktuAbsen = Utils.findRequiredViewAsType(source, R.id.waktu_absen, "field 'waktuAbsen'", TextView.class);
      target.informasi = Utils.findRequiredViewAsType(source, R.id.informasi, "field 'informasi'", TextView.class);
      target.info_absensi = Utils.findRequiredViewAsType(source, R.id.info_absensi, "field 'info_absensi'", LinearLayout.class);
      // btn_absen_ijin gets no field, only the click that runs toAbsenDgIjin.
      view = Utils.findRequiredView(source, R.id.btn_absen_ijin, "method 'toAbsenDgIjin'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.toAbsenDgIjin();
        }
      });
    }

    @Override
    public void unbind() {
    }
}
