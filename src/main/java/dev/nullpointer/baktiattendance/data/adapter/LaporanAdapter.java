/*
 * getItemCount reads the list size live. onCreateViewHolder inflates item_laporan and caches its
 * six TextViews in a holder. onBindViewHolder copies each field of the record at that position
 * into them. Numbers and booleans are turned into text with String.valueOf.
 */
package dev.nullpointer.baktiattendance.data.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.nullpointer.baktiattendance.history.entity.AttendanceRecord;
import dev.pti.baktiattendance.R;

import java.util.List;

/**
 * Shows the caller's AttendanceRecord list by reference, one item_laporan row per record; the
 * caller changes that list and then calls notifyDataSetChanged.
 */
public class LaporanAdapter extends RecyclerView.Adapter<LaporanAdapter.LaporanViewHolder> {

    /**
     * Held by reference and read on every count and bind, so it must not be null, and changes to
     * it show only after the caller notifies the adapter.
     */
    private List<AttendanceRecord> records;

    public LaporanAdapter(Context context, List<AttendanceRecord> records) {
        this.records = records;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public LaporanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_laporan, parent, false);
        return new LaporanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LaporanViewHolder holder, int position) {
        AttendanceRecord record = records.get(position);
        holder.namaText.setText(record.getNama());
        holder.departemenText.setText(record.getDepartemen());
        // The distance is shown raw as a double: 12.5 shows "12.5" and 3 shows "3.0", with no unit
        // or rounding.
        holder.jarakText.setText(String.valueOf(record.getJarak()));
        holder.checktypeText.setText(record.getChecktype());
        // Shows the literal "true" or "false".
        holder.approvalText.setText(String.valueOf(record.isApproval()));
        holder.waktuText.setText(record.getWaktu());
    }

    /**
     * Views are looked up once per inflated row, so binding a recycled row only sets text.
     */
    static class LaporanViewHolder extends RecyclerView.ViewHolder {
        TextView namaText, departemenText, jarakText, checktypeText, approvalText, waktuText;

        LaporanViewHolder(View view) {
            super(view);
            namaText = view.findViewById(R.id.laporan_nama);
            departemenText = view.findViewById(R.id.laporan_departemen);
            jarakText = view.findViewById(R.id.laporan_jarak);
            checktypeText = view.findViewById(R.id.laporan_checktype);
            approvalText = view.findViewById(R.id.laporan_approval);
            waktuText = view.findViewById(R.id.laporan_waktu);
        }
    }
}
