/*
 * Shows a work order's tool actuals: list rows come from the "workorderTools" module filtered on
 * "parentId", on top of InventoryListFragment. onCreateView hands the bound list view and select
 * button to the base class. onViewCreated then shows the inventory-request button, which opens a
 * request sheet for the current record. setupActionBtn checks the workorder MANAGE_INVENTORY
 * permission and shows or hides the select button based on the work order settings. Its click
 * fills a fragment-scoped SelectBottomViewModel and opens a tool picker; each result that view
 * model emits refreshes the list through attachObservers.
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
import com.cyvalix.mobile.cyvalixCore.util.PermissionCheckUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentActualsToolsListBinding
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.bottomLists.select.SelectToolBottomList
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.viewModels.SelectBottomViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.InventoryRequestActualsBottomList
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.InventoryListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.ui.listTypes.ActualsToolsList
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.viewmodel.OnTouch
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.launch

class ActualsToolsListFragment : InventoryListFragment() {

    override fun getModuleName() = "workorderTools"
    override fun getFilterFieldName() = "parentId"

    /**
     * Scoped to this fragment, so setupActionBtn and attachObservers use the same instance,
     * created on first access.
     */
    private val selectToolViewModel by lazy {
        ViewModelProvider(this)[SelectBottomViewModel::class.java]
    }

    private lateinit var viewBinding: FragmentActualsToolsListBinding
    private lateinit var invReqBtn: FloatingActionButton


    override fun getListType(): DefaultList = ActualsToolsList()

    companion object {
        @JvmStatic
        fun newInstance() = ActualsToolsListFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The base-class fields inventoryListView and selectBtn are assigned here, before
        // onViewCreated, so super.onViewCreated and the later button setup find them already set.
        viewBinding = FragmentActualsToolsListBinding.inflate(inflater, container, false)
        inventoryListView = viewBinding.listView
        selectBtn = viewBinding.selectInventoryBtn
        invReqBtn = viewBinding.inventoryRequestActionsBtn
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInventoryActionBtn()
    }

    /**
     * The base extras are added first; putting "title" again replaces any title the base set,
     * giving a tools-specific detail heading.
     */
    override fun setOnClickExtras(intent: Intent, value: OnTouch): Intent {
        super.setOnClickExtras(intent, value)
        intent.apply {
            putExtra(
                "title",
                resources.getString(
                    R.string.properties_details,
                    resources.getString(R.string.tools)
                )
            )
            putExtra("enableEdit", false)
        }
        return intent
    }

    override fun setSelectIntentExtras(intent: Intent): Intent {
        super.setSelectIntentExtras(intent)
        intent.apply {
            // Tells the selection screen to offer tools rather than another inventory type.
            putExtra("selectionType", Constants.SELECT_INVENTORY_TYPE.TOOL)
        }
        return intent
    }


    override fun attachObservers() {
        super.attachObservers()
        // The collection runs until lifecycleScope is cancelled; every value emitted on result
        // triggers a full refresh, and the value itself is ignored.
        lifecycleScope.launch {
            selectToolViewModel.result.collect {
                refresh()
            }
        }
    }

    // Long press is not handled for actuals tools
    override fun setOnLongPress(value: OnTouch) {

    }

    private fun setupInventoryActionBtn() {
        invReqBtn.show()
        // Each tap builds a new sheet; the record id, local id, lock state and permission flag are
        // read at tap time, not when the button was set up.
        invReqBtn.setOnClickListener {
            (InventoryRequestActualsBottomList().apply {
                val bundle = Bundle()
                bundle.putLong(
                    "record_id",
                    this@ActualsToolsListFragment.summaryViewModel.data.id
                )
                bundle.putLong("local_id", this@ActualsToolsListFragment.summaryViewModel.localId)
                bundle.putString("title", "Actuals")
                bundle.putBoolean("record_locked", this@ActualsToolsListFragment.woModel.isRecordLocked)
                bundle.putBoolean(
                    "EXECUTE_PERMISSION_ENABLED",
                    this@ActualsToolsListFragment.woModel.woSettingsData.isActualsInventoryPermEnabled
                )
                arguments = bundle
            }).show(childFragmentManager, "")
        }
    }

    /**
     * Formats the shared empty-list message with the tools label.
     */
    override fun setErrorMessage() {
        inventoryListView.setErrorMsg(
            getString(
                R.string.no_inventory_added,
                resources.getString(R.string.tools)
            )
        )
    }

    override fun setupActionBtn() {
        // Runs inside lifecycleScope, so the permission lookup and the button setup stop if the
        // fragment is destroyed first.
        lifecycleScope.launch {
            val permission = PermissionCheckUtil.checkPermissionByModuleName(
                "workorder",
                "MANAGE_INVENTORY"
            )
            // When no permission is found, the view model keeps whatever permission state it
            // already had.
            if (permission != null) {
                selectToolViewModel.isManageInventoryPermissionEnabled(
                    permission
                )
            }

            // When actuals inventory permission is off, the button is hidden and the base setup is
            // skipped entirely.
            if (!woModel.woSettingsData.isActualsInventoryPermEnabled) {
                selectBtn.hide()
            } else {
                super.setupActionBtn()
            }

            // Attached in both branches, so it replaces any click listener the base setupActionBtn
            // set.
            selectBtn.setOnClickListener {
                (SelectToolBottomList().apply {
                    // Inside apply, this refers to the new SelectToolBottomList, so the explicit
                    // label ensures these assignments go to this fragment's view model.
                    this@ActualsToolsListFragment.selectToolViewModel.data =
                        this@ActualsToolsListFragment.summaryViewModel.data
                    this@ActualsToolsListFragment.selectToolViewModel.moduleName =
                        this@ActualsToolsListFragment.getModuleName()
                    this@ActualsToolsListFragment.selectToolViewModel.siteId =
                        this@ActualsToolsListFragment.siteId
                    this@ActualsToolsListFragment.selectToolViewModel.title =
                        this@ActualsToolsListFragment.getString(R.string.Select)
                }).show(childFragmentManager, "")
            }
        }
    }
}
