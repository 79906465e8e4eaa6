/*
 * Request body for address suggestions where only query is required; the rest default to count 10,
 * an empty from_bound value, no locations and restrict_value false, and all stay mutable.
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class GuessAddressReq(
    @SerializedName("query")
    var query: String,
    @SerializedName("count")
    var count: Int = 10,
    @SerializedName("from_bound")
    var fromBound: GuessAddressLocationBound = GuessAddressLocationBound(""),
    @SerializedName("locations")
    var locations: List<GuessAddressLocationItem> = listOf(),
    @SerializedName("restrict_value")
    var restrictValueFlag: Boolean = false
)
