/*
 * Gson model of one geocoder result: its name, bounds and point, plus nested metadata carrying
 * text and an address.
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class GeoObject(
    @SerializedName("metaDataProperty")
    val metaDataProperty: MetaDataProperty,
    @SerializedName("name")
    val name: String,
    @SerializedName("boundedBy")
    val boundedBy: BoundedBy,
    @SerializedName("Point")
    val point: Point
)
