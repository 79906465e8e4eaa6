/*
 * Carries an address suggestion as a Kotlin data class. Gson fills it by the serialized names, and
 * Android can pass it between components as a Parcelable. The Parcel constructor and writeToParcel
 * must keep the same three-value order.
 */
package ru.galtavan.android.data.remote.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One Dadata address suggestion: the short and the full address line and their parts.
 */
data class SuggestionAddressResp(
    @SerializedName("value")
    var value: String?,
    @SerializedName("unrestricted_value")
    var unrestrictedValue: String,
    @SerializedName("data")
    var data: AddressDataResp
) : Parcelable {
    /**
     * value may read back as null. The !! on the other two throws NullPointerException if the
     * Parcel held null in those slots.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()!!,
        source.readParcelable<AddressDataResp>(AddressDataResp::class.java.classLoader)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(value)
        writeString(unrestrictedValue)
        writeParcelable(data, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuggestionAddressResp> = object : Parcelable.Creator<SuggestionAddressResp> {
            override fun createFromParcel(source: Parcel): SuggestionAddressResp = SuggestionAddressResp(source)
            override fun newArray(size: Int): Array<SuggestionAddressResp?> = arrayOfNulls(size)
        }
    }
}
