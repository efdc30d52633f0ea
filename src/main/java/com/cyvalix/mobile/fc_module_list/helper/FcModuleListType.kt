package com.cyvalix.mobile.fc_module_list.helper

import android.os.Bundle
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListType
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton

/**
 * A module list type: besides how rows look, how records (id -> JSON, in server order) become
 * items, and which field meta the parse needs.
 */
abstract class FcModuleListType<T : FcBaseListItem>(
    @get:JvmName("systemActionListenerValue") val systemActionListener: SystemActionListener<T>? = null
) : FcBaseListType<T>() {

    fun getSystemActionListener(): SystemActionListener<T>? = systemActionListener

    abstract suspend fun parser(
        body: LinkedHashMap<String, String>,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: LinkedHashMap<String, List<ModuleSystemButton>>
    ): List<T>

    abstract suspend fun parseItem(
        body: String,
        bundle: Bundle?,
        meta: List<MetaModel>?,
        systemButtons: List<ModuleSystemButton>?
    ): T

    /** Handed to every parse. */
    open fun getBundle(params: ModuleListQueryParams): Bundle? = null

    /** Names of the fields whose meta the parse reads. */
    open fun getRequiredMetaModels(params: ModuleListQueryParams): List<String> = emptyList()

    open fun isPrimaryMetaRequired(params: ModuleListQueryParams): Boolean = false
}
