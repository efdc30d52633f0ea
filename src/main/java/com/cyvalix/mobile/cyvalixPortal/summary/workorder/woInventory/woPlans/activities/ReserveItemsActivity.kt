package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.activities

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments.InventoryRequestReserveItemsFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.ReserveItemsFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hosts the picker of unreserved items to reserve. With extra moduleName "inventoryrequest" these
 * are the request's (extra "id") line items, extra "workorderId" passed on to the summary; else
 * they are the planned items of the work order "workorderId".
 */
@AndroidEntryPoint(BaseActivity::class)
class ReserveItemsActivity : Hilt_ReserveItemsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reserve_items)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.ir_reserve_items)
        if (savedInstanceState == null) {
            // A work order's own planned items, unless the request's line items are asked for.
            val fragment = if (intent.getStringExtra("moduleName") == "inventoryrequest") InventoryRequestReserveItemsFragment.newInstance(
                intent.getLongExtra("id", -1), intent.getLongExtra("workorderId", -1)
            ) else ReserveItemsFragment.newInstance(intent.getLongExtra("workorderId", -1))
            supportFragmentManager.beginTransaction().replace(R.id.reserve_items_container, fragment).commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("ReserveItemsActivity", intent.getStringExtra("moduleName"))
    }
}
