/*
 * Fills a RecyclerView with a place's menu categories, framed by a header that describes the place
 * and a footer that summarises the order. The base adapter supplies the categories as items and
 * calls back here to create and bind the header, item and footer holders. The place set through
 * setPlace is shared by the header and the footer, and a new one triggers a full rebind. The top
 * category is handed to the footer holder only when that holder is built, so setTopCategory has to
 * run before the footer is first created.
 */
package ru.galtavan.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.instituions.CategoriesItem;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.data.remote.model.instituions.StickersItem;
import ru.galtavan.android.ui.activity.BaseActivity;
import ru.galtavan.android.ui.controllers.BasketController;
import ru.galtavan.android.ui.dialog.DeliveryInfoDialog;
import ru.galtavan.android.ui.view.SummaryOrderView;
import ru.galtavan.android.ui.widget.NetworkImageViewWithProgress;
import ru.galtavan.android.utils.GpsTracker;
import ru.galtavan.android.utils.HtmlCompat;
import ru.galtavan.android.utils.StringUtils;
import ru.galtavan.android.utils.ViewUtil;

/**
 * Items are CategoriesItem rows bound by VH; the header and footer use their own holder types and
 * both bind the current place.
 */
public class PlaceMenuAdapter extends BaseAdapter<CategoriesItem, PlaceMenuAdapter.VH> {
    InstitutionItem place;
    TopCategory topCategory;

    /**
     * notifyDataSetChanged rebinds every visible row, which is how the header and footer pick up
     * the new place; a null place leaves the header's views as they were, since HH.bind returns
     * early.
     */
    public void setPlace(final InstitutionItem place) {
        this.place = place;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HH(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_place_menu, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);
        ((HH) holder).bind(place);
    }

    @Override
    public VH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // The footer view is built in code rather than inflated, and it receives the topCategory
        // value current at this moment.
        SummaryOrderView orderView = new SummaryOrderView(parent.getContext());
        return new SummaryOrderVH(orderView, topCategory);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindFooterViewHolder(holder);
        ((SummaryOrderVH)holder).bind(place);

    }

    /**
     * Does not notify or touch an existing footer holder, which keeps the value it was built with.
     */
    public void setTopCategory(TopCategory topCategory) {
        this.topCategory = topCategory;
    }
   /**
    * Footer holder: the summary view is made editable, and its button opens the basket screen.
    */
   static class SummaryOrderVH extends BaseAdapter.BaseViewHolder<InstitutionItem> {
        TopCategory topCategory;
        SummaryOrderView summaryOrderView;

        SummaryOrderVH(View itemView, TopCategory topCategory) {
            super(itemView);
            this.topCategory = topCategory;
            summaryOrderView = (SummaryOrderView) itemView;
            summaryOrderView.setCanEdit(true);
            // The click handler casts the item view's context to BaseActivity, so this holder must
            // sit in a view hierarchy whose context is a BaseActivity, otherwise the click throws
            // ClassCastException.
            summaryOrderView.setBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity)itemView.getContext()).show(BasketController.newInstance());
                }
            });
        }

        @Override
        public void bind(InstitutionItem place) {
            summaryOrderView.setPlace(topCategory, place);
        }
    }
    /**
     * Header holder showing the place's background, logo, distance, minimum order, delivery time
     * and cost, rating stars, accepted cards and stickers. Its views are reused across binds, so
     * each dynamic container is cleared and each optional view is set both ways.
     */
    private static class HH  extends BaseAdapter.BaseViewHolder<InstitutionItem> {

        NetworkImageViewWithProgress imageView;
        NetworkImageViewWithProgress logoImageView;
        LinearLayout starsContainer;
        LinearLayout stickersContainer;
        TextView distanceTextView;
        TextView deliveryTimeTextView;
        ImageView deliveryTimeIcon;
        LinearLayout cardsContainer;
        TextView orderPriceMinTextView;
        TextView deliveryCostInfo;

        /**
         * Last place passed to bind, read by the card click listener at click time; it is stored
         * even when null.
         */
        InstitutionItem mPlace;

        HH(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            logoImageView = itemView.findViewById(R.id.logo_imageView);
            starsContainer = itemView.findViewById(R.id.stars_container);
            stickersContainer = itemView.findViewById(R.id.stickers_container);
            distanceTextView = itemView.findViewById(R.id.distance_textView);
            deliveryTimeTextView = itemView.findViewById(R.id.time_textView);
            deliveryTimeIcon = itemView.findViewById(R.id.ic_time);
            cardsContainer = itemView.findViewById(R.id.cards_container);
            orderPriceMinTextView = itemView.findViewById(R.id.order_price_min_textView);
            deliveryCostInfo = itemView.findViewById(R.id.delivery_cost_info);

            View cardView = itemView.findViewById(R.id.card_view);
            // The dialog gets whatever mPlace holds when tapped, so it reflects the most recent
            // bind rather than the place at construction.
            cardView.setOnClickListener(v -> DeliveryInfoDialog.newInstance(v.getContext(), mPlace).show());
        }

        @Override
        public void bind(InstitutionItem data) {
            mPlace = data;

            // Without a place or its institution nothing below runs, and the views keep the values
            // of the previous bind.
            if (data == null || data.getInstitution() == null) return;

            imageView.loadImageWithCenterCrop(data.getInstitution().getBackground(), true);
            logoImageView.loadImageFitCenter(data.getInstitution().getLogo());

            // A distance of zero or less is treated as unknown: the text and its place icon are
            // cleared and the view goes INVISIBLE, keeping its space in the layout.
            float distanceInKm = GpsTracker.getDistanceInKm(data.getInstitution().latitude, data.getInstitution().longitude);

            if (distanceInKm > 0) {
                distanceTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.place, 0, 0, 0);
                distanceTextView.setText(String.format(App.getInstance().getString(R.string.km), StringUtils.formatDouble( distanceInKm)));
                distanceTextView.setVisibility(View.VISIBLE);
            } else {
                distanceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                distanceTextView.setVisibility(View.INVISIBLE);
            }

            if (data.getInstitution().minOrderCost > 0) {
                orderPriceMinTextView.setVisibility(View.VISIBLE);
            }else {
                orderPriceMinTextView.setVisibility(View.INVISIBLE);
            }

            // The text is filled even when the minimum is zero; only visibility depends on the
            // amount.
            orderPriceMinTextView.setText(HtmlCompat.fromHtml(String.format(App.getInstance().getString(R.string.order_price_min2), StringUtils.formatAmount(data.getInstitution().minOrderCost))));

            // The time and its icon are shown or hidden together, as a reused holder needs.
            if (data.getInstitution().deliverytime != null) {
                deliveryTimeTextView.setText(data.getInstitution().deliverytime);
                deliveryTimeTextView.setVisibility(View.VISIBLE);
                deliveryTimeIcon.setVisibility(View.VISIBLE);
            }else {
                deliveryTimeTextView.setVisibility(View.GONE);
                deliveryTimeIcon.setVisibility(View.GONE);
            }

            // Costs are compared after formatting, so two amounts that format to the same string
            // count as one price. If that shared string is "0" the free-delivery text is shown,
            // otherwise a single price; differing strings give a min-max range.
            if (data.hasDeliveryLimits()) {
                String deliveryMinCost = StringUtils.formatAmount(data.getMinDeliveryCost());
                String deliveryMaxCost = StringUtils.formatAmount(data.getMaxDeliveryCost());

                if (deliveryMinCost.equals(deliveryMaxCost)) {
                    if (deliveryMinCost.equals("0")) {
                        deliveryCostInfo.setText(App.getInstance().getString(R.string.delivery_free));
                    } else {
                        deliveryCostInfo.setText(HtmlCompat.fromHtml(String.format(App.getInstance().getString(R.string.delivery_price2), deliveryMinCost)));
                    }
                } else {
                    deliveryCostInfo.setText(HtmlCompat.fromHtml(String.format(App.getInstance().getString(R.string.delivery_price_range2), deliveryMinCost, deliveryMaxCost)));
                }

                // In pickup mode the cost text is still set but hidden with INVISIBLE.
                deliveryCostInfo.setVisibility(App.isPickup ? View.INVISIBLE : View.VISIBLE);

            } else {
                deliveryCostInfo.setVisibility(View.INVISIBLE);
            }

            // Cleared first because holders are reused; otherwise stars from earlier binds would
            // pile up.
            starsContainer.removeAllViews();

            // Always five stars; star i is red when the rating is above i. For a rating of 3,
            // stars 0 to 2 are red and 3 and 4 grey; a rating of 0 gives five grey stars.
            for (int i = 0; i < 5; i++) {
                ImageView star = new ImageView(itemView.getContext());
                star.setPadding(ViewUtil.dpToPx(2), 0, 0, 0);
                star.setImageResource(data.getInstitution().rating <= i ? R.drawable.star_grey : R.drawable.star_red);
                starsContainer.addView(star);
            }


            // Made visible before refilling, since an earlier bind with no cards may have set it
            // GONE.
            cardsContainer.setVisibility(View.VISIBLE);
            cardsContainer.removeAllViews();

            if (data.getInstitution().visa) {
                ImageView card = new ImageView(itemView.getContext());
                // Right padding separates the Visa mark from a Mastercard mark that may follow it.
                card.setPadding(0, 0, ViewUtil.dpToPx(4), 0);
                card.setImageResource(R.drawable.visa);
                cardsContainer.addView(card);
            }
            if (data.getInstitution().master) {
                ImageView card = new ImageView(itemView.getContext());
                card.setImageResource(R.drawable.mastercard);
                cardsContainer.addView(card);
            }

            // With neither card flag set the row is taken out of the layout with GONE.
            if (cardsContainer.getChildCount() == 0) {
                cardsContainer.setVisibility(View.GONE);
            }

            stickersContainer.removeAllViews();

            // A null sticker list leaves the container empty.
            if (data.getInstitution().stickers != null) {
                for (StickersItem item : data.getInstitution().stickers) {
                    TextView stickerTextView = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.view_sticker, stickersContainer, false);
                    stickerTextView.setText(StringUtils.capitalizeString(item.getSticker()));
                    // Prime stickers get the red background and the rest green; the text is
                    // capitalised through StringUtils.
                    stickerTextView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), item.isPrime() ? R.color.red_btn : R.color.green_btn));
                    stickersContainer.addView(stickerTextView);
                }
            }

        }

        /**
         * Only delegates to the base holder.
         */
        @Override
        public void unbind() {
            super.unbind();
        }
    }
    /**
     * Category row: icon, name and a divider line.
     */
    static class VH extends BaseAdapter.BaseViewHolder<CategoriesItem> {

        protected NetworkImageViewWithProgress icon;
        protected TextView textTextView;
        View dividerView;

        VH(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            textTextView = itemView.findViewById(R.id.text_textView);
            dividerView = itemView.findViewById(R.id.divider_view);
        }

        @Override
        public void bind(final CategoriesItem data) {
            icon.loadImage(data.getImage());
            // A positive customDrawableId replaces the image with a local resource, set directly
            // on the inner ImageView after the remote load has been requested.
            if (data.customDrawableId > 0) {
                icon.getImageView().setImageResource(data.customDrawableId);
            }
            textTextView.setText(data.getName());
        }


        @Override
        public void setAdapter(BaseAdapter adapter) {
            super.setAdapter(adapter);
            // The divider is hidden only for the holder whose adapter position equals the
            // adapter's real item count; with a count of 3, position 3 gets no divider and
            // positions below it do. The check runs when the adapter is attached, using the
            // position at that moment.
            dividerView.setVisibility(getAdapterPosition() == adapter.getRealItemCount() ? View.GONE : View.VISIBLE);
        }


    }


}
