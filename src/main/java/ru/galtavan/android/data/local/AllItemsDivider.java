/*
 * Marker row for mixed lists, as a CommonItem, carrying the institution name and id, a count
 * string and show-all text settings.
 */
package ru.galtavan.android.data.local;

import ru.galtavan.android.data.remote.model.CommonItem;

public class AllItemsDivider implements CommonItem {

    public boolean isShowAllText;
    public String showAllText;

    public String institutionName;
    public int institutionId;

    public String count;
    public boolean showAssortment;
}
