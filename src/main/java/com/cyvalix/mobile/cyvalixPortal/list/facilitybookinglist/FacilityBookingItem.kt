/*
 * Defines the parcelable row model for facility bookings and builds it from a stored record.
 * parser reads the record's JSON response and flattens the fields the list shows into display
 * strings. The instance parser is called on only acts as a factory, since parser returns a new
 * item. equals and hashCode are overridden so that list comparisons look only at the booking
 * fields shown.
 */
package com.cyvalix.mobile.cyvalixPortal.list.facilitybookinglist

import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleJson
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.google.gson.JsonParser
import kotlinx.parcelize.Parcelize

@Parcelize
data class FacilityBookingItem(val booking_id: Long = -1,
                              val facility_name: String = "",
                              val no_of_attendees: String = "",
                              val booking_date: String = "",
                              val booking_status: String = "",
                              val facility_location: String = "",
                              val facility_img_url: String = "",
                              override val id: Long = -1,
                              override val optionalList: List<String>? = ArrayList()) : BaseItem(), Parcelable {

    val dateFormat = "dd MMM yyyy"

    override fun parser(baseModule: BaseModule, primaryMeta: MetaModel?, optional: List<MetaModel>?, meta: List<MetaModel>?, isStateFlowEnabled: Boolean): BaseItem {
        val dataJson = JsonParser.parseString(baseModule.response)
        // Each optional meta is resolved against the same JSON through CyvalixListUtil, in the
        // order of optional. A null optional gives a null optionalList.
        val optionalList = optional?.map {
            CyvalixListUtil.getValue(it, dataJson)
        }
        val bookingDate = dataJson.getLong("bookingDate")
        val bookingDateSting = DateFilterUtil.getFormattedDateTimeText(dateFormat, bookingDate, "---").toString()
        // Location falls back to "---" when the record has no facility key or the facility has no
        // location sub-object. Otherwise the location's name is used.
        val locationJson = if (dataJson.contains("facility")){dataJson.getSubModuleJson("facility", "location")}else{null}
        val loc = if (locationJson == null){"---"} else {locationJson.getString("name")}
        // The displayed booking number uses localId when it is positive and the server id
        // otherwise. For example, localId 0 and id 812 give booking_id 812. The id argument below
        // always gets the server id.
        val localId = if (dataJson.getLong("localId") > 0){dataJson.getLong("localId")}else{dataJson.getLong("id")}
        return FacilityBookingItem(
                localId,
                dataJson.getSubModuleValue("facility", "name"),
                dataJson.getLong("noOfAttendees").toString(),
                bookingDateSting,
                dataJson.getSubModuleValue("moduleState", "displayName"),
                loc,
                "/api/v2/service/files/preview/52994649",
                dataJson.getLong("id"),
                optionalList)
    }

    // Compares only the booking details shown in the list, not status, location or image
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FacilityBookingItem

        if (booking_id != other.booking_id) return false
        if (facility_name != other.facility_name) return false
        if (booking_date != other.booking_date) return false
        if (no_of_attendees != other.no_of_attendees) return false
        if (id != other.id) return false
        if (optionalList != other.optionalList) return false

        return true
    }

    /**
     * Hashes only fields that equals also compares, so two items that are equal always get the
     * same hash code.
     */
    override fun hashCode(): Int {
        var result = facility_name.hashCode()
        result = 31 * result + booking_id.hashCode()
        result = 31 * result + no_of_attendees.hashCode()
        result = 31 * result + booking_date.hashCode()
        result = 31 * result + (optionalList?.hashCode() ?: 0)
        return result
    }
}
