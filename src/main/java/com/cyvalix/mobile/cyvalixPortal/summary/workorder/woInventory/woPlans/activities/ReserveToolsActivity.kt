/*
 * Hosts ReserveToolsFragment for the work order given by the "workorderId" extra, in the same
 * container layout the item reservation screen uses. Up navigation simply finishes the activity.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.activities

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.ReserveToolsFragment
import dagger.hilt.android.AndroidEntryPoint

/** Hosts the picker of the work order's (extra "workorderId") unreserved planned tools to reserve. */
@AndroidEntryPoint(BaseActivity::class)
class ReserveToolsActivity : Hilt_ReserveToolsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shares activity_reserve_items, so reserve_items_container must be present in that
        // layout.
        setContentView(R.layout.activity_reserve_items)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.reserve_tools)
        // After recreation the fragment manager restores the existing fragment; replacing it again
        // would discard that fragment's state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.reserve_items_container, ReserveToolsFragment.newInstance(intent.getLongExtra("workorderId", -1)))
                .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun updateAnalyticsTracker() {
        // The module name extra may be absent, in which case null is passed.
        trackerUtil.postScreenName("ReserveToolsActivity", intent.getStringExtra("moduleName"))
    }
}
