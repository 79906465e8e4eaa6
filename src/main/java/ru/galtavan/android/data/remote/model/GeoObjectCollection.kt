/*
 * Gson wrapper that holds the list of feature members parsed from a response.
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class GeoObjectCollection(
    @SerializedName("featureMember")
    val featureMember: List<FeatureMember>
)
