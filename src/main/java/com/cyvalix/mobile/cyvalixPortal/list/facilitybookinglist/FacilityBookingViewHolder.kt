/*
 * Fills a booking row from a FacilityBookingItem. map writes the number, facility name, date,
 * attendee count, status and location into views that are looked up once per holder.
 */
package com.cyvalix.mobile.cyvalixPortal.list.facilitybookinglist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.show

class FacilityBookingViewHolder(view: View) : BaseViewHolder<FacilityBookingItem>(view) {

    val facility_name = view.findViewById<TextView>(R.id.facility_name)!!
    val booking_status = view.findViewById<TextView>(R.id.booking_status)!!
    val id = view.findViewById<TextView>(R.id.booking_id)!!
    val booking_date = view.findViewById<TextView>(R.id.bookingDate)!!
    val noOfAttendees = view.findViewById<TextView>(R.id.attendiesNo)!!
    val location = view.findViewById<TextView>(R.id.location)!!
    val facilityImg = view.findViewById<ImageView>(R.id.facility_img)!!


    val appendStr: String = "Members"

    override fun map(item: FacilityBookingItem) {
        id.setContent("#${item.booking_id}")
        facility_name.setContent(item.facility_name)
        booking_date.setContent(item.booking_date)
        // "-1" shows "---" and "1" shows "1 Member". Any other value gets appendStr added, so "4"
        // shows "4 Members".
        if(item.no_of_attendees == "-1") {
            noOfAttendees.setContent("---")
        } else if (item.no_of_attendees == "1") {
            noOfAttendees.setContent("1 Member")
        } else {
            noOfAttendees.setContent(item.no_of_attendees + " " + appendStr)
        }
        // Status is shown or hidden on every bind, so a recycled row never keeps the visibility
        // left over from the booking it showed before.
        if (item.booking_status.isNotEmpty()) {
            booking_status.setContent(item.booking_status)
            booking_status.show()
        } else {
            booking_status.hide()
        }

        location.setContent(item.facility_location)
        setUpFacilityImage(item)

    }

    /**
     * Sets FIT_XY, which stretches the image to fill the view without keeping its aspect ratio.
     */
    private fun setUpFacilityImage(item: FacilityBookingItem) {
        facilityImg.scaleType = ImageView.ScaleType.FIT_XY
    }

}
