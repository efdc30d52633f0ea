/*
 * Binds each actuals list type to the row class that InventoryLineList creates for its entries.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.ui.listTypes

import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.ui.model.ActualsLabour
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.ui.model.ActualsMisc
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.listTypes.InventoryLineList
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.model.InventoryLineItem

/**
 * Items and tools both use the plain InventoryLineItem row.
 */
class ActualsItemsList : InventoryLineList({ InventoryLineItem() })

class ActualsToolsList : InventoryLineList({ InventoryLineItem() })

/**
 * Labour and misc costs each get their own row subclass.
 */
class ActualsLabourList : InventoryLineList({ ActualsLabour() })

class ActualsMiscList : InventoryLineList({ ActualsMisc() })
