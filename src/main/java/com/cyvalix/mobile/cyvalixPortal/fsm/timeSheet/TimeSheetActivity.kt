/*
 * Hosts a time sheet's page as a PageHostActivity, with pageFragment supplying the fragment for
 * the record that the Navigator names.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet

import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.PageHostActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import dagger.hilt.android.AndroidEntryPoint

/** A time sheet's summary page. */
@AndroidEntryPoint(PageHostActivity::class)
class TimeSheetActivity : Hilt_TimeSheetActivity() {
    /**
     * The page is a CustomModuleFrag for the navigator's record, passed the fixed key "cmdnotes".
     */
    override fun pageFragment(navigator: Navigator) = CustomModuleFrag.newInstance(navigator, "cmdnotes")
}
