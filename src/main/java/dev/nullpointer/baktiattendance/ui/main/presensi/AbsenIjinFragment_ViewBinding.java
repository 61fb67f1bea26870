/*
 * Connects AbsenIjinFragment to its inflated layout. The constructor finds each view by id and
 * assigns it to the fragment's matching field, then attaches click handlers that call pulang,
 * datang and uploadBerkas. unbind undoes both, and the three clickable views are kept in fields so
 * their listeners can be removed there. ButterKnife.bind in the fragment's onCreateView runs this
 * constructor, and it must run before fragment code uses those fields.
 */
package dev.nullpointer.baktiattendance.ui.main.presensi;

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

public class AbsenIjinFragment_ViewBinding implements Unbinder {
    private AbsenIjinFragment target;

    private View viewCardPulang;

    private View viewCardDatang;

    private View viewInputUploadBerkas;

    public AbsenIjinFragment_ViewBinding(final AbsenIjinFragment target, View source) {
        this.target = target;

        // If a view is missing from the layout or has another type, this throws
        // IllegalStateException, and the message names the field.
        target.jenisIzin = Utils.findRequiredViewAsType(source, R.id.sp_jenis_izin, "field 'jenisIzin'", Spinner.class);
        target.idJenisIzin = Utils.findRequiredViewAsType(source, R.id.id_jenis_izin, "field 'idJenisIzin'", TextView.class);
        target.profile_image = Utils.findRequiredViewAsType(source, R.id.ic_profile, "field 'profile_image'", ImageView.class);
        target.nama_pegawai = Utils.findRequiredViewAsType(source, R.id.nama_pegawai, "field 'nama_pegawai'", TextView.class);
        target.namaLengkap = Utils.findRequiredViewAsType(source, R.id.input_namalengkap, "field 'namaLengkap'", EditText.class);
        target.dept_pegawai = Utils.findRequiredViewAsType(source, R.id.dept_pegawai, "field 'dept_pegawai'", TextView.class);
        target.jabatan = Utils.findRequiredViewAsType(source, R.id.jabatan, "field 'jabatan'", TextView.class);
        target.keterangan = Utils.findRequiredViewAsType(source, R.id.input_ketarangan, "field 'keterangan'", EditText.class);
        target.image_berkas = Utils.findRequiredViewAsType(source, R.id.image_berkas, "field 'image_berkas'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.card_pulang, "method 'pulang'");
        viewCardPulang = view;
        // Debounced: once one click is handled, further clicks on any such listener are ignored
        // until a posted reset runs, so a fast double tap on a card sends only one submission.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pulang();
            }
        });
        view = Utils.findRequiredView(source, R.id.card_datang, "method 'datang'");
        viewCardDatang = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.datang();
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
        AbsenIjinFragment target = this.target;
        // A second call to unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.jenisIzin = null;
        target.idJenisIzin = null;
        target.profile_image = null;
        target.nama_pegawai = null;
        target.namaLengkap = null;
        target.dept_pegawai = null;
        target.jabatan = null;
        target.keterangan = null;
        target.image_berkas = null;

        // Removing the listeners means these views no longer call into the fragment.
        viewCardPulang.setOnClickListener(null);
        viewCardPulang = null;
        viewCardDatang.setOnClickListener(null);
        viewCardDatang = null;
        viewInputUploadBerkas.setOnClickListener(null);
        viewInputUploadBerkas = null;
    }
}
