package com.cyvalix.mobile.cyvalixPortal.list.assetList

import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.RecordRow
import kotlinx.parcelize.Parcelize

/** An asset row: number, name, category and the space it stands in. */
@Parcelize
data class AssetItem(
    val asset_id: String = "", val asset_name: String = "", val asset_category: String = "", val asset_space: String = "",
    override val id: Long = -1, override val optionalList: List<String>? = ArrayList()
) : BaseItem() {
    override fun parser(baseModule: BaseModule, primaryMeta: MetaModel?, optional: List<MetaModel>?, meta: List<MetaModel>?, isStateFlowEnabled: Boolean): BaseItem =
        RecordRow(baseModule, primaryMeta, optional, isStateFlowEnabled).run {
            AssetItem(number, subject, text("category"), text("space"), id, fields)
        }
}
