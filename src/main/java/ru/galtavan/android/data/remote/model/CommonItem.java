/*
 * An empty interface with no methods, usable as a shared type.
 */
package ru.galtavan.android.data.remote.model;

public interface CommonItem {
}
