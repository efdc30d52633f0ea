/*
 * Hosts a service order's page: the Hilt-generated base activity calls pageFragment with the
 * navigator, and the fragment is built from it.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder

import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.PageHostActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import dagger.hilt.android.AndroidEntryPoint

/** A service order's summary page. */
@AndroidEntryPoint(PageHostActivity::class)
class ServiceOrderActivity : Hilt_ServiceOrderActivity() {
    override fun pageFragment(navigator: Navigator) = ServiceOrderFragment.newInstance(navigator)
}
