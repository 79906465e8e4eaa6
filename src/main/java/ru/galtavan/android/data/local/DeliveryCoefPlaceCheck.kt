/*
 * Pairs an institution id with a polygon kept as an unparsed string; both fields are mutable.
 */
package ru.galtavan.android.data.local

data class DeliveryCoefPlaceCheck(var institutionId: Int, var polygon: String)
