/*
 * Shows a work order row: the holder finds its ten views once, and map writes the item's values
 * into them, hiding the site and asset icons when those values are empty.
 */
package com.cyvalix.mobile.cyvalixPortal.list.workorderList

import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil

class WorkOrderViewHolder(view: View) : BaseViewHolder<WorkOrderItem>(view) {
    /**
     * Each lookup uses !!, so a layout missing any of these ids fails when the holder is created,
     * not when a row is bound.
     */
    private val serialNo: TextView = view.findViewById(R.id.wo_serial_no)!!
    private val priority: TextView = view.findViewById(R.id.wo_priority)!!
    private val status: TextView = view.findViewById(R.id.wo_status)!!
    private val subject: TextView = view.findViewById(R.id.woSubject)!!
    private val createdTime: TextView = view.findViewById(R.id.wo_createdTime)!!
    private val siteIcon: View = view.findViewById(R.id.wo_site_icon)!!
    private val site: TextView = view.findViewById(R.id.wo_site_name)!!
    private val assignee: TextView = view.findViewById(R.id.wo_requester_avatar_btn)!!
    private val assetIcon: View = view.findViewById(R.id.wo_assetOwner_icon)!!
    private val asset: TextView = view.findViewById(R.id.wo_asset_owner)!!

    override fun map(item: WorkOrderItem) {
        serialNo.text = item.wo_id
        priority.text = item.wo_priority
        status.text = item.wo_status
        subject.text = item.wo_subject
        // The created time goes through dateDiffFormatter with an empty second argument.
        createdTime.text = CyvalixListUtil.dateDiffFormatter(item.wo_created_time, "")
        site.text = item.wo_site
        // Only the icon is hidden; the site text is still set, to "" for a work order without a
        // site.
        siteIcon.visibility = if (item.wo_site.isEmpty()) View.GONE else View.VISIBLE
        // Initials of the assignee; an unassigned order shows "UN".
        assignee.text = CyvalixListUtil.getTrimmedUserName(item.wo_assigned_to)
        asset.text = item.wo_asset
        assetIcon.visibility = if (item.wo_asset.isEmpty()) View.GONE else View.VISIBLE
    }
}
