package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.fragments.subModules

import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.InventoryListFragment
import kotlinx.coroutines.flow.FlowCollector

/** A select sheet's result reloads the actuals list that opened it. */
internal fun resultCollector(fragment: InventoryListFragment) = FlowCollector<String> { fragment.refresh() }

/** The same for the items list. */
internal class ActualsItemsListFragmentResultCollector(private val fragment: ActualsItemsListFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) = fragment.refresh()
}

/** Labour may be added only while the server offers a button for the work order's labour. */
internal fun labourButtonsCollector(fragment: ActualsLabourListFragment) = FlowCollector<List<String>> { buttons ->
    if (buttons.isEmpty()) fragment.getActionButton().hide() else fragment.getActionButton().show()
}
