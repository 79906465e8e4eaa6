/*
 * Lists the user's saved addresses using DadataAddressAdapter's row holder and click interface, so
 * saved addresses and suggestions share one row look and differ only in their data type. setData
 * replaces the list and redraws every row.
 */
package ru.galtavan.android.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.galtavan.android.data.remote.model.MyAddress;

/**
 * The user's saved addresses above the suggestions: name over address, a tapped row goes to the
 * listener.
 */
public class DadataMyAddressesAdapter extends RecyclerView.Adapter<DadataAddressAdapter.RowHolder> {

    /**
     * May be null, which counts as an empty list; it is held by reference, not copied.
     */
    private List<MyAddress> items;
    private final DadataAddressAdapter.OnItemClickListener<MyAddress> listener;

    public DadataMyAddressesAdapter(List<MyAddress> items, DadataAddressAdapter.OnItemClickListener<MyAddress> listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setData(List<MyAddress> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DadataAddressAdapter.RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DadataAddressAdapter.RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull DadataAddressAdapter.RowHolder holder, int position) {
        MyAddress item = items.get(position);
        // An address with an empty address string shows only its name, since bind hides an empty
        // second line. The lambda captures this item for the tap.
        holder.bind(item.getName(), item.getAddressStr(), v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
