/*
 * Carries a card's criteria across a Parcel as one Gson JSON string. writeToParcel serializes the
 * whole object, and createFromParcel parses it back, so both sides rely on the same field names.
 */
package com.cyvalix.mobile.fc_dashboard.card.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A card's criteria: conditions by their number, each a field, an operator and comma-separated values. */
data class CriteriaDashboard(
    val pattern: String? = null,
    val conditions: Map<String, Condition>? = null
) : Parcelable {

    data class Condition(
        val fieldName: String? = null,
        val operatorId: Int = -1,
        val value: String? = null
    )

    /**
     * The nested Condition map goes into the same string, so Condition needs no Parcelable of its
     * own.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CriteriaDashboard> {
        override fun createFromParcel(parcel: Parcel): CriteriaDashboard =
            Gson().fromJson(parcel.readString(), CriteriaDashboard::class.java)

        override fun newArray(size: Int): Array<CriteriaDashboard?> = arrayOfNulls(size)
    }
}
