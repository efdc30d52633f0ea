/*
 * Plugs the actual-use views and lists into WOInventoryTabFragment, and reads the cost from
 * DataSourceRemote.getActualsCost.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.fragments

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.data.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.WOInventoryTabFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.fragments.subModules.ActualsItemsListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.fragments.subModules.ActualsLabourListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.fragments.subModules.ActualsMiscListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.fragments.subModules.ActualsToolsListFragment

/** The work order's Actuals tab (fragment_wo_actuals): used items, tools, labour and misc costs, under the actual cost. */
class WOActualsFragment : WOInventoryTabFragment() {
    /**
     * These ids must all exist in fragment_wo_actuals, since the base class asserts each lookup.
     */
    override val layout = R.layout.fragment_wo_actuals
    override val costViewId = R.id.wo_actuals_cost_view
    override val tabLayoutId = R.id.actuals_tab_layout
    override val pagerId = R.id.actuals_view_pager
    override val costText = R.string.wo_actuals_cost

    /**
     * listOfNotNull drops the null misc entry, so there are three tabs with misc costs off and
     * four with them on; the order sets the tab order.
     */
    override fun getSubLists(misc: Boolean) = listOfNotNull(
        SubList(R.string.items) { ActualsItemsListFragment.newInstance() },
        SubList(R.string.tools) { ActualsToolsListFragment.newInstance() },
        SubList(R.string.labors) { ActualsLabourListFragment.newInstance() },
        if (misc) SubList(R.string.miscellaneous_cost) { ActualsMiscListFragment.newInstance() } else null,
    )

    /**
     * The summed actual cost comes from these rows.
     */
    override suspend fun loadCost(id: Long) = DataSourceRemote.getActualsCost(id)

    companion object {
        // Lets Java callers use newInstance without naming the companion object.
        @JvmStatic
        fun newInstance() = WOActualsFragment()
    }
}
