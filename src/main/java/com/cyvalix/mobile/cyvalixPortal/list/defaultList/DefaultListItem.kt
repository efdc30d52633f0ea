/*
 * Builds the customisable list row from a record through RecordRow. It keeps only number, state,
 * primary text, id and the chosen fields.
 */
package com.cyvalix.mobile.cyvalixPortal.list.defaultList

import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.RecordRow
import kotlinx.parcelize.Parcelize

/** A customisable row: field1 number, field2 state, field3 primary text, then the user's chosen fields. */
@Parcelize
data class DefaultListItem(
    val field1: String = "", val field2: String = "", val field3: String = "",
    override val id: Long = -1, override val optionalList: List<String>? = ArrayList()
) : BaseItem() {
    override fun parser(baseModule: BaseModule, primaryMeta: MetaModel?, optional: List<MetaModel>?, meta: List<MetaModel>?, isStateFlowEnabled: Boolean): BaseItem =
        RecordRow(baseModule, primaryMeta, optional, isStateFlowEnabled).run {
            // Site and created time are dropped. number is "#" followed by localId, or by id when
            // localId is not above zero. For example, localId 0 and id 57 give "#57".
            DefaultListItem(number, status, subject, id, fields)
        }
}
