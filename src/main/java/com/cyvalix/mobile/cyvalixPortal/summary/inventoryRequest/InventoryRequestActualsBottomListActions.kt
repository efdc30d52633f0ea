/*
 * Runs the action of a tapped bottom-sheet entry against the sheet it came from. The sheet
 * supplies the lock and permission flags, the context, the work order filter and the dismiss call.
 * CREATE checks its flags first and stops with a short toast before any popup is built. VIEW packs
 * the module, navigation type, view name and the sheet's pre-filter into a Bundle, starts
 * DrillDownActivity with it under the "Bundle" extra, then closes the sheet.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.BottomListItem
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.WOInvRequestPopupView

/**
 * CREATE asks how to make the work order's inventory request (not on a locked record or without
 * execute permission); VIEW opens the inventory requests of the work order.
 */
fun runExecuteAction(bottomListItem: BottomListItem, sheet: InventoryRequestActualsBottomList) {
    when (bottomListItem.action) {
        Constants.ItemAction.CREATE -> {
            // Either flag alone blocks creation, and the popup is not shown in that case.
            if (sheet.isRecordLocked || !sheet.isExecutePermissionEnabled) {
                Toast.makeText(sheet.requireContext(), R.string.ir_create_not_allowed, Toast.LENGTH_SHORT).show()
                return
            }
            WOInvRequestPopupView(sheet.requireContext(), sheet).show()
        }
        Constants.ItemAction.VIEW -> {
            val bundle = Bundle().apply {
                putString(DrillDownActivity.ARG_MODULE_NAME, "inventoryrequest")
                putString(DrillDownActivity.ARG_NAVIGATE_TYPE, "list")
                putString("viewName", "all")
                // Wrapped in an ArrayList because putParcelableArrayList takes only that type.
                putParcelableArrayList(DrillDownActivity.ARG_PRE_FILTER, ArrayList(sheet.constructFilter()))
            }
            sheet.startActivity(Intent(sheet.requireContext(), DrillDownActivity::class.java).putExtra("Bundle", bundle))
            // The sheet is dismissed after the activity starts; the CREATE branch never dismisses
            // it here.
            sheet.dismiss()
        }
        else -> {}
    }
}
