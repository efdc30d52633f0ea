/*
 * Hosts a meter's page: PageHostActivity, through its Hilt-generated base, does the hosting, and
 * pageFragment supplies a MetersFragment for the navigator.
 */
package com.cyvalix.mobile.cyvalixPortal.meters

import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.PageHostActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import dagger.hilt.android.AndroidEntryPoint

/** A meter's summary page. */
@AndroidEntryPoint(PageHostActivity::class)
class MetersActivity : Hilt_MetersActivity() {
    override fun pageFragment(navigator: Navigator) = MetersFragment.newInstance(navigator)
}
