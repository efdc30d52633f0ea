/*
 * Shows a work order's labour actuals as a list on top of InventoryListFragment, loading
 * "workorderLabour" records whose parentId equals the summary record's id. When AppUtil.isRevive()
 * is true, onViewCreated requests the available buttons from inventoryViewModel and collects
 * labourButtons through labourButtonsCollector. The select button fills the fragment-scoped
 * selectLabourVM before showing SelectLabourBottomList, and attachObservers collects that view
 * model's result through resultCollector. The inventory permission and the disableServiceLaborEdit
 * preference together decide the select button, the long-press sheet and the enableEdit extra.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.fragments.subModules

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.bottomLists.select.SelectLabourBottomList
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.viewModels.SelectBottomViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.InventoryListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.ui.listTypes.ActualsLabourList
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.ui.model.ActualsLabour
import com.cyvalix.mobile.cyvalixPortal.util.AppUtil
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.viewmodel.OnTouch
import kotlinx.coroutines.launch

internal class ActualsLabourListFragment : InventoryListFragment() {

    companion object {
        const val LABOUR_IDENTIFIER      = "labor"
        const val PLANNED_LABOUR_IDENTIFIER = "plannedLabor"
        const val SCOPED_LABOUR_IDENTIFIER  = "scopedLabor"
        @JvmStatic
        fun newInstance(): ActualsLabourListFragment {
            return ActualsLabourListFragment()
        }
    }

    override fun getModuleName() = "workorderLabour"

    override fun getFilterFieldName() = "parentId"

    override val tabName: String = "labour"

    /**
     * Scoped to this fragment and created on first use, so the fields written in setupActionBtn
     * and the result collected in attachObservers belong to one instance.
     */
    internal val selectLabourVM by lazy {
        ViewModelProvider(this)[SelectBottomViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (AppUtil.isRevive()) {
            // The button request is issued before collection starts, and both happen only on the
            // Revive path; otherwise labourButtons is never collected here.
            inventoryViewModel.getAvailableButtons()
            observeLabourButtons()
        }
    }

    private fun observeLabourButtons(){
        // The collector runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed and restarted with each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            inventoryViewModel.labourButtons.collect(labourButtonsCollector(this@ActualsLabourListFragment))
        }
    }

    override fun attachObservers() {
        super.attachObservers()
        viewLifecycleOwner.lifecycleScope.launch {
            selectLabourVM.result.collect(resultCollector(this@ActualsLabourListFragment))
        }
    }

    override fun getListType(): DefaultList =
        ActualsLabourList()

    override fun setOnClickExtras(intent: Intent, value: OnTouch): Intent {
        // The base extras are added first and this method adds title and enableEdit on top; the
        // title formats the labors string into properties_details.
        super.setOnClickExtras(intent, value)
        intent.putExtra("title", resources.getString(R.string.properties_details, resources.getString(R.string.labors)))
        // Edit is offered only when the actuals inventory permission is on and the labour-edit
        // preference is not disabled.
        if(woModel.woSettingsData.isActualsInventoryPermEnabled && !CyvalixUtil.instance.preference.disableServiceLaborEdit) {
            intent.putExtra("enableEdit", true)
        } else {
            intent.putExtra("enableEdit", false)
        }

        return intent
    }

    override fun setOnLongPress(value: OnTouch) {
        // With disableServiceLaborEdit set, a long press does nothing at all, since super is never
        // called. For a non-ActualsLabour item, the sheet keeps whatever title dmlBottomViewModel
        // already held.
        if (!CyvalixUtil.instance.preference.disableServiceLaborEdit) {
            if (value.item != null && value.item is ActualsLabour) {
                dmlBottomViewModel.title = (value.item as ActualsLabour).subject
            }
            super.setOnLongPress(value)
        }
    }

    override fun setErrorMessage() {
        inventoryListView.setErrorMsg(getString(R.string.no_inventory_added, resources.getString(R.string.labors)))
    }

    override fun setupActionBtn() {
        // There are three outcomes. Without permission the button is hidden. With permission but
        // labour edit disabled it is hidden. Otherwise it is shown.
        if (woModel.woSettingsData.isActualsInventoryPermEnabled) {
            if (CyvalixUtil.instance.preference.disableServiceLaborEdit) {
                selectBtn.hide()
            } else {
                selectBtn.show()
                selectBtn.setOnClickListener {
                    // The view model fields are assigned inside also, before show() runs, so the
                    // bottom list starts with the summary data, module name, site id and title
                    // already in place.
                    SelectLabourBottomList().also {
                        selectLabourVM.data = summaryViewModel.data
                        selectLabourVM.moduleName = getModuleName()
                        selectLabourVM.siteId = siteId
                        selectLabourVM.title = getString(R.string.Select)
                    }.show(childFragmentManager, "")
                }
            }
        } else {
            selectBtn.hide()
        }
    }

    override fun getFilters(): List<MetaFields> =
        mutableListOf<MetaFields>().apply {
            // the same value list is passed for both value arguments
            val values = mutableListOf<String>().apply { add(summaryViewModel.data.id.toString()) }
            add( FilterFieldUtil.constructFilter("Work order", "parentId", 9
                , "equal", values, values))
        }
}
