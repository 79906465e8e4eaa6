/*
 * Shows address suggestions in a RecyclerView whose rows are built in code rather than inflated
 * from a layout. Each row takes the suggestion's value as its title with no description line. The
 * row holder and the click interface are shared with DadataMyAddressesAdapter, which also fills
 * the description. setData swaps in a new list and redraws every row.
 */
package ru.galtavan.android.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.galtavan.android.data.remote.model.SuggestionAddressResp;
import ru.galtavan.android.utils.ViewUtil;

/**
 * Dadata address suggestions; a tapped row goes to the listener.
 */
public class DadataAddressAdapter extends RecyclerView.Adapter<DadataAddressAdapter.RowHolder> {

    /**
     * May be null, in which case getItemCount reports 0 and nothing is bound. The list is held by
     * reference, so changing it elsewhere without calling setData leaves the view stale.
     */
    private List<SuggestionAddressResp> items;
    private final OnItemClickListener<SuggestionAddressResp> listener;

    public DadataAddressAdapter(List<SuggestionAddressResp> items, OnItemClickListener<SuggestionAddressResp> listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setData(List<SuggestionAddressResp> items) {
        this.items = items;
        // notifyDataSetChanged rebinds all rows without diffing, so no item animations run.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        SuggestionAddressResp item = items.get(position);
        // The lambda captures this item, so a tap reports the suggestion bound at that moment. The
        // listener is called without a null check, so it must be non-null.
        holder.bind(item.getValue(), null, v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    /**
     * A title over an optional grey description, as in the saved addresses list.
     */
    static class RowHolder extends RecyclerView.ViewHolder {

        final TextView titleTextView;
        final TextView descriptionTextView;

        RowHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.VERTICAL);
            // 16dp on the sides and 8dp top and bottom, converted to pixels for the screen's
            // density.
            int pad = ViewUtil.dpToPx(16);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TypedValue background = new TypedValue();
            // With resolveRefs true, resourceId holds the drawable of the theme's selectable
            // background, which gives the row the platform's touch feedback.
            parent.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
            row.setBackgroundResource(background.resourceId);
            titleTextView = new TextView(parent.getContext());
            titleTextView.setTextSize(16);
            titleTextView.setTextColor(Color.BLACK);
            descriptionTextView = new TextView(parent.getContext());
            descriptionTextView.setTextSize(14);
            descriptionTextView.setTextColor(Color.GRAY);
            row.addView(titleTextView);
            row.addView(descriptionTextView);
        }

        void bind(String title, String description, View.OnClickListener onClick) {
            titleTextView.setText(title);
            descriptionTextView.setText(description);
            // An empty or null description is set to GONE, so the row takes only the title's
            // height; a recycled holder becomes VISIBLE again when a later item has a description.
            descriptionTextView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            // Set on every bind, replacing the click handler left from the item this holder showed
            // before.
            itemView.setOnClickListener(onClick);
        }
    }
}
