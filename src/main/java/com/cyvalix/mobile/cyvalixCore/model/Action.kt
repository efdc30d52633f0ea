package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What a form rule does to a field: the action (actionType, e.g. "hide", "set") and its value;
 * actionName names a rule the device applies (e.g. "setStoreRoom").
 */
data class Action(var value: String = "", var actionType: String = "", var actionName: String = "") : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeString(actionType)
        dest.writeString(actionName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Action> {
            override fun createFromParcel(source: Parcel) = Action(source.readString().orEmpty(), source.readString().orEmpty(), source.readString().orEmpty())
            override fun newArray(size: Int): Array<Action?> = arrayOfNulls(size)
        }
    }
}
