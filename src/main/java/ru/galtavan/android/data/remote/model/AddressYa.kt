/*
 * Gson model of a formatted address, its country code and named parts; Gson matches keys by exact
 * case, so the capitalised Components key must stay.
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class AddressYa(
    @SerializedName("country_code")
    val countryCode: String,
    @SerializedName("formatted")
    val formatted: String,
    @SerializedName("Components")
    val components: List<Component>)
