package com.cyvalix.mobile.cyvalixCore.v3List

import androidx.fragment.app.Fragment
import com.cyvalix.mobile.fc_module_list.db.FcViewFolderDb
import com.cyvalix.mobile.fc_module_list.widget.viewmodel.FcViewFolderVM
import com.cyvalix.mobile.fc_offline_support_android.db.OfflineSupportDataBase

/** The local tables of the module lists, one per module. */
object DataSourceLocal {
    fun getTable(moduleName: String) = ModuleListTable(moduleName)
}

/** A module's stored list views, and whether its records may be kept offline. */
class ModuleListTable(val moduleName: String) {
    var offlineSupport = false
        private set

    /**
     * Refreshes the module's stored views from the view list (the stored ones when offline); the
     * module supports offline when one of them is an offline view or records of it are kept offline.
     */
    suspend fun updateOfflineSupport(fragment: Fragment): Boolean {
        val context = fragment.requireContext()
        val views = FcViewFolderVM(FcViewFolderDb.getInstance(context), OfflineSupportDataBase.getInstance(context)).getViews(moduleName)
        offlineSupport = views.any { it.isOffline() }
        return offlineSupport
    }
}
