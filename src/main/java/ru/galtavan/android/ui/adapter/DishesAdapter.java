/*
 * Renders menu dishes as rows with image, stickers, discount badge, price, points and basket
 * plus/minus buttons. It also provides the two static price-and-points formatters, one of which
 * the basket rows use. The adapter stores venue id, pickup flag, point cost and top category, and
 * copies them into each row holder only when the holder is created. setPlace and setTopCategory
 * therefore affect only holders created after they are called. Button counts come from
 * BasketManager at bind time, and button events go to the listener given to the constructor.
 */
package ru.galtavan.android.ui.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.instituions.StickersItem;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.widget.NetworkImageViewWithProgress;
import ru.galtavan.android.utils.StringUtils;

public class DishesAdapter extends BaseAdapter<Dish, DishesAdapter.VH> {
    Helper.OnUpdateBasketItemListener basketItemListener;
    String institutionId;
    boolean isPickup;
    int pointCost;
    private TopCategory topCategory;

    public DishesAdapter(Helper.OnUpdateBasketItemListener l) {
        basketItemListener = l;
    }

    /**
     * Money-priced dishes show the formatted price, and any other currency hides it. Points equal
     * the price for point-priced dishes; otherwise they are the price divided by pointCost and
     * truncated, so 250 with a pointCost of 100 gives 2. A pointCost of 0 or less gives 0, and 0
     * points hides the points view.
     */
    public static void iniPriceAndPoints(int pointCost, double price, int currency, TextView priceTextView, TextView pointsTextView) {
        if (currency == Dish.PRICE_MONEY) {
            priceTextView.setVisibility(View.VISIBLE);
            priceTextView.setText(String.format(App.getInstance().getString(R.string.price), StringUtils.formatAmount(price)));
        } else
            priceTextView.setVisibility(View.GONE);

        int points;

        if (currency == Dish.PRICE_POINTS)
            points = (int) price;
        else {
            if (pointCost <= 0)
                points = 0;
            else
                points = (int) (price / pointCost);
        }
        pointsTextView.setVisibility(points > 0 ? View.VISIBLE : View.GONE);
        // The points count both picks the plural form and fills the number in the text.
        pointsTextView.setText(App.getInstance().getResources().getQuantityString(R.plurals.points_plurals, points, points));
    }


    /**
     * Same calculation as iniPriceAndPoints, but point-priced dishes show their points with a
     * leading minus sign.
     */
    public static void iniPriceAndPointsFromBasket(int pointCost, double price, int currency, TextView priceTextView, TextView pointsTextView) {
        if (currency == Dish.PRICE_MONEY) {
            priceTextView.setVisibility(View.VISIBLE);
            priceTextView.setText(String.format(App.getInstance().getString(R.string.price), StringUtils.formatAmount(price)));
        } else
            priceTextView.setVisibility(View.GONE);

        int points;

        if (currency == Dish.PRICE_POINTS)
            points = (int) price;
        else {
            if (pointCost <= 0)
                points = 0;
            else
                points = (int) (price / pointCost);
        }
        pointsTextView.setVisibility(points > 0 ? View.VISIBLE : View.GONE);
        if (currency == Dish.PRICE_POINTS)
            pointsTextView.setText("-" + App.getInstance().getResources().getQuantityString(R.plurals.points_plurals, points, points));
        else
            pointsTextView.setText(App.getInstance().getResources().getQuantityString(R.plurals.points_plurals, points, points));
    }


    /**
     * Does not refresh the list; the values are copied only into holders created afterwards.
     */
    public void setPlace(String institutionId, boolean isPickup, int pc) {
        this.institutionId = institutionId;
        this.isPickup = isPickup;
        pointCost = pc;
    }

    @Override
    public VH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        VH vh = new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dish, parent, false), basketItemListener);
        // Each holder takes a copy of the venue, pickup, point cost and category at creation time.
        vh.setPlace(topCategory, institutionId, isPickup, pointCost);
        return vh;
    }

    public void setTopCategory(TopCategory topCategory) {
        this.topCategory = topCategory;
    }


    public static class VH extends BaseAdapter.BaseViewHolder<Dish> {
        NetworkImageViewWithProgress imageView;
        LinearLayout stickersContainer;
        TextView nameTextView;
        TextView characteristicsTextView;
        TextView priceTextView;
        TextView pointsTextView;
        View minus;
        TextView count;
        ImageView plus;
        ImageView placeholder;
        TextView tvOldPrice;
        TextView tvItemDiscount;
        Helper.OnUpdateBasketItemListener basketItemListener;
        String institutionId;
        boolean isPickup;
        int pointCost;
        TopCategory topCategory;

        public VH(View itemView, Helper.OnUpdateBasketItemListener basketItemListener) {
            super(itemView);
            this.basketItemListener = basketItemListener;
            imageView = itemView.findViewById(R.id.imageView);
            stickersContainer = itemView.findViewById(R.id.stickers_container);
            nameTextView = itemView.findViewById(R.id.name_textView);
            characteristicsTextView = itemView.findViewById(R.id.characteristics_textView);
            priceTextView = itemView.findViewById(R.id.price_textView);
            pointsTextView = itemView.findViewById(R.id.points_textView);
            minus = itemView.findViewById(R.id.minus);
            count = itemView.findViewById(R.id.count);
            plus = itemView.findViewById(R.id.plus);
            tvItemDiscount = itemView.findViewById(R.id.tv_item_discount);
            placeholder = itemView.findViewById(R.id.placeholder);
            tvOldPrice = itemView.findViewById(R.id.tv_old_price);
        }

        public void setPlace(TopCategory tc, String inst, boolean pickup, int pc) {
            topCategory = tc;
            institutionId = inst;
            isPickup = pickup;
            pointCost = pc;
        }

        @Override
        public void bind(Dish item) {
            // Writes the pickup flag and top-category code name onto the dish object itself before
            // it is passed to Helper.setDishButtons.
            item.setForPickup(isPickup);
            if (topCategory != null)
                item.setTopCategoryCodeName(topCategory.getCodename());
            // The shown count is looked up in the basket by dish id on every bind. The flag passed
            // after the plus view is false for point-priced dishes.
            Helper.setDishButtons(institutionId, item, BasketManager.Dishes.getCount(item.getId()), minus, count, plus, item.getCurrency() != Dish.PRICE_POINTS, basketItemListener);
            imageView.getImageView().invalidate();
            // The placeholder appears when there is no image path, but loadImageFitCenter is still
            // called with that empty path.
            if (TextUtils.isEmpty(item.getProduct().getImage())) {
                placeholder.setVisibility(View.VISIBLE);

            } else {
                placeholder.setVisibility(View.GONE);
            }
            imageView.loadImageFitCenter(item.getProduct().getImage());

            if (item.getDiscount() > 0) {
                tvItemDiscount.setVisibility(View.VISIBLE);
            } else {
                tvItemDiscount.setVisibility(View.GONE);
            }

            tvItemDiscount.setText(String.format(App.getInstance().getString(R.string.discount_n), new DecimalFormat("#.##").format(item.getDiscount() * 100d)));
            nameTextView.setText(item.getProduct().name);
            // Holders are reused, so stickers from the previous dish are removed before the
            // current ones are added.
            stickersContainer.removeAllViews();
            if (item.getStickers() != null) {
                for (StickersItem stickersItem : item.getStickers()) {
                    TextView tv = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.view_sticker, stickersContainer, false);
                    tv.setText(StringUtils.capitalizeString(stickersItem.getSticker()));
                    // Prime stickers get the red background and all others the green one.
                    tv.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), stickersItem.isPrime() ? R.color.red_btn : R.color.green_btn));
                    stickersContainer.addView(tv);
                }
            }
            characteristicsTextView.setText(item.getProduct().getCharactersticsStr());
            // The unit price is used here, not multiplied by any basket count as in the basket
            // row.
            iniPriceAndPoints(pointCost, item.getPrice(), item.getCurrency(), priceTextView, pointsTextView);

            if (item.getOldPrice() > 0 && item.getOldPrice() > item.getPrice()) {
                tvOldPrice.setVisibility(View.VISIBLE);
            } else {
                tvOldPrice.setVisibility(View.GONE);
            }

            // The old price is shown per unit here, whereas the basket row multiplies it by the
            // amount.
            String strikethroughText = String.format(App.getInstance().getString(R.string.price_n), new DecimalFormat("#.##").format(item.getOldPrice()));

            SpannableString spannableString = new SpannableString(strikethroughText);
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvOldPrice.setText(spannableString);
        }
    }
}
