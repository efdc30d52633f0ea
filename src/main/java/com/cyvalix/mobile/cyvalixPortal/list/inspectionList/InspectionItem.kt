/*
 * Builds an inspection row from a record through RecordRow. It passes number, state, primary text,
 * site, created time, id and the chosen fields, in constructor order.
 */
package com.cyvalix.mobile.cyvalixPortal.list.inspectionList

import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.RecordRow
import kotlinx.parcelize.Parcelize

/** An inspection row (also used for inductions): field1 number, field2 state, field3 name, field4 site, field5 created time. */
@Parcelize
data class InspectionItem(
    val field1: String = "", val field2: String = "", val field3: String = "", val field4: String = "", val field5: Long = -1,
    override val id: Long = -1, override val optionalList: List<String>? = ArrayList()
) : BaseItem() {
    override fun parser(baseModule: BaseModule, primaryMeta: MetaModel?, optional: List<MetaModel>?, meta: List<MetaModel>?, isStateFlowEnabled: Boolean): BaseItem =
        RecordRow(baseModule, primaryMeta, optional, isStateFlowEnabled).run {
            // field2 is the moduleState's display text when the state flow is on and the record
            // has a moduleState object. Otherwise it is the status.
            InspectionItem(number, status, subject, site, createdTime, id, fields)
        }
}
