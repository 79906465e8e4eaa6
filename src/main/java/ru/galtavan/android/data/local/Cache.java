package ru.galtavan.android.data.local;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.galtavan.android.App;
import ru.galtavan.android.data.remote.model.AboutCompany;
import ru.galtavan.android.data.remote.model.ApiConfigurations;
import ru.galtavan.android.data.remote.model.Category;
import ru.galtavan.android.data.remote.model.MyAddress;
import ru.galtavan.android.data.remote.model.Sticker;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.history.OrderHistory;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;

/**
 * Process-wide static state; it is lost when the process ends, except for the config that is
 * reread from prefs.
 */
public class Cache {

    public static List<TopCategory> topCategories;

    public static OrderHistory currentOrderHistory;

    /*
    * Стикеры
    *
    * ключ: код категории, значение: стикеры из категории
    */
    public static HashMap<String, List<Sticker>> stickersByTopCategoryMap = new HashMap<>();

    /*
    * Категории
    *
    * ключ: код категории, значение: категории в рамках
    */
    public static HashMap<String, List<Category>> categoriesByTopCategoryMap = new HashMap<>();

    /*
    * Максимальная цена блюда в рамках категории
    *
    * ключ: код категории, значение: максимальная цена блюда
    */
    public static HashMap<String, Integer> maxOrderCostByTopCategoryMap = new HashMap<>();


    /*
    * Активный фильтр
    *
    * ключ: код категории, значение: активный фильтр
    */
    public static HashMap<String, Filter> filterByTopCategoryMap = new HashMap<>();

    /*
    * Строка запроса для поиска по блюдам к категории
    *
    * ключ: код категории, значение: строка запроса
    */
    public static HashMap<String, String> searchQueryByTopCategoryMap = new HashMap<>();

    private static ApiConfigurations anteyCenter;
    public static AboutCompany aboutCompany;

    public static List<InstitutionItem> institutionsForPickup = new ArrayList<>();
    public static List<InstitutionItem> institutionsForDelivery = new ArrayList<>();

    public static MyAddress currentMyAddress;
    public static MyAddress newMyAddress;

    /**
     * Loads lazily. When parsing fails, null is returned and the next call tries again.
     */
    public static ApiConfigurations getApiConfigurations() {
        if (anteyCenter == null) {
            // дочитываем из префов
            try {
                anteyCenter = LoganSquare.parse(App.getPrefs().read(PrefsConstants.ANTEY_CONFIG), ApiConfigurations.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return anteyCenter;
    }

    public static AboutCompany getAboutCompany() {
        return aboutCompany;
    }
}
