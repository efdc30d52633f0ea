/*
 * Lists the planned inventory items of the work order on the current summary screen and sends
 * taps, long presses and the action button to other screens. onCreateView binds the list view and
 * button, which the base list then reads through getBaseListView and getActionButton. Tapping a
 * row opens PropertiesActivity and the button opens SelectInventoryActivity; both launch through
 * getResult, which refreshes the list when the screen returns RESULT_OK. A long press loads
 * DMLBottomViewModel and shows DMLBottomList, and each value on that model's result also triggers
 * refresh.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.bottomList.DMLBottomList
import com.cyvalix.mobile.cyvalixPortal.bottomList.DMLBottomViewModel
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentInventoryListBinding
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.activities.SelectInventoryActivity
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.util.InventoryUtil
import com.cyvalix.mobile.cyvalixPortal.properties.PropertiesActivity
import com.cyvalix.mobile.cyvalixPortal.summary.CommonSummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel.WOViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.viewModel.WOInventoryViewModel
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.ui.fragments.BaseModuleListFragment
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView
import com.cyvalix.mobile.facilioframework.list.viewmodel.OnTouch
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseModuleListFragment::class)
open class InventoryListFragment : Hilt_InventoryListFragment() {

    /**
     * Assigned in onCreateView, so reading it before the view exists throws because it is
     * lateinit.
     */
    protected lateinit var inventoryListView: CyvalixBaseListView
    protected lateinit var selectBtn: FloatingActionButton

    private lateinit var viewBinding: FragmentInventoryListBinding
    private val moduleName = "workOrderPlannedItems"
    private val filterFieldName = "workOrder"

    protected open var parentFieldName = "workOrder"
    /**
     * Stays -1 until summaryViewModel.siteId emits, and is passed to the picker unchanged even if
     * still -1.
     */
    protected open var siteId: Long = -1

    protected open val summaryViewModel: CommonSummaryViewModel by activityViewModels()

    protected open val tabName = "item"

    /**
     * Owned by the parent fragment, so sibling fragments under the same parent share it;
     * requireParentFragment throws if this fragment has no parent fragment.
     */
    protected open val inventoryViewModel: WOInventoryViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Created on first use and owned by this fragment, not the activity.
     */
    protected open val dmlBottomViewModel: DMLBottomViewModel by lazy {
        ViewModelProvider(this).get(DMLBottomViewModel::class.java)
    }

    val woModel: WOViewModel by activityViewModels()

    /**
     * Registered at construction because the Activity Result API needs registration before the
     * fragment starts. Picker and properties launches share it, so either one returning RESULT_OK
     * refreshes and shows the same toast; any other result code is ignored.
     */
    protected var getResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                refresh()
                Toast.makeText(requireContext(), getString(R.string.created_caps), Toast.LENGTH_SHORT).show()
            }
        }
    protected open var formName = ""

    override fun getFilterFieldName(): String {
        return filterFieldName
    }

    override fun getParentModuleName(): String {
        // Both parent getters read the activity-scoped summary data, so they return whatever
        // record that screen currently holds.
        return summaryViewModel.data.moduleName
    }

    override fun getParentSummaryId(): Long {
        return summaryViewModel.data.id
    }

    override fun getBaseListView(): CyvalixBaseListView {
        return inventoryListView
    }

    override fun getActionButton(): FloatingActionButton {
        return selectBtn
    }

    override fun getModuleName(): String {
        return moduleName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val binding: ViewDataBinding = DataBindingUtil.inflate(
            inflater,
            getLayout(),
            container,
            false
        )
        // The cast holds only while getLayout returns fragment_inventory_list; another layout
        // would throw ClassCastException.
        this.viewBinding = binding
                as FragmentInventoryListBinding
        this.inventoryListView = viewBinding.listView
        this.selectBtn = viewBinding.selectInventoryBtn
        return viewBinding.root
    }

    private fun getLayout(): Int {
        return R.layout.fragment_inventory_list
    }

    override fun attachObservers() {
        super.attachObservers()
        // Tied to the view lifecycle, so collection stops when the view is destroyed; each emitted
        // result reloads the list regardless of its value.
        viewLifecycleOwner.lifecycleScope.launch { dmlBottomViewModel.result.collectLatest { refresh() } }
        // Keeps siteId current for later picker launches.
        viewLifecycleOwner.lifecycleScope.launch { summaryViewModel.siteId.collectLatest { siteId = it } }
    }

    protected open fun setOnClickExtras(intent: Intent, value: OnTouch): Intent {
        intent.putExtra("moduleName", getModuleName())
        intent.putExtra("enableEdit", woModel.woSettingsData.isPlansInventoryPermEnabled)
        // recordId is added only when the tapped row has an id.
        value.data?.id?.let {
            intent.putExtra("recordId", it)
        }
        // Copied into an ArrayList because putParcelableArrayListExtra takes only an ArrayList.
        intent.putParcelableArrayListExtra("hardCodedRules", ArrayList(getHardCodedRules()))
        return intent
    }

    override fun setOnLongPress(value: OnTouch) {
        // Touch events from other modules are ignored.
        if (value.moduleName == getModuleName()) {
            val data = value.data
            // With a null id no navigator is set, yet the caption, rules and settings are still
            // set and the sheet still opens.
            data?.id?.let {
                val navigator = Navigator(getModuleName(), it)
                dmlBottomViewModel.setData(navigator)
            }
            dmlBottomViewModel.setDialogCaption(getString(R.string.inventory_delete_msg, tabName))
            dmlBottomViewModel.setHardCodeFormRules(getHardCodedRules())
            dmlBottomViewModel.setWoSettings(woModel.woSettingsData)

            DMLBottomList().show(childFragmentManager, "")
        }
    }

    override fun setOnClick(value: OnTouch) {
        if (value.moduleName == getModuleName()) {
            val intent = Intent(context, PropertiesActivity::class.java)
            getResult.launch(setOnClickExtras(intent, value))
        }
    }

    override fun setupActionBtn() {
        selectBtn.setOnClickListener {
            val intent = Intent(context, SelectInventoryActivity::class.java)
            getResult.launch(setSelectIntentExtras(intent))
        }
        selectBtn.show()
    }

    protected open fun setSelectIntentExtras(intent: Intent): Intent {
        intent.putExtra("siteId", siteId)
        // parentId is the summary record's id, but parentModuleName is this list's module
        // ("workOrderPlannedItems"), not the summary's module.
        intent.putExtra("parentId", summaryViewModel.data.id)
        intent.putExtra("parentModuleName", getModuleName())
        return intent
    }

    override fun getListType() = DefaultList()

    override fun getFilters(): List<MetaFields> {

        val metaFields = mutableListOf<MetaFields>()

        // The summary id becomes one string, e.g. id 42 gives ["42"], which is passed as both
        // value lists to the filter.
        val workOrderId = listOf(summaryViewModel.data.id.toString())

        metaFields.add(
            FilterFieldUtil.constructFilter(
                "Work order",
                getFilterFieldName(),
                36,
                "is",
                workOrderId, workOrderId
            )
        )
        return metaFields
    }

    override fun refresh() {
        super.refresh()
        // The base list reloads first, then the parent-scoped model is refreshed so views that
        // share it update as well.
        inventoryViewModel.performRefresh()
    }

    protected open fun getHardCodedRules(): List<HardCodedFormAction> {
        // Subclasses can override this; these rules are sent both to the properties screen and to
        // the bottom sheet.
        return InventoryUtil.getDefaultRules(getModuleName())
    }
}
