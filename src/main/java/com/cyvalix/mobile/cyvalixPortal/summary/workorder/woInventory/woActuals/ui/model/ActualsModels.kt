package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.ui.model

import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.ui.model.InventoryLineItem

class ActualsLabour : InventoryLineItem()

/** A misc cost row; the planned misc costs use it too. */
class ActualsMisc : InventoryLineItem()
