/*
 * Wraps one GeoObject read from the capitalised GeoObject JSON key.
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class FeatureMember(
    @SerializedName("GeoObject")
    val geoObject: GeoObject
)
