/*
 * Shows the AttendanceReport list owned by HistoryIjinFragment as item_ijin rows and turns a tap
 * on a row into a call on OnIjinClickListener. onBindViewHolder writes the record's fields into
 * the row and stores the row's position as the tag of its root view. The click handler, attached
 * once in onCreateViewHolder, reads that tag back. The numeric tipe and jenis codes are shown as
 * names looked up in static maps on MainActivity.
 */
package dev.nullpointer.baktiattendance.ui.main.perizinan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dev.nullpointer.baktiattendance.MainActivity;
import dev.nullpointer.baktiattendance.model.AttendanceReport;
import dev.pti.baktiattendance.R;

import java.util.List;

public class IjinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the fragment's own list, not a copy: the fragment clears and refills it, then calls
     * refresh.
     */
    private List<AttendanceReport> ijins;
    private HistoryIjinFragment.OnIjinClickListener listener = null;

    public IjinAdapter(Context context, List<AttendanceReport> attendanceReportList,
                       HistoryIjinFragment.OnIjinClickListener listener) {
        this.ijins = attendanceReportList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return ijins.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 1, and the switches in onCreateViewHolder and onBindViewHolder handle
        // only that value.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case 1:
                View v1 = inflater.inflate(R.layout.item_ijin, parent, false);
                viewHolder = new IjinViewHolder(v1);

                IjinViewHolder ijinViewHolder = (IjinViewHolder) viewHolder;
                // Attached once per holder. The position comes from the tag written at bind time,
                // so a recycled row reports the record it currently shows.
                ijinViewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int position = (int) v.getTag();
                        // With a null listener, a tap does nothing.
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });
                break;
        }

        return viewHolder;
    }

    private class IjinViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout root;
        protected TextView tvNamaPegawai, tvTipeIjin, tvJenisIjin, tvAlasan, tvDateStart, tvDateEnd;

        private IjinViewHolder(View view) {
            super(view);
            this.root = view.findViewById(R.id.root);
            this.tvNamaPegawai = view.findViewById(R.id.nama_pegawai);
            this.tvTipeIjin = view.findViewById(R.id.tv_tipe_ijin);
            this.tvJenisIjin = view.findViewById(R.id.tv_jenis_ijin);
            this.tvAlasan = view.findViewById(R.id.tv_alasan);
            this.tvDateStart = view.findViewById(R.id.tv_date_start);
            this.tvDateEnd = view.findViewById(R.id.tv_date_end);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttendanceReport item = ijins.get(position);
        switch (getItemViewType(position)) {
            case 1:
                IjinViewHolder ijinViewHolder = (IjinViewHolder) holder;
                ijinViewHolder.tvNamaPegawai.setText(item.getNama());
                // Type name comes from MainActivity.ijinTypeNames keyed by getTipeIjin (the
                // tipe_ijin number), and is null when no key matches.
                String tipe_ijin = MainActivity.ijinTypeNames
                        .get(item.getTipeIjin());
                // Jenis names are looked up first among the full-day names, which
                // AbsenIjinFragment.loadJenisIzin fills keyed by each server Id, and then among
                // the half-day names. For example, jenis_ijin 7 shows the full-day entry for 7 if
                // there is one, otherwise the half-day entry.
                String jenisIjin = MainActivity.fullDayIjinNames
                        .get(item.getJenisIjin());
                if (jenisIjin == null) {
                    jenisIjin = MainActivity.halfDayIjinNames
                            .get(item.getJenisIjin());
                }

                // Appending an empty string turns a missing name into the text "null" instead of
                // passing null to setText.
                ijinViewHolder.tvTipeIjin.setText(tipe_ijin + "");
                ijinViewHolder.tvJenisIjin.setText(jenisIjin + "");
                ijinViewHolder.tvAlasan.setText(item.getAlasan());
                ijinViewHolder.tvDateStart.setText(item.getTglIjin());
                ijinViewHolder.tvDateEnd.setText(item.getTglIjinSampai());

                // The click handler set in onCreateViewHolder reads this tag back.
                ijinViewHolder.root.setTag(position);
                break;
        }
    }

    /**
     * Redraws every row. The fragment calls this after changing the shared list in place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
