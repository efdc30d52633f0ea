/*
 * Hosts a trip's page as a PageHostActivity, with pageFragment supplying the fragment for the
 * record that the Navigator names.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.trip

import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.PageHostActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import dagger.hilt.android.AndroidEntryPoint

/** A trip's summary page. */
@AndroidEntryPoint(PageHostActivity::class)
class TripActivity : Hilt_TripActivity() {
    /**
     * Uses the same CustomModuleFrag and "cmdnotes" key as the time sheet page; only the record
     * differs.
     */
    override fun pageFragment(navigator: Navigator) = CustomModuleFrag.newInstance(navigator, "cmdnotes")
}
