/*
 * Binds AttendanceReport entries from the list it shares with AdminIjinListFragment to item_ijin
 * rows, and reports row taps back as positions. getItemViewType returns 1 for every position, so
 * onCreateViewHolder inflates the same row layout each time and attaches one click listener per
 * holder. onBindViewHolder stores the row's position in the root view's tag, and the click
 * listener reads it back from there. The type and kind labels come from static lookup maps on
 * MainActivity.
 */
package dev.nullpointer.baktiattendance.ui.main.admin;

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

public class IjinAdminAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The same list object the fragment fills. Changes to it reach the screen only after refresh.
     */
    private List<AttendanceReport> ijinList;
    private AdminIjinListFragment.OnItemClickListener listener = null;

    public IjinAdminAdapter(Context context,
                       List<AttendanceReport> ijinList,
                       AdminIjinListFragment.OnItemClickListener listener) {
        this.ijinList = ijinList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return ijinList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The single view type; both switches below match only this value.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView;
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_ijin, parent, false);
                final IjinViewHolder holder = new IjinViewHolder(itemView);
                // Attached once when the holder is created rather than on every bind, so the
                // position has to come from the view tag.
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int clickedIndex = (Integer) view.getTag();
                        if (listener != null) {
                            listener.onItemClick(clickedIndex);
                        }
                    }
                });
                return holder;
        }
        // Returned for any other view type, which getItemViewType never produces.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttendanceReport reportDataObject = ijinList.get(position);
        switch (getItemViewType(position)) {
            case 1:
                IjinViewHolder ijinViewHolder = (IjinViewHolder) holder;
                ijinViewHolder.employeeName.setText(reportDataObject.getNama());
                // The status label comes from the "tipe_ijin" value and the kind label from
                // "jenis_ijin". halfDayIjinNames is tried when fullDayIjinNames has no entry.
                String statusIjin = MainActivity.ijinTypeNames.get(reportDataObject.getTipeIjin());
                String jenisIjin = MainActivity.fullDayIjinNames.get(reportDataObject.getJenisIjin());
                if (jenisIjin == null) {
                    jenisIjin = MainActivity.halfDayIjinNames.get(reportDataObject.getJenisIjin());
                }
                // Concatenating with an empty string turns a null lookup result into text, so
                // setText is never passed null.
                ijinViewHolder.ijinTypeText.setText("" + statusIjin);
                ijinViewHolder.ijinKindText.setText("" +jenisIjin);
                ijinViewHolder.reasonText.setText(reportDataObject.getAlasan());
                ijinViewHolder.dateStartText.setText(reportDataObject.getTglIjin());
                ijinViewHolder.dateEndText.setText(reportDataObject.getTglIjinSampai());
                // Reset on every bind because holders are recycled across positions; the click
                // listener reads this tag.
                ijinViewHolder.rootLayout.setTag(position);
                break;
        }
    }

    /**
     * Redraws every row through notifyDataSetChanged, without item-level change events.
     */
    public void refresh(){
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per holder so binding does not repeat findViewById calls.
     */
    private class IjinViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rootLayout;
        protected TextView employeeName, ijinTypeText, ijinKindText, reasonText, dateStartText, dateEndText;
        private IjinViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root);
            employeeName = itemView.findViewById(R.id.nama_pegawai);
            ijinTypeText = itemView.findViewById(R.id.tv_tipe_ijin);
            ijinKindText = itemView.findViewById(R.id.tv_jenis_ijin);
            reasonText = itemView.findViewById(R.id.tv_alasan);
            dateStartText = itemView.findViewById(R.id.tv_date_start);
            dateEndText = itemView.findViewById(R.id.tv_date_end);
        }
    }


}
