package com.cyvalix.mobile.cyvalixPortal.approval.view

import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.JsonElement

/**
 * Fills the approval card from the record's summary: its name (value, or the module's primary
 * field of the record when value is empty) and its state.
 */
suspend fun loadSummaryDetails(activity: ApprovalSummaryActivity, value: String, summary: JsonElement) {
    val moduleName = activity.summaryViewModel.getNavigator()?.moduleName.orEmpty()
    val name = value.ifEmpty {
        val primary = summary[MetaUseCase.getPrimaryMeta(moduleName)?.name ?: "name"]
        if (primary.isJsonPrimitive) primary.asString else summary.getString("name")
    }
    activity.approvalCard.setName(name)
    activity.approvalCard.setStatus(summary["moduleState"].getString("displayName"))
}

/** Shows the approval's summary items (label and value) on the approval card. */
fun showSummaryItems(activity: ApprovalSummaryActivity, items: List<SummaryItem>) {
    activity.map = items
    activity.approvalCard.setSummaryItems(items)
}
