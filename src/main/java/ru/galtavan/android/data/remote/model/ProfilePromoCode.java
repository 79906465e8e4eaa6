/*
 * Holds the user's promo code string, filled and written by ProfilePromoCode$$JsonObjectMapper
 * under the "promo_code" key.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ProfilePromoCode {
    @JsonField(name = "promo_code")
    public String promoCode;
}
