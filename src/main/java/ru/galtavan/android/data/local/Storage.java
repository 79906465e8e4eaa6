/*
 * Persists full Dish and Institution objects as JSON, one Prefs entry per object, keyed by a
 * prefix plus its id, with each kind in its own file. The list methods parse every value in their
 * file, so those files must hold only such entries. BasketDishes.getList reads counts back from
 * BasketManager.Dishes, which ties the two basket stores together.
 */
package ru.galtavan.android.data.local;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.galtavan.android.App;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.instituions.Institution;
import ru.galtavan.android.utils.Prefs;

public class Storage {

    public static class BasketDishes {
        /**
         * Uses a separate file from the "basket" one, so clearing one leaves the other intact.
         */
        private static Prefs prefs = new Prefs(App.getInstance(), "storage_dishes");
        private static final String PREFIX = "dish_";

        public static void clear() {
            prefs.clear();
        }

        public static void add(Dish dish) {
            if(dish == null) {
                return;
            }
            try {
                // Dish id 42 is stored under "dish_42"; adding it again overwrites that entry.
                prefs.write(PREFIX + dish.getId(), LoganSquare.serialize(dish));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public static void remove(long dishId) {
            prefs.remove(PREFIX + dishId);
        }

        public static List<Dish> getList() {
            List<Dish> dishes = new ArrayList<>();
            try {
                Map<String, ?> dishesMap = prefs.getAll();
                if (dishesMap != null) {
                    for (Object entry : dishesMap.values()) {
                        // One entry that fails to parse ends the loop, and only the dishes parsed
                        // before it are returned.
                        Dish dish = LoganSquare.parse(entry.toString(), Dish.class);
                        // Copies the basket count into the product so list consumers see current
                        // quantities; a dish missing from the basket list gets 0.
                        dish.getProduct().amount = BasketManager.Dishes.getCount(dish.getId()); // актуализируем человеческое кол-во блюда
                        dishes.add(dish);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return dishes;
        }

        /**
         * True if any stored dish has a product flagged as special; dishes without a product are
         * skipped.
         */
        public static boolean hasSpecialProduct() {
            List<Dish> dishes = Storage.BasketDishes.getList();
            for (Dish dish : dishes) {
                if (dish.getProduct() != null && dish.getProduct().specialProduct) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class Venues {
        private static Prefs prefs = new Prefs(App.getInstance(), "storage_venues");
        private static final String PREFIX = "venue_";

        public static void clear() {
            prefs.clear();
        }

        public static void add(Institution institution) {
            if (institution == null) {
                return;
            }
            try {
                // The key is "venue_" plus the institution id, so remove(long) and get(String)
                // reach the same entry when given the same digits.
                prefs.write(PREFIX + institution.id, LoganSquare.serialize(institution));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public static void remove(long id) {
            prefs.remove(PREFIX + id);
        }

        /**
         * Returns null when parsing throws.
         */
        public static Institution get(String id) {
            try {
                return LoganSquare.parse(prefs.read(PREFIX + id), Institution.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<Institution> getList() {
            List<Institution> institutions = new ArrayList<>();
            try {
                Map<String, ?> venuesMap = prefs.getAll();
                if (venuesMap != null) {
                    for (Object entry : venuesMap.values()) {
                        Institution institution = LoganSquare.parse(entry.toString(), Institution.class);
                        institutions.add(institution);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return institutions;
        }
    }
}
