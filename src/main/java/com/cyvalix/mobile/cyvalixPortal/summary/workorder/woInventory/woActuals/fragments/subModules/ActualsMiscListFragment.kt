/*
 * Lists a work order's miscellaneous cost actuals ("workOrderActualsMiscCost"), filtered to
 * records whose "workorder" field equals the summary record's id. It inflates its own layout and
 * assigns the list view and button to the base-class fields inventoryListView and selectBtn.
 * setListView, setErrorMessage, setupActionBtn and getBaseListView then work through those fields.
 * Instead of a selection sheet, adding a cost launches ModuleCreateActivity through getResult,
 * passing the module name and a JSON additionalInfo that ties the new record to the work order. A
 * long press offers edit and delete for ActualsMisc items.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.fragments.subModules

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentActualsMiscListBinding
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.viewModels.SelectBottomViewModel
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.InventoryListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.ui.listTypes.ActualsMiscList
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.ui.model.ActualsMisc
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView
import com.cyvalix.mobile.facilioframework.list.viewmodel.OnTouch
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class ActualsMiscListFragment : InventoryListFragment() {

    /**
     * Assigned in onCreateView and valid only after it has run.
     */
    private lateinit var viewBinding: FragmentActualsMiscListBinding

    override fun getModuleName() = "workOrderActualsMiscCost"

    /**
     * Scoped to this fragment and created lazily when attachObservers first collects its result.
     */
    private val selectVm by lazy {
        ViewModelProvider(this)[SelectBottomViewModel::class.java]
    }

    companion object {
        @JvmStatic
        fun newInstance() = ActualsMiscListFragment()
    }

    override fun getListType(): DefaultList = ActualsMiscList()

    override fun getFilters(): List<MetaFields> =
        mutableListOf<MetaFields>().apply {
            // the same value list is passed for both value arguments
            val values = mutableListOf<String>().apply { add(summaryViewModel.data.id.toString()) }
            add( FilterFieldUtil.constructFilter("Work order", "workorder", 9
                , "equal", values, values))
        }

    /**
     * Returns the view assigned in onCreateView, so it is only meaningful once the view exists.
     */
    override fun getBaseListView(): CyvalixBaseListView = inventoryListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflated with attachToParent false, so the returned root is added to the container by
        // the fragment framework.
        viewBinding = FragmentActualsMiscListBinding.inflate(inflater, container, false).also {
            inventoryListView = it.listView
            selectBtn = it.selectInventoryBtn
        }

        return viewBinding.root
    }

    override fun setOnClickExtras(intent: Intent, value: OnTouch): Intent {
        super.setOnClickExtras(intent, value)
        intent.putExtra("title", resources.getString(R.string.properties_details, resources.getString(R.string.miscellaneous_cost)))
        // enableEdit is put only when the permission is on; without it, this method adds no
        // enableEdit extra.
        if(woModel.woSettingsData.isActualsInventoryPermEnabled) {
            intent.putExtra("enableEdit", true)
        }
        return intent
    }

    override fun setListView() {
        // Type, parent link and pre-filters are all set before setList(getModuleName()) receives
        // the module name.
        listView.setListType(getListType())
        listView.setUnRelatedList(getParentModuleName(), getParentSummaryId())
        listView.setPreFilters(getFilters())
        listView.setList(getModuleName())
    }

    override fun setErrorMessage() {
        inventoryListView.setErrorMsg(getString(R.string.no_inventory_added, resources.getString(R.string.miscellaneous_cost)))
    }

    override fun setupActionBtn() {
        // With permission, a tap opens the create form directly rather than a bottom list; without
        // permission the button is hidden.
        if (woModel.woSettingsData.isActualsInventoryPermEnabled) {
            selectBtn.show()
            selectBtn.setOnClickListener {
                invokeFormActivity()
            }
        } else {
            selectBtn.hide()
        }
    }

    override fun attachObservers() {
        super.attachObservers()
        // Collection runs in the fragment's lifecycleScope, not the view's, so it lasts until the
        // fragment itself is destroyed.
        lifecycleScope.launch {
            selectVm.result.collect(resultCollector(this@ActualsMiscListFragment))
        }
    }

    private fun invokeFormActivity() {
        // The result of the launched form activity arrives through getResult, which is declared
        // outside this fragment.
        getResult.launch(Intent(requireContext(), ModuleCreateActivity::class.java)
            .let(::setIntentExtras)
        )
    }

    /**
     * additionalInfo links the new record to the work order, e.g. {"workorder":{"id":42}}. The id
     * comes from the navigator, not from summaryViewModel.data as in getFilters.
     */
    private fun setIntentExtras(intent: Intent): Intent {
        val additionalInfo = JSONObject().also {
            it.put("workorder", JSONObject()
                .also { workOrderInfo ->
                    workOrderInfo.put("id", inventoryViewModel.navigator.id)
                }
            )
        }

        return intent.apply {
            putExtra(
                "moduleName", getModuleName()
            )
            // The JSON is sent as a string, e.g. {"workorder":{"id":42}}, so the receiver has to
            // parse it back.
            putExtra(
                "additionalInfo", additionalInfo.toString(),
            )
        }
    }

    override fun setOnLongPress(value: OnTouch) {
        // Unlike the labour list, no preference check applies here. The edit and delete actions
        // are set only for ActualsMisc items, and super is always called.
        if(value.item != null && value.item is ActualsMisc) {
            dmlBottomViewModel.title = (value.item as ActualsMisc).subject
            dmlBottomViewModel.actions =
                listOf(Constants.ItemAction.EDIT, Constants.ItemAction.DELETE)
        }
        super.setOnLongPress(value)
    }
}
