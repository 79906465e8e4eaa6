/*
 * Wraps the Envelope object that Gson reads from the capitalised Envelope key.
 */
package ru.galtavan.android.data.remote.model

import com.google.gson.annotations.SerializedName

data class BoundedBy(
    @SerializedName("Envelope")
    val envelope: Envelope
)
