package com.cyvalix.mobile.facilioframework.list.model

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel

/** A list row made from one module record. */
abstract class BaseItem {
    open val id: Long = -1

    abstract fun parse(baseModule: BaseModule, primaryMeta: MetaModel, metaModel: List<MetaModel>, bundle: Bundle): BaseItem
}
