package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments

/** Told which inventory type ("Item" or "Tool") the user picked in SelectTypeBottomSheet. */
interface TypeSelectionListener {
    fun onTypeSelected(type: String)
}
