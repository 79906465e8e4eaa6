/*
 * Gson model of a region and city pair, both defaulting to empty strings.
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class GuessAddressLocationItem(
    @SerializedName("region")
    var region: String = "",
    @SerializedName("city")
    var city: String = ""
)
