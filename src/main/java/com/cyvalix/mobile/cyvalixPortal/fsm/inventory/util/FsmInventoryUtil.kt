package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.util

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object FsmInventoryUtil {

    /** serviceOrderCost.inventorySource: the cost of planned or of used inventory. */
    enum class InventorySource(val value: Int) {
        PLANS(1),
        ACTUALS(2)
    }

    /** Inside a service task the task is fixed: its field shows the task and can't be changed. */
    fun getServiceTaskDisableRules(serviceTaskId: Long): List<HardCodedFormAction> =
        listOf(HardCodedFormAction(Action(value = serviceTaskId.toString(), actionType = "disable"), "serviceTask"))

    /** On an order or appointment the service task can be picked among that record's tasks only. */
    fun getServiceTaskFilterRules(parent: Navigator): List<HardCodedFormAction> {
        val filter = JSONObject().put(parent.moduleName, JSONObject().put("operatorId", 36).put("value", JSONArray().put(parent.id.toString())))
        return listOf(HardCodedFormAction(Action(value = filter.toString(), actionType = "filter"), "serviceTask"))
    }

    /** Opens the create form of record.moduleName, the new record carrying additionalInfo; the result comes back as requestCode. */
    fun openCreateForm(
        context: FragmentActivity, record: Navigator, additionalInfo: String, rules: List<HardCodedFormAction>, requestCode: Int
    ) {
        val intent = Intent(context, ModuleCreateActivity::class.java)
            .putExtra("moduleName", record.moduleName)
            .putExtra("additionalInfo", additionalInfo)
            .putExtra("mustHaveData", additionalInfo)
            .putParcelableArrayListExtra("hardCodedFormRules", ArrayList(rules))
        @Suppress("DEPRECATION")
        context.startActivityForResult(intent, requestCode)
    }

    /**
     * Reserves the planned items (serviceOrderPlannedItems) with the given ids, then asks handler to
     * "refresh"; a failure is shown and the list is refreshed all the same.
     */
    suspend fun reserverItem(ids: List<Long>, handler: ActionHandler) {
        val body = JSONObject().put("data", JSONObject().put("isReserved", true)).toString()
            .toRequestBody("application/json".toMediaType())
        val error = withContext(Dispatchers.IO) {
            ids.firstNotNullOfOrNull { id ->
                (API.newApiSource().patch(UrlBuilder.patchUrl("serviceOrderPlannedItems", id), body) as? ResponseWrapper.Error)?.error?.message
            }
        }
        error?.let { Toast.makeText(CoreDelegate.context, it, Toast.LENGTH_SHORT).show() }
        handler.executeParentAction("refresh", Bundle())
    }
}
