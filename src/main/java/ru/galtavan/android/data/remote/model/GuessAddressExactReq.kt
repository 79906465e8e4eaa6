/*
 * Request body whose count defaults to 1, so one result is requested unless the caller changes it.
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class GuessAddressExactReq(
    @SerializedName("query")
    var query: String,
    @SerializedName("count")
    var count: Int = 1
)
