package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.types

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel

/** The reserved items of a work order, as picker rows. */
class SelectReservedItemList : SelectActualList()

/** The reserved tools of a work order, as picker rows: a reservation's main field is its item type, so a row shows its tool type. */
class SelectReservedToolList : SelectActualList() {
    override fun <T> parser(body: List<BaseModule>, primaryMeta: MetaModel, metaModels: List<MetaModel>, bundle: Bundle): List<T> =
        super.parser(body, metaModels.firstOrNull { it.name == "toolType" } ?: primaryMeta, metaModels, bundle)
}

/** The planned labour of a work order, as picker rows. */
class SelectPlannedLaborList : SelectActualList()

/** The labour in the work order's scope, as picker rows. */
class SelectScopedLaborList : SelectActualList()
