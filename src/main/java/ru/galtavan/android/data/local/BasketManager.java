/*
 * Keeps the shopping basket in two SharedPreferences-backed stores. The "basket" Prefs file holds
 * the JSON dish list (ids, counts and currencies) and the summary order. Storage.BasketDishes
 * holds full Dish objects keyed by id. Query methods take dish details from Storage and counts
 * from Dishes, so a dish must be in both for totals and order requests to see it with a count.
 * Each method re-reads and re-parses prefs, and no parsed list is kept between calls. clear and
 * deleteDish change both stores together.
 */
package ru.galtavan.android.data.local;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.galtavan.android.App;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.OrderRequest;
import ru.galtavan.android.utils.Prefs;

public class BasketManager {

    /**
     * Shared by Dishes and Summary. The file name "basket" keeps these keys apart from Storage's
     * files, and prefs.clear() wipes the whole file.
     */
    private static Prefs prefs = new Prefs(App.getInstance(), "basket");

    /**
     * Removes the stored current order key, the selected venue id, the dish list, the summary and
     * every stored Dish detail; Data.logout relies on this.
     */
    public static void clear() {
        App.getPrefs().remove(PrefsConstants.CURRENT_ORDER);
        Data.clearCurrentInstitution();
        prefs.clear();
        Storage.BasketDishes.clear();
    }

    /**
     * Removes the dish from both stores. Removing it from only one would leave it counted without
     * details, or detailed with a count of 0.
     */
    public static void deleteDish(Dish item) {
        long dishId = item.getId();
        Storage.BasketDishes.remove(dishId);
        Dishes.removeDish(dishId);
    }

    public static double getTotalPrice() {
        double totalSumm = 0.0;
        List<Dish> dishes = Storage.BasketDishes.getList();
        for (Dish item : dishes) {

            // Points-priced items and items with the plus button hidden add nothing; for example,
            // a money dish at 150.0 with count 2 adds 300.0.
            if (item.getCurrency() != Dish.PRICE_MONEY || item.isHidePlusButton()) {   // учитываем только товары с оплатой рублями
                continue;
            }

            double price = item.getPrice();
            int count = Dishes.getCount(item.getId());
            totalSumm += price * count;
        }
        return totalSumm;
    }

    /**
     * Builds one request item per stored Dish, with its id as the assortment string and its amount
     * taken from the basket list; a dish missing from that list is sent with amount 0.
     */
    public static List<OrderRequest.Item> getOrderItemsForRequest() {
        List<OrderRequest.Item> items = new ArrayList<>();
        List<Dish> dishes = Storage.BasketDishes.getList();
        for (Dish item : dishes) {
            OrderRequest.Item rItem = new OrderRequest.Item();
            rItem.setAssortment(String.valueOf(item.getId()));
            rItem.setAmount(Dishes.getCount(item.getId()));
            items.add(rItem);
        }
        return items;
    }

    /**
     * True when the counts sum to more than zero or non-empty summary text exists, so a
     * summary-only basket still counts as filled.
     */
    public static boolean hasItems() {
        return Dishes.getDishesCount() > 0 || hasSummaryOrder();
    }

    public static boolean hasProductsForPoints() {
        List<Dish> dishes = Storage.BasketDishes.getList();
        for (Dish item : dishes) {
            if (item.getCurrency() == Dish.PRICE_POINTS) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when summary text is present and the stored counts sum to zero.
     */
    public static boolean hasOnlySummaryOrder() {
        return (!TextUtils.isEmpty(Summary.getSummary()) && Dishes.getDishesCount() == 0);
    }

    public static boolean hasSummaryOrder() {
        return !TextUtils.isEmpty(Summary.getSummary());
    }

    /**
     * Returns true as soon as any basket entry is marked for pickup; an empty basket gives false.
     */
    public static boolean isOnlyForPickup() {

        List<ru.galtavan.android.data.local.basket.Dish> dishes = Dishes.getDishList();

        for (ru.galtavan.android.data.local.basket.Dish dish : dishes) {

            if (dish.isForPickup()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A stored summary order takes precedence, even when its code name is null. Otherwise the code
     * comes from the first Dish the storage list yields, or null when that list is empty.
     */
    public static String getTopCategoryCodeName() {
        SummaryOrder summaryOrder = Summary.getSummaryOrder();
        if (summaryOrder != null) {
            return summaryOrder.topCategoryCodeName;
        }

        List<Dish> dishes = Storage.BasketDishes.getList();
        for (Dish item : dishes) {
           return item.getTopCategoryCodeName();
        }
        return null;
    }

    /**
     * JSON list stored under DISH_LIST. Each entry ties a dish id to its count, price, currency,
     * option, pickup flag and top category code.
     */
    public static class Dishes {
        private static final String DISH_LIST = "dish_list";

        /**
         * Sets the count rather than adding to it: adding dish 7 with count 3 and then with count
         * 1 leaves count 1.
         */
        public static void addDish(long dishId, int count, double price, int dishOption, boolean forPickUp, String topCategoryCodeName, int currency) {

            ru.galtavan.android.data.local.basket.Dish dish = getDish(dishId);
            if (dish == null) {
                dish = new ru.galtavan.android.data.local.basket.Dish();
            }

            dish.count = count;
            dish.price = price;
            dish.dish = dishId;
            dish.currency = currency;
            dish.dishOption = dishOption;
            dish.topCategoryCodeName = topCategoryCodeName;
            dish.setForPickup(forPickUp);

            try {
                // The list is parsed anew, so the entry returned by getDish is a separate
                // instance, and whether remove drops the old entry depends on basket Dish
                // equality. The updated entry is appended last, and the whole list is written
                // back.
                List<ru.galtavan.android.data.local.basket.Dish> dishList = getDishList();
                dishList.remove(dish);
                dishList.add(dish);
                String str = LoganSquare.serialize(dishList, ru.galtavan.android.data.local.basket.Dish.class);
                prefs.write(DISH_LIST, str);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Drops the first entry with this id; an unknown id still rewrites the list unchanged.
         */
        public static void removeDish(long dishId) {
            try {
                List<ru.galtavan.android.data.local.basket.Dish> dishList = getDishList();
                int pos = -1;
                for (int i = 0; i < dishList.size(); i++) {
                    ru.galtavan.android.data.local.basket.Dish dish = dishList.get(i);
                    if (dish.dish == dishId) {
                        pos = i;
                        break;
                    }
                }

                if (pos >= 0) {
                    dishList.remove(pos);
                }

                String str = LoganSquare.serialize(dishList, ru.galtavan.android.data.local.basket.Dish.class);
                prefs.write(DISH_LIST, str);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Parses a fresh list on each call, so edits to the returned list stay unsaved until it is
         * serialized back. A parse failure yields an empty list.
         */
        public static List<ru.galtavan.android.data.local.basket.Dish> getDishList() {
            try {
                return LoganSquare.parseList(prefs.read(DISH_LIST),
                        ru.galtavan.android.data.local.basket.Dish.class);
            } catch (IOException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        /**
         * A dish that is absent counts as 0, which totals and request amounts rely on.
         */
        public static int getCount(long dishId) {
            ru.galtavan.android.data.local.basket.Dish dish = getDish(dishId);
            if (dish != null) {
                return dish.count;
            }
            return 0;
        }

        public static ru.galtavan.android.data.local.basket.Dish getDish(long dishId) {
            List<ru.galtavan.android.data.local.basket.Dish> dishList = getDishList();
            for (ru.galtavan.android.data.local.basket.Dish dish : dishList) {
                if (dish.dish == dishId) {
                    return dish;
                }
            }
            return null;
        }

        /**
         * Sums counts over all currencies; entries with counts 2 and 3 give 5.
         */
        public static int getDishesCount() {
            int count = 0;
            List<ru.galtavan.android.data.local.basket.Dish> dishList = getDishList();
            for (ru.galtavan.android.data.local.basket.Dish dish : dishList) {
                count += dish.count;
            }
            return count;
        }

        /**
         * Counts only money-priced entries, compared against the remote Dish currency constants.
         */
        public static int getPriceDishesCount() {
            int count = 0;
            List<ru.galtavan.android.data.local.basket.Dish> dishList = getDishList();
            for (ru.galtavan.android.data.local.basket.Dish dish : dishList) {
                if (dish.currency == Dish.PRICE_MONEY) {
                    count += dish.count;
                }
            }
            return count;
        }

        /**
         * Counts only points-priced entries, the points counterpart of getPriceDishesCount.
         */
        public static int getBonusDishesCount() {
            int count = 0;
            List<ru.galtavan.android.data.local.basket.Dish> dishList = getDishList();
            for (ru.galtavan.android.data.local.basket.Dish dish : dishList) {
                if (dish.currency == Dish.PRICE_POINTS) {
                    count += dish.count;
                }
            }
            return count;
        }
    }

    /**
     * A free-text order stored as one JSON SummaryOrder under SUMMARY, alongside or instead of
     * dish entries.
     */
    public static class Summary {
        public static final String SUMMARY = "SUMMARY";

        /**
         * Replaces any previous summary. A serialization failure is logged and leaves the old
         * summary in place.
         */
        public static void setSummary(String summary, String topCategoryCodeName) {
            SummaryOrder summaryOrder = new SummaryOrder();
            summaryOrder.text = summary;
            summaryOrder.topCategoryCodeName = topCategoryCodeName;
            try {
                prefs.write(SUMMARY, LoganSquare.serialize(summaryOrder));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public static void clear() {
            prefs.remove(SUMMARY);
        }

        public static String getSummary() {
            SummaryOrder summaryOrder = getSummaryOrder();
            if (summaryOrder != null) {
                return summaryOrder.text;
            }
            return null;
        }

        /**
         * Returns null when parsing throws; getSummary and getTopCategoryCodeName treat null as no
         * summary.
         */
        public static SummaryOrder getSummaryOrder() {
            try {
                return LoganSquare.parse(prefs.read(SUMMARY), SummaryOrder.class);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
