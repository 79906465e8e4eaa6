/*
 * Holds a category's codename, name, image and id, and derives two hint texts and a bonus-section
 * title from the codename. Each derived getter groups codenames the same way, comparing without
 * regard to case: FOOD on its own, and PRODUCTS, GIFTS and PHARMACY together. The class is filled
 * by its JSON mapper and can be passed as a Parcelable.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import ru.galtavan.android.App;
import ru.galtavan.android.R;

public class TopCategory implements Parcelable {

    private String codename;
    private String name;
    private String image;
    private int id;

    /**
     * Returns a fixed Russian string for each of the two codename groups, and null for a missing
     * or unrecognised codename. For example, "gifts" matches GIFTS case-insensitively and gets the
     * same hint as PRODUCTS.
     */
    public String getHint() {
        if (getCodename() == null) return null;
        if (getCodename().equalsIgnoreCase("FOOD")) return "Ресторан, блюдо";
        else if (getCodename().equalsIgnoreCase("PRODUCTS") ||
                getCodename().equalsIgnoreCase("GIFTS") ||
                getCodename().equalsIgnoreCase("PHARMACY")) return "Магазин, товары";
        else return null;
    }

    /**
     * Unlike the two hint getters, this reads a string resource through App.getInstance(), so the
     * application instance must already exist. FOOD maps to dishes_for_bonus_points, and the other
     * group maps to products_for_bonus_points.
     */
    public String getBonuscategoryName() {
        if (getCodename() == null) return null;
        if (getCodename().equalsIgnoreCase("FOOD")) return App.getInstance().getString(R.string.dishes_for_bonus_points);
        else if (getCodename().equalsIgnoreCase("PRODUCTS") ||
                getCodename().equalsIgnoreCase("GIFTS") ||
                getCodename().equalsIgnoreCase("PHARMACY")) return App.getInstance().getString(R.string.products_for_bonus_points);
        else return null;
    }

    /**
     * Uses the same grouping as getHint but returns the search-field text; any other codename,
     * such as "SERVICES", gives null.
     */
    public String getHintPlace() {
        if (getCodename() == null) return null;
        if (getCodename().equalsIgnoreCase("FOOD")) return "Поиск по блюдам";
        else if (getCodename().equalsIgnoreCase("PRODUCTS") ||
                getCodename().equalsIgnoreCase("GIFTS") ||
                getCodename().equalsIgnoreCase("PHARMACY")) return "Поиск по товарам";
        else return null;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public String getCodename() {
        return codename;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    @Override
    public String toString() {
        // Every value, id included, is wrapped in single quotes, and null strings print as null.
        return 
                "TopCategory{" +
                        "codename = '" + codename + '\'' +
                        ",name = '" + name + '\'' +
                        ",image = '" + image + '\'' +
                        ",id = '" + id + '\'' +
                        "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order codename, image, name, id differs from the field declaration order, and
        // the Parcel constructor must read in exactly this order.
        dest.writeString(this.codename);
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeInt(this.id);
    }

    public TopCategory() {
    }

    protected TopCategory(Parcel in) {
        this.codename = in.readString();
        this.image = in.readString();
        this.name = in.readString();
        this.id = in.readInt();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild categories and arrays of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<TopCategory> CREATOR = new Parcelable.Creator<TopCategory>() {
        @Override
        public TopCategory createFromParcel(Parcel source) {
            return new TopCategory(source);
        }

        @Override
        public TopCategory[] newArray(int size) {
            return new TopCategory[size];
        }
    };
}
