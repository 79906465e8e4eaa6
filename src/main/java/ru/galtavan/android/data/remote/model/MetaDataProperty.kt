/*
 * Gson wrapper exposing the geocoder metadata nested under "GeocoderMetaData".
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class MetaDataProperty(
    @SerializedName("GeocoderMetaData")
    val geocoderMetaData: GeocoderMetaData
)
