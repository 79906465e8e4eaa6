package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Body of order creation and of the points check: the basket lines.
 */
@JsonObject
public class OrderRequest {

    @JsonField(name = "items")
    private List<Item> items;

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
