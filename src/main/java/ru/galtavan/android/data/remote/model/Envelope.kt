/*
 * Two corner positions of a bounding area, each kept as an unparsed string.
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class Envelope(
    @SerializedName("lowerCorner")
    val lowerCorner: String,
    @SerializedName("upperCorner")
    val upperCorner: String
)
