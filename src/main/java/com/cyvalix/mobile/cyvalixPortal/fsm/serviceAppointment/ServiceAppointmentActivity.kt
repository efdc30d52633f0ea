package com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment

import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.PageHostActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import dagger.hilt.android.AndroidEntryPoint

/** A service appointment's summary page; ARG_EXTRAS may name the tab to open. */
@AndroidEntryPoint(PageHostActivity::class)
class ServiceAppointmentActivity : Hilt_ServiceAppointmentActivity() {
    override fun pageFragment(navigator: Navigator) = ServiceAppointmentFragment.newInstance(navigator)
}
