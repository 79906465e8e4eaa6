/*
 * Gson model wrapping one string, serialized under "value", that defaults to empty.
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class GuessAddressLocationBound(
    @SerializedName("value")
    var value: String = ""
)
