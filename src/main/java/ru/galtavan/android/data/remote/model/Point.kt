/*
 * Gson model that keeps a position as the raw string from "pos".
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class Point(
    @SerializedName("pos")
    val pos: String
)
