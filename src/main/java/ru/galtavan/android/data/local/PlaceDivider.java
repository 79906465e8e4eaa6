/*
 * List marker carrying a place name, distance text and institution id.
 */
package ru.galtavan.android.data.local;

import ru.galtavan.android.data.remote.model.CommonItem;

public class PlaceDivider implements CommonItem {
    public String name;
    public String distance;
    public String institutionId;
}
