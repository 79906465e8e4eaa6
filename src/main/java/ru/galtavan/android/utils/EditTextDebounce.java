package ru.galtavan.android.utils;

/**
 * Debounce helper for search fields. PlacesController only declares a field of this type and
 * never creates or calls it, so the class has no members.
 */
public class EditTextDebounce {
}
