/*
 * Renders a basket or a past order as a list with three kinds of holder. A header shows the venue
 * name and, when an order history is set, that order's number, date, status and a five-star
 * rating. Each row shows one Dish with its line price, discount badge, struck-through old price,
 * and either plus/minus buttons or a fixed count. A footer turns a BasketInfo into minimum-order
 * and delivery-cost messages. The adapter keeps place, basket info, history, listener and the
 * button flag, and copies them into holders when they are created or bound.
 */
package ru.galtavan.android.ui.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.basket.BasketInfo;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.Product;
import ru.galtavan.android.data.remote.model.history.OrderHistory;
import ru.galtavan.android.data.remote.model.instituions.DeliveryLimit;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.widget.NetworkImageViewWithProgress;
import ru.galtavan.android.ui.widget.itemtouchhelperextension.Extension;
import ru.galtavan.android.utils.StringUtils;
import ru.galtavan.android.utils.ViewUtil;

public class BasketAdapter extends BaseAdapter<Dish, BasketAdapter.VH> {
    /**
     * Supplies the header's venue name and the institution id used to wire row buttons; setPlace
     * does not refresh the list, so a new value only appears on the next bind.
     */
    InstitutionItem place;
    BasketInfo basketInfo;
    OrderHistory orderHistory;
    /**
     * Host callback copied into every row holder on bind; rows check it for null before calling
     * it.
     */
    OnUpdateListener updateListener;
    /**
     * Read only when a row holder is created, so changing it afterwards leaves existing holders in
     * their old mode.
     */
    boolean showButtons;

    public BasketAdapter(OnUpdateListener listener){
        updateListener = listener;

    }

    public void setShowButtons(boolean showButtons){
        this.showButtons = showButtons;
    }

    public void setPlace(InstitutionItem place){
        this.place = place;
    }

    public void setBasketInfo(BasketInfo basketInfo){
        this.basketInfo = basketInfo;
        // Rebinds everything so the footer picks up the new totals and delivery flags.
        notifyDataSetChanged();
    }

    public void setOrderHistory(OrderHistory orderHistory) {
        this.orderHistory = orderHistory;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header layout is inflated without attaching to the parent; RecyclerView attaches it
        // itself.
        return new HH(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_basket,parent,false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);
        // bind hides the history block first, then setOrderHistory shows it again when a history
        // is present; swapping these two calls would leave it hidden.
        HH hh = (HH)holder;
        hh.bind(place);
        hh.setOrderHistory(orderHistory);

    }

    @Override
    public VH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basket_dish, parent, false), showButtons);
    }

    @Override
    public void onBindItemViewHolder(VH holder) {
        super.onBindItemViewHolder(holder);
        // Copies the adapter's listener and place into the holder, which uses them when wiring the
        // counter buttons and the delete icon.
        holder.updateListener = updateListener;
        holder.init(place);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        return new FH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_info,parent,false));
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        // FH ignores a null BasketInfo, so the footer may be bound before setBasketInfo is called.
        super.onBindFooterViewHolder(holder);
        ((FH)holder).bind(basketInfo);
    }

    /**
     * onUpdate follows any quantity change or delete from a row; onDelete is sent only when the
     * delete icon removes a dish, and always before onUpdate.
     */
    public interface OnUpdateListener{
        void onUpdate();
        void onDelete();
    }
    /**
     * Row for one basket dish. It implements Extension, and getActionWidth gives that interface a
     * 60dp action area converted to pixels.
     */
    public static class VH extends BaseAdapter.BaseViewHolder<Dish> implements Extension {
        public ImageView delImageView;
        public LinearLayout delContainer;

        public RelativeLayout contentView;
        TextView nameTextView;
        TextView countTextView;
        TextView characteristicsTextView;
        View plusCounterMinusLayout;
        TextView priceTextView;
        TextView pointsTextView;
        TextView dishCountTextView;
        TextView tvOldPrice;
        NetworkImageViewWithProgress imageView;
        ImageView plus;
        View minus;
        InstitutionItem place;
        OnUpdateListener updateListener;
        boolean showButtons;
        TextView tvItemDiscount;
        VH(View itemView, boolean showButtons) {
            super(itemView);
            this.showButtons = showButtons;
            delImageView = itemView.findViewById(R.id.del_imageView);
            delContainer = itemView.findViewById(R.id.del_container);
            nameTextView = itemView.findViewById(R.id.name_textView);
            tvItemDiscount = itemView.findViewById(R.id.tv_item_discount);
            dishCountTextView = itemView.findViewById(R.id.dish_count_textView);
            imageView = itemView.findViewById(R.id.imageView);
            characteristicsTextView = itemView.findViewById(R.id.characteristics_textView);
            plusCounterMinusLayout = itemView.findViewById(R.id.plus_counter_minus_layout);
            priceTextView = itemView.findViewById(R.id.price_textView);
            pointsTextView = itemView.findViewById(R.id.points_textView);
            contentView = itemView.findViewById(R.id.content_view);
            minus = itemView.findViewById(R.id.minus);
            countTextView = itemView.findViewById(R.id.count);
            tvOldPrice = itemView.findViewById(R.id.tv_old_price);
            plus = itemView.findViewById(R.id.plus);
            // The delete icon starts hidden even though bind still attaches its click handler.
            delImageView.setVisibility(View.GONE);
        }

        public void init(InstitutionItem place){
            this.place = place;
        }

        @Override
        public void bind(Dish item) {

            Product product = item.getProduct();

            Log.d("TEST24", item.toString());

            if(item.getDiscount() > 0) {
                tvItemDiscount.setVisibility(View.VISIBLE);
            } else {
                tvItemDiscount.setVisibility(View.GONE);
            }

            // The discount is a fraction: 0.15 becomes 15 and 0.125 becomes 12.5 through the #.##
            // pattern. The text is set even when the badge is hidden.
            tvItemDiscount.setText(String.format(App.getInstance().getString(R.string.discount_n), new DecimalFormat("#.##").format(item.getDiscount()*100d)));

            // The old price is shown only when it is positive and above the current unit price.
            if(item.getOldPrice() > 0 && item.getOldPrice() > item.getPrice()) {
                tvOldPrice.setVisibility(View.VISIBLE);
            } else {
                tvOldPrice.setVisibility(View.GONE);
            }

            // The old price is multiplied by the product amount so it matches the line total; for
            // example, 200 with an amount of 3 gives 600.
            String strikethroughText = String.format(App.getInstance().getString(R.string.price_n), new DecimalFormat("#.##").format(item.getOldPrice() * item.getProduct().amount));

            SpannableString spannableString = new SpannableString(strikethroughText);
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvOldPrice.setText(spannableString);

            // In edit mode the counter replaces the static count text.
            if(showButtons) {
                dishCountTextView.setVisibility(View.GONE);
                plusCounterMinusLayout.setVisibility(View.VISIBLE);
                // Without a place, the counter layout is shown, but this bind does no button setup
                // through Helper.
                if(place != null )
                    Helper.setDishButtons(String.valueOf(place.getInstitution().id), item, product.amount, minus, countTextView, plus, !item.isHidePlusButton(), new Helper.OnUpdateBasketItemListener() {
                        // All three button events, including delete, reach the host only as
                        // onUpdate; onDelete comes only from deleteDish.
                        @Override
                        public void onIncrement(Object product) {
                            if (updateListener != null)
                                updateListener.onUpdate();
                        }

                        @Override
                        public void onDelete(Object product) {
                            if (updateListener != null)
                                updateListener.onUpdate();
                        }

                        @Override
                        public void onDecrement(Object product) {
                            if (updateListener != null)
                                updateListener.onUpdate();
                        }
                    });
            } else {
                // In read-only mode the amount is shown as text using the d_count format.
                plusCounterMinusLayout.setVisibility(View.GONE);
                dishCountTextView.setVisibility(View.VISIBLE);
                dishCountTextView.setText(String.format(App.getInstance().getString(R.string.d_count), product.amount));
            }

            // A dish with no image gets the rounded background and the splash drawable; otherwise
            // the image loads with corners rounded to 4dp.
            if(TextUtils.isEmpty(item.getProduct().getImage())){
                imageView.setBackgroundResource(R.drawable.rounded_rectangle);
                imageView.getImageView().setImageResource(R.drawable.splash_screen);
            }else{
                imageView.loadImageRound(product.getImage(),ViewUtil.dpToPx(4),0);
            }
            nameTextView.setText(product.name);
            characteristicsTextView.setText(product.getCharactersticsStr());

            int count = product.amount;
            // Line total is the unit price times the amount, with an amount of 0 or less counted
            // as 1. For example, 150 with an amount of 2 gives 300, and 150 with an amount of 0
            // gives 150.
            double price = item.getPrice() *(count>0?count:1);
            int pointCost = item.getPointCost();
            int currency = item.getCurrency();
            // The basket variant is used so that point-priced dishes show their points with a
            // leading minus.
            DishesAdapter.iniPriceAndPointsFromBasket(pointCost, price, currency, priceTextView, pointsTextView);
            // The tag carries the dish currently bound, so the shared listener deletes that dish
            // even after the holder has been recycled for another item.
            delImageView.setTag(item);
            delImageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if(tag instanceof Dish){
                        Dish d = (Dish) tag;
                        deleteDish(d);
                    }
                }
            });
        }

        /**
         * Removes the dish through BasketManager, then calls onDelete and onUpdate in that order;
         * with no listener set, the basket still changes but the list is not told.
         */
        private void deleteDish(Dish dish){
            BasketManager.deleteDish(dish);
            if (updateListener!=null){
                updateListener.onDelete();
                updateListener.onUpdate();
            }
        }

        @Override
        public void setAdapter(BaseAdapter adapter) {
            super.setAdapter(adapter);
        }

        @Override
        public float getActionWidth() {
            return ViewUtil.dpToPx(60);
        }
    }

    /**
     * Footer that explains whether the order meets the minimum and what delivery will cost.
     */
    private static class FH extends BaseAdapter.BaseViewHolder<BasketInfo>{

        TextView deliveryPriceTextView;
        LinearLayout deliveryInfoContainer;
        TextView deliveryPaymentInfoTextView;

        FH(View itemView) {
            super(itemView);
            deliveryPriceTextView = itemView.findViewById(R.id.delivery_price_textView);
            deliveryInfoContainer = itemView.findViewById(R.id.delivery_info_container);
            deliveryPaymentInfoTextView = itemView.findViewById(R.id.delivery_payment_info_text_view);
        }

        @Override
        public void bind(BasketInfo item) {
            // A null item leaves all footer views as they were.
            if(item!=null){
                // Delivery details appear only once the dish sum reaches the minimum order cost;
                // otherwise the else branch shows how much is still missing.
                if(item.getMinOrderCost() <= item.getSummOfDishes()) {
                    // bind delivery
                    double orderSumm = item.getSummOfDishes();
                    if (item.hasDeliveryLimits() && item.isShowDeliveryInfo()) {
                        deliveryPaymentInfoTextView.setVisibility(View.VISIBLE);
                        String infoText = null;
                        // The nudge toward the next delivery tier appears only when delivery is
                        // not already free and the app is not in pickup mode.
                        if (!item.isFreeDelivery() && !App.isPickup) {
                            // Limits are checked in list order, and the first one whose threshold
                            // is above the sum sets the text. For example, with a sum of 800 and
                            // limits 1000 (cost 100) then 1500 (cost 0), the first limit matches
                            // and the text quotes 200 more and cost 100. If no limit is above the
                            // sum, infoText stays null and the view is hidden.
                            for (DeliveryLimit limit : item.getDeliveryLimits()) {
                                if (limit.limit > orderSumm) {
                                    // A cost of 0 means reaching this threshold makes delivery
                                    // free, so a different message is used.
                                    if (limit.cost == 0) {
                                        infoText = String.format(App.getInstance().getString(R.string.order_another_rubles_before_free_delivery), StringUtils.DoubleToStringAsInt(limit.limit - orderSumm));
                                    } else {
                                        infoText = String.format(App.getInstance().getString(R.string.order_another_rubles_before_delivery), StringUtils.DoubleToStringAsInt(limit.limit - orderSumm), StringUtils.DoubleToStringAsInt(limit.cost));
                                    }
                                    break;
                                }
                            }
                        }
                        if (infoText != null) {
                            deliveryPaymentInfoTextView.setText(infoText);
                        } else {
                            deliveryPaymentInfoTextView.setVisibility(View.GONE);
                        }
                    } else {
                        deliveryPaymentInfoTextView.setVisibility(View.GONE);
                    }
                    if (item.isShowDeliveryCost()) {
                        deliveryInfoContainer.setVisibility(View.VISIBLE);
                        deliveryPriceTextView.setVisibility(View.VISIBLE);
                        // Free delivery shows 0 whatever getDeliveryCost returns.
                        String delivCost = item.isFreeDelivery() ? "0" : StringUtils.formatAmount(item.getDeliveryCost());
                        deliveryPriceTextView.setText(String.format(App.getInstance().getString(R.string.price), delivCost));
                    } else {
                        // Only the container is hidden here; the price text's own visibility is
                        // left unchanged.
                        deliveryInfoContainer.setVisibility(View.GONE);
                    }
                } else {
                    deliveryPriceTextView.setVisibility(View.GONE);
                    deliveryPaymentInfoTextView.setVisibility(View.VISIBLE);
                    deliveryInfoContainer.setVisibility(View.GONE);
                    // Shows the shortfall to the minimum; for example, a minimum of 1000 with
                    // dishes worth 650 shows 350.
                    deliveryPaymentInfoTextView.setText(String.format(App.getInstance().getString(R.string.not_enough_dishes_to_order), StringUtils.formatAmount(item.getMinOrderCost()-item.getSummOfDishes())));
                }
            }
        }
    }

    /**
     * Header holder: the venue name for a basket, or order number, date, status, stars and short
     * venue name for a past order.
     */
    private static class HH extends BaseAdapter.BaseViewHolder<InstitutionItem>{
        protected TextView orderNumberTextView;
        protected TextView orderDateTextView;
        protected TextView orderStatusTextView;
        protected LinearLayout starsContainer;
        protected LinearLayout historyOrderStatusContainer;
        protected TextView placeTextView;


        /**
         * Formats as hour:minute then day/month/two-digit year in the default locale; one instance
         * is shared by all header holders.
         */
        private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm d/MM/yy");
        HH(View itemView) {
            super(itemView);
            orderNumberTextView = itemView.findViewById(R.id.order_number_textView);
            orderDateTextView = itemView.findViewById(R.id.order_date_textView);
            orderStatusTextView = itemView.findViewById(R.id.order_status_textView);
            starsContainer = itemView.findViewById(R.id.stars_container);
            historyOrderStatusContainer = itemView.findViewById(R.id.history_order_status_container);
            placeTextView = itemView.findViewById(R.id.place_textView);
        }

        @Override
        public void bind(InstitutionItem item) {
            // The history block is hidden by default; setOrderHistory reveals it.
            historyOrderStatusContainer.setVisibility(View.GONE);
            if(item!=null){
                placeTextView.setText(item.getInstitution().name);
            }
        }

        public void setOrderHistory(OrderHistory orderHistory){
            if(orderHistory!=null){
                historyOrderStatusContainer.setVisibility(View.VISIBLE);
                orderNumberTextView.setText(String.format(App.getInstance().getString(R.string.order_n),orderHistory.id));

                if(!TextUtils.isEmpty(orderHistory.created)){
                    try {
                        // The server date string is parsed with ApiFactory.dateFormat2DEVICE and
                        // reformatted. On a parse failure the stack trace is printed and the date
                        // view keeps whatever text it had.
                        orderDateTextView.setText(DATE_FORMAT.format(ApiFactory.dateFormat2DEVICE.parse(orderHistory.created)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                orderStatusTextView.setText(orderHistory.statusString);
                // Old stars are removed first so that rebinding a recycled header does not add a
                // second row.
                starsContainer.removeAllViews();
                // Builds five stars, red where the index is below the rating and grey otherwise; a
                // rating of 3 gives red for indexes 0 to 2 and grey for 3 and 4.
                for (int i =0 ;i < 5; ++i){
                    ImageView image = new ImageView(itemView.getContext());
                    image.setPadding(ViewUtil.dpToPx(2),0,0,0);
                    if(orderHistory.rating <= i){
                        image.setImageResource(R.drawable.star_grey);
                    }else{
                        image.setImageResource(R.drawable.star_red);
                    }

                    starsContainer.addView(image);
                }
                // Replaces the institution name set by bind with the order's own institution short
                // name.
                placeTextView.setText(orderHistory.institution.shortName);

            }
        }

        @Override
        public void unbind(){
            super.unbind();
        }
    }
}
