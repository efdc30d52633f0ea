/*
 * Plugs the planned-cost views and lists into WOInventoryTabFragment, and reads the cost from
 * DataSourceRemote.getPlannedCost.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.data.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.WOInventoryTabFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.subModules.PlannedItemsListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.subModules.PlannedLabourListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.subModules.PlannedMiscListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.subModules.PlannedToolsListFragment

/** The work order's Plans tab: planned items, tools, labour and misc costs, under the planned cost. */
class WOPlansFragment : WOInventoryTabFragment() {
    /**
     * These ids must all exist in fragment_wo_plans, since the base class asserts each lookup.
     */
    override val layout = R.layout.fragment_wo_plans
    override val costViewId = R.id.wo_plans_cost_view
    override val tabLayoutId = R.id.plans_tab_layout
    override val pagerId = R.id.plans_view_pager
    override val costText = R.string.wo_plans_cost

    /**
     * listOfNotNull drops the null misc entry, so there are three tabs with misc costs off and
     * four with them on; the order sets the tab order.
     */
    override fun getSubLists(misc: Boolean) = listOfNotNull(
        SubList(R.string.items) { PlannedItemsListFragment.newInstance() },
        SubList(R.string.tools) { PlannedToolsListFragment.newInstance() },
        SubList(R.string.labors) { PlannedLabourListFragment.newInstance() },
        if (misc) SubList(R.string.miscellaneous_cost) { PlannedMiscListFragment.newInstance() } else null,
    )

    /**
     * The summed planned cost comes from these rows.
     */
    override suspend fun loadCost(id: Long) = DataSourceRemote.getPlannedCost(id)

    companion object {
        // Lets Java callers use newInstance without naming the companion object.
        @JvmStatic
        fun newInstance() = WOPlansFragment()
    }
}
