/*
 * One named part of an address, tagged by its kind string.
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class Component(
    @SerializedName("kind")
    val kind: String,
    @SerializedName("name")
    val name: String
)
