/*
 * Turns a chosen DaData address suggestion into map coordinates. It geocodes the address parts one
 * after another with the Yandex geocoder, and each lookup is limited to the area found by the
 * parts before it. geocodeAddressOnSelect builds the parts and runs geocodeAddressFlowable in
 * order, then geocodes the last part plus the house number inside the box it has found. If the
 * last part got no geocoder address, or the house lookup finds nothing, it asks DaData to guess
 * the exact address instead. Results and errors go to the listener, and every subscription is held
 * in one CompositeDisposable.
 */
package ru.galtavan.android.ui.controllers.address

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ru.galtavan.android.data.remote.ApiFactoryDaData
import ru.galtavan.android.data.remote.ApiFactoryYandex
import ru.galtavan.android.data.remote.model.AddressDataResp
import ru.galtavan.android.data.remote.model.AddressYa
import ru.galtavan.android.data.remote.model.Envelope
import ru.galtavan.android.data.remote.model.GuessAddressExactReq
import ru.galtavan.android.data.remote.model.SuggestionAddressResp
import ru.galtavan.android.data.remote.model.YandexGeoResp

class DadataAddressDelegate() {
    /**
     * Must be set before geocodeAddressOnSelect runs, because every result and error callback uses
     * it; reading an unset lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var dadataAddressDelegateInterface: DadataAddressDelegateInterface
    /**
     * Reset to false on each selection; the house-number request and the handling of its reply run
     * only while it is false.
     */
    private var geocodingFailed = false
    private var selectedDadataAddress: SuggestionAddressResp? = null
    /**
     * Rebuilt on each selection, ordered from broadest to narrowest; the geocoding replies write
     * bbox, pos and address into these objects.
     */
    private var parts = ArrayList<GeocodedPart>()
    /**
     * Index of the part whose reply is being handled; it is -1 until the first reply arrives.
     */
    private var currentPartsIndex = -1
    private val compositeDisposable = CompositeDisposable()

    fun disposeAll() {
        // A disposed CompositeDisposable disposes anything added to it later straight away, so
        // after this call new selections produce no callbacks.
        compositeDisposable.dispose()
    }

    private fun geocodeAddressFlowable(): Flowable<YandexGeoResp> {
        // concatMap starts each request only after the previous one completes, so the box stored
        // by earlier parts is ready when the next request is built; for country, city and street
        // this gives three requests in that order.
        return Flowable.range(0, parts.size)
            .concatMap { index ->
                // Each part is looked up inside the area found so far, and its answer is stored on it.
                return@concatMap geocodeAddress(parts[index].value, parts.findLast { part -> part.bbox != null }?.bbox)
                    .doOnNext { currentPartsIndex = index }
            }
            .doOnNext {
                // When nothing is found, the part takes the last known box, so later parts still
                // search the same area; its pos and address stay null.
                if (it.response.geoObjectCollection.featureMember.isEmpty()) {
                    parts[currentPartsIndex].bbox =
                        parts.findLast { part -> part.bbox != null }?.bbox
                } else {
                    val bbox = it.response.geoObjectCollection.featureMember[0].geoObject.boundedBy.envelope
                    // The point is two numbers separated by a space with longitude first, so "37.6
                    // 55.7" becomes LatLng(55.7, 37.6).
                    val pos = it.response.geoObjectCollection.featureMember[0].geoObject.point.pos
                        .split(' ')
                    val address = it.response.geoObjectCollection.featureMember[
                        0
                    ].geoObject.metaDataProperty.geocoderMetaData.address
                    Log.d("TEST3", "bbox= $bbox, ${address.components}")
                    parts[currentPartsIndex].pos =
                        LatLng(pos[1].toDouble(), pos[0].toDouble())
                    parts[currentPartsIndex].address = address
                    parts[currentPartsIndex].bbox = bbox
                }
            }
    }

    fun geocodeAddressOnSelect(selectedDadataAddress: SuggestionAddressResp, houseNumber: String) {
        this.selectedDadataAddress = selectedDadataAddress
        parts = ArrayList()
        selectedDadataAddress.data.country?.let { country ->
            parts.add(GeocodedPart(AddressParts.COUNTRY, country))
        }
        selectedDadataAddress.data.area?.let { area ->
            parts.add(GeocodedPart(AddressParts.AREA, area))
        }
        // Region is stored with the AREA kind as well, after the area part.
        selectedDadataAddress.data.region?.let { region ->
            parts.add(GeocodedPart(AddressParts.AREA, region))
        }
        selectedDadataAddress.data.city?.let { city ->
            parts.add(GeocodedPart(AddressParts.CITY, city))
        }
        selectedDadataAddress.data.settlement?.let { settlement ->
            parts.add(GeocodedPart(AddressParts.SETTLEMENT, settlement))
        }
        // Only the street name is used here; the house number is added in the final request.
        var streetPartString = ""
        selectedDadataAddress.data.street?.let {
            streetPartString += it
        }
        // With no street, the last part is the settlement, city or whatever came last, and the
        // house number is appended to that.
        if (streetPartString.isNotBlank())
            parts.add(GeocodedPart(AddressParts.STREET, streetPartString))
        geocodingFailed = false
        currentPartsIndex = -1
        compositeDisposable.add(geocodeAddressFlowable()
            .doOnComplete {
                //Будем делать запрос геобоксов на дом.
                if (!geocodingFailed) {
                    //Чтобы выбрать подходящий геобокс либо с района, либо с города
                    val bboxPartIndex = parts.indexOfLast { it.bbox != null }
                    // Index 0 does not count: if only the first part (for example the country) has
                    // a box, or no part has one, the house search is not bounded.
                    val bbox = if (bboxPartIndex > 0) {
                        parts[bboxPartIndex].bbox!!
                    } else {
                        null
                    }
                    val addrFromLastPart = parts.last().address
                    // A null address means the geocoder found nothing for the last part, so the
                    // full DaData text is used instead.
                    if (addrFromLastPart == null) {
                        guessExactAddress(this.selectedDadataAddress!!.unrestrictedValue)
                    } else {
                        // If no component has one of these kinds, !! throws inside doOnComplete
                        // and the error reaches the outer onError handler.
                        val addressPart =
                            addrFromLastPart.components.findLast { component ->
                                component.kind == "country" || component.kind == "province" || component.kind == "locality" || component.kind == "street"
                            }!!
                        // Built from the last part's value and the house number, for example
                        // "Lenina street 5".
                        val addrStr =
                            addressPart.let { "${parts.last().value} $houseNumber" }
                        Log.d("TEST22", "$addrStr $bbox")
                        compositeDisposable.add(geocodeAddress(addrStr, bbox)
                            .doOnNext {
                                //Если геокодер ничего не нашёл, уточняем адрес через DaData
                                if (!geocodingFailed) {
                                    if (it.response.geoObjectCollection.featureMember.isEmpty()) {
                                        // When the geocoder finds no house, DaData is asked with
                                        // the full unrestricted suggestion text.
                                        guessExactAddress(this.selectedDadataAddress!!.unrestrictedValue)
                                    } else {
                                        val pos =
                                            it.response.geoObjectCollection.featureMember[0].geoObject.point.pos
                                                .split(' ')
                                        val coord = LatLng(pos[1].toDouble(), pos[0].toDouble())
                                        // The geocoder supplies the point, while the address data
                                        // comes from the original DaData selection.
                                        dadataAddressDelegateInterface.onCoord(
                                            CoordInfo(
                                                coord,
                                                this.selectedDadataAddress!!.data
                                            )
                                        )
                                    }
                                }
                            }
                            .subscribe(
                                {

                                },
                                {
                                    dadataAddressDelegateInterface.onError(it)
                                    it.printStackTrace()
                                }
                            ))
                    }
                }
            }
            .subscribe(
                {

                },
                {
                    dadataAddressDelegateInterface.onError(it)
                    it.printStackTrace()
                }
            ))
    }

    /**
     * Asks DaData for one exact address and reports the first suggestion. An empty suggestion list
     * is filtered out and triggers neither onCoord nor onError.
     */
    private fun guessExactAddress(address: String) {
        Log.d("TEST4", address)
        compositeDisposable.add(
            ApiFactoryDaData.getService()
                .guessExactAddress(GuessAddressExactReq(query = address))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.suggestions
                }
                .filter {
                    it.isNotEmpty()
                }
                .map {
                    it.first()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.data
                }
                .doOnNext {
                    // A suggestion with no geoLat or geoLon makes !! throw, and that reaches
                    // onError.
                    val coord = LatLng(it.geoLat!!.toDouble(), it.geoLon!!.toDouble())
                    dadataAddressDelegateInterface.onCoord(
                        CoordInfo(
                            coord,
                            it
                        )
                    )
                }
                .subscribe(
                    {

                    },
                    {
                        dadataAddressDelegateInterface.onError(it)
                        it.printStackTrace()
                    }
                )
        )
    }

    private fun geocodeAddress(address: String, bbox: Envelope?): Flowable<YandexGeoResp> {
        Log.d("TEST2", "$address $bbox")
        // Each corner's space-separated pair becomes comma-separated, and the two corners are
        // joined with "~": "37.3 55.5" and "37.9 55.9" give "37.3,55.5~37.9,55.9".
        val boxString = bbox?.let {
            val lower = it.lowerCorner.split(" ").joinToString(",")
            val upper = it.upperCorner.split(" ").joinToString(",")
            Log.d("DeliveryDPH", "geocodeAddress: $lower $upper")
            "$lower~$upper"
        }
        // rspn is 1 only when a box is passed; in the Yandex Geocoder API that limits results to
        // the given area instead of only preferring it.
        return ApiFactoryYandex.getService()
            .geocodeAddress("", address, boxString, rspn = if (boxString == null) 0 else 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Both callbacks come after observeOn(AndroidSchedulers.mainThread()), so they run on the main
     * thread.
     */
    interface DadataAddressDelegateInterface {
        fun onCoord(coordInfo: CoordInfo)
        fun onError(error: Throwable)
    }

    /**
     * Pairs a found point with DaData address data; both the house lookup and the DaData fallback
     * produce it.
     */
    data class CoordInfo(val pos: LatLng, val address: AddressDataResp)

    /**
     * Kind of each geocoded part; region values are also stored as AREA.
     */
    enum class AddressParts {
        COUNTRY,
        AREA,
        CITY,
        SETTLEMENT,
        STREET,
        STREET_WITH_HOUSE
    }

    /**
     * Mutable so geocodeAddressFlowable can fill bbox, pos and address in place once the lookup
     * for the part's value returns.
     */
    data class GeocodedPart(
        var part: AddressParts,
        var value: String,
        var bbox: Envelope? = null,
        var pos: LatLng? = null,
        var address: AddressYa? = null
    )

    data class SelectedAddress(val address: GeocodedPart?)

    fun init() {

    }

}
