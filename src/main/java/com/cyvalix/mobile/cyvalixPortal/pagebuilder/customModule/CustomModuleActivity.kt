package com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule

import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import dagger.hilt.android.AndroidEntryPoint

/** Summary page of a custom or FSM module record (trip, time sheet, service order, alarms). */
@AndroidEntryPoint(PageHostActivity::class)
class CustomModuleActivity : Hilt_CustomModuleActivity() {
    override fun pageFragment(navigator: Navigator) =
        CustomModuleFrag.newInstance(navigator, intent.getStringExtra("attachment-module-name") ?: "cmdnotes")
}
