/*
 * Builds a work order row from a stored record: parser reads it through RecordRow, taking number,
 * state, subject, created time and site from its properties and the rest as field texts.
 */
package com.cyvalix.mobile.cyvalixPortal.list.workorderList

import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.RecordRow
import kotlinx.parcelize.Parcelize

/** A work order row: number, priority, state, subject, created time, site, assignee and asset. */
@Parcelize
data class WorkOrderItem(
    val wo_id: String = "", val wo_priority: String = "", val wo_status: String = "", val wo_subject: String = "",
    val wo_created_time: Long = -1, val wo_site: String = "", val wo_assigned_to: String = "", val wo_asset: String = "",
    override val id: Long = -1, override val optionalList: List<String>? = ArrayList()
) : BaseItem() {
    override fun parser(baseModule: BaseModule, primaryMeta: MetaModel?, optional: List<MetaModel>?, meta: List<MetaModel>?, isStateFlowEnabled: Boolean): BaseItem =
        RecordRow(baseModule, primaryMeta, optional, isStateFlowEnabled).run {
            // The asset comes from the "resource" field and the assignee from "assignedTo";
            // priority is read as field text, not as a RecordRow property.
            WorkOrderItem(number, text("priority"), status, subject, createdTime, site, text("assignedTo"), text("resource"), id, fields)
        }
}
