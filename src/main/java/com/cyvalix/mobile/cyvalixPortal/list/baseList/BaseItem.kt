package com.cyvalix.mobile.cyvalixPortal.list.baseList

import android.os.Parcelable
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel

/** One list row: parser builds a new item of the same type from a record. */
abstract class BaseItem : Parcelable {
    abstract val id: Long
    open val optionalList: List<String>? = null

    abstract fun parser(
        baseModule: BaseModule,
        primaryMeta: MetaModel?,
        optional: List<MetaModel>?,
        meta: List<MetaModel>?,
        isStateFlowEnabled: Boolean
    ): BaseItem
}
