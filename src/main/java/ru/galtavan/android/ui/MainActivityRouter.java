/*
 * Navigation calls that screens use to ask the main activity.
 */
package ru.galtavan.android.ui;

public interface MainActivityRouter {
    void showPlaces();

    void updateMenu();

    void updateCart();

    void showBottomPanel(boolean isShow);
}
