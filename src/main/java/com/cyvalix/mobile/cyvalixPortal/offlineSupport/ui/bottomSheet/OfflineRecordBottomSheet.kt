package com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.bottomSheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.useCases.ModulesWidgetUseCase
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineHelper
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineManager
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.cyvalix.mobile.cyvalixPortal.widgets.domain.offlineSupport.OfflineRecordInterface
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

/**
 * Options of a record kept offline (arguments moduleName, recordId, record_display_id): download it
 * again, or remove it from the offline store.
 */
class OfflineRecordBottomSheet : BottomSheetDialogFragment() {
    private var listener: OfflineRecordInterface? = null
    private val host get() = listener ?: activity as? OfflineRecordInterface

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.offline_record_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val moduleName = args.getString("moduleName").orEmpty()
        val recordId = args.getLong("recordId", -1L)
        val displayId = args.getLong("record_display_id", recordId)
        view.requireViewById<TextView>(R.id.offline_record_title).text = "#$displayId"
        val appContext = requireContext().applicationContext
        view.requireViewById<View>(R.id.offline_record_update).setOnClickListener {
            requireActivity().lifecycleScope.launch {
                Toast.makeText(appContext, R.string.offline_update_started, Toast.LENGTH_SHORT).show()
                host?.dismiss()
                saveRecord(moduleName, recordId)
            }
        }
        view.requireViewById<View>(R.id.offline_record_remove).setOnClickListener {
            requireActivity().lifecycleScope.launch {
                removeRecord(appContext, moduleName, recordId)
                host?.dismiss()
                host?.onDelete()
            }
        }
    }

    companion object {
        fun newInstance(listener: OfflineRecordInterface) = OfflineRecordBottomSheet().apply { this.listener = listener }

        /** Downloads the record (again) into the offline store. */
        suspend fun saveRecord(moduleName: String, recordId: Long) {
            val offline = OfflineUtil.getInstance()
            val record = offline.offlineHelper.getModuleRecord(moduleName, recordId) ?: offline.createModuleRecord(moduleName, recordId, -1L)
            offline.offlineManager.saveRecord(record)
        }

        /** Removes the record and its downloaded parts from the offline store. */
        suspend fun removeRecord(appContext: Context, moduleName: String, recordId: Long) {
            val offline = OfflineUtil.getInstance()
            val record = offline.offlineHelper.getModuleRecord(moduleName, recordId) ?: offline.createModuleRecord(moduleName, recordId, -1L)
            offline.offlineHelper.deleteModuleRecord(moduleName, recordId)
            offline.offlineSupportDb.summaryDao().delete(moduleName, recordId)
            offline.offlineSupportDb.moduleStateDao().delete(moduleName, recordId)
            offline.offlineSupportDb.updateOfflineRecordDao().delete(moduleName, recordId)
            ModulesWidgetUseCase().fetchRecord(appContext, record)
        }
    }
}
