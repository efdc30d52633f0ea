package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What a form rule does to a field or section, and its value: actionName as the rule engine names
 * it (e.g. "hide", "showSection", "setStoreRoom"); a screen's hard-coded rules give actionType.
 */
data class Action(var value: String? = "", var actionName: String = "", var actionType: String = "") : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeString(actionType)
        dest.writeString(actionName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Action> {
            override fun createFromParcel(source: Parcel) = Action(source.readString(), actionType = source.readString().orEmpty(), actionName = source.readString().orEmpty())
            override fun newArray(size: Int): Array<Action?> = arrayOfNulls(size)
        }
    }
}
