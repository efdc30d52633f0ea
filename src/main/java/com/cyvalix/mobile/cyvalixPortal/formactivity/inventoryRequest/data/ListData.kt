package com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data

/** The stock rows of a type in a store room: items carry quantity, tools currentQuantity. */
data class ListData(
    val item: List<StockItem> = emptyList(),
    val tool: List<StockTool> = emptyList()
)

data class StockItem(val id: Long = -1, val quantity: Double? = null)

data class StockTool(val id: Long = -1, val currentQuantity: Double? = null)
