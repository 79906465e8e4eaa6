/*
 * Carries an order or points-check request as fields for the JSON mapper to write. Nothing here
 * checks or combines them, so whoever fills an instance decides which fields are set. The basket
 * sits behind a getter and setter; the other fields are public and set directly.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Body of order creation and of the points check: the basket lines; for an order also the
 * free-form text, delivery type and time, comment and the courier address.
 */
@JsonObject
public class OrderRequest {

    /**
     * Null means no items key is sent, and any null entries are left out of the array by the
     * mapper.
     */
    @JsonField(name = "items")
    private List<Item> items;
    @JsonField(name = "freeorder")
    public String freeorder;
    @JsonField(name = "delivery_type")
    public int deliveryType;
    @JsonField(name = "deliver_by_time")
    public String deliverByTime;
    @JsonField(name = "order_comment")
    public String orderComment;
    @JsonField(name = "street")
    public String street;
    @JsonField(name = "building")
    public String building;
    @JsonField(name = "village")
    public String village;
    @JsonField(name = "entrance")
    public String entrance;
    @JsonField(name = "floor")
    public String floor;
    @JsonField(name = "room")
    public String room;
    @JsonField(name = "intercom")
    public String intercom;
    /**
     * Doubles default to 0.0 and are always serialized, so a request without coordinates still
     * sends 0.0 for both.
     */
    @JsonField(name = "latitude")
    public double latitude;
    @JsonField(name = "longitude")
    public double longitude;
    @JsonField(name = "comment")
    public String comment;
    @JsonField(name = "address_str")
    public String addressStr;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One line: the assortment (dish) id and how many.
     */
    @JsonObject
    public static class Item {
        @JsonField(name = "assortment")
        private String assortment;
        /**
         * An int, so an unset amount is sent as 0.
         */
        @JsonField(name = "amount")
        private int amount;

        public String getAssortment() {
            return assortment;
        }

        public void setAssortment(String assortment) {
            this.assortment = assortment;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
