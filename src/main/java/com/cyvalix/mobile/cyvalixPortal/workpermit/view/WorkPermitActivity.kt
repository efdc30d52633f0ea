package com.cyvalix.mobile.cyvalixPortal.workpermit.view

import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.PageHostActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import dagger.hilt.android.AndroidEntryPoint

/** A work permit's page (its summary card is WPSummaryWidget), opened from the work permit list. */
@AndroidEntryPoint(PageHostActivity::class)
class WorkPermitActivity : Hilt_WorkPermitActivity() {
    override fun pageFragment(navigator: Navigator) =
        CustomModuleFrag.newInstance(navigator, AppConstants.AttachmentsName.getAttachmentModuleName(navigator.moduleName))
}
