/*
 * Turns a generic record into a fault list row. parser wraps the record, its primary meta and its
 * optional metas in RecordRow, then copies the card values out of it, adding the "resource" field
 * as the asset.
 */
package com.cyvalix.mobile.cyvalixPortal.fault.model

import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.RecordRow
import kotlinx.parcelize.Parcelize


/** An alarm row: number, severity or state, subject, site, created time and the asset it is raised on. */
@Parcelize
data class FaultListItem(
    val number: String = "", val status: String = "", val subject: String = "", val site: String = "", val time: Long = -1,
    val asset: String = "", override val id: Long = -1, override val optionalList: List<String>? = ArrayList()
) : BaseItem() {
    override fun parser(baseModule: BaseModule, primaryMeta: MetaModel?, optional: List<MetaModel>?, meta: List<MetaModel>?, isStateFlowEnabled: Boolean): BaseItem =
        RecordRow(baseModule, primaryMeta, optional, isStateFlowEnabled).run {
            // The row's time is RecordRow's createdTime, and optionalList is RecordRow's fields,
            // so the card shows whatever optional values RecordRow picked.
            FaultListItem(number, status, subject, site, createdTime, text("resource"), id = id, optionalList = fields)
        }
}
