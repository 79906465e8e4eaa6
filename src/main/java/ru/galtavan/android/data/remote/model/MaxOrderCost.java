/*
 * Wraps one integer limit bound to the JSON key max_order_cost, which its mapper accesses through
 * the getter and setter.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MaxOrderCost {
    @JsonField(name = "max_order_cost")
    private int maxOrderCost;

    public MaxOrderCost() {
    }

    public int getMaxOrderCost() {
        return maxOrderCost;
    }

    public void setMaxOrderCost(int maxOrderCost) {
        this.maxOrderCost = maxOrderCost;
    }
}
