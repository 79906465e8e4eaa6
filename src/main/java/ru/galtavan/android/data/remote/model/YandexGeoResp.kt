package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The Yandex geocoder's answer; its objects sit under response.GeoObjectCollection.
 */
data class YandexGeoResp(
    @SerializedName("response")
    val response: Response
)
