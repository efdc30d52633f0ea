/*
 * Hosts AddInventoryFragment full screen and, when it closes, tells the actuals screens to reload.
 * start puts the AddInventoryIntentData under ARG_DATA. onCreate hands the intent's extras to the
 * fragment as its arguments, and the fragment reads the data back by the same key. finish reads
 * the data again to choose which list refresh to broadcast.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.data.model.AddInventoryIntentData
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.fragments.AddInventoryFragment
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.util.InventoryRefreshActions
import dagger.hilt.android.AndroidEntryPoint

/**
 * Adds an item or tool used to a service order or appointment (AddInventoryFragment). When it
 * closes, the page's actuals list and cost of that module are loaded again.
 */
@AndroidEntryPoint(BaseActivity::class)
class AddInventoryActivity : Hilt_AddInventoryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation. After recreation the fragment manager restores the
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AddInventoryFragment().apply { arguments = intent.extras })
                .commit()
        }
    }

    /**
     * Broadcasts go out whenever finish runs, whether a form was saved or cancelled, and they
     * always include the cost refresh.
     */
    override fun finish() {
        val data = IntentCompat.getParcelableExtra(intent, ARG_DATA, AddInventoryIntentData::class.java)
        // serviceOrderItems and serviceOrderTools each have their own list refresh. Any other
        // module name, or no data at all, selects the service list refresh.
        val listRefresh = when (data?.moduleName) {
            "serviceOrderItems" -> InventoryRefreshActions.ACTUAL_ITEM_LIST_REFRESH
            "serviceOrderTools" -> InventoryRefreshActions.ACTUAL_TOOL_LIST_REFRESH
            else -> InventoryRefreshActions.ACTUAL_SERVICE_LIST_REFRESH
        }
        LocalBroadcastManager.getInstance(this).apply {
            sendBroadcast(Intent(InventoryRefreshActions.ACTUAL_COST_REFRESH))
            // The NAVIGATOR extra carries the parent record, or null when no data was passed.
            sendBroadcast(Intent(listRefresh).putExtra("NAVIGATOR", data?.parentData))
        }
        super.finish()
    }

    override fun updateAnalyticsTracker() {}

    companion object {
        const val ARG_DATA = "ARG_ADD_INVENTORY_DATA"

        fun start(context: Context, data: AddInventoryIntentData) =
            context.startActivity(Intent(context, AddInventoryActivity::class.java).putExtra(ARG_DATA, data))
    }
}
