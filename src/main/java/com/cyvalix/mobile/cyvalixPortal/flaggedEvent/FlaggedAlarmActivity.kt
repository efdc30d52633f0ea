/*
 * Hosts a flagged alarm's page. PageHostActivity asks for the page fragment, and this screen
 * answers with a CustomModuleFrag for the given navigator and the fixed "cmdnotes" argument.
 */
package com.cyvalix.mobile.cyvalixPortal.flaggedEvent

import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.PageHostActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import dagger.hilt.android.AndroidEntryPoint

/** A flagged alarm's summary page. */
@AndroidEntryPoint(PageHostActivity::class)
class FlaggedAlarmActivity : Hilt_FlaggedAlarmActivity() {
    override fun pageFragment(navigator: Navigator) = CustomModuleFrag.newInstance(navigator, "cmdnotes")
}
