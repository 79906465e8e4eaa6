/*
 * Plain data holders for a promo code response: the code itself, its start and end dates as raw
 * strings, an order sum, and a nested Assortment that holds a Product, an Institution and
 * stickers. The companion mapper classes read and write the public fields directly. Each
 * @JsonField name is the exact key those mappers compare against. Every class keeps the implicit
 * no-argument constructor, because each mapper's parse builds its instance with new.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import ru.galtavan.android.data.remote.model.instituions.StickersItem;

@JsonObject
public class OrderPromoCodeData {

    /**
     * Kept as text here, while Product.id and Institution.id are ints.
     */
    @JsonField(name = "id")
    public String id;

    @JsonField(name = "code")
    public String code;

    /**
     * No date parsing happens here; whatever string the server sends is stored as is.
     */
    @JsonField(name = "date_end")
    public String dateEnd;

    @JsonField(name = "date_start")
    public String dateStart;

    /**
     * Primitive, so it reads 0.0 when the key is absent.
     */
    @JsonField(name = "order_sum")
    public double orderSum;

    @JsonField(name = "assortment")
    public Assortment assortment;

    @JsonObject
    public static class Assortment {
        @JsonField(name = "currency")
        public int currency;
        @JsonField(name = "currency_string")
        public String currencyString;
        @JsonField(name = "id")
        public String id;
        @JsonField(name = "institution")
        public Institution institution;
        @JsonField(name = "price")
        public double price;
        @JsonField(name = "product")
        public Product product;
        /**
         * Null when the key is missing or its value is not a JSON array.
         */
        @JsonField(name = "stickers")
        public List<StickersItem> stickers;

        @JsonObject
        public static class Product {
            @JsonField(name = "category")
            public String category;
            /**
             * The key text must stay exactly as written, because the mapper matches this literal.
             */
            @JsonField(name = "characterstics")
            public List<String> characterstics;
            @JsonField(name = "description")
            public String description;
            @JsonField(name = "id")
            public int id;
            @JsonField(name = "image")
            public String image;
            @JsonField(name = "name")
            public String name;
            @JsonField(name = "special_product")
            public boolean specialProduct;

        }

        @JsonObject
        public static class Institution {
            @JsonField(name = "id")
            public int id;
            /**
             * Declared as Object so any JSON shape is accepted; callers must check its runtime
             * type before using it.
             */
            @JsonField(name = "institution_type")
            public Object institutionType;
            @JsonField(name = "latitude")
            public double latitude;
            @JsonField(name = "longitude")
            public double longitude;
            @JsonField(name = "point_cost")
            public int pointCost;
            @JsonField(name = "short_name")
            public String shortName;

        }

    }
}
