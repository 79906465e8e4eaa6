/*
 * Catalogue filter state; Cache keeps one per top category code in filterByTopCategoryMap.
 */
package ru.galtavan.android.data.local;

import java.util.List;

public class Filter {
    public boolean reload;

    public boolean hasFilter;

    public Boolean online;

    public Boolean card;

    public Integer minCost;

    public List<String> category;

    public List<String> sticker;
}
