/*
 * Declares Retrofit calls that post an address query body and return the parsed suggestion
 * response as an RxJava Observable.
 */
package ru.galtavan.android.data.remote

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import ru.galtavan.android.data.remote.model.GuessAddressExactReq
import ru.galtavan.android.data.remote.model.GuessAddressReq
import ru.galtavan.android.data.remote.model.GuessAddressResp

interface DadataApi {

    @POST("address")
    fun guessAddress(@Body request: GuessAddressReq): Observable<GuessAddressResp>

    /**
     * Posts to the same endpoint as guessAddress; only the request body type, and so the JSON
     * sent, differs.
     */
    @POST("address")
    fun guessExactAddress(@Body request: GuessAddressExactReq): Observable<GuessAddressResp>
}
