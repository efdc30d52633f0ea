package com.cyvalix.mobile.cyvalixPortal.cyvalixRelated

import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.RelatedRecordModule

/** Opens the list of a related module's records, filtered to those that point at the parent record. */
interface DrilldownListener {
    fun invokeDrillDownList(item: RelatedRecordModule, filterFields: List<MetaFields>, summaryId: Long, position: Int)
}
