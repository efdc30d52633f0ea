/*
 * Shows one inventory type's title and full description, both taken from the starting intent.
 * Absent extras show as empty text. Nothing is loaded, and going back through the action bar
 * closes the screen.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities

import android.os.Bundle
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.R

/** The full description of an item or tool type (extras inventoryTitle, inventoryDesc). */
class InventoryDescActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_inventory_desc)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = intent.getStringExtra("inventoryTitle").orEmpty()
        findViewById<TextView>(R.id.inventory_desc_tv)!!.text = intent.getStringExtra("inventoryDesc").orEmpty()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Reports this screen under its own analytics name.
     */
    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("workOrder.Inventory.Description")
    }
}
