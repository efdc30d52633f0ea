/*
 * Shows a facility's amenities as chips: the adapter inflates the amenity layout for each view
 * holder, and the holder's map writes the item's name onto its chip.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.AbstractListAdapter
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.list.baseList.inflate

/** An amenity that a facility offers. */
data class FacilityAmenityItem(val name: String, val id: Long)

/** An amenity's chip. */
class FacilityAmenitiesVH(view: View) : BaseViewHolder<FacilityAmenityItem>(view) {
    /**
     * The !! fails at once if the inflated layout has no amenityName view.
     */
    private val name: TextView = view.findViewById(R.id.amenityName)!!

    override fun map(item: FacilityAmenityItem) {
        // Only the name is shown; the id is not used.
        name.text = item.name
    }
}

/** A facility's amenities, side by side. */
class FacilityAmenitiesItemAdapter(items: List<FacilityAmenityItem>? = null) :
    AbstractListAdapter<FacilityAmenityItem, FacilityAmenitiesVH>(items) {

    /**
     * Every view type gets the same chip layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FacilityAmenitiesVH(parent.inflate(R.layout.layout_facility_amenities_item))
}
