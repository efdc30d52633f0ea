/*
 * Turns one stored record into a list row: RecordRow reads the standard fields, and the custom
 * "storeRoom" text field is read by name. The defaults (empty strings, and -1 for id and time) are
 * what the blank instance holds before it parses anything, and @Parcelize makes each row
 * Parcelable.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest

import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.RecordRow
import kotlinx.parcelize.Parcelize


/** An inventory request row: number, state, name, site, created time and store room. */
@Parcelize
data class InventoryRequestListItem(
    val number: String = "", val status: String = "", val subject: String = "", val site: String = "", val time: Long = -1,
    val storeRoom: String = "", override val id: Long = -1, override val optionalList: List<String>? = ArrayList()
) : BaseItem() {
    override fun parser(baseModule: BaseModule, primaryMeta: MetaModel?, optional: List<MetaModel>?, meta: List<MetaModel>?, isStateFlowEnabled: Boolean): BaseItem =
        RecordRow(baseModule, primaryMeta, optional, isStateFlowEnabled).run {
            // createdTime fills time, and RecordRow's fields become optionalList, the extra values
            // handed on to the card.
            InventoryRequestListItem(number, status, subject, site, createdTime, text("storeRoom"), id = id, optionalList = fields)
        }
}
