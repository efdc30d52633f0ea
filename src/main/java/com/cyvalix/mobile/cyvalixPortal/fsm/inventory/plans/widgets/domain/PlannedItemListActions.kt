package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.widgets.domain

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.model.ServiceOrderPlannedItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.util.FsmInventoryUtil
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.model.FloatingActionButtonData
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.flow.FlowCollector

/** The create form's request code; the widget refreshes its list when it comes back OK. */
private const val CREATE_REQUEST_CODE = 2001

/** A page FAB tap meant for this widget opens the planned-item create form under the parent record. */
internal fun ServiceOrderPlannedItemListWidget.onFabClickCollector() = FlowCollector<FloatingActionButtonData> { fab ->
    if (fab.localWidgetId == localWidgetId) {
        FsmInventoryUtil.openCreateForm(
            getView().context as FragmentActivity, Navigator(moduleData.moduleName), getAdditionalInfoObject(),
            getDefaultFormRules(), CREATE_REQUEST_CODE
        )
    }
}

/** The record summary after a cost change: the host's SUMMARY_DATA flow shows it; a failure is logged. */
internal val updateCostCallback: (CacheDataWrapper<String, String>) -> Unit = { result ->
    result.exception?.let { Log.w("FsmInventory", "Summary not refreshed: ${it.message}") }
}

/** Another widget changed a planned item: the row this widget shows is fetched again. */
internal fun ServiceOrderPlannedItemListWidget.refreshPlannedItem(item: ServiceOrderPlannedItem?) {
    if (item == null) refresh() else fcModuleListWidget?.updateItem(item)
}
