/*
 * Runs as plain JUnit with no Robolectric runner or server, and checks the filter JSON that
 * FilterFieldUtil builds from the quote and multi-asset filter helpers, and the display values
 * that ClassificationUtil gives attributes of different field types.
 */
package com.cyvalix.mobile.cyvalixPortal.summary

import com.cyvalix.mobile.cyvalixCore.model.Attribute
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.cyvalixClassifications.ClassificationUtil
import com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset.MultiAssetUtil
import com.cyvalix.mobile.cyvalixPortal.summary.quote.QuoteUtil
import org.junit.Assert.assertEquals
import org.junit.Test

class RecordFiltersTest {

    @Test
    fun quotesOfAWorkOrderFilterOnWorkorderIs() {
        assertEquals(
            """{"workorder":{"operatorId":36,"value":["42"]}}""",
            FilterFieldUtil.constructFilterParams(QuoteUtil.getListFilters("42"))
        )
    }

    @Test
    fun multiAssetFiltersOnParentModuleAndRecord() {
        assertEquals(
            """{"parentModuleId":{"operatorId":9,"value":["12"]},"parentRecordId":{"operatorId":9,"value":["345"]}}""",
            FilterFieldUtil.constructFilterParams(MultiAssetUtil.getFilters(12, 345))
        )
    }

    @Test
    fun attributesShowByFieldType() {
        val items = ClassificationUtil.getAttributesMap(listOf(
            Attribute("Open", "true", 4),
            Attribute("Weight", "12", 2, Attribute.Unit("kg")),
            Attribute("Note", "", 1),
            Attribute("Other", "x", 9)
        ))
        // Expected values: field type 4 with "true" shows "Yes", type 2 joins value and unit with
        // a space, an empty value shows "---", and field type 9 shows "---" even though it has a
        // value.
        assertEquals(listOf("Yes", "12 kg", "---", "---"), items.map { it.value })
    }
}
