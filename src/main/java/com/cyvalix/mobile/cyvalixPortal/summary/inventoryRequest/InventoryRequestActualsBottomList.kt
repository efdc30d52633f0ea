/*
 * Shows a bottom sheet of inventory request actions for one work order and, when a create request
 * comes back through the popup listener, opens the inventory request create form already filled in
 * for that order. onViewCreated sets the sheet title, lets the base class build the view, then
 * reads the record id, local id, title and flags from the fragment arguments. getItems supplies
 * the two actions, and executeAction hands the picked one to runExecuteAction in a coroutine.
 * onApplyBtnClicked either dismisses the sheet or starts the form with the default JSON from
 * getDefaultValuesForForm and the disable rules from getHardCodedFormRules.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.model.BottomListItem
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.bottomList.BaseBottomList
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.InventoryRequestCreateFormActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.WOInvRequestPopupView
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

open class InventoryRequestActualsBottomList : BaseBottomList(),
    WOInvRequestPopupView.CreateInvReqListener {

    /**
     * Stays -1 unless the "record_id" argument is present, and both the filter and the default
     * form values use it as the work order id.
     */
    var recordId: Long = -1
    var localId: Long = -1
    var title = "Inventory"
    var isRecordLocked = false
    var isExecutePermissionEnabled = true

    override var isGridView = true

    override var gridSpan = 2

    /**
     * The title is styled before the base view setup, but the arguments are read after it. Each
     * key replaces its default only when present, and a "title" key holding null throws at the
     * non-null assertion.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle()
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null)
            if (requireArguments().containsKey("record_id"))
                recordId = requireArguments().getLong("record_id")
        if (arguments != null)
            if (requireArguments().containsKey("local_id"))
                localId = requireArguments().getLong("local_id")
        if (arguments != null)
            if (requireArguments().containsKey("title"))
                title = requireArguments().getString("title")!!
        if (arguments != null)
            if (requireArguments().containsKey("record_locked"))
                isRecordLocked = requireArguments().getBoolean("record_locked")
        if (arguments != null)
            if (requireArguments().containsKey("EXECUTE_PERMISSION_ENABLED"))
                isExecutePermissionEnabled = requireArguments().getBoolean("EXECUTE_PERMISSION_ENABLED")
    }

    /**
     * Create comes first and View second, which is the order the sheet shows them in.
     */
    override fun getItems(): List<BottomListItem> {
        val bottomListItems = mutableListOf<BottomListItem>()
        bottomListItems += BottomListItem(getString(R.string.create_ir), R.drawable.ic_ir_create, Constants.ItemAction.CREATE)
        bottomListItems += BottomListItem(getString(R.string.view_ir), R.drawable.ic_ir_view, Constants.ItemAction.VIEW)
        return bottomListItems
    }

    /**
     * The base handling runs first, then runExecuteAction runs in the fragment's lifecycleScope,
     * so it is cancelled if the fragment is destroyed.
     */
    override fun executeAction(bottomListItem: BottomListItem) {
        super.executeAction(bottomListItem)
        lifecycleScope.launch {
            runExecuteAction(bottomListItem, this@InventoryRequestActualsBottomList)
        }
    }

    private fun setTitle() {

        bottomSheetTitleTv?.visibility = View.VISIBLE
        val typeface = ResourcesCompat.getFont(requireContext(), R.font.proxima_nova_semibold)
        bottomSheetTitleTv?.typeface = typeface
        bottomSheetTitleTv?.text = getString(R.string.inventory_request)
    }

    /**
     * Builds a single filter on the "workorder" relation with the "is" operator against the
     * current record id, so a recordId of 42 gives values ["42"] and rel ["workorder"].
     */
    internal fun constructFilter(): List<MetaFields> {
        return mutableListOf<MetaFields>().apply {
            val rel = mutableListOf<String>()
            rel += "workorder"
            val values = mutableListOf<String>()
            values += recordId.toString()
            add(
                FilterFieldUtil.constructFilter(
                    "WorkOrder",
                    "workorder",
                    36,
                    "is",
                    values,
                    rel
                )
            )
        }
    }

    /**
     * With recordId 42, localId 7 and user id U this yields
     * {"workorder":{"id":42},"requestedBy":{"id":U},"requestedFor":{"id":U},"name":"Required
     * Inventory Items for Work Order ID # 7"}, and it returns an empty string if a JSONException
     * is thrown.
     */
    private fun getDefaultValuesForForm(): String {
        val cyvalixPreference = CyvalixUtil.getInstance().preference
        val userID = cyvalixPreference.userID
        val requester = JSONObject().apply {
            put("id", userID)
        }
        try {
            return JSONObject().apply {
                put("workorder", JSONObject().apply {
                    JSONObject().put("id", recordId)
                    put("id", recordId)
                })
                put("requestedBy", requester)
                put("requestedFor", requester)
                put("name", "Required Inventory Items for Work Order ID # $localId")
            }.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Disables the work order and requester fields so the user cannot change the prefilled values,
     * while requestedFor stays editable.
     */
    private fun getHardCodedFormRules(): List<HardCodedFormAction> {
        val hardCodedFormFieldList = mutableListOf<HardCodedFormAction>()
        hardCodedFormFieldList.add(HardCodedFormAction(action = Action(actionType = "disable"), fieldName = "workorder"))
        hardCodedFormFieldList.add(HardCodedFormAction(action = Action(actionType = "disable"), fieldName = "requestedBy"))
        return hardCodedFormFieldList
    }

    /**
     * "cancelClicked" only closes the sheet. Any other type is passed to the form as create_type,
     * and the sheet is dismissed after the form activity starts.
     */
    override fun onApplyBtnClicked(type: String) {
        if (type == "cancelClicked")
            dismiss()
        else {
            val intent = Intent(context, InventoryRequestCreateFormActivity::class.java)
            intent.putExtra("moduleName", "inventoryrequest")
            intent.putExtra("hardCodedSummary", getDefaultValuesForForm())
            intent.putParcelableArrayListExtra("hardCodeFormRules", ArrayList(getHardCodedFormRules()))
            intent.putExtra("recordId", recordId)
            intent.putExtra("create_type", type)
            startActivity(intent)
            dismiss()
        }
    }
}
