/*
 * Shows the planned items and planned labour of the current work order as lists built on
 * InventoryListFragment. Each fragment supplies its module name, list type, select-intent type and
 * empty-list message, then narrows the shared long-press, click and select-button behaviour. The
 * item list adds a reserve button and an inventory request button. The reserve button's visibility
 * follows a permission flag that a coroutine sets after the view is created and that every list
 * state emission applies again.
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
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentPlannedItemsListBinding
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.InventoryRequestActualsBottomList
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.InventoryListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.activities.ReserveItemsActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.listTypes.PlannedItemList
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.model.PlannedItem
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.viewmodel.OnTouch
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PlannedItemsListFragment : InventoryListFragment() {

    override fun getModuleName() = "workOrderPlannedItems"
    override val tabName = "item"

    /**
     * Stays false until the permission check returns a non-null answer, so the reserve button
     * starts out hidden.
     */
    private var isManagePermissionEnabled =  false

    /**
     * Assigned in onCreateView, so any use before the view is inflated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var reserveBtn: FloatingActionButton
    private lateinit var invReqBtn: FloatingActionButton

    override fun getListType(): DefaultList {
        return PlannedItemList()
    }

    private lateinit var viewBinding: FragmentPlannedItemsListBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class fields inventoryListView and selectBtn are set here from the binding,
        // before the base class touches them in onViewCreated.
        viewBinding = FragmentPlannedItemsListBinding.inflate(inflater, container, false)
        inventoryListView =  viewBinding.listView
        selectBtn = viewBinding.selectInventoryBtn
        reserveBtn = viewBinding.reserveItemsBtn
        invReqBtn = viewBinding.inventoryRequestActionsBtn

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The buttons were bound in onCreateView, so the permission coroutine and the click
        // listeners can safely reference them here.
        checkManagePermission()
        setupReserveItems()
        setupInventoryActionBtn()
    }

    /**
     * Every list state emission shows or hides the reserve button again from the current
     * permission flag. Until the permission check finishes, the flag is false and the button stays
     * hidden.
     */
    override fun attachObservers() {
        super.attachObservers()

        lifecycleScope.launch {
            moduleListModel.observeState.onEach {
                // Reserving items needs the manage inventory permission
                if (isManagePermissionEnabled) reserveBtn.show() else reserveBtn.hide()
            }.collect()
        }
    }

    /**
     * Long press is ignored for reserved items and for anything that is not a PlannedItem. Only
     * unreserved items get a title and reach the base handler.
     */
    override fun setOnLongPress(value: OnTouch) {
        if (value.item is PlannedItem && !(value.item as PlannedItem).isReserved) {
            dmlBottomViewModel.setTitle((value.item as PlannedItem).subject)
            super.setOnLongPress(value)
        }
    }

    /**
     * Reserved items open with enableEdit set to false. For any other item, whatever the base
     * class put in the intent is left unchanged.
     */
    override fun setOnClickExtras(intent: Intent, value: OnTouch): Intent {
        super.setOnClickExtras(intent, value)
        intent.putExtra("title",
            resources.getString(R.string.properties_details,
                resources.getString(R.string.items)))

        if (value.item is PlannedItem && (value.item as PlannedItem).isReserved) {
            intent.putExtra("enableEdit", false)
        }

        return intent
    }

    override fun setSelectIntentExtras(intent: Intent): Intent {
        super.setSelectIntentExtras(intent)
        intent.putExtra("selectionType", Constants.SELECT_INVENTORY_TYPE.ITEM_TYPE)
        return intent
    }

    /**
     * Results from ReserveItemsActivity return through the base class's getResult launcher, which
     * receives the work order id from the summary data.
     */
    private fun setupReserveItems() {
        reserveBtn.setOnClickListener {
            val intent = Intent(context, ReserveItemsActivity::class.java)
            intent.putExtra("workorderId", summaryViewModel.data.id)
            getResult.launch(intent)
        }
    }


    /**
     * Opens a bottom list for the current record with its id, local id, lock state and plans
     * permission flag. The list is hosted by this fragment's child fragment manager.
     */
    private fun setupInventoryActionBtn() {
        invReqBtn.setOnClickListener {
            val invReqBottomList = InventoryRequestActualsBottomList().apply {
                arguments = Bundle().apply {
                    putLong("record_id", summaryViewModel.data.id)
                    putLong("local_id", summaryViewModel.localId)
                    putString("title", "Plans")
                    putBoolean("record_locked", woModel.isRecordLocked)
                    putBoolean("EXECUTE_PERMISSION_ENABLED", woModel.woSettingsData.isPlansInventoryPermEnabled)
                }
            }

            invReqBottomList.show(childFragmentManager, "")
        }
    }

    override fun setErrorMessage() {
            val errorMessage = getString(R.string.no_inventory_added,
                resources.getString(R.string.items))
            inventoryListView.setErrorMsg(errorMessage)
    }

    /**
     * A null answer from the permission lookup leaves the flag and the button as they are. A
     * non-null answer stores the value and applies it to the button at once.
     */
    private fun checkManagePermission() {
        lifecycleScope.launch {
            val hasPermission = PermissionCheckUtil.checkPermissionByModuleName("workorder", "MANAGE_INVENTORY")
            hasPermission?.let {
                isManagePermissionEnabled = it
                if (isManagePermissionEnabled) reserveBtn.show() else reserveBtn.hide()
            }
        }
    }

    /**
     * When plans inventory permission is off, the select button is hidden and the base setup is
     * skipped.
     */
    override fun setupActionBtn() {

        if (!woModel.woSettingsData.isPlansInventoryPermEnabled) {
            selectBtn.hide()
        } else {
            super.setupActionBtn()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): PlannedItemsListFragment {
            return PlannedItemsListFragment()
        }
    }
}
