/*
 * Lists saved addresses in swipeable rows. Each holder implements Extension and reports the width
 * of its revealed action area. Delete and edit taps go to the OnDeleteInterface passed to the
 * constructor, which every holder receives. The handlers pass the address stored in the tapped
 * icon's tag and the adapter position read at tap time. Both action icons are hidden when a holder
 * is built, and bind does not change their visibility.
 */
package ru.galtavan.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.model.MyAddress;
import ru.galtavan.android.ui.widget.itemtouchhelperextension.Extension;
import ru.galtavan.android.utils.ViewUtil;

public class MyAddressesAdapter extends BaseAdapter<MyAddress, MyAddressesAdapter.VH> {

    OnDeleteInterface deleteInterface;

    /**
     * The interface must be non-null, because both click handlers call it without a check.
     */
    public MyAddressesAdapter(MyAddressesAdapter.OnDeleteInterface deleteInterface) {
        this.deleteInterface = deleteInterface;
    }

    @Override
    public VH onCreateItemViewHolder(ViewGroup group, int viewType) {
        return new VH(LayoutInflater.from(group.getContext()).inflate(R.layout.item_my_address, group, false), deleteInterface);
    }

    public static class VH extends BaseViewHolder<MyAddress> implements Extension {

        public ImageView delImageView;
        public ImageView editImageView;
        public LinearLayout delContainer;
        public ViewGroup contentView;

        TextView titleTextView;
        TextView descriptionTextView;
        OnDeleteInterface deleteInterface;

        public VH(View itemView, OnDeleteInterface deleteInterface) {
            super(itemView);
            this.deleteInterface = deleteInterface;
            delImageView = itemView.findViewById(R.id.del_imageView);
            editImageView = itemView.findViewById(R.id.edit_imageView);
            delContainer = itemView.findViewById(R.id.del_container);
            contentView = itemView.findViewById(R.id.content_view);
            
            titleTextView = itemView.findViewById(R.id.title_textView);
            descriptionTextView = itemView.findViewById(R.id.description_textView);

            // Both icons start hidden for every new holder.
            delImageView.setVisibility(View.GONE);
            editImageView.setVisibility(View.GONE);
        }

        @Override
        public void bind(MyAddress item) {
            titleTextView.setText(item.getName());
            descriptionTextView.setText(item.getAddressStr());
            // The tag carries the currently bound address, so after recycling a tap reports this
            // row's item and not the one from an earlier bind.
            delImageView.setTag(item);
            delImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when tapped and can be RecyclerView.NO_POSITION
                    // (-1) while the row is being removed or re-laid out.
                    deleteInterface.onDelete((MyAddress) v.getTag(), getAdapterPosition());
                }
            });
            editImageView.setTag(item);
            editImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteInterface.onEdit((MyAddress) v.getTag(), getAdapterPosition());
                }
            });
        }

        @Override
        public float getActionWidth() {
            // The swipe action area is 60dp, converted to pixels by ViewUtil.
            return ViewUtil.dpToPx(60);
        }

    }


    public interface OnDeleteInterface {
        void onDelete(MyAddress myAddress, int position);
        void onEdit(MyAddress myAddress, int position);
    }
}
