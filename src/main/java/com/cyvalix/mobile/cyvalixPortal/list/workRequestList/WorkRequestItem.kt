/*
 * Builds a work request row from a stored record: parser wraps the record in RecordRow and copies
 * its number, state, subject, description, created time and urgency into a new item.
 */
package com.cyvalix.mobile.cyvalixPortal.list.workRequestList

import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.RecordRow
import kotlinx.parcelize.Parcelize

/** A work request row (work orders in brief): number, state, subject, description, created time and urgency. */
@Parcelize
data class WorkRequestItem(
    val work_request_id: String = "", val work_request_status: String = "", val work_request_subject: String = "",
    val work_request_desc: String = "", val work_request_time: Long = -1, val work_request_urgency: String = "",
    override val id: Long = -1, override val optionalList: List<String>? = ArrayList()
) : BaseItem() {
    override fun parser(baseModule: BaseModule, primaryMeta: MetaModel?, optional: List<MetaModel>?, meta: List<MetaModel>?, isStateFlowEnabled: Boolean): BaseItem =
        RecordRow(baseModule, primaryMeta, optional, isStateFlowEnabled).run {
            // Urgency falls back to the priority text, so a record with urgency "" and priority
            // "High" shows "High"; fields becomes the optional list.
            WorkRequestItem(number, status, subject, text("description"), createdTime,
                text("urgency").ifEmpty { text("priority") }, id, fields)
        }
}
