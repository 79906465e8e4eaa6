/*
 * Holds the figures a basket summary needs: the dish total, minimum order cost, delivery cost,
 * free-delivery threshold, a points cost, delivery limits, and two flags for whether delivery
 * details are shown. It only stores values that callers set, and derives nothing except whether
 * any delivery limits are present.
 */
package ru.galtavan.android.data.local.basket;

import java.util.List;

import ru.galtavan.android.data.remote.model.instituions.DeliveryLimit;

public class BasketInfo {
    private double summOfDishes;
    private double minOrderCost;
    /**
     * Boxed so it can stay null when no free-delivery threshold has been set, while the other
     * costs default to 0.
     */
    private Double freeDeliveryCost;
    private boolean isFreeDelivery;
    /**
     * Both display flags start true, so delivery cost and delivery info are shown unless a caller
     * turns them off.
     */
    private boolean showDeliveryCost = true;
    private boolean showDeliveryInfo = true;
    private double deliveryCost;
    private int pointsCost;
    private List<DeliveryLimit> deliveryLimits;

    public boolean isShowDeliveryInfo() {
        return showDeliveryInfo;
    }

    public void setShowDeliveryInfo(boolean showDeliveryInfo) {
        this.showDeliveryInfo = showDeliveryInfo;
    }

    /**
     * False both when the list was never set (null) and when it is empty; true once it holds at
     * least one limit.
     */
    public Boolean hasDeliveryLimits() {
        return deliveryLimits != null && deliveryLimits.size() != 0;
    }

    public double getSummOfDishes() {
        return summOfDishes;
    }

    public void setSummOfDishes(double summOfDishes) {
        this.summOfDishes = summOfDishes;
    }

    public double getMinOrderCost() {
        return minOrderCost;
    }

    public void setMinOrderCost(double minOrderCost) {
        this.minOrderCost = minOrderCost;
    }

    public void setFreeDeliveryCost(Double freeDeliveryCost) {
        this.freeDeliveryCost = freeDeliveryCost;
    }

    /**
     * Unboxes the Double field, so it throws NullPointerException unless setFreeDeliveryCost was
     * first called with a non-null value.
     */
    public double getFreeDeliveryCost() {
        return freeDeliveryCost;
    }

    public boolean isFreeDelivery() {
        return isFreeDelivery;
    }

    public void setFreeDelivery(boolean freeDelivery) {
        isFreeDelivery = freeDelivery;
    }

    public boolean isShowDeliveryCost() {
        return showDeliveryCost;
    }

    public void setShowDeliveryCost(boolean showDeliveryCost) {
        this.showDeliveryCost = showDeliveryCost;
    }

    public void setDeliveryCost(double deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public double getDeliveryCost() {
        return deliveryCost;
    }

    public int getPointsCost() {
        return pointsCost;
    }

    public void setPointsCost(int pointsCost) {
        this.pointsCost = pointsCost;
    }

    public List<DeliveryLimit> getDeliveryLimits() {
        return deliveryLimits;
    }

    public void setDeliveryLimits(List<DeliveryLimit> deliveryLimits) {
        this.deliveryLimits = deliveryLimits;
    }
}
