/*
 * Passes requests on to WorkPermitDataSource. For the checklist it builds a new Navigator holding
 * only the permit's module name, its id, the application context, and the id as a string in
 * fieldHashMap. It then asks for the rows of the given stage, parsed with the caller's
 * WPCheckListType. Answering patches a single entry in the checklist module.
 */
package com.cyvalix.mobile.cyvalixPortal.workpermit.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixPortal.workpermit.data.WorkPermitDataSource
import com.cyvalix.mobile.cyvalixPortal.workpermit.data.model.WorkPermitList
import com.cyvalix.mobile.cyvalixPortal.workpermit.widget.wpchecklistwidget.WPCheckListType
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import org.json.JSONObject

/** A work permit's PDF and its checklist per stage (button type), whose answers are patched on its entries. */
class WorkPermitViewModel : ViewModel() {

    suspend fun getPdfFileId(moduleName: String, id: Long) = WorkPermitDataSource.getPdfFileId(moduleName, id)

    suspend fun getCheckList(context: Context, permit: Navigator, buttonType: Int, listType: WPCheckListType):
        ResultWrapper<List<WorkPermitList>, Error> {
        // The id goes into fieldHashMap as a string under "id", the form
        // Modules.fetchModuleResponse reads back with toLongOrNull.
        val navigator = Navigator(permit.moduleName, permit.id).apply {
            this.context = context.applicationContext
            fieldHashMap = hashMapOf("id" to permit.id.toString())
        }
        return WorkPermitDataSource.getWPCheckListFromSummary(navigator, buttonType, listType)
    }

    /** Answers one checklist entry; the server's code (0 done). */
    suspend fun answer(entryId: Long, reviewedValue: Int) = WorkPermitDataSource.checkListPatch(
        CHECKLIST_MODULE, entryId, JSONObject().put("data", JSONObject().put("reviewedValue", reviewedValue).put("isReviewed", true))
    )

    /**
     * Returns a WorkPermitViewModel whatever class is requested; the cast to T is unchecked.
     */
    class WorkPermitVMFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = WorkPermitViewModel() as T
    }

    companion object {
        /** The module of a permit's checklist entries. */
        const val CHECKLIST_MODULE = "workpermitchecklist"
    }
}
