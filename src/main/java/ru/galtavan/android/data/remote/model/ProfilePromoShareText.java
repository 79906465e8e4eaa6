/*
 * Plain holder for a single promo share text, filled from JSON.
 */
package ru.galtavan.android.data.remote.model;

public class ProfilePromoShareText {

    public String text;
}
