/*
 * Holds one quote as a list row and builds it from a stored record. parser wraps the record in a
 * RecordRow and copies that row's values. The total cost is read from the raw json and passed
 * through CyvalixListUtil.twoDecimalPrecision to get the text shown.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.quote.model

import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.RecordRow
import kotlinx.parcelize.Parcelize
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.getDouble

/** A quote row: number, state, subject, site, created time and total cost. */
@Parcelize
data class QuoteListItem(
    val number: String = "", val status: String = "", val subject: String = "", val site: String = "", val time: Long = -1,
    val totalCost: String = "", override val id: Long = -1, override val optionalList: List<String>? = ArrayList()
) : BaseItem() {
    /**
     * The result depends only on the arguments, never on the receiver's own values, so a default
     * QuoteListItem() can act as the parser. meta is not passed on to RecordRow.
     */
    override fun parser(baseModule: BaseModule, primaryMeta: MetaModel?, optional: List<MetaModel>?, meta: List<MetaModel>?, isStateFlowEnabled: Boolean): BaseItem =
        RecordRow(baseModule, primaryMeta, optional, isStateFlowEnabled).run {
            // createdTime fills time, and RecordRow's fields fill optionalList.
            QuoteListItem(number, status, subject, site, createdTime, json.getDouble("totalCost").let { CyvalixListUtil.twoDecimalPrecision(it) }, id = id, optionalList = fields)
        }
}
