/*
 * A page host that only supplies the service request summary fragment for the navigator it is
 * given.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.view

import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.PageHostActivity
import com.cyvalix.mobile.cyvalixPortal.serviceRequest.ServiceRequestSummaryFragment
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import dagger.hilt.android.AndroidEntryPoint

/** A service request's page, opened from the service request list. */
@AndroidEntryPoint(PageHostActivity::class)
class SRActivity : Hilt_SRActivity() {
    override fun pageFragment(navigator: Navigator) = ServiceRequestSummaryFragment.newInstance(navigator)
}
