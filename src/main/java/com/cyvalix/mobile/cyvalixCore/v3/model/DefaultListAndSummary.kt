package com.cyvalix.mobile.cyvalixCore.v3.model

/** A plain module list or, with id > 0, one record's summary. */
data class DefaultListAndSummary(val moduleName: String, val parentId: Long = -1, val id: Long = -1)
