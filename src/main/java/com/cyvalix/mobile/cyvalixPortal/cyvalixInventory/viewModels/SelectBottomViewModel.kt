package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Shared by an inventory list and the select sheet it opens: what the sheet picks for (record,
 * module, site, title) and the sheet's result, which the list collects to reload itself.
 */
class SelectBottomViewModel : ViewModel() {
    var data: BaseModule? = null
    var moduleName: String = ""
    var siteId: Long = -1
    var title: String = ""
    var isManageInventoryEnabled = false
        private set

    private val _result = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val result: SharedFlow<String> = _result

    fun isManageInventoryPermissionEnabled(enabled: Boolean) {
        isManageInventoryEnabled = enabled
    }

    fun postResult(value: String) {
        viewModelScope.launch { _result.emit(value) }
    }
}
