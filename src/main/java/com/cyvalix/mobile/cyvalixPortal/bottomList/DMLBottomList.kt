/*
 * Offers Edit and Delete for one record in a bottom sheet and reports a finished action back
 * through a shared view model. Everything the sheet shows or sends comes from a DMLBottomViewModel
 * that belongs to the parent fragment or, without one, to the activity, so the caller must fill
 * that view model before showing the sheet. Edit goes through PropertiesActivity and counts as
 * done only on RESULT_OK. Delete asks for confirmation in a dialog, calls the API and counts as
 * done only on success. Each finished action is posted to the view model's result flow and then
 * the sheet is dismissed.
 */
package com.cyvalix.mobile.cyvalixPortal.bottomList

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.BottomListItem
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.properties.PropertiesActivity
import kotlinx.coroutines.launch

/**
 * The long-press sheet of a record row: Edit opens the record's properties for editing (with the
 * screen's form rules), Delete asks with the caption and deletes the record. Its state comes from
 * the DMLBottomViewModel of the fragment (or activity) that shows it; a done action goes to its
 * result.
 */
class DMLBottomList : BaseBottomList() {
    /**
     * Scoped to the parent fragment if there is one, otherwise to the activity, so this reads the
     * same instance the caller configured; asking a provider on the sheet itself would give a
     * fresh, empty view model.
     */
    private val viewModel by lazy {
        ViewModelProvider(parentFragment as ViewModelStoreOwner? ?: requireActivity())[DMLBottomViewModel::class.java]
    }

    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the fragment is created. Any result code other than RESULT_OK posts nothing.
     */
    private val editResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) done(Constants.ItemAction.EDIT)
    }

    /**
     * The filter ignores which action it is looking at. If woSettings is null, or either inventory
     * permission is on, every action passes; otherwise the list is empty. mapNotNull drops any
     * action other than EDIT or DELETE, so actions [DELETE, EDIT] give two rows in that order.
     */
    override fun getItems(): List<BottomListItem> = viewModel.actions.filter {
        viewModel.woSettings.let { wo -> wo == null || wo.isPlansInventoryPermEnabled || wo.isActualsInventoryPermEnabled }
    }.mapNotNull {
        when (it) {
            Constants.ItemAction.EDIT -> BottomListItem(getString(R.string.dml_edit), android.R.drawable.ic_menu_edit, it)
            Constants.ItemAction.DELETE -> BottomListItem(getString(R.string.dml_delete), android.R.drawable.ic_menu_delete, it)
            else -> null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bottomSheetTitleTv may be null, hence the ?. calls. A null or empty title hides the view
        // rather than showing a blank row.
        bottomSheetTitleTv?.text = viewModel.title
        bottomSheetTitleTv?.visibility = if (viewModel.title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun executeAction(bottomListItem: BottomListItem) {
        super.executeAction(bottomListItem)
        // With no record there is nothing to act on, so the sheet just closes; dismiss() returns
        // Unit, which lets it stand after return in the elvis.
        val record = viewModel.data ?: return dismiss()
        when (bottomListItem.action) {
            // The extras give PropertiesActivity the module and id to load, enableEdit to open the
            // record editable, the sheet's title, and the form rules; ArrayList(...) copies the
            // rules because putParcelableArrayListExtra takes an ArrayList.
            Constants.ItemAction.EDIT -> editResult.launch(
                Intent(requireContext(), PropertiesActivity::class.java)
                    .putExtra("moduleName", record.moduleName)
                    .putExtra("recordId", record.id)
                    .putExtra("enableEdit", true)
                    .putExtra("title", viewModel.title)
                    .putParcelableArrayListExtra("hardCodedRules", ArrayList(viewModel.hardCodeFormRules))
            )
            // Deletion starts only from the Yes button; Cancel has a null listener, so it only
            // closes the dialog.
            Constants.ItemAction.DELETE -> AlertDialog.Builder(requireContext())
                .setMessage(viewModel.dialogCaption)
                .setPositiveButton(R.string.yes) { _, _ -> delete(record.moduleName, record.id) }
                .setNegativeButton(R.string.cancel, null)
                .show()
            else -> dismiss()
        }
    }

    /**
     * The application context is captured before launching so the Toasts still have a context if
     * the fragment detaches while the call runs. lifecycleScope cancels the call if the fragment
     * is destroyed first. States other than Success and Error do nothing.
     */
    private fun delete(moduleName: String, id: Long) {
        val appContext = requireContext().applicationContext
        lifecycleScope.launch {
            when (val response = API.newApiSource().delete(UrlBuilder.patchUrl(moduleName, id))) {
                is ResponseWrapper.Success -> {
                    Toast.makeText(appContext, R.string.delete_success_msg, Toast.LENGTH_SHORT).show()
                    done(Constants.ItemAction.DELETE)
                }
                is ResponseWrapper.Error -> Toast.makeText(appContext, response.error.message, Toast.LENGTH_SHORT).show()
                else -> {}
            }
        }
    }

    /**
     * The result flow has no replay and one buffer slot that drops the oldest value, so a posted
     * action reaches only collectors that are already subscribed; the post happens before dismiss.
     */
    private fun done(action: Constants.ItemAction) {
        viewModel.postResult(action)
        dismiss()
    }
}
