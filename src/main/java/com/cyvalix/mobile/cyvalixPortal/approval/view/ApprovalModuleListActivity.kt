/*
 * Feeds the parcelled modules to PickerActivity, supplies its title and row labels, and answers a
 * pick by returning that module to the caller.
 */
package com.cyvalix.mobile.cyvalixPortal.approval.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.model.ApprovalModules
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.moduleView.PickerActivity

/** The approval tab's modules ("module-list"); a pick returns RESULT_OK with it as "approval-data". */
class ApprovalModuleListActivity : PickerActivity<ApprovalModules>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list.
        showItems(intent.getParcelableArrayListExtra<ApprovalModules>("module-list").orEmpty())
    }

    override fun screenTitle() = getString(R.string.approval_modules)
    /**
     * Falls back from displayName to name to "".
     */
    override fun label(item: ApprovalModules) = item.displayName ?: item.name ?: ""

    override fun onPicked(item: ApprovalModules) {
        // The whole ApprovalModules item goes back as a parcelable extra.
        setResult(Activity.RESULT_OK, Intent().putExtra("approval-data", item))
        finish()
    }
}
