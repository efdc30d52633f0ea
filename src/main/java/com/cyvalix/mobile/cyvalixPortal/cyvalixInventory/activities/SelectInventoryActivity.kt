/*
 * Hosts SelectInventoryFragment and passes its own intent extras on as the fragment's arguments.
 * The title comes from the "title" extra and falls back to a generic string. The fragment sets the
 * result and finishes this activity; up navigation simply finishes it.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.activities

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.fragments.SelectInventoryFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * Picks what to add to a work order's plans or actuals (extras selectionType, parentId, siteId,
 * parentModuleName, title) in SelectInventoryFragment; RESULT_OK once it is added.
 */
@AndroidEntryPoint(BaseActivity::class)
class SelectInventoryActivity : Hilt_SelectInventoryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_inventory)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = intent.getStringExtra("title") ?: getString(R.string.Select)
        // After recreation the FragmentManager restores the fragment, so replacing it again would
        // throw away its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.select_inventory_host, SelectInventoryFragment.newInstance(intent.extras ?: Bundle()))
                .commitNow()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun updateAnalyticsTracker() {
        // parentModuleName may be null when the caller did not pass it.
        trackerUtil.postScreenName("SelectInventoryActivity", intent.getStringExtra("parentModuleName"))
    }
}
