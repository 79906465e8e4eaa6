package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The "response" object of a Yandex geocoder answer.
 */
data class Response(
    @SerializedName("GeoObjectCollection")
    val geoObjectCollection: GeoObjectCollection
)
