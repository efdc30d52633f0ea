/*
 * Lists the labour planned for the current work order, filtering on the parent field equal to the
 * work order id. The plans inventory permission and the disableServiceLaborEdit preference
 * together decide whether the select button is shown, whether long press does anything and whether
 * details open editable.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.subModules

import android.content.Intent
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.InventoryListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.listTypes.PlannedLabourList
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.model.PlannedLabour
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.viewmodel.OnTouch

class PlannedLabourListFragment : InventoryListFragment() {

    override fun getModuleName() = "workorderLabourPlan"
    override fun getFilterFieldName() = "parent"
    override var parentFieldName = "parent"

    override val tabName = "labour"

    override fun getListType(): DefaultList {
        return PlannedLabourList()
    }

    /**
     * Builds a single "is" filter on the parent field. The work order id, as a string, is passed
     * as both lookup lists.
     */
    override fun getFilters(): MutableList<MetaFields> {
        val filters = mutableListOf<MetaFields>()

        val lookupList = mutableListOf<String>()
        lookupList.add(summaryViewModel.data.id.toString())

        filters.add(FilterFieldUtil.constructFilter(
            "Work order", getFilterFieldName(),
            36, "is",
            lookupList, lookupList))

        return filters
    }

    /**
     * When disableServiceLaborEdit is set, long press does nothing at all. Otherwise the title is
     * set only for PlannedLabour items, but the base handler runs for every item.
     */
    override fun setOnLongPress(value: OnTouch) {
        if (!CyvalixUtil.getInstance().preference.disableServiceLaborEdit) {
            if (value.item is PlannedLabour) {
                dmlBottomViewModel.setTitle((value.item as PlannedLabour).subject)
            }
            super.setOnLongPress(value)
        }
    }

    override fun setOnClickExtras(intent: Intent, value: OnTouch): Intent {
        super.setOnClickExtras(intent, value)
        intent.putExtra("title",
            resources.getString(R.string.properties_details,
                resources.getString(R.string.labors)))

        // Edit is forced on only when plans permission is enabled and labour edit is not disabled.
        // For example, with permission on and the preference set, enableEdit keeps whatever value
        // the base class gave it.
        if (woModel.woSettingsData.isPlansInventoryPermEnabled && !CyvalixUtil.getInstance().preference.disableServiceLaborEdit) {
            intent.putExtra("enableEdit", true)
        }

        return intent
    }

    override fun setSelectIntentExtras(intent: Intent): Intent {
        super.setSelectIntentExtras(intent)
        intent.putExtra("selectionType", Constants.SELECT_INVENTORY_TYPE.CRAFT)
        return intent
    }

    override fun setErrorMessage() {
        val errorMessage = getString(R.string.no_inventory_added,
            resources.getString(R.string.labors))
        inventoryListView.setErrorMsg(errorMessage)
    }

    /**
     * The select button is hidden if either plans permission is off or labour edit is disabled.
     * Only when neither applies does the base setup run.
     */
    override fun setupActionBtn() {

        if (!woModel.woSettingsData.isPlansInventoryPermEnabled) {
            selectBtn.hide()
        } else if (CyvalixUtil.getInstance().preference.disableServiceLaborEdit){
            selectBtn.hide()
        } else {
            super.setupActionBtn()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): PlannedLabourListFragment {
            return PlannedLabourListFragment()
        }
    }
}
