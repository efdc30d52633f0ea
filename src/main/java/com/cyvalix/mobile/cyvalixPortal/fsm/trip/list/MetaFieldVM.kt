package com.cyvalix.mobile.cyvalixPortal.fsm.trip.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import kotlinx.coroutines.flow.first

/** Module field meta for summary pages: the primary field names a record's title. */
class MetaFieldVM : ViewModel() {

    private val primaryMeta = mutableMapOf<String, MetaModel?>()

    /** The module's primary field (kept once read), or null when the module has none. */
    suspend fun getPrimaryMeta(moduleName: String): MetaModel? =
        primaryMeta[moduleName] ?: MetaUseCase.getPrimaryMetaModel(moduleName).first().also { primaryMeta[moduleName] = it }

    class MetaVMFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MetaFieldVM() as T
    }
}
