package com.cyvalix.mobile.cyvalixPortal.formactivity.activities

import com.cyvalix.mobile.cyvalixCore.Constants
import dagger.hilt.android.AndroidEntryPoint

/** The edit form of a record ("moduleName", "recordId", "formId"): the create form in edit mode. */
@AndroidEntryPoint(ModuleCreateActivity::class)
class EditFormActivity : Hilt_EditFormActivity() {
    override fun setupFormType() {
        formViewModel.executionType = Constants.FormExecutionType.EDIT
        super.setupFormType()
    }
}
