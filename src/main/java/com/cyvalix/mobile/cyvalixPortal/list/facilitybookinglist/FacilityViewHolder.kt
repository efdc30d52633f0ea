/*
 * Fills a facility row from a FacilityItem, writing its number, name, description, capacity and
 * location into views found once when the holder is created.
 */
package com.cyvalix.mobile.cyvalixPortal.list.facilitybookinglist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.facilitylist.FacilityItem
import com.cyvalix.mobile.cyvalixPortal.util.setContent

class FacilityViewHolder(view: View) : BaseViewHolder<FacilityItem>(view) {

    val facility_name = view.findViewById<TextView>(R.id.facility_name)!!
    val facility_desc = view.findViewById<TextView>(R.id.facility_desc)!!
    val id = view.findViewById<TextView>(R.id.facility_id)!!
    val location = view.findViewById<TextView>(R.id.location)!!
    val capacity = view.findViewById<TextView>(R.id.capacity)!!
    val facilityImg = view.findViewById<ImageView>(R.id.facility_img)!!

    override fun map(item: FacilityItem) {
        // Shows localId when it is positive and facility_id otherwise. For example, localId 7
        // shows "#7", and localId 0 with facility_id 120 shows "#120".
        if (item.localId > 0){
            id.setContent("#${item.localId}")
        }
        else{
            id.setContent("#${item.facility_id}")
        }

        facility_name.setContent(item.facility_name)
        facility_desc.setContent(item.facility_desc)
        // A capacity of 20 reads "Capacity 20 people".
        capacity.setContent("Capacity " + item.capacity + " people")
        location.setContent(item.facility_location)

        setUpFacilityImage(item)
    }

    private fun setUpFacilityImage(item: FacilityItem) {
        // Clipping to the view's outline keeps the stretched image inside a shaped background,
        // such as one with rounded corners.
        facilityImg.clipToOutline = true
        facilityImg.scaleType = ImageView.ScaleType.FIT_XY
    }

}
