package com.cyvalix.mobile.fc_module_android.data.model

import android.content.Context
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData

/**
 * The record a screen opens, passed as the "NAVIGATOR" extra. isNewPage null means the page has
 * not been checked yet. context and listHandler stay with this process and are not parcelled.
 */
data class Navigator @JvmOverloads constructor(
    var moduleName: String = "",
    override var id: Long = -1L,
    var isNewPage: Boolean? = null,
) : BaseWidgetData(), Parcelable {

    var context: Context? = null
    var fieldHashMap: HashMap<String, String>? = null
    var listHandler: Handler? = null

    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
    ) {
        fieldHashMap = parcel.readSerializable() as HashMap<String, String>?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(moduleName)
        parcel.writeLong(id)
        parcel.writeValue(isNewPage)
        parcel.writeSerializable(fieldHashMap)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Navigator> {
        override fun createFromParcel(parcel: Parcel) = Navigator(parcel)

        override fun newArray(size: Int): Array<Navigator?> = arrayOfNulls(size)
    }
}
