/*
 * getInstance fills record, actionIntent and handler on a new sheet. getItems turns the intent's
 * action names into rows, and executeAction routes a tapped row. EDIT goes through the editResult
 * launcher to PropertiesActivity, and its result is reported before the sheet closes. DELETE opens
 * a confirm dialog, then runs the DELETE call in lifecycleScope. Every outcome reaches the host
 * only through handler.executeParentAction.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.listActions

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.BottomListItem
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.bottomList.BaseBottomList
import com.cyvalix.mobile.cyvalixPortal.properties.PropertiesActivity
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.launch

/**
 * The ⋮ sheet of an FSM inventory row (the intent's "actionList": EDIT and/or DELETE under its
 * "title"). Edit opens the record's properties for editing with the intent's "hardCodedFormRules";
 * a saved edit tells the handler "fetchAndUpdateItem". Delete asks, deletes the record and tells
 * the handler "refresh".
 */
class EditDeleteBottomList : BaseBottomList() {
    /**
     * These are plain fields set by getInstance, not fragment arguments, so a sheet the system
     * recreates holds these empty defaults and a null handler.
     */
    private var record: Navigator = Navigator()
    private var actionIntent: Intent = Intent()
    private var handler: ActionHandler? = null

    /**
     * Registered as a property initializer, so it is in place before the fragment is created, as
     * registerForActivityResult requires. The sheet closes whether or not the edit was saved.
     */
    private val editResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) handler?.executeParentAction("fetchAndUpdateItem", Bundle())
        dismiss()
    }

    /**
     * Unknown names are dropped and the order is kept. A missing "actionList" gives no rows, and a
     * repeated name gives a repeated row.
     */
    override fun getItems(): List<BottomListItem> =
        actionIntent.getStringArrayListExtra("actionList").orEmpty().mapNotNull {
            when (it) {
                Constants.ItemAction.EDIT.name ->
                    BottomListItem(getString(R.string.dml_edit), android.R.drawable.ic_menu_edit, Constants.ItemAction.EDIT)
                Constants.ItemAction.DELETE.name ->
                    BottomListItem(getString(R.string.dml_delete), android.R.drawable.ic_menu_delete, Constants.ItemAction.DELETE)
                else -> null
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = actionIntent.getStringExtra("title")
        bottomSheetTitleTv?.text = title
        // A missing or empty title hides the title view instead of leaving a blank line.
        bottomSheetTitleTv?.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun executeAction(bottomListItem: BottomListItem) {
        super.executeAction(bottomListItem)
        when (bottomListItem.action) {
            // The rules are read from the intent under "hardCodedFormRules" and handed on under
            // "hardCodedRules".
            Constants.ItemAction.EDIT -> editResult.launch(
                Intent(requireContext(), PropertiesActivity::class.java)
                    .putExtra("moduleName", record.moduleName)
                    .putExtra("recordId", record.id)
                    .putExtra("enableEdit", true)
                    .putExtra("title", actionIntent.getStringExtra("title"))
                    .putParcelableArrayListExtra("hardCodedRules", formRules())
            )
            // Yes starts delete(). Cancel only closes the dialog, and the sheet stays open.
            Constants.ItemAction.DELETE -> AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.inventory_delete_caption, actionIntent.getStringExtra("title").orEmpty()))
                .setPositiveButton(R.string.yes) { _, _ -> delete() }
                .setNegativeButton(R.string.cancel, null)
                .show()
            else -> dismiss()
        }
    }

    /**
     * On API 33 and up the typed getter is used, and older versions fall back to the untyped one.
     * A missing extra gives an empty list.
     */
    private fun formRules(): ArrayList<HardCodedFormAction> =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            actionIntent.getParcelableArrayListExtra("hardCodedFormRules", HardCodedFormAction::class.java)
        else @Suppress("DEPRECATION") actionIntent.getParcelableArrayListExtra("hardCodedFormRules")) ?: arrayListOf()

    private fun delete() {
        // Taken while the fragment is still attached, because requireContext would throw later.
        // The toasts then use a context that outlives the sheet.
        val appContext = requireContext().applicationContext
        lifecycleScope.launch {
            // lifecycleScope cancels the call if the sheet is destroyed first. Success shows a
            // toast, asks for "refresh" and closes the sheet. An Error only shows its message and
            // leaves the sheet open. Any other reply does nothing.
            when (val response = API.newApiSource().delete(UrlBuilder.patchUrl(record.moduleName, record.id))) {
                is ResponseWrapper.Success -> {
                    Toast.makeText(appContext, R.string.delete_success_msg, Toast.LENGTH_SHORT).show()
                    handler?.executeParentAction("refresh", Bundle())
                    dismiss()
                }
                is ResponseWrapper.Error -> Toast.makeText(appContext, response.error.message, Toast.LENGTH_SHORT).show()
                else -> {}
            }
        }
    }

    companion object {
        /** The sheet for record (module and id), with the actions and extras of intent, reporting to handler. */
        fun getInstance(record: Navigator, intent: Intent, handler: ActionHandler) = EditDeleteBottomList().apply {
            this.record = record
            this.actionIntent = intent
            this.handler = handler
        }
    }
}
