/*
 * Holds an address read from JSON by Gson, with every field nullable and the coordinates kept as
 * strings, and lets it be passed between Android components as a Parcelable. A Parcel hands
 * strings back only by position, so the Parcel constructor and writeToParcel must keep the same
 * twelve-field order. CREATOR is the static entry Android uses to rebuild instances from a Parcel.
 */
package ru.galtavan.android.data.remote.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AddressDataResp(
        @SerializedName("country")
        var country: String?,
        @SerializedName("city_with_type")
        var city: String?,
        @SerializedName("area_with_type")
        var area: String?,
        @SerializedName("region_with_type")
        var region: String?,
        @SerializedName("settlement_with_type")
        var settlement: String?,
        @SerializedName("street_with_type")
        var street: String?,
        @SerializedName("house_type")
        var houseType: String?,
        @SerializedName("geo_lat")
        var geoLat: String?,
        @SerializedName("geo_lon")
        var geoLon: String?,
        @SerializedName("block")
        var block: String?,
        @SerializedName("house_fias_id")
        var houseFiasId: String?,
        @SerializedName("house")
		var house: String?) : Parcelable {
    /**
     * Reads fields in declaration order, so a new field needs its readString here and its
     * writeString at the matching place below.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
			source.readString()
    )

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents() = 0

    /**
     * with(dest) makes each write target the parcel; the flags argument is not used.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(country)
        writeString(city)
        writeString(area)
        writeString(region)
        writeString(settlement)
        writeString(street)
        writeString(houseType)
        writeString(geoLat)
        writeString(geoLon)
        writeString(block)
        writeString(houseFiasId)
		writeString(house)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressDataResp> = object : Parcelable.Creator<AddressDataResp> {
            override fun createFromParcel(source: Parcel): AddressDataResp = AddressDataResp(source)
            override fun newArray(size: Int): Array<AddressDataResp?> = arrayOfNulls(size)
        }
    }
}
