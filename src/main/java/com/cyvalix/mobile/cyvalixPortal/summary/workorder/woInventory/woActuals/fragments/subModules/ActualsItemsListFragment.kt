/*
 * Lists the items recorded as actuals on a work order, reusing the inventory list behaviour of
 * InventoryListFragment with the "workorderItem" module filtered on "parentId". The layout's list
 * view and select button are handed to inherited fields, and a second floating button opens an
 * inventory-request sheet built from the current record and work-order settings. The select button
 * opens an item picker only when actuals inventory permission is enabled. It shares
 * SelectBottomViewModel with that picker: inputs are set just before the sheet opens, and results
 * are collected in attachObservers.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.fragments.subModules

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.util.PermissionCheckUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentActualsItemsListBinding
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.bottomLists.select.SelectItemBottomList
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.viewModels.SelectBottomViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.InventoryRequestActualsBottomList
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.InventoryListFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.ui.listTypes.ActualsItemsList
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.viewmodel.OnTouch
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.launch

class ActualsItemsListFragment : InventoryListFragment() {

    private lateinit var viewBinding: FragmentActualsItemsListBinding

    private lateinit var invReqBtn: FloatingActionButton
    private val moduleName = "workorderItem"

    /**
     * Created on first use and scoped to this fragment, so the select click handler and the result
     * collector in attachObservers work on the same instance.
     */
    private val selectItemViewModel by lazy { ViewModelProvider(this)[SelectBottomViewModel::class.java] }
    override fun getFilterFieldName() = "parentId"

    companion object {
        @JvmStatic
        fun newInstance() = ActualsItemsListFragment()
        /**
         * Argument keys used both for the detail-screen intent extras and for the
         * inventory-request sheet's bundle.
         */
        const val TITLE = "title"
        const val RECORD_ID = "record_id"
        const val LOCAL_ID = "local_id"
        const val RECORD_LOCKED = "record_locked"
        const val EXECUTE_PERMISSION_ENABLED = "EXECUTE_PERMISSION_ENABLED"
    }

    override fun getModuleName(): String {
        return moduleName
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentActualsItemsListBinding.inflate(inflater, container, false)
        // These inherited fields must be set before returning, because setErrorMessage and
        // setupActionBtn use inventoryListView and selectBtn.
        inventoryListView = viewBinding.listView
        selectBtn = viewBinding.selectInventoryBtn
        invReqBtn = viewBinding.inventoryRequestActionsBtn
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInventoryActionBtn()
    }

    override fun attachObservers() {
        super.attachObservers()
        // collect suspends for as long as the fragment's lifecycle scope is active, so it runs in
        // its own coroutine and attachObservers can return.
        lifecycleScope.launch {
            selectItemViewModel.result.collect(ActualsItemsListFragmentResultCollector(this@ActualsItemsListFragment))
        }
    }

    /**
     * Left empty, so the base class's long-press behaviour never runs for this list.
     */
    override fun setOnLongPress(value: OnTouch) {
        // Long press is not handled for actuals items
    }

    override fun setOnClickExtras(intent: Intent, value: OnTouch): Intent {
        // super runs first, so the title and enableEdit extras below replace any values it set
        // under the same keys.
        super.setOnClickExtras(intent, value)
        intent.putExtra(TITLE, resources.getString(R.string.properties_details, resources.getString(R.string.items)))
        intent.putExtra("enableEdit", false)
        return intent
    }

    override fun setErrorMessage() {
        inventoryListView.setErrorMsg(getString(R.string.no_inventory_added, resources.getString(R.string.items)))
    }

    override fun setupActionBtn() {
        lifecycleScope.launch {
            val managePermissionState = PermissionCheckUtil.checkPermissionByModuleName("workorder", "MANAGE_INVENTORY")
            // A null state leaves the view model's manage-inventory flag as it was.
            if (managePermissionState != null) {
                selectItemViewModel.isManageInventoryPermissionEnabled(managePermissionState)
            }

            // Without actuals inventory permission the select button stays hidden and gets no
            // click handler.
            if (!woModel.woSettingsData.isActualsInventoryPermEnabled) {
                selectBtn.hide()
            } else {
                selectBtn.setOnClickListener {
                    val bottomSheet = SelectItemBottomList()
                    // The view model's inputs are filled at click time, just before the sheet is
                    // shown, so the picker sees the record data and site current at that moment.
                    selectItemViewModel.data = summaryViewModel.data
                    selectItemViewModel.moduleName = getModuleName()
                    selectItemViewModel.siteId = siteId
                    selectItemViewModel.title = getString(R.string.Select)
                    bottomSheet.show(childFragmentManager, "")
                }
                selectBtn.show()
            }
        }
    }

    private fun setupInventoryActionBtn() {
        // This button is always shown; permission and lock state go to the sheet in its arguments,
        // not into the button's visibility.
        invReqBtn.show()
        invReqBtn.setOnClickListener {
            val invReqBottomMenu = InventoryRequestActualsBottomList()
            val bundle = Bundle()
            // The record id, local id and lock flag are read when the button is clicked, not when
            // the view is created.
            bundle.putLong(RECORD_ID, summaryViewModel.data.id)
            bundle.putLong(LOCAL_ID, summaryViewModel.localId)
            bundle.putString(TITLE, "Actuals")
            bundle.putBoolean(RECORD_LOCKED, woModel.isRecordLocked)
            bundle.putBoolean(EXECUTE_PERMISSION_ENABLED, woModel.woSettingsData.isActualsInventoryPermEnabled)

            invReqBottomMenu.arguments = bundle
            invReqBottomMenu.show(childFragmentManager, "")
        }
    }

    override fun getListType(): DefaultList {
        // Returns a new list type instance on every call.
        return ActualsItemsList()
    }
}
