/*
 * Lists the planned miscellaneous-cost records of the current work order inside the inventory-list
 * screen that the base class drives. onCreateView hands the layout's list view and select button
 * to inherited fields. setListView then configures that view with the list type, the parent
 * relation, a work-order prefilter and, last, the module name. The select button appears only when
 * the plans inventory permission setting is on, and it opens a create form prefilled with the work
 * order. A long press offers edit and delete, and every result from the selection view model
 * reloads the list.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.subModules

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

class PlannedMiscListFragment : InventoryListFragment() {

    private val moduleName = "workOrderPlannedMiscCost"

    private var _binding: FragmentActualsMiscListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because of the !! assertion.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to this fragment through ViewModelProvider(this) and created on first access, which
     * happens when attachObservers starts collecting.
     */
    private val selectToolViewModel: SelectBottomViewModel by lazy {
        ViewModelProvider(this)[SelectBottomViewModel::class.java]
    }

    override fun getModuleName(): String = moduleName

    override fun getBaseListView(): CyvalixBaseListView = inventoryListView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentActualsMiscListBinding.inflate(inflater, container, false)

        with(binding) {
            // Stores the views in inherited fields so that base-class code and getBaseListView
            // work with the views of this layout.
            inventoryListView = listView
            selectBtn = selectInventoryBtn
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no reference to a destroyed view hierarchy.
        _binding = null
    }


    /**
     * With the permission off, the button is hidden and no click listener is attached.
     */
    override fun setupActionBtn() {
        if (!woModel.woSettingsData.isPlansInventoryPermEnabled)
            selectBtn.hide()
        else {
            selectBtn.show()
            selectBtn.setOnClickListener {
                invokeFormActivity()
            }
        }
    }

    /**
     * Base extras are added first; the title then wraps the miscellaneous-cost label in the
     * details string, and enableEdit is passed as false only when the permission is off.
     */
    override fun setOnClickExtras(intent: Intent, it: OnTouch): Intent {
        super.setOnClickExtras(intent, it)
        intent.apply {
            putExtra(
                "title",
                resources.getString(
                    R.string.properties_details,
                    resources.getString(R.string.miscellaneous_cost)
                )
            )
            if (!woModel.woSettingsData.isPlansInventoryPermEnabled)
                putExtra("enableEdit", false)
        }
        return intent
    }


    override fun getFilters(): MutableList<MetaFields> {
        // A single-element list holding the summary record's id as text, so id 42 gives ["42"]; it
        // is passed as both value arguments of the filter.
        val values = mutableListOf(summaryViewModel.getData().id.toString())
        return mutableListOf<MetaFields>().apply {
            add(
                FilterFieldUtil.constructFilter(
                    "Work order",
                    "workorder",
                    9,
                    "equal",
                    values,
                    values
                )
            )
        }
    }

    /**
     * The list type, relation and prefilters are all set before setList receives the module name.
     */
    override fun setListView() {
        listView.setListType(getListType())
        listView.setUnRelatedList(getParentModuleName(), getParentSummaryId())
        listView.setPreFilters(getFilters())
        listView.setList(getModuleName())
    }

    override fun getListType(): DefaultList {
        return ActualsMiscList()
    }


    private fun invokeFormActivity() {
        val intent = Intent(requireContext(), ModuleCreateActivity::class.java)
        // The form's result comes back through the inherited getResult launcher.
        getResult.launch(setIntentExtras(intent))
    }

    private fun setIntentExtras(intent: Intent): Intent {
        intent.apply {
            // The form receives {"workorder": {"id": <navigator id>}} as a JSON string under
            // "additionalInfo", alongside the module name.
            val jsonObject = JSONObject()
            val additionalInfo = JSONObject().apply {
                // The form receives {"workorder": {"id": <navigator id>}} as a JSON string under
                // "additionalInfo": the field the list filters on.
                put("id", inventoryViewModel.navigator.id)
            }
            jsonObject.put("workorder", additionalInfo)
            putExtra("moduleName", getModuleName())
            putExtra("additionalInfo", jsonObject.toString())
        }
        return intent
    }

    override fun setOnLongPress(value: OnTouch) {
        // The type check also rejects null. The explicit cast is still needed because the compiler
        // cannot smart-cast a property read through another object.
        if (value.item != null && value.item is ActualsMisc) {
            dmlBottomViewModel.setTitle((value.item as ActualsMisc).subject)
            // Title and actions are set before super handles the long press.
            dmlBottomViewModel.setActions(
                listOf(
                    Constants.ItemAction.EDIT,
                    Constants.ItemAction.DELETE
                )
            )
        }
        super.setOnLongPress(value)
    }

    override fun attachObservers() {
        super.attachObservers()
        // Each call starts a new collector in the fragment's lifecycle scope, and that collector
        // is cancelled when the lifecycle is destroyed.
        lifecycleScope.launch {
            // Reload the list whenever the selection sheet reports a result
            selectToolViewModel.result.collect {
                setListView()
            }
        }
    }

    override fun setErrorMessage() {
        // The empty-list message is filled with the miscellaneous-cost label.
        inventoryListView.setErrorMsg(
            getString(
                R.string.no_inventory_added,
                resources.getString(R.string.miscellaneous_cost)
            )
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(): PlannedMiscListFragment {
            return PlannedMiscListFragment()
        }
    }
}
