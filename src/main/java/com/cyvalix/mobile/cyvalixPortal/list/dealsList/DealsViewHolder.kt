/*
 * Binds one DealsListItem to its row views: map writes the title and subject, formats the expiry,
 * and shows or hides the location together with its logo. Every view is looked up once when the
 * holder is built, and the !! calls make construction fail at once if the layout lacks any of
 * these ids.
 */
package com.cyvalix.mobile.cyvalixPortal.list.dealsList

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import java.text.SimpleDateFormat
import java.util.TimeZone

class DealsViewHolder(view: View) : BaseViewHolder<DealsListItem>(view) {
    val dealSubject: TextView = view.findViewById(R.id.deal_subject)!!
    val dealTitle: TextView = view.findViewById(R.id.deal_title)!!
    val expire_date: TextView = view.findViewById(R.id.expire_date)!!

    val dealLocation: TextView = view.findViewById(R.id.deal_location)!!

    val dealLocationLogo: ImageView = view.findViewById(R.id.deal_location_logo)!!


    val dealImage: ImageView = view.findViewById(R.id.deal_image)!!

    override fun map(item: DealsListItem) {
        dealSubject.setContent(item.deal_subject)
        dealTitle.setContent(item.deal_title)
        // An expiry of zero or less gives an empty label; otherwise the millisecond value is
        // formatted as month abbreviation, day and year joined by hyphens, then placed into the
        // expiry string resource.
        expire_date.setContent(
            if (item.expire_date>0)itemView.context.resources.getString(
            R.string.expiry,
            SimpleDateFormat("MMM-dd-yyyy").apply {
                // A new formatter is built on each bind and reads the organisation's time zone
                // from preferences, so a changed zone shows on the next bind.
                timeZone = TimeZone.getTimeZone(
                    CyvalixUtil.getInstance().preference.orgTimeZone ?: ""
                )
            }.format(
                item.expire_date
            )
        )else ""
        )
        // Both branches set visibility explicitly, so a holder bound earlier to a deal with no
        // location shows the location and its logo again.
        if(TextUtils.isEmpty(item.deal_location)){
            dealLocation.visibility = View.GONE
            dealLocationLogo.visibility = View.GONE
        }else {
            dealLocation.visibility = View.VISIBLE
            dealLocationLogo.visibility = View.VISIBLE
            dealLocation.setContent(item.deal_location)
        }
    }
}
