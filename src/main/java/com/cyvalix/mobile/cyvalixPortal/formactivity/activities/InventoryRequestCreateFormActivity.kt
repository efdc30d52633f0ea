/*
 * Builds the inventory request create form by reading the create type from the launch intent,
 * using "createNew" when the extra is absent, and installing a matching field builder before the
 * inherited form setup runs.
 */
package com.cyvalix.mobile.cyvalixPortal.formactivity.activities

import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.InvReqFieldBuilder

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ModuleCreateActivity::class)
class InventoryRequestCreateFormActivity : Hilt_InventoryRequestCreateFormActivity() {

    companion object {
        const val ARG_ADDITIONAL_INFO = "additionalInfo"
        const val CREATE_TYPE = "create_type"
    }

    override fun setupFormType() {
        val type = if (intent.hasExtra(CREATE_TYPE)) intent.getStringExtra(CREATE_TYPE).toString() else "createNew"
        formViewModel.setAppBuilder(InvReqFieldBuilder(formViewModel.getRecordId(), type))
        super.setupFormType()
    }
}
