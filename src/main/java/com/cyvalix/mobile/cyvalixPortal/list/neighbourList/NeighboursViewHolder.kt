/*
 * Binds one neighbour entry to a list row. The views are looked up once when the holder is built,
 * and each map call fills the deals badge, title, subject, coordinates and location from the item.
 */
package com.cyvalix.mobile.cyvalixPortal.list.neighbourList

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.visibility

class NeighboursViewHolder(view: View) : BaseViewHolder<NeighboursItem>(view) {

    /**
     * Each lookup ends in !!, so a layout that lacks any of these ids fails when the holder is
     * constructed, not later in map.
     */
    val neighbourDeals: TextView = view.findViewById(R.id.neighbour_deals)!!
    val neighbourTitle: TextView = view.findViewById(R.id.neighbour_title)!!
    val neighbourSubject: TextView = view.findViewById(R.id.neighbour_subject)!!
    val neighbourLocation: TextView = view.findViewById(R.id.neighbour_location)!!
    val neighbourCoordinates: TextView = view.findViewById(R.id.neighbour_coordinates)!!
    val neighbourImage: ImageView = view.findViewById(R.id.neighbour_image)!!

    override fun map(item: NeighboursItem) {
        // The badge shows only for a non-empty count other than "0". For example, "3" gives "3
        // DEALS AVAILABLE" and "1" gives "1 DEAL AVAILABLE".
        if (item.neighbour_deals != "0" && item.neighbour_deals.isNotEmpty()) {
            neighbourDeals.visibility = View.VISIBLE
            if ( item.neighbour_deals <= "1")
                neighbourDeals.setContent(item.neighbour_deals + " DEAL AVAILABLE")
            else
                neighbourDeals.setContent(item.neighbour_deals +" DEALS AVAILABLE")
        } else {
            neighbourDeals.visibility(false)
        }
        neighbourTitle.setContent(item.neighbour_title)
        neighbourSubject.setContent(item.neighbour_subject)
        neighbourCoordinates.text = item.neighbour_coordinates
        // Visibility is set in both branches because the holder can be rebound to a new item. A
        // row that showed a location must hide it again when the next item has none.
        if (TextUtils.isEmpty(item.neighbour_location)) {
            neighbourLocation.visibility = View.GONE
        } else {
            neighbourLocation.visibility = View.VISIBLE
            neighbourLocation.setContent(item.neighbour_location)
        }

    }

}
