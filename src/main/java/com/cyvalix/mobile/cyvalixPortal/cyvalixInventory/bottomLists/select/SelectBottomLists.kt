/*
 * One abstract sheet, plus three sheets that differ only in their choices and their optional store
 * entry. getItems turns the choices into rows. executeAction starts the picked screen through the
 * one registered launcher, and an OK result is posted to the SelectBottomViewModel shared with the
 * parent fragment before the sheet closes. The sheet must be shown as a child of the list's
 * fragment, and that fragment must fill the view model (record, site, module, title, permission)
 * before the sheet appears.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.bottomLists.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.BottomListItem
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.bottomList.BaseBottomList
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.activities.SelectInventoryActivity
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.viewModels.SelectBottomViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.AddWorkOrderItemActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.AddWorkorderToolActivity

/**
 * The sheet an actuals list's + opens: where to add from (e.g. all items or the reserved ones).
 * A choice opens SelectInventoryActivity for the work order in the list's SelectBottomViewModel;
 * what it adds is posted to that view model, whose result reloads the list. A user who manages
 * inventory may also add stock from a store room straight to the work order (addFromStore).
 */
abstract class SelectActualsBottomList : BaseBottomList() {

    /**
     * title is a string resource that also identifies the choice when its row is tapped; type is
     * sent as the selectionType extra.
     */
    protected class Choice(val title: Int, val icon: Int, val type: Constants.SELECT_INVENTORY_TYPE)

    protected abstract val choices: List<Choice>

    /** The title and screen that add stock from a store room (extras workorder, wo_site_id). */
    protected open val addFromStore: Pair<Int, Class<out Activity>>? = null

    /**
     * Scoped to the parent fragment so sheet and list share one instance; it is lazy because the
     * parent is only known once attached, and a sheet with no parent fragment throws here.
     */
    private val selectViewModel by lazy { ViewModelProvider(requireParentFragment())[SelectBottomViewModel::class.java] }

    /**
     * Registered while the fragment is constructed, as the result API requires. A result other
     * than OK leaves the sheet open; on OK the module name is posted so the list reloads.
     */
    private val pick = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            selectViewModel.postResult(selectViewModel.moduleName)
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomSheetTitleTv?.visibility = View.VISIBLE
        bottomSheetTitleTv?.text = selectViewModel.title
    }

    /**
     * A SelectItemBottomList gives three rows when the user manages inventory and two otherwise;
     * SelectLabourBottomList always gives two.
     */
    override fun getItems() = choices.map { BottomListItem(getString(it.title), it.icon, Constants.ItemAction.SELECT) } +
        listOfNotNull(addFromStore?.takeIf { selectViewModel.isManageInventoryEnabled }?.let { BottomListItem(getString(it.first), R.drawable.ic_store_icon, Constants.ItemAction.ADD) })

    override fun executeAction(bottomListItem: BottomListItem) {
        val add = addFromStore
        // The work order id falls back to -1 when the view model holds no record.
        if (bottomListItem.action == Constants.ItemAction.ADD && add != null) return pick.launch(
            Intent(requireContext(), add.second).putExtra("workorder", selectViewModel.data?.id ?: -1L).putExtra("wo_site_id", selectViewModel.siteId)
        )
        // Rows are matched back by their shown text; first throws if none matches, and two choices
        // with the same text would both resolve to the first.
        val choice = choices.first { getString(it.title) == bottomListItem.title }
        pick.launch(
            Intent(requireContext(), SelectInventoryActivity::class.java)
                .putExtra("selectionType", choice.type)
                .putExtra("title", bottomListItem.title)
                .putExtra("parentId", selectViewModel.data?.id ?: -1L)
                .putExtra("siteId", selectViewModel.siteId)
                .putExtra("parentModuleName", selectViewModel.moduleName)
        )
    }
}

/**
 * Items: pick from all or reserved items, or add stock from a store room.
 */
class SelectItemBottomList : SelectActualsBottomList() {
    override val choices = listOf(
        Choice(R.string.select_item, R.drawable.select_item, Constants.SELECT_INVENTORY_TYPE.ITEM),
        Choice(R.string.select_reserved_item, R.drawable.select_reserved_item, Constants.SELECT_INVENTORY_TYPE.RESERVED_ITEM),
    )
    override val addFromStore = R.string.add_items to AddWorkOrderItemActivity::class.java
}

/**
 * Tools: pick from all or reserved tools, or add stock from a store room.
 */
class SelectToolBottomList : SelectActualsBottomList() {
    override val choices = listOf(
        Choice(R.string.select_tool, R.drawable.ic_tool_icon, Constants.SELECT_INVENTORY_TYPE.TOOL),
        Choice(R.string.select_reserved_tool, R.drawable.tools_img, Constants.SELECT_INVENTORY_TYPE.RESERVED_TOOL),
    )
    override val addFromStore = R.string.add_tools to AddWorkorderToolActivity::class.java
}

/**
 * Labour has no store entry, so its sheet never shows the add row.
 */
class SelectLabourBottomList : SelectActualsBottomList() {
    override val choices = listOf(
        Choice(R.string.select_planned_labour, R.drawable.select_planned_labour, Constants.SELECT_INVENTORY_TYPE.PLANNED_LABOUR),
        Choice(R.string.select_scoped_labour, R.drawable.select_labour, Constants.SELECT_INVENTORY_TYPE.SCOPED_LABOUR),
    )
}
