package com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data

import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.SelectedLookup

/** One inventory request line: the picked item or tool type, its quantity and "itemType"/"toolType". */
data class RecordData(val lookup: SelectedLookup, val quantity: String, val type: String)
