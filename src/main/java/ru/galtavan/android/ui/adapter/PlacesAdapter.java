/*
 * A RecyclerView adapter for one mixed list of place cards, dish cards, place dividers and "show
 * all" dividers, with an optional header that holds a banner carousel and a courier/pickup toggle.
 * getItemViewType chooses a code from each item's runtime class, and onCreateItemViewHolder turns
 * that code into the matching holder. The global App.isPickup flag is shared state: the header
 * buttons write it, and the place and dish holders read it each time they bind. hideDistance,
 * hidePrice and topCategory are copied into holders when the holders are created, so
 * setTopCategory affects only holders built after it is called.
 */
package ru.galtavan.android.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.AllItemsDivider;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.PlaceDivider;
import ru.galtavan.android.data.remote.model.CommonItem;
import ru.galtavan.android.data.remote.model.ContentPage;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.data.remote.model.instituions.StickersItem;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.widget.AutoViewPager;
import ru.galtavan.android.ui.widget.NetworkImageViewWithProgress;
import ru.galtavan.android.ui.widget.ViewPagerIndicator;
import ru.galtavan.android.utils.GpsTracker;
import ru.galtavan.android.utils.HtmlCompat;
import ru.galtavan.android.utils.StringUtils;
import ru.galtavan.android.utils.ViewUtil;

public class PlacesAdapter extends BaseAdapter<CommonItem, PlacesAdapter.BaseViewHolder<CommonItem>> {

    /**
     * View type codes for the three special rows. Any other value that getItemViewType returns
     * falls through to a place card in onCreateItemViewHolder, so these codes must differ from the
     * codes the base class returns.
     */
    private static final int TYPE_DISH = 2;
    private static final int TYPE_PLACE_DIVIDER = 3;
    private static final int TYPE_SHOW_ALL_ITEMS = 4;

    Listener listener;
    Helper.OnUpdateBasketItemListener basketItemListener;
    /**
     * One handler owned by the adapter and handed to every header holder. The header clears it
     * before each rebind, so all header binds share the same auto-scroll queue.
     */
    AutoViewPager.MyHandler viewPagerHandler = new AutoViewPager.MyHandler();
    /**
     * Starts empty so the header can call size() before any banners arrive. setContentPages stores
     * the caller's list by reference and does not copy it.
     */
    List<ContentPage> contentPages = new ArrayList<>();

    boolean hideDistance;
    boolean hidePrice;

    boolean showFilters;

    private TopCategory topCategory;

    public PlacesAdapter(Listener listener, Helper.OnUpdateBasketItemListener basketItemListener, boolean hideDistance, boolean hidePrice) {
        this.listener = listener;
        this.basketItemListener = basketItemListener;
        this.hideDistance = hideDistance;
        this.hidePrice = hidePrice;
    }

    /**
     * notifyDataSetChanged rebinds every row, including the header, so the carousel picks up the
     * new banners.
     */
    public void setContentPages(List<ContentPage> listBanners){
        contentPages = listBanners;
        notifyDataSetChanged();
    }

    /**
     * setHasHeader is called before the refresh so the full rebind already includes or drops the
     * header row.
     */
    public void initFilter(boolean isPassShowFilters){
        setHasHeader(isPassShowFilters);
        showFilters = isPassShowFilters;
        notifyDataSetChanged();
    }

    public List<ContentPage> getContentPages(){
        return contentPages;
    }

    @Override
    public int getItemViewType(int position) {
        // The order of the instanceof checks decides the row type. Items that are not Dish,
        // PlaceDivider or AllItemsDivider get the base class's type and are shown as place cards.
        CommonItem item = getItem(position);
        if (item instanceof Dish) {
            return TYPE_DISH;
        }else if(item instanceof PlaceDivider){
            return TYPE_PLACE_DIVIDER;
        }else if(item instanceof AllItemsDivider){
            return TYPE_SHOW_ALL_ITEMS;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The shared viewPagerHandler is passed in here because the holder attaches the pager to
        // it in its constructor.
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.images_view_pager_linear_banners, parent, false), viewPagerHandler);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);

        HeaderViewHolder h = (HeaderViewHolder) holder;
        // The banners and listener must be set before bind, because bind reads contentPages at
        // once. The header ignores the item argument, so null is passed.
        h.setContentPages(contentPages, listener);
        h.bind(null);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout. The adapter's current hideDistance, hidePrice
        // and topCategory values are fixed into a holder at this point, and recycled holders keep
        // them.
        if (viewType == TYPE_SHOW_ALL_ITEMS) {
            return new ShowAllDVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_all_divider, parent, false));
        }

        if (viewType == TYPE_PLACE_DIVIDER) {
            return new PlaceDVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place_divider, parent, false), hideDistance);
        }

        if (viewType == TYPE_DISH){
            return new DishViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dish_mini, parent, false), basketItemListener, hidePrice, topCategory);
        }

        return new PlaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place, parent, false));
    }

    /**
     * Does not refresh the list. Dish holders that already exist keep the category they were built
     * with.
     */
    public void setTopCategory(TopCategory topCategory) {
        this.topCategory = topCategory;
    }

    /**
     * The host gets onBannerClick when a carousel page is tapped and onReload(true) when the
     * shipping method toggle changes.
     */
    public interface Listener {
        void onBannerClick(ContentPage contentPage);

        void onReload(boolean isNeedScrollUp);
    }

    /**
     * Header row: an auto-scrolling banner pager with a page indicator, plus two buttons that
     * switch the whole list between courier delivery and pickup.
     */
    private static class HeaderViewHolder extends BaseViewHolder<InstitutionItem> implements View.OnClickListener {

        AutoViewPager.MyHandler viewPagerHandler;
        AutoViewPager viewPager;
        ViewPagerIndicator indicator;

        ImagesPagerAdapter imagesPagerAdapter = new ImagesPagerAdapter();

        List<ContentPage> contentPages;
        Listener listener;

        TextView btnCourier, btnPickup;

        HeaderViewHolder(View itemView, AutoViewPager.MyHandler viewPagerHandler) {
            super(itemView);

            this.viewPagerHandler = viewPagerHandler;

            btnCourier = itemView.findViewById(R.id.btn_courier);
            btnCourier.setOnClickListener(this);

            btnPickup = itemView.findViewById(R.id.btn_pickup);
            btnPickup.setOnClickListener(this);

            viewPager = itemView.findViewById(R.id.view_pager);

            indicator = itemView.findViewById(R.id.indicator);

            // crop is set before the adapter is attached to the pager.
            imagesPagerAdapter.crop = true;
            viewPager.setAdapter(imagesPagerAdapter);
            viewPagerHandler.setViewPager(viewPager);
        }

        public void setContentPages(List<ContentPage> contentPages, Listener listener){
            this.contentPages = contentPages;
            this.listener = listener;
        }

        @Override
        public void bind(InstitutionItem item) {

            // Button states are refreshed from the global flag on every bind, so they match a
            // change made anywhere else in the app.
            updateShippingMethod(App.isPickup);

            //prepare view pager
            viewPagerHandler.removeCallbacksAndMessages(null);
            // The removeCallbacksAndMessages(null) call above drops every pending message on the
            // shared handler. The handler is then reattached and auto-scroll restarted, so steps
            // queued by an earlier bind do not run next to the new ones.
            viewPager.setMyHandler(viewPagerHandler);

            viewPager.setAutoScrollEnabled(true);
            // Stopping before starting restarts the scroll timer even if it was already running.
            viewPager.stopAutoScroll();
            viewPager.startAutoScroll();

            // Builds one image URL per banner, in list order, so a pager position is also an index
            // into contentPages. For example, three banners give a three-element array where
            // images[1] is the second banner's image.
            int countItems = contentPages.size();
            String[] images = new String[countItems];
            for (int i = 0; i < contentPages.size(); i++) {
                images[i] = contentPages.get(i).getImage();
            }

            // With no banners, both the pager and the indicator are gone. The indicator's
            // visibility is set again below, once it has been set up.
            if (countItems > 0) {
                viewPager.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.VISIBLE);
            } else {
                viewPager.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
            }

            imagesPagerAdapter.refresh(images);

            indicator.setupWithViewPager(viewPager);
            indicator.setSelectedIndex(viewPager.getCurrentItem());
            // The indicator shows only when there is more than one page. One banner leaves the
            // pager visible and the indicator gone.
            indicator.setVisibility(countItems > 1 ? View.VISIBLE : View.GONE);

            // A new click callback is set on each bind. It maps the tapped position back to the
            // banner at the same index.
            imagesPagerAdapter.setOnPageClickListener(new ImagesPagerAdapter.OnPageClickListener() {
                @Override
                public void onPageClick(int position) {
                    if (listener != null)
                        listener.onBannerClick(contentPages.get(position));
                }
            });
        }

        /**
         * Exactly one of the two buttons is selected at a time.
         */
        private void updateShippingMethod(boolean pickup) {
            btnCourier.setSelected(!pickup);
            btnPickup.setSelected(pickup);
        };

        @Override
        public void unbind() {
            // Turns off auto-scroll when the row is unbound, so the pager no longer scrolls
            // through its handler.
            super.unbind();
            viewPager.setAutoScrollEnabled(false);
            viewPager.stopAutoScroll();
        }

        @Override
        public void onClick(View view) {
            // Writes the global pickup flag first and updates the buttons, then asks the host to
            // reload and scroll to the top. The place and dish rows read the new mode when they
            // are bound again.
            if (view.getId() == R.id.btn_courier) {
                App.isPickup = false;
                updateShippingMethod(false);
                listener.onReload(true);

            }else if (view.getId() == R.id.btn_pickup) {
                App.isPickup = true;
                updateShippingMethod(true);
                listener.onReload(true);
            }
        }
    }

    /**
     * Card for a place: logo, name, cuisines, distance, delivery pricing, rating stars, accepted
     * card logos, an optional sticker and an unavailable tint.
     */
    static class PlaceViewHolder extends BaseViewHolder<InstitutionItem> {

        NetworkImageViewWithProgress imageView;
        TextView nameTextView, typeOfKitchenTextView, distanceTextView, orderPriceMinTextView, deliveryCostInfo, deliveryFreeMinTextView, stickerTextView;
        LinearLayout starsContainer, cardsContainer;
        CardView placeCardView;

        PlaceViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);

            placeCardView = itemView.findViewById(R.id.place_card_view);

            nameTextView = itemView.findViewById(R.id.name_textView);

            typeOfKitchenTextView = itemView.findViewById(R.id.type_of_kitchen_textView);
            distanceTextView = itemView.findViewById(R.id.distance_textView);
            orderPriceMinTextView = itemView.findViewById(R.id.order_price_min_textView);
            deliveryCostInfo = itemView.findViewById(R.id.delivery_cost_info);
            deliveryFreeMinTextView = itemView.findViewById(R.id.delivery_free_min_textView);
            stickerTextView = itemView.findViewById(R.id.sticker_textView);

            starsContainer = itemView.findViewById(R.id.stars_container);
            cardsContainer = itemView.findViewById(R.id.cards_container);

        }

        @Override
        public void bind(InstitutionItem item) {

            imageView.loadImageFitCenter(item.getInstitution().getLogo());

            nameTextView.setText(item.getInstitution().name);

            // Joins the specializations with "/" and no trailing separator, so ["Pizza","Sushi"]
            // becomes "Pizza/Sushi". A null or empty list gives "" and hides the view.
            List<String> specializations = item.getInstitution().specializations;

            String specialization = "";

            if (specializations != null) {
                for (int i = 0; i < specializations.size(); i++){
                    specialization += specializations.get(i);
                    if (i != specializations.size() - 1){
                        specialization += "/";
                    }
                }
            }

            typeOfKitchenTextView.setText(specialization);
            typeOfKitchenTextView.setVisibility(TextUtils.isEmpty(specialization) ? View.GONE : View.VISIBLE);

            float distance = GpsTracker.getDistanceInKm(item.getInstitution().latitude, item.getInstitution().longitude);
            // A distance of 0 or less is treated as unknown: the pin icon and the text are both
            // cleared, so a recycled card shows nothing.
            if (distance > 0) {
                distanceTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.place, 0, 0, 0);
                distanceTextView.setText(String.format(App.getInstance().getString(R.string.km), StringUtils.formatDouble(distance)));
            } else {
                distanceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                distanceTextView.setText(null);
            }

            // The minimum order text is still filled in, but the view is always hidden here.
            orderPriceMinTextView.setVisibility(View.GONE);
            orderPriceMinTextView.setText(HtmlCompat.fromHtml(String.format(App.getInstance().getString(R.string.order_price_min), StringUtils.formatAmount(item.getInstitution().minOrderCost))));

            // Delivery prices show only in courier mode and only when the item has delivery
            // limits. The min and max are compared after formatting, so two values that format the
            // same count as one price. A single price above 0 shows the priced string, and 0 shows
            // the free string. INVISIBLE keeps the row's space when it is hidden.
            if (item.hasDeliveryLimits() && !App.isPickup) {
                deliveryCostInfo.setVisibility(View.VISIBLE);
                Double min = item.getMinDeliveryCost();
                String minString = StringUtils.formatAmount(min);
                String maxString = StringUtils.formatAmount(item.getMaxDeliveryCost());
                if (minString.equals(maxString)) {
                    deliveryCostInfo.setText(min > 0 ? HtmlCompat.fromHtml(String.format(App.getInstance().getString(R.string.delivery_price), minString)) : App.getInstance().getString(R.string.delivery_free));
                } else {
                    deliveryCostInfo.setText(HtmlCompat.fromHtml(String.format(App.getInstance().getString(R.string.delivery_price_range), minString, maxString)));
                }
            } else {
                deliveryCostInfo.setVisibility(View.INVISIBLE);
            }

            // A free delivery threshold shows only in courier mode. A value above 0 shows the
            // threshold amount, 0 or less shows the free delivery text, and null hides the view.
            if (item.getFreeDeliveryCost() != null && !App.isPickup) {
                deliveryFreeMinTextView.setVisibility(View.VISIBLE);
                deliveryFreeMinTextView.setText(item.getFreeDeliveryCost() > 0 ? HtmlCompat.fromHtml(String.format(App.getInstance().getString(R.string.delivery_free_min), StringUtils.formatAmount(item.getFreeDeliveryCost().doubleValue()))) : App.getInstance().getString(R.string.delivery_free));
            } else {
                deliveryFreeMinTextView.setVisibility(View.GONE);
            }

            // The container is cleared before five stars are added, otherwise a recycled card
            // would keep adding more. Star i is red when rating > i, so a rating of 3 gives red
            // stars at 0–2 and grey stars at 3–4.
            starsContainer.removeAllViews();
            for (int i = 0; i < 5; i++) {
                ImageView img = new ImageView(itemView.getContext());
                img.setPadding(ViewUtil.dpToPx(2), 0, 0, 0);
                img.setImageResource(item.getInstitution().rating <= i ? R.drawable.star_grey : R.drawable.star_red);
                starsContainer.addView(img);
            }

            // Cleared for the same reason as the stars. The Visa logo gets right padding so that
            // it sits apart from a Mastercard logo after it.
            cardsContainer.removeAllViews();

            if (item.getInstitution().visa) {
                ImageView img = new ImageView(itemView.getContext());
                img.setPadding(0, 0, ViewUtil.dpToPx(8), 0);
                img.setImageResource(R.drawable.visa);
                cardsContainer.addView(img);
            }

            if (item.getInstitution().master) {
                ImageView img = new ImageView(itemView.getContext());
                img.setImageResource(R.drawable.mastercard);
                cardsContainer.addView(img);

            }

            // если нет данных о текущих стикерах, то в обоих случаях сработает одинаково - сделает View GONE
            // код на случай если получено более одного стикера
            StickersItem stickersItem = (item.getInstitution().stickers != null && !item.getInstitution().stickers.isEmpty()) ? item.getInstitution().stickers.get(0) : null;
            // Only the first sticker is used. If the sticker is prime it gets the orange
            // background, otherwise the green one.
            String stickerText = (stickersItem != null && stickersItem.getSticker() != null) ? stickersItem.getSticker() : null;

            if (stickerText != null) {
                stickerTextView.setVisibility(View.VISIBLE);
                stickerTextView.setText(StringUtils.capitalizeString(stickerText));
                stickerTextView.setBackgroundResource(stickersItem.isPrime() ? R.drawable.sticker_orang_path : R.drawable.sticker_green_path);
            } else {
                stickerTextView.setVisibility(View.GONE);
            }

            // An unavailable venue is covered with a tinted foreground. The else branch resets the
            // foreground to transparent so a recycled card does not keep the tint.
            if (!Helper.isVenueAvailable(item.getStartAndEndTime())){
                placeCardView.setForeground(new ColorDrawable(ContextCompat.getColor(itemView.getContext(), R.color.cyan_card)));
            }else {
                placeCardView.setForeground(new ColorDrawable(Color.TRANSPARENT));
            }

        }
    }

    //MINI DISH VIEW HOLDERS
    static class DishViewHolder extends BaseViewHolder<Dish> {

        NetworkImageViewWithProgress imageView;
        TextView placeNameTextView, nameTextView, priceTextView, pointsTextView, stickerTextView;
        ImageView minus, plus;
        TextView count;
        Helper.OnUpdateBasketItemListener basketItemListener;
        boolean hidePrice;

        TopCategory topCategory;

        /**
         * Compact dish card with an add/remove counter. The listener, price flag and category are
         * fixed when the holder is created.
         */
        DishViewHolder(View itemView, Helper.OnUpdateBasketItemListener basketItemListener, boolean hidePrice, TopCategory topCategory) {
            super(itemView);
            this.basketItemListener = basketItemListener;
            this.hidePrice = hidePrice;
            this.topCategory = topCategory;
            imageView = itemView.findViewById(R.id.imageView);
            nameTextView = itemView.findViewById(R.id.name_textView);
            stickerTextView = itemView.findViewById(R.id.sticker_textView);
            placeNameTextView = itemView.findViewById(R.id.place_name_textView);
            priceTextView = itemView.findViewById(R.id.price_textView);
            pointsTextView = itemView.findViewById(R.id.points_textView);
            minus = itemView.findViewById(R.id.minus);
            count = itemView.findViewById(R.id.count);
            plus = itemView.findViewById(R.id.plus);
        }

        @Override
        public void bind(Dish item) {

            // The Dish model itself is changed on every bind, with the current shipping method
            // and, if set, the category codename, before it is handed to the basket buttons.
            item.setForPickup(App.isPickup);

            if (topCategory != null){
                item.setTopCategoryCodeName(topCategory.getCodename());
            }

            // The counter starts from the quantity in the basket for this dish id. The
            // price-related flag passed to setDishButtons is true only when the dish is not priced
            // in points and prices are not hidden.
            int amountInBasket = BasketManager.Dishes.getCount(item.getId());
            Helper.setDishButtons(item.getInstitutionId(), item, amountInBasket, minus, count, plus, item.getCurrency() != Dish.PRICE_POINTS && !hidePrice, basketItemListener);

            // A dish without an image gets the rounded background and a placeholder image.
            // Otherwise the image is loaded with 4dp rounded corners.
            if (TextUtils.isEmpty(item.getProduct().getImage())) {
                imageView.setBackgroundResource(R.drawable.rounded_rectangle);
                imageView.getImageView().setImageResource(R.drawable.splash_screen);
            } else {
                imageView.loadImageRound(item.getProduct().getImage(), ViewUtil.dpToPx(4), 0);
            }
            nameTextView.setText(item.getProduct().name);

            placeNameTextView.setText(item.getInstitutionShortName());

            // The price view's visibility is set before the price and points are filled in from
            // the dish's point cost, price and currency.
            priceTextView.setVisibility(hidePrice ? View.GONE : View.VISIBLE);

            DishesAdapter.iniPriceAndPoints(item.getPointCost(), item.getPrice(), item.getCurrency(), priceTextView, pointsTextView);

            //preset stickers

            StickersItem stickersItem = (item.getStickers() != null && !item.getStickers().isEmpty()) ? item.getStickers().get(0) : null;

            // Same sticker rule as the place card: first sticker only, orange background when
            // prime, green otherwise, and hidden when there is none.
            String stickerText = (stickersItem != null && stickersItem.getSticker() != null) ? stickersItem.getSticker() : null;

            if (stickerText != null) {

                stickerTextView.setVisibility(View.VISIBLE);
                stickerTextView.setText(StringUtils.capitalizeString(stickerText));
                stickerTextView.setBackgroundResource(stickersItem.isPrime() ? R.drawable.sticker_orang_path : R.drawable.sticker_green_path);

            } else {

                stickerTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Divider row showing a count, with an optional "show all" label.
     */
    static class ShowAllDVH extends BaseViewHolder<AllItemsDivider>{

        TextView dvCountTextView, dvShowAllTextView;



        ShowAllDVH(View itemView) {
            super(itemView);
            dvCountTextView = itemView.findViewById(R.id.dv_count_textView);
            dvShowAllTextView = itemView.findViewById(R.id.dv_show_all_textView);
        }

        @Override
        public void bind(AllItemsDivider item) {
            dvCountTextView.setText(item.count);
            // The label is shown or hidden on every bind, so a recycled row never keeps the last
            // state.
            dvShowAllTextView.setVisibility(item.isShowAllText ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Divider row with a place name and an optional distance.
     */
    static class PlaceDVH extends BaseViewHolder<PlaceDivider>{

        TextView dvPlaceNameTextView, dvPlaceDistanceTextView;

        boolean hideDistance;

        protected PlaceDVH(View itemView, boolean hideDistance) {
            super(itemView);
            this.hideDistance = hideDistance;
            dvPlaceNameTextView = itemView.findViewById(R.id.dv_place_name_textView);
            dvPlaceDistanceTextView = itemView.findViewById(R.id.dv_place_distance_textView);
        }

        @Override
        public void bind(PlaceDivider item) {
            dvPlaceNameTextView.setText(item.name);

            dvPlaceDistanceTextView.setText(item.distance);

            // Both branches set the name's gravity and the distance's visibility, so a recycled
            // row is fully reset. With the distance hidden, the name is centered.
            if (hideDistance) {
                dvPlaceNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                dvPlaceDistanceTextView.setVisibility(View.GONE);
            }else {
                dvPlaceNameTextView.setGravity(Gravity.LEFT);
                dvPlaceDistanceTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Narrows the base holder to CommonItem types, so every holder in this adapter shares one
     * bound type.
     */
    public static abstract class BaseViewHolder<T extends CommonItem> extends BaseAdapter.BaseViewHolder<T> {

        protected BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

}
