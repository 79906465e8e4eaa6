package ru.galtavan.android.ui.widget.itemtouchhelperextension;

/**
 * A row whose swipe stops open at the width of its action area.
 */
public interface Extension {
    float getActionWidth();
}
