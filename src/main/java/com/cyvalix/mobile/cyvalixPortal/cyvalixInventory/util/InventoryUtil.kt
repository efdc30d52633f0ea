package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.util

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction

object InventoryUtil {

    /**
     * Form rules for creating an inventory record. The parent link (request or work order) is
     * filled from additionalInfo, so its field is hidden; an item line hides the tool type field
     * and a tool line the item type field.
     */
    fun getDefaultRules(
        moduleName: String,
        type: Constants.SELECT_INVENTORY_TYPE = Constants.SELECT_INVENTORY_TYPE.DEFAULT
    ): List<HardCodedFormAction> = mutableListOf<HardCodedFormAction>().apply {
        val hidden = mutableListOf<String>()
        if (moduleName == "inventoryrequestlineitems") hidden += listOf("inventoryRequestId", "inventoryType")
        else hidden += listOf("workorder", "workOrder", "parentId")
        when (type) {
            Constants.SELECT_INVENTORY_TYPE.ITEM_TYPE -> hidden += "toolType"
            Constants.SELECT_INVENTORY_TYPE.TOOL_TYPE -> hidden += "itemType"
            else -> {}
        }
        hidden.forEach { add(HardCodedFormAction(Action(actionType = "hide"), it)) }
    }
}
