package ru.galtavan.android.data.remote

import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query
import ru.galtavan.android.data.remote.model.YandexGeoResp

interface YandexApi {
    /**
     * apikey, geocode, bbox (null for none) and rspn (1: only inside the bbox) vary
     * per call; the defaults ask for one JSON result, read as latitude then longitude.
     */
    @GET("1.x")
    fun geocodeAddress(@Query("apikey") apikey: String,
                       @Query("geocode") geocode: String,
                       @Query("bbox") bounds: String?,
                       @Query("format") format: String = "json",
                       @Query("results") results: Int = 1,
                       @Query("rspn") rspn: Int = 1,
                       @Query("sco") sco: String = "latlong")
            : Flowable<YandexGeoResp>

}
