/*
 * Turns a module record into a parcelable work permit row by reading its number, state, name,
 * site, created time, id and optional fields through RecordRow.
 */
package com.cyvalix.mobile.cyvalixPortal.workpermit.view

import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.RecordRow
import kotlinx.parcelize.Parcelize


/** A work permit row: number, state, name, site and created time. */
@Parcelize
data class WorkPermitListItem(
    val number: String = "", val status: String = "", val subject: String = "", val site: String = "", val time: Long = -1,
    override val id: Long = -1, override val optionalList: List<String>? = ArrayList()
) : BaseItem() {
    /**
     * Reads the fields through RecordRow, built from the record, the primary and optional meta,
     * and the state-flow flag. RecordRow's fields become optionalList.
     */
    override fun parser(baseModule: BaseModule, primaryMeta: MetaModel?, optional: List<MetaModel>?, meta: List<MetaModel>?, isStateFlowEnabled: Boolean): BaseItem =
        RecordRow(baseModule, primaryMeta, optional, isStateFlowEnabled).run {
            WorkPermitListItem(number, status, subject, site, createdTime, id = id, optionalList = fields)
        }
}
