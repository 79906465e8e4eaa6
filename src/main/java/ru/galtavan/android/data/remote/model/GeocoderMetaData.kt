/*
 * Gson model that pairs a result's text with its structured address object.
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class GeocoderMetaData(
    @SerializedName("text")
    val text: String,
    @SerializedName("Address")
    val address: AddressYa
)
