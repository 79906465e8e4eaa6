/*
 * Wraps the nullable suggestions list from a Gson response and makes it Parcelable; its single
 * field is written as a typed list and read back in the same order.
 */
package ru.galtavan.android.data.remote.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@Suppress("MemberVisibilityCanBePrivate", "unused")
data class GuessAddressResp(
    @SerializedName("suggestions")
    var suggestions: ArrayList<SuggestionAddressResp>?
): Parcelable {
    /**
     * Rebuilds the list with the suggestion CREATOR; a list written as null comes back as null.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(SuggestionAddressResp.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeTypedList(suggestions)


    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuessAddressResp> = object : Parcelable.Creator<GuessAddressResp> {
            override fun createFromParcel(source: Parcel): GuessAddressResp = GuessAddressResp(source)
            override fun newArray(size: Int): Array<GuessAddressResp?> = arrayOfNulls(size)
        }
    }
}
