/*
 * Renders the fragment's mixed list of section headers and location rows and forwards taps on
 * location rows to the fragment's listener. getItemViewType maps each item to view type 0 for a
 * header or 1 for a location, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills the layout and stores the row's position as a tag on its root layout,
 * which the click listener later reads. The list is the fragment's own object, so the fragment's
 * changes appear only after refresh.
 */
package dev.nullpointer.baktiattendance.ui.main.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dev.nullpointer.baktiattendance.model.LokasiAbsenItem;
import dev.pti.baktiattendance.R;

import java.util.List;

public class LokasiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Not copied: this is the same list the fragment clears and refills.
     */
    private List<LokasiAbsenItem> items;
    /**
     * May be null, in which case taps are ignored.
     */
    private LokasiAbsenFragment.OnItemClickListener listener = null;

    public LokasiAdapter(Context context, List<LokasiAbsenItem> list, LokasiAbsenFragment.OnItemClickListener itemClickListener) {
        this.items = list;
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isHeader()) {
            return 0;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemHolder;
        HeaderViewHolder headerViewHolder;

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case 0:
                View v0 = inflater.inflate(R.layout.item_header, parent, false);
                headerViewHolder = new HeaderViewHolder(v0);
                return headerViewHolder;
            case 1:
                View v1 = inflater.inflate(R.layout.item_lokasi, parent, false);
                itemHolder = new ItemViewHolder(v1);
                // The listener is set once per holder, so the position comes from the tag written
                // at bind time and is not captured here; a recycled holder reports the position of
                // the row it last showed. Header holders get no listener, so header taps never
                // reach the fragment.
                itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        if(listener != null)
                            listener.onItemClick(pos);
                    }
                });
                return itemHolder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // get the model item
        LokasiAbsenItem item = items.get(position);

        RelativeLayout rootLayout = null;

        // Both branches leave rootLayout pointing at the row's outer layout, so the tag can be
        // written after the switch; that tag is the adapter position the click listener passes on.
        switch (getItemViewType(position)) {
            case 0:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                // Prefixing "" turns a null header into the text "null" instead of passing null to
                // setText.
                headerHolder.headerText.setText("" + item.getData());

                rootLayout = headerHolder.rootLayout;

                break;
            case 1:
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.dataText.setText(item.getData());
                itemHolder.deskripsiText.setText(item.getDeskripsi());
                itemHolder.lokasiText.setText(item.getLokasi());
                itemHolder.addressText.setText(item.getAddress());

                rootLayout = itemHolder.rootLayout;

                break;
            default:
                return;
        }

        // setting the tag
        rootLayout.setTag(position);
    }

    /**
     * Redraws every row; it is needed after the fragment changes the shared list, because the
     * adapter is not told about individual changes.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout rootLayout;
        protected TextView headerText;

        private HeaderViewHolder(View itemView) {
            super(itemView);

            // Both row layouts use the id root for the outer RelativeLayout that carries the tag.
            rootLayout = itemView.findViewById(R.id.root);
            headerText = itemView.findViewById(R.id.tv_header);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout rootLayout;
        protected TextView dataText;
        protected TextView deskripsiText;
        protected TextView lokasiText;
        protected TextView addressText;

        private ItemViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.root);
            dataText = itemView.findViewById(R.id.tv_data);
            deskripsiText = itemView.findViewById(R.id.tv_deskripsi);
            lokasiText = itemView.findViewById(R.id.tv_lokasi);
            addressText = itemView.findViewById(R.id.tv_address);
        }
    }
}
