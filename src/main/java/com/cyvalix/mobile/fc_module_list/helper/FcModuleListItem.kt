package com.cyvalix.mobile.fc_module_list.helper

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton

/** A module list row that builds itself from one record's JSON. */
abstract class FcModuleListItem<T>(id: Long = -1L) : FcBaseListItem(id) {
    abstract suspend fun parse(
        baseModule: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<SystemButton>?
    ): T
}
