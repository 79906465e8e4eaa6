/*
 * Holds one promo code string, sent or received under the JSON key promo.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class OrderPromoCode {
    @JsonField(name="promo")
    public String promo;

}
