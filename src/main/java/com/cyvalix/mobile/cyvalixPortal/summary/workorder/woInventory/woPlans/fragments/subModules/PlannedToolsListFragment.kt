/*
 * Shows a work order's planned tools by reusing the parent inventory list fragment and adding
 * tool-specific pieces. onCreateView passes the binding's list view and select button to parent
 * fields. onViewCreated then starts a permission lookup and wires the reserve and
 * inventory-request buttons. The reserve button opens an activity through the parent's result
 * launcher, and the request button opens a bottom sheet built from the summary and work order view
 * models. The overrides below change titles, extras, selection type and empty-list text so the
 * parent's flows show tools.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.subModules

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.util.PermissionCheckUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentPlannedToolsListBinding
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.InventoryRequestActualsBottomList
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.InventoryListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.activities.ReserveToolsActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.listTypes.PlannedToolsList
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.model.PlannedTools
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.viewmodel.OnTouch
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

class PlannedToolsListFragment : InventoryListFragment() {

    private lateinit var viewBinding: FragmentPlannedToolsListBinding
    lateinit var reserveBtn: FloatingActionButton
    private lateinit var invReqBtn: FloatingActionButton
    /**
     * Starts false and changes only when the permission lookup returns a non-null value, so any
     * read before that coroutine finishes sees false.
     */
    var isManagePermissionEnabled = false
    override fun getListType(): DefaultList {
        return PlannedToolsList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentPlannedToolsListBinding.inflate(inflater, container, false)
        // These parent fields must be set before onViewCreated, since overrides such as
        // setErrorMessage and setupActionBtn read inventoryListView and selectBtn.
        inventoryListView = viewBinding.listView
        selectBtn = viewBinding.selectInventoryBtn
        reserveBtn = viewBinding.reserveItemsBtn
        invReqBtn = viewBinding.invReqCreateBtn
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lookup runs in a coroutine, so the button setup below runs before
        // isManagePermissionEnabled has its final value.
        checkManagePermission()
        setupReserveTools()
        setupInventoryActionBtn()
    }

    override fun attachObservers() {
        super.attachObservers()
        // Collects observeState for as long as lifecycleScope lives; the listener in onEach
        // handles each value, and the empty collect() only keeps the flow running.
        lifecycleScope.launch {
            moduleListModel.observeState.onEach(observeStateListener(this@PlannedToolsListFragment))
                .collect()
        }
    }

    private fun checkManagePermission() {
        lifecycleScope.launch {
            val isEnabled = PermissionCheckUtil.checkPermissionByModuleName(
                "workorder",
                "MANAGE_INVENTORY"
            )
            // A null result leaves the flag unchanged.
            isEnabled?.let { isManagePermissionEnabled = it }
        }
    }

    private fun setupReserveTools() {
        reserveBtn.setOnClickListener {
            // Launching through getResult sends the activity's result back to the parent; the work
            // order id is read from the summary view model when the button is tapped.
            Intent(context, ReserveToolsActivity::class.java).also {
                it.putExtra("workorderId", summaryViewModel.data.id)
                it.putExtra("moduleName", getModuleName())
                getResult.launch(it)
            }
        }
    }

    private fun setupInventoryActionBtn() {
        invReqBtn.show()
        invReqBtn.setOnClickListener {

            // Each tap builds a new bottom sheet whose arguments are read at tap time: record and
            // local ids, a fixed title, the lock state and the plans inventory permission flag.
            val inventoryReq = InventoryRequestActualsBottomList()
            val bundle = Bundle()
            bundle.putLong("record_id", summaryViewModel.data.id)
            bundle.putLong("local_id", summaryViewModel.localId)
            bundle.putString("title", "Plans")
            bundle.putBoolean("record_locked", woModel.isRecordLocked)
            bundle.putBoolean("EXECUTE_PERMISSION_ENABLED", woModel.woSettingsData.isPlansInventoryPermEnabled)
            inventoryReq.arguments = bundle
            inventoryReq.show(childFragmentManager, "")
        }
    }

    //Override methods
    override fun getModuleName() = "workOrderPlannedTools"

    override val tabName: String = "tool"

    override fun setOnLongPress(value: OnTouch) {
        if(value.item != null) {
            value.item?.let {
                // Only PlannedTools items set the bottom sheet title; every long press still
                // reaches the parent handler below.
                if(it is PlannedTools) {
                    dmlBottomViewModel.setTitle(it.subject)
                }
            }
        }
        super.setOnLongPress(value)
    }

    override fun setupActionBtn() {
        // With plans inventory permission off, the select button is hidden and the parent setup is
        // skipped.
        if(!woModel.woSettingsData.isPlansInventoryPermEnabled)
            selectBtn.hide()
        else
            super.setupActionBtn()
    }

    override fun setOnClickExtras(intent: Intent, value: OnTouch): Intent {
        super.setOnClickExtras(intent, value)
        // Set after super, so this title replaces any title extra the parent added.
        intent.putExtra("title", resources.getString(R.string.properties_details,resources.getString(R.string.tools)))
        return intent
    }

    override fun setSelectIntentExtras(intent: Intent):Intent {
        super.setSelectIntentExtras(intent)
        intent.apply {
            // Adds the tool selection type on top of the extras the parent put on the intent.
            putExtra("selectionType", Constants.SELECT_INVENTORY_TYPE.TOOL_TYPE)
        }
        return intent
    }

    override fun setErrorMessage() {
        // The no-inventory message is filled in with the tools string.
        val errorBtnMsg = getString(R.string.no_inventory_added, resources.getString(R.string.tools))
        inventoryListView.setErrorMsg(errorBtnMsg)
    }

    companion object {
        @JvmStatic
        fun newInstance() = PlannedToolsListFragment()
    }
}
